/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): everything
 * the stream holds, sent on each change.
 */
package com.caltanix.sdk;

import java.util.ArrayList;

public class GlobalUpdate {
    private final ArrayList<Thermostat> thermostats;
    private final ArrayList<Structure> structures;

    GlobalUpdate(ArrayList<Thermostat> thermostats, ArrayList<Structure> structures) {
        this.thermostats = thermostats;
        this.structures = structures;
    }

    public ArrayList<Thermostat> getThermostats() {
        return thermostats;
    }

    public ArrayList<Structure> getStructures() {
        return structures;
    }
}
