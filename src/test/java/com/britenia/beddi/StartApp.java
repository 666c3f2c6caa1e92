package com.britenia.beddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.ScanActivity;
import com.britenia.beddi.activities.SplashActivity;
import com.britenia.standins.servers.ReplacementServers;
import com.zenvaria.lib.bluetooth.VirtualClockHost;

import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.SandboxTestRunner;

/**
 * Starts the app as its users do: from the manifest's launcher activity, with BeddiApplication,
 * a virtual clock in range and the replacement servers up. The host's part (the Bluetooth adapter
 * on, the discovery broadcasts that announce the clock, the serial link) is played here; the rest
 * is the app. It walks a first run: splash, scan, tap the clock, the main screen with the
 * dashboard, the drawer opened, and draws each screen into target/screenshots/.
 *
 * <pre>mvn -B test -Dtest=StartApp -Dbeddi.clock="Beddi Glow"</pre>
 *
 * The clock's name decides its type: "Beddi" 1, "Beddi Style" 2, "Beddi Glow" 3, "Beddi Glow2" 4.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final AppScreens screens = new AppScreens();
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void firstRun() throws Exception {
        String name = System.getProperty("beddi.clock", "Beddi");
        String shot = name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-") + "-";
        ReplacementServers.start();
        clock = VirtualClockHost.putInRange(name, BeddiAppHost.ADDRESS, "2.4.1");
        // The person has set the app up before (the wizard is another walk) and allows the
        // permissions the scan screen asks for.
        SettingManager.getInstance().setSetupWizardFinished(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity splash = screens.start(SplashActivity.class, launcher);
        AppScreens.screenshot(splash, shot + "1-splash");
        screens.idle(2000);

        ScanActivity scan = (ScanActivity) screens.next();
        VirtualClockHost.discover(scan, clock);
        screens.idle(100);
        ListView devices = (ListView) scan.findViewById(R.id.device_list);
        assertEquals(1, devices.getChildCount());
        assertEquals(name, ((TextView) devices.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        AppScreens.screenshot(scan, shot + "2-scan");

        devices.getChildAt(0).performClick();
        BeddiAppHost.runUntil("the main screen opened", () -> MainActivity.class.getName().equals(AppScreens.started()));
        MainActivity main = (MainActivity) screens.next();
        BeddiAppHost.runUntil("the clock's mode", () -> GlobalManager.getInstance().getDevcieMode() >= 0);
        screens.idle(1000);
        assertEquals(name, ((TextView) main.findViewById(R.id.nameLabel)).getText().toString());
        AppScreens.screenshot(main, shot + "3-dashboard");

        main.findViewById(R.id.menuBtn).performClick();
        screens.frames(1000);
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        AppScreens.screenshot(main, shot + "4-drawer");
    }

    /**
     * Robolectric's runner with its native graphics (real drawing) where this machine has the
     * native runtime; elsewhere the legacy graphics, which draw nothing.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, SandboxTestRunner.defaultInjector().bind(Properties.class, properties()).build());
        }

        private static Properties properties() {
            Properties properties = new Properties();
            properties.putAll(System.getProperties());
            String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
            String folder = os.contains("linux") ? "linux" : os.contains("mac") ? "mac" : os.contains("win") ? "windows" : os;
            String library = "native/" + folder + "/" + arch + "/" + System.mapLibraryName("robolectric-nativeruntime");
            if (Runner.class.getClassLoader().getResource(library) != null) {
                properties.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return properties;
        }
    }
}
