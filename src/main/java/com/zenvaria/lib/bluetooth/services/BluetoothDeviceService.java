/*
 * Translates Bluetooth adapter broadcasts into BluetoothDeviceManager's own status constants and
 * forwards them to whatever status listener the manager holds at that moment. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it is active exactly as long as the
 * service runs.
 */
package com.zenvaria.lib.bluetooth.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

/**
 * Started by BluetoothDeviceManager.build() and stopped by release(). While it runs it passes the
 * on/off changes of the Bluetooth adapter to the status listener of BluetoothDeviceManager.
 */
public class BluetoothDeviceService extends Service {

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status;
            // A missing extra defaults to BluetoothAdapter.ERROR; like any other unmapped state,
            // it takes the default branch and returns without notifying anyone.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    status = BluetoothDeviceManager.BluetoothStatus.STATE_TURNING_ON;
                    break;
                case BluetoothAdapter.STATE_ON:
                    status = BluetoothDeviceManager.BluetoothStatus.STATE_TURNED_ON;
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    status = BluetoothDeviceManager.BluetoothStatus.STATE_TURNING_OFF;
                    break;
                case BluetoothAdapter.STATE_OFF:
                    status = BluetoothDeviceManager.BluetoothStatus.STATE_TURNED_OFF;
                    break;
                default:
                    return;
            }
            // The listener is looked up on every broadcast, not cached, so one set or cleared
            // after the service started is honoured; null means nobody is listening.
            BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener listener = BluetoothDeviceManager.getInstance(context).getOnBluetoothDeviceBluetoothStatusListener();
            if (listener != null) {
                listener.onBluetoothDeviceBluetoothStatusChanged(status);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBluetoothStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only through start and stop.
        return null;
    }
}
