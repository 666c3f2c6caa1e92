/*
 * Drives the set-up wizard from the main screen to its services step, ticks Nest, Philips hue,
 * Wemo and Lifx there, and then walks one sub-step per service in that order, checking after each
 * that the service's setting is on. The step helper asserts which fragment fills R.id.mainView
 * before any of its views is used, so a change in the order of steps fails at the first mismatch.
 * A WeMo socket is registered before connecting so the WeMo step has a device to find, and the
 * LIFX step gets a token issued by LifxCloud.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.belkin.wemo.localsdk.WeMoDevice;
import com.belkin.wemo.localsdk.WeMoSDKContext;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.beddi.partialviews.wemoSettingView;
import com.britenia.standins.lifx.LifxCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The set-up wizard's service sub-steps, chosen on its services step, sign in to Nest,
 * link Hue, turn on WeMo with the devices found and link LIFX, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSetupStepsTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Returns the view of the fragment now in R.id.mainView, after asserting its simple class
     * name, so every step is identified before its buttons are clicked.
     */
    private static View step(SetupWizardActivity wizard, String name) {
        Fragment step = wizard.getFragmentManager().findFragmentById(R.id.mainView);
        assertEquals(name, step.getClass().getSimpleName());
        return step.getView();
    }

    /**
     * Clicks the current step's nextBtn and then idles, so that the following step() lookup sees
     * the new fragment rather than the old one.
     */
    private static void next(SetupWizardActivity wizard) {
        wizard.getFragmentManager().findFragmentById(R.id.mainView).getView().findViewById(R.id.nextBtn).performClick();
        idle(300);
    }

    @Test
    public void chosenServicesAreSetUpStepByStep() {
        // Registered before the clock connects so that the search started on the WeMo step finds a
        // device.
        WeMoSDKContext.addDevice(new WeMoDevice("uuid:Socket-1_0-C9", "Fan", "socket", "0", true));
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        SetupWizardActivity.openForConfig(main);
        SetupWizardActivity wizard = IOTScreens.next(main, SetupWizardActivity.class);
        // Two presses pass the steps before the services step; step() below fails if that count
        // changes.
        next(wizard);
        next(wizard);
        ListView services = (ListView) step(wizard, "SetupServicesFragment").findViewById(R.id.servicesListView);
        // With all four services ticked, the next press opens their sub-steps one by one in the
        // order checked below.
        for (String service : new String[]{"Nest", "Philips hue", "Wemo", "Lifx"}) tap(services, service);
        next(wizard);

        step(wizard, "SetupNestFragment").findViewById(R.id.loginBtn).performClick();
        // Completes the Nest consent page through the shared helper, which hands the sign-in
        // result back to the wizard.
        SmartButtonNestTest.allow(wizard);
        assertTrue(SettingManager.getInstance().isNestLogin());
        next(wizard);

        step(wizard, "SetupHueFragment").findViewById(R.id.enableSwitch).performClick();
        assertTrue(SettingManager.getInstance().isHueEnable());
        next(wizard);

        step(wizard, "SetupWemoFragment").findViewById(R.id.enableSwitch).performClick();
        // The switch starts a device search that stores its results later, so the test waits until
        // WEMO_DEVICES has an entry before leaving the step.
        BeddiAppHost.runUntil("the WeMo devices", () ->
                !SettingManager.getWemoListDevice(RuntimeEnvironment.getApplication(), wemoSettingView.WEMO_DEVICES).isEmpty());
        assertTrue(SettingManager.getInstance().isWemoEnable());
        next(wizard);

        View lifx = step(wizard, "SetupLifxFragment");
        ((EditText) lifx.findViewById(R.id.tokenEdit)).setText(LifxCloud.getInstance().issueToken());
        // A token issued by LifxCloud enables LIFX as soon as connect is clicked, as the next
        // assertion checks.
        lifx.findViewById(R.id.connectBtn).performClick();
        assertTrue(SettingManager.getInstance().isLifxEnable());
        next(wizard);
        // Once every chosen service is done, the wizard moves on to its smart-button step.
        step(wizard, "SetupIOTFragment");
    }
}
