package com.britenia.standins.lifx;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LIFX cloud behind a LIFX account (not reachable here). It accepts only access
 * tokens issued for the account (issueToken, as the account's settings page does, or the one given
 * in the system property beddi.lifx.token), lists the account's light labels and scenes, and keeps
 * each light's power and colour (0xRRGGBB). A scene holds the power state of each of its lights;
 * activating it applies them.
 */
public class LifxCloud {

    public static class Light {
        public boolean on;
        public int color = 0xFFFFFF;
    }

    private static LifxCloud instance;
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, Light> lights = new LinkedHashMap<String, Light>();
    private final Map<String, Map<String, Boolean>> scenes = new LinkedHashMap<String, Map<String, Boolean>>();

    public static synchronized LifxCloud getInstance() {
        if (instance == null) {
            instance = new LifxCloud();
        }
        return instance;
    }

    private LifxCloud() {
        String given = System.getProperty("beddi.lifx.token");
        if (given != null && given.trim().length() > 0) {
            tokens.add(given.trim());
        }
        addLight("LIFX Bulb 1");
        addLight("LIFX Bulb 2");
        Map<String, Boolean> night = new LinkedHashMap<String, Boolean>();
        night.put("LIFX Bulb 1", true);
        night.put("LIFX Bulb 2", false);
        addScene("Night", night);
    }

    /** A new personal access token for the account: 64 hex digits. */
    public synchronized String issueToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        tokens.add(sb.toString());
        return sb.toString();
    }

    public synchronized boolean isValidToken(String token) {
        return token != null && tokens.contains(token);
    }

    public synchronized void addLight(String label) {
        if (!lights.containsKey(label)) {
            lights.put(label, new Light());
        }
    }

    public synchronized void addScene(String name, Map<String, Boolean> power) {
        scenes.put(name, new LinkedHashMap<String, Boolean>(power));
    }

    /** The account's light labels, or null when the token is refused. */
    public synchronized List<String> listLightLabels(String token) {
        return isValidToken(token) ? new ArrayList<String>(lights.keySet()) : null;
    }

    /** The account's scene names, or null when the token is refused. */
    public synchronized List<String> listSceneNames(String token) {
        return isValidToken(token) ? new ArrayList<String>(scenes.keySet()) : null;
    }

    /** A copy of the light's state, or null when there is no light with that label. */
    public synchronized Light getLight(String label) {
        Light light = lights.get(label);
        if (light == null) {
            return null;
        }
        Light copy = new Light();
        copy.on = light.on;
        copy.color = light.color;
        return copy;
    }

    /** Each command returns false when the token is refused or the light or scene is unknown. */
    public synchronized boolean setPower(String token, String label, boolean on) {
        Light light = lights.get(label);
        if (!isValidToken(token) || light == null) {
            return false;
        }
        light.on = on;
        return true;
    }

    public synchronized boolean togglePower(String token, String label) {
        Light light = lights.get(label);
        return light != null && setPower(token, label, !light.on);
    }

    /** Turns the light on in the colour. */
    public synchronized boolean setColor(String token, String label, int rgb) {
        Light light = lights.get(label);
        if (!isValidToken(token) || light == null) {
            return false;
        }
        light.on = true;
        light.color = rgb & 0xFFFFFF;
        return true;
    }

    public synchronized boolean activateScene(String token, String name) {
        Map<String, Boolean> scene = scenes.get(name);
        if (!isValidToken(token) || scene == null) {
            return false;
        }
        for (Map.Entry<String, Boolean> entry : scene.entrySet()) {
            Light light = lights.get(entry.getKey());
            if (light != null) {
                light.on = entry.getValue();
            }
        }
        return true;
    }
}
