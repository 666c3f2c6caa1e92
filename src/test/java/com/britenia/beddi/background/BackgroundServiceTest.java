/*
 * Robolectric tests for what keeps the app's background work running: the app's own start of the
 * service, the service's sticky restart mode, the periodic persisted job, and the restarts after
 * destroy, boot, the job and the alarm broadcast. `beddiServiceStarted` drains every service-start
 * request the app has queued, so each test first clears earlier starts and then checks that one
 * trigger produced a new start of BeddiService. The last test registers a listener on the shared
 * device manager and sends adapter state broadcasts. It checks that the link service passes each
 * state on while it runs and passes none on after it is destroyed.
 */
package com.britenia.beddi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.britenia.beddi.BeddiService;
import com.britenia.beddi.MyAlarmReceiver;
import com.britenia.beddi.MyJobService;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The background service the app starts, its keep-alive job, the receivers that start
 * it again, and the Bluetooth link service.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    /**
     * One application instance for the whole test; service starts and broadcasts all go through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Takes the services the app asked to start and tells whether BeddiService was one of them. */
    private boolean beddiServiceStarted() {
        // Start requests posted to the main looper reach the shadow's queue only after it has run,
        // so idling first keeps them from being missed.
        shadowOf(Looper.getMainLooper()).idle();
        boolean started = false;
        // The loop empties the queue, so the next call sees only starts made after this one; an
        // empty queue returns false.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // `|=` makes one matching intent among several starts enough for true.
            started |= BeddiService.class.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void theAppStartsTheServiceWhichIsStickyAndSchedulesItsKeepAliveJob() {
        // The application created before the test has already asked for the service, so this first
        // drain finds it.
        assertTrue(beddiServiceStarted());
        ServiceController<BeddiService> service = Robolectric.buildService(BeddiService.class).create();
        // The flags (0) and start id (1) are plain values; START_STICKY tells the system to
        // recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(app, BeddiService.class), 0, 1));
        // The keep-alive job is looked up under job id 0.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(0);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 2,700,000 ms is 45 minutes between runs.
        assertEquals(2700000, job.getIntervalMillis());
        // Persisted means the job survives a reboot.
        assertTrue(job.isPersisted());
    }

    @Test
    public void theServiceIsStartedAgainAfterItsDestroyAndAfterBoot() {
        ServiceController<BeddiService> service = Robolectric.buildService(BeddiService.class).create();
        // Draining the starts caused by create means the next check sees only the restart
        // requested on destroy.
        beddiServiceStarted();
        service.destroy();
        assertTrue(beddiServiceStarted());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(beddiServiceStarted());
    }

    @Test
    public void theKeepAliveJobAndAlarmStartTheServiceAgain() {
        beddiServiceStarted();
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // False from onStartJob means the job leaves no work running; the restart request it makes
        // is checked next.
        assertFalse(job.onStartJob(null));
        assertTrue(beddiServiceStarted());
        // An explicit intent with the app's alarm action, as the alarm would deliver it.
        app.sendBroadcast(new Intent(app, MyAlarmReceiver.class).setAction("com.britenia.beddi.ALARM"));
        assertTrue(beddiServiceStarted());
    }

    @Test
    public void theLinkServicePassesTheAdaptersStateWhileItRuns() {
        List<Integer> states = new ArrayList<Integer>();
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(app);
        // Records each status the manager passes on, in order.
        manager.setOnBluetoothDeviceBluetoothStatusChangedListener(states::add);
        try {
            ServiceController<BluetoothDeviceService> service = Robolectric.buildService(BluetoothDeviceService.class).create();
            // Turning off, off and on are expected back as the three BluetoothStatus values, in
            // the same order.
            for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            }
            service.destroy();
            // Sent after destroy; the expected list has only three entries, so this state must not
            // be passed on.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            // Idling lets any delivery posted to the main looper arrive before the list is
            // compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(java.util.Arrays.asList(BluetoothDeviceManager.BluetoothStatus.STATE_TURNING_OFF,
                    BluetoothDeviceManager.BluetoothStatus.STATE_TURNED_OFF, BluetoothDeviceManager.BluetoothStatus.STATE_TURNED_ON), states);
        } finally {
            // The manager is a singleton that outlives the test, so the listener is cleared or
            // later tests would write into this list.
            manager.setOnBluetoothDeviceBluetoothStatusChangedListener(null);
        }
    }
}
