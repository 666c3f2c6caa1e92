package com.britenia.beddi.alarms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's side of the alarm screens: opens the activities the app starts, taps rows by their
 * text and picks dialog items, and closes every screen it opened.
 */
final class AlarmScreens {
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    MainActivity main(long page) {
        MainActivity main = start(MainActivity.class, new Intent());
        main.showPage(page);
        idle(200);
        return main;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen the activity started last, opened with the intent it was given, over it. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail(from + " started " + intent + ", not " + type.getSimpleName());
        }
        controller(from).pause().stop();
        return start(type, intent);
    }

    /** The top screen closes (it finished, or the user pressed back) and the one below resumes. */
    void back() {
        ActivityController<?> top = opened.remove(opened.size() - 1);
        top.pause().stop().destroy();
        opened.get(opened.size() - 1).restart().resume();
        idle(50);
    }

    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one tap per looper turn). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under root (list rows included) that shows this text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            ListAdapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
                View row = adapter.getView(position, null, list);
                if (find(row, text) != null) {
                    return row;
                }
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int n = 0; n < group.getChildCount(); n++) {
                View found = find(group.getChildAt(n), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an item of the option list dialog shown last. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ListView list = ((android.app.AlertDialog) dialog).getListView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(position)))) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                idle(50);
                return;
            }
        }
        fail("no item " + item);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void runUntil(String what, Callable<Boolean> condition) {
        BeddiAppHost.runUntil(what, condition);
    }

    /**
     * A field of the clock's alarm, -1 while the slot is empty: the app removes an alarm and sets
     * it again to change it, so a wait may look between the two.
     */
    static int alarmField(VirtualClock clock, int index, int field) {
        int[] alarm = clock.getAlarm(index);
        return alarm == null ? -1 : alarm[field];
    }

    void closeAll() {
        for (int n = opened.size() - 1; n >= 0; n--) {
            try {
                opened.get(n).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        opened.clear();
    }
}
