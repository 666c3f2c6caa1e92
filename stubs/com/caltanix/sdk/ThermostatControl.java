/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the
 * thermostat commands of NestAPI (its field "thermostats").
 */
package com.caltanix.sdk;

public class ThermostatControl {
    private final NestAPI api;

    ThermostatControl(NestAPI api) {
        this.api = api;
    }

    /**
     * Sets the target temperature: the stream sends the changed thermostat, then the callback
     * hears onSuccess; or onFailure when not signed in, or the thermostat is unknown or offline.
     */
    public void setTargetTemperatureF(String deviceId, long tempF, Callback callback) {
        api.setTargetTemperatureF(deviceId, tempF, callback);
    }
}
