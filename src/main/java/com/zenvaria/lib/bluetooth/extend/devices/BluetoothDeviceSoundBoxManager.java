/*
 * Controls a Bluetooth speaker by exchanging short byte frames with it. Each request method builds
 * a frame with BluetoothDeviceCommandManager.build and passes it to
 * BluetoothDeviceCommandManager.send, and frames from the device come back through setCommand,
 * where parse routes them by their first three bytes to the matching listener. parse accepts
 * frames under leading byte 2 or 4; both reuse most group and item numbers, but several groups
 * differ in length and layout. Listeners, the cached USB and microphone flags and the
 * favorite-list buffer are all static, so every instance shares them, and each listener slot holds
 * one listener that the next registration replaces. Methods that take a listener store it before
 * sending, and for most groups a frame whose listener slot is null is dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so the default public one exists. Because every field is static, a
 * separately created instance still reads and writes the same listeners, flags and favorite-list
 * buffer as the one from getInstance().
 */
public class BluetoothDeviceSoundBoxManager {

    /* 蓝牙音响管理者 */
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();

    /* 用于存放获取到的喜爱列表的歌曲总数 */
    private static int sSongNumbers;
    /* 用于存放获取到的喜爱列表的歌曲索引 */
    private static List sSongIndexes = new ArrayList();
    /**
     * Receives two kinds of frame: battery-display support (leading byte 2, group 9) and
     * microphone plug-in (group 6, item PLUG_IN) from either family. Whether it is set also
     * decides whether sIsMicrophonePlugin gets updated at all.
     */
    private static OnBluetoothDeviceSoundBoxGlobalUIChangedListener sOnBluetoothDeviceSoundBoxGlobalUIChangedListener;
    private static OnBluetoothDeviceSoundBoxAlbumStatusChangedListener sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    /**
     * Assigned only inside getUsbSoundCardPlugIn's partner, getUsbSoundCardStatus. Besides
     * receiving USB sound card frames, a non-null value here is what lets parse update
     * sIsUsbSoundCardPlugIn.
     */
    private static OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    /**
     * Public, so it can be assigned directly as well as through its setter. The lamp volume frames
     * of both families read this one slot.
     */
    public static OnBluetoothDeviceSoundBoxLampVolumeChangedListener sOnBluetoothDeviceSoundBoxLampVolumeChangedListener;
    private static OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
    /**
     * Public, but each setFavoriteListSong call also overwrites it. A direct assignment therefore
     * lasts only until the next song add or remove request.
     */
    public static OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxDeviceTimeChangedListener sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener;
    /**
     * Replaced by each getFavoriteList call. Packet assembly in parse runs only while this is
     * non-null, so packets that arrive without a listener are neither buffered nor counted.
     */
    private static OnBluetoothDeviceSoundBoxFavoriteListListener sOnBluetoothDeviceSoundBoxFavoriteListListener;
    private static OnBluetoothDeviceSoundBoxRecordFileNumberListener sOnBluetoothDeviceSoundBoxRecordFileNumberListener;
    private static OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxWakeUpListener sOnBluetoothDeviceSoundBoxWakeUpListener;

    /**
     * Written only by PLUG_IN microphone frames, and only while the global UI listener is
     * registered. Unlike the USB flag, it is updated after the callback has run.
     */
    private static boolean sIsMicrophonePlugin;
    private static boolean sIsFavoriteListModeOn;
    /**
     * Starts false and is written only by the USB sound card reports of either family, and only
     * while a USB listener is registered.
     */
    private static boolean sIsUsbSoundCardPlugIn;

    /**
     * Returns the shared instance, which the static initialiser creates when the class loads.
     * Since all state is static, which instance a caller holds makes no difference to behaviour.
     */
    public static BluetoothDeviceSoundBoxManager getInstance() {

        if(sBluetoothDeviceSoundBoxManager == null) {
            sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
        }

        return sBluetoothDeviceSoundBoxManager;
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxGlobalUIChangedListener回调方法
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(OnBluetoothDeviceSoundBoxGlobalUIChangedListener listener) {
        // Only one global UI listener is kept, and a new registration replaces the old one.
        // Passing null stops battery and microphone plug-in notifications and leaves
        // sIsMicrophonePlugin at its last value.
        sOnBluetoothDeviceSoundBoxGlobalUIChangedListener = listener;
    }

    /**
     * 获取电池电量显示状态
     */
    public void getBatteryDisplayStatus() {

        // parse hands battery-display frames (leading byte 2, second byte 9, exactly three bytes,
        // third byte 1 for supported or 2 for not) to the global UI listener. If that listener is
        // not registered when such a frame arrives, the frame is dropped.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                9,
                                                0));
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxAlbumStatusChangedListener回调方法
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(OnBluetoothDeviceSoundBoxAlbumStatusChangedListener listener) {
        // Album frames are handled only under leading byte 4, second byte 101, and no method in
        // this class sends a request for them. This listener therefore receives frames that no
        // call here asks for.
        sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener = listener;
    }

