/*
 * Wraps the library's alarm-clock manager so calls are dropped instead of reaching the device when
 * it is unusable. Nearly every method returns silently unless GlobalManager reports a connection
 * and a delegate has been set, then forwards its arguments unchanged. No method returns a value;
 * the getters only send a request, so any reply must come back through another path.
 * setFMDefaultChannel also drops channels of zero or less. getFirmwareVersion2 checks neither
 * condition and sends a raw command through the static command manager.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

public class BeddiBluetoothDeviceAlarmClockManager {
    /**
     * The delegate is null until setBluetoothDeviceAlarmClockManager is called, and every guarded
     * method is a no-op while it stays null.
     */
    private BluetoothDeviceAlarmClockManager bluetoothDeviceAlarmClockManager;
    /**
     * Setting null turns every guarded method back into a no-op; a later call can swap in a new
     * delegate.
     */
    public void setBluetoothDeviceAlarmClockManager(BluetoothDeviceAlarmClockManager _bluetoothDeviceAlarmClockManager) {
        bluetoothDeviceAlarmClockManager = _bluetoothDeviceAlarmClockManager;
    }

    /**
     * The connection is checked before the delegate, so both must hold on each call; nothing is
     * queued while disconnected.
     */
    public void getTimeType() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getTimeType();
    }
    public void setTimeType(int _type) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setTimeType(_type);
    }
    public void getAlarmStopLightState(int _alarmClockStopedType) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getAlarmStopLightState(_alarmClockStopedType);
    }
    public void getDeviceLightingState() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getDeviceLightingState();
    }
    public void getScreenBrightness() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getScreenBrightness();
    }
    public void setScreenBrightness(int _brightness) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setScreenBrightness(_brightness);
    }
    /**
     * BeddiAlarmManager calls this with either the wake-up light time or 255, and the value is
     * passed on unchanged.
     */
    public void setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(int alarmNumber, int minutes)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(alarmNumber, minutes);
    }
    public void setAlarmStopLightState(int alarmClockStopedType, boolean turnOnOff)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmStopLightState(alarmClockStopedType, turnOnOff);
    }
    /**
     * The key parameter array is forwarded as given; no length or null check is made here.
     */
    public void setIOTKeyCustomFunctionWithKeyNumber(int keyNumber, int keyAction, int keyFunction, int[] keyParas)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setIOTKeyCustomFunctionWithKeyNumber(keyNumber, keyAction, keyFunction, keyParas);
    }
    /**
     * Interval and level for sleep mode are sent by separate calls, and each is dropped on its own
     * if the device is disconnected.
     */
    public void setSleepModeTimeInterval(int timeInerval) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;

        bluetoothDeviceAlarmClockManager.setSleepModeTimeInterval(timeInerval);
    }
    public void setSleepModeTimeLevel(int timeLevel) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setSleepModeTimeLevel(timeLevel);
    }
    public void setSnoozeModeTimeInterval(int timeInerval) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setSnoozeModeTimeInterval(timeInerval);
    }
    public void setSnoozeModeTimeLevel(int timeLevel) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setSnoozeModeTimeLevel(timeLevel);
    }
    public void enableAlarmRightNowWithRingSourceType(int ringSourceType, int ringSourceIndex) {
        // Starts the alarm ring immediately with the given ring source
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.enableAlarmRightNowWithRingSourceType(ringSourceType, ringSourceIndex);
    }

    /**
     * Only requests the lamp lead status for one alarm; this wrapper neither waits for nor stores
     * a reply.
     */
    public void getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(int alarmNumber)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(alarmNumber);
    }
    /**
     * BeddiAlarmManager passes either the alarm's ring type or 101, for ring types of 100 and
     * above.
     */
    public void setAlarmWithCustomFunctionWithAlarmIndex(int alarmNumber, int ringSourceType)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmWithCustomFunctionWithAlarmIndex(alarmNumber, ringSourceType);
    }
    /**
     * The trailing varargs carry weekday positions; BeddiAlarmManager passes an array built from
     * the alarm's repeat flags.
     */
    public void setNoticeTimeAheadOfAlarmTime(int alarmNumber, int forwardHour, int forwardMinute, int... appBleAlarmType)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setNoticeTimeAheadOfAlarmTime(alarmNumber, forwardHour, forwardMinute, appBleAlarmType);
    }
    /**
     * A mode change is sent only while connected. Listeners then hear of mode changes through the
     * BeddiListener callbacks, not from this method.
     */
    public void setMode(int newMode)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setMode(newMode);
    }

    public void getMode()
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getMode();
    }
    /**
     * Bell, white light and RGB light flags travel in one command, so all three must be given even
     * when only one changes.
     */
    public void setDeviceLightingStateWithBell(boolean enableBell, boolean enableWhiteLight, boolean enableRGBLight)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setDeviceLightingStateWithBell(enableBell, enableWhiteLight, enableRGBLight);
    }
    public void getFMDefaultChannel()
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getFMDefaultChannel();
    }
    public void setFMDefaultChannel(int fmChannel)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        // Non-positive channels are dropped here, before the delegate is reached, unlike every
        // other setter.
        if (fmChannel <= 0) return;
        bluetoothDeviceAlarmClockManager.setFMDefaultChannel(fmChannel);
    }
    /**
     * The percent value is forwarded without range checking.
     */
    public void setAlarmVolume(int percent)
    {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmVolume(percent);
    }
    /**
     * Snooze time and ring turn-off time are both in minutes and forwarded unchecked.
     */
    public void setAlarmSnoozeTime(int minutes) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmSnoozeTime(minutes);
    }
    public void getAlarmSnoozeTime() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getAlarmSnoozeTime();
    }
    public void setAlarmRingTurnedOffTime(int minutes) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setAlarmRingTurnedOffTime(minutes);
    }
    public void getAlarmRingTurnedOffTime() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getAlarmRingTurnedOffTime();
    }
    /**
     * The brightness value is passed through as given; no clamping happens here.
     */
    public void setMaxBrightnessWhiteLampTurnedOn(int value) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setMaxBrightnessWhiteLampTurnedOn(value);
    }

    /**
     * Unlike the other methods, this runs even while disconnected or with no delegate set. It
     * builds a command with a one-element zero payload and hands it straight to the static sender.
     */
    public void getFirmwareVersion2() {
        int[] mData = new int[1];
        mData[0] = 0;
        byte[] mCommand = BluetoothDeviceCommandManager.build(0xff, 2, 1, mData);
        BluetoothDeviceCommandManager.send(mCommand);
    }
    public void getStateDST() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getStateDST();
    }
    public void getStateKeyLock() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getStateKeyLock();
    }
    /**
     * The light value is forwarded unchanged; getLightValue only requests the current value.
     */
    public void setLightValue(int value) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setLightValue(value);
    }
    public void getLightValue() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getLightValue();
    }
    /**
     * The flicker flag is forwarded as is; getColonState only sends a request and returns nothing.
     */
    public void setColonState(boolean isFlicker) {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.setColonState(isFlicker);
    }
    public void getColonState() {
        if (!GlobalManager.getInstance().isConnected()) return;
        if (bluetoothDeviceAlarmClockManager == null) return;
        bluetoothDeviceAlarmClockManager.getColonState();
    }
}
