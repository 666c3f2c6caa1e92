/*
 * Gives every BeddiListener callback an empty body, so a listener can extend this class and
 * override only the events it handles. The callbacks cover device discovery and connection, the
 * readiness of the device, alarm and radio managers, mode, light, volume and alarm-clock settings,
 * alarm list loading, ringing and stopping, white noise, traffic, FM channel edits and firmware
 * (OTA) upgrade progress. No method keeps state or returns a value, so calling one in any order
 * has no effect.
 */
package com.britenia.beddi;

import android.bluetooth.BluetoothDevice;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

import java.util.List;

/**
 * Each method is a no-op, so an event a subclass does not override is silently ignored rather than
 * raising an error.
 */
public class BaseBeddiListener implements BeddiListener {
    @Override
    public void onBluetoothDeviceDiscoveryStarted() {

    }

    @Override
    public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {

    }

    @Override
    public void onBluetoothDeviceDiscoveryFinished() {

    }

    @Override
    public void willConnectDevice(BluetoothDevice device) {

    }

    @Override
    public void onConnectedDevice(BluetoothDevice device) {

    }

    @Override
    public void onConnectDeviceFailed(BluetoothDevice device) {

    }

    @Override
    public void onDisconnectedDevice(BluetoothDevice device) {

    }

    @Override
    public void onBluetoothDeviceManagerReady() {

    }

    @Override
    public void onBluetoothDeviceAlarmManagerReady() {

    }

    @Override
    public void onBluetoothDeviceRadioManagerReady() {

    }

    /**
     * The two mode-change overloads are separate methods with separate empty bodies; overriding
     * one does not handle calls made to the other.
     */
    @Override
    public void onBluetoothDeviceModeChanged(int mode) {

    }

    @Override
    public void onBluetoothDeviceModeChanged(int oldMode, int newMode) {

    }

    @Override
    public void onWhiteLightStatusChanged(boolean isOn) {

    }

    @Override
    public void onMoodLightStatusChanged(boolean isOn) {

    }

    @Override
    public void onBluetoothDeviceVolumeChanged(int volume, boolean isMute) {

    }

    @Override
    public void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(int channel) {

    }

    @Override
    public void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean enabled) {

    }

    @Override
    public void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean enabled) {

    }

    @Override
    public void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(int alarmNumber, int minutes) {

    }

    /**
     * Empty by default, so a subclass that needs the alarm list must override this; the base class
     * keeps no copy of it.
     */
    @Override
    public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarms) {

    }

    @Override
    public void onStartInitAlarms() {

    }

    @Override
    public void onEndInitAlarms() {

    }

    /**
     * Ring and stop events pass the alarm index with an extra code, both ignored here unless
     * overridden.
     */
    @Override
    public void onAlarmRing(int index, int source) {

    }

    @Override
    public void onAlarmStop(int index, int by) {

    }

    @Override
    public void onRestartApp() {

    }

    @Override
    public void onWhiteNoiseStatusChanged(int index, boolean isPlaying) {

    }

    @Override
    public void trafficSettingChanged() {

    }

    @Override
    public void onUpdateTraffic(int leaveMinutes, int duration) {

    }

    @Override
    public void onDeleteFmFrequencyChanged(int channel) {

    }

    @Override
    public void onAddFmFrequencyChanged(int channel) {

    }

    @Override
    public void onNewOTAVersion(String version) {

    }

    @Override
    public void onStartOTAUpgrade() {

    }

    /**
     * Progress arrives as an offset against a total; the base class drops it, so progress display
     * needs an override.
     */
    @Override
    public void onOTAUpgradeProgress(int offset, int total) {

    }

    @Override
    public void onOTAUpgradeCompleted() {

    }

    /**
     * Upgrade failures are ignored unless a subclass overrides this, so an unhandled error code
     * leaves no trace.
     */
    @Override
    public void onOTAUpgradeError(int error) {

    }
}
