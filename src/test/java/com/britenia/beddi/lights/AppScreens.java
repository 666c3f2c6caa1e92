package com.britenia.beddi.lights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.activities.MainActivity;
import com.devadvance.circularseekbar.CircularSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

/**
 * The user's hands for the lamp and radio job tests: opens the app's screens the way the app
 * starts them, and touches, drags and waits the way a user does.
 */
public final class AppScreens {
    private AppScreens() {
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();
    private static final List<Activity> PAUSED = new ArrayList<Activity>();

    public static MainActivity openMain() {
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    /** Opens the screen the way the system starts it; closeAll closes it. */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        OPEN.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Closes the screens a test opened, newest first, as the user leaving the app. */
    public static void closeAll() {
        for (int n = OPEN.size() - 1; n >= 0; n--) {
            ActivityController<?> controller = OPEN.get(n);
            if (!controller.get().isDestroyed()) {
                if (!PAUSED.contains(controller.get())) {
                    controller.pause();
                }
                controller.stop().destroy();
            }
        }
        OPEN.clear();
        PAUSED.clear();
        idle();
    }

    /** Opens the activity the given one started last, from the intent it built; the given one pauses. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == from && !PAUSED.contains(from)) {
                controller.pause();
                PAUSED.add(from);
            }
        }
        return open(Robolectric.buildActivity(type, intent));
    }

    /** The user is back on this screen after the one above it finished. */
    public static void backTo(Activity screen) {
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == screen && PAUSED.remove(screen)) {
                controller.resume();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(String what, Callable<Boolean> condition) {
        BeddiAppHost.runUntil(what, condition);
    }

    /** A user's pause (real time, which the screens' send limits count in) with the app running. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        BeddiAppHost.runUntil("a pause", () -> System.currentTimeMillis() >= end);
    }

    /** Taps the view with this id (the screens' click handlers take one tap per frame). */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Touches the dial at the point of this progress (of max) and lets go. */
    public static void turnDial(CircularSeekBar dial, int progress, int max) {
        double angle = Math.toRadians(135 + 270.0 * progress / max);
        float radius = Math.min(dial.getWidth(), dial.getHeight()) / 3f;
        tap(dial, dial.getWidth() / 2f + (float) (radius * Math.cos(angle)), dial.getHeight() / 2f + (float) (radius * Math.sin(angle)));
    }
}
