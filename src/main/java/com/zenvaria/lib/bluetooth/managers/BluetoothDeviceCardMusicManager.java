package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.IMusicManager;

/**
 * BluetoothDeviceCardMusicManager holds the music manager of the device's card player,
 * which BluetoothDeviceManager hands it when the device enters that mode.
 */
public final class BluetoothDeviceCardMusicManager {

    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager = new BluetoothDeviceCardMusicManager();
    private static IMusicManager sIMusicManager;

    public static BluetoothDeviceCardMusicManager getInstance() {
        if (sBluetoothDeviceCardMusicManager == null) {
            sBluetoothDeviceCardMusicManager = new BluetoothDeviceCardMusicManager();
        }
        return sBluetoothDeviceCardMusicManager;
    }

    public void setIMusicManager(IMusicManager iMusicManager) {
        sIMusicManager = iMusicManager;
    }
}
