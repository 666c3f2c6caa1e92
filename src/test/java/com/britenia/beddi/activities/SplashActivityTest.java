package com.britenia.beddi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.BeddiService;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.SettingManager;
import com.zenvaria.lib.bluetooth.VirtualClockHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application starts its service, request queue and hub, and the launcher's splash
 * screen routes to the wizard on a first run, to the scan screen without a clock, and to the main
 * screen with one (at once when the clock answers during the splash).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppScreens screens = new AppScreens();
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    @Test
    public void appStartsAndSplashRoutesToWizardScanOrMain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BeddiApplication);
        List<String> services = new ArrayList<String>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(BeddiService.class.getName()));
        assertNotNull(BeddiApplication.getRequestQueue());
        assertNotNull(GlobalManager.getInstance().getBluetoothDeviceManager());

        SettingManager.getInstance().setSetupWizardFinished(false);
        screens.start(SplashActivity.class, launcher());
        assertEquals(SetupWizardActivity.class.getName(), AppScreens.started());
        screens.closeAll();
        shadowOf(app).clearNextStartedActivities();

        SettingManager.getInstance().setSetupWizardFinished(true);
        screens.start(SplashActivity.class, launcher());
        screens.idle(1900);
        assertNull(AppScreens.started());
        screens.idle(100);
        assertEquals(ScanActivity.class.getName(), AppScreens.started());
        screens.closeAll();
        shadowOf(app).clearNextStartedActivities();

        // The clock answers during the splash (as when the app reconnects the last clock).
        clock = VirtualClockHost.putInRange("Beddi", BeddiAppHost.ADDRESS, "2.4.1");
        screens.start(SplashActivity.class, launcher());
        GlobalManager.getInstance().connectBluetoothDevice(VirtualClockHost.device(clock));
        // Looper time runs in small steps alongside the link's threads; the splash's 2 s don't pass.
        long end = SystemClock.uptimeMillis() + 1900;
        while (AppScreens.started() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(MainActivity.class.getName(), AppScreens.started());
        screens.closeAll();
        shadowOf(app).clearNextStartedActivities();

        // Already connected: the main screen after the 2 s.
        screens.start(SplashActivity.class, launcher());
        screens.idle(2000);
        assertEquals(MainActivity.class.getName(), AppScreens.started());
    }
}
