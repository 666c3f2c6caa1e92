/*
 * Runs the setup wizard under Robolectric by putting virtual clocks in range, starting the app
 * from its launcher intent or from the main screen's page 10, and tapping through the wizard's
 * fragments. Each step is recorded by its class's simple name, so the asserted lists show which
 * steps appear for each clock name and each entry route. All helpers share the screens tracker and
 * the clocks list, and close() uses both after every test. The last test checks which smart button
 * functions the wizard sends to the clock.
 */
package com.britenia.beddi.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.beddi.activities.SplashActivity;
import com.britenia.beddi.fragments.setup.SetupFragment;
import com.britenia.beddi.fragments.setup.SetupIOTFragment;
import com.britenia.utils.JSONUtils;
import com.britenia.standins.servers.ReplacementServers;
import com.zenvaria.lib.bluetooth.VirtualClockHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install flow from the first start, the config flow from the drawer, and
 * the steps each shows per device type.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    /**
     * Every helper starts and reads activities through this one tracker, and close() ends whatever
     * screens a test left open.
     */
    private final AppScreens screens = new AppScreens();
    /**
     * Holds each clock a test creates, so close() can make every one of them leave BeddiAppHost
     * even when a test fails midway.
     */
    private final List<VirtualClock> clocks = new ArrayList<VirtualClock>();

    @After
    public void close() {
        screens.closeAll();
        for (VirtualClock clock : clocks) {
            BeddiAppHost.leave(clock);
        }
    }

    /**
     * Starts ReplacementServers and grants the four location and storage permissions before
     * launching the splash screen through the same launcher intent a home screen would send. The
     * cast fails if the splash hands over to anything other than SetupWizardActivity, which is how
     * a first run is recognized here.
     */
    private SetupWizardActivity startFirstRun() throws Exception {
        ReplacementServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        screens.start(SplashActivity.class, launcher);
        return (SetupWizardActivity) screens.next();
    }

    /**
     * Records the clock in clocks as soon as it is created, so cleanup covers it whether or not
     * the test gets as far as connecting.
     */
    private VirtualClock inRange(String name, String address) {
        VirtualClock clock = VirtualClockHost.putInRange(name, address, "2.4.1");
        clocks.add(clock);
        return clock;
    }

    /**
     * The wizard shows its current step in R.id.mainView, and the cast assumes every step there
     * extends SetupFragment.
     */
    static SetupFragment step(Activity wizard) {
        return (SetupFragment) wizard.getFragmentManager().findFragmentById(R.id.mainView);
    }

    /**
     * Taps the current step's Next button and idles for 300 before reading the result. It returns
     * "finished" once the activity is finishing instead of looking up a step on a closing wizard.
     * Tapping Next on SetupCompleteFragment is what gives "finished", so every walk ends with that
     * word.
     */
    private String next(Activity wizard) {
        step(wizard).getView().findViewById(R.id.nextBtn).performClick();
        screens.idle(300);
        return wizard.isFinishing() ? "finished" : step(wizard).getClass().getSimpleName();
    }

    /** The scan step: the clock is found and tapped; the wizard goes on once the link is ready. */
    private void connectInWizard(SetupWizardActivity wizard, VirtualClock clock) {
        // The first-run wizard must already be on the scan step before the clock is announced to
        // it.
        assertEquals("SetupScanFragment", step(wizard).getClass().getSimpleName());
        VirtualClockHost.discover(wizard, clock);
        screens.idle(100);
        ListView devices = (ListView) step(wizard).getView().findViewById(R.id.device_list);
        // Lays out the list rows, because rowOf reads getChildAt and under Robolectric the
        // ListView has no children until populated.
        shadowOf(devices).populateItems();
        rowOf(devices, clock).performClick();
        // Waits on the condition instead of a fixed delay, because the wizard moves itself from
        // scan to SetupClockFragment only once the link is up.
        BeddiAppHost.runUntil("the clock step", () -> step(wizard).getClass().getSimpleName().equals("SetupClockFragment"));
        screens.idle(1000);
    }

    /**
     * Matches rows by address, ignoring case, and assumes adapter item i sits in child i. That
     * holds only while every row is laid out. When no row matches, it throws an AssertionError
     * that names the clock.
     */
    private static View rowOf(ListView list, VirtualClock clock) {
        for (int i = 0; i < list.getChildCount(); i++) {
            BluetoothDevice device = (BluetoothDevice) list.getAdapter().getItem(i);
            if (device.getAddress().equalsIgnoreCase(clock.getAddress())) return list.getChildAt(i);
        }
        throw new AssertionError(clock.getName() + " is not listed");
    }

    /** Taps Next through the wizard to its end and gives the steps it showed. */
    private List<String> walkToTheEnd(SetupWizardActivity wizard) {
        // Each entry is what next() returned after a tap, so the list starts with the step after
        // the current one. The loop stops after 12 taps so a wizard that never finishes yields a
        // list instead of looping forever. The longest walk asserted here has ten entries.
        List<String> steps = new ArrayList<String>();
        for (int i = 0; i < 12 && !wizard.isFinishing(); i++) {
            SetupFragment before = step(wizard);
            // Before tapping Next on the register step, waits until its e-mail field has text; the
            // install test later expects that address to be stored as the user's.
            if (before.getClass().getSimpleName().equals("SetupRegisterFragment")) {
                EditText email = (EditText) before.getView().findViewById(R.id.emailEdit);
                BeddiAppHost.runUntil("the registered e-mail", () -> email.length() > 0);
            }
            steps.add(next(wizard));
        }
        return steps;
    }

    @Test
    public void installFlowRunsEveryStepEndsOnTheMainScreenAndIsNotShownAgain() throws Exception {
        // The plain "Beddi" name gets three SetupIOTFragment steps in a row. The same flow for
        // "Beddi Glow2 Hotel" has none, and the config flow has two.
        VirtualClock clock = inRange("Beddi", "00:11:22:AA:BB:31");
        SetupWizardActivity wizard = startFirstRun();
        connectInWizard(wizard, clock);
        assertEquals("[SetupAlarmSettingsFragment, SetupServicesFragment, SetupIOTFragment, SetupIOTFragment, SetupIOTFragment, "
                + "SetupMusicControlFragment, SetupCollectDataFragment, SetupRegisterFragment, SetupCompleteFragment, finished]",
                walkToTheEnd(wizard).toString());
        // Finishing the walk must set the wizard-finished flag, store the e-mail from the register
        // step and start MainActivity.
        assertTrue(SettingManager.getInstance().isSetupWizardFinished());
        assertEquals("sleeper@mail.example", SettingManager.getInstance().getUserEmail());
        assertEquals(MainActivity.class.getName(), AppScreens.started());
        screens.next();

        // Relaunching from the launcher now that the flag is set must lead from the splash
        // straight to MainActivity, and idle(2100) gives the splash time to hand over.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        screens.start(SplashActivity.class, launcher);
        screens.idle(2100);
        assertEquals(MainActivity.class.getName(), AppScreens.started());
    }

    @Test
    public void installFlowForTheReducedGlow2HasNoSmartButtonStep() throws Exception {
        // The same install flow for this name drops every SetupIOTFragment step, so its list is
        // three entries shorter.
        VirtualClock clock = inRange("Beddi Glow2 Hotel", "00:11:22:AA:BB:32");
        SetupWizardActivity wizard = startFirstRun();
        connectInWizard(wizard, clock);
        assertEquals("[SetupAlarmSettingsFragment, SetupServicesFragment, SetupMusicControlFragment, SetupCollectDataFragment, "
                + "SetupRegisterFragment, SetupCompleteFragment, finished]", walkToTheEnd(wizard).toString());
    }

    @Test
    public void backStepsBackAndLeavesTheWizardFromTheScanStep() throws Exception {
        VirtualClock clock = inRange("Beddi", "00:11:22:AA:BB:33");
        SetupWizardActivity wizard = startFirstRun();
        connectInWizard(wizard, clock);
        // One Next leaves the clock step. The back key returns to SetupClockFragment and preBtn
        // returns to the scan step. Back on the scan step finishes the wizard with no screen left
        // on top and the setup flag still unset.
        next(wizard);
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.idle(300);
        assertEquals("SetupClockFragment", step(wizard).getClass().getSimpleName());
        step(wizard).getView().findViewById(R.id.preBtn).performClick();
        screens.idle(300);
        assertEquals("SetupScanFragment", step(wizard).getClass().getSimpleName());
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.idle(300);
        assertTrue(wizard.isFinishing());
        assertEquals(null, screens.top());
        assertFalse(SettingManager.getInstance().isSetupWizardFinished());
    }

    @Test
    public void configFlowFromTheDrawerHasNoScanStepAndKeepsTheSmartButtons() {
        // The clock is connected up front and added to clocks for cleanup. Page 10 of MainActivity
        // opens the wizard, which must start on SetupClockFragment with no scan step. When it
        // finishes, the main screen must be on top again.
        clocks.add(BeddiAppHost.connect("Beddi Glow2 Hotel"));
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showPage(10);
        SetupWizardActivity wizard = (SetupWizardActivity) screens.next();
        assertEquals("SetupClockFragment", step(wizard).getClass().getSimpleName());
        assertEquals("[SetupAlarmSettingsFragment, SetupServicesFragment, SetupIOTFragment, SetupIOTFragment, "
                + "SetupMusicControlFragment, SetupCollectDataFragment, SetupRegisterFragment, SetupCompleteFragment, finished]",
                walkToTheEnd(wizard).toString());
        assertEquals(main, screens.top());
    }

    @Test
    public void scanStepShowsEachClockWithTheIconOfItsType() throws Exception {
        // Each name maps to one icon: "Beddi Glow" to glowwireicon, "Beddi Style" to stylewireicon
        // and plain "Beddi" to wakeewireicon. Rows are found by address, so their order in the
        // list does not matter.
        VirtualClock glow = inRange("Beddi Glow", "00:11:22:AA:BB:11");
        VirtualClock style = inRange("Beddi Style", "00:11:22:AA:BB:12");
        VirtualClock beddi = inRange("Beddi", "00:11:22:AA:BB:13");
        SetupWizardActivity wizard = startFirstRun();
        VirtualClockHost.discover(wizard, glow, style, beddi);
        screens.idle(100);
        ListView devices = (ListView) step(wizard).getView().findViewById(R.id.device_list);
        shadowOf(devices).populateItems();
        VirtualClock[] clocks = {glow, style, beddi};
        int[] icons = {R.drawable.glowwireicon, R.drawable.stylewireicon, R.drawable.wakeewireicon};
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) rowOf(devices, clocks[i]).findViewById(R.id.deviceimg);
            assertEquals(clocks[i].getName(), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void smartButtonStepPushesTheStoredOrDefaultFunctionsOfTheTypesButtons() throws Exception {
        // Clears the static flag so that an earlier wizard run in the same process does not decide
        // whether defaults are assigned.
        SetupIOTFragment.assignedDefaultIot = false; // a new process
        VirtualClock clock = inRange("Beddi Glow", "00:11:22:AA:BB:34");
        SetupWizardActivity wizard = startFirstRun();
        connectInWizard(wizard, clock);
        // Stores a setting for slot (3, 2) with function 4, brightness 200 and "_d" [200] before
        // the IOT step is reached, so that step has a stored value to push instead of a default.
        SettingManager.getInstance().updateIOTSetting(3, 2, 4, JSONUtils.createJSON("brightness", 200, "_d", new int[]{200}));
        while (!step(wizard).getClass().getSimpleName().equals("SetupIOTFragment")) {
            next(wizard);
        }
        // Slot (3, 3) arriving on the clock is the signal that pushing is over.
        BeddiAppHost.runUntil("button 3's functions on the clock", () -> clock.getSmartButton(3, 3) != null);
        // Slot (1, 1) gets default function 5. Slot (3, 2) arrives as [4, 200], the stored
        // function followed by its "_d" values, and slot (2, 1) stays empty.
        assertEquals(5, clock.getSmartButton(1, 1)[0]);
        assertEquals("[4, 200]", Arrays.toString(clock.getSmartButton(3, 2)));
        assertEquals(null, clock.getSmartButton(2, 1));
    }
}
