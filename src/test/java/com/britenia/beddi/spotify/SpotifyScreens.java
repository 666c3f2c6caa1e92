package com.britenia.beddi.spotify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.lights.AppScreens;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

/**
 * What the user does on the Spotify and Uber screens, for the job tests: tap a list row by its
 * text, count drawer items, set the sleep timer, sign in through the Spotify sign-in screen.
 */
public final class SpotifyScreens {
    private SpotifyScreens() {
    }

    /** Opens the activity the given one started last, the way Android would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return AppScreens.open(Robolectric.buildActivity(type, intent));
    }

    /** Taps the row of the list whose text is the given one. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        if (row == null) throw new AssertionError("no row " + text);
        row.performClick();
    }

    /** The row of the list that shows the text, or null. */
    public static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (hasText(row, text)) return row;
        }
        return null;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** How many items of the side drawer have the identifier. */
    public static int drawerItems(Activity main, long identifier) {
        RecyclerView recycler = find(main.getWindow().getDecorView(), RecyclerView.class);
        FastAdapter<?> adapter = (FastAdapter<?>) recycler.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((IDrawerItem) adapter.getItem(i)).getIdentifier() == identifier) count++;
        }
        return count;
    }

    /** Sets the sleep-timer dialog the button opens (hours and minutes pickers) and taps Sleep. */
    public static void setSleepTimer(View timerBtn, int minutes) {
        timerBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<NumberPicker>();
        findAll(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
        pickers.get(0).setValue(minutes / 60);
        pickers.get(1).setValue(minutes % 60);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends View> void findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), type, found);
            }
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps Log in on a SpotifySettingView in the activity (or, without one, asks SpotifyManager to
     * sign in from the activity and hands it the answer), answers on Spotify's sign-in screen and
     * waits until the app has signed in and heard of it.
     */
    public static void signInToSpotify(Activity activity, View settingView) {
        final boolean[] loggedIn = {false};
        SpotifyManager.SpotifyStateListener listener = new SpotifyManager.BaseSpotifyStateListener() {
            @Override
            public void onLoggedIn() {
                loggedIn[0] = true;
            }
        };
        SpotifyManager.getInstance().addListener(listener);
        if (settingView != null) {
            settingView.findViewById(R.id.loginBtn).performClick();
        } else {
            SpotifyManager.getInstance().login(activity, 1);
        }
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).create().get();
        if (settingView != null) {
            shadowOf(activity).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        } else {
            SpotifyManager.getInstance().processLoginResult(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
        BeddiAppHost.runUntil("Spotify sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn[0];
            }
        });
        SpotifyManager.getInstance().removeListener(listener);
    }
}
