/*
 * Tests the JSONUtils path helpers. Dotted paths use numeric parts to index arrays, and typed
 * getters fall back to defaults on any missing or mismatched step. The tests also cover exPut,
 * which builds the objects a path needs, and a deep clone.
 */
package com.britenia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BeddiApplication is still out of the build
public class JSONUtilsTest {

    /**
     * list holds a plain number at index 0 and an object at index 1, so a path must pick the
     * element by its index.
     */
    private static final String WEATHER = "{\"main\":{\"temp_min\":12.5},"
            + "\"weather\":[{\"wIcon\":\"01d\"},{\"wIcon\":\"10n\"}],\"list\":[1,{\"dt\":1700000000}]}";

    @Test
    public void pathsStepThroughObjectsAndArrayIndexes() {
        JSONObject json = JSONUtils.parseJSON(WEATHER);
        // weather.1 is the second array element, and its wIcon is 10n.
        assertEquals("10n", JSONUtils.exGetString(json, "weather.1.wIcon"));
        assertEquals(12.5, JSONUtils.exGetDouble(json, "main.temp_min"), 0);
        assertEquals(1700000000L, JSONUtils.exGetLong(json, "list.1.dt"));
        assertEquals(2, JSONUtils.exGetList(json, "weather").size());
        // numbers read as text, as stored coordinates are
        assertEquals("12.5", JSONUtils.exGetString(json, "main.temp_min"));
    }

    @Test
    public void missingKeysIndexesAndObjectsGiveTheDefaults() {
        JSONObject json = JSONUtils.parseJSON(WEATHER);
        // Index 5 is past the end of the two-element array, and main.temp_min.x steps into a
        // number; both give the empty string rather than an exception.
        assertEquals("", JSONUtils.exGetString(json, "weather.5.wIcon"));
        assertEquals("", JSONUtils.exGetString(json, "main.temp_min.x"));
        assertEquals("", JSONUtils.exGetString(null, "a"));
        assertEquals(7, JSONUtils.exGetInt(json, "nothing", 7));
        // Without an explicit default the int getter gives 0; a non-numeric part on an array
        // counts as a missing step.
        assertEquals(0, JSONUtils.exGetInt(json, "weather.x"));
        assertFalse(JSONUtils.exGetBoolean(json, "nothing"));
        assertNull(JSONUtils.exGetJSON(json, "weather.0.wIcon"));
        assertTrue(JSONUtils.exGetList(json, "main").isEmpty());
        assertTrue(JSONUtils.jsonKeys(null).isEmpty());
        // The literal null and malformed text both parse to null, not to an empty object.
        assertNull(JSONUtils.parseJSON("null"));
        assertNull(JSONUtils.parseJSON("{broken"));
    }

    @Test
    public void exPutCreatesTheMissingObjectsOnThePath() {
        JSONObject setting = JSONUtils.createJSON("type", "nest");
        JSONUtils.exPut(setting, "thermostats.abc.tempC", 21.5);
        // The second put reuses the abc object made by the first, so tempC is still there.
        JSONUtils.exPut(setting, "thermostats.abc.mode", "heat");
        assertEquals(21.5, JSONUtils.exGetDouble(setting, "thermostats.abc.tempC"), 0);
        assertEquals("heat", JSONUtils.exGetString(setting, "thermostats.abc.mode"));
        JSONUtils.exPut(null, "a.b", 1); // ignored
    }

    @Test
    public void cloneIsDeepAndKeepsIntArrays() {
        int[] data = {5};
        JSONObject original = JSONUtils.createJSON("effect", 5, "_d", data, "inner", JSONUtils.createJSON("x", 1));
        JSONObject copy = JSONUtils.cloneJSON(original);
        // Changing the copy's nested object and its int array must leave the original's values 1
        // and 5, which shows that both are copied.
        JSONUtils.exPut(copy, "inner.x", 2);
        ((int[]) JSONUtils.exGet(copy, "_d"))[0] = 9;
        assertEquals(1, JSONUtils.exGetInt(original, "inner.x"));
        assertEquals(5, ((int[]) JSONUtils.exGet(original, "_d"))[0]);
        // Cloning null gives an empty object, not null.
        assertEquals(0, JSONUtils.cloneJSON(null).length());
    }
}
