package com.britenia.beddi.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britenia.beddi.R;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.lights.AppScreens;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The user's hands on the smart-button and service screens: opens the activity the app started,
 * taps a list row by its text, hands a screen's result back to the one that asked for it.
 */
final class IOTScreens {
    private IOTScreens() {
    }

    /** The phone's notification sound, as a device has one (NestManager rings it). */
    static void notificationSound() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = AppScreens.open(Robolectric.buildActivity(type, intent));
        idle(10);
        return activity;
    }

    /** Opens the activity the app started from this one (with or without asking for a result). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        return open(type, intent);
    }

    /** Hands the finished screen's result to the one that opened it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle(10);
    }

    /** Taps the list row that shows this text. */
    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                if (!row.performClick()) list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle(10);
                return;
            }
        }
        fail("no row " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The smart-button page of a key (drawer items 6..8), then its press row: the function picker. */
    static IOTServicesActivity picker(MainActivity main, int key, int pressText) {
        main.showPage(5 + key);
        idle(10);
        tap((ListView) main.findViewById(R.id.iotListView), main.getString(pressText));
        return next(main, IOTServicesActivity.class);
    }

    static ListView pickerList(IOTServicesActivity picker) {
        return (ListView) picker.findViewById(R.id.iotServicesListView);
    }
}
