/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the factory of the SDK's own
 * SPP/BLE devices. The stand-in has none of its own: the virtual clock is reached through the
 * app's BeddiBluzDevice (BluetoothDeviceManager.ConnectionType.DEFAULT), so asking for another
 * kind fails with a message instead of returning null.
 */
package com.actions.ibluz.factory;

import android.content.Context;

public class BluzDeviceFactory {

    public static IBluzDevice getDevice(Context context, String type) {
        throw new UnsupportedOperationException("The ibluz stand-in has no " + type
                + " device; connect through BeddiBluzDevice (ConnectionType.DEFAULT)");
    }
}
