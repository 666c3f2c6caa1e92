/*
 * Signs in to Nest from the services page after loading a home and a Hall thermostat into NestAPI,
 * sets key 1's long press to a target temperature, and checks that a press sets that thermostat. A
 * second click on the same login button then signs out, which must also reset the long-press
 * function to 0. The static allow helper is shared with the set-up wizard test: it reads the allow
 * link out of the consent page's HTML, feeds it to the page's WebViewClient as a followed link,
 * and returns the auth screen's result to whichever activity opened it.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.IOTNestDetailActivity;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.NestSettingActivity;
import com.britenia.beddi.lights.AppScreens;
import com.caltanix.sdk.NestAPI;
import com.caltanix.sdk.NestAuthActivity;
import com.caltanix.sdk.Structure;
import com.caltanix.sdk.Thermostat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nest: sign in from the services page, set the long press of button 1 to a
 * target temperature, the press sets the thermostat; signing out ends the session and turns the
 * Nest slot off.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonNestTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /** Allow on the Nest consent page. */
    static void allow(Activity caller) {
        // The consent screen opened by the caller's login click.
        NestAuthActivity auth = next(caller, NestAuthActivity.class);
        WebView page = (WebView) auth.findViewById(R.id.auth_webview);
        // The consent page is loaded from an HTML string, so the link is read from that string:
        // the first href whose value contains code=.
        Matcher allow = Pattern.compile("href=\"([^\"]*code=[^\"]*)\"").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(allow.find());
        // The link comes from an HTML attribute, so each &amp; is turned back into & before the
        // URL is passed to shouldOverrideUrlLoading, after which the auth screen is expected to be
        // finishing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Uri.parse(allow.group(1).replace("&amp;", "&")).toString());
        assertTrue(auth.isFinishing());
        returnResult(caller, auth);
        // Lets the caller handle the returned result before the sign-in state is checked.
        idle(100);
    }

    @Test
    public void signedInThermostatIsSetOnThePressAndSignOutTurnsTheSlotOff() {
        clock = BeddiAppHost.connect("Beddi");
        notificationSound();
        // NestAPI is given the application context before its instance is used to load the home
        // and the thermostat.
        NestAPI.setAndroidContext(RuntimeEnvironment.getApplication());
        // Thermostat th-1 belongs to structure home-1, so it is listed under that home when the
        // detail screen is filled.
        NestAPI.getInstance().putStructure(new Structure("home-1", "Home", "home"));
        NestAPI.getInstance().putThermostat(new Thermostat("th-1", "home-1", "Hall", "Hall (Home)", true, "heat", "F", 64));
        MainActivity main = open(MainActivity.class, null);
        main.showPage(5);
        idle(10);
        tap((ListView) main.findViewById(R.id.servicesListView), "Nest");
        NestSettingActivity nest = next(main, NestSettingActivity.class);
        nest.findViewById(R.id.loginBtn).performClick();
        allow(nest);
        assertTrue(SettingManager.getInstance().isNestLogin());

        IOTServicesActivity picker = picker(main, 1, R.string.long_press);
        tap(pickerList(picker), "Nest");
        IOTNestDetailActivity detail = next(picker, IOTNestDetailActivity.class);
        SeekBar seek = (SeekBar) detail.findViewById(R.id.temperatureSeek);
        seek.setProgress(100);
        // The seek bar's listener is called directly with fromUser true, so the detail screen
        // takes progress 100 as the user's choice.
        detail.onProgressChanged(seek, 100, true);
        detail.findViewById(R.id.saveBtn).performClick();
        returnResult(picker, detail);
        assertTrue(picker.isFinishing());
        // Key 1, action 3 is the long press; 120 is what the save stored for it.
        assertEquals(120, SettingManager.getInstance().getIOTFunction(1, 3));

        clock.pressKey(1, 3);
        // Progress 100 on the slider is expected to set th-1's target to 69 °F.
        BeddiAppHost.runUntil("the thermostat set", () -> com.britenia.beddi.NestManager.getInstance().getThermostat("th-1").getTargetTemperatureF() == 69);

        // Once signed in, the same login button signs out.
        nest.findViewById(R.id.loginBtn).performClick();
        idle(100);
        assertFalse(SettingManager.getInstance().isNestLogin());
        // Signing out resets key 1's long press to 0, so the press no longer reaches Nest.
        assertEquals(0, SettingManager.getInstance().getIOTFunction(1, 3));
    }
}
