/*
 * Two tests share servicesPage, which connects the clock, opens the main screen on page 5 and taps
 * one service. The LIFX test shows that a bad token leaves LIFX off while a token issued by
 * LifxCloud turns it on, stores that token and loads the account's scenes; it then sets key 2's
 * long press to the Night scene and checks that a press changes both bulbs. The WeMo test
 * registers a socket, enables WeMo and waits until the search stores it, sets key 3's double press
 * to switch that socket on, and checks the socket's state after a press.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.belkin.wemo.localsdk.WeMoDevice;
import com.belkin.wemo.localsdk.WeMoSDKContext;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.IOTLifxDetailActivity;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.IOTWemoDetailActivity;
import com.britenia.beddi.activities.LifxSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.WemoSettingActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.beddi.partialviews.wemoSettingView;
import com.britenia.standins.lifx.LifxCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LIFX and WeMo: link the service on the services page, choose the
 * press on its detail screen, and the clock's press reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonLifxWemoTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    private MainActivity servicesPage(String service) {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        main.showPage(5);
        idle(10);
        tap((ListView) main.findViewById(R.id.servicesListView), service);
        return main;
    }

    @Test
    public void lifxTokenLinksTheAccountAndThePressActivatesTheScene() {
        MainActivity main = servicesPage("Lifx");
        LifxSettingActivity lifx = next(main, LifxSettingActivity.class);
        ((EditText) lifx.findViewById(R.id.tokenEdit)).setText("not-a-token");
        // A made-up token must leave LIFX disabled; only the issued one below enables it.
        lifx.findViewById(R.id.connectBtn).performClick();
        assertFalse(SettingManager.getInstance().isLifxEnable());
        String token = LifxCloud.getInstance().issueToken();
        ((EditText) lifx.findViewById(R.id.tokenEdit)).setText(token);
        lifx.findViewById(R.id.connectBtn).performClick();
        assertTrue(SettingManager.getInstance().isLifxEnable());
        // The token that linked the account is kept in settings and used for later calls to the
        // service.
        assertEquals(token, SettingManager.getInstance().getLifxAccessToken());
        // Linking also fetches the account's scenes into the Lifxsceneslist setting; this account
        // has one scene, Night.
        assertEquals("[Night]", SettingManager.getHuelightarray(RuntimeEnvironment.getApplication(), "Lifxsceneslist").toString());

        IOTServicesActivity picker = picker(main, 2, R.string.long_press);
        tap(pickerList(picker), "Lifx");
        IOTLifxDetailActivity detail = next(picker, IOTLifxDetailActivity.class);
        // The scene button switches the detail screen to its scene list, which has to happen
        // before a scene can be tapped.
        detail.findViewById(R.id.lifxscenebtn).performClick();
        tap((ListView) detail.findViewById(R.id.lifxscenelist), "Night");
        detail.findViewById(R.id.saveBtn).performClick();
        returnResult(picker, detail);
        assertTrue(picker.isFinishing());
        // Key 2, action 3 is the long press chosen above; 133 is what the save stored for it.
        assertEquals(133, SettingManager.getInstance().getIOTFunction(2, 3));

        // Bulb 1 off and bulb 2 on before the press, so the Night scene is seen to change both:
        // the first comes on and the second goes off.
        LifxCloud.getInstance().setPower(token, "LIFX Bulb 1", false);
        LifxCloud.getInstance().setPower(token, "LIFX Bulb 2", true);
        clock.pressKey(2, 3);
        BeddiAppHost.runUntil("the Night scene", () -> LifxCloud.getInstance().getLight("LIFX Bulb 1").on);
        assertFalse(LifxCloud.getInstance().getLight("LIFX Bulb 2").on);
    }

    @Test
    public void wemoSearchFindsTheSocketAndThePressSwitchesItOn() {
        // Registered before connecting so that the app's search finds it; the same device is
        // looked up again by its UDN after the press.
        WeMoSDKContext.addDevice(new WeMoDevice("uuid:Socket-1_0-B1", "Bedroom lamp", "socket", "0|0", true));
        MainActivity main = servicesPage("Wemo");
        WemoSettingActivity wemo = next(main, WemoSettingActivity.class);
        wemo.findViewById(R.id.enableSwitch).performClick();
        assertTrue(SettingManager.getInstance().isWemoEnable());
        // Found devices are stored after the search runs, so the picker is opened only once
        // WEMO_DEVICES holds at least one.
        BeddiAppHost.runUntil("the socket found", () ->
                !SettingManager.getWemoListDevice(RuntimeEnvironment.getApplication(), wemoSettingView.WEMO_DEVICES).isEmpty());

        IOTServicesActivity picker = picker(main, 3, R.string.dbl_press);
        tap(pickerList(picker), "Wemo");
        IOTWemoDetailActivity detail = next(picker, IOTWemoDetailActivity.class);
        ListView devices = (ListView) detail.findViewById(R.id.wemoslist);
        // The detail screen fills its device list later as well, and tapping before a row exists
        // would find nothing.
        BeddiAppHost.runUntil("the socket listed", () -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
        tap(devices, "Bedroom lamp");
        detail.findViewById(R.id.wemoonbtn).performClick();
        detail.findViewById(R.id.saveBtn).performClick();
        returnResult(picker, detail);
        assertTrue(picker.isFinishing());
        // Key 3, action 2 is the double press chosen above; 141 is what the save stored for it.
        assertEquals(141, SettingManager.getInstance().getIOTFunction(3, 2));

        clock.pressKey(3, 2);
        // A new SDK context is used only to read the socket's state by its UDN after the press.
        WeMoSDKContext lan = new WeMoSDKContext(RuntimeEnvironment.getApplication());
        // The wait ends once the socket's state string starts with "1|", which is how this test
        // sees the socket switched on.
        BeddiAppHost.runUntil("the socket on", () -> lan.getWeMoDeviceByUDN("uuid:Socket-1_0-B1").getState().startsWith("1|"));
    }
}
