package com.britenia.standins.hue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Philips Hue bridge on the home network (no bridge can be had here). It lists its
 * lights by name and keeps each light's state: on or off, colour (0xRRGGBB) and colour loop. The
 * bridge starts with the lamps it was set up with; addLight joins another one.
 */
public class HueBridge {

    public static class LightState {
        public boolean on;
        public int color = 0xFFFFFF;
        public boolean colorLoop;
    }

    private static HueBridge instance;
    private final Map<String, LightState> lights = new LinkedHashMap<String, LightState>();

    public static synchronized HueBridge getInstance() {
        if (instance == null) {
            instance = new HueBridge();
        }
        return instance;
    }

    private HueBridge() {
        for (int i = 1; i <= 3; i++) {
            addLight("Hue color lamp " + i);
        }
    }

    public synchronized void addLight(String name) {
        if (!lights.containsKey(name)) {
            lights.put(name, new LightState());
        }
    }

    public synchronized List<String> getLightNames() {
        return new ArrayList<String>(lights.keySet());
    }

    /** A copy of the light's state, or null when the bridge has no light of that name. */
    public synchronized LightState getState(String name) {
        LightState state = lights.get(name);
        if (state == null) {
            return null;
        }
        LightState copy = new LightState();
        copy.on = state.on;
        copy.color = state.color;
        copy.colorLoop = state.colorLoop;
        return copy;
    }

    /** Each command returns false when the bridge has no light of that name. */
    public synchronized boolean setOn(String name, boolean on) {
        LightState state = lights.get(name);
        if (state == null) {
            return false;
        }
        state.on = on;
        if (!on) {
            state.colorLoop = false;
        }
        return true;
    }

    public synchronized boolean toggle(String name) {
        LightState state = lights.get(name);
        return state != null && setOn(name, !state.on);
    }

    /** Turns the light on in the colour, ending any colour loop. */
    public synchronized boolean setColor(String name, int rgb) {
        LightState state = lights.get(name);
        if (state == null) {
            return false;
        }
        state.on = true;
        state.colorLoop = false;
        state.color = rgb & 0xFFFFFF;
        return true;
    }

    /** Starting a loop turns the light on. */
    public synchronized boolean setColorLoop(String name, boolean loop) {
        LightState state = lights.get(name);
        if (state == null) {
            return false;
        }
        state.colorLoop = loop;
        if (loop) {
            state.on = true;
        }
        return true;
    }
}
