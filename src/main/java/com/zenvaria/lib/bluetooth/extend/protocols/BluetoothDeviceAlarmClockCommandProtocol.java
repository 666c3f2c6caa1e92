/*
 * Holds the integer command codes for an alarm-clock device, written partly in hex and partly in
 * decimal. The 26 top-level codes cover every value from 1 to 26 exactly once, so a new top-level
 * code needs a value outside that range to stay unique. The nested Inquiry and Feedback tables
 * reuse top-level values under the same names.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备闹钟控制协议
 */
public class BluetoothDeviceAlarmClockCommandProtocol {

    //闹钟的命令定义
    public final static int MODE_SLEEP=0x05;//睡眠模式
    public final static int MODE_SLEEP_LITTLE=0x06;//小睡模式
    public final static int MODE_CONNECT=0x0C;//连接模式
    public final static int MODE_STANDAND=0x0d;//待机模式
    public final static int MODE_RING_BACK=0x11;//回铃音
    public final static int TIMES_SYSTEM=0x04;//共有的时钟设置系统
    public final static int TIMES_SLEEP_MUCH=0x07;//睡眠时
    public final static int LIGHT_MAX =0x01;//灯最大
    public final static int LIGHT_SCREEN=0x02;//灯屏保
    public final static int IOT_COMMON=0x03;//灯的共有的
    public final static int ALARM_COMMON=0x08;//闹钟共有的
    public final static int ALARM_LIGHT_SLOWLY=0x09;//闹钟灯缓亮
    public final static int ALARM_RING=0x0A;//闹钟铃声
    public final static int ALARM_VOLUME=0x0E;//闹钟音量大小
    public final static int ALARM_TRIGGER=0x0F;//模拟开闹
    public final static int TIMES_TURN_OFF=0x10;//定时关闭



    /**
     * These are decimal: 22, 24, 19, 18 and 23 are 0x16, 0x18, 0x13, 0x12 and 0x17. They fill the
     * range between MODE_RING_BACK at 0x11 and ALARM_STOP_LIGHT_STATE at 0x19.
     */
    public final static int PLAY_TRIGGER=22;//开灯的延时播放音乐
    public final static int PLAY_LONGPRESS =24;//01	长按继续播放    长按播，放呼气模式
    public final static int IOT_TRIGGER=19;//标记虚拟开灯
    public final static int ALARM_STOP=18;//闹钟停的时候把灯的播音模式恢复原来状态
    public final static int ALARM_FEEDBACK_TURNONOFF=23;
    public final static int ALARM_STOP_LIGHT_STATE=0X19;//停掉闹钟灯的效果
    public final static int ALARM_STATE_BELLWHITECOLOR_TUREON=0x1A;//查询闹钟的状态，彩色或白红色，开关

                    //查询
    public static class Inquiry{
        //查询闹钟模式
        public static final int IOT_COMMON=3;
        public static final int LIGHT_SCREEN =0x02;//灯屏保
        public static final int TIMES_SYSTEM=0x04;//共有的时钟设置系统
        public static final int LIGHT_MAX =0x01;//灯的最大亮度
        //查询闹钟的响应方式
        public static final int ALARM_FEEDBACK=20;
    }
    //控制
    public static class Control{

    }
    //反馈
    public static class Feedback{
        public final static int LIGHT_MAX =0x01;//灯最大
        public final static int LIGHT_SCREEN=0x02;//灯屏保
        public final static int IOT_COMMON=0x03;//灯的共有的
        public final static int TIMES_SYSTEM=0x04;//共有的时钟设置系统
    }
    /**
     * Same value, 20, as Inquiry.ALARM_FEEDBACK. ALARM_FEEDBACK_PRE and FM_CHANNEL are decimal
     * too, equal to 0x15 and 0x0B.
     */
    public final static int ALARM_FEEDBACK=20;//闹钟设置反馈
    public final static int ALARM_FEEDBACK_PRE=21;//闹钟设置反馈
    public final static int FM_CHANNEL =11;//FM频道
}
