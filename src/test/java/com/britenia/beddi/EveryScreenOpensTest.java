/*
 * Opens every activity the manifest declares, then every page MainActivity.showPage accepts, and
 * gathers each missing-resource failure into one list. A failure counts whether it is thrown out
 * of the open or caught by the screen and logged. The test fails once, at the end, with the whole
 * list. Screens open on a host that is already connected to a virtual "Beddi" clock.
 */
package com.britenia.beddi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Every activity of the manifest opens, and every page MainActivity.showTab attaches,
 * without a missing resource (a layout, an id a binder needs, a string, a drawable...).
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {
    /**
     * One AppScreens per test; it tracks the activities opened so that closeAll can destroy them.
     */
    private final AppScreens screens = new AppScreens();
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void everyActivityAndPageOpensWithItsResources() throws Exception {
        // Connects before any screen opens, so screens that read the connected clock find one.
        clock = BeddiAppHost.connect("Beddi");
        List<String> missing = new ArrayList<String>();
        // The activity list comes from the package manager's view of the manifest, so a newly
        // declared activity is checked without editing this test.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Clearing the log before each screen means noteLoggedMissingResource sees only that
            // screen's messages.
            ShadowLog.clear();
            try {
                screens.start(Class.forName(info.name).asSubclass(Activity.class), new Intent().setClassName(info.packageName, info.name));
            } catch (Throwable e) {
                // Only missing-resource failures are recorded; any other exception from a screen
                // is ignored here.
                if (isMissingResource(e)) missing.add(info.name + ": " + e);
            }
            noteLoggedMissingResource(info.name, missing);
            screens.closeAll(); // no screen stays behind listening to the hub
        }

        // The pages are attached to a real MainActivity that stays open through the loop.
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (long page : new long[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 0}) {
            ShadowLog.clear();
            try {
                main.showPage(page);
                // Idling 100 ms lets the work a page posts run, so its failures surface inside
                // this try.
                screens.idle(100);
            } catch (Throwable e) {
                if (isMissingResource(e)) missing.add("page " + page + ": " + e);
            }
            noteLoggedMissingResource("page " + page, missing);
        }
        // Comparing against an empty list makes a failure print every missing entry at once.
        assertEquals(new ArrayList<String>(), missing);
    }

    private static boolean isMissingResource(Throwable e) {
        // Walks the whole cause chain, because a NotFoundException often arrives wrapped in
        // another exception.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            // String.valueOf turns a null message into "null", which never matches "Required
            // view".
            if (cause instanceof Resources.NotFoundException || cause instanceof InflateException
                    || String.valueOf(cause.getMessage()).startsWith("Required view")) return true;
        }
        return false;
    }

    /** Screens catch their own set-up errors and log them (MyActivity.onCreate). */
    private static void noteLoggedMissingResource(String screen, List<String> missing) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The throwable's text is appended, so an exception that was logged but not thrown is
            // still matched.
            String text = item.msg + (item.throwable != null ? " " + item.throwable : "");
            if (text.contains("NotFoundException") || text.contains("InflateException") || text.contains("Required view")) {
                // Only the first line is kept, leaving out the stack trace.
                missing.add(screen + ": " + text.split("\n")[0]);
            }
        }
    }
}
