/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the devices
 * part of the stream, sent on each change.
 */
package com.caltanix.sdk;

import java.util.ArrayList;

public class DeviceUpdate {
    private final ArrayList<Thermostat> thermostats;

    DeviceUpdate(ArrayList<Thermostat> thermostats) {
        this.thermostats = thermostats;
    }

    public ArrayList<Thermostat> getThermostats() {
        return thermostats;
    }
}
