/*
 * Builds command frames for a Bluetooth color lamp, hands them to BluetoothDeviceCommandManager,
 * and turns the lamp's reply frames back into callbacks on the registered listener interfaces.
 * Query methods call build with the leading pair (2, 2) and setters with (2, 3), followed by a
 * sub-command number and its payload; booleans go out as 1 for true and 2 for false. Incoming
 * frames enter through setCommand and parse, which dispatches on bytes[0] (CommandType.INQUIRY or
 * FEEDBACK) and then bytes[1], checks each frame's exact or minimum length, and calls the matching
 * listener. All listener fields are static and the instance comes from getInstance, so only one
 * listener of each kind is active and a later registration replaces the earlier one. Several query
 * methods store their listener just before sending, so it is in place when the reply reaches
 * setCommand; reported RGB values may be swapped for entries from a parallel calibration table.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.SparseArray;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceGroupSubInfoEntity;
import com.prilara.lib.toolbox.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the two parallel color tables, the collection state for RF433 sub-device replies and the
 * brightness-support flags; everything else it holds is a static listener reference that parse
 * reads when a frame arrives.
 */
public final class BluetoothDeviceColorLampManager {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object; its null
     * check only builds a new one if this field has been cleared.
     */
    private static BluetoothDeviceColorLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceColorLampManager();

    /**
     * The 18 RGB triples that parse compares against a reply's bytes[4..6]; filled from Color in
     * the constructor, and the order of those adds defines the index used to pick the calibrated
     * color.
     */
    private List mColors = new ArrayList<int[]>();
    /**
     * Filled from ColorCalibration in the same order as mColors; when sIsColorCalibration is true
     * and a reply's RGB equals mColors entry i, entry i of this list is reported instead of the
     * raw bytes.
     */
    private List mColorsCalibration = new ArrayList<int[]>();
    /**
     * Receives both status forms from parse (the 8-byte plain status and the 12-byte status with
     * effect and speed), for INQUIRY as well as FEEDBACK frames; while it is null, those frames
     * are dropped without a callback.
     */
    private static OnBluetoothDeviceColorLampStatusChangedListener sOnBluetoothDeviceColorLampStatusChangedListener;
    /**
     * Called through handleCommand for sub-command 11 frames, and also for INQUIRY sub-command 9
     * frames because that case has no break.
     */
    private static OnBluetoothDeviceColorLampStatusLightOnListener sOnBluetoothDeviceColorLampStatusLightOnListener;
    /**
     * Assigned only inside getSupportFunction, just before the query is sent, so it stays null
     * until that method has been called once.
     */
    private static OnBluetoothDeviceColorLampSupportFunctionListener sOnBluetoothDeviceColorLampSupportFunctionListener;
    private static OnBluetoothDeviceColorLampAutoChangedListener sOnBluetoothDeviceAutoChangedListener;
    private static OnBluetoothDeviceColorLampSensorChangedListener sOnBluetoothDeviceColorLampSensorChangedListener;
    private static OnBluetoothDeviceColorLampAutoInquiryListener sOnBluetoothDeviceColorLampAutoInquiryListener;
    /**
     * Assigned only inside getRingingAlarmIndex; parse case 100 calls it for a reply of exactly 3
     * bytes.
     */
    private static OnBluetoothDeviceColorLampRingingAlarmIndexListener sOnBluetoothDeviceColorLampRingingAlarmIndexListener;
    private static OnBluetoothDeviceColorLampAlarmWithLightChangedListener sOnBluetoothDeviceColorLampAlarmWithLightChangedListener;
    private static OnBluetoothDeviceColorLampNightEffectListener sOnBluetoothDeviceColorLampNightEffectListener;

    /**
     * Assigned only by getGroupControlColorLampRF433CurrentInfo; parse case 16 logs the frame as
     * invalid when this is still null.
     */
    private static OnBluetoothDeviceColorLampGroupControlInfoListener sOnBluetoothDeviceColorLampGroupInfoListener;
    /**
     * Assigned only by getGroupSubColorLampRF433CurrentInfo, which also clears the collection
     * state that parse case 15 fills.
     */
    private static OnBluetoothDeviceColorLampGroupChildInfoListener sOnBluetoothDeviceColorLampGroupChildInfoListener;
    /**
     * Shared by every 2.4G reply handler: group info (sub-command 18), connection state (17) and
     * sub-device name (19).
     */
    private static OnBluetoothDeviceColorLampGroupSub24GInfoListener sBluetoothDeviceColorLampGroupSub24GInfoListener;

    // 是否颜色校准
    private static boolean sIsColorCalibration = true;
    /**
     * The list handed to the child-info listener is this field itself, not a copy, so a listener
     * that keeps the reference sees it emptied by the next getGroupSubColorLampRF433CurrentInfo
     * call.
     */
    private List mGroupSubInfoEntities;
    /**
     * Keyed by the sub-device number in bytes[2] of each case 15 reply; a repeated number replaces
     * the earlier entry, and because SparseArray keeps its keys sorted, valueAt walks the entries
     * in ascending number order.
     */
    private SparseArray mTempMap;
    private static final int TYPE_CANCELGROUP = 0;
    private static final int TYPE_MAINGROUP = 1;
    private static final int TYPE_SUBGROUP = 2;
    private static final int TYPE_MAINSUBGROUPT = 3;

    /**
     * Reset to false whenever the brightness-support query is sent and set from bytes[2] of the
     * case 13 reply, so isSupportBrightness reports false until that reply has arrived.
     */
    private static boolean sIsSupportBrightnessValue = false;
    /**
     * Set to true by the first case 13 reply and never reset in this class; after that getStatus
     * no longer sends the extra brightness-support query.
     */
    private boolean isGetFunction;

    /**
     * The order of the adds below matters: parse pairs mColors entry i with mColorsCalibration
     * entry i, so both lists must stay the same length and in the same order.
     */
    private BluetoothDeviceColorLampManager() {
        mTempMap = new SparseArray<BluetoothDeviceGroupSubInfoEntity>();
        mColors.add(Color.COLOR_1);
        mColors.add(Color.COLOR_2);
        mColors.add(Color.COLOR_3);
        mColors.add(Color.COLOR_4);
        mColors.add(Color.COLOR_5);
        mColors.add(Color.COLOR_6);
        mColors.add(Color.COLOR_7);
        mColors.add(Color.COLOR_8);
        mColors.add(Color.COLOR_9);
        mColors.add(Color.COLOR_10);
        mColors.add(Color.COLOR_11);
        mColors.add(Color.COLOR_12);
        mColors.add(Color.COLOR_13);
        mColors.add(Color.COLOR_14);
        mColors.add(Color.COLOR_15);
        mColors.add(Color.COLOR_16);
        mColors.add(Color.COLOR_17);
        mColors.add(Color.COLOR_18);

        mColorsCalibration.add(ColorCalibration.COLOR_1);
        mColorsCalibration.add(ColorCalibration.COLOR_2);
        mColorsCalibration.add(ColorCalibration.COLOR_3);
        mColorsCalibration.add(ColorCalibration.COLOR_4);
        mColorsCalibration.add(ColorCalibration.COLOR_5);
        mColorsCalibration.add(ColorCalibration.COLOR_6);
        mColorsCalibration.add(ColorCalibration.COLOR_7);
        mColorsCalibration.add(ColorCalibration.COLOR_8);
        mColorsCalibration.add(ColorCalibration.COLOR_9);
        mColorsCalibration.add(ColorCalibration.COLOR_10);
        mColorsCalibration.add(ColorCalibration.COLOR_11);
        mColorsCalibration.add(ColorCalibration.COLOR_12);
        mColorsCalibration.add(ColorCalibration.COLOR_13);
        mColorsCalibration.add(ColorCalibration.COLOR_14);
        mColorsCalibration.add(ColorCalibration.COLOR_15);
        mColorsCalibration.add(ColorCalibration.COLOR_16);
        mColorsCalibration.add(ColorCalibration.COLOR_17);
        mColorsCalibration.add(ColorCalibration.COLOR_18);

        mGroupSubInfoEntities = new ArrayList<BluetoothDeviceGroupSubInfoEntity>();
    }

