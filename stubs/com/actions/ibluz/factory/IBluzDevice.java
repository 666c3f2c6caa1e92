/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the Bluetooth device side of a
 * BluzManager (adapter, discovery, connection). BeddiBluzDevice implements it.
 * Connection-state codes passed to onConnectionStateChanged: 1 A2DP connected, 2 A2DP connecting,
 * 3 A2DP disconnected, 4 A2DP failure, 5 A2DP pairing, 11 SPP connected, 12 SPP connecting,
 * 13 SPP disconnected, 14 SPP failure.
 */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    boolean isEnabled();

    boolean enable();

    boolean disable();

    void startDiscovery();

    void retry(BluetoothDevice bluetoothDevice);

    void connect(BluetoothDevice bluetoothDevice);

    void disconnect(BluetoothDevice bluetoothDevice);

    BluetoothDevice getConnectedDevice();

    BluetoothDevice getConnectedA2dpDevice();

    void setOnConnectionListener(OnConnectionListener onConnectionListener);

    void setOnDiscoveryListener(OnDiscoveryListener onDiscoveryListener);

    void release();

    IBluzIO getIO();

    interface OnConnectionListener {
        void onConnected(BluetoothDevice bluetoothDevice);

        void onDisconnected(BluetoothDevice bluetoothDevice);
    }

    interface OnDiscoveryListener {
        void onConnectionStateChanged(BluetoothDevice bluetoothDevice, int state);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onFound(BluetoothDevice bluetoothDevice);
    }
}
