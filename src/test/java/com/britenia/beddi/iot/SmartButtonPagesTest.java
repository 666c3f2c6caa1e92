/*
 * The first test opens page 8 of the main screen, key 3's smart-button page, and checks its banner
 * image and its three rows, one per press. The second sets key 1's single, double and long presses
 * to functions the clock runs itself: line-in is stored as soon as it is tapped, the mood light
 * opens an options list for its effect, and nap mode opens the nap screen, whose interval dialog
 * both sets the interval and stores the function. It then waits for the clock's key table and
 * checks each of the three entries.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.SleepNapSettingActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.utils.JSONUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The smart-button page of a key shows what each press does under the banner of the type; choosing
 * a hardware function stores it and programs the clock's key, with its parameter, and the nap
 * interval the nap screen then asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonPagesTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void pageOfButtonThreeShowsItsPressesUnderItsBanner() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        // Page 8 is key 3's page, as its banner image shows.
        main.showPage(8);
        idle(10);
        ImageView banner = (ImageView) main.findViewById(R.id.banner);
        assertEquals(R.drawable.iot3headerimage, shadowOf(banner.getDrawable()).getCreatedFromResId());
        ListView presses = (ListView) main.findViewById(R.id.iotListView);
        // One row per press, each showing the function that press has on a Beddi clock with
        // nothing stored: set alarm, none and find phone.
        assertEquals(3, presses.getAdapter().getCount());
        assertTrue(shows(presses.getAdapter().getView(0, null, presses), main.getString(R.string.setalarm)));
        assertTrue(shows(presses.getAdapter().getView(1, null, presses), main.getString(R.string.none)));
        assertTrue(shows(presses.getAdapter().getView(2, null, presses), main.getString(R.string.find_phone)));
    }

    @Test
    public void hardwareFunctionsAreStoredAndProgrammedWithTheirParameters() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        IOTServicesActivity picker = picker(main, 1, R.string.single_press);
        // A function with no options is stored the moment it is tapped, here as 9.
        tap(pickerList(picker), main.getString(R.string.linein));
        assertEquals(9, SettingManager.getInstance().getIOTFunction(1, 1));

        picker = picker(main, 1, R.string.dbl_press);
        tap(pickerList(picker), main.getString(R.string.moodlight));
        OptionsActivity options = next(picker, OptionsActivity.class);
        // Choosing rainbow in the options list also finishes the picker, and the press's stored
        // data then holds effect 5.
        tap((ListView) options.findViewById(R.id.listView), main.getString(R.string.rainbow));
        assertTrue(picker.isFinishing());
        assertEquals(5, JSONUtils.exGetInt(SettingManager.getInstance().getIOTFunctionData(1, 2), "effect"));

        picker = picker(main, 1, R.string.long_press);
        tap(pickerList(picker), main.getString(R.string.nap_mode));
        SleepNapSettingActivity nap = next(picker, SleepNapSettingActivity.class);
        // The nap row opens a list dialog; clicking its item 2 is expected to set an interval of
        // 10.
        nap.findViewById(R.id.napModeRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        idle(10);
        assertEquals(10, SettingManager.getInstance().getNapModeInterval());
        // The same choice stores function 2 for key 1's long press, the press the picker was
        // opened for.
        assertEquals(2, SettingManager.getInstance().getIOTFunction(1, 3));
        // The nap screen stores its choice for the press it was opened for, not for a slot -1/-1.
        assertEquals(0, SettingManager.getInstance().getIOTFunction(-1, -1));

        // The key table is written asynchronously, so the test waits for the long-press entry, the
        // last one set.
        BeddiAppHost.runUntil("the key table", () -> clock.getSmartButton(1, 3) != null);
        assertArrayEquals(new int[]{9}, clock.getSmartButton(1, 1));
        // The single-entry rows {9} and {2} match the codes stored above; the mood-light row
        // carries two values.
        assertArrayEquals(new int[]{5, 5}, clock.getSmartButton(1, 2));
        assertArrayEquals(new int[]{2}, clock.getSmartButton(1, 3));
    }
}
