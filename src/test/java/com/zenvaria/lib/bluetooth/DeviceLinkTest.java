/*
 * Robolectric tests of the link between the app's Bluetooth managers and a VirtualClock. Each test
 * puts a clock in range and connects through the shared BluetoothDeviceManager. runUntil then
 * advances the main looper until the managers report ready. Settings sent through the Beddi alarm
 * and colour lamp managers are read back from the clock through the app's own parsers. Listeners
 * added to the GlobalManager singleton or put into static slots are removed or restored in finally
 * blocks, because those objects outlive a single test.
 */
package com.zenvaria.lib.bluetooth;

import static com.zenvaria.lib.bluetooth.VirtualClockHost.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceAlarmManager;
import com.britenia.beddi.BeddiBluetoothDeviceColorLampManager;
import com.britenia.beddi.BeddiBluzManager;
import com.britenia.beddi.GlobalManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library connects to a virtual clock in range, and what it sets on the clock comes back
 * through the project's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    /**
     * Stays null in a test that never calls connect, so leave has nothing to take out of range.
     */
    private VirtualClock clock;
    private BluetoothDeviceManager manager;

    @Before
    public void build() {
        // Runs before every test; the manager from getInstance is configured for the alarm clock
        // and colour lamp device types before build.
        manager = BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceType(BluetoothDeviceManager.DeviceType.ALARM_CLOCK, BluetoothDeviceManager.DeviceType.LAMP_COLOR)
                .build();
    }

    private void connect() {
        clock = VirtualClockHost.putInRange("Beddi", "00:1A:7D:DA:71:13", "2.4.1");
        manager.connect(VirtualClockHost.device(clock));
        // The tests use both the alarm manager and GlobalManager right after connect, so both must
        // report the link first.
        runUntil("alarm manager ready", () -> manager.isBluetoothDeviceAlarmManagerReady() && GlobalManager.getInstance().isConnected());
    }

    @After
    public void leave() {
        if (clock != null) {
            // Taking the clock out of range drops the link. Waiting until the manager is no longer
            // ready keeps the next test from starting on a half-closed connection.
            clock.leaveRange();
            runUntil("disconnect", () -> !manager.isReady());
        }
    }

    @Test
    public void connectingToAClockOutOfRangeFails() {
        List<BluetoothDevice> failed = new ArrayList<>();
        BaseBeddiListener listener = new BaseBeddiListener() {
            @Override
            public void onConnectDeviceFailed(BluetoothDevice device) {
                failed.add(device);
            }
        };
        GlobalManager.getInstance().addBeddiListener(listener);
        try {
            // The clock is put in range and at once taken out, so no clock answers at this address
            // when connect runs, and onConnectDeviceFailed must follow.
            VirtualClockHost.putInRange("Beddi", "00:1A:7D:DA:71:14", "2.4.1").leaveRange();
            manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:DA:71:14"));
            runUntil("connection failure", () -> !failed.isEmpty());
        } finally {
            GlobalManager.getInstance().removeBeddiListener(listener);
        }
    }

    @Test
    public void alarmSetOnTheClockIsInTheAlarmList() {
        connect();
        // putInRange gave the clock firmware 2.4.1, so seeing it here shows the version query has
        // been answered.
        runUntil("firmware version", () -> "2.4.1".equals(manager.getFirmwareVersion()));
        BluetoothDeviceAlarmEntity alarm = new BluetoothDeviceAlarmEntity();
        alarm.setIndex(2);
        alarm.setState(true);
        alarm.setHour(6);
        alarm.setMinute(45);
        alarm.setRepeat(new boolean[]{false, true, false, false, false, true, false});
        alarm.setRingType(3);
        alarm.setRingId(4);
        alarm.setTitle("Work");
        new BeddiBluetoothDeviceAlarmManager(manager).set(alarm);

        BeddiBluzManager bluzManager = (BeddiBluzManager) BluetoothDeviceManager.getBluzManager();
        List<List<BluetoothDeviceAlarmEntity>> answers = new ArrayList<>();
        // Each answer is copied, so the check sees the list as it was delivered even if the list
        // passed in is changed later.
        bluzManager.addBeddiBluzManagerListener(list -> answers.add(new ArrayList<>(list)));
        bluzManager.retrieveAlarmList();
        runUntil("alarm list", () -> !answers.isEmpty());

        // The alarm set at index 2 is expected as the first entry of the first answer, with its
        // time, weekday flags and title unchanged.
        BluetoothDeviceAlarmEntity stored = answers.get(0).get(0);
        assertEquals(2, stored.getIndex());
        assertEquals(6, stored.getHour());
        assertEquals(45, stored.getMinute());
        assertArrayEquals(alarm.getRepeat(), stored.getRepeat());
        assertEquals("Work", stored.getTitle());
    }

    @Test
    public void moodLightColourSetOnTheClockIsInTheLampStatus() throws Exception {
        connect();
        // The lamp manager keeps one listener in a static field, so the app's own listener is read
        // out by reflection and put back in finally.
        Field slot = BluetoothDeviceColorLampManager.class.getDeclaredField("sOnBluetoothDeviceColorLampStatusChangedListener");
        slot.setAccessible(true);
        Object appListener = slot.get(null);
        List<int[]> statuses = new ArrayList<>();
        BluetoothDeviceColorLampManager.getInstance().setOnBluetoothDeviceColorLampStatusChangedListener(
                new BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener() {
                    @Override
                    public void onBluetoothDeviceColorLampStatusChanged(int status, boolean isOn, int effect, int r, int g, int b, int light) {
                        statuses.add(new int[]{status, r, g, b});
                    }

                    @Override
                    public void onBluetoothDeviceColorLampStatusChanged(int status, boolean isOn, int effect, int r, int g, int b, int light,
                                                                        int speedOrFour, int colorR, int colorG, int colorB) {
                    }
                });
        try {
            BeddiBluetoothDeviceColorLampManager lamp = new BeddiBluetoothDeviceColorLampManager(manager);
            // The colour is set and then the status is requested, so the status answer carries the
            // colour as the clock stored it.
            lamp.setColor(12, 200, 34);
            lamp.getStatus(BluetoothDeviceColorLampManager.StatusType.STATUS);
            int[] expected = {BluetoothDeviceColorLampManager.CommandType.INQUIRY, 12, 200, 34};
            // Other status reports may arrive first, so the wait looks for any report with status
            // INQUIRY and colour 12, 200, 34. Only the seven-argument overload records.
            runUntil("lamp status with the colour", () -> statuses.stream().anyMatch(status -> Arrays.equals(expected, status)));
        } finally {
            BluetoothDeviceColorLampManager.getInstance().setOnBluetoothDeviceColorLampStatusChangedListener(
                    (BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener) appListener);
        }
    }

    @Test
    public void settingTheCurrentModeNotifiesOnce() {
        connect();
        // Waiting for the clock's first mode report before adding the listener keeps that report
        // out of the count.
        runUntil("mode", () -> manager.getCurrentMode() == 0);
        int[] notices = new int[1];
        BaseBeddiListener listener = new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceModeChanged(int mode) {
                notices[0]++;
            }
        };
        GlobalManager.getInstance().addBeddiListener(listener);
        try {
            manager.setMode(BluetoothDeviceManager.Mode.A2DP);
            // A fixed 500 ms of looper time is used instead of runUntil, so a second notice within
            // that time would make the count 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, notices[0]);
        } finally {
            GlobalManager.getInstance().removeBeddiListener(listener);
        }
    }
}
