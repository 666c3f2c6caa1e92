package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.IAuxManager;

/**
 * BluetoothDeviceAuxManager holds the line-in manager of the device, which BluetoothDeviceManager
 * hands it when the device enters line-in mode.
 */
public final class BluetoothDeviceAuxManager {

    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
    private static IAuxManager sIAuxManager;

    public static BluetoothDeviceAuxManager getInstance() {
        if (sBluetoothDeviceAuxManager == null) {
            sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
        }
        return sBluetoothDeviceAuxManager;
    }

    public void setIAuxManager(IAuxManager iAuxManager) {
        sIAuxManager = iAuxManager;
    }
}
