/*
 * Wraps the OBD device protocol in both directions. The request methods each build a frame with
 * BluetoothDeviceCommandManager.build and send it. Raw replies fed to setCommand are routed by
 * parse on their first two bytes to handlers that decode them and call whichever listener is
 * registered. The listeners live in static fields and so are shared by every instance, while the
 * behavior and fault lists belong to each instance and are reused between replies. A request
 * returns nothing: its result only arrives if the caller later passes the device's reply into
 * setCommand, and replies with no listener set are dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDBehaviorEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDFaultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙OBD管理类,为OBD的封装接口<br/>
 * 此方法为OBD的基本功能封装，如下：<br/>
 * $getInfoActivate()//获取OBD激活状态<br/>
 * $getInfoCurrentIgnition()//获取OBD设备点火状态<br/>
 * $activateOBDDevice()//激活OBD设备<br/>
 * $getInfoCurrentData(RealTimeDataType)//获取实时数据<br/>
 * $setInfoRealTime(boolean,RealTimeDataType)//设置实时数据<br/>
 * $getInfoFault(boolean,int)//获取故障码<br/>
 * $getInfoBehavior(boolean,int)//获取驾驶行为数据<br/>
 * $setCommand(byte[])//单片机发过来的数据及对应解析处理<br/>
 */
public class BluetoothDeviceOBDManager {

    /**
     * Created when the class loads, so getInstance normally returns this object without taking its
     * null branch. The constructor stays public, so other instances can exist, and they share the
     * static listeners below.
     */
    private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();

    /**
     * Each listener is static but is set through an instance method, so the last one registered on
     * any instance replaces it for every instance. A null field means that kind of reply is
     * ignored.
     */
    private static OnBluetoothDeviceOBDReceiveCustomCommandListener sObdReceiveCustomCommandListener;
    private static OnBluetoothDeviceOBDIgnitionInfoListener sOnBluetoothDeviceOBDIgnitionInfoListener;
    private static OnBluetoothDeviceOBDActivateInfoListener sOnBluetoothDeviceOBDActivateInfoListener;
    private static OnBluetoothDeviceOBDRealTimeInfoListener sOnBluetoothDeviceOBDRealTimeInfoListener;
    private static OnBluetoothDeviceOBDFaultInfoListener sOnBluetoothDeviceOBDFaultInfoListener;
    private static OnBluetoothDeviceOBDBehaviorInfoListener sOnBluetoothDeviceOBDBehaviorInfoListener;
    /**
     * Pattern given to Time2LongString for strings from getTimeString: six hyphen-joined fields,
     * the first being the device's year byte prefixed with "20".
     */
    private final String DATETYPE = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Reused buffers for batch replies. Each is cleared at the start of a valid batch and handed
     * to the listener by reference, so a listener that keeps a list past the next batch should
     * copy it.
     */
    private List mObdBehaviorEntities;
    private List mObdFaultEntities;
    private BluetoothDeviceOBDBehaviorEntity mObdBehaviorEntity;
    private BluetoothDeviceOBDFaultEntity mObdFaultEntity;

    public BluetoothDeviceOBDManager() {
        mObdBehaviorEntities = new ArrayList();
        mObdFaultEntities = new ArrayList();
    }

    /**
     * Returns the shared instance; a new one is built only if the static field is null.
     */
    public static BluetoothDeviceOBDManager getInstance() {
        if (sBluetoothDeviceOBDManager == null) {
            sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();
        }
        return sBluetoothDeviceOBDManager;
    }

    /**
     * 设置OBD实时数据监听<br/>
     *
     * @param onBluetoothDeviceOBDRealTimeInfoListener<br/>
     *
     */
    public void setOnbluetoothDeviceOBDRealTimeInfoListener(
            OnBluetoothDeviceOBDRealTimeInfoListener onBluetoothDeviceOBDRealTimeInfoListener) {
        // The field is static although it is written through this, so this replaces the real-time
        // listener for every instance. Passing null stops both real-time value callbacks and
        // switch-status callbacks.
        this.sOnBluetoothDeviceOBDRealTimeInfoListener = onBluetoothDeviceOBDRealTimeInfoListener;
    }

