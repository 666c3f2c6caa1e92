package com.britenia.beddi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.standins.servers.ReplacementServers;
import com.zenvaria.lib.bluetooth.VirtualClockHost;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part for job tests: the app (BeddiApplication, started by Robolectric) connected to a
 * virtual clock in range, with the replacement servers up. The clock's name decides its type in
 * the app: "Beddi" 1, "Beddi Style" 2, "Beddi Glow" 3, "Beddi Glow2" 4.
 */
public final class BeddiAppHost {
    public static final String ADDRESS = "00:11:22:AA:BB:10";

    private BeddiAppHost() {
    }

    /** Puts a clock with this name in range and connects the app to it, as after a scan. */
    public static VirtualClock connect(String name) {
        return connect(name, "2.4.1");
    }

    /** As connect(name), with a clock that runs this firmware version. */
    public static VirtualClock connect(String name, String firmwareVersion) {
        try {
            ReplacementServers.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        final VirtualClock clock = VirtualClockHost.putInRange(name, ADDRESS, firmwareVersion);
        SettingManager.getInstance().setSetupWizardFinished(true);
        final boolean[] alarmsRead = {false};
        BeddiListener listener = new BaseBeddiListener() {
            @Override
            public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarms) {
                alarmsRead[0] = true;
            }
        };
        GlobalManager.getInstance().addBeddiListener(listener);
        GlobalManager.getInstance().connectBluetoothDevice(VirtualClockHost.device(clock));
        runUntil("connected to " + name + " and its alarms read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalManager.getInstance().isConnected() && alarmsRead[0];
            }
        });
        GlobalManager.getInstance().removeBeddiListener(listener);
        return clock;
    }

    /** Takes the clock out of range and runs the looper until the app has seen the link go. */
    public static void leave(VirtualClock clock) {
        if (clock == null) return;
        clock.leaveRange();
        long end = System.currentTimeMillis() + 5000;
        while (GlobalManager.getInstance().isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The app's speech engine goes, so that the next text the app speaks starts it afresh. */
    public static void forgetSpeechEngine() {
        ReflectionHelpers.setField(GlobalManager.getInstance(), "textToSpeech", null);
        ReflectionHelpers.setField(GlobalManager.getInstance(), "isTextToSpeechReady", false);
    }

    /** Runs the main looper while the link threads work until the condition holds (10 s at most). */
    public static void runUntil(String what, Callable<Boolean> condition) {
        VirtualClockHost.runUntil(what, condition);
    }
}