    /**
     * Returns the shared instance; the listeners themselves live in static fields, so they are
     * shared no matter which instance registers them.
     */
    public static BluetoothDeviceColorLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null) {
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceColorLampManager();
        }
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * 设备通用状态监听
     */
    public void setOnBluetoothDeviceColorLampStatusChangedListener(
            OnBluetoothDeviceColorLampStatusChangedListener onBluetoothDeviceColorLampStatusChangedListener) {
        // Replaces any listener registered before; passing null stops status callbacks because
        // parse checks for null before each call.
        sOnBluetoothDeviceColorLampStatusChangedListener = onBluetoothDeviceColorLampStatusChangedListener;
    }

    public void setOnBluetoothDeviceColorLampStatusLightOnListener(
            OnBluetoothDeviceColorLampStatusLightOnListener onColorLampStatusLightOnListener) {
        sOnBluetoothDeviceColorLampStatusLightOnListener = onColorLampStatusLightOnListener;
    }

    /**
     * 获取设备支持的功能
     */
    public void getSupportFunction(
            OnBluetoothDeviceColorLampSupportFunctionListener onBluetoothDeviceColorLampSupportFunctionListener) {
        // Stored before the send so that the reply, handled in parse's INQUIRY case 20, finds the
        // listener already in place.
        sOnBluetoothDeviceColorLampSupportFunctionListener = onBluetoothDeviceColorLampSupportFunctionListener;
        // The sub-command 20 here is the same number parse's INQUIRY switch reads back in
        // bytes[1]; a 9-byte reply yields seven booleans.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2,
                20));
    }

    /**
     * Called only from getStatus; it sends the query whose reply parse handles as INQUIRY case 13.
     */
    private void getIsSupportBrightness() {
        // Cleared first so that a caller reading isSupportBrightness before the reply gets false
        // rather than the answer from an earlier device.
        sIsSupportBrightnessValue = false;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2,
                13));
    }

    /**
     * Returns the last value set by a case 13 reply, or false while a query is outstanding.
     */
    public boolean isSupportBrightness() {
        return sIsSupportBrightnessValue;
    }

    /**
     * RF433 配置子设备
     *
     * @param number 1-8
     * @param name   设备名称
     */
    public void addGroupSubColorLampRF433(int number, String name) {
        // A null or empty name sends nothing at all, so the caller gets no sign that the request
        // was skipped.
        if (name != null && name.length() > 0) {
            try {
                // Payload is 1, the sub-device number, 0, then the UTF-8 name bytes; the leading 1
                // equals GroupFunctionType.GROUP_DESTRIBUTION.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3,
                        15, 1, number, 0, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this branch is not expected
                // to run; it only prints the stack trace and sends nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out a 2.4G name frame as six MAC bytes at 0-5, the sub-device number at 6 and the name
     * from 7 on; for "AA:BB:CC:DD:EE:FF", number 3 and a 4-byte name the array is 11 bytes long.
     * This matches the layout parse case 19 reads from offset 2 of a reply.
     */
    private byte[] getGroup24GByte(String[] macAddress, int number, String name) {
        int length = name.getBytes().length;
        byte[] sendBytes = new byte[length + 7];
        for (int i = 0; i < macAddress.length; i++) {
            // Each part is parsed as base 16 and narrowed to a byte, so "AA" becomes 170 and then
            // -86 as a signed byte; a part that is not hex throws NumberFormatException to the
            // caller, and with fewer than six parts the missing MAC bytes stay 0.
            sendBytes[i] = (byte) Integer.parseInt(macAddress[i], 16);
        }
        // Only the low 8 bits of number survive the cast, so 258 would go out as 2.
        sendBytes[6] = (byte) number;
        // Uses the platform default charset, unlike the RF433 methods, which encode names as
        // UTF-8; the length used for the array came from the same call, so the copy always fits.
        System.arraycopy(name.getBytes(), 0, sendBytes, 7, length);
        return sendBytes;
    }

    /**
     * RF433 取消RF433子设备组网
     *
     * @param number
     */
    public void setCancelSubColorLamp(int number) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                new int[]{0}));
    }

    /**
     * RF433 删除RF433子设备
     *
     * @param number
     */
    public void deleteGroupSubColorLampRF433(int number) {
        // Payload 2, number, 0; the leading 2 equals GroupFunctionType.GROUP_DELETE.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 15, 2, number, 0));
    }

    /**
     * RF433 删除所有RF433子设备
     */
    public void deleteAllGroupSubColorLampRF433() {
        // Payload 3, 0, 0, with no sub-device number; the leading 3 equals
        // GroupFunctionType.GROUP_DELETE_ALL.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 15, 3, 0, 0));
    }

    /**
     * RF433 修改RF433子设备名称
     *
     * @param srcNumber 源子设备编号
     * @param desNumber 目的子设备编号
     * @param name      名称
     */
    public void updateGroupSubColorLampRF433(int srcNumber, int desNumber,
                                             String name) {
        try {
            // Payload 4, source number, destination number, then the UTF-8 name; unlike
            // addGroupSubColorLampRF433 there is no guard, so a null name throws
            // NullPointerException before anything is sent.
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3,
                    15, 4, srcNumber, desNumber, name.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * RF433 重置所有子设备
     */
    public void resetAllGroupSubColorLampsRF433() {
        // The leading 5 equals GroupFunctionType.GROUP_RESET; both following values are 0.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3,
                15, 5, 0, 0));
    }

    /**
     * 获取RF433组控信息
     */
    public void getGroupControlColorLampRF433CurrentInfo(
            OnBluetoothDeviceColorLampGroupControlInfoListener onBluetoothDeviceColorLampGroupInfoListener) {
        // Stored before sending so the reply, handled in parse's INQUIRY case 16, reaches this
        // listener with the sub-device numbers decoded by getSendArray.
        sOnBluetoothDeviceColorLampGroupInfoListener = onBluetoothDeviceColorLampGroupInfoListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                2, 16));
    }

    /**
     * 获取RF433子设备当前信息
     */
    public void getGroupSubColorLampRF433CurrentInfo(
            OnBluetoothDeviceColorLampGroupChildInfoListener onGroupChildInfoListener) {
        sOnBluetoothDeviceColorLampGroupChildInfoListener = onGroupChildInfoListener;
        // Both collections must be empty before the replies arrive, because parse case 15 fires
        // the callback when mTempMap first reaches seven entries; without this clear, entries from
        // an earlier round would count toward the seven.
        mGroupSubInfoEntities.clear();
        mTempMap.clear();
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                2, 15));
    }



    /**
     * 设置RF433主控
     */
    public void setGroupMainColorLampRF433() {
        // Payload is the single value 1, with no sub-device mask, in contrast to the grouping
        // calls below that send 2 or 3 followed by 0 and a mask.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 16, new int[]{1}));
    }

    /**
     * 设置RF433分组
     */
    public void setGroupSubColorLampRF433(int... ints) {
        // The varargs sub-device numbers become a bitmask, for example (1, 3) becomes 5, and go
        // out as 2, 0, mask.
        int result = getColorLampChildsCountRF433(ints);
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 16, 2, 0, result));
    }

    /**
     * 主控分组
     */
    public void setGroupMainSubColorLampRF433(int... ints) {
        // Same mask as setGroupSubColorLampRF433, but sent after a leading 3 instead of 2.
        int result = getColorLampChildsCountRF433(ints);
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 16, 3, 0, result));
    }

    // 子设备编号(1-8)转为位掩码
    private int getColorLampChildsCountRF433(int[] ints) {
        int result = 0;
        for (int i : ints) {
            if (i <= 8 && i >= 1) {
                // Math.pow returns a double, and the compound assignment narrows the sum back to
                // int; the bits are added rather than ORed, so a repeated number changes the
                // result, e.g. (2, 2) gives 4, the same as (3).
                result += Math.pow(2, i - 1);
            }
        }
        return result;
    }
    /**
     * Same computation as the RF433 version, so (2, 5) gives 2 + 16 = 18; getSendArray24G reverses
     * it on replies by turning bit k back into number k+1.
     */
    private int getColorLampChildsCount24G(int[] ints) {
        int result = 0;
        for (int i : ints) {
            if (i <= 8 && i >= 1) {
                result += Math.pow(2, i - 1);
            }
        }
        return result;
    }

    /**
     * 设置24G子设备信息监听
     *
     * @param onBluetoothDeviceColorLampGroupControl24GInfoListener
     */
    public void setOnBluetoothDeviceColorLampGroupSub24GInfoListener(
            OnBluetoothDeviceColorLampGroupSub24GInfoListener onBluetoothDeviceColorLampGroupControl24GInfoListener) {
        // The one listener set here receives all four 2.4G callbacks, so registering another one
        // replaces it for every one of them.
        sBluetoothDeviceColorLampGroupSub24GInfoListener = onBluetoothDeviceColorLampGroupControl24GInfoListener;
    }

    /**
     * 设置24G子设备名称
     */
    public void updateGroupSubColorLamp24G(String macAddress, int number,
                                           String name) {
        // A null address sends nothing; a null name would still fail inside getGroup24GByte.
        if (macAddress != null) {
            // Splitting on ":" expects six two-digit hex parts such as "AA:BB:CC:DD:EE:FF", one
            // per MAC byte in the frame.
            String[] macAddressSplit = macAddress.split(":");
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                    3, 19, getGroup24GByte(macAddressSplit, number, name)));
        }
    }

    /**
     * 获取组控子设备连接状态
     */
    public void getGroupSubColorLamp24GConnection() {
        // Sub-command 17; the reply goes through handleGroupSub24GConnectCommand for both INQUIRY
        // and FEEDBACK frames.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                2, 17));
    }

    /**
     * 获取24G组控信息
     */
    public void getGroupSubColorLamp24GCurrentInfo() {
        // Sub-command 18; the reply is decoded by handleGroupSub24GCommand, which requires exactly
        // 6 bytes.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                2, 18));
    }

    /**
     * 24G 主控
     *
     * @param type For {@link BluetoothDeviceColorLamp24GType}
     */
    public void setGroupMainColorLamp24G(int type) {
        // Payload is the BluetoothDeviceColorLamp24GType value followed by 1.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, new int[]{type, 1}));
    }

    /**
     * 24G 分组
     *
     * @param type For {@link BluetoothDeviceColorLamp24GType}
     */
    public void setGroupSubColorLamp24G(int type, int... ints) {
        int result = getColorLampChildsCount24G(ints);
        // Payload is type, 2, 0 and then the mask from getColorLampChildsCount24G; for type 1 and
        // sub-devices (1, 2) it is {1, 2, 0, 3}.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, new int[]{type, 2, 0, result}));
    }

    /**
     * 24G 主控分组
     *
     * @param type For {@link BluetoothDeviceColorLamp24GType}
     */
    public void setGroupMainSubColorLamp24G(int type, int... ints) {
        int result = getColorLampChildsCount24G(ints);
        // Same as setGroupSubColorLamp24G, but with 3 in the second slot.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, new int[]{type, 3, 0, result}));
    }

    /**
     * Values 1 to 5 match the first payload value that the RF433 methods pass as literals after
     * sub-command 15: add, delete, delete all, update and reset.
     */
    public static final class GroupFunctionType {

        public static final int GROUP_DESTRIBUTION = 1;
        public static final int GROUP_DELETE = 2;
        public static final int GROUP_DELETE_ALL = 3;
        public static final int GROUP_UPDATE = 4;
        public static final int GROUP_RESET = 5;

    }

    public void getGroupSubColorLamp24GOfA2DP() {
    }

    /**
     * 24G 智能灯主控
     */
    public void setGroupMainColorLamp24GOfA2DP() {
        // Unlike setGroupMainColorLamp24G, no type value comes before the 1, so the payload is one
        // value long.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, new int[]{1}));
    }


    /**
     * 24G 智能灯分组
     */
    public void setGroupSubColorLamp24GOfA2DP(int... ints) {
        int result = getColorLampChildsCount24G(ints);
        // Sends 2, 0, mask with no type prefix, where setGroupSubColorLamp24G sends type, 2, 0,
        // mask.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, 2, 0, result));
    }

    /**
     * 24G 智能灯主控分组
     */
    public void setGroupMainSubColorLamp24GOfA2DP(int... ints) {
        int result = getColorLampChildsCount24G(ints);
        // Sends 3, 0, mask with no type prefix.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 18, 3, 0, result));
    }


    /**
     * These values go in the first payload slot of the typed 2.4G setters.
     */
    public static class BluetoothDeviceColorLamp24GType {
        public static final int CONTROL_ONLY_LAMP = 1;
        public static final int CONTROL_ONLY_A2DP = 2;
    }

    /**
     * 获取当前点灯状态
     */
    public void getStatusLightOn() {
        // Sub-command 11; the reply is decoded by handleCommand and reaches the light-on listener.
        BluetoothDeviceCommandManager
                .send(BluetoothDeviceCommandManager.build(2, 2, 11));
    }


    /**
     * 手机APP设置常亮
     *
     * @param type For {@link LightOnType}
     */
    public void setStatusLightOn(int type) {
        // Only WHITELAMP (1) and COLORLAMP (2) are sent from here; the custom types 3 and 4 carry
        // extra values and must go through setStatusLightOnWhiteCustom or
        // setStatusLightOnColorCustom.
        switch (type) {
            case LightOnType.WHITELAMP:
            case LightOnType.COLORLAMP:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11, new int[]{type}));
                break;

            default:
                // Any other type sends nothing and only logs, so the caller gets no exception.
                LogManager.e("command", "命令无效");
                break;
        }
    }

    /**
     * 设置白灯常量定制
     *
     * @param brightness 亮度
     * @param coldWarm   色温
     */
    public void setStatusLightOnWhiteCustom(int brightness, int coldWarm) {
        // The literal 3 equals LightOnType.WHITELAMP_CUSTOM; handleCommand reads the same two
        // values back from bytes[3] and bytes[4].
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11, 3, brightness, coldWarm));
    }

    /**
     * 设置彩灯常量定制
     *
     * @param brightness 亮度
     * @param red        红色
     * @param green      绿色
     * @param blue       蓝色
     */
    public void setStatusLightOnColorCustom(int brightness, int red, int green, int blue) {
        // The literal 4 equals LightOnType.COLORLAMP_CUSTOM; handleCommand reads brightness and
        // RGB back from bytes[3] to bytes[6].
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11, 4, brightness, red, green, blue));
    }


    /**
     * 设置夜间模式监听
     */
    public void setOnBluetoothDeviceColorLampNightEffectListener(
            OnBluetoothDeviceColorLampNightEffectListener onBluetoothDeviceColorLampNightEffectListener) {
        sOnBluetoothDeviceColorLampNightEffectListener = onBluetoothDeviceColorLampNightEffectListener;
    }

    /**
     * 获取夜间模式状态
     */
    public void getStatusNightEffect() {
        // Sub-command 14; parse reports bytes[2] == 1 as on, for both INQUIRY and FEEDBACK frames.
        BluetoothDeviceCommandManager
                .send(BluetoothDeviceCommandManager.build(2, 2, 14));
    }

    /**
     * 打开夜间模式
     */
    public void turnOnNightEffect() {
        // 1 turns night mode on and 2 turns it off, following the same 1/2 convention as the other
        // switches.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 14, new int[]{1}));
    }

    /**
     * 关闭夜间模式
     */
    public void turnOffNightEffect() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 14, new int[]{2}));
    }

    /**
     * 蓝牙发送获取状态 For {@link StatusType}
     */
    public void getStatus(int type) {
        // STATUS sends six zero padding values and STATUS_WITH_EFFECT_SPEED sends ten; the type
        // itself is the sub-command, so parse reads the replies as INQUIRY case 2 (8 bytes) or
        // case 3 (12 bytes).
        switch (type) {
            case StatusType.STATUS:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2,
                        type, 0, 0, 0, 0, 0, 0));
                break;
            case StatusType.STATUS_WITH_EFFECT_SPEED:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2,
                        type, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                break;
            default:
                // Any other type sends no status query, but the brightness query below may still
                // go out.
                break;
        }
        // Until the first case 13 reply sets isGetFunction, every status request is followed 30 ms
        // later by a brightness-support query.
        if (!isGetFunction) {
            sleepMoment();
            getIsSupportBrightness();
        }
    }

    /**
     * Blocks the calling thread for 30 ms; an interrupt is caught and printed, which clears the
     * thread's interrupt flag, and the method returns early.
     */
    private static void sleepMoment() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙发送灯打开
     */
    public void turnOn() {
        // 1 switches the lamp on; turnOff sends 2 under the same sub-command.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 1, new int[]{1}));
    }

    /**
     * 蓝牙发送灯关闭
     */
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 1, new int[]{2}));
    }

    /**
     * 设置Effect.NORMAL普通模式的颜色(RGB)
     *
     * @param red   red 色 0~255
     * @param green green 色 0~255
     * @param blue  blue 色 0~255
     */
    public void setColor(int red, int green, int blue) {
        // Sub-command 3 carries RGB only; the overloads that also take a brightness use
        // sub-command 12 instead.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 3, red, green, blue));
    }

    /**
     * 设置Effect.NORMAL普通模式的颜色(RGB)
     *
     * @param light 亮度
     * @param rgb   int[]
     */
    public void setColor(int light, int[] rgb) {
        // rgb must have at least three elements, or an ArrayIndexOutOfBoundsException is thrown
        // before sending; elements past index 2 are ignored.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 12, new int[]{light,
                rgb[0], rgb[1], rgb[2]}));
    }

    /**
     * 设置Effect.NORMAL普通模式的颜色(RGB)
     *
     * @param light 亮度
     * @param red   红色 0~255
     * @param green 绿色
     * @param blue  蓝色
     */
    public void setColor(int light, int red, int green, int blue) {
        // Same frame as the int[] overload, built from separate values.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 12, new int[]{light, red, green,
                blue}));
    }

    /**
     * 设置Effect.NORMAL以外的模式效果
     *
     * @param type For {@link Effect#BREATH}
     *             For {@link Effect#RANDOM}
     *             For {@link Effect#RHYTHM}
     *             For {@link Effect#RAINBOW}
     *             For {@link Effect#PULSE}
     *             For {@link Effect#FLASHING}
     *             For {@link Effect#CYCLE}
     *             For {@link Effect#RETURN}
     */
    public void setEffect(int type) {
        // Sub-command 4 with the effect type alone; the speed overload uses sub-command 5.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 4, new int[]{type}));
    }

    /**
     * 设置Effect.NORMAL以外的模式效果,Effect.NORMAL 在这边无效
     *
     * @param type  For {@link Effect#BREATH}
     *              For {@link Effect#RANDOM}
     *              For {@link Effect#RHYTHM}
     *              For {@link Effect#RAINBOW}
     *              For {@link Effect#PULSE}
     *              For {@link Effect#FLASHING}
     *              For {@link Effect#CYCLE}
     *              For {@link Effect#RETURN}
     * @param speed 速度
     */
    public void setEffect(int type, int speed) {
        // Sub-command 5 sends the effect type and speed as two values.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 5, new int[]{type, speed}));
    }

    /**
     * 设置固定效果/动感效果
     *
     * @param type  For {@link Effect#BREATH_FOURCOLOR}
     *              For {@link Effect#DYNAMIC}
     * @param red   红色 0~255
     * @param green 绿色
     * @param blue  蓝色
     */
    public void setEffect(int type, int red, int green, int blue) {
        // Sub-command 10 with four values; the overload that adds brightness sends five values
        // under the same sub-command, so the length of the payload tells the two apart.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 10, new int[]{type, red, green, blue}));
    }

    /**
     * 设置固定效果/动感效果
     *
     * @param type       For {@link Effect#BREATH_FOURCOLOR}
     *                   For {@link Effect#DYNAMIC}
     * @param brightness 亮度
     * @param red        red 色 0~255
     * @param green      green 色 0~255
     * @param blue       blue 色 0~255
     */
    public void setEffect(int type, int brightness, int red, int green, int blue) {
        // Payload order is type, brightness, red, green, blue.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 10, type, brightness, red, green, blue));
    }

    /**
     * 设置闹钟模式监听
     *
     * @param listener
     */
    public void setOnBluetoothDeviceColorLampAlarmWithLightListener(
            OnBluetoothDeviceColorLampAlarmWithLightChangedListener listener) {
        sOnBluetoothDeviceColorLampAlarmWithLightChangedListener = listener;
    }

    /**
     * 获取闹钟模式下的模式
     *
     * @param clock 闹钟编号(1-8) For {@link GroupSubColorLampNumber}
     */
    public void getStatusAlarmWithLight(int clock) {
        // The alarm number is followed by seven zero padding values; parse reports the reply
        // through the alarm listener when it is exactly 10 bytes.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                2, 9, clock, 0, 0, 0, 0, 0, 0, 0));
    }

    /**
     * 设置常规灯控闹钟(蓝牙)
     *
     * @param clock        闹钟编号(1-8)For {@link GroupSubColorLampNumber}
     * @param lightness    亮度(1~16)
     * @param temperatures 色温(1~16)
     * @param isMute       是否静音
     */
    public void setAlarmWithCommonLight(int clock, int lightness,
                                        int temperatures, boolean isMute) {
        // The second value 1 selects the plain light alarm; the three trailing zeros fill the RGB
        // slots that setAlarmWithColorLight uses. isMute goes out as 1 for true and 2 for false.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 9, clock, 1, lightness, temperatures, isMute ? 1 : 2, 0,
                0, 0));
    }

    /**
     * 设置彩灯闹钟(蓝牙)
     *
     * @param clock      闹钟编号(1-8)For {@link GroupSubColorLampNumber}
     * @param brightness 亮度 (1-16)
     * @param coldWarm   色温
     * @param isMute     是否静音
     * @param red        红色（0-255）
     * @param green      绿色（0-255）
     * @param blue       蓝色（0-255）
     */
    public void setAlarmWithColorLight(int clock, int brightness, int coldWarm, boolean isMute,
                                       int red, int green, int blue) {
        // The second value 2 selects the color alarm, and red, green and blue fill the last three
        // slots.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 9, clock, 2, brightness, coldWarm, isMute ? 1 : 2, red, green, blue));
    }

    /**
     * 设置自动运行的模式监听
     *
     * @param listener For {@link OnBluetoothDeviceColorLampAutoChangedListener}
     */
    public void setOnBluetoothDeviceColorLampAutoChangedListener(
            OnBluetoothDeviceColorLampAutoChangedListener listener) {
        sOnBluetoothDeviceAutoChangedListener = listener;
    }



    /**
     * 自动功能——灯控(蓝牙)
     *
     * @param isOpen     自动功能打开或关闭
     * @param hourOn     开始时间——小时
     * @param minuteOn   开始时间——分钟
     * @param hourOff    结束时间——小时
     * @param miniuteOff 结束时间——分钟
     */
    public void setAutoLight(boolean isOpen, int hourOn, int minuteOn,
                             int hourOff, int miniuteOff) {
        // Frame is AUTO_LIGHT, the open flag as 1 or 2, then start hour, start minute, end hour
        // and end minute.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 6, AutoType.AUTO_LIGHT, isOpen ? 1 : 2, hourOn, minuteOn, hourOff,
                miniuteOff));

    }

    /**
     * 自动功能——音乐灯(蓝牙)
     *
     * @param isOpen     自动功能打开或关闭
     * @param hour       开始时间——小时
     * @param miniute    开始时间——分钟
     * @param hourOff    结束时间——小时
     * @param miniuteOff 结束时间——分钟
     */
    public void setAutoMusic(boolean isOpen, int hour, int miniute,
                             int hourOff, int miniuteOff) {
        // Same layout as setAutoLight, with AUTO_MUSIC as the first value.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 6, AutoType.AUTO_MUSIC, isOpen ? 1 : 2, hour, miniute, hourOff,
                miniuteOff));
    }

    /**
     * 自动功能—闹钟(蓝牙)
     *
     * @param isOpen  自动功能打开或关闭
     * @param hour    开始时间—小时
     * @param miniute 开始时间——分钟
     */
    public void setAutoAlarm(boolean isOpen, int hour, int miniute) {
        // The literal 3 equals AutoType.AUTO_ALARM; only a start time is sent, so the payload has
        // four values instead of six.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2,
                3, 6, new int[]{3, isOpen ? 1 : 2, hour, miniute}));
    }


    /**
     * 设置自动功能时间查询Listener
     */
    public void setOnBluetoothDeviceColorLampAutoInquiryListener(
            OnBluetoothDeviceColorLampAutoInquiryListener onBluetoothDeviceColorLampAutoInquiryListener) {
        sOnBluetoothDeviceColorLampAutoInquiryListener = onBluetoothDeviceColorLampAutoInquiryListener;
    }

    /**
     * 获取音乐灯设置时间
     */
    public void getAutoMusicTime() {
        // The payload 2 equals AutoType.AUTO_MUSIC; the reply is parsed as INQUIRY case 4 and
        // reaches the auto-inquiry listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4, new int[]{2}));
    }

    /**
     * 获取闹钟设置时间
     */
    public void getAutoAlarmTime() {
        // The payload 3 equals AutoType.AUTO_ALARM.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4, new int[]{3}));
    }

    /**
     * 获取灯控设置时间
     */
    public void getAutoLightTime() {
        // The payload 1 equals AutoType.AUTO_LIGHT.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4, new int[]{1}));
    }

    /**
     * These values are the first payload byte of the auto setters and queries, and come back in
     * the type field of the auto callbacks.
     */
    public static final class AutoType {
        public static final int AUTO_LIGHT = 1;
        public static final int AUTO_MUSIC = 2;
        public static final int AUTO_ALARM = 3;
    }

    /**
     * 设置传感器状态监听
     */
    public void setOnBluetoothDeviceColorLampSensorChangedListener(
            OnBluetoothDeviceColorLampSensorChangedListener onBluetoothDeviceColorLampSensorChangedListener) {
        sOnBluetoothDeviceColorLampSensorChangedListener = onBluetoothDeviceColorLampSensorChangedListener;
    }

    /**
     * 获取传感器状态
     *
     * @param type For {@link Sensor#VIBRATION} For {@link Sensor#LIGHT}
     */
    public void getSensorStatus(int type) {
        // The sensor type is followed by a zero pad; parse case 8 accepts only a 4-byte reply,
        // with bytes[2] selecting the sensor.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 8, new int[]{type, 0}));
    }

    /**
     * @param type   For {@link Sensor#VIBRATION} 震动传感器(警报)
     *               For {@link Sensor#LIGHT} 光线传感器(晨起叫醒，夜光模式)
     * @param isOpen 打开关闭
     */
    public void setSensorStatus(int type, boolean isOpen) {
        // The open flag goes out as 1 or 2, the same encoding parse reads back from bytes[3].
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 8, new int[]{type, isOpen ? 1 : 2}));
    }

    /**
     * 获取当前响铃闹钟编号
     *
     * @param onBluetoothDeviceColorLampRingingAlarmIndexListener
     */
    public void getRingingAlarmIndex(
            OnBluetoothDeviceColorLampRingingAlarmIndexListener onBluetoothDeviceColorLampRingingAlarmIndexListener) {
        // Stored before the send; parse case 100 passes bytes[2] as the alarm index when the reply
        // is exactly 3 bytes long.
        sOnBluetoothDeviceColorLampRingingAlarmIndexListener = onBluetoothDeviceColorLampRingingAlarmIndexListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2,
                100, new int[]{0}));
    }

    /**
     * 设置颜色校准
     *
     * @param isColorCalibration
     */
    public void setColorCalibration(boolean isColorCalibration) {
        // Read only while parsing later status frames; when false, the lookup in mColors is
        // skipped and the raw RGB bytes are reported.
        sIsColorCalibration = isColorCalibration;
    }

    /**
     * 蓝牙发送关机
     */
    public void powerOff() {
        // Single-value payload 1 under sub-command 7.
        BluetoothDeviceCommandManager
                .send(BluetoothDeviceCommandManager.build(2, 3, 7, new int[]{1}));
    }

    /**
     * Entry point for a received frame; all decoding and every listener callback happen
     * synchronously inside parse on the caller's thread.
     */
    public void setCommand(byte[] bytes) {
        parse(bytes);
    }

    /**
     * Dispatches on bytes[0] (INQUIRY 0x02 or FEEDBACK 0x04) and then bytes[1]; frames of any
     * other kind or sub-command are ignored without a log, while a wrong length is usually logged
     * and dropped.
     */
    private void parse(byte[] bytes) {

        // A frame needs at least the kind and the sub-command bytes; anything shorter is logged
        // and ignored.
        if (bytes == null || bytes.length < 2) {
            showInValidLog();
            return;
        }

        switch (bytes[0]) {
            case CommandType.INQUIRY:

                switch (bytes[1]) {
                    case StatusType.STATUS:// 基础状态
                        // Plain status layout: bytes[2] on (1) or off (2), bytes[3] effect,
                        // bytes[4..6] RGB, bytes[7] brightness.
                        if (bytes.length == 8) {
                            if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                if (bytes[2] == 1 || bytes[2] == 2) {
                                    // bytes[7] is compared and passed on as a signed Java byte,
                                    // not through convertByteToInt.
                                    if (bytes[7] <= 100) {// 亮度
                                        boolean isSame = false;
                                        if (mColors != null && mColors.size() > 0) {
                                            // With calibration on, the first mColors entry whose
                                            // three values equal the reply's RGB is found; a reply
                                            // of 0, 0, 255 matches entry 0 and is reported as 0,
                                            // 0, 220 from mColorsCalibration.
                                            if (sIsColorCalibration) {
                                                for (int i = 0; i < mColors.size(); i++) {
                                                    int[] color = (int[]) mColors.get(i);
                                                    if ((BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]) == color[0])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[5]) == color[1])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[6]) == color[2])) {
                                                        isSame = true;
                                                        sOnBluetoothDeviceColorLampStatusChangedListener
                                                                .onBluetoothDeviceColorLampStatusChanged(
                                                                        CommandType.INQUIRY,
                                                                        bytes[2] == 1,
                                                                        BluetoothDeviceCommandUtils
                                                                                .convertByteToInt(bytes[3]),
                                                                        ((int[]) mColorsCalibration.get(i))[0],
                                                                        ((int[]) mColorsCalibration.get(i))[1],
                                                                        ((int[]) mColorsCalibration.get(i))[2], bytes[7]);
                                                        break;
                                                    }
                                                }
                                            }

                                            // When no table entry matched, or calibration is off,
                                            // the raw RGB from bytes[4..6] is reported, converted
                                            // with convertByteToInt.
                                            if (!isSame) {
                                                sOnBluetoothDeviceColorLampStatusChangedListener
                                                        .onBluetoothDeviceColorLampStatusChanged(
                                                                CommandType.INQUIRY,
                                                                bytes[2] == 1,
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[3]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[4]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[5]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[6]), bytes[7]);
                                            }
                                        }
                                    } else {
                                        LogManager.d("lamptag", "无效命令");
                                    }
                                } else {
                                    LogManager.d("lamptag", "无效命令");
                                }
                            }
                        } else {
                            // Logged only for a wrong length; a frame of the right length with no
                            // listener is dropped silently.
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;

                    case StatusType.STATUS_WITH_EFFECT_SPEED: //效果参数和速度参数
                        // Effect-and-speed status: the same first eight bytes as the plain status,
                        // plus four more at bytes[8..11].
                        if (bytes.length == 12) {
                            if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                    if (bytes[2] == 1 || bytes[2] == 2) {
                                        boolean isSame = false;
                                        if (mColors != null && mColors.size() > 0) {
                                            if (sIsColorCalibration) {
                                                for (int i = 0; i < mColors.size(); i++) {
                                                    int[] color = (int[]) mColors.get(i);
                                                    if ((BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[4]) == color[0])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[5]) == color[1])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[6]) == color[2])) {
                                                        isSame = true;
                                                        // Unlike RGB, bytes[8..11] are passed as signed
                                                        // bytes, so raw values above 127 arrive as negative
                                                        // numbers.
                                                        sOnBluetoothDeviceColorLampStatusChangedListener
                                                                .onBluetoothDeviceColorLampStatusChanged(
                                                                        CommandType.INQUIRY,
                                                                        bytes[2] == 1,
                                                                        BluetoothDeviceCommandUtils
                                                                                .convertByteToInt(bytes[3]),
                                                                        ((int[]) mColorsCalibration.get(i))[0],
                                                                        ((int[]) mColorsCalibration.get(i))[1],
                                                                        ((int[]) mColorsCalibration.get(i))[2], bytes[7],
                                                                        bytes[8], bytes[9], bytes[10], bytes[11]);
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!isSame) {
                                                sOnBluetoothDeviceColorLampStatusChangedListener
                                                        .onBluetoothDeviceColorLampStatusChanged(
                                                                CommandType.INQUIRY,
                                                                bytes[2] == 1,
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[3]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[4]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[5]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[6]), bytes[7],
                                                                bytes[8], bytes[9], bytes[10], bytes[11]);
                                            }
                                        }
                                    } else {
                                        LogManager.d("command", "无效命令");
                                    }
                                }
                            }
                        }
                        break;

                    // An 8-byte reply carries type, open flag, start and end times; a 9-byte reply
                    // adds a clock flag at bytes[6], which shifts the end time to bytes[7] and
                    // bytes[8].
                    case 4:// 自动功能时间
                        if (sOnBluetoothDeviceColorLampAutoInquiryListener != null) {
                            if (bytes.length == 8) {
                                sOnBluetoothDeviceColorLampAutoInquiryListener.onBluetoothDeviceColorLampAutoInquiry(bytes[2], bytes[3] == 1, bytes[4], bytes[5], bytes[6], bytes[7]);
                            } else if (bytes.length == 9) {
                                sOnBluetoothDeviceColorLampAutoInquiryListener.onBluetoothDeviceColorLampAutoInquiry(bytes[2], bytes[3] == 1, bytes[4], bytes[5], bytes[6] == 1, bytes[7], bytes[8]);
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;

                    case 8:// 传感器
                        if (sOnBluetoothDeviceColorLampSensorChangedListener != null) {
                            // Only a 4-byte frame is read; bytes[2] is 1 for the vibration sensor
                            // or 2 for the light sensor, and bytes[3] values other than 1 or 2 are
                            // ignored.
                            if (bytes.length == 4) {
                                if (bytes[2] == 1) {// 震动传感器
                                    if (bytes[3] == 1) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorVibrationChanged(true);
                                    } else if (bytes[3] == 2) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorVibrationChanged(false);
                                    }
                                } else if (bytes[2] == 2) {// 光传感器
                                    if (bytes[3] == 1) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorLightChanged(true);
                                    } else if (bytes[3] == 2) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorLightChanged(false);
                                    }
                                }
                            }
                        }
                        break;

                    case 9:// 灯控闹钟
                        // The status argument is the literal 1 here and 2 in the FEEDBACK branch,
                        // not the CommandType value that the status listener receives.
                        if (sOnBluetoothDeviceColorLampAlarmWithLightChangedListener != null) {
                            if (bytes.length == 10) {
                                sOnBluetoothDeviceColorLampAlarmWithLightChangedListener
                                        .onBluetoothDeviceColorLampAlarmWithLightChanged(
                                                1,
                                                bytes[2], bytes[3],
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[4]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[5]),
                                                bytes[6] == 1, BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[7]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[8]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[9]));
                            }
                        }
                        // 继续按点灯命令处理
                    case 11:// 点灯
                        // INQUIRY case 9 falls through to this call, so a 10-byte alarm reply also
                        // reaches handleCommand, which only acts on 7-byte frames and otherwise
                        // logs.
                        handleCommand(bytes);
                        break;

                    case 13:// 亮度支持
                        // bytes[2] == 1 means supported; any other value, including 0, stores
                        // false.
                        if (bytes.length >= 3) {
                            if (bytes[2] == 1) {
                                sIsSupportBrightnessValue = true;
                            } else {
                                sIsSupportBrightnessValue = false;
                            }
                            // Once true, getStatus stops sending the brightness query, so the flag
                            // is fetched only once per instance.
                            isGetFunction = true;
                        } else {
                            showInValidLog();
                        }
                        break;

                    case 14:// 夜灯模式
                        // bytes[2] == 1 reports on and any other value off; a frame shorter than 3
                        // bytes is logged only when a listener is set.
                        if (sOnBluetoothDeviceColorLampNightEffectListener != null) {
                            if (bytes.length >= 3) {
                                sOnBluetoothDeviceColorLampNightEffectListener.onBluetoothDeviceColorLampNightEffectListener(bytes[2] == 1);
                            } else {
                                showInValidLog();
                            }
                        }
                        break;

                    case 15:// 组控——子设备信息
                        if (sOnBluetoothDeviceColorLampGroupChildInfoListener != null) {
                            // Layout: bytes[2] sub-device number, bytes[3] == 1 flag, and the name
                            // from bytes[4] to the end, decoded with the platform default charset;
                            // a 4-byte frame gives an empty name.
                            if (bytes.length >= 4) {
                                byte[] nameBytes = new byte[bytes.length - 4];
                                System.arraycopy(bytes, 4, nameBytes, 0, bytes.length - 4);
                                BluetoothDeviceGroupSubInfoEntity subInfoEntity = new BluetoothDeviceGroupSubInfoEntity(bytes[2], bytes[3] == 1, new String(nameBytes));
                                // A repeated sub-device number overwrites its earlier entry, so
                                // only distinct numbers count toward the seven the callback waits
                                // for.
                                mTempMap.put(bytes[2], subInfoEntity);
                                // The callback fires when the seventh distinct number arrives,
                                // with the entries copied in ascending number order; fewer than
                                // seven replies means no callback at all.
                                if (mTempMap.size() == 7) {
                                    for (int i = 0; i < 7; i++) {
                                        mGroupSubInfoEntities.add(((BluetoothDeviceGroupSubInfoEntity) mTempMap.valueAt(i)));
                                    }
                                    sOnBluetoothDeviceColorLampGroupChildInfoListener.onBluetoothDeviceColorLampGroupChildInfoListener(mGroupSubInfoEntities);
                                }
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;

                    case 16:// 组控——组合信息
                        // bytes[2] is passed as the group number and bytes[4] as the sub-device
                        // mask, which getSendArray turns into numbers 2 to 8.
                        if (bytes.length >= 5) {
                            if (sOnBluetoothDeviceColorLampGroupInfoListener != null) {
                                sOnBluetoothDeviceColorLampGroupInfoListener.onBluetoothDeviceColorLampGroupInfoListener(bytes[2], getSendArray(bytes[4]));
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;

                    case 17:// 24G组控连接状态
                        // Both INQUIRY and FEEDBACK frames of this kind go to the same handler,
                        // which checks the length.
                        handleGroupSub24GConnectCommand(bytes);
                        break;

                    case 18:// 24G组控信息
                        handleGroupSub24GCommand(bytes);
                        break;

                    case 20:// 功能支持情况
                        if (sOnBluetoothDeviceColorLampSupportFunctionListener != null) {
                            // Exactly nine bytes are required; bytes[2..8] map in order to the
                            // seven booleans of the support listener, each true only when the byte
                            // is 1.
                            if (bytes.length == 9) {
                                sOnBluetoothDeviceColorLampSupportFunctionListener
                                        .onBluetoothDeviceColorLampSupportFunctionStatus(
                                                getResult(bytes[2]), getResult(bytes[3]),
                                                getResult(bytes[4]), getResult(bytes[5]),
                                                getResult(bytes[6]), getResult(bytes[7]),
                                                getResult(bytes[8]));
                            } else {
                                showInValidLog();
                            }
                        }
                        break;

                    case 100:// 当前响铃闹钟
                        if (sOnBluetoothDeviceColorLampRingingAlarmIndexListener != null) {
                            if (bytes.length == 3) {
                                sOnBluetoothDeviceColorLampRingingAlarmIndexListener.onBluetoothDeviceColorLampRingingAlarmIndex(bytes[2]);
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            // FEEDBACK frames use their own sub-command numbers: 1 and 2 carry the status layouts
            // that INQUIRY reports under 2 and 3.
            case CommandType.FEEDBACK:

                switch (bytes[1]) {
                    case 1://灯光模式
                        if (bytes.length == 8) {
                            if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                    // Same decoding as INQUIRY case 2, except that the status
                                    // argument is CommandType.FEEDBACK and the brightness test
                                    // reads bytes[7] <= 127.
                                    if ((bytes[2] == 1 || bytes[2] == 2) && bytes[7] <= 127) {// 亮度
                                        boolean isSame = false;
                                        if (mColors != null && mColors.size() > 0) {
                                            if (sIsColorCalibration) {
                                                for (int i = 0; i < mColors.size(); i++) {
                                                    int[] color = (int[]) mColors.get(i);
                                                    if ((BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[4]) == color[0])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[5]) == color[1])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[6]) == color[2])) {
                                                        isSame = true;
                                                        // The calibrated color is taken by the same index i
                                                        // that matched in mColors.
                                                        sOnBluetoothDeviceColorLampStatusChangedListener
                                                                .onBluetoothDeviceColorLampStatusChanged(
                                                                        CommandType.FEEDBACK,
                                                                        bytes[2] == 1,
                                                                        BluetoothDeviceCommandUtils
                                                                                .convertByteToInt(bytes[3]),
                                                                        ((int[]) mColorsCalibration.get(i))[0],
                                                                        ((int[]) mColorsCalibration.get(i))[1],
                                                                        ((int[]) mColorsCalibration.get(i))[2], bytes[7]);
                                                        break;
                                                    }
                                                }
                                            }

                                            if (!isSame) {
                                                sOnBluetoothDeviceColorLampStatusChangedListener
                                                        .onBluetoothDeviceColorLampStatusChanged(
                                                                CommandType.FEEDBACK,
                                                                bytes[2] == 1,
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[3]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[4]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[5]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[6]), bytes[7]);
                                            }
                                        }
                                    } else {
                                        LogManager.d("lamptag", "无效命令");
                                    }
                                }
                            }
                        }
                        break;

                    case 2: //效果参数和速度参数
                        // Same 12-byte layout and calibration as INQUIRY case 3, reported with
                        // CommandType.FEEDBACK as the status.
                        if (bytes.length == 12) {
                            if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                    if (bytes[2] == 1 || bytes[2] == 2) {
                                        boolean isSame = false;
                                        if (mColors != null && mColors.size() > 0) {
                                            if (sIsColorCalibration) {
                                                for (int i = 0; i < mColors.size(); i++) {
                                                    int[] color = (int[]) mColors.get(i);
                                                    if ((BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[4]) == color[0])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[5]) == color[1])
                                                            && (BluetoothDeviceCommandUtils
                                                            .convertByteToInt(bytes[6]) == color[2])) {
                                                        isSame = true;
                                                        sOnBluetoothDeviceColorLampStatusChangedListener
                                                                .onBluetoothDeviceColorLampStatusChanged(
                                                                        CommandType.FEEDBACK,
                                                                        bytes[2] == 1,
                                                                        BluetoothDeviceCommandUtils
                                                                                .convertByteToInt(bytes[3]),
                                                                        ((int[]) mColorsCalibration.get(i))[0],
                                                                        ((int[]) mColorsCalibration.get(i))[1],
                                                                        ((int[]) mColorsCalibration.get(i))[2], bytes[7],
                                                                        bytes[8], bytes[9], bytes[10], bytes[11]);
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!isSame) {
                                                sOnBluetoothDeviceColorLampStatusChangedListener
                                                        .onBluetoothDeviceColorLampStatusChanged(
                                                                CommandType.FEEDBACK,
                                                                bytes[2] == 1,
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[3]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[4]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[5]),
                                                                BluetoothDeviceCommandUtils
                                                                        .convertByteToInt(bytes[6]), bytes[7],
                                                                bytes[8], bytes[9], bytes[10], bytes[11]);
                                            }
                                        }
                                    } else {
                                        LogManager.d("lamptag", "无效命令");
                                    }
                                }
                            }
                        }
                        break;

                    case 3:// 自动运行模式
                        // The order differs from the INQUIRY auto reply: here bytes[2] is the open
                        // flag, bytes[3] the type and bytes[4] the clock flag.
                        if (sOnBluetoothDeviceAutoChangedListener != null) {
                            if (bytes.length == 9) {
                                // A 9-byte frame carries start and end times; a 7-byte frame
                                // carries only the start time and uses the shorter overload.
                                sOnBluetoothDeviceAutoChangedListener.onBluetoothDeviceColorLampAutoChanged(
                                        bytes[2] == 1, bytes[3], bytes[4] == 1, bytes[5], bytes[6],
                                        bytes[7], bytes[8]);
                            } else if (bytes.length == 7) {
                                sOnBluetoothDeviceAutoChangedListener
                                        .onBluetoothDeviceColorLampAutoChanged(bytes[2] == 1,
                                                bytes[3], bytes[4] == 1, bytes[5], bytes[6]);
                            } else {
                                LogManager.d("lamptag", "无效命令");
                            }
                        }
                        break;


                    case 8:// 传感器
                        // Decoded exactly as INQUIRY case 8.
                        if (sOnBluetoothDeviceColorLampSensorChangedListener != null) {
                            if (bytes.length == 4) {
                                if (bytes[2] == 1) {// 震动传感器
                                    if (bytes[3] == 1) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorVibrationChanged(true);


                                    } else if (bytes[3] == 2) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorVibrationChanged(false);
                                    }
                                } else if (bytes[2] == 2) {// 光传感器
                                    if (bytes[3] == 1) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorLightChanged(true);
                                    } else if (bytes[3] == 2) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener
                                                .onBluetoothDeviceColorLampSensorLightChanged(false);
                                    }
                                }
                            }
                        }
                        break;

                    case 9:// 灯控闹钟
                        if (sOnBluetoothDeviceColorLampAlarmWithLightChangedListener != null) {
                            // Same 10-byte layout as the INQUIRY alarm reply, with status 2; this
                            // branch ends with a break, so handleCommand is not called.
                            if (bytes.length == 10) {
                                sOnBluetoothDeviceColorLampAlarmWithLightChangedListener
                                        .onBluetoothDeviceColorLampAlarmWithLightChanged(
                                                2,
                                                bytes[2], bytes[3],
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[4]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[5]),
                                                bytes[6] == 1, BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[7]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[8]),
                                                BluetoothDeviceCommandUtils
                                                        .convertByteToInt(bytes[9]));
                            }
                        }
                        break;

                    case 11:// 点灯
                        handleCommand(bytes);
                        break;

                    case 14:// 夜灯模式
                        if (sOnBluetoothDeviceColorLampNightEffectListener != null) {
                            if (bytes.length >= 3) {
                                sOnBluetoothDeviceColorLampNightEffectListener.onBluetoothDeviceColorLampNightEffectListener(bytes[2] == 1);
                            } else {
                                showInValidLog();
                            }
                        }
                        break;

                    case 17:// 24G组控连接状态
                        handleGroupSub24GConnectCommand(bytes);
                        break;
                    case 18:// 24G组控信息
                        handleGroupSub24GCommand(bytes);
                        break;

                    // Layout from offset 2: six MAC bytes, the position byte at bytes[8] and the
                    // name from bytes[9], mirroring the frame that getGroup24GByte builds.
                    case 19:// 24G子设备名称
                        if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                            if (bytes.length >= 9) {
                                // A 9-byte frame gives an empty name; the name is decoded with the
                                // platform default charset.
                                byte[] nameBytes = new byte[bytes.length - 9];
                                System.arraycopy(bytes, 9, nameBytes, 0, bytes.length - 9);
                                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBlueoothDeviceColorLampGroup24GName(getAddress(bytes, 2), bytes[8], new String(nameBytes));
                            } else {
                                showInValidLog();
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or any other byte gives false.
     */
    private boolean getResult(byte commmand) {
        return commmand == 1;
    }

    private void handleGroupSub24GCommand(byte[] bytes) {
        // Exactly six bytes: bytes[2] type, bytes[3] number, and the sub-device mask in bytes[5],
        // decoded by getSendArray24G so bit 0 counts as sub-device 1.
        if (bytes.length == 6) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GInfo(bytes[2], bytes[3], getSendArray24G(bytes[5]));
            }
        } else {
            showInValidLog();
        }
    }

    private void handleGroupSub24GOfA2DPCommand(byte[] bytes) {
        if (bytes.length == 5) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GOfA2DPInfo(bytes[2], getSendArray(bytes[4]));
            }
        } else {
            showInValidLog();
        }
    }

    private void handleGroupSub24GConnectCommand(byte[] bytes) {
        // Layout: bytes[2] type, MAC at bytes[3..8], the position byte at bytes[9] and the name
        // from bytes[10] on; a 10-byte frame gives an empty name.
        if (bytes.length >= 10) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                byte[] nameBytes = new byte[bytes.length - 10];
                System.arraycopy(bytes, 10, nameBytes, 0, bytes.length - 10);
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GConnectChanged(bytes[2], getAddress(bytes, 3), bytes[9], new String(nameBytes));
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * Reads six bytes from position onward and joins their convertByteToHex forms with ':', so the
     * caller must make sure bytes has at least position + 6 elements.
     */
    private String getAddress(byte[] bytes, int position) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            stringBuffer.append(
                    BluetoothDeviceCommandUtils.convertByteToHex(bytes[i + position]));
            if (i != 5) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Acts only on 7-byte frames; types 1 and 2 report the type alone, type 3 adds brightness and
     * color temperature from bytes[3..4], type 4 adds brightness and RGB from bytes[3..6], and
     * other types are ignored.
     */
    private void handleCommand(byte[] bytes) {
        if (sOnBluetoothDeviceColorLampStatusLightOnListener != null) {
            if (bytes.length == 7) {
                switch (bytes[2]) {
                    case LightOnType.COLORLAMP:
                    case LightOnType.WHITELAMP:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2]);
                        break;
                    case LightOnType.WHITELAMP_CUSTOM:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2],
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]));
                        break;
                    case LightOnType.COLORLAMP_CUSTOM:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2],
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]));
                        break;

                    default:
                        break;
                }
            } else {
                LogManager.e("command", "无效命令");
            }
        }
    }

    /**
     * Decodes an RF433 group mask from an unsigned byte into sub-device numbers, mapping bit k (k
     * of 1 or more) to k+1 and ignoring bit 0, so results lie between 2 and 8 in ascending order.
     */
    private int[] getSendArray(byte mByte) {
        int[] tempArray = new int[7];

        int value = BluetoothDeviceCommandUtils.convertByteToInt(mByte);
        String binary = Integer.toBinaryString(value);
        int bitPosition = 0;
        int tempIndex = 0;
        // Worked case: a mask of 13 is "1101"; the loop starts at the second-last character, finds
        // bits 2 and 3 set, stores positions 2 and 3 and returns {3, 4}. Values 0 and 1 give a
        // one-character string, the loop does not run, and an empty array comes back.
        int length = binary.length();
        // 跳过最低位，从次低位开始统计
        for (int i = length - 2; i >= 0; i--) {
            bitPosition++;
            String bit = String.valueOf(binary.charAt(i));
            if ("1".equals(bit)) {
                if (bitPosition != 8) {
                    tempArray[tempIndex] = bitPosition;
                    tempIndex++;
                }
            }
        }

        // The second pass copies only the filled slots, since each stored position is at least 1
        // and unused slots remain 0.
        int[] resultArray = new int[tempIndex];
        int tempIndex2 = 0;
        for (int i = 0; i < tempArray.length; i++) {
            if (tempArray[i] != 0) {
                resultArray[tempIndex2] = tempArray[i] + 1;// 最低位被跳过，编号需 +1
                tempIndex2++;
            }
        }
        return resultArray;
    }

    /**
     * Like getSendArray, but bit 0 is included, so bit k maps to k+1 and results lie between 1 and
     * 8; a mask of 13 gives {1, 3, 4}, and 0 gives an empty array.
     */
    private int[] getSendArray24G(byte mByte) {
        int[] tempArray = new int[8];

        int value = BluetoothDeviceCommandUtils.convertByteToInt(mByte);
        String binary = Integer.toBinaryString(value);
        int bitPosition = 0;
        int tempIndex = 0;
        int length = binary.length();
        for (int i = length - 1; i >= 0; i--) {
            bitPosition++;
            String bit = String.valueOf(binary.charAt(i));
            if ("1".equals(bit)) {
                tempArray[tempIndex] = bitPosition;
                tempIndex++;
            }
        }

        int[] resultArray = new int[tempIndex];
        int tempIndex2 = 0;
        for (int i = 0; i < tempArray.length; i++) {
            if (tempArray[i] != 0) {
                resultArray[tempIndex2] = tempArray[i];
                tempIndex2++;
            }
        }
        return resultArray;
    }

    private void showInValidLog() {
        LogManager.d("command", "无效命令");
    }

    /**
     * These values arrive in bytes[0] of a frame and are passed as the status argument of the
     * status listener.
     */
    public static final class CommandType {
        public static final int INQUIRY = 0x02;// 查询
        public static final int FEEDBACK = 0x04;// 反馈
    }

    /**
     * The value is sent as the first payload byte by the setEffect overloads.
     */
    public static class Effect {
        public static final int NORMAL = 0x00;// 普通
        public static final int BREATH = 0x01;// 效果——呼吸
        public static final int RANDOM = 0x02;// 效果——随机
        public static final int RHYTHM = 0x03;// 效果——律动
        public static final int RAINBOW = 0x04;// 效果——彩虹
        public static final int PULSE = 0x05;// 效果——脉冲
        public static final int FLASHING = 0x06;// 效果——爆闪
        public static final int CANDLE = 0x07;// 效果——烛光
        public static final int CYCLE = 0x08;// 效果——循环
        public static final int DYNAMIC = 0x09;// 效果——动感
        public static final int RETURN = 0x0A;// 效果——返回
        public static final int BREATH_FOURCOLOR = 0x0B;// 效果——固定颜色的呼吸（四色，可以设定颜色）
    }

    /**
     * Read only by the constructor into mColors; each triple is an RGB value compared byte by byte
     * with a reply, so changing one alters which replies get calibrated.
     */
    public static class Color {
        public static final int[] COLOR_1 = new int[]{0, 0, 255};
        public static final int[] COLOR_2 = new int[]{0, 89, 255};
        public static final int[] COLOR_3 = new int[]{0, 163, 255};
        public static final int[] COLOR_4 = new int[]{105, 0, 255};
        public static final int[] COLOR_5 = new int[]{66, 0, 77};
        public static final int[] COLOR_6 = new int[]{25, 38, 69};
        public static final int[] COLOR_7 = new int[]{0, 255, 0};
        public static final int[] COLOR_8 = new int[]{255, 0, 178};
        public static final int[] COLOR_9 = new int[]{255, 0, 64};
        public static final int[] COLOR_10 = new int[]{136, 255, 0};
        public static final int[] COLOR_11 = new int[]{0, 255, 50};
        public static final int[] COLOR_12 = new int[]{255, 0, 0};
        public static final int[] COLOR_13 = new int[]{210, 88, 8};
        public static final int[] COLOR_14 = new int[]{255, 134, 0};
        public static final int[] COLOR_15 = new int[]{255, 54, 0};
        public static final int[] COLOR_16 = new int[]{226, 15, 6};
        public static final int[] COLOR_17 = new int[]{255, 17, 0};
        public static final int[] COLOR_18 = new int[]{255, 36, 0};
    }

    /**
     * Must stay index-aligned with Color: entry i is what the status listener receives when a
     * reply matches Color entry i.
     */
    public static final class ColorCalibration {
        public static final int[] COLOR_1 = new int[]{0, 0, 220};
        public static final int[] COLOR_2 = new int[]{13, 69, 200};
        public static final int[] COLOR_3 = new int[]{0, 110, 184};
        public static final int[] COLOR_4 = new int[]{66, 1, 193};
        public static final int[] COLOR_5 = new int[]{135, 71, 255};
        public static final int[] COLOR_6 = new int[]{61, 196, 251};
        public static final int[] COLOR_7 = new int[]{0, 120, 0};
        public static final int[] COLOR_8 = new int[]{184, 97, 255};
        public static final int[] COLOR_9 = new int[]{249, 11, 208};
        public static final int[] COLOR_10 = new int[]{0, 154, 68};
        public static final int[] COLOR_11 = new int[]{129, 194, 31};
        public static final int[] COLOR_12 = new int[]{195, 13, 35};
        public static final int[] COLOR_13 = new int[]{199, 218, 129};
        public static final int[] COLOR_14 = new int[]{255, 255, 1};
        public static final int[] COLOR_15 = new int[]{248, 182, 42};
        public static final int[] COLOR_16 = new int[]{255, 125, 150};
        public static final int[] COLOR_17 = new int[]{233, 84, 18};
        public static final int[] COLOR_18 = new int[]{243, 152, 1};
    }

    /**
     * Passed as the type to getSensorStatus and setSensorStatus; parse case 8 tests bytes[2]
     * against the same values 1 and 2.
     */
    public static final class Sensor {
        public static final int VIBRATION = 0x01; // 震动传感器

        public static final int LIGHT = 0x02; // 光传感器
    }

    public static final class Brightness {
        public static final int MIN = 1;

        public static final int MAX = 16;
    }

    /**
     * 点灯
     */
    public static final class LightOnType {
        /**
         * 白灯点灯
         */
        public static final int WHITELAMP = 0x01;
        /**
         * 彩灯点灯
         */
        public static final int COLORLAMP = 0x02;
        /**
         * 白灯点灯  亮度-色温定制
         */
        public static final int WHITELAMP_CUSTOM = 0x03;
        /**
         * 彩灯点灯 亮度 -rgb 定制
         */
        public static final int COLORLAMP_CUSTOM = 0x04;
    }

    /**
     * 反馈状态
     */
    public static final class StatusType {

        /**
         * 不包括 效果与效果速度参数
         * 基础状态
         */
        public static final int STATUS = 0x02;
        /**
         * 包括 效果与效果速度参数
         * 基础状态
         */
        public static final int STATUS_WITH_EFFECT_SPEED = 0x03;

    }

    /**
     * 子设备编号
     */
    public static final class GroupSubColorLampNumber {
        public static final int GROUP_TWO = 0x2;
        public static final int GROUP_THREE = 0x3;
        public static final int GROUP_FOUR = 0x4;
        public static final int GROUP_FIVE = 0x5;
        public static final int GROUP_SIX = 0x6;
        public static final int GROUP_SEVEN = 0x7;
        public static final int GROUP_EIGHT = 0x8;
    }

    /**
     * 设备通用状态监听
     */
    public interface OnBluetoothDeviceColorLampStatusChangedListener {

        /**
         * status is CommandType.INQUIRY or FEEDBACK; r, g and b are either unsigned reply bytes or
         * the calibrated table values, while light is the signed bytes[7].
         */
        public void onBluetoothDeviceColorLampStatusChanged(int status, boolean isOn, int effect, int r, int g, int b, int light);

        /**
         * Used for 12-byte frames; the four extra values are bytes[8..11] passed as signed bytes.
         */
        public void onBluetoothDeviceColorLampStatusChanged(int status, boolean isOn, int effect, int r, int g, int b, int light,
                                                            int speedOrFour,
                                                            int colorR,
                                                            int colorG,
                                                            int colorB);
    }

    /**
     * 点灯状态
     */
    public interface OnBluetoothDeviceColorLampStatusLightOnListener {
      /**
       * wargs is empty for types 1 and 2, holds two values for type 3 and four values for type 4,
       * all converted with convertByteToInt.
       */
      public void onBluetoothDeviceColorLampStatusLightOnListener(int type, int... wargs);
    }

    /**
     * 获取智能灯各功能支持情况
     */
    public interface OnBluetoothDeviceColorLampSupportFunctionListener {
        /**
         * The seven arguments are bytes[2] to bytes[8] of a 9-byte reply, in this order, each true
         * only when the byte equals 1.
         */
        public void onBluetoothDeviceColorLampSupportFunctionStatus(boolean isShineSupport,// isShineSupport 幻彩灯
                                                                    boolean isAutoLightSupport, //isAutoLightSupport灯控
                                                                    boolean isAutoMusicSupport, //isAutoMusicSupport音乐灯
                                                                    boolean isAutoRhythm3Support, // isAutoRhythm3Support 节奏灯
                                                                    boolean isSupportVibrationSensor, //isSupportVibrationSensor 震动传感器（警报）
                                                                    boolean isSupportLightSensor,//isSupportLightSensor 光线传感器（夜灯）
                                                                    boolean isSupport24G);//isSupport24G 是否支持24G
    }

    /**
     * 智能灯返回的常规灯控闹钟模式
     */
    public interface OnBluetoothDeviceColorLampAlarmWithLightChangedListener {
        /**
         * status is 1 for an INQUIRY frame and 2 for a FEEDBACK frame; mode comes from bytes[3],
         * and lightness, temperatures and RGB are unsigned.
         */
        public void onBluetoothDeviceColorLampAlarmWithLightChanged(
                int status, int number, int mode, int lightness, int temperatures,
                boolean isMute, int r, int g, int b);
    }


    /**
     * 智能灯返回的自动功能模式
     */
    public interface OnBluetoothDeviceColorLampAutoChangedListener {
        /**
         * Called for a 7-byte FEEDBACK frame, which carries no end time.
         */
        public void onBluetoothDeviceColorLampAutoChanged(boolean isOpen, int type,
                                                          boolean isClock, int hourOn, int minuteOn);

        /**
         * Called for a 9-byte FEEDBACK frame that includes the end hour and minute.
         */
        public void onBluetoothDeviceColorLampAutoChanged(boolean isOpen, int type,
                                                          boolean isClock, int hourOn, int minuteOn, int hourOff, int minuteOff);
    }

    public interface OnBluetoothDeviceColorLampGroupSub24GInfoListener {
        /**
         * colorLampChilds holds sub-device numbers 1 to 8 decoded by getSendArray24G.
         */
        public void onBluetoothDeviceColorLampGroup24GInfo(int type, int number, int[] colorLampChilds);

        /**
         * Called from FEEDBACK case 19 with the MAC formatted by getAddress and the byte at offset
         * 8 as phonePosition.
         */
        public void onBlueoothDeviceColorLampGroup24GName(String macAddress, int phonePosition, String name);

        public void onBluetoothDeviceColorLampGroup24GOfA2DPInfo(int type, int[] colorLampChilds);

        /**
         * Called for sub-command 17 frames of either kind; type is bytes[2] and the name runs from
         * bytes[10] to the end.
         */
        public void onBluetoothDeviceColorLampGroup24GConnectChanged(int type, String macAddress, int phonePosition, String name);
    }

    /**
     * 智能灯反馈的子设备信息监听
     */
    public interface OnBluetoothDeviceColorLampGroupChildInfoListener {
        /**
         * Receives mGroupSubInfoEntities itself, holding seven entries in ascending sub-device
         * number order.
         */
        public void onBluetoothDeviceColorLampGroupChildInfoListener(List<BluetoothDeviceGroupSubInfoEntity> groupSubInfos);
    }

    /**
     * 智能灯返回的组控信息监听
     */
    public interface OnBluetoothDeviceColorLampGroupControlInfoListener {
        /**
         * number is bytes[2] of the reply; colorLampChilds holds numbers 2 to 8 decoded by
         * getSendArray, so sub-device 1 never appears.
         */
        public void onBluetoothDeviceColorLampGroupInfoListener(int number, int[] colorLampChilds);
    }

    /**
     * 智能灯返回的自动功能时间监听
     */
    public interface OnBluetoothDeviceColorLampAutoInquiryListener {
        /**
         * Called for 8-byte INQUIRY auto replies, where type is bytes[2] and matches an AutoType
         * value.
         */
        public void onBluetoothDeviceColorLampAutoInquiry(int type, boolean isOpen,
                                                          int hourOn, int minuteOn, int hourOff, int minuteOff);

        /**
         * Called for 9-byte INQUIRY auto replies, which add a clock flag before the end time.
         */
        public void onBluetoothDeviceColorLampAutoInquiry(int type, boolean isOpen,
                                                          int hourOn, int minuteOn,
                                                          boolean isClock, int hourOff, int minuteOff);
    }

    /**
     * {@link OnBluetoothDeviceColorLampSensorChangedListener}
     * 智能灯返回的传感器监听
     */
    public interface OnBluetoothDeviceColorLampSensorChangedListener {
        /**
         * True when bytes[3] is 1 and false when it is 2; other values produce no call.
         */
        public void onBluetoothDeviceColorLampSensorVibrationChanged(boolean isOn);

        public void onBluetoothDeviceColorLampSensorLightChanged(boolean isOn);
    }

    /**
     * {@link OnBluetoothDeviceColorLampRingingAlarmIndexListener}
     * 智能灯返回的当前响铃闹钟监听
     */
    public interface OnBluetoothDeviceColorLampRingingAlarmIndexListener {
        /**
         * index is the raw signed bytes[2] of a 3-byte reply.
         */
        public void onBluetoothDeviceColorLampRingingAlarmIndex(int index);
    }

    /**
     * {@link OnBluetoothDeviceColorLampNightEffectListener}
     * 智能灯返回的夜灯模式
     */
    public interface OnBluetoothDeviceColorLampNightEffectListener {
        /**
         * isOn is true only when bytes[2] equals 1.
         */
        public void onBluetoothDeviceColorLampNightEffectListener(boolean isOn);
    }
}
