/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the listeners
 * of the signed-in data stream and of the sign-in.
 */
package com.caltanix.sdk;

import java.util.ArrayList;

public interface NestListener {

    interface GlobalListener extends NestListener {
        void onUpdate(GlobalUpdate update);
    }

    interface DeviceListener extends NestListener {
        void onUpdate(DeviceUpdate update);
    }

    interface MetadataListener extends NestListener {
        void onUpdate(Metadata metadata);
    }

    interface StructureListener extends NestListener {
        void onUpdate(ArrayList<Structure> structures);
    }

    interface ThermostatListener extends NestListener {
        void onUpdate(ArrayList<Thermostat> thermostats);
    }

    interface AuthListener extends NestListener {
        void onAuthSuccess();

        void onAuthFailure(NestException exception);

        void onAuthRevoked();
    }
}