    /**
     * 设置OBD故障数据监听
     *
     * @param onBluetoothDeviceOBDFaultInfoListener<br/>
     *
     */
    public void setOnbluetoothDeviceOBDFaultInfoListener(OnBluetoothDeviceOBDFaultInfoListener onBluetoothDeviceOBDFaultInfoListener) {
        this.sOnBluetoothDeviceOBDFaultInfoListener = onBluetoothDeviceOBDFaultInfoListener;
    }

    /**
     * 设置OBD驾驶行为数据监听
     *
     * @param onBluetoothDeviceOBDBehaviorInfoListener<br/>
     *
     */
    public void setOnbluetoothDeviceOBDBehaviorInfoListener(OnBluetoothDeviceOBDBehaviorInfoListener onBluetoothDeviceOBDBehaviorInfoListener) {
        this.sOnBluetoothDeviceOBDBehaviorInfoListener = onBluetoothDeviceOBDBehaviorInfoListener;
    }

    /**
     * 设置OBD激活设备操作监听
     *
     * @param onBluetoothDeviceOBDActivateInfoListener<br/>
     *
     */
    public void setOnBluetoothDeviceOBDActivateInfoListener(OnBluetoothDeviceOBDActivateInfoListener onBluetoothDeviceOBDActivateInfoListener) {
        this.sOnBluetoothDeviceOBDActivateInfoListener = onBluetoothDeviceOBDActivateInfoListener;
    }

    /**
     * 设置OBD点火状态数据监听
     *
     * @param onBluetoothDeviceOBDIgnitionStatusListener<br/>
     *
     */
    public void setOnBluetoothDeviceOBDIgnitionInfoListener(OnBluetoothDeviceOBDIgnitionInfoListener onBluetoothDeviceOBDIgnitionStatusListener) {
        this.sOnBluetoothDeviceOBDIgnitionInfoListener = onBluetoothDeviceOBDIgnitionStatusListener;
    }

    /**
     * 设置OBD自定义命令数据监听
     *
     * @param onBluetoothDeviceOBDReceiveCustomCommandListener <br/>
     */
    public void setOnBluetoothDeviceOBDReceiveCustomCommandListener(OnBluetoothDeviceOBDReceiveCustomCommandListener onBluetoothDeviceOBDReceiveCustomCommandListener) {
        this.sObdReceiveCustomCommandListener = onBluetoothDeviceOBDReceiveCustomCommandListener;
    }

    /**
     * 定制指令，发送自定义指令<br/>
     *
     * @param command
     */
    public void setCustomCommand(int... command) {
        // The int values go to build unchanged as the frame's arguments. Any reply whose first
        // byte is 0x05 reaches the custom-command listener as the raw array.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 5, 0x01, command));

    }

    /**
     * 获取OBD点火状态<br/>
     */
    public void getInfoCurrentIgnition() {
        // The third build argument, 0x08, is the same code parse uses to route ignition replies.
        // Likewise 0x01, 0x04, 0x05 and 0x07 are the codes it uses for activation, real-time,
        // behavior and fault replies.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 2, 0x08));
    }

