/*
 * Walks the setup wizard, opened from page 10 of the main screen, to each config step and checks
 * what that step writes to the settings and to the virtual clock. Steps are told apart by the
 * simple class name of the wizard's current fragment, read through SetupWizardTest.step, and are
 * reached by pressing Next. The register step needs its e-mail field filled before Next moves on.
 * The completion tests count the iot entries in the app's usage log file, to check that the button
 * upload happens once and only with data-collection consent.
 */
package com.britenia.beddi.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.beddi.fragments.setup.SetupFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each wizard step in the config flow, opened from the main screen's drawer with
 * the clock connected.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupStepsTest {
    /**
     * Tracks the activities started in a test so close() can finish them all.
     */
    private final AppScreens screens = new AppScreens();
    /**
     * This is connected by the first openConfigWizard of a test and reused by later calls, so the
     * wizard can open a second time against the same clock.
     */
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    private SetupWizardActivity openConfigWizard(String name) {
        // The clock is null only before the first call in a test.
        if (clock == null) {
            clock = BeddiAppHost.connect(name);
        }
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showPage(10);
        // Showing page 10 starts the wizard, which is taken as the next started activity.
        return (SetupWizardActivity) screens.next();
    }

    /** Taps Next until the wizard shows this step. */
    private View walkTo(SetupWizardActivity wizard, String stepName) {
        // At most 12 Next taps are made, so a step that is never reached ends in the assertion
        // failing below rather than an endless loop.
        for (int i = 0; i < 12 && !SetupWizardTest.step(wizard).getClass().getSimpleName().equals(stepName); i++) {
            // The register step refuses Next while its e-mail is empty, so the walk waits until
            // the field is filled in.
            if (SetupWizardTest.step(wizard).getClass().getSimpleName().equals("SetupRegisterFragment")) {
                EditText email = (EditText) SetupWizardTest.step(wizard).getView().findViewById(R.id.emailEdit);
                BeddiAppHost.runUntil("the registered e-mail", () -> email.length() > 0);
            }
            click(wizard, R.id.nextBtn);
        }
        assertEquals(stepName, SetupWizardTest.step(wizard).getClass().getSimpleName());
        return SetupWizardTest.step(wizard).getView();
    }

    private void click(SetupWizardActivity wizard, int id) {
        SetupWizardTest.step(wizard).getView().findViewById(id).performClick();
        // Each click is followed by 300 ms of idle time, so the step change and its clock messages
        // are processed.
        screens.idle(300);
    }

    @Test
    public void clockStepSetsTwelveHoursOnTheClockAndTheTemperatureScale() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupClockFragment");
        // Two taps check the switch in both directions; the clock's time type is expected as 1
        // when 12-hour is on and 2 otherwise.
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.is12HourSwitch).performClick();
            int timeType = SettingManager.getInstance().is12Hour() ? 1 : 2;
            BeddiAppHost.runUntil("time type " + timeType + " on the clock", () -> clock.getValue(4) == timeType);
        }
        ((ViewGroup) page.findViewById(R.id.tempScaleSegment)).getChildAt(1).performClick();
        assertEquals(1, SettingManager.getInstance().getTemperatureScale());
    }

    @Test
    public void alarmSettingsStepSetsTheLightOnClose() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupAlarmSettingsFragment");
        CompoundButton turnOffOnClose = (CompoundButton) page.findViewById(R.id.turnoffLightOnCloseSwitch);
        // After each tap the switch and the stored flag must agree, and the light stays on only
        // while the switch is off.
        for (int i = 0; i < 2; i++) {
            turnOffOnClose.performClick();
            boolean lightStaysOn = !turnOffOnClose.isChecked();
            assertEquals(turnOffOnClose.isChecked(), SettingManager.getInstance().getTurnoffLightOnClose());
            BeddiAppHost.runUntil("the light on close", () -> clock.isStopLightOn(2) == lightStaysOn);
        }
    }

    @Test
    public void servicesStepRunsTheChosenServicesAsSubSteps() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupServicesFragment");
        ListView services = (ListView) page.findViewById(R.id.servicesListView);
        // populateItems lays out the adapter's rows so they can be tapped as children; six
        // services are listed.
        org.robolectric.Shadows.shadowOf(services).populateItems();
        assertEquals(6, services.getChildCount());
        // Choosing the first and third services makes them sub-steps that Next visits in list
        // order, and Previous goes back one sub-step.
        services.getChildAt(0).performClick(); // Spotify
        services.getChildAt(2).performClick(); // Philips hue
        click(wizard, R.id.nextBtn);
        assertEquals("SetupSpotifyFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
        click(wizard, R.id.nextBtn);
        assertEquals("SetupHueFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
        click(wizard, R.id.preBtn);
        assertEquals("SetupSpotifyFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
        // From the first sub-step, two Next taps pass the second sub-step and land on the step
        // after the services.
        click(wizard, R.id.nextBtn);
        click(wizard, R.id.nextBtn);
        assertEquals("SetupIOTFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
    }

    @Test
    public void musicControlStepSetsTheClocksMode() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupMusicControlFragment");
        // The expected clock value depends on the mode before the tap: from advanced it goes to 2,
        // otherwise to 1.
        boolean advanced = SettingManager.getInstance().isControlAdvanceMode();
        page.findViewById(R.id.advModeSwitch).performClick();
        assertEquals(!advanced, SettingManager.getInstance().isControlAdvanceMode());
        BeddiAppHost.runUntil("the clock's control mode", () -> clock.getValue(13) == (advanced ? 2 : 1));
    }

    @Test
    public void collectDataStepStoresTheConsent() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupCollectDataFragment");
        // Consent starts on, so one tap turns it off.
        assertTrue(SettingManager.getInstance().canCollectData());
        page.findViewById(R.id.collectDataSwitch).performClick();
        assertFalse(SettingManager.getInstance().canCollectData());
    }

    @Test
    public void registerStepChecksTheEmailAndStoresItWithTheProductMailChoice() {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        View page = walkTo(wizard, "SetupRegisterFragment");
        EditText email = (EditText) page.findViewById(R.id.emailEdit);
        BeddiAppHost.runUntil("the registered e-mail", () -> email.length() > 0);
        assertEquals("sleeper@mail.example", email.getText().toString());
        // Each bad e-mail keeps the wizard on the register step; the empty one gets the
        // enter-e-mail toast, and the others the valid-e-mail toast.
        for (String wrong : new String[]{"", "night.owl", "night owl@mail.example", "night.owl@"}) {
            email.setText(wrong);
            click(wizard, R.id.nextBtn);
            assertEquals(wrong, "SetupRegisterFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
            assertEquals(RuntimeEnvironment.getApplication().getString(wrong.isEmpty() ? R.string.enteremail2 : R.string.enter_valid_email),
                    ShadowToast.getTextOfLatestToast());
        }
        page.findViewById(R.id.productSwitch).performClick();
        // The surrounding spaces are trimmed before the address is checked and stored.
        email.setText(" night.owl@mail.example ");
        click(wizard, R.id.nextBtn);
        assertEquals("SetupCompleteFragment", SetupWizardTest.step(wizard).getClass().getSimpleName());
        assertEquals("night.owl@mail.example", SettingManager.getInstance().getUserEmail());
        // The product switch was tapped once above, which turned the product-mail choice off.
        assertFalse(SettingManager.getInstance().canSendCompanyProduct());
    }

    private static String usageLog() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "usage.log");
        // A missing log reads as the empty string, which the no-consent test compares against.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences, even at the end of the text; "a,b," split on "," gives 3 pieces,
        // so 2. Pattern.quote makes the quotes and colon literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void completeStepFinishesTheWizardAndUploadsTheButtonsOnce() throws Exception {
        SetupWizardActivity wizard = openConfigWizard("Beddi");
        // The finished flag is cleared first, so completing the wizard must set it again.
        SettingManager.getInstance().setSetupWizardFinished(false);
        walkTo(wizard, "SetupCompleteFragment");
        click(wizard, R.id.nextBtn);
        assertTrue(wizard.isFinishing());
        assertTrue(SettingManager.getInstance().isSetupWizardFinished());
        assertEquals(9, count(usageLog(), "\"kind\":\"iot\""));

        // A second run through the wizard uses the same clock, and its Complete step is clicked on
        // the wizard now on top; the count staying at nine shows no second upload.
        walkTo(openConfigWizard("Beddi"), "SetupCompleteFragment");
        click((SetupWizardActivity) screens.top(), R.id.nextBtn);
        assertEquals(9, count(usageLog(), "\"kind\":\"iot\""));
    }

    @Test
    public void completeStepUploadsNothingWithoutConsentAndLaterWithIt() throws Exception {
        // Consent is turned off before the wizard opens.
        SettingManager.getInstance().setCollectData(false);
        SetupWizardActivity wizard = openConfigWizard("Beddi Style");
        walkTo(wizard, "SetupCompleteFragment");
        click(wizard, R.id.nextBtn);
        assertFalse(SettingManager.getInstance().hasUploadSeting());
        // Without consent there is no upload mark and no log file at all.
        assertEquals("", usageLog());

        SettingManager.getInstance().setCollectData(true);
        walkTo(openConfigWizard("Beddi Style"), "SetupCompleteFragment");
        click((SetupWizardActivity) screens.top(), R.id.nextBtn);
        // With consent given, a second completion uploads.
        assertTrue(SettingManager.getInstance().hasUploadSeting());
        // type 2 has no button 1
        assertEquals(6, count(usageLog(), "\"kind\":\"iot\""));
    }
}
