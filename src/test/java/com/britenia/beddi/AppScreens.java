package com.britenia.beddi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The host's window manager for job tests: opens the activities the app starts, one on top of the
 * other, pauses the one below, destroys the ones that finish, and draws a screen into a PNG.
 */
public final class AppScreens {
    private final List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();

    /** Opens an activity as the system does for this intent (the launcher's or one the app built). */
    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        Activity below = top();
        if (below != null) {
            pause(controller(below));
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        open.add(controller);
        controller.setup();
        resumed.add(controller.get());
        settle();
        return controller.get();
    }

    /** Opens the activity the app started last; fails when it started none. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class of the activity the app has started and the host has not opened yet, or null. */
    public static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The activity on top that is not finishing, or null. */
    public Activity top() {
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }

    /** Runs the main looper for this long, then destroys the activities that have finished. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Runs the main looper for this long while drawing the top window each 16 ms, as the display
     * does; animations that settle while drawn (a drawer sliding in) come to rest.
     */
    public void frames(long millis) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
        settle();
    }

    /** Turns the phone; the activity on top gets the new configuration as the system hands it on. */
    public void turn(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        controller(top()).configurationChange();
        settle();
    }

    /** Destroys every activity still open, top first. */
    public void closeAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = open.size() - 1; i >= 0; i--) {
            close(open.get(i));
        }
        open.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(open)) {
            if (controller.get().isFinishing()) {
                close(controller);
                open.remove(controller);
            }
        }
        Activity top = top();
        // The one below comes back only when the app is not opening another one.
        if (top != null && !resumed.contains(top) && started() == null) {
            controller(top).resume();
            resumed.add(top);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final List<Activity> resumed = new ArrayList<Activity>();

    private void pause(ActivityController<? extends Activity> controller) {
        if (resumed.remove(controller.get())) {
            controller.pause();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (activity.isDestroyed()) return;
        pause(controller);
        try {
            controller.stop();
        } catch (RuntimeException e) {
            // an activity whose set-up failed before it started
        }
        controller.destroy();
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : open) {
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError(activity + " is not open");
    }

    /**
     * Draws the activity's window into target/screenshots/NAME.png when the native graphics run;
     * under the legacy graphics nothing is drawn.
     */
    public static File screenshot(Activity activity, String name) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return null;
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File folder = new File(buildDirectory(), "screenshots");
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The build's target folder: the parent of the folder the tests were compiled to. */
    private static File buildDirectory() {
        String classFile = AppScreens.class.getName().replace('.', '/') + ".class";
        try {
            File file = new File(ClassLoader.getSystemResource(classFile).toURI());
            return new File(file.getPath().substring(0, file.getPath().length() - classFile.length())).getParentFile();
        } catch (java.net.URISyntaxException e) {
            throw new AssertionError(e);
        }
    }
}
