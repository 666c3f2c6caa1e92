/*
 * Feeds raw device frames to the alarm clock and colour lamp extension managers and checks the
 * arguments their listeners receive. feed swaps a recording proxy into a manager's static listener
 * field, passes the frame to setCommand, then puts the old listener back. As a result each test
 * reads only its own calls.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device frames (after the header: group, code, data) read by the extension managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceFrameParsersTest {

    /**
     * Puts a recorder of the named listener method into the manager's static listener slot, feeds
     * the frame, puts the previous listener back and returns the arguments of each call.
     */
    private static List<Object[]> feed(Object manager, String slot, String method, int... frame) throws Exception {
        // The slot is a static field, so get and set below take null as the object.
        Field field = manager.getClass().getDeclaredField(slot);
        field.setAccessible(true);
        List<Object[]> calls = new ArrayList<>();
        // The proxy implements the slot's listener interface and returns null for every call;
        // calls to any other method are not recorded.
        Object recorder = Proxy.newProxyInstance(field.getType().getClassLoader(), new Class[]{field.getType()}, (proxy, m, args) -> {
            if (m.getName().equals(method)) {
                calls.add(args);
            }
            return null;
        });
        Object previous = field.get(null);
        field.set(null, recorder);
        try {
            // The cast to byte wraps values above 127, for example 255 becomes -1, so frames can
            // be written as unsigned values.
            byte[] bytes = new byte[frame.length];
            for (int n = 0; n < frame.length; n++) {
                bytes[n] = (byte) frame[n];
            }
            manager.getClass().getMethod("setCommand", byte[].class).invoke(manager, (Object) bytes);
        } finally {
            // Restoring in finally puts the previous listener back even when setCommand throws.
            field.set(null, previous);
        }
        return calls;
    }

    @Test
    public void noticeRepeatMaskGivesTheDaysOfTheWeek() throws Exception {
        // bits 0 (Sunday, day 7), 1 (Monday) and 5 (Friday)
        List<Object[]> calls = feed(BluetoothDeviceAlarmClockManager.getInstance(), "sAlarmClockAlarmGlobalChangeListener",
                "onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime", 4, 21, 1, 7, 30, 0b100011);
        assertEquals(1, calls.size());
        // The days come out in bit order and are the listener's fourth argument. Sunday at bit 0
        // gives 7 first, then 1 and 5.
        assertArrayEquals(new int[]{7, 1, 5}, (int[]) calls.get(0)[3]);
    }

    @Test
    public void noticeStateIsReadFromTheStateByte() throws Exception {
        List<Object[]> on = feed(BluetoothDeviceAlarmClockManager.getInstance(), "sAlarmClockAlarmGlobalChangeListener",
                "onBluetoothDeviceAlarmClockAlarmNoticeStateChanged", 4, 23, 3, 1);
        List<Object[]> off = feed(BluetoothDeviceAlarmClockManager.getInstance(), "sAlarmClockAlarmGlobalChangeListener",
                "onBluetoothDeviceAlarmClockAlarmNoticeStateChanged", 4, 23, 1, 2);
        // The two frames differ only in their data bytes. The listener's second argument must be
        // true for the first frame and false for the second.
        assertEquals(true, on.get(0)[1]);
        assertEquals(false, off.get(0)[1]);
    }

    @Test
    public void paletteColourInALongStatusFrameIsCalibrated() throws Exception {
        // on, effect 0, RGB 0/0/255 (palette colour 1), brightness 80, speed 5, second colour
        List<Object[]> calls = feed(BluetoothDeviceColorLampManager.getInstance(), "sOnBluetoothDeviceColorLampStatusChangedListener",
                "onBluetoothDeviceColorLampStatusChanged", 4, 2, 1, 0, 0, 0, 255, 80, 5, 0, 0, 0);
        // Arguments 3 to 6 are red, green, blue and light. The palette blue 255 is reported as
        // 220, while the brightness 80 passes through unchanged.
        assertEquals(Arrays.asList(0, 0, 220, 80),
                Arrays.asList(calls.get(0)[3], calls.get(0)[4], calls.get(0)[5], calls.get(0)[6]));
    }
}
