/*
 * Tests for the app's uncaught-exception handler and the crash and usage log files it controls.
 * `crash` builds the handler while a recording default handler is installed, so what the handler
 * passes on lands in `passedOn`. It then restores the previous default and lets a throwaway thread
 * die of an exception under that handler. `log` reads a file from the app's files directory, and
 * an empty string stands for a missing file. Each test steers the throttle with the last-crash
 * time in SettingManager and toggles the collect-data setting between crashes.
 */
package com.britenia.beddi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britenia.beddi.SettingManager;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.WittiApplication;
import com.britenia.utils.WittiUncaughtExceptionHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An uncaught exception is reported at most once a minute and then passed on. The crash
 * and usage logs are kept only while the user allows collecting data.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final List<Throwable> passedOn = new ArrayList<Throwable>();

    private static String log(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A missing file reads as empty, so the logs can be checked before they were ever written.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** A thread of the app dies of this exception, with the handler the app installs. */
    private void crash(String message) throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler keeps the default handler current at construction as the one it passes
        // crashes on to, so this recorder is installed just for that moment.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // built as WittiApplication.onCreate builds it, around the default handler of the moment
        WittiUncaughtExceptionHandler handler = new WittiUncaughtExceptionHandler((WittiApplication) RuntimeEnvironment.getApplication());
        // Restoring right away means only this handler, not the test runner's threads, sees the
        // recorder.
        Thread.setDefaultUncaughtExceptionHandler(before);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.setUncaughtExceptionHandler(handler);
        thread.start();
        // The handler runs on the dying thread, so join waits until it has reported and passed on.
        thread.join();
    }

    @Test
    public void aCrashIsReportedAtMostOnceAMinuteAndPassedOn() throws Exception {
        // WittiApplication.onCreate has already installed its handler as the process default.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof WittiUncaughtExceptionHandler);
        crash("first");
        crash("second");
        // Both crashes are passed on, though only the first is written.
        assertEquals(2, passedOn.size());
        assertTrue(log("crash.log").contains("IllegalStateException: first"));
        // The second crash falls within the minute after the first and is not logged.
        assertTrue(!log("crash.log").contains("second"));
        long reported = SettingManager.getInstance().getLastCrashedTime();
        assertTrue(System.currentTimeMillis() - reported < 60000);
        // Moving the last crash time back by 60,000 ms puts it a full minute in the past, so the
        // third crash is reported.
        SettingManager.getInstance().setLastCrashedTime(reported - 60000);
        crash("third");
        assertTrue(log("crash.log").contains("IllegalStateException: third"));
    }

    @Test
    public void logsAreKeptOnlyWhileCollectingDataIsAllowed() throws Exception {
        SettingManager.getInstance().setCollectData(false);
        crash("refused");
        // A smart-button setting change, which would add a usage record if collecting were
        // allowed.
        SettingManager.getInstance().updateIOTSetting(1, 2, 4, JSONUtils.createJSON("brightness", 90));
        // Concatenating the two files checks that both are empty at once.
        assertEquals("", log("crash.log") + log("usage.log"));

        SettingManager.getInstance().setCollectData(true);
        // Zero clears any throttle left by the crash above, so only the collect-data setting
        // decides.
        SettingManager.getInstance().setLastCrashedTime(0);
        crash("allowed");
        SettingManager.getInstance().updateIOTSetting(1, 2, 4, JSONUtils.createJSON("brightness", 90));
        assertTrue(log("crash.log").contains("allowed"));
        // The usage record is written as JSON with kind "iot".
        assertTrue(log("usage.log").contains("\"kind\":\"iot\""));
    }
}
