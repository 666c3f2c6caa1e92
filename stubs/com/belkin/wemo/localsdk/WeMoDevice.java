/*
 * Stand-in for the Belkin WeMo local SDK (proprietary, not served by any registry): a WeMo device
 * as a plain data object (SettingManager saves lists of them with Gson). The state is a
 * '|'-separated string whose first field is the on/off state ("1" on, "0" off).
 */
package com.belkin.wemo.localsdk;

public class WeMoDevice {
    private String udn;
    private String friendlyName;
    private String type;
    private String state;
    private boolean available;

    public WeMoDevice(String udn, String friendlyName, String type, String state, boolean available) {
        this.udn = udn;
        this.friendlyName = friendlyName;
        this.type = type;
        this.state = state;
        this.available = available;
    }

    public String getUDN() {
        return udn;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    void setState(String state) {
        this.state = state;
    }

    public boolean isAvailable() {
        return available;
    }
}
