/*
 * Tests Utils in two parts: values stored as text in the BEDDI shared preferences and parsed back
 * the way the settings read them, and the formatters behind displayed values.
 */
package com.britenia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BeddiApplication is still out of the build
public class UtilsTest {

    /**
     * Every value goes through Utils.toString first, so it is stored as text whatever its type.
     */
    private void save(String key, Object value) {
        Context context = RuntimeEnvironment.getApplication();
        Utils.saveSPValue(context, "BEDDI", key, Utils.toString(value));
    }

    /**
     * The default null lets a test tell a cleared key from a stored one.
     */
    private String read(String key) {
        return Utils.getSPValue(RuntimeEnvironment.getApplication(), "BEDDI", key, null);
    }

    @Test
    public void storedValuesReadBackAsTheSettingsExpect() {
        save("LightColor", 0xFFFF0000);
        assertEquals(0xFFFF0000, Utils.parseInt(read("LightColor"), 0));
        save("Expired", 1700000000123L);
        // The long is read back through parseDouble. 1700000000123 is below 2^53, so the double
        // holds it exactly and the cast restores it.
        assertEquals(1700000000123L, (long) Utils.parseDouble(read("Expired"), 0));
        save("Playlist", "x");
        save("Playlist", null); // a null value clears the key
        assertNull(read("Playlist"));
        assertNull(JSONUtils.parseJSON(read("Playlist")));
        // an int[] inside a stored JSON value is written as a JSON array
        save("IOTFUNC_DATA", JSONUtils.createJSON("_d", new int[] {255}));
        // The int[] under _d is written out as a JSON array, so it reads back as a JSONArray whose
        // first element is 255.
        assertEquals(255, JSONUtils.exGetArray(JSONUtils.parseJSON(read("IOTFUNC_DATA")), "_d").optInt(0));
        // The leading space makes the text fail to parse, so the default 5 comes back.
        assertEquals(5, Utils.parseInt(" x", 5));
    }

    @Test
    public void formatsWhatTheScreensShow() {
        assertEquals("25 min", Utils.formatMinutes(25));
        assertEquals("1 h", Utils.formatMinutes(60));
        // Whole hours show as h and leftover minutes as min; 60 leaves no minutes, so only 1 h
        // appears.
        assertEquals("1 h 30 min", Utils.formatMinutes(90));
        assertEquals("21", Utils.doubleToString(21.0));
        assertEquals("21.5", Utils.doubleToString(21.5));
        assertEquals("97.5", Utils.formatChannel(97500));
        // Each byte gives two upper-case hex digits read unsigned, so 1 becomes 01 and (byte) 0xFE
        // becomes FE.
        assertEquals("01FE0A", Utils.bytesToHexString(new byte[] {1, (byte) 0xFE, 10}));
        assertEquals("1,2", Utils.join(Arrays.asList(1, 2), ","));
        assertEquals(0, Utils.intListToArray(Arrays.<Integer>asList()).length);
    }
}
