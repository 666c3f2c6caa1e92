package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.IAlarmManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

/**
 * BluetoothDeviceAlarmManager wraps the alarm manager of the device: it stores and removes alarm
 * entries and stops or snoozes a ringing alarm. BluetoothDeviceManager hands it the IAlarmManager
 * in setOnBluetoothDeviceAlarmManagerReadyListener.
 */
public final class BluetoothDeviceAlarmManager {

    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
    private static IAlarmManager sIAlarmManager;

    public static BluetoothDeviceAlarmManager getInstance() {
        if (sBluetoothDeviceAlarmManager == null) {
            sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
        }
        return sBluetoothDeviceAlarmManager;
    }

    public void setIAlarmManager(IAlarmManager iAlarmManager) {
        sIAlarmManager = iAlarmManager;
    }

    /**
     * Stores the alarm under its index, replacing the one there.
     */
    public void set(BluetoothDeviceAlarmEntity alarmEntity) {
        if (sIAlarmManager != null && alarmEntity != null) {
            sIAlarmManager.set(BluetoothDeviceAlarmEntity.to(alarmEntity));
        }
    }

    public void remove(BluetoothDeviceAlarmEntity alarmEntity) {
        if (sIAlarmManager != null && alarmEntity != null) {
            sIAlarmManager.remove(BluetoothDeviceAlarmEntity.to(alarmEntity));
        }
    }

    /**
     * Stops the ringing alarm.
     */
    public void turnOff() {
        if (sIAlarmManager != null) {
            sIAlarmManager.off();
        }
    }

    /**
     * Snoozes the ringing alarm.
     */
    public void delay() {
        if (sIAlarmManager != null) {
            sIAlarmManager.snooze();
        }
    }
}
