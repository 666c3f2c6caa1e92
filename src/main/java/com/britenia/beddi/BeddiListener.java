/*
 * Callback contract for events about the clock device and the app: connection lifecycle,
 * discovery, readiness of the general, radio and alarm managers, changes to mode, volume, lights,
 * FM channels and white noise, alarm ringing and alarm list loading, OTA availability and upgrade
 * progress, and traffic rates.
 */
package com.britenia.beddi;

import android.bluetooth.BluetoothDevice;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

import java.util.List;

public interface BeddiListener {
    void willConnectDevice(BluetoothDevice device);
    void onConnectedDevice(BluetoothDevice device);
    void onConnectDeviceFailed(BluetoothDevice device);
    void onDisconnectedDevice(BluetoothDevice device);
    void onAlarmRing(int index, int ringType);
    void onAlarmStop(int index, int ringType);
    void onNewOTAVersion(String newVersion);
    void onBluetoothDeviceDiscoveryStarted();
    void onBluetoothDeviceDiscoveryFinished();
    void onBluetoothDeviceDiscoveryFound(BluetoothDevice device);
    void onBluetoothDeviceManagerReady();
    void onBluetoothDeviceRadioManagerReady();
    void onBluetoothDeviceAlarmManagerReady();
    void onBluetoothDeviceModeChanged(int mode);
    /**
     * An overload of the single-argument mode callback that also carries the mode in effect before
     * the change.
     */
    void onBluetoothDeviceModeChanged(int oldMode, int newMode);
    void onBluetoothDeviceVolumeChanged(int volume, boolean isStreamChanged);
    void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean status);
    void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean status);
    void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(int alarmWithWhiteLampOnAheadOfTime, int index);
    void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(int defaultFmFrequency);
    void onAddFmFrequencyChanged(int fmFrequency);
    void onDeleteFmFrequencyChanged(int fmFrequency);
    void onWhiteLightStatusChanged(boolean isOn);
    void onMoodLightStatusChanged(boolean isOn);
    void onWhiteNoiseStatusChanged(int whiteNoiseType, boolean isBluetoothDevice);
    void onStartInitAlarms();
    void onEndInitAlarms();
    /**
     * Same signature as BeddiBluzManager's listener, so one implementation can satisfy both.
     */
    void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarmEntities);

    //OTA
    void onRestartApp();
    void onStartOTAUpgrade();
    /**
     * Progress is reported as a count out of a total, not as a percentage.
     */
    void onOTAUpgradeProgress(int progress, int total);
    void onOTAUpgradeError(int code);
    void onOTAUpgradeCompleted();

    void onUpdateTraffic(int rxBps, int txBps);
    void trafficSettingChanged();
}
