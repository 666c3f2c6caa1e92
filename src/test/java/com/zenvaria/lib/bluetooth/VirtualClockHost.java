package com.zenvaria.lib.bluetooth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.music.MusicServiceHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests: the Bluetooth radio of the phone. It puts virtual clocks in range,
 * gives the BluetoothDevice the adapter knows them by, plays a discovery round in which they are
 * found, and runs the main looper until a condition holds.
 */
public final class VirtualClockHost {

    private VirtualClockHost() {
    }

    /**
     * Turns the phone's Bluetooth on and puts a clock in range. The name decides the Beddi type
     * in the app.
     */
    public static VirtualClock putInRange(String name, String address, String firmwareVersion) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // MusicManager's media browser binds MusicService (with the host's media session service).
        MusicServiceHost.bind(RuntimeEnvironment.getApplication());
        return new VirtualClock(name, address, firmwareVersion).putInRange();
    }

    public static BluetoothDevice device(VirtualClock clock) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(clock.getAddress());
        shadowOf(device).setName(clock.getName());
        return device;
    }

    /**
     * One discovery round that finds the given clocks.
     */
    public static void discover(Context context, VirtualClock... clocks) {
        keepDiscoveryReceiver();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (VirtualClock clock : clocks) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, device(clock));
            found.putExtra(BluetoothDevice.EXTRA_NAME, clock.getName());
            context.sendBroadcast(found);
        }
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device layer registers its discovery receiver once per process. Robolectric gives each
     * test a new Application (dropping its receivers) while the app's singletons live on, so the
     * receiver is registered with the current one again, as it stays registered in a real process.
     */
    private static void keepDiscoveryReceiver() {
        try {
            java.lang.reflect.Field deviceField = com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.class.getDeclaredField("sIBluzDevice");
            deviceField.setAccessible(true);
            Object device = deviceField.get(null);
            if (device == null) return;
            java.lang.reflect.Field receiverField = device.getClass().getDeclaredField("broadcastReceiver");
            receiverField.setAccessible(true);
            android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver) receiverField.get(device);
            android.app.Application app = RuntimeEnvironment.getApplication();
            for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                if (wrapper.broadcastReceiver == receiver) return;
            }
            android.content.IntentFilter filter = new android.content.IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            app.registerReceiver(receiver, filter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (its clock in steps of 20 ms) while the link threads work, until the
     * condition holds; fails after 10 s of real time.
     */
    public static void runUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
