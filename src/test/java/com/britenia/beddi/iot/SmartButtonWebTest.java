package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.IOThttprequestDetailActivity;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.IOTiftttDetailActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.standins.ifttt.IftttMaker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP request to the URL the user typed (a server of this test) and an IFTTT Maker
 * event (the IFTTT stand-in) are sent when the clock reports the press.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonWebTest {
    private VirtualClock clock;
    private HttpServer server;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
        if (server != null) server.stop(0);
        IftttMaker.stop();
    }

    @Test
    public void httpRequestGoesToTheTypedUrlWithTheChosenMethod() throws Exception {
        // The server's handler thread adds to this list while the test thread reads it, so a
        // copy-on-write list is used.
        final List<String> received = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free port, which getAddress reports when the URL is
        // built below; 5 is the connection backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 5);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A 204 with length -1 sends headers and no body, so the app's request completes at
            // once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        IOTServicesActivity picker = picker(main, 1, R.string.long_press);
        tap(pickerList(picker), main.getString(R.string.http_req));
        IOThttprequestDetailActivity detail = next(picker, IOThttprequestDetailActivity.class);
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/lamp?state=on";
        ((EditText) detail.findViewById(R.id.urlEdit)).setText(url);
        detail.findViewById(R.id.httpputbtn).performClick();
        detail.findViewById(R.id.saveBtn).performClick();
        returnResult(picker, detail);
        // The saved choice must be stored under button 1, press 3, the same pair that pressKey(1,
        // 3) presses below.
        assertEquals(190, SettingManager.getInstance().getIOTFunction(1, 3));

        clock.pressKey(1, 3);
        BeddiAppHost.runUntil("the request", () -> !received.isEmpty());
        // Exactly one request is expected: its method comes from the PUT button, and its path and
        // query come from the typed URL.
        assertEquals("[PUT /lamp?state=on]", received.toString());
    }

    @Test
    public void iftttEventIsSentWithTheMakerKey() throws Exception {
        // Started before the app connects so the event the press sends is recorded and can be read
        // back below.
        IftttMaker.start();
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = open(MainActivity.class, null);
        IOTServicesActivity picker = picker(main, 2, R.string.dbl_press);
        tap(pickerList(picker), "IFTTT Maker");
        IOTiftttDetailActivity detail = next(picker, IOTiftttDetailActivity.class);
        ((EditText) detail.findViewById(R.id.keyEdit)).setText("bYx-3kQ");
        ((EditText) detail.findViewById(R.id.eventEdit)).setText("bedtime");
        detail.findViewById(R.id.saveBtn).performClick();
        returnResult(picker, detail);
        // As in the HTTP test, the stored value for button 2, press 2 is checked before that key
        // is pressed.
        assertEquals(200, SettingManager.getInstance().getIOTFunction(2, 2));

        clock.pressKey(2, 2);
        BeddiAppHost.runUntil("the event", () -> !IftttMaker.getEvents().isEmpty());
        assertEquals("bedtime", IftttMaker.getEvents().get(0).name);
        assertEquals("bYx-3kQ", IftttMaker.getEvents().get(0).key);
    }
}