    /**
     * 获取USB声卡状态
     */
    public void getUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener listener) {

        // The listener is stored before the request is sent, so a frame handled during or right
        // after send already finds it. Storing it also enables the sIsUsbSoundCardPlugIn updates
        // in parse, which leave the flag untouched while this slot is null.
        sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                3,
                                                1,
                                                0));
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxWakeUpListener
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxWakeUpListener(OnBluetoothDeviceSoundBoxWakeUpListener listener) {
        // Wake-up frames reach only this listener: leading byte 4, second byte 100, exactly three
        // bytes, third byte 1. Any other third byte is logged and no callback is made.
        sOnBluetoothDeviceSoundBoxWakeUpListener = listener;
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener回调方法
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener listener) {
        // Shared by the lamp-effect frames of both families. Each one passes an on/off flag plus
        // the raw bytes at positions 4 and 5 as effect type and brightness.
        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener = listener;
    }

    /**
     * 获取灯效状态
     */
    public void getLampEffectStatus() {

        // Carries three zero data bytes after the item, where the other single-item reads carry
        // one. The lamp-effect frame parse accepts is six bytes long: the on/off flag at byte 3 (1
        // on, 2 off), then type and brightness.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                2,
                                                1,
                                                0, 0, 0));
    }

    /**
     * 打开灯效
     */
    public void turnOnLampEffect() {

        // Uses the same group and item numbers as getLampEffectStatus with data 1, while
        // turnOffLampEffect sends 2. These match the 1-on, 2-off flag that parse reads from byte 3
        // of lamp-effect frames.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                2,
                                                1,
                                                1));
    }

    /**
     * 关闭灯效
     */
    public void turnOffLampEffect() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                2,
                                                1,
                                                2));
    }

    /**
     * 设置灯效亮度
     * @param brightness 0x01 - 0x04
     */
    public void setLampEffectBrightness(int brightness) {

        // The value is sent as given with no range check, so callers keep it between
        // LampEffectBrightness.MIN and MAX. Within the lamp group, item 3 carries brightness and
        // item 2 carries the type.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                2,
                                                3,
                                                brightness));
    }

    /**
     * 设置灯效类型
     * @param lampEffectType 0x01 - 0x05
     */
    public void setLampEffectType(int lampEffectType) {

        // Expects one of the LampEffectType constants, 1 to 5. As with brightness, the value goes
        // out unchecked as the data byte.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                2,
                                                2,
                                                lampEffectType));
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener回调方法
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener listener) {
        // This listener covers volume, reverberation and the priority flag. Plug-in changes go to
        // the global UI listener instead, so both must be registered to follow every microphone
        // frame.
        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener = listener;
    }

    /**
     * 获取喜爱列表模式状态
     */
    public boolean isFavoriteListModeOn() {
        return sIsFavoriteListModeOn;
    }

    /**
     * 获取场景状态
     * @param listener
     */
    public void getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener listener) {

        // The two families report scenes differently. A leading-2 frame is four bytes, and its
        // byte 3 (1 or 2) becomes the scene number with success passed as true in both cases. A
        // leading-4 frame is five bytes, with a success flag at byte 3 and the scene at byte 4.
        sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                5,
                                                4,
                                                0));
    }

    /**
     * 设置场景状态
     * @param deviceScene
     */
    public void setDeviceScene(int deviceScene) {
        // deviceScene is meant to be a DeviceScene value; it is sent unchecked as the data byte.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                5,
                                                4,
                                                deviceScene));
    }

    /**
     * 获取USB声卡插入状态
     */
    public boolean isUsbSoundCardPlugIn() {
        return sIsUsbSoundCardPlugIn;
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener
     */
    public void setOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener(OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener listener) {
        // Receives both start and stop outcomes, each through its own callback. The callback is
        // chosen by byte 3 of a leading-4, group 8, item 1 frame.
        sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener = listener;
    }

    /**
     * 开启录音回放
     */
    public void startRecordPlayback() {

        // stopRecordPlayback uses the same item with data 2. The outcome comes back as a status
        // byte whose values are listed in RecordPlaybackStart and RecordPlaybackStop.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                8,
                                                1,
                                                1));
    }

    /**
     * 停止录音回放
     */
    public void stopRecordPlayback() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                8,
                                                1,
                                                2));
    }

    /**
     * 控制录音回放
     * @param action 播放，暂停，停止，上一首，下一首
     */
    public void controlPlayback(int action, OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener listener) {

        // action is a RecordPlaybackControl value (PLAY 1 to NEXT 5), sent unchecked. The listener
        // replaces any earlier one, so when calls overlap, only the latest listener receives the
        // four-byte status frame.
        sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                8,
                                                2,
                                                action));
    }

    /**
     * 删除录音回放文件
     */
    public void deleteRecordPlaybackFile(OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener listener) {

        // The request carries data 1 in every call and names no file. The result arrives as a flag
        // in byte 3, 1 for success and 2 for failure; any other value is only logged.
        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                8,
                                                3,
                                                1));
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener
     * @param listener
     */
    public void setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener(OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener listener) {
        // This listener also gates BluetoothDeviceManager.dealWithRecordMode(). parse calls that
        // method only inside the branch that requires this listener, so without one a successful
        // recording start is not passed on.
        sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener = listener;
    }

    /**
     * 控制录音动作
     * @param motion 录音动作，见RecordMotion
     */
    public void controlRecordMotion(int motion) {

        // motion is a RecordMotion value, sent unchecked. The frame parse accepts in answer is
        // five bytes long and carries a motion at byte 3 and an option code at byte 4.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                7,
                                                1,
                                                motion));
    }

    /**
     * 获取录音文件个数
     * @param listener
     */
    public void getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener listener) {

        // The count arrives in byte 3 of a four-byte leading-2 frame and is widened from a signed
        // byte. A count of 200 (byte 0xC8) therefore reaches the listener as -56.
        sOnBluetoothDeviceSoundBoxRecordFileNumberListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                7,
                                                1,
                                                0));
    }

    /**
     * 获取麦克风状态
     * @param microphoneStatus
     */
    public void getMicrophoneStatus(int microphoneStatus) {

        // Returns nothing. The requested item, a MicrophoneStatus value, is sent as the fourth
        // argument. The answer is delivered later through the microphone or global UI listener,
        // chosen by that same value in byte 2 of the frame.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                6,
                                                microphoneStatus,
                                                0));
    }

    /**
     * 设置麦克风状态
     * @param microphoneStatus
     * @param data
     */
    public void setMicrophoneStatus(int microphoneStatus, int data) {

        // The same MicrophoneStatus item selects what changes. What data range makes sense depends
        // on the item, and this method does not check it.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                6,
                                                microphoneStatus,
                                                data));
    }

    /**
     * 麦克风是否是插入的
     */
    public boolean isMicrophonePlugin() {
        return sIsMicrophonePlugin;
    }

    /**
     * 获取睡眠模式状态
     * @param listener
     */
    public void getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener listener) {

        // In the leading-2 sleep branch of parse, the listener is checked before the length, so a
        // malformed frame goes unlogged when no listener is set. The leading-4 branch checks the
        // length first and logs it either way.
        sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                4,
                                                1,
                                                0));
    }

    /**
     * 查看设备时间
     */
    public void getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener listener) {

        // Sends eight zero bytes after the item. The leading-2 answer is eleven bytes: bytes 3 to
        // 6 are rebuilt into one value by convertByteArrayToInt, and week, year, month and date
        // follow as single bytes 7 to 10. The leading-4 answer is twelve bytes, with everything
        // shifted one place right by a success flag at byte 3.
        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener = listener;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                5,
                                                3,
                                                0, 0, 0, 0,
                                                0, 0, 0, 0));
    }

    /**
     * 查看设备的喜爱列表
     * @param listener
     */
    public void getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListListener listener) {

        sOnBluetoothDeviceSoundBoxFavoriteListListener = listener;

        // Starting a new list throws away packets left over from an earlier transfer that never
        // completed. Without this reset, stale packets would count toward the expected packet
        // total, and the listener could fire early with mixed data.
        sSongIndexes = new ArrayList();

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                5,
                                                2,
                                                0));
    }

    /**
     * 设置OnBluetoothDeviceSoundBoxLampVolumeChangedListener
     */
    public void setOnBluetoothDeviceSoundBoxLampVolumeChangedListener(OnBluetoothDeviceSoundBoxLampVolumeChangedListener listener) {
        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener = listener;
    }

    /**
     * 设置灯音量
     * @param lampVolume
     */
    public void setLampVolume(int lampVolume) {

        // Uses item 4 of the lamp group, while getLampVolume reads item 2. The value goes out
        // unchecked.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                2,
                                                4,
                                                lampVolume));
    }

    /**
     * 读取灯光音量
     */
    public void getLampVolume() {

        // In either family, the answer parse accepts is a four-byte frame, and its byte 3 is
        // passed to the lamp volume listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                2,
                                                2,
                                                2,
                                                0));
    }

    /**
     * 设置特殊模式
     */
    public void setCustomMode(int customMode, boolean status) {

        // customMode chooses the feature group and is not sent itself. USB_SOUND_CARD goes out
        // under group 3 and SLEEP under group 4, each with item 1 and data 1 for on or 2 for
        // off. Any other value sends nothing.
        switch (customMode) {

            case CustomMode.USB_SOUND_CARD :

                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                        5,
                                                        3,
                                                        3,
                                                        1,
                                                        status ? 1 : 2));

                break;

            case CustomMode.SLEEP :

                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                        5,
                                                        3,
                                                        4,
                                                        1,
                                                        status ? 1 : 2));

                break;
        }
    }

    /**
     * 设置喜爱列表中的歌曲
     * @param index 歌曲编号
     * @param love true - 添加, false - 删除
     */
    public void setFavoriteListSong(int index, boolean love, OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener listener) {

        // The listener is replaced before sending, so overlapping add and remove requests all
        // report to the latest listener. Each frame carries its own song index, so the results can
        // still be told apart.
        sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener = listener;

        // convertIntToByteArray must return at least four bytes, since indexes 0 to 3 are sent.
        // parse turns the index in the frame back with convertByteArrayToInt, so the two helpers
        // must use the same byte order.
        byte[] songIndex = BluetoothDeviceCommandUtils.convertIntToByteArray(index);

        // love becomes 1 to add and 2 to remove. parse reads these same values from byte 3 of the
        // single-song frame to report which operation finished.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                                                5,
                                                3,
                                                5,
                                                2,
                                                love ? 1 : 2,
                                                songIndex[0], songIndex[1], songIndex[2], songIndex[3]));
    }

    /**
     * 解析命令
     * @param command
     */
    public void setCommand(byte[] command) {
        // Entry point for raw frames from the device; all routing happens in parse. The array must
        // hold at least three bytes, because the switches read bytes 0 to 2 before any length
        // check, and a null array throws.
        parse(command);
    }

    /**
     * 解析设备反馈的命令并分发给对应的监听器
     */
    private void parse(byte[] command){

        // Only leading bytes 2 and 4 are handled; any other frame is ignored with no log entry.
        // Under both, byte 1 picks the feature group and byte 2 the item, using the same group
        // numbers the request methods pass to build as their third argument.
        switch (command[0]) {

            case 2 :

                switch (command[1]) {

                    case 2 :

                        switch (command[2]) {

                            case 1 :

                                // Here the length is checked before the on/off flag and before the
                                // listener. A malformed lamp frame is therefore logged even when
                                // no listener is registered.
                                if(command.length == 6) {

                                    if(command[3] == 1) {

                                        if(sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            // Bytes 4 and 5 reach the listener as signed bytes
                                            // widened to int, so a raw byte above 127 would arrive
                                            // negative. The defined effect types and brightness
                                            // levels all fall between 1 and 5.
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                        }

                                    } else if(command[3] == 2) {

                                        if(sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                        }

                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 2 :

                                // Lamp volume frames from both families are handled identically:
                                // four bytes, with the value at byte 3. Frames of any other length
                                // are logged as invalid.
                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 3 :

                        switch (command[2]) {

                            case 1 :

                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            // Here the cached flag is set before the callback, so
                                            // isUsbSoundCardPlugIn() already returns the new state
                                            // inside it. It changes only while a USB sound card
                                            // listener is registered. The matching report under
                                            // first byte 4 does the same.
                                            sIsUsbSoundCardPlugIn = true;

                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sIsUsbSoundCardPlugIn = false;

                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "USB声卡的开关状态不对");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "无效的反馈状态命令");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 4 :

                        switch (command[2]) {

                            case 1 :

                                if(sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {

                                    if(command.length == 4) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }

                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 5 :

                        switch (command[2]) {

                            case 1 :

                                // Four bytes with the on/off flag at byte 3, laid out the same in
                                // both families. The flag is examined only while a favorite-mode
                                // listener is registered.
                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 2 :

                                // Packets are buffered only while a favorite-list listener is
                                // registered. Once the listener is null, arriving packets are
                                // dropped, so a later listener starts counting from whatever the
                                // buffer already holds.
                                if(sOnBluetoothDeviceSoundBoxFavoriteListListener != null) {

                                    // A data packet needs flag 1 at byte 3 and more than eight
                                    // bytes. Bytes 4 to 7 hold the total song count, which is read
                                    // again from every packet, so the count in the latest packet
                                    // decides when the list is complete. Song indexes follow from
                                    // byte 8.
                                    if(command[3] == 1 && command.length > 8) {

                                        sSongNumbers = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {command[4], command[5], command[6], command[7]});

                                        Log.d("喜爱列表", "歌曲总数 -->" + sSongNumbers);

                                        // The index block must hold whole four-byte values. A
                                        // 16-byte packet leaves 8 bytes, which is two indexes. A
                                        // 14-byte packet leaves 6, fails this check, and is logged
                                        // without touching the buffer.
                                        if((command.length - 8) % 4 == 0) {

                                            byte[] commandSub = new byte[command.length - 8];

                                            // 歌曲索引从第 8 个字节开始
                                            for(int i = 0; i < command.length; i ++) {

                                                if(i >= 8) {

                                                    commandSub[i - 8] = command[i];
                                                }
                                            }

                                            // Each packet adds one element, the list of that
                                            // packet's indexes. sSongIndexes.size() therefore
                                            // counts packets, not songs.
                                            sSongIndexes.add(BluetoothDeviceCommandUtils.convertByteArrayToIntegerList(commandSub));

                                            // 每包最多 20 首，收齐所有包后再回调
                                            if(sSongIndexes.size() == (sSongNumbers % 20 == 0 ? sSongNumbers / 20 : sSongNumbers / 20 + 1)) {

                                                // Completion means a packet count of ceil(total /
                                                // 20). For 45 songs, 45 % 20 is 5, so 45 / 20 + 1 =
                                                // 3 packets are needed; for 40 songs, exactly 2. The
                                                // packet lists are then converted by
                                                // convertListIntegersToIntegerArray and passed to
                                                // the listener.
                                                sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes));
                                                // The accumulator is reset here, after a complete
                                                // list has been delivered, and by getFavoriteList
                                                // when a new request starts.
                                                sSongIndexes = new ArrayList();
                                            }
                                        } else {

                                            Log.d("command", "命令无效");
                                        }
                                    } else if(command[3] == 2) {

                                        // Flag 2 reports an empty favorite list and delivers an
                                        // empty array at once. No song count is read and no length
                                        // check is made.
                                        sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(new int[] {});
                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }
                                }

                                break;

                            case 3 :

                                if(sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {

                                    if(command.length == 11) {

                                        // This layout has no result byte, so success is passed as
                                        // true, and the fields start at byte 3.
                                        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4], command[5], command[6]}), command[7], command[8], command[9], command[10]);

                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }
                                }

                                break;

                            case 4 :

                                if(sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {

                                    if(command.length == 4) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, 1);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, 2);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }

                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 6 :

                        // The length check wraps every microphone item, so a frame of any other
                        // length is dropped with no log entry. Most other groups log that case.
                        if(command.length == 4) {

                            switch (command[2]) {

                                // The case labels are the MicrophoneStatus constants. Being
                                // compile-time ints, they are compared with byte 2 after it is
                                // widened.
                                case MicrophoneStatus.VOLUME :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    }

                                    break;

                                case MicrophoneStatus.REVERBERATION :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    }

                                    break;

                                case MicrophoneStatus.FIRST :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);

                                        } else {

                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }

                                    break;

                                case MicrophoneStatus.PLUG_IN :

                                    // Plug-in frames go to the global UI listener, not the
                                    // microphone listener. The flag is updated after the callback,
                                    // so isMicrophonePlugin() still returns the previous state
                                    // inside it.
                                    if(sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);

                                            sIsMicrophonePlugin = true;

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);

                                            sIsMicrophonePlugin = false;

                                        } else {

                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }

                                    break;

                                default :
                                    break;
                            }
                        }

                        break;

                    case 7 :

                        // Both the listener and a four-byte length are required before byte 2 is
                        // examined. A frame that fails either check is dropped with no log entry.
                        if(sOnBluetoothDeviceSoundBoxRecordFileNumberListener != null && command.length == 4) {

                            switch (command[2]) {

                                case 1 :

                                    sOnBluetoothDeviceSoundBoxRecordFileNumberListener.onBluetoothDeviceSoundBoxRecordFileNumber(command[3]);

                                    break;

                                default :
                                    break;
                            }
                        }

                        break;

                    case 9 :

                        // This frame has no item byte, so the support flag sits at byte 2 and the
                        // frame is exactly three bytes long.
                        if(sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {

                            if(command.length == 3) {

                                if(command[2] == 1) {

                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(true);

                                } else if(command[2] == 2) {

                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(false);

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                            } else {

                                LogManager.d("command", "命令无效");
                            }
                        }

                        break;

                    default :
                        break;
                }

                break;

            // Leading-4 frames reuse groups 2 to 6 with the same or longer layouts. Group 7 here
            // carries record motion rather than the file count, groups 8, 100 and 101 are added,
            // and group 9 is not handled under this leading byte.
            case 4 :

                switch (command[1]) {

                    case 2 :

                        switch (command[2]) {

                            case 1 :

                                if(command.length == 6) {

                                    if(sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 2 :

                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 3 :

                        switch (command[2]) {

                            case 1 :

                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sIsUsbSoundCardPlugIn = true;

                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sIsUsbSoundCardPlugIn = false;

                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 4 :

                        switch (command[2]) {

                            case 1 :

                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 5 :

                        switch (command[2]) {

                            case 1 :

                                if(command.length == 4) {

                                    if(sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 2 :

                                // Nine bytes. Byte 3 is the operation (1 add, 2 remove, as
                                // setFavoriteListSong sends it), byte 4 the result (1 success, 2
                                // failure), and bytes 5 to 8 the song index rebuilt with
                                // convertByteArrayToInt. Any other value in byte 3 or 4 is logged
                                // and nothing is delivered.
                                if(command.length == 9) {

                                    if(sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            if(command[4] == 1) {

                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, true);
                                            } else if(command[4] == 2) {

                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, false);
                                            } else {

                                                LogManager.d("command", "命令无效");
                                            }
                                        } else if(command[3] == 2) {

                                            if(command[4] == 1) {

                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, true);
                                            } else if(command[4] == 2) {

                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, false);
                                            } else {

                                                LogManager.d("command", "命令无效");
                                            }
                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 3 :

                                // Holds the same fields as the leading-2 time frame, shifted one
                                // byte right by the success flag at byte 3. The frame is twelve
                                // bytes, with the four-byte value at 4 to 7 and the single-byte
                                // fields at 8 to 11.
                                if(command.length == 12) {

                                    if(sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(false, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            case 4 :

                                if(command.length == 5) {

                                    if(sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, command[4]);

                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(false, command[4]);

                                        } else {

                                            LogManager.d("command", "命令无效");
                                        }
                                    }

                                } else {

                                    LogManager.d("command", "命令无效");
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 6 :

                        // Matches the leading-2 microphone group. Frames that are not four bytes
                        // are dropped silently here too, and sIsMicrophonePlugin is again updated
                        // after the global UI callback.
                        if(command.length == 4) {

                            switch (command[2]) {

                                case MicrophoneStatus.VOLUME :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    }

                                    break;

                                case MicrophoneStatus.REVERBERATION :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    }

                                    break;

                                case MicrophoneStatus.FIRST :

                                    if(sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {

                                        if(command[3] == 0x01) {

                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
                                        } else if(command[3] == 0x02) {

                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
                                        } else {

                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }

                                    break;

                                case MicrophoneStatus.PLUG_IN :

                                    if(sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {

                                        if(command[3] == 1) {

                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);

                                            sIsMicrophonePlugin = true;
                                        } else if(command[3] == 2) {

                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);

                                            sIsMicrophonePlugin = false;
                                        } else {

                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }

                                    break;

                                default :
                                    break;
                            }
                        }

                        break;

                    case 7 :

                        // Requires the record motion listener and a five-byte frame. Byte 3 is the
                        // motion and byte 4 the option code; both reach the listener as widened
                        // signed bytes.
                        if(sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener != null && command.length == 5) {

                            switch (command[2]) {

                                case 1 :

                                    sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.onBluetoothDeviceSoundBoxRecordMotionStatusChanged(command[3], command[4]);

                                    // The listener is notified first. Record mode handling then
                                    // starts only for motion RecordMotion.START with option 1,
                                    // which matches RecordStatus.Start.SUCCESS. Other motions, or
                                    // a start with option 2 or 3, end at the listener.
                                    if(command[3] == RecordMotion.START && command[4] == 0x01) {

                                        // 录音开始成功后交由BluetoothDeviceManager处理录音模式
                                        BluetoothDeviceManager.dealWithRecordMode();
                                    }

                                    break;

                                default :
                                    break;
                            }
                        }

                        break;

                    case 8 :

                        switch (command[2]) {

                            case 1 :

                                // Byte 4 is read without a length check, so frames here need at
                                // least five bytes. Byte 3 picks start (1) or stop (2), and any
                                // other value is ignored with no log entry.
                                if(sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener != null) {

                                    switch (command[3]) {

                                        case 1 :

                                            sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(command[4]);

                                            break;

                                        case 2 :

                                            sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(command[4]);

                                            break;

                                        default :
                                            break;
                                    }
                                }

                                break;

                            case 2 :

                                // Control status needs both its listener and a four-byte frame.
                                // Byte 3 is passed on to the listener unchanged.
                                if(sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener != null && command.length == 4) {

                                    sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(command[3]);
                                }

                                break;

                            case 3 :

                                // Byte 3 is read without a length check, so the frame needs at
                                // least four bytes. 1 reports success, 2 reports failure, and
                                // anything else is logged.
                                if(sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener != null) {

                                    if(command[3] == 1) {

                                        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(true);

                                    } else if(command[3] == 2) {

                                        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(false);

                                    } else {

                                        LogManager.d("command", "命令无效");
                                    }
                                }

                                break;

                            default :
                                break;
                        }

                        break;

                    case 100 :

                        if(command.length == 3) {

                            if(sOnBluetoothDeviceSoundBoxWakeUpListener != null) {

                                if(command[2] == 1) {

                                    sOnBluetoothDeviceSoundBoxWakeUpListener.OnBluetoothDeviceSoundBoxWakeUp();

                                } else {

                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }

                        } else {

                            LogManager.d("command", "无效的反馈状态命令");
                        }

                        break;

                    case 101 :

                        if(command.length == 3) {

                            if(sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener != null) {

                                // The frame values 1 and 2 equal AlbumStatus.PREVIOUS and NEXT, so
                                // the listener receives the same number the frame held. Any other
                                // value is filtered out and logged.
                                if(command[2] == 0x01) {

                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.PREVIOUS);

                                } else if(command[2] == 0x02) {

                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {

                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }

                        } else {

                            LogManager.d("command", "无效的反馈状态命令");
                        }

                        break;

                    default :
                        break;
                }

                break;

            default :
                break;
        }
    }

    /**
     * 录音状态
     */
    public final static class RecordStatus {

        /**
         * 开始
         */
        public static final class Start {
            /**
             * Each nested group numbers its codes from 1, so the same value means different things
             * in Start, Pause, CONTINUE and Stop. A code can only be read together with the group
             * it belongs to. Start alone uses three codes.
             */
            public static final int SUCCESS = 1; //成功
            public static final int NO_UHOST_OR_TFCARD = 2; //U盘或TF卡不存在
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3; //U盘或TF卡内存已满
        }

        /**
         * 暂停
         */
        public static final class Pause {
            public static final int SUCCESS = 1; //成功
            public static final int FAILURE = 2; //失败
        }

        /**
         * 继续
         */
        public static final class CONTINUE {
            public static final int SUCCESS = 1; //成功
            public static final int FAILURE = 2; //失败
        }

        /**
         * 停止
         */
        public static final class Stop {
            /**
             * Stop shares code 3 with Start for a full memory, but its code 2 means something
             * different from Start's code 2.
             */
            public static final int SUCCESS = 1; //成功
            public static final int UHOST_OR_TFCARD_OUT = 2; //U盘或TF卡被拔出
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3; //U盘或TF卡内存已满
        }
    }

    /**
     * 设置场景
     */
    public static class DeviceScene {
        /**
         * These equal the values byte 3 carries in a leading-2 scene frame, which parse passes on
         * directly as the scene number.
         */
        public static final int SCENE_ONE = 1; //场景1
        public static final int SCENE_TWO = 2; //场景2
    }

    /**
     * 灯效类型
     */
    public static class LampEffectType {
        /**
         * The values setLampEffectType expects. The lamp-effect listener's effectType is the raw
         * byte from the frame, so it can be compared with these by value.
         */
        public static final int PARTY = 0x01; //派对
        public static final int PULSATION = 0x02; //脉动
        public static final int STROLL = 0x03; //漫步
        public static final int RAINBOW = 0x04; //彩虹
        public static final int METEOR = 0x05; //流星

    }

    /**
     * 灯效亮度
     */
    public static class LampEffectBrightness {
        public static final int LEVEL_ONE = 0x01; //亮度一档
        public static final int LEVEL_TWO = 0x02; //亮度二档
        public static final int LEVEL_THREE = 0x03; //亮度三档
        public static final int LEVEL_FOUR = 0x04; //亮度四档

        /**
         * MIN and MAX alias the first and last levels, so a range check written against them
         * follows any change to the levels.
         */
        public static final int MIN = LEVEL_ONE; //最低
        public static final int MAX = LEVEL_FOUR; //最高
    }

    /**
     * 麦克风状态
     */
    public final static class MicrophoneStatus {
        /**
         * Used both as the item argument of getMicrophoneStatus and setMicrophoneStatus and as the
         * case labels that route microphone frames in parse. The request item and byte 2 of the
         * frame therefore share one numbering.
         */
        public static final int VOLUME = 0x01; //音量
        public static final int REVERBERATION = 0x02; //混响
        public static final int FIRST = 0x03; //是否优先
        public static final int PLUG_IN = 0x04; //麦克风是否插入
    }

    /**
     * 特殊模式
     */
    public final static class CustomMode {
        /**
         * Their values differ from the group numbers setCustomMode transmits for them, so they
         * cannot stand in as group numbers in build calls.
         */
        public static final int USB_SOUND_CARD = 0x02; //USB声卡
        public static final int SLEEP = 0x03; //睡眠模式
    }

    /**
     * 录音回放开始控制状态
     */
    public static final class RecordPlaybackStart {
        /**
         * Values the start callback of the playback listener can receive: byte 4 of a leading-4
         * group 8 item 1 frame whose byte 3 is 1.
         */
        public static final int SUCCESS = 1; //开始成功
        public static final int NO_RECORD_FILE = 2; //没有录音文件可播放
    }

    /**
     * 录音回放停止状态
     */
    public static final class RecordPlaybackStop {
        /**
         * Values the stop callback can receive: byte 4 of the same frame kind when its byte 3 is
         * 2.
         */
        public static final int SUCCESS = 1; //停止成功
        public static final int FAILURE = 2; //停止失败
    }

    /**
     * 录音回放控制
     */
    public static final class RecordPlaybackControl {
        /**
         * controlPlayback sends these as its action data byte. PLAY through STOP share their
         * numbers with RecordPlaybackStatus, while PREVIOUS and NEXT have no status counterpart.
         */
        public static final int PLAY = 1; //播放
        public static final int PAUSE = 2; //暂停
        public static final int STOP = 3; //停止
        public static final int PREVIOUS = 4; //上一首
        public static final int NEXT = 5; //下一首
    }

    /**
     * 录音回放状态
     */
    public static final class RecordPlaybackStatus {
        /**
         * These numbers coincide with PLAY, PAUSE and STOP in RecordPlaybackControl, so a control
         * action and a playback state with the same name compare equal.
         */
        public static final int PLAY = 1; //播放
        public static final int PAUSE = 2; //暂停
        public static final int STOP = 3; //停止
    }

    /**
     * 录音动作
     */
    public static final class RecordMotion {
        /**
         * START is the only value parse inspects, to decide whether record mode handling begins.
         * controlRecordMotion is documented to take all four values.
         */
        public static final int START = 1; //开始
        public static final int PAUSE = 2; //暂停
        public static final int STOP = 3; //停止
        public static final int CONTINUE = 4; //继续
    }

    /**
     * 专辑状态
     */
    public static class AlbumStatus {
        public static final int PREVIOUS = 1; //上一张
        public static final int NEXT = 2; //下一张
    }

    /**
     *
     * 蓝牙设备音响全局UI信息变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxGlobalUIChangedListener {

        /**
         * 是否支持电池电量显示</br>
         *
         * @param supported true - 支持, false - 不支持
         */
        void onBluetoothDeviceSoundBoxBatteryDisplaySupport(boolean supported);

        /**
         * 麦克风插入情况</br>
         *
         * @param isPlugIn true - 麦克风已插入, false - 麦克风未插入
         */
        void onBluetoothDeviceSoundBoxMicrophonePluginChanged(boolean isPlugIn);
    }

    /**
     *
     * 蓝牙设备音响唤醒监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxWakeUpListener {

        /**
         * 蓝牙设备音响被唤醒</br>
         */
        void OnBluetoothDeviceSoundBoxWakeUp();
    }

    /**
     *
     * 蓝牙设备音响专辑状态变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxAlbumStatusChangedListener {

        /**
         * 专辑状态变化</br>
         *
         * <p><code>注意 : </code>具体的专辑状态请看AlbumStatus</p>
         *
         * @param status 状态
         */
        void onBluetoothDeviceSoundBoxAlbumStatusChanged(int status);
    }

    /**
     *
     * 蓝牙设备音响USB声卡状态变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener {

        /**
         * USB声卡插入情况</br>
         *
         * @param isPlugIn true - 插入, false - 未插入
         */
        void OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean isPlugIn);
    }

    /**
     *
     * 蓝牙设备音响灯效变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener {

        /**
         * 灯效状态变化</br>
         *
         * @param isOn true - 打开灯效, false - 关闭灯效
         * @param effectType 灯效类型
         * @param brightness 灯效亮度
         */
        void onBluetoothDeviceSoundBoxLampEffectStatusChanged(boolean isOn, int effectType, int brightness);
    }

    /**
     *
     * 蓝牙设备音响灯音量变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxLampVolumeChangedListener {

        /**
         * 灯音量变化</br>
         *
         * @param volume 音量
         */
        void onBluetoothDeviceSoundBoxLampVolumeStatus(int volume);
    }

    /**
     *
     * 蓝牙设备音响麦克风变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener {

        /**
         * 麦克风音量变化</br>
         *
         * @param volume 音量
         */
        void onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(int volume);

        /**
         * 麦克风混响变化</br>
         *
         * @param reverberation 混响
         */
        void onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(int reverberation);

        /**
         * 麦克风优先变化</br>
         *
         * @param first 是否优先
         */
        void onBluetoothDeviceSoundBoxMicrophoneFirstChanged(boolean first);
    }

    /**
     *
     * 蓝牙设备音响喜爱列表模式变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener {

        /**
         * 喜爱列表模式改变</br>
         *
         * @param isOn true - 打开喜爱列表模式, false - 关闭喜爱列表模式
         */
        void onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(boolean isOn);
    }

    /**
     *
     * 蓝牙设备音响喜爱列表中的歌曲变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener {

        /**
         * 喜爱列表中的歌曲改变</br>
         *
         * @param songIndex 歌曲编号
         * @param love True - 喜爱, False - 不喜爱
         * @param isSuccess 操作是否成功
         */
        void onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(int songIndex, boolean love, boolean isSuccess);
    }

    /**
     *
     * 蓝牙设备音响喜爱列表变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxFavoriteListListener {

        /**
         * 喜爱列表变化</br>
         *
         * @param songIndexs 歌曲索引号数组
         */
        void onBluetoothDeviceSoundBoxFavoriteList(int[] songIndexs);
    }

    /**
     *
     * 蓝牙设备音响场景变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener {

        /**
         * 场景变化</br>
         *
         * @param isSuccess 操作是否成功
         * @param deviceScene 场景号
         */
        void onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(boolean isSuccess, int deviceScene);
    }

    /**
     *
     * 蓝牙设备音响时间变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxDeviceTimeChangedListener {

        /**
         * 设备时间变化</br>
         *
         * @param isSuccess 操作是否成功
         * @param time 时间
         * @param week 星期
         * @param year 年
         * @param month 月
         * @param date 日
         */
        void onBluetoothDeviceSoundBoxDeviceTimeChanged(boolean isSuccess, int time, int week, int year, int month, int date);
    }

    /**
     *
     * 蓝牙设备音响睡眠模式变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener {

        /**
         * 睡眠模式变化</br>
         *
         * @param isOn true - 打开, false - 关闭
         */
        void OnBluetoothDeviceSoundBoxSleepModeStatusChanged(boolean isOn);
    }

    /**
     *
     * 蓝牙设备音响录音回放状态变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener {

        /**
         * 录音回放开始状态变化</br>
         *
         * <p><code>注意 : </code>具体的状态见RecordPlaybackStart</p>
         *
         * @param status 状态
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(int status);

        /**
         * 录音回放停止状态变化</br>
         *
         * <p><code>注意 : </code>具体的状态见RecordPlaybackStop</p>
         *
         * @param status 状态
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(int status);
    }

    /**
     *
     * 蓝牙设备音响录音文件数量响应监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxRecordFileNumberListener {

        /**
         * 录音文件个数</br>
         *
         * @param fileNumber 文件个数
         */
        void onBluetoothDeviceSoundBoxRecordFileNumber(int fileNumber);
    }

    /**
     *
     * 蓝牙设备音响录音动作变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener {

        /**
         * 录音动作变化监听器</br>
         *
         * @param motion 动作
         * @param option 操作码
         */
        void onBluetoothDeviceSoundBoxRecordMotionStatusChanged(int motion, int option);
    }

    /**
     *
     * 蓝牙设备音响录音回放控制状态变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener {

        /**
         * 录音回放控制状态变化监听器</br>
         *
         * <p><code>注意 : </code>具体的录音回放状态见RecordPlaybackControl</p>
         *
         * @param status 状态
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(int status);
    }

    /**
     *
     * 蓝牙设备音响录音回放删除文件状态变化监听器</br>
     *
     */
    public static interface OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener {

        /**
         * 删除录音回放文件状态变化</br>
         *
         * @param isSuccess 是否成功
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(boolean isSuccess);
    }
}
