package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备OBD命令传输协议
 */
public class BluetoothDeviceOBDCommandProtocol {

    // 控制命令
    public final static class Control {
        public final static int INFO_ACTIVATE=0x01;// 故障码激活 , value="on" or "off"
        public final static int INFO_DEAL=0x02;// 处理故障结果, value="info"
    }

    // 查询命令
    public final static class Inquiry {
        public final static int INFO_ACTIVATE=0x01;// 故障信息激活状态查询   Int, value="level", default="on"
        public final static int INFO_DATA=0x04;// 数据信息激活状态查询	Int, value="level", default="on"
        public final static int INFO_BEHAVIOR=0x05;// 行为信息激活状态查询, Int, value="level", default="on"
        public final static int INFO_FAULT=0x07;// 故障码  Int, value="id", max16组
        public final static int INFO_IGNITION=0x08;// 点火检测 Int, value="sec", no default
    }
    /**
     * Only some numbers line up with Inquiry. 0x03 exists only here, and Inquiry's INFO_DATA 0x04
     * has no entry in this group.
     */
    public final static class FeedBack {
        public final static int INFO_ACTIVATE=0x01;// 故障信息激活状态查询 , value="level", default="on"
        public final static int INFO_DEAL=0x02;// 处理故障结果, value=“info&”
        public final static int INFO_REALTIME=0x03;// 数据信息实时代码, value="rtdata", no default
        public final static int INFO_BEHAVIOR=0x05;// 行为信息反馈  value="behavior", no default
        public final static int INFO_FAULT=0x07;// 故障码反馈, , value="fault", 16 characters
        public final static int INFO_IGNITION=0x08;// 上报点火信息, Value="ign"
    }

    /**
     * These reuse 0x01 and 0x02, the same values as INFO_ACTIVATE and INFO_DEAL, so the
     * surrounding message decides which table a code belongs to.
     */
    public static final int CUSTOM_SEND=0x01;
    public static final int CUSTOM_FEADBACK=0x02;
}
