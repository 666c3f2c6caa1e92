/*
 * Bridges an app and a Bluetooth alarm-clock device in two directions: the get and set methods
 * build a command with BluetoothDeviceCommandManager.build (8, then 2 for a get or 3 for a set,
 * then a function code and any payload) and hand it to send, while setCommand feeds bytes coming
 * back from the device into parse. parse picks a handler from the first byte (group 0x02 or 0x04)
 * and the second byte, which carries the same function codes the outgoing commands use, for
 * example 26 (0x1A) for the bell and lamp state. Each handler checks the frame length, takes
 * fields out by position and calls one listener method. The listeners live in static fields
 * written through instance setters, so all instances share them, a later setter call replaces the
 * earlier listener, and a null listener means the matching frames go unreported. No method waits
 * for an answer: a get call only sends, and the reply arrives later through setCommand.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * The constructor is the implicit public one, so more instances can be made, but because every
 * listener field is static they all report to the same listeners.
 */
public class BluetoothDeviceAlarmClockManager {

    /**
     * 单例
     */
    private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();

    /**
     * Returns the instance created when the class is loaded; the null check makes a new one only
     * if the field is empty, and it is not synchronized.
     */
    public static BluetoothDeviceAlarmClockManager getInstance() {
        if (sBluetoothDeviceAlarmClockManager == null) {
            sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();
        }
        return sBluetoothDeviceAlarmClockManager;
    }

    /**
     * 音箱按钮状态变化监听
     */
    private static OnBluetoothDeviceAlarmClockKeyChangeListener sAlarmClockKeyChangeListener;

    /**
     * Stores the listener for key events: IOT key events (0x13), key function replies (function
     * 3), PLAY key presses (0x16) and PLAY long presses (0x18); passing null turns these callbacks
     * off.
     */
    public void setOnBluetoothDeviceAlarmClockKeyChangeListener(OnBluetoothDeviceAlarmClockKeyChangeListener onBluetoothDeviceAlarmClockIOTChangeListener) {
        sAlarmClockKeyChangeListener = onBluetoothDeviceAlarmClockIOTChangeListener;
    }

    /**
     * Max Brightness White 亮灯状态变化监听
     */
    private static OnAlarmClockStateTurnedOnChangeListener sOnAlarmClockStateTurnedOnChangeListener;

    /**
     * This one listener receives two kinds of frames: function 1 (maximum white lamp brightness)
     * and function 26 / 0x1A (bell, white lamp and colour lamp on flags).
     */
    public void setOnMaxBrightnessWhiteLampTurnedOnChangeListener(OnAlarmClockStateTurnedOnChangeListener onAlarmClockStateTurnedOnChangeListener) {
        sOnAlarmClockStateTurnedOnChangeListener = onAlarmClockStateTurnedOnChangeListener;
    }

    /**
     * 屏幕亮度变化监听
     */
    private static OnAlarmClockScreenBrightnessChangeListener sScreenBrightnessChangeListener;

    /**
     * Receives function 2 frames from either group; the brightness is the third byte of the frame.
     */
    public void setOnBluetoothDeviceAlarmClockScreenBrightnessChangeListener(OnAlarmClockScreenBrightnessChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sScreenBrightnessChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * 当前时间的类型监听
     */
    private static OnAlarmClockTimeTypeChangeListener sAlarmClockTimeTypeChangeListener;

    /**
     * Receives function 4 frames; the value is the raw third byte, with AlarmClockTimeType giving
     * 1 for 12-hour and 2 for 24-hour display.
     */
    public void setOnAlarmClockTimeTypeChangeListener(OnAlarmClockTimeTypeChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sAlarmClockTimeTypeChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * 闹钟Alarm设置监听
     */
    private static OnAlarmClockAlarmCustomFunctionChangeListener sAlarmClockAlarmCustomFunctionChangeListener;

    /**
     * Receives function 8 frames, which come in a four-byte form (index and custom function) and a
     * seven-byte form (index, two values and an on flag).
     */
    public void setOnAlarmClockAlarmCustomFunctionChangeListener(OnAlarmClockAlarmCustomFunctionChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sAlarmClockAlarmCustomFunctionChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * 每个Alarm对应着白灯提前打开的操作监听
     */
    private static OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener sAlarmWithWhiteLampOnAheadOfTimeChangeListener;

    /**
     * Receives function 9 frames carrying an alarm index and a minute count.
     */
    public void setOnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener(OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sAlarmWithWhiteLampOnAheadOfTimeChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * FM默认通道监听
     */
    private static OnAlarmClockFMDefaultChannelChangeListener sAlarmClockFMDefaultChannelChangeListener;

    /**
     * Receives function 11 frames, where four payload bytes are joined into one int channel value.
     */
    public void setOnAlarmClockFMDefaultChannelChangeListener(OnAlarmClockFMDefaultChannelChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sAlarmClockFMDefaultChannelChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * 闹钟相关模式监听
     */
    private static OnAlarmClockAlarmGlobalModeChangeListener sAlarmClockAlarmGlobalModeChangeListener;

    /**
     * Receives sleep mode (5), snooze mode (6), snooze time (7), Bluetooth connection mode (12)
     * and clock mode (13) frames.
     */
    public void setOnAlarmClockAlarmGlobalModeChangeListener(OnAlarmClockAlarmGlobalModeChangeListener onBluetoothDeviceAlarmClockScreenBrightnessChangeListener) {
        sAlarmClockAlarmGlobalModeChangeListener = onBluetoothDeviceAlarmClockScreenBrightnessChangeListener;
    }

    /**
     * 闹钟的全局状态改变监听
     */
    private static OnAlarmClockAlarmGlobalStateChangeListener sAlarmClockAlarmGlobalChangeListener;

    /**
     * Receives the largest set of frames: volume (14), ringing now (0x0F), mute time (16), ring
     * return mode (17), ringing (0x0A), stopped (0x12), notice frames (20, 0x14, 0x15, 0x17), stop
     * light state (25), key lock (27), time state (28), colon (29) and light value (30 / 0x1E).
     */
    public void setOnAlarmClockAlarmGlobalStateChangeListener(OnAlarmClockAlarmGlobalStateChangeListener onAlarmClockAlarmVolumeChangeListener) {
        sAlarmClockAlarmGlobalChangeListener = onAlarmClockAlarmVolumeChangeListener;
    }

    /********************接口类********************/
    /**
     * 发送获取时间格式的命令
     */
    public void getStateDST() {
        // Function 28; the device's answer is decoded by handleStateTimeCommand and reported
        // through onBluetoothDeviceAlarmClockTimeStateChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 28));
    }

    /**
     * 发送获取锁的状态命令
     */
    public void getStateKeyLock() {
        // Function 27; the answer goes through handleStateKeyLockCommand to
        // onBluetoothDeviceAlarmClockKeyLockStateChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 27));
    }

    /**
     * 设置灯的状态 自定义命令
     * @param isBell 是否开闹钟
     * @param isWhite 是否开亮灯
     * @param isColor 是否开彩灯
     */
    public void setDeviceLightingStateWithBell(boolean isBell, boolean isWhite, boolean isColor) {
        // Each flag is sent as 1 for true and 2 for false, so (true, false, true) gives the
        // payload 1, 2, 1; handleAlarmTurnOnCommand reads the reply back as true only for a byte
        // equal to 1.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 26, isBell ? 1 : 2, isWhite ? 1 : 2, isColor ? 1 : 2));
    }

    /**
     * 获取亮灯和彩灯的状态
     */
    public void getDeviceLightingState() {
        // Same function code 26 as the setter above, sent with no payload, so the device answers
        // with the current three flags.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 26));
    }

    /**
     * 发送获取WhiteLamp最亮亮灯亮灯状态的命令
     */
    public void getMaxBrightnessWhiteLampTurnedOn() {
        // Function 1 with no payload; the reply is passed to
        // onBluetoothDeviceAlarmClockMaxBrightnessWhiteLampTurnedOnChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 1));
    }

    /**
     * 设置WhiteLamp最亮亮灯
     */
    public void setMaxBrightnessWhiteLampTurnedOn(int brightness) {
        // The brightness goes out as the only payload element and is not range-checked here,
        // unlike setLightValue and the white-lamp advance time.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 1, new int[]{brightness}));
    }

    /**
     * 获取屏幕亮度
     */
    public void getScreenBrightness() {
        // Function 2 with no payload; the reply reaches the screen brightness listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 2));
    }

    /**
     * 设置屏幕亮度
     */
    public void setScreenBrightness(int brightness) {
        // Function 2 with the brightness as the single payload value; no range check is made
        // before sending.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 2, new int[]{brightness}));
    }

    /**
     * 获取系统时间的显示的时间类型
     */
    public void getTimeType() {
        // Function 4 with no payload; the reply reaches
        // onBluetoothDeviceAlarmClockTimeTypeChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 4));
    }

    /**
     * 设置系统时间显示类型
     */
    public void setTimeType(int timeType) {
        // Pass AlarmClockTimeType values here, 1 for 12-hour and 2 for 24-hour display.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 4, new int[]{timeType}));
    }

    /**
     * 获取睡眠模式下的不同等级的定时器
     */
    public void getSleepModeTimeLevel() {
        // Function 5 uses a sub-selector as its first payload value: 1 asks for the timer level
        // and 2 for the interval, matching the selector that handleSleepModeCommand reads from the
        // third byte of the reply.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 5, new int[]{1}));
    }

    /**
     * 设置睡眠模式下的不同等级的定时器
     */
    public void setSleepModeTimeLevel(int timeLevel) {
        // Payload is the selector 1 followed by the level, for example level 3 gives {1, 3};
        // AlarmClockSleepModeTimeLevel lists levels 0 to 4.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 5, new int[]{1, timeLevel}));
    }

    /**
     * 获取睡眠模式下的不同间隔的定时器
     */
    public void getSleepModeTimeInterval() {
        // Selector 2 of function 5 asks for the sleep timer interval instead of the level.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 5, new int[]{2}));
    }

    /**
     * 设置睡眠模式下定时器的间隔
     */
    public void setSleepModeTimeInterval(int timeInterval) {
        // Payload is {2, interval}; selector 2 tells the device the second value is an interval
        // and not a level.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 5, new int[]{2, timeInterval}));
    }

    /**
     * 获取小睡模式定时的时间等级
     */
    public void getSnoozeModeTimeLevel() {
        // Function 6 has the same selector layout as function 5: 1 for the level and 2 for the
        // interval, decoded by handleSnoozeModeCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 6, new int[]{1}));
    }

    /**
     * 设置小睡模式不同等级的闹钟时间
     */
    public void setSnoozeModeTimeLevel(int timeLevel) {
        // Payload is {1, level}; AlarmClockSnoozeModeTimeLevel lists levels 0 to 4.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 6, new int[]{1, timeLevel}));
    }

    /**
     * 获取小睡模式下的时间间隔
     */
    public void getSnoozeModeTimeInterval() {
        // Selector 2 of function 6 asks for the snooze interval.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 6, new int[]{2}));
    }

    /**
     * 设置小睡等待时间
     */
    public void setSnoozeModeTimeInterval(int timeInterval) {
        // Payload is {2, interval}, the interval form of function 6.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 6, new int[]{2, timeInterval}));
    }

    /**
     * 获取点击小睡按钮是默认的时间间隔
     */
    public void getAlarmSnoozeTime() {
        // Function 7 with no payload; the reply reaches
        // onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 7));
    }

    /**
     * 设置点击小睡按钮是默认的时间间隔
     */
    public void setAlarmSnoozeTime(int snoozeTime) {
        // Function 7 with the snooze time as its single payload value.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 7, new int[]{snoozeTime}));
    }

    /**
     * 获取闹钟停止时其他灯的显示的状态
     *
     * @param alarmClockStopedType - 闹钟停止的类型
     */
    public void getAlarmStopLightState(int alarmClockStopedType) {
        // Function 25 with the stop type as payload, for example AlarmClockStopedType.SNOOZE (1)
        // or STOP (2), so the device reports the light state for that type.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 25, new int[]{alarmClockStopedType}));
    }

    /**
     * 设置闹钟停止时其他灯的显示的状态
     */
    public void setAlarmStopLightState(int alarmClockStopedType, boolean ison) {
        /**
         * 08 03 19 00 01
         */
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 25, new int[]{alarmClockStopedType, ison ? 1 : 2}));
    }

    /**
     * 设置Alarm的相关提前时间
     *
     * @param alarmIndex - 闹钟1，闹钟2闹钟3
     * @param advanceHour - 提前的小时数
     * @param advanceMinute - 提前的分钟数
     * @param daysOfWeek - 重复响铃的星期
     */
    public void setNoticeTimeAheadOfAlarmTime(int alarmIndex, int advanceHour, int advanceMinute, int... daysOfWeek) {
        // The days are packed into one bitmask before sending, so days 1 and 3 become 2 + 8 = 10
        // and day 7 becomes bit 0, value 1.
        int alarmRepeat = getAlarmRepeat(daysOfWeek);
        // Function 20 payload order is index, hours, minutes, day mask; an empty daysOfWeek gives
        // a mask of 0.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 20, new int[]{alarmIndex, advanceHour, advanceMinute, alarmRepeat}));
    }

    /**
     * Function 23 with 1 after the alarm index turns the notice on; the off variant below sends 2
     * in the same place.
     */
    public void setTurnOnAlarmNotice(int alarmIndex) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 23, new int[]{alarmIndex, 1}));
    }

