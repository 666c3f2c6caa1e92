/*
 * Command codes for plain lamps, grouped into Control, Inquiry and Feedback tables.
 * COLD_AND_WARM_WHITE is 0x03 in all three. STATUS, however, is 0x02 as a query and 0x01 as
 * feedback, and 0x04 names a different command in Control than in Inquiry.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备普通灯命令传输协议 <br>
 * 包括：彩光灯 暖光灯 调光灯
 */
public final class BluetoothDeviceCommonLampCommandProtocol {
    
    //灯（彩灯）控制命令
    public static class Control {
        public final static int ON_OFF=0x01; // 开关
        public final static int BRIGHTNESS=0x02; // 亮度
        public final static int COLD_AND_WARM_WHITE=0x03; // 冷暖光
        public final static int BRIGHTNESS_COLD_AND_WARM_WHITE=0x04; // 设置冷暖光的独立亮度
    }

    //查询命令
    public static class Inquiry {

        public final static int STATUS=0x02; // 开关 颜色

        public final static int COLD_AND_WARM_WHITE=0x03; // 冷暖光

        public final static int SUPPORT_COLD_AND_WARM_WHITE=0x04; // 查询冷暖光的亮度和功率

        public final static int ON_OFF_TIME_DATA=0x05; // 开关时间数据

    }
    public static class Feedback {

        public final static int COLD_AND_WARM_WHITE=0x03; // 冷暖光
        public final static int STATUS=0x01;
    }
}
