/*
 * Connects GlobalManager to a virtual "Beddi" clock and checks the order and content of the events
 * a BeddiListener hears: ready, the alarm list, the alarm manager, a ring and a stop. A separate
 * test checks that removing listeners during a dispatch takes effect at once. Tests run in name
 * order, and each gets a fresh clock in range, which is taken out of range afterwards.
 */
package com.britenia.beddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.music.MusicService;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app (BeddiApplication, so GlobalManager as the app builds it) connects to a virtual clock in
 * range and hears its events through a BeddiListener.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GlobalManagerTest {
    /**
     * The clock is put in range at this address, and the connect call looks the device up by the
     * same address.
     */
    private static final String ADDRESS = "00:11:22:AA:BB:01";

    private VirtualClock clock;
    /**
     * Events are stored in the order heard, so the tests can compare positions as well as
     * presence.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Every alarm list the listener hears is kept, and the test reads the latest.
     */
    private final List<List<BluetoothDeviceAlarmEntity>> alarmLists = new ArrayList<List<BluetoothDeviceAlarmEntity>>();

    private final BeddiListener listener = new BaseBeddiListener() {
        @Override
        public void onBluetoothDeviceManagerReady() {
            events.add("ready");
        }

        @Override
        public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarms) {
            events.add("alarms");
            alarmLists.add(alarms);
        }

        @Override
        public void onBluetoothDeviceAlarmManagerReady() {
            events.add("alarmManager");
        }

        @Override
        public void onAlarmRing(int index, int ringType) {
            events.add("ring " + index + " " + ringType);
        }

        @Override
        public void onAlarmStop(int index, int source) {
            events.add("stop " + index);
        }
    };

    /**
     * Runs before each test, so every test starts with a new clock in range.
     */
    @Before
    public void putClockInRange() {
        clock = new VirtualClock("Beddi", ADDRESS, "2.3.0").putInRange();
        // The host cannot bind the media-browser service MusicManager connects to.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
    }

    /**
     * Waits up to 5 real seconds for the app to see the link drop, then removes the listener so
     * the next test's connection does not reach it.
     */
    @After
    public void leave() {
        clock.leaveRange();
        long end = System.currentTimeMillis() + 5000;
        while (GlobalManager.getInstance().isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        GlobalManager.getInstance().removeBeddiListener(listener);
    }

    /**
     * Polls the main looper in 50 ms steps with short real sleeps while the link threads run; it
     * fails after 10 real seconds with the events heard so far.
     */
    private void waitFor(String event) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
    }

    @Test
    public void aListenerRemovedDuringACallIsNotCalledAgain() {
        final GlobalManager manager = GlobalManager.getInstance();
        final List<String> heard = new ArrayList<String>();
        final BeddiListener second = new BaseBeddiListener() {
            @Override
            public void onWhiteNoiseStatusChanged(int index, boolean isPlaying) {
                heard.add("second " + index);
            }
        };
        BeddiListener first = new BaseBeddiListener() {
            @Override
            public void onWhiteNoiseStatusChanged(int index, boolean isPlaying) {
                heard.add("first " + index);
                manager.removeBeddiListener(this);
                manager.removeBeddiListener(second);
            }
        };
        manager.addBeddiListener(first);
        manager.addBeddiListener(second);
        manager.updateWhiteNoiseStatus(1, true);
        manager.updateWhiteNoiseStatus(2, true);
        assertEquals(java.util.Arrays.asList("first 1"), heard);
    }

    @Test
    public void connectsReadsTheClocksAlarmsAndHearsItRing() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BeddiApplication);
        GlobalManager manager = GlobalManager.getInstance();
        manager.addBeddiListener(listener);
        manager.addBeddiListener(listener); // added again on each resume: heard once
        // Adding null is expected to be tolerated, since the connect below must still work.
        manager.addBeddiListener(null);
        manager.connectBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        waitFor("alarms");
        assertTrue(manager.isConnected());
        // The clock's name "Beddi" gives type 1.
        assertEquals(1, manager.getCurrentBeddiType());
        // The alarm list is read only after the device manager reports ready.
        assertTrue(events.indexOf("ready") < events.indexOf("alarms"));
        // Even though the listener was added twice, ready is heard once.
        assertEquals(events.indexOf("ready"), events.lastIndexOf("ready"));

        // Alarms are set in the alarm mode; entering it fetches the alarm manager again.
        manager.getBluetoothDeviceManager().setMode(8);
        // Alarm control is checked only after the alarm manager has been fetched again.
        waitFor("alarmManager");
        assertTrue(manager.canControlAlarm());
        BluetoothDeviceAlarmEntity alarm = new BluetoothDeviceAlarmEntity();
        // The clock starts with no alarms, and the asserts below expect the new alarm to get index
        // 1.
        alarm.setIndex(manager.findNewAlarmIndex(manager.getCurrentAlarmList()));
        alarm.setTitle("");
        alarm.setHour(6);
        alarm.setMinute(45);
        alarm.setState(true);
        // Seven false days give an alarm with no repeat.
        alarm.setRepeat(new boolean[7]);
        alarm.setRingType(3);
        alarm.setRingId(1);
        manager.getBluetoothDeviceAlarmManager().set(alarm);
        // Clearing the events makes the next waitFor wait for a fresh list instead of matching the
        // first one.
        events.clear();
        manager.retrieveAlarmList();
        waitFor("alarms");
        List<BluetoothDeviceAlarmEntity> read = alarmLists.get(alarmLists.size() - 1);
        assertEquals(1, read.size());
        assertEquals(1, read.get(0).getIndex());
        assertEquals(6, read.get(0).getHour());
        assertEquals(45, read.get(0).getMinute());
        // The single enabled alarm is also the latest active one.
        assertEquals(read.get(0).getIndex(), manager.getLatestActiveAlarm().getIndex());

        // The clock reports (type, index); the screens hear (index, type).
        assertEquals(-1, manager.getCurAlarmIndex());
        clock.ringAlarm(1);
        // Index 1 with ring type 3, as the alarm above was set.
        waitFor("ring 1 3");
        assertTrue(manager.isAlarmOn());
        assertEquals(1, manager.getCurAlarmIndex());
        assertFalse(manager.canStopAlarm()); // a clock tone, not the app's sound
        clock.pressStop();
        // Only the index is recorded for a stop; the source is ignored.
        waitFor("stop 1");
        assertFalse(manager.isAlarmOn());
        // After the stop, the current alarm index returns to -1 as before the ring.
        assertEquals(-1, manager.getCurAlarmIndex());
    }
}
