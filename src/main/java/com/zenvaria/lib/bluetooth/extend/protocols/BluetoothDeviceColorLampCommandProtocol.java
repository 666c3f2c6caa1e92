/*
 * Lists the command codes for a colour lamp in three tables: Control for settings, Inquiry for
 * queries and Feedback for reported state. The same name often carries a different code in each
 * table. A code must therefore always be read from the table that matches the frame's direction.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备彩光灯命令传输协议
 */
public final class BluetoothDeviceColorLampCommandProtocol {
    /**
     * Declared as a non-static inner class, but its fields are compile-time constants, so they are
     * read through the class name with no enclosing instance. Codes run from 0x01 to 0x13, with
     * 0x0D unused.
     */
    public class Control{
        //灯（彩灯）控制命令
        public final static int ON_OFF=0x01; // 开关
        public final static int BRIGHTNESS=0x02; // 亮度
        public final static int COLOR=0x03; // 颜色
        public final static int EFFECT=0x04; // 效果
        public final static int EFFECT_WITH_SPEED=0x05; // 设置效果播放速度
        public final static int AUTO_LIGHT_TIME_ALARM=0x06; // 设置定时开灯（单次）
        public final static int POWER_OFF=0x07; // 设置关灯定时
        public final static int SENSOR_STATUS=0x08; // 设置声控开关（0表示关，其它指定播放效果）
        public final static int ALARM_WITH_LIGHT=0x09; // 设置模拟开闹效果
        public final static int EFFECT_WITH_RGB=0x0A; // 设置播放效果是modle+ rgb
        public final static int STATUS_LIGHT_ON=0x0B; // 设置开机自动播放效果
        /**
         * 0x0C here, while the Inquiry and Feedback entries with the same name use 0x0D.
         */
        public final static int BRIGHTNESS_COLORLAMP=0x0C; // 设置彩灯亮度
        public final static int NIGHT_EFFECT=0x0E; // 设置彩灯声控小夜灯
        public final static int SUBCOLORLAMP=0X0F;//设置连接子设备时候进行的联动的设置灯光0X01   0x02  0x03  0x0A  0X0B
        public final static int GROUPCOLORLAMP=0X10;//设置连接子设备时候进行的联动灯类型，1主灯增加子灯   2 主灯不增加子灯影响其他主灯的亮度
        public final static int GROUPSUB24G_CONNECTION=0X11;//连接的灯组id号管理
        public final static int GROUPSUB24G_CONTROL=0X12;//连接的灯组控制指令
        public final static int GROUPSUB24G_NAME=0X13;//连接的灯组的名字

    }
    //查询命令，收到的Type是0x02,至的时候加0x80是控制命令0x82这Type处理类型是2的也是说收到02
    public static class Inquiry {
        /**
         * Differs from Feedback.STATUS, which is 0x01. Likewise, AUTO_LIGHT_TIME_ALARM is 0x06 in
         * Control, 0x04 here and 0x03 in Feedback.
         */
        public final static int STATUS=0x02; // 开关 颜色 效果在状态里包含了
        public final static int STATUS_WITH_EFFECT_SPEED=0x03; // 效果集合的在上一个命令的闪烁等级步进
        public final static int AUTO_LIGHT_TIME_ALARM=0x04; // 定时灯的当前状态，单次定时及定时时间
        public final static int SENSOR_STATUS=0x08; // 声控开关（0表示关，其它指定播放颜色）状态 ?
        public final static int EFFECT_WITH_RGB=0x0A; // 查询当前播放效果是modle+ rgb
        public final static int STATUS_LIGHT_ON=0x0B; // 开机自动播放效果
        public final static int BRIGHTNESS_COLORLAMP=0x0D; // 查询彩灯效果亮度
        public final static int NIGHT_EFFECT=0x0E; // 查询彩灯声控小夜灯等级
        /**
         * Same code, 0x0F, as Control.SUBCOLORLAMP, under a different name.
         */
        public final static int GROUPSUBCOLORLAMP=0X0F;//设置连接子设备时候进行的联动的设置灯光
        public final static int GROUPCOLORLAMP=0X10;//设置连接子设备时候进行的联动灯类型，1主灯增加子灯   2 主灯不增加子灯影响其他主灯的亮度
        public final static int GROUPSUB24G_CONNECTION=0X11;//连接的灯组id号管理
        public final static int GROUPSUB24G_CONTROL=0X12;//连接的灯组控制指令
        /**
         * No Control or Feedback entry has this name. ALARM_INDEX below is 0x64, that is 100, far
         * above the rest of the table.
         */
        public final static int FUNCTION_SUPPORT=0X14;//支持的功能
        public final static int ALARM_INDEX=0X64;//闹钟索引
        public final static int ALARM_WITH_LIGHT=0x09; // 设置模拟开闹效果

    }
    //反馈 收到的所以命令直接以0x80发送到服务端如果是控制和查询开头后面既包含了控制的内容也包含了查询的内容，系列了主动也就是相当于发给自己
    public static class Feedback {
        public final static int STATUS=0x01; // 开关 颜色 效果在状态里包含了
        public final static int EFFECT_WITH_SPEED=0x02; // 设置效果播放速度
        public final static int AUTO_LIGHT_TIME_ALARM=0x03; // 定时灯的当前状态，单次定时及定时时间
        public final static int SENSOR_STATUS=0x08; // 声控开关（0表示关，其它指定播放颜色）状态 ?
        public final static int ALARM_WITH_LIGHT=0x09; // 设置模拟开闹效果
        public final static int EFFECT_WITH_RGB=0x0A; // 查询当前播放效果是modle+ rgb
        public final static int STATUS_LIGHT_ON=0x0B; // 开机自动播放效果
        public final static int BRIGHTNESS_COLORLAMP=0X0D;//亮度
        public final static int NIGHT_EFFECT=0x0E; // 查询彩灯声控小夜灯等级
        public final static int GROUPSUB24G_CONNECTION=0X11;//连接的灯组id号管理
        public final static int GROUPSUB24G_CONTROL=0X12;//连接的灯组控制指令
        /**
         * Matches Control.GROUPSUB24G_NAME at 0x13; Inquiry has no entry for the group name.
         */
        public final static int GROUPSUB24G_NAME=0X13;//连接的灯组名字

    }
}