    /**
     * Same function 23 frame as the on variant, with 2 as the state value.
     */
    public void setTurnOffAlarmNotice(int alarmIndex) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 23, new int[]{alarmIndex, 2}));
    }

    /**
     * 获取Alarm差多长时间进行响铃通知的相关参数
     *
     * @param alarmIndex - 闹钟1，闹钟2闹钟3
     */
    public void getNoticeTimeAheadOfAlarmTime(int alarmIndex) {
        // Function 20 with only the alarm index asks for that alarm's advance settings, which the
        // setter above writes with function 20 as well.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 20, new int[]{alarmIndex}));
    }

    /**
     * 将周循环的时间进行转化
     */
    private int getAlarmRepeat(int[] times) {
        // The mask starts at 0 and each day adds its bit, so duplicate days are added twice: days
        // 1, 1 give 4, the same mask as day 2.
        int tempWeek = 0;
        for (int i : times) {
            // Days other than 7 use bit i; a negative day adds a fraction below 1 that the int
            // cast drops.
            if (i != 7) {
                tempWeek = (int) (Math.pow(2, i) + tempWeek);
            } else {
                // For day 7, 7 - i is 0, so it adds 2^0 = 1; getSendAlarmRepeats turns bit 0 back
                // into 7, so days 7 and 1 give 1 + 2 = 3 and decode back to [7, 1].
                tempWeek = (int) (Math.pow(2, 7 - i) + tempWeek);
            }
        }
        // Math.pow works in doubles, and each addition is cast back to int, so the mask stays
        // exact for small day numbers.
        return tempWeek;
    }

    /**
     * 获取Alarm闹钟的响铃模式
     */
    public void getAlarmRingReturnMode() {
        // Function 17 with no payload; the reply is decoded by handleRingReTurnCommand by mode.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 17));
    }

    /**
     * 设置闹钟的响铃相关信息
     * @param ringMode - 响铃来源的类型
     * @param ringIndex - 对应响铃来源的参数
     */
    public void setAlarmRingReturnMode(int ringMode, int ringIndex) {
        // Only modes 1 and 2 are sent; any other mode sends nothing and, unlike
        // enableAlarmRightNowWithRingSourceType, logs nothing.
        switch (ringMode) {
            case 1:
                // Mode 1 sends the index as a byte array from convertIntToByteArray, matching the
                // four bytes handleRingReTurnCommand joins back into an int for mode 1.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 17, ringMode, BluetoothDeviceCommandUtils.convertIntToByteArray(ringIndex)));
                break;
            case 2:
                // Mode 2 sends the index as one plain payload value, and the reply for mode 2
                // carries it in a single byte.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 17, new int[]{ringMode, ringIndex}));
                break;
        }
    }

    /**
     * 获取Alarm闹钟的响铃进行静音的相关设置
     */
    public void getAlarmRingTurnedOffTime() {
        // Function 16 with no payload; the reply reaches
        // onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 16));
    }

    /**
     * 设置闹钟的响铃进行静音的相关设置
     */
    public void setAlarmRingTurnedOffTime(int time) {
        // Function 16 with the mute time as its single payload value.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 16, new int[]{time}));
    }

    /**
     * 设置闹钟立即进行响铃的命令
     *
     * @param ringSourceType 响铃来源的类型，见BluetoothDeviceAlarmRingSourceType
     * @param ringSourceId 对应响铃来源的参数
     */
    public void enableAlarmRightNowWithRingSourceType(int ringSourceType, int ringSourceId) {
        // Function 15 payload depends on the source type: NORMAL sends only the type, FM adds the
        // id as a byte array, RING adds it as one value; other types are logged and not sent.
        switch (ringSourceType) {
            case BluetoothDeviceAlarmRingSourceType.NORMAL:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 15, new int[]{ringSourceType}));
                break;
            case BluetoothDeviceAlarmRingSourceType.FM:
                // The FM id is split into bytes, mirroring the 0x0F decoding in parse, which joins
                // four bytes after the type byte into the id.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 15, ringSourceType, BluetoothDeviceCommandUtils.convertIntToByteArray(ringSourceId)));
                break;
            case BluetoothDeviceAlarmRingSourceType.RING:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 15, new int[]{ringSourceType, ringSourceId}));
                break;
            default:
                // Logs through showInValidLog and sends nothing for a type other than 0, 1 or 2.
                showInValidLog();
                break;
        }
    }

    /**
     * 获取闹钟的音量
     */
    public void getAlarmVolume() {
        // Function 14 with no payload; the reply reaches
        // onBluetoothDeviceAlarmClockAlarmVolumeChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 14));
    }

    /**
     * 设置闹钟响铃的音量大小
     * @param volume - 音量的值
     */
    public void setAlarmVolume(int volume) {
        // Function 14 with the volume as its only payload value; no range check is made here.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 14, new int[]{volume}));
    }

    /**
     * 获取闹钟的模式
     */
    public void getMode() {
        // Function 13 with no payload; the reply reaches onBluetoothDeviceAlarmClockModeChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 13));
    }

    /**
     * 设置闹钟的模式
     */
    public void setMode(int mode) {
        // Pass AlarmClockModeType values, 1 for enhancement and 2 for standard.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 13, new int[]{mode}));
    }

    /**
     * 闹钟的相关蓝牙模式
     */
    public void getBluetoothConnectionMode() {
        // Function 12 with no payload; the reply reaches
        // onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 12));
    }

    /**
     * 设置闹钟的相关蓝牙模式
     */
    public void setBluetoothConnectionMode(int mode) {
        // Pass AlarmClockBluetoothConnectionMode values, 1 for automatic and 2 for manual.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 12, new int[]{mode}));
    }

    /**
     * 设置FM的默认通道
     */
    public void setFMDefaultChannel(int FMChannel) {
        /**
         * 08 03 0B FF FF BD D8
         */
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 11, BluetoothDeviceCommandUtils.convertIntToByteArray(FMChannel)));
    }

    /**
     * 获取FM的默认通道
     */
    public void getFMDefaultChannel() {
        // Function 11 with no payload; the reply is a six-byte frame decoded by
        // handleFMDefaultChannelCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 11));
    }

    /**
     * 获取当前的Alarm定制的命令的类型
     *
     * @param alarmIndex - 铃的标示下表
     */
    public void getAlarmWithCustomFunctionStatusWithAlarmIndex(int alarmIndex) {
        // Function 8 with the alarm index as its only payload value asks for that alarm's custom
        // function.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 8, new int[]{alarmIndex}));
    }

    /**
     * 设置Alarm的定制模式
     *
     * @param alarmIndex - 铃的标示下表
     * @param customFunction - 定制的命令的表示
     */
    public void setAlarmWithCustomFunctionWithAlarmIndex(int alarmIndex, int customFunction) {
        // Function 8 payload is index then function value; the same code with a four-byte reply
        // reports the pair back.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 8, new int[]{alarmIndex, customFunction}));
    }

    /**
     * 获取对应心的Alarm的白灯提前打开的时间的相关信息
     */
    public void getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(int alarmIndex) {
        // Function 9 with the alarm index asks for the minutes that white lamp turns on ahead of
        // that alarm.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 9, new int[]{alarmIndex}));
    }

    /**
     * 设置当前Alarm的白灯提前打开的时间
     */
    public void setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(int alarmIndex, int advanceTime) {
        // The advance time must fit in one unsigned byte, 0 to 255; 300 or -1 is logged and
        // nothing is sent.
        if (advanceTime > 255 || advanceTime < 0) {
            showInValidLog();
        } else {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 9, new int[]{alarmIndex, advanceTime}));
        }
    }

    /**
     * 获取对应键盘编号的IOT按钮的状态
     */
    public void getIOTKeyCustomFucntion(int IOTKeyNumber, int IOTKeyEvent) {
        // Function 3 payload is key number then key event; the reply is decoded by
        // handleIOTCustomCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 3, new int[]{IOTKeyNumber, IOTKeyEvent}));
    }

    /**
     * 设置对应键盘编号的IOT按钮和响应事件的功能
     *
     * @param IOTKeyNumber - 按键编号
     * @param IOTKeyEvent - 按键事件
     * @param functionType - 具体的不同的功能
     * @param keyFuntionSpecification - 功能的附加参数
     */
    public void setIOTKeyCustomFunctionWithKeyNumber(int IOTKeyNumber, int IOTKeyEvent, int functionType, int[] keyFuntionSpecification) {
        // keyFuntionSpecification must not be null, since its length is read on both branches.
        byte[] keyFuntionSpecificationWithBYte = null;
        // FM功能时第一个参数按四个字节发送
        if (functionType == AlarmClockIOTKeyFunction.BluetoothDeviceAlarmClockIOTKeyFunctionFM && keyFuntionSpecification.length != 0) {
            // For the FM function (0x08) with at least one value, only the first value is sent, as
            // four bytes; any further values are dropped.
            keyFuntionSpecificationWithBYte = BluetoothDeviceCommandUtils.convertIntToFourByteArray(keyFuntionSpecification[0]);
        } else {
            // Every other function, and FM with an empty array, sends one byte per value, so an
            // empty array adds no payload bytes.
            keyFuntionSpecificationWithBYte = new byte[keyFuntionSpecification.length];
            for (int keySum = 0; keySum < keyFuntionSpecificationWithBYte.length; keySum++) {
                // The byte cast keeps only the low eight bits, so 300 is sent as 44 and 255 as the
                // byte 0xFF.
                keyFuntionSpecificationWithBYte[keySum] = (byte) keyFuntionSpecification[keySum];
            }
        }
        // Key number, event and function go as separate values ahead of the payload bytes, the
        // same order handleIOTCustomCommand reads from the third, fourth and fifth bytes.
        byte[] tempCommands = BluetoothDeviceCommandManager.build(8, 3, 3, IOTKeyNumber, IOTKeyEvent, functionType, keyFuntionSpecificationWithBYte);
        BluetoothDeviceCommandManager.send(tempCommands);
    }

    /********************设置command的方法的调用Inteface********************/

    public void setCommand(byte[] commands) {
        // Entry point for bytes received from the device; the decoded values reach the listeners,
        // and nothing is returned.
        parse(commands);
    }

    private void parse(byte[] commands) {
        // Both a selector and a function code are needed, so null or shorter input is logged by
        // hasLength and dropped.
        if (!hasLength(commands, 2)) {
            return;
        }
        // commands[0] picks the group; only 0x02 and 0x04 are handled and any other first byte is
        // ignored without a log.
        switch (commands[0]) {
            // The 0x02 group handles the setting codes; event codes such as 0x0A, 0x0F, 0x12,
            // 0x13, 0x16 and 0x18 are handled only in the 0x04 group.
            case 0x02: { //0x02的command列表
                switch (commands[1]) { //要执行的相关命令的列表
                    case 0x02: {  //屏幕亮度的设置
                        handleScreenBrightCommand(commands);
                    }
                    break;
                    case 0x01: { //最大Wihte灯的设置的Command
                        handleMaxLightCommand(commands);
                    }
                    break;
                    // 0x1E is 30, the code setLightValue and getLightValue send.
                    case 0x1E: //灯泡的值变化命令
                        handleLightValueCommand(commands);
                        break;
                    case 0x03: //对于IOT的自定义的命令
                        handleIOTCustomCommand(commands);
                        break;
                    case 0x04: //对于系统时间值的设置
                        handleTimeTypeCommand(commands);
                        break;
                    case 0x05: //对于睡眠模式的设置
                        handleSleepModeCommand(commands);
                        break;
                    case 0x08: //对于单个Alarm的时候的设置的时候设置的命令的类型的总类型
                        handleAlarmCustomCommand(commands);
                        break;
                    case 0x09: //对于每一个Alarm和白灯提前打开时间的关联的设置
                        handleAlarmWithWhiteLampCommand(commands);
                        break;
                    case 0x06: //对于小睡模式的设置
                        handleSnoozeModeCommand(commands);
                        break;
                    case 0x07: //点击小睡键时Snooze键的响应时间
                        handleAlarmSnoozeTimeCommand(commands);
                        break;
                    // Decimal cases 11 to 29 are the same function codes the build calls above
                    // use, written in decimal instead of hex.
                    case 11: //FM默认通道的设置
                        handleFMDefaultChannelCommand(commands);
                        break;
                    case 12: // 闹钟相关的蓝牙连接模式的设置
                        handleBluetoothConnectionCommand(commands);
                        break;
                    case 13: // 睡眠模式的设置(增强睡眠模式还是标准睡眠模式)
                        handleAlarmClockModeCommand(commands);
                        break;
                    case 14: // 闹钟相关的音量的设置
                        handleAlarmVolumeCommand(commands);
                        break;
                    case 16: //响铃的静音时间的设置
                        handleRingTurnedOffTimeCommand(commands);
                        break;
                    case 17: //设置当前Alarm铃的返回模式,是返回一句铃还是返回一段音乐
                        handleRingReTurnCommand(commands);
                        break;
                    case 20: //闹钟响铃相关的设置
                    {
                        // This eight-byte function 20 layout differs from the seven-byte one the
                        // 0x04 group handles: the third and fourth bytes are two on flags (1 means
                        // true), then hours, minutes, a week value and the day mask.
                        if (commands.length == 8) {
                            if (sAlarmClockAlarmGlobalChangeListener != null) {
                                // Uses the six-argument overload; the last byte is turned from a
                                // bit mask back into day numbers, bit 0 becoming 7.
                                sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(commands[2] == 0x01, commands[3] == 0x01, commands[4], commands[5], commands[6], getSendAlarmRepeats(commands[7]));
                            }
                        } else {
                            // Any length other than 8 is logged and no callback fires.
                            showInValidLog();
                        }
                    }
                    break;
                    case 25: //设置铃响的时候对应的其他灯的状态的设置
                        handleAlarmStopLightStateCommand(commands);
                        break;
                    case 26:  //亮灯状态的开闭的关联的设置
                        handleAlarmTurnOnCommand(commands);
                        break;
                    case 27: //是否给予锁的状态的设置
                        handleStateKeyLockCommand(commands);
                        break;
                    case 28: //是否需要进行时间格式的切换
                        handleStateTimeCommand(commands);
                        break;
                    case 29: //将冒号的闪烁的状态进行修改
                        handleColonStateCommand(commands);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 0x04: { //0x04的一些命令列表
                switch (commands[1]) { //要执行的相关命令的列表
                    case 0x02: {  //屏幕亮度的设置
                        handleScreenBrightCommand(commands);
                    }
                    break;
                    case 0x01: { //最大Wihte灯的设置的Command
                        handleMaxLightCommand(commands);
                    }
                    break;
                    case 0x1E: //灯泡的值变化命令
                        handleLightValueCommand(commands);
                        break;
                    case 0x03: //对于IOT的自定义的命令
                        handleIOTCustomCommand(commands);
                        break;
                    case 0x04: //对于系统时间值的设置
                        handleTimeTypeCommand(commands);
                        break;
                    case 0x05: //对于睡眠模式的设置
                        handleSleepModeCommand(commands);
                        break;
                    case 0x08: //对于单个Alarm的时候的设置的时候设置的命令的类型的总类型
                        handleAlarmCustomCommand(commands);
                        break;
                    case 0x09: //对于每一个Alarm和白灯提前打开时间的关联的设置
                        handleAlarmWithWhiteLampCommand(commands);
                        break;
                    case 0x0A: //当前Alarm铃的响铃状况
                        handleAlarmCustomRingingCommand(commands);
                        break;
                    case 0x06: //对于小睡模式的设置
                        handleSnoozeModeCommand(commands);
                        break;
                    case 0x07: //点击小睡键时Snooze键的响应时间
                        handleAlarmSnoozeTimeCommand(commands);
                        break;
                    case 11: //FM默认通道的设置
                        handleFMDefaultChannelCommand(commands);
                        break;
                    case 12: // 闹钟相关的蓝牙连接模式的设置
                        handleBluetoothConnectionCommand(commands);
                        break;
                    case 13: // 睡眠模式的设置(增强睡眠模式还是标准睡眠模式)
                        handleAlarmClockModeCommand(commands);
                        break;
                    case 14: // 闹钟相关的音量的设置
                        handleAlarmVolumeCommand(commands);
                        break;
                    case 0x0F: //闹钟立即响铃的状态,按响铃来源的类型区分
                    {
                        // 0x0F reports an alarm ringing now; the third byte is the source type,
                        // matching BluetoothDeviceAlarmRingSourceType, and unknown types are
                        // ignored.
                        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 3)) {
                            switch (commands[2]) {
                                case 0x00:
                                    // NORMAL carries no id, so 0 is passed as the source info.
                                    sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(commands[2], 0);
                                    break;
                                case 0x01: {
                                    // The FM form needs seven bytes: group, code, type and four id
                                    // bytes; a shorter frame is logged by hasLength and not
                                    // reported.
                                    if (hasLength(commands, 7)) {
                                        byte[] tempFlag = new byte[4];
                                        tempFlag[0] = commands[3];
                                        tempFlag[1] = commands[4];
                                        tempFlag[2] = commands[5];
                                        tempFlag[3] = commands[6];
                                        // The four id bytes, in received order, are joined by
                                        // convertByteArrayToInt into one int.
                                        int timeFlag = BluetoothDeviceCommandUtils.convertByteArrayToInt(tempFlag);
                                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(commands[2], timeFlag);
                                    }
                                }
                                break;
                                case 0x02:
                                    // The RING form needs four bytes and passes the single id
                                    // byte, widened to a signed int.
                                    if (hasLength(commands, 4)) {
                                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(commands[2], commands[3]);
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                    case 0x10: //响铃的静音时间的设置
                        handleRingTurnedOffTimeCommand(commands);
                        break;
                    case 0x11: //设置当前Alarm铃的返回模式,是返回一句铃还是返回一段音乐
                        handleRingReTurnCommand(commands);
                        break;
                    case 0x12: //闹钟铃停止
                    {
                        // 0x12 reports an alarm stop: the third byte is the stop source and the
                        // fourth the ring number.
                        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 4)) {
                            sAlarmClockAlarmGlobalChangeListener.onBluetoothDevicealarmClockAlarmStoped(commands[2], commands[3]);
                        }
                    }
                    break;
                    // 0x14 (20) and 0x15 (21) share a handler that looks at the second byte again
                    // to pick the layout.
                    case 0x15:
                    case 0x14: //闹钟响铃相关的设置
                        handleAlarmNoticeReTurnCommand(commands);
                        break;
                    case 0x13:
                    {
                        // The key event frame must be exactly four bytes, key number then event;
                        // other lengths are logged.
                        if (commands.length == 4) {
                            if (sAlarmClockKeyChangeListener != null) {
                                sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyEventChanged(commands[2], commands[3]);
                            }
                        } else {
                            showInValidLog();
                        }
                    }
                    break;
                    // 0x17 (23) goes to the same notice handler, which decodes it as a state
                    // change.
                    case 0x17:
                        handleAlarmNoticeReTurnCommand(commands);
                        break;
                    case 0x18:
                    {
                        // The third byte equal to 1 means a long press; any other value reports
                        // false.
                        if (sAlarmClockKeyChangeListener != null && hasLength(commands, 3)) {
                            sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockKeyPlayLongPressed(commands[2] == 0x01);
                        }
                    }
                    break;
                    case 0x19: //闹钟铃停止的时候其他灯的状态
                        handleAlarmStopLightStateCommand(commands);
                        break;
                    // The PLAY key frame carries no payload, so no length beyond the two bytes
                    // checked at the top is needed.
                    case 0x16:
                    {
                        if (sAlarmClockKeyChangeListener != null) {
                            sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockPLAYKeyEventChanged();
                        }
                    }
                    break;
                    case 0x1A:  //亮灯状态的开闭的关联的设置
                        handleAlarmTurnOnCommand(commands);
                        break;
                    case 0x1B: //是否给予锁的状态的设置
                        handleStateKeyLockCommand(commands);
                        break;
                    case 0x1C: //是否需要进行时间格式的切换
                        handleStateTimeCommand(commands);
                        break;
                    case 0x1D: //将冒号的闪烁的状态进行修改
                        handleColonStateCommand(commands);
                        break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    /**
     * AlarmTurn的状态的一些信号的操作动作
     */
    private void handleAlarmTurnOnCommand(byte[] commands) {
        // Two lengths are accepted: with five bytes the flags are at positions 2 to 4, with six
        // bytes one extra byte after the code is skipped and they are at 3 to 5; other lengths are
        // logged through Log.e.
        if (sOnAlarmClockStateTurnedOnChangeListener != null) {
            switch (commands.length) {
                case 5:
                    // Each flag is true only for the byte 1, so the 2 that
                    // setDeviceLightingStateWithBell sends for off reads back as false.
                    sOnAlarmClockStateTurnedOnChangeListener.onBluetoothDeviceAlarmClockStateBellWhiteColorTurnedOnChanged(commands[2] == 0x01, commands[3] == 0x01, commands[4] == 0x01);
                    break;
                case 6:
                    sOnAlarmClockStateTurnedOnChangeListener.onBluetoothDeviceAlarmClockStateBellWhiteColorTurnedOnChanged(commands[3] == 0x01, commands[4] == 0x01, commands[5] == 0x01);
                    break;
                default:
                    Log.e("BluetoothDeviceAlarmClockManager", "commands is error!");
                    break;
            }
        }
    }

    /**
     * 获取其他灯的状态
     */
    private void handleAlarmStopLightStateCommand(byte[] commands) {
        // Same two-length scheme as handleAlarmTurnOnCommand: with four bytes the type and flag
        // are at positions 2 and 3, with five bytes they move one place to 3 and 4.
        if (sAlarmClockAlarmGlobalChangeListener != null) {
            switch (commands.length) {
                case 4:
                    sAlarmClockAlarmGlobalChangeListener.onBluetoothDevicealarmClockAlarmStopedLightStateChanged(commands[2], commands[3] == 0x01);
                    break;
                case 5:
                    sAlarmClockAlarmGlobalChangeListener.onBluetoothDevicealarmClockAlarmStopedLightStateChanged(commands[3], commands[4] == 0x01);
                    break;
                default:
                    Log.e("BluetoothDeviceAlarmClockManager", "commands is error!");
                    break;
            }
        }
    }

    /**
     * WhiteLamp最亮亮灯的设置
     */
    private void handleMaxLightCommand(byte[] commands) {
        // The byte is widened to a signed int, so a brightness byte of 0xC8 (200) reaches the
        // listener as -56; the same holds for every handler that passes a raw byte.
        if (sOnAlarmClockStateTurnedOnChangeListener != null && hasLength(commands, 3)) {
            sOnAlarmClockStateTurnedOnChangeListener.onBluetoothDeviceAlarmClockMaxBrightnessWhiteLampTurnedOnChanged(commands[2]);
        }
    }

    /**
     * 背光亮度设置的相关函数
     */
    private void handleScreenBrightCommand(byte[] commands) {
        // Needs at least three bytes; the brightness is the third byte, passed as a signed value.
        if (sScreenBrightnessChangeListener != null && hasLength(commands, 3)) {
            sScreenBrightnessChangeListener.onBluetoothDeviceAlarmClockScreenBrightnessChanged(commands[2]);
        }
    }

    /**
     * IOT自定义键盘设置的
     */
    private void handleIOTCustomCommand(byte[] commands) {
        // The frame must carry key number, event and function at positions 2 to 4, so fewer than
        // five bytes is logged and nothing is reported.
        if (sAlarmClockKeyChangeListener != null) {
            if (commands.length >= 5) {
                switch (commands[4]) {
                    // RGB colour needs eight bytes: three colour bytes after the function byte,
                    // each converted by convertByteToInt instead of being widened with its sign.
                    case AlarmClockIOTKeyFunction.OnOffLampColorWithRGB:
                        if (hasLength(commands, 8)) {
                            int[] mFunctionIntFlag01 = new int[3];
                            mFunctionIntFlag01[0] = BluetoothDeviceCommandUtils.convertByteToInt(commands[5]);
                            mFunctionIntFlag01[1] = BluetoothDeviceCommandUtils.convertByteToInt(commands[6]);
                            mFunctionIntFlag01[2] = BluetoothDeviceCommandUtils.convertByteToInt(commands[7]);
                            sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commands[2], commands[3], commands[4], mFunctionIntFlag01);
                        }
                        break;
                    // White lamp and colour effect carry one parameter byte, so at least six bytes
                    // are needed.
                    case AlarmClockIOTKeyFunction.OnOffLampWhite:
                    case AlarmClockIOTKeyFunction.OnOffLampColorWithEffect:
                        if (hasLength(commands, 6)) {
                            sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commands[2], commands[3], commands[4], new int[]{BluetoothDeviceCommandUtils.convertByteToInt(commands[5])});
                        }
                        break;
                    default:
                        // Any other function, FM included, is reported with an empty parameter
                        // array, even if the frame has more bytes.
                        sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commands[2], commands[3], commands[4], new int[0]);
                        break;
                }
            } else {
                showInValidLog();
            }
        }
    }

    /**
     * 获取系统时间的显示的时间类型
     */
    private void handleTimeTypeCommand(byte[] commands) {
        // Needs three bytes; the type byte goes to the listener as is.
        if (sAlarmClockTimeTypeChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockTimeTypeChangeListener.onBluetoothDeviceAlarmClockTimeTypeChanged(commands[2]);
        }
    }

    /**
     * 睡眠模式的设置的时候的监听
     */
    private void handleSleepModeCommand(byte[] commands) {
        // Exactly four bytes are needed: selector then value; a wrong length is logged even when
        // no listener is set.
        if (commands.length == 4) {
            if (sAlarmClockAlarmGlobalModeChangeListener != null) {
                switch (commands[2]) {
                    // Selectors 1 and 2 match the ones the sleep mode getters and setters send;
                    // selector 3 reports an on flag, and other selectors are ignored.
                    case 0x01:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeTimeLevelChanged(commands[3]);
                        break;
                    case 0x02:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged(commands[3]);
                        break;
                    case 0x03:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeStatusChanged(commands[3] == 0x01);
                        break;
                }
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * handleSnoozeModeCommand小睡模式的相关的设置和监听
     */
    private void handleSnoozeModeCommand(byte[] commands) {
        // Same layout as handleSleepModeCommand, for function 6: exactly four bytes, selector then
        // value.
        if (commands.length == 4) {
            if (sAlarmClockAlarmGlobalModeChangeListener != null) {
                switch (commands[2]) {
                    case 0x01:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeTimeLevelChanged(commands[3]);
                        break;
                    case 0x02:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeTimeIntervalChanged(commands[3]);
                        break;
                    // Selector 3 reports a status, true only when the value byte is 1.
                    case 0x03:
                        sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(commands[3] == 0x01);
                        break;
                }
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * 闹钟Snooze时间的改变
     */
    private void handleAlarmSnoozeTimeCommand(byte[] commands) {
        // Needs three bytes; the snooze time is the third byte.
        if (sAlarmClockAlarmGlobalModeChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged(commands[2]);
        }
    }

    /**
     * 闹钟设置定制的类型
     */
    private void handleAlarmCustomCommand(byte[] commands) {
        // Lengths other than 4 and 7 are dropped without a log.
        if (sAlarmClockAlarmCustomFunctionChangeListener != null) {
            if (commands.length == 4) {
                sAlarmClockAlarmCustomFunctionChangeListener.onBluetoothDeviceAlarmClockAlarmCustomFunctionChanged(commands[2], commands[3]);
            } else if (commands.length == 7) {
                // In the seven-byte form the fourth byte is skipped; positions 4 and 5 are passed
                // as two int values and position 6 as an on flag that is true only for 1.
                sAlarmClockAlarmCustomFunctionChangeListener.onBluetoothDeviceAlarmClockAlarmTimeChangedWithIndex(commands[2], commands[4], commands[5], commands[6] == 0x01);
            }
        }
    }

    /**
     * 闹钟响铃模式的设置
     */
    private void handleAlarmCustomRingingCommand(byte[] commands) {
        // 0x0A is handled only in the 0x04 group; the third byte is the ring type and the fourth
        // the alarm index.
        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 4)) {
            sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRinging(commands[2], commands[3]);
        }
    }

    /**
     * WithWhiteLamp监听
     */
    private void handleAlarmWithWhiteLampCommand(byte[] commands) {
        // Needs four bytes: alarm index then the minute count, the pair
        // setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex writes.
        if (sAlarmWithWhiteLampOnAheadOfTimeChangeListener != null && hasLength(commands, 4)) {
            sAlarmWithWhiteLampOnAheadOfTimeChangeListener.onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(commands[2], commands[3]);
        }
    }

    /**
     * FMDefaultChannel默认频道的设置的命令
     */
    private void handleFMDefaultChannelCommand(byte[] commands) {
        // The channel frame must be exactly six bytes, group and code plus four channel bytes; any
        // other length is logged.
        if (commands.length == 6) {
            if (sAlarmClockFMDefaultChannelChangeListener != null) {
                /**
                 * 08 04 0b FF Ff 9E f2
                 */
                byte[] defaultFMChannel = new byte[4];
                defaultFMChannel[0] = commands[2];
                defaultFMChannel[1] = commands[3];
                defaultFMChannel[2] = commands[4];
                defaultFMChannel[3] = commands[5];
                // The four bytes are joined in received order by convertByteArrayToInt, the
                // reverse of the split setFMDefaultChannel makes.
                sAlarmClockFMDefaultChannelChangeListener.onBluetoothDeviceAlarmClockFMDefaultChannelChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(defaultFMChannel));
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * 设置闹钟相关的蓝牙模式的命令
     */
    private void handleBluetoothConnectionCommand(byte[] commands) {
        if (sAlarmClockAlarmGlobalModeChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged(commands[2]);
        }
    }

    /**
     * 闹钟的不同的模式的设置的监听
     */
    private void handleAlarmClockModeCommand(byte[] commands) {
        if (sAlarmClockAlarmGlobalModeChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockModeChanged(commands[2]);
        }
    }

    /**
     * 闹钟的音量设置的监听
     */
    private void handleAlarmVolumeCommand(byte[] commands) {
        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmVolumeChanged(commands[2]);
        }
    }

    /**
     * 静音时间的监听
     */
    private void handleRingTurnedOffTimeCommand(byte[] commands) {
        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 3)) {
            sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged(commands[2]);
        }
    }

    /**
     * 闹钟Notice相关的监听
     */
    private void handleAlarmNoticeReTurnCommand(byte[] commands) {
        // The second byte is read again here because three codes share this handler; a code other
        // than 20, 21 or 23 does nothing.
        if (sAlarmClockAlarmGlobalChangeListener != null) {
            switch (commands[1]) {
                case 20:
                    // Code 20 needs seven bytes: on flag, hours, minutes, a day value and the
                    // repeat mask in the last byte.
                    if (hasLength(commands, 7)) {
                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNotice(commands[2] == 0x01, commands[3], commands[4], commands[5], getSendAlarmRepeats(commands[6]));
                    }
                    break;
                case 21:
                    // Code 21 needs six bytes and uses the four-argument overload: a source flag,
                    // hours, minutes and the repeat mask.
                    if (hasLength(commands, 6)) {
                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(commands[2], commands[3], commands[4], getSendAlarmRepeats(commands[5]));
                    }
                    break;
                case 23:
                    // Code 23 needs four bytes: the alarm index, then a state byte that is 1 for
                    // on, the value setTurnOnAlarmNotice sends.
                    if (hasLength(commands, 4)) {
                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeStateChanged(commands[2], commands[3] == 0x01, commands[3] == 0x01);
                    }
                    break;
            }
        }
    }

    /**
     * 将重复模式的命令进行转化
     */
    private int[] getSendAlarmRepeats(byte commands) {
        // The byte becomes an int, then binary text, then an array with bit i at index i; for the
        // mask 0x0B (11) the text is "1011" and the array is [1, 1, 0, 1].
        int[] intCommands = BinstrToIntArray(Integer.toBinaryString(BluetoothDeviceCommandUtils.convertByteToInt(commands)));
        StringBuffer mBuffer = new StringBuffer();
        for (int commandTemp = 0; commandTemp < intCommands.length; commandTemp++) {
            if (intCommands[commandTemp] == 1) {
                // Each set bit's position is appended as decimal text; the later step reads it
                // back one character at a time, so this relies on positions below 10.
                mBuffer.append(commandTemp);
            }
        }
        // For the mask 11 the buffer holds "013", giving the characters '0', '1' and '3'.
        char[] commandsArray = mBuffer.toString().toCharArray();
        int[] commandsArrayInt = new int[commandsArray.length];
        for (int commandTempSum = 0; commandTempSum < commandsArray.length; commandTempSum++) {
            // Subtracting 48, the code of '0', gives the digit; digit 0 (bit 0) means day 7, so
            // "013" becomes [7, 1, 3], the inverse of getAlarmRepeat.
            if (commandsArray[commandTempSum] - 48 == 0) {
                commandsArrayInt[commandTempSum] = 7;
            } else {
                commandsArrayInt[commandTempSum] = commandsArray[commandTempSum] - 48;
            }
        }
        // A mask of 0 gives the text "0", no set bits and an empty array.
        return commandsArrayInt;
    }

    /**
     * 将二进制转化为int数组
     */

    private int[] BinstrToIntArray(String binStr) {
        // The binary text starts with its highest bit, so the loop reads it from the end to put
        // bit 0 at index 0.
        char[] temp = binStr.toCharArray();
        int[] result = new int[temp.length];
        for (int index = 0; index < temp.length; index++) {
            // Each char minus 48 turns '0' and '1' into 0 and 1, so "110" becomes [0, 1, 1].
            result[index] = temp[temp.length - index - 1] - 48;
        }
        return result;
    }

    /**
     * 设置当前Alarm铃的返回模式,是返回一句铃还是返回一段音乐,当每一个具体闹钟的监听查询
     */
    private void handleRingReTurnCommand(byte[] commands) {
        // Same decoding as the 0x0F ringing frame: the third byte is the mode, and modes other
        // than 1 and 2 are ignored.
        if (sAlarmClockAlarmGlobalChangeListener != null && hasLength(commands, 3)) {
            switch (commands[2]) {
                case 0x01:
                {
                    // Mode 1 needs seven bytes, four of them an id joined into one int, matching
                    // the byte array setAlarmRingReturnMode sends for mode 1.
                    if (hasLength(commands, 7)) {
                        byte[] timeFlag = new byte[4];
                        timeFlag[0] = commands[3];
                        timeFlag[1] = commands[4];
                        timeFlag[2] = commands[5];
                        timeFlag[3] = commands[6];
                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(commands[2], BluetoothDeviceCommandUtils.convertByteArrayToInt(timeFlag));
                    }
                }
                break;
                case 0x02: {
                    // Mode 2 needs four bytes and passes its single id byte as a signed int.
                    if (hasLength(commands, 4)) {
                        sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(commands[2], commands[3]);
                    }
                }
                break;
            }

        }
    }

    /**
     * 获取设备的锁的状态
     */
    private void handleStateKeyLockCommand(byte[] commands) {
        // Exactly three bytes are needed; the lock state is true only when the third byte is 1.
        if (commands.length == 3) {
            if (sAlarmClockAlarmGlobalChangeListener != null) {
                sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockKeyLockStateChanged(commands[2] == 0x01);
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * 点击获取时间的类型的变化
     */
    private void handleStateTimeCommand(byte[] commands) {
        // Exactly three bytes are needed; the time state is true only for a third byte of 1.
        if (commands.length == 3) {
            if (sAlarmClockAlarmGlobalChangeListener != null) {
                sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockTimeStateChanged(commands[2] == 0x01);
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * 点击获取冒号的变化状态
     */
    private void handleColonStateCommand(byte[] commands) {
        // Unlike its neighbours this makes no length check: it reads the last byte as the flag,
        // which is the third byte for a three-byte frame, and 1 means on.
        if (sAlarmClockAlarmGlobalChangeListener != null) {
            sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockColonStateChanged(commands[commands.length - 1] == 0x01);
        }
    }

    /**
     * 点击获取灯光值状态
     */
    private void handleLightValueCommand(byte[] commands) {
        // Reads the last byte as the light value; values from 0 to 100, the range setLightValue
        // sends, keep the same sign after widening.
        if (sAlarmClockAlarmGlobalChangeListener != null) {
            sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockLightValueChanged(commands[commands.length - 1]);
        }
    }

    /**
     * 设置灯的相关数值,范围0到100
     */
    public void setLightValue(int lightvalue) {
        // Values outside 0 to 100, such as 101 or -1, are dropped without a log.
        if (lightvalue >= 0 && lightvalue <= 100) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 30, new int[]{lightvalue}));
        }
    }

    /**
     * 获取灯光的数值状态操作
     */
    public void getLightValue() {
        // Function 30 (0x1E) with no payload; the reply goes through handleLightValueCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 30));
    }

    /**
     * 设置冒号的状态
     */
    public void setColonState(boolean isOnCommands) {
        // 1 turns the colon on and 2 off, and handleColonStateCommand reports true only for 1.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 3, 29, new int[]{isOnCommands ? 0x01 : 0x02}));
    }

    /**
     * 获取冒号的闪烁操作
     */
    public void getColonState() {
        // Function 29 with no payload; the reply is reported through
        // onBluetoothDeviceAlarmClockColonStateChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(8, 2, 29));
    }

    /*****************数据内部类区域*************************************/

    /**
     * 音箱的Alarm停止的类型
     */
    public static class AlarmClockStopedType {
        /**
         * Values for the alarmClockStopedType argument of getAlarmStopLightState and
         * setAlarmStopLightState.
         */
        public static final int SNOOZE = 0x01;
        public static final int STOP = 0x02;
    }

    /**
     * 闹钟响铃来源的类型
     */
    public static class BluetoothDeviceAlarmRingSourceType {
        /**
         * NORMAL, FM and RING are the cases enableAlarmRightNowWithRingSourceType switches on;
         * each chooses a different payload form.
         */
        public static final int NORMAL = 0x00;
        /**
         * FM sends its id as a byte array instead of a single value.
         */
        public static final int FM = 0x01;
        public static final int RING = 0x02;
    }

    /**
     * 闹钟Alarm的响铃来源和定制功能
     */
    public static final class AlarmClockAlarmWithCustomFunction {
        /**
         * SD卡
         */
        public static final int AlarmCard = 0x01;
        /**
         * FM播放
         */
        public static final int AlarmFM = 0x02;
        /**
         * Uhost是USB
         */
        public static final int AlarmUhost = 0x00;
        /**
         * Buildinmemory
         */
        public static final int AlarmInternal = 0x03;
        /**
         * External1
         */
        public static final int AlarmExternal1 = 0x04;
        /**
         * External2
         */
        public static final int AlarmExternal2 = 0x05;
        /**
         * External3
         */
        public static final int AlarmExternal3 = 0x06;
        /**
         * External4
         */
        public static final int AlarmExternal4 = 0x07;
        /**
         * Alarm的类型的个数
         */
        public static final int AlarmSource_count = 8;
        /**
         * 进行关闭
         */
        public static final int AlarmWithCustomFunctionNone = 0x64;
        /**
         * 播放音乐
         */
        public static final int AlarmWithCustomFunctionPlayMusic = 0x65;
        /**
         * 进行静音
         */
        public static final int AlarmWithCustomFunctionMute = 0x66;
    }

    /**
     * 音箱的蓝牙的连接模式
     */
    public static final class AlarmClockBluetoothConnectionMode {
        /**
         * 自动连接
         */
        public static final int ModeAuto = 0x01;
        /**
         * 手动连接
         */
        public static final int ModeManual = 0x02;
    }

    /**
     * 闹钟相关的模式的类型
     */
    public static final class AlarmClockModeType {
        /**
         * 增强模式
         */
        public static final int ModeEnhancement = 0x01;
        /**
         * 是标准模式
         */
        public static final int ModeStandard = 0x02;
    }

    /**
     * 睡眠模式的定时器值的等级
     */
    public static final class AlarmClockSleepModeTimeLevel {
        /**
         * Levels for setSleepModeTimeLevel, sent after the selector 1.
         */
        public static final int LevelZero = 0x00;
        public static final int LevelOne = 0x01;
        public static final int LevelTwo = 0x02;
        public static final int LevelThree = 0x03;
        public static final int LevelFour = 0x04;
    }

    /**
     * 小睡模式的定时器的等级
     */
    public static final class AlarmClockSnoozeModeTimeLevel {
        /**
         * Levels for setSnoozeModeTimeLevel, sent after the selector 1.
         */
        public static final int SnoozeModeTimeLevelZero = 0x00;
        public static final int SnoozeModeTimeLevelOne = 0x01;
        public static final int SnoozeModeTimeLevelTwo = 0x02;
        public static final int SnoozeModeTimeLevelThree = 0x03;
        public static final int SnoozeModeTimeLevelFour = 0x04;
    }

    /**
     * 音箱的按钮操作的键值
     */
    public static final class AlarmClockIOTKeyFunction {
        /**
         * 0x04, 0x05 and 0x06 change how handleIOTCustomCommand decodes parameters, and 0x08 makes
         * setIOTKeyCustomFunctionWithKeyNumber send a four-byte value.
         */
        public static final int None = 0x00;
        /**
         * 开闭FM
         */
        public static final int OnOffFM = 0x01;
        /**
         * 进入小睡模式
         */
        public static final int ModeSnooze = 0x02;
        /**
         * 进入睡眠模式
         */
        public static final int ModeSleep = 0x03;
        /**
         * 开闭亮灯
         */
        public static final int OnOffLampWhite = 0x04;
        /**
         * 开闭派对模式
         */
        public static final int OnOffLampColorWithEffect = 0x05;
        /**
         * 开闭Party彩灯模式
         */
        public static final int OnOffLampColorWithRGB = 0x06;
        /**
         * 睡眠模式
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionSleep = 0x07;
        /**
         * FM模式
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionFM = 0x08;
        /**
         * 音源输入功能
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionLineIn = 0x09;
        /**
         * Siri
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionSiri = 0x0A;
        /**
         * 手动Alarm
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionManualAlarm = 0x0B;
        /**
         * 点亮屏幕
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionLightScreen = 0x0C;
        /**
         * 开启配对功能
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionPair = 0x0D;
        /**
         * Lamp群集效果
         */
        public static final int BluetoothDeviceAlarmClockIOTKeyFunctionLampWithGroupEffect = 0x0E;
    }

    /**
     * 音箱的按键相关的按键事件的类型的描述
     */
    public static final class AlarmClockIOTKeyEvent {
        /**
         * 按键单击模式
         */
        public static final int EventClickSingle = 0x01;
        /**
         * 按键两次点击
         */
        public static final int EventClickDouble = 0x02;
        /**
         * 按键长点击
         */
        public static final int EventClickLong = 0x03;
        /**
         * 按键抬起的时候
         */
        public static final int EventUp = 0x04;
        /**
         * 按键按下的时候
         */
        public static final int EventDown = 0x05;
    }

    /**
     * 音箱时钟的时间的类型
     */
    public static final class AlarmClockTimeType {
        /**
         * 12小时的时间变化
         */
        public static final int TypeHourTwelve = 0x01;
        /**
         * 24小时时间判别
         */
        public static final int TypeHourTwentyFour = 0x02;
    }

    /***********************监听内部类区域*************************/

    /**
     * Bluetooth Device AlarmClock ScreenValue Change Listener
     */
    public interface OnAlarmClockScreenBrightnessChangeListener {
        /**
         * Called for function 2 frames from either group, with the raw third byte widened to a
         * signed int.
         */
        void onBluetoothDeviceAlarmClockScreenBrightnessChanged(int screenBrightness);
    }

    /**
     * Bluetooth Device AlarmClock Max Brightness White Lamp State Change Listener
     */
    public interface OnAlarmClockStateTurnedOnChangeListener {
        /**
         * Called for function 1 frames with the third byte, widened to a signed int.
         */
        void onBluetoothDeviceAlarmClockMaxBrightnessWhiteLampTurnedOnChanged(int maxBrightnessWhiteLamp);

        /**
         * Called for function 26 frames; each flag is true only when its byte is 1.
         */
        void onBluetoothDeviceAlarmClockStateBellWhiteColorTurnedOnChanged(boolean isBell, boolean isWhite, boolean isColor);
    }

    /**
     * Bluetooth Device AlarmClock Key Change Listener
     */
    public interface OnBluetoothDeviceAlarmClockKeyChangeListener {
        /**
         * IOT设备的闹钟的键盘和键盘事件的变化
         */
        void onBluetoothDeviceAlarmClockIOTKeyEventChanged(int IOTKeyNumber, int IOTKeyEvent);

        /**
         * 对于不同的按键和按键事件的功能
         */
        void onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(int IOTKeyNumber, int IOTKeyEvent, int IOTKeyFunction, int[] IOTFunctionSpecification);

        /**
         * 对于PLAY按钮的变化
         */
        void onBluetoothDeviceAlarmClockPLAYKeyEventChanged();

        /**
         * 作为PLAY按钮的长按和短按操作
         */
        void onBluetoothDeviceAlarmClockKeyPlayLongPressed(boolean isPLAYKeyLongPressed);
    }

    /**
     * Bluetooth Device AlarmClock Time Type Change Listener
     */
    public interface OnAlarmClockTimeTypeChangeListener {
        /**
         * 时间类型的变化状态的改变
         */
        void onBluetoothDeviceAlarmClockTimeTypeChanged(int alarmClockTimeType);
    }

    /**
     * Bluetooth Device AlarmClock Alarm Custom Function Change Listener
     */
    public interface OnAlarmClockAlarmCustomFunctionChangeListener {
        /**
         * 具体的某个Alarm的定制化命令的操作
         */
        void onBluetoothDeviceAlarmClockAlarmCustomFunctionChanged(int alarmIndex, int customFunction);

        /**
         * 设置了指定的闹钟操作的时候的开闭状态的变化
         */
        void onBluetoothDeviceAlarmClockAlarmTimeChangedWithIndex(int alarmIndex, int alarmAdvanceTime, int isStandard, boolean isAlarmOn);
    }

    /**
     * Bluetooth Device AlarmClock Alarm With White Lamp On Ahead Of Time Change Listener
     */
    public interface OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener {
        /**
         * 每个对应着Alarm的提前时间的变化的监听操作
         */
        void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(int alarmIndex, int onWhiteLampBeforeMinutes);
    }

    /**
     * Bluetooth Device AlarmClock FM Default Channel Change Listener
     */
    public interface OnAlarmClockFMDefaultChannelChangeListener {
        /**
         * Receives four bytes joined into one int by convertByteArrayToInt.
         */
        void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(int defaultChannel);
    }

    /**
     * Bluetooth Device AlarmClock Alarm Global Mode Change Listener
     */
    public interface OnAlarmClockAlarmGlobalModeChangeListener {
        /**
         * 小睡模式的等级相关的Alarm的监听
         */
        void onBluetoothDeviceAlarmClockSnoozeModeTimeLevelChanged(int alarmClockSnoozeModeTimeLevel);

        /**
         * 小睡模式定时器的时间间隔
         */
        void onBluetoothDeviceAlarmClockSnoozeModeTimeIntervalChanged(int alarmClockSnoozeModeTimeInterval);

        /**
         * 小睡相关的定时时间的状态开闭
         */
        void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean alarmClockSnoozeModeStatus);

        /**
         * 睡眠模式定时器等级的监听
         */
        void onBluetoothDeviceAlarmClockSleepModeTimeLevelChanged(int alarmClockSleepModeTimeLevel);

        /**
         * 睡眠模式相关的等级的时间间隔的定时器的信息的监听
         */
        void onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged(int alarmClockSleepModeTimeInterval);

        /**
         * 睡眠模式的定时器相关的响铃监听的操作
         */
        void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean alarmClockSleepModeTimeStatus);

        /**
         * 闹钟Snooze键相关的操作监听
         */
        void onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged(int alarmSnoozeTimeInterval);

        /**
         * 当前设置的音箱的蓝牙连接模式的监听
         */
        void onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged(int alarmConnectionClockMode);

        /**
         * 闹钟的模式的监听
         */
        void onBluetoothDeviceAlarmClockModeChanged(int alarmClockMode);
    }

    /**
     * Bluetooth Device AlarmClock Alarm Global State Change Listener
     */
    public interface OnAlarmClockAlarmGlobalStateChangeListener {
        /**
         * 音量的监听
         */
        void onBluetoothDeviceAlarmClockAlarmVolumeChanged(int alarmVolumeValue);

        /**
         * 闹钟响铃的静音的时间监听
         */
        void onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged(int alarmTurnOffTime);

        /**
         * 闹钟立即进行响铃的命令
         */
        void onBluetoothDeviceAlarmClockAlarmRingingRightNow(int ringingSourceType, int alarmClockSourceInfo);

        /**
         * 设置闹钟的当前铃的返回操作
         */
        void onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(int ringSourceType, int alarmClockSourceInfo);

        /**
         * 铃停止
         */
        void onBluetoothDevicealarmClockAlarmStoped(int ringStopSource, int ringNumber);

        /**
         * 铃停止的时候灯的显示状态的变化
         */
        void onBluetoothDevicealarmClockAlarmStopedLightStateChanged(int lightTypeWhenAlarmStoped, boolean isLightOn);

        /**
         * 收到铃响了的时候对应的状态的改变的监听
         */
        void onBluetoothDeviceAlarmClockAlarmRinging(int alarmRingType, int alarmRingIndex);

        /**
         * 闹钟相关的提前通知的操作
         */
        void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(boolean isAlarmOn, boolean isHasMusic, int advanceHour, int advanceMinute, int timeWeek, int[] daysOfWeek);

        /**
         * Called for 0x04-group code 21 (0x15); commandSourceFlag is the third byte and daysOfWeek
         * is decoded from the last byte.
         */
        void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(int commandSourceFlag, int advanceHour, int advanceMinute, int[] daysOfWeek);

        /**
         * Called for 0x04-group code 20 (0x14); isAlarmOn is true only for a third byte of 1, and
         * daysOfWeek uses 7 for bit 0.
         */
        void onBluetoothDeviceAlarmClockAlarmNotice(boolean isAlarmOn, int hour, int minute, int day, int[] daysOfWeek);

        /**
         * Alarm的状态变化的监听
         */
        void onBluetoothDeviceAlarmClockAlarmNoticeStateChanged(int advanceTime, boolean isOn, boolean isFM);

        /**
         * 冒号闪烁状态的变化
         */
        void onBluetoothDeviceAlarmClockColonStateChanged(boolean isColonOn);

        /**
         * 闹钟的灯光值的变化
         *
         * @param lightValue
         */
        void onBluetoothDeviceAlarmClockLightValueChanged(int lightValue);

        /**
         * 时间状态变化的时候,返回值的变化
         *
         * @param timeStateFlag 设备返回值为1时为true
         */
        void onBluetoothDeviceAlarmClockTimeStateChanged(boolean timeStateFlag);

        /**
         * 是否开启锁的状态
         *
         * @param keyStateFlag 设备返回值为1时为true
         */
        void onBluetoothDeviceAlarmClockKeyLockStateChanged(boolean keyStateFlag);
    }

    /**
     * 创建输出log信息的log
     */
    private void showInValidLog() {
        // Writes a debug log through LogManager under the tag "command"; it is called by hasLength
        // and by handlers that get a frame of the wrong length.
        LogManager.d("command", "无效命令");
    }

    /**
     * 检查命令的长度是否满足读取的需要
     */
    private boolean hasLength(byte[] commands, int length) {
        // Null-tolerant minimum-length check that logs every failure itself, so callers only need
        // to test the result.
        if (commands != null && commands.length >= length) {
            return true;
        }
        showInValidLog();
        return false;
    }

}
