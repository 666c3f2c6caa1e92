/*
 * Enables Hue from the services list on page 5 of the main screen and checks that the stored light
 * list matches the bridge's. It then sets key 1's double press, through the picker and the Hue
 * detail screen, to turn lamps 1 and 3 on in one colour, hands the detail result back to the
 * picker, and checks the stored function and the clock's key table. Finally a press of the clock's
 * key 1, action 2 must switch lamp 1 back on, with both lamps in the chosen colour.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SeekBar;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.HueSettingActivity;
import com.britenia.beddi.activities.IOTHueDetailActivity;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.standins.hue.HueBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hue: the services page links the Hue bridge, the double press of button 1 is
 * set to turn two of its lights on in a colour, and the clock's press does it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonHueTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void linkedBridgeLightsComeOnInTheChosenColourOnThePress() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        // Page 5 holds the services list; the short idle lets it draw before the row is tapped.
        main.showPage(5);
        idle(10);
        tap((ListView) main.findViewById(R.id.servicesListView), "Philips hue");
        HueSettingActivity hue = next(main, HueSettingActivity.class);
        hue.findViewById(R.id.enableSwitch).performClick();
        assertTrue(SettingManager.getInstance().isHueEnable());
        // Enabling copies the bridge's light names into the HueArray setting, which must equal the
        // bridge's own list.
        assertEquals(HueBridge.getInstance().getLightNames(), SettingManager.getHuelightarray(RuntimeEnvironment.getApplication(), "HueArray"));

        // Key 1 and the double press, which the stored function and the key table below read as
        // action 2.
        IOTServicesActivity picker = picker(main, 1, R.string.dbl_press);
        tap(pickerList(picker), "Philips Hue");
        IOTHueDetailActivity detail = next(picker, IOTHueDetailActivity.class);
        tap((ListView) detail.findViewById(R.id.lifxligntslist), "Hue color lamp 1");
        tap((ListView) detail.findViewById(R.id.lifxligntslist), "Hue color lamp 3");
        detail.findViewById(R.id.hueonbtn).performClick();
        ((SeekBar) detail.findViewById(R.id.redslider)).setProgress(255);
        ((SeekBar) detail.findViewById(R.id.greenslider)).setProgress(0);
        ((SeekBar) detail.findViewById(R.id.blueslider)).setProgress(128);
        // The sliders above give red 255, green 0 and blue 128, that is 0xFF, 0x00 and 0x80, which
        // the lamps must show as 0xFF0080 after the press.
        detail.findViewById(R.id.saveBtn).performClick();
        assertTrue(detail.isFinishing());
        // Passes the detail screen's result into the picker, which then finishes on its own.
        returnResult(picker, detail);
        assertTrue(picker.isFinishing());
        // 110 is what the save stored for key 1, action 2.
        assertEquals(110, SettingManager.getInstance().getIOTFunction(1, 2));
        // The key table is written after the save, so the test waits for it; an entry of {0} means
        // the clock leaves this press to the app.
        BeddiAppHost.runUntil("the clock leaves the press to the app", () -> clock.getSmartButton(1, 2) != null);
        assertArrayEquals(new int[]{0}, clock.getSmartButton(1, 2));

        // Lamp 1 is switched off first so that its coming back on proves the press reached the
        // bridge.
        HueBridge.getInstance().setOn("Hue color lamp 1", false);
        clock.pressKey(1, 2);
        BeddiAppHost.runUntil("lamp 1 on", () -> HueBridge.getInstance().getState("Hue color lamp 1").on);
        assertEquals(0xFF0080, HueBridge.getInstance().getState("Hue color lamp 1").color);
        assertEquals(0xFF0080, HueBridge.getInstance().getState("Hue color lamp 3").color);
        // The detail screen finished with RESULT_OK, which the picker relied on when the result
        // was returned.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(detail).getResultCode());
    }
}
