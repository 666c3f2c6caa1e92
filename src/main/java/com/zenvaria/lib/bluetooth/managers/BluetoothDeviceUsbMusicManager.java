package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.IMusicManager;

/**
 * BluetoothDeviceUsbMusicManager holds the music manager of the device's USB player,
 * which BluetoothDeviceManager hands it when the device enters that mode.
 */
public final class BluetoothDeviceUsbMusicManager {

    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
    private static IMusicManager sIMusicManager;

    public static BluetoothDeviceUsbMusicManager getInstance() {
        if (sBluetoothDeviceUsbMusicManager == null) {
            sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        }
        return sBluetoothDeviceUsbMusicManager;
    }

    public void setIMusicManager(IMusicManager iMusicManager) {
        sIMusicManager = iMusicManager;
    }
}