    /**
     * 激活设备 <br/>
     */
    public void activateOBDDevice() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 3, 0x01));
    }

    /**
     * 获取设备是否激活<br/>
     */
    public void getInfoActivate() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 2, 0x01));
    }

    /**
     * 设置实时数据开关<br/>
     *
     * @param isOpen true为打开，false为关闭。
     * @param type   取值只能为 ALL,MAF,VOL,ECT,SPD,RPM,IAT 中的一个
     */
    public void setInfoRealTime(boolean isOpen, int type) {

        // Only 1 to 7, the RealTimeDataType constants, are accepted; 0 or 8 just logs and nothing
        // is sent. The arguments are OperateState.START (1) or STOP (2) followed by the type, so
        // turning on RPM sends {1, 6}.
        if (type > 0 && type < 8) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 3, 0x02, new int[]{(isOpen ? OperateState.START
                    : OperateState.STOP), type}));
        } else {
            Log.d("command", "命令无效");
        }

    }

    /**
     * 获取实时数据<br/>
     * (数字对应取值只能取:ALL,MAF,VOL,ECT,SPD,RPM,IAT中的一个)<br/>
     *
     * @param type
     */
    public void getInfoCurrentData(int type) {

        // Same 1..7 check as setInfoRealTime. The decoded value arrives through
        // onBluetoothDeviceOBDRealTimeInfo: six values for ALL and one for any other type.
        if (type > 0 && type < 8) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 2, 0x04, new int[]{type}));
        } else {
            Log.d("command", "命令无效");
        }

    }

    /**
     * 是否读取当前的驾驶行为<br/>
     *
     * @param count 获取待读取驾驶行为数据的数目.<br/>
     */
    public void getInfoBehavior(boolean isCurrent, int count) {
        // isCurrent becomes 1 and false becomes 2, followed by count unchanged; count is not
        // range-checked.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 2, 0x05, new int[]{(isCurrent ? 1 : 2),
                count}));
    }

    /**
     * 获取故障码<br/>
     * 
     * @param isCurrent
     *            是否获取当前故障码<br/>
     * @param count
     *            获取待读取故障码的数目.<br/>
     */
    public void getInfoFault(boolean isCurrent, int count) {
        // Same {1 or 2, count} argument layout as getInfoBehavior, differing only in the code
        // 0x07.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(9, 2, 0x07, new int[]{(isCurrent ? 1 : 2),
                count}));
    }

    /**
     * 处理及解析单片机返回来的指令<br/>
     *
     * @param command
     */
    public void setCommand(byte[] command) {
        // Entry point for every raw reply. The array is read from index 0, so it must begin at the
        // group byte that parse switches on.
        parse(command);
    }

    /**
     * 解析OBD指令中的命令<br/>
     *
     * @param command
     */
    private void parse(byte[] command) {
        // command[0] picks the group (0x02, 0x04, or 0x05 for custom data) and command[1] the
        // reply kind; other first bytes are ignored. Groups 0x02 and 0x04 need at least two bytes,
        // and 0x05 needs one, or the indexing throws.
        switch (command[0]) {
            case 0x02:

                switch (command[1]) {
                    case 0x01:
                        // Group 0x02 accepts any activation reply longer than two bytes and uses
                        // only command[2]. Group 0x04 below demands exactly three bytes.
                        if (sOnBluetoothDeviceOBDActivateInfoListener != null && command.length > 2)
                            sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo(command[2]);
                        break;
                    case 0x04:

                        // Real-time, behavior and fault replies from both groups go to the same
                        // handlers, which tell formats apart purely by length. In group 0x04,
                        // real-time values come under code 0x03, and 0x02 there carries the switch
                        // status instead.
                        handleRealCommand(command);

                        break;

                    case 0x05:

                        handleBehaviorCommand(command);

                        break;

                    case 0x07:

                        handleFaultCommand(command);

                        break;
                    case 0x08:

                        if (sOnBluetoothDeviceOBDIgnitionInfoListener != null && command.length > 2)
                            sOnBluetoothDeviceOBDIgnitionInfoListener.onBluetoothDeviceOBDIgnitionInfo(command[2]);

                        break;
                }

                break;
            case 0x04:
                switch (command[1]) {

                    case 0x01:

                        if (command.length == 3) {
                            if (sOnBluetoothDeviceOBDActivateInfoListener != null)
                                sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo(command[2]);
                        } else {
                            Log.d("command", "命令无效");
                        }

                        break;

                    case 0x02:

                        // The switch-status reply must be exactly five bytes: command[2] is the
                        // data type, command[3] the status, and command[4] equal to 1 means on.
                        // Any other value in command[4] reports off.
                        if (command.length == 5) {
                            if (sOnBluetoothDeviceOBDRealTimeInfoListener != null)
                                sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeStatus(command[2], command[3], command[4] == 1);
                        } else {
                            Log.d("command", "命令无效");
                        }

                        break;

                    case 0x03:

                        handleRealCommand(command);

                        break;

                    case 0x05:

                        handleBehaviorCommand(command);

                        break;

                    case 0x07:

                        handleFaultCommand(command);

                        break;

                    case 0x08:

                        // Ignition is handled the same way in both groups: any length above two is
                        // accepted and only command[2] is forwarded.
                        if (sOnBluetoothDeviceOBDIgnitionInfoListener != null && command.length > 2)
                            sOnBluetoothDeviceOBDIgnitionInfoListener.onBluetoothDeviceOBDIgnitionInfo(command[2]);

                        break;

                }

                break;

            case 0x05: {
                // The whole array, routing byte included, goes to the custom listener without a
                // length check.
                if (null != sObdReceiveCustomCommandListener)
                    sObdReceiveCustomCommandListener.onBluetoothDeviceOBDReceiveCustomCommand(command);
            }
            break;
        }
    }

    /**
     * 处理实时数据<br/>
     *
     * @param command
     */
    private void handleRealCommand(byte[] command) {
        /**
         * ALL一次返回除ALL以外的全部6项实时数据
         */
        if ((command[2] == RealTimeDataType.ALL) && ((command.length == 15))) {

            // ALL needs 15 bytes: the type at index 2, then six two-byte values at 3-4 through
            // 13-14, in the order VOL, MAF, ECT, SPD, RPM, IAT. VOL and MAF are divided by 100 and
            // ECT and IAT lowered by 50, so raw 1250 gives 12.5 and raw 90 gives 40. command[2] is
            // read before any length test, so a reply shorter than three bytes throws.
            if (sOnBluetoothDeviceOBDRealTimeInfoListener != null)
                sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(command[2],
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4]}) / (float) 100, // VOL
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6]}) / (float) 100, // MAF
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[7], command[8]}) - (float) 50, // ECT
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[9], command[10]}), // SPD
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[11], command[12]}), // RPM
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[13], command[14]}) - (float) 50// IAT
                );

        } else if ((command[2] != RealTimeDataType.ALL) && (command.length == 5)) {
            /**
             * 取除All命令以外的实时数据命令字节长度
             */
            if (sOnBluetoothDeviceOBDRealTimeInfoListener != null)
                switch (command[2]) {

                    // MAF and VOL get the same divide-by-100 scaling as in the ALL reply.
                    case RealTimeDataType.MAF:
                    case RealTimeDataType.VOL:

                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(command[2],
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4]}) / (float) 100);
                        break;
                    // IAT and ECT get the minus-50 offset, so a raw 0 reports -50.
                    case RealTimeDataType.IAT:
                    case RealTimeDataType.ECT:
                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(command[2],
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4]}) - (float) 50);

                        break;

                    // SPD, RPM and any other type byte are forwarded unscaled as a single value.
                    default:

                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(command[2],
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4]}));
                        break;
                }
        } else {

            // Reached for ALL with a length other than 15, including a five-byte ALL reply, and
            // for any other type with a length other than 5.
            Log.d("command", "命令无效");

        }

    }

    /**
     * 将指令中的时间字节拼接为 "20yy-MM-dd-HH-mm-ss" 形式的字符串
     *
     * @param command
     */
    private String getTimeString(byte[] command, int start, int length) {
        // Bytes are appended as signed decimal numbers without zero padding, so the byte 5 gives
        // "5" rather than "05". With a length of 6 the result has the six hyphen-joined fields
        // DATETYPE expects. The "20" prefix yields a four-character year only when the first byte
        // is between 10 and 99.
        StringBuffer stb = new StringBuffer();
        stb.append("20");
        stb.append(command[start]);
        for (int i = start + 1; i < start + length; i++) {
            stb.append("-");
            stb.append(command[i]);
        }
        return stb.toString();
    }

    /**
     * 处理及解析驾驶行为命令
     *
     * @param command
     */
    private void handleBehaviorCommand(byte[] command) {

        // Single-record form, 11 bytes: six time bytes at 2-7, the behavior type at 8 and a
        // two-byte value at 9-10. Eleven bytes can never pass the batch test, since 11 % 9 is 2.
        if (command.length == 11) {
            /**
             * "当前驾驶行为"的返回解析
             */
            if (sOnBluetoothDeviceOBDBehaviorInfoListener != null)
                sOnBluetoothDeviceOBDBehaviorInfoListener.onBluetoothDeviceOBDBehaviorInfo(
                        BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 2, 6), DATETYPE),//时间
                        BluetoothDeviceCommandUtils.convertByteToInt(command[8]),//行为类别
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[9], command[10]}));//驾驶行为值

        } else if (command.length % 9 == 3) {
            // Batch form: command[2] is the record count n, and each record takes 9 bytes (6 time,
            // 1 type, 2 value) starting at index 3. A valid frame is therefore 3 + 9n bytes, and
            // integer division gives length / 9 == n. For n = 2 the length is 21 and the records
            // start at 3 and 12.
            byte backSeconds = command[2];
            if (command.length / 9 == backSeconds) {
                // A count of 0 in a 3-byte frame passes the check and delivers an empty list.
                mObdBehaviorEntities.clear();
                // Record i starts at (i-1)*9+3, so its type, the seventh byte, lands at i*9 and
                // its value at i*9+1 and i*9+2.
                for (int i = 1; i <= backSeconds; i++) {

                    mObdBehaviorEntity = new BluetoothDeviceOBDBehaviorEntity(

                            BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, (i - 1) * 9 + 3, 6), DATETYPE),//时间
                            BluetoothDeviceCommandUtils.convertByteToInt(command[i * 9]),//行为类别
                            BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[i * 9 + 1], command[i * 9 + 2]}));//驾驶行为值

                    mObdBehaviorEntities.add(mObdBehaviorEntity);

                }

                // Unlike the fault path, the list is filled even when no listener is set. It is
                // delivered with the count as the first argument.
                if (sOnBluetoothDeviceOBDBehaviorInfoListener != null)
                    sOnBluetoothDeviceOBDBehaviorInfoListener.onBluetoothDeviceOBDBehaviorInfo(backSeconds, mObdBehaviorEntities);

            } else {
                Log.d("command", "命令无效");
            }
        } else {

            Log.d("command", "命令无效");

        }

    }

    /**
     * Fault replies come in two forms told apart by length: a single 10-byte record, or a batch of
     * 8-byte records (6 time bytes, 2 code bytes).
     */
    private void handleFaultCommand(byte[] command) {

        // Single form: the time comes from bytes 2-7 and the code bytes 8-9 are made into a string
        // by bytes2HexString. Since 10 % 8 is 2, this length never matches the batch test.
        if (command.length == 10) {
            /**
             * 查询当前故障码的返回
             */

            if (sOnBluetoothDeviceOBDFaultInfoListener != null)
                sOnBluetoothDeviceOBDFaultInfoListener.onBluetoothDeviceOBDFaultInfo(
                        BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 2, 6), DATETYPE),
                        BluetoothDeviceCommandUtils.bytes2HexString(new byte[]{command[8], command[9]}));

        } else if (command.length % 8 == 3) {
            // command[2] is the count n, and a valid batch is 3 + 8n bytes. For n = 2 that is 19
            // bytes, with records at 3 and 11 and codes at 9-10 and 17-18.
            byte backSeconds = command[2];

            // This unbraced if owns the whole count check. With no listener set, nothing is built
            // and even the invalid-count log is skipped.
            if (sOnBluetoothDeviceOBDFaultInfoListener != null)
                if (command.length / 8 == backSeconds) {
                    // Same reuse rule as the behavior list: cleared here and passed to the
                    // listener by reference.
                    mObdFaultEntities.clear();
                    for (int i = 1; i <= backSeconds; i++) {
                        mObdFaultEntity = new BluetoothDeviceOBDFaultEntity(

                                BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, (i - 1) * 8 + 3, 6), DATETYPE),
                                BluetoothDeviceCommandUtils.bytes2HexString(new byte[]{command[i * 8 + 1], command[i * 8 + 2]}));
                        mObdFaultEntities.add(mObdFaultEntity);

                    }

                    sOnBluetoothDeviceOBDFaultInfoListener.onBluetoothDeviceOBDFaultInfo(backSeconds, mObdFaultEntities);

                } else {
                    Log.d("command", "命令无效");
                }

        } else {
            Log.d("command", "命令无效");
        }

    }

    /**
     * OBD监听接口。分别为实时数据接口，OBD故障数据接口，OBD驾驶行为数据接口
     */

    public interface OnBluetoothDeviceOBDRealTimeInfoListener {
        /**
         * 获取实时数据<br/>
         *
         * @param type
         * @param value
         */
        public void onBluetoothDeviceOBDRealTimeInfo(int type, float... value);

        /**
         * 设置实时数据开关是否成功 <br/>
         *
         * @param type
         * @param status 开关设置结果
         * @param isOn   true为开启
         */
        public void onBluetoothDeviceOBDRealTimeStatus(int type, int status, boolean isOn);
    }

    /**
     * The count-and-list overload receives BluetoothDeviceOBDFaultEntity items from a batch reply.
     * The time-and-code overload receives a single-record reply, with its time already passed
     * through Time2LongString.
     */
    public interface OnBluetoothDeviceOBDFaultInfoListener {
        public void onBluetoothDeviceOBDFaultInfo(int num, List faultlist);

        public void onBluetoothDeviceOBDFaultInfo(String time, String code);
    }

    /**
     * The count-and-list overload receives BluetoothDeviceOBDBehaviorEntity items from a batch.
     * The three-value overload receives the single 11-byte form.
     */
    public interface OnBluetoothDeviceOBDBehaviorInfoListener {
        public void onBluetoothDeviceOBDBehaviorInfo(int num, List behaviorlist);

        public void onBluetoothDeviceOBDBehaviorInfo(String timevalue, int behaviortype, int behaviorvalue);
    }

    /**
     * Called with command[2] from the 0x01 reply of either group.
     */
    public interface OnBluetoothDeviceOBDActivateInfoListener {
        /**
         * int activiytstate 激活状态，见 OBDState
         */
        public void onBluetoothDeviceOBDActivateInfo(int activiytstate);
    }

    public interface OnBluetoothDeviceOBDIgnitionInfoListener {
        /**
         * int accstate ACC点火状态
         */
        public void onBluetoothDeviceOBDIgnitionInfo(int accstate);
    }

    public interface OnBluetoothDeviceOBDReceiveCustomCommandListener {
        public void onBluetoothDeviceOBDReceiveCustomCommand(byte[] command);
    }

    /**
     * Type codes 1 to 7: the range setInfoRealTime and getInfoCurrentData accept, and the values
     * handleRealCommand compares command[2] against.
     */
    public static final class RealTimeDataType {
        public static final int ALL = 0x01;
        public static final int MAF = 0x02;
        public static final int VOL = 0x03;
        public static final int ECT = 0x04;
        public static final int SPD = 0x05;
        public static final int RPM = 0x06;
        public static final int IAT = 0x07;
    }

    public static final class OBDState {
        public static final int ACTIVATED = 0x01;
        public static final int UNKNOW = 0x02;
        public static final int UNCONNECTED = 0x04;
        public static final int UNIGNITION = 0x03;
    }

    /**
     * Sent as the first argument of the setInfoRealTime frame.
     */
    public static final class OperateState {
        public static final int START = 0x01;
        public static final int STOP = 0x02;
    }
}
