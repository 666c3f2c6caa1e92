/*
 * Checks the settings rules behind smart-button functions. Defaults depend on the connected device
 * name (Beddi Glow2, Beddi Glow or Beddi), and BeddiAppHost.leave between connections lets each
 * clock be read with its own defaults. A stored value, 0 included, replaces the default and is
 * saved under a key that ends with the clock's address. Values stored under "_d" follow the
 * function code in the key table the wizard's smart-button step sends, and usage.log gains an
 * entry for a button key but not for key -1, and none once data collection is off.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.beddi.fragments.setup.SetupIOTFragment;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.utils.JSONUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The rules the smart-button jobs rest on: the default function of each press per device type,
 * a stored choice (even "none") over the default, kept per clock; stored parameters ("_d") that
 * reach the clock's key table from the wizard's smart-button step; usage entries for buttons only.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonRulesTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Keys 1 to 3 and actions 1 single, 2 double and 3 long, as the other tests use them.
     */
    private static int function(int key, int action) {
        return SettingManager.getInstance().getIOTFunction(key, action);
    }

    @Test
    public void defaultsFollowTheDeviceType() {
        clock = BeddiAppHost.connect("Beddi Glow2");
        // Glow2 defaults: key 1 single 13, key 2 single 5, key 3 single 14, key 3 long 0.
        assertEquals("13 5 14 0", function(1, 1) + " " + function(2, 1) + " " + function(3, 1) + " " + function(3, 3));
        BeddiAppHost.leave(clock);
        clock = BeddiAppHost.connect("Beddi Glow");
        assertEquals("5 4 11 150", function(1, 1) + " " + function(1, 3) + " " + function(3, 1) + " " + function(3, 3));
        // The Glow's default for key 1's long press also comes with stored data, a brightness of
        // 255.
        assertEquals(255, JSONUtils.exGetInt(SettingManager.getInstance().getIOTFunctionData(1, 3), "brightness"));
        BeddiAppHost.leave(clock);
        clock = BeddiAppHost.connect("Beddi");
        // On a Beddi, key 2's double press has no default function, so it reads 0.
        assertEquals("4 5 11 150 0", function(1, 1) + " " + function(2, 1) + " " + function(3, 1) + " " + function(3, 3) + " " + function(2, 2));
    }

    @Test
    public void storedNoneWinsOverTheDefaultForThatClockOnly() {
        clock = BeddiAppHost.connect("Beddi");
        // Storing 0, meaning none, must not fall back to key 1's default of 4.
        SettingManager.getInstance().updateIOTSetting(1, 1, 0);
        assertEquals(0, function(1, 1));
        // The setting is saved as the string "0" under IOTFUNC_<key>_<action>- followed by the
        // clock's address, so each clock keeps its own choice.
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("BEDDI", Context.MODE_PRIVATE)
                .getString("IOTFUNC_1_1-" + BeddiAppHost.ADDRESS, null));
    }

    @Test
    public void storedParametersReachTheKeyTableFromTheWizardStep() {
        clock = BeddiAppHost.connect("Beddi");
        // Function 6 for key 1's double press with _d {10, 20, 30}; the key entry must come out as
        // {6, 10, 20, 30}.
        SettingManager.getInstance().updateIOTSetting(1, 2, 6, JSONUtils.createJSON("color", 0xFF0A141E, "_d", new int[]{10, 20, 30}));
        // Marking the wizard unfinished and clearing the static assignedDefaultIot flag, which can
        // keep its value from an earlier test in the same run, lets the smart-button step send the
        // key table again.
        SettingManager.getInstance().setSetupWizardFinished(false);
        SetupIOTFragment.assignedDefaultIot = false;
        MainActivity main = open(MainActivity.class, null);
        SetupWizardActivity.openForConfig(main);
        SetupWizardActivity wizard = next(main, SetupWizardActivity.class);
        // With no services ticked, three presses go straight from the first step to
        // SetupIOTFragment.
        for (int i = 0; i < 3; i++) {
            wizard.getFragmentManager().findFragmentById(R.id.mainView).getView().findViewById(R.id.nextBtn).performClick();
            idle(300);
        }
        assertEquals(SetupIOTFragment.class, wizard.getFragmentManager().findFragmentById(R.id.mainView).getClass());
        idle(2000);
        // The table is sent asynchronously; the wait is on key 3's long press.
        BeddiAppHost.runUntil("the key table", () -> clock.getSmartButton(3, 3) != null);
        assertArrayEquals(new int[]{6, 10, 20, 30}, clock.getSmartButton(1, 2));
        // Key 1's single press was never set, so its default 4 goes out along with one more value,
        // 255.
        assertArrayEquals(new int[]{4, 255}, clock.getSmartButton(1, 1));
        // Key 3's long press defaults to 150, which the phone carries out, so its entry is only
        // {0}.
        assertArrayEquals(new int[]{0}, clock.getSmartButton(3, 3));
    }

    @Test
    public void settingsOfButtonsAreLoggedAndThoseOfAlarmsAreNot() throws Exception {
        clock = BeddiAppHost.connect("Beddi");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "usage.log");
        SettingManager.getInstance().updateIOTSetting(2, 1, 150);
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"func\":\"150\""));
        // The entry records the function as the string "150" and the code 3150 for this setting.
        assertTrue(text, text.contains("\"code\":3150"));
        long size = log.length();
        // Key -1 is not a button, so the log must not grow.
        SettingManager.getInstance().updateIOTSetting(-1, 2, 160);
        assertEquals(size, log.length());
        // With data collection off, even a button's setting leaves the log unchanged, and 160
        // never appears in it.
        SettingManager.getInstance().setCollectData(false);
        SettingManager.getInstance().updateIOTSetting(2, 1, 160);
        assertEquals(size, log.length());
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("\"func\":\"160\""));
    }
}
