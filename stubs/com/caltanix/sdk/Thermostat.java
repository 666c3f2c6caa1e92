/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): one
 * thermostat as the cloud last reported it. A change comes as a new object; the Celsius target
 * follows the Fahrenheit one, to the nearest half degree.
 */
package com.caltanix.sdk;

public class Thermostat {
    private final String deviceId;
    private final String structureId;
    private final String name;
    private final String nameLong;
    private final boolean online;
    private final String hvacMode;
    private final String temperatureScale;
    private final long targetTemperatureF;

    /** hvacMode: "heat", "cool", "heat-cool", "off"...; temperatureScale: "C" or "F". */
    public Thermostat(String deviceId, String structureId, String name, String nameLong, boolean online,
                      String hvacMode, String temperatureScale, long targetTemperatureF) {
        this.deviceId = deviceId;
        this.structureId = structureId;
        this.name = name;
        this.nameLong = nameLong;
        this.online = online;
        this.hvacMode = hvacMode;
        this.temperatureScale = temperatureScale;
        this.targetTemperatureF = targetTemperatureF;
    }

    Thermostat withTargetTemperatureF(long tempF) {
        return new Thermostat(deviceId, structureId, name, nameLong, online, hvacMode, temperatureScale, tempF);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStructureId() {
        return structureId;
    }

    public String getName() {
        return name;
    }

    public String getNameLong() {
        return nameLong;
    }

    public boolean isOnline() {
        return online;
    }

    public String getHvacMode() {
        return hvacMode;
    }

    public String getTemperatureScale() {
        return temperatureScale;
    }

    public long getTargetTemperatureF() {
        return targetTemperatureF;
    }

    public double getTargetTemperatureC() {
        return Math.round((targetTemperatureF - 32) * 5.0 / 9.0 * 2.0) / 2.0;
    }
}
