/*
 * Defines two-level command codes for a sound box. Each table holds group codes such as
 * LAMP_EFFECT, and a nested class of the same name lists the sub-codes inside that group. Group
 * codes 0x02 to 0x07 have the same values in Control, Inquiry and Feedback, and PLAYBACK is 0x08
 * in Control and Feedback. Sub-codes restart at 0x01 in every nested class, so a sub-code means
 * nothing without its group: 0x01 is LAMP_EFFECT_ON_OFF under group 0x02 but SLEEP_MODE under
 * group 0x04.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备音箱命令传输协议
 */
public final class BluetoothDeviceSoundBoxCommandProtocol {
    // 控制命令
    public static class Control {
        public final static int LAMP_EFFECT=0x02;// 声控小夜灯
        public final static class LampEffect{
            public final static int LAMP_EFFECT_ON_OFF=0X01;//声控小夜灯开关   1=开 02=关
			public final static int LAMP_EFFECT_TYPE=0X02;//声音小夜灯播放模式   与 彩光灯的播放效果 声控的哪个一致
			public final static int LAMP_EFFECT_BRIGHTNESS=0X03;//声音小夜灯亮度调节
			/**
			 * Volume is sub-code 0x04 when set, but 0x02 in the Inquiry and Feedback LampEffect
			 * tables.
			 */
			public final static int LAMP_VOLUME=0X04;//小夜灯的音量控制
        }
        public final static int USB_SOUND_CARD=0x03;// USB声卡
        public final static class UsbSoundCard{
            public final static  int USB_SOUND_CARD_MODE=0x01;//声卡模式，on:本地模式    off:声卡模式
        }
        public final static int SLEEP=0x04;// 睡眠设置
        public final static class Sleep{
            /**
             * Shares sub-code 0x01 within group 0x04 with SLEEP_STATUS in the Inquiry and Feedback
             * tables.
             */
            public final static  int SLEEP_MODE=0x01;//睡眠模式   1:睡眠模式
        }
        public final static int FAVORITE_LIST=0x05;// 收藏列表
        /**
         * Sub-codes skip 0x03 here. Feedback.FavoriteList uses 0x03 for the timed list, and
         * Inquiry.FavoriteList uses it for DEVICE_TIME.
         */
        public final static class FavoriteList{
            public final static  int FAVORITE_LIST_MODE=0x01;//收藏列表操作模式
            public final static  int FAVORITE_LIST_SINGLE_CONTROL=0x02;//收藏列表单个控制
            public final static  int FAVORITE_LIST_SCENE=0x04;//收藏列表的联动的情景模式
        }
        public final static int MICROPHONE=0x06;// 话筒
        public final static class Microphone{
            public final static int MICROPHONE_VOLUME=0X01;
            public final static int MICROPHONE_REVERBERATION=0X02;
            public final static int FIRST=0X03;//话筒上一次使用的模式
            public final static int PLUG_IN=0X04;//话筒插入模式
        }

        public final static int RECORD=0x07;// 录音

        public final static class Record{
            public final static int MOTION=0x01;//录音动作（1-开始，2-暂停，3-继续，4-停止)
        }

        public final static int PLAYBACK=0x08;// 回放

        /**
         * Control and Feedback share these sub-code values, though FILE_DELETION is named
         * FILE_DELETE in Feedback. Inquiry has no PLAYBACK group.
         */
        public final static class Playback{
            public final static int MOTION=0x01;//回放动作（1-播放，2-暂停，3-继续，4-停止，5-上一曲，6-下一曲）
            public final static int STATUS=0x02;//状态（0-停止，1-暂停，2-播放）
            public final static int FILE_DELETION=0x03;//文件删除（0-删除所有，n-删除序号对应的录音文件）
        }
    }

    // 查询命令
    public static class Inquiry {
        public final static int LAMP_EFFECT=0x02;// 声控小夜灯
        public final static class LampEffect{
            public final static int LAMP_EFFECT_STATUS=0X01;//f 声控小夜灯的状态  1关  2灭
            public final static int LAMP_VOLUME=0X02;//声音小夜灯播放模式   与 彩光灯的播放效果 调光的亮度大小
        }
        public final static int USB_SOUND_CARD=0x03;// USB声卡
        public final static class UsbSoundCard{
            public final static  int USB_SOUND_CARD_STATUS=0x01;//声卡状态    on:本地模式  off:声卡模式
        }
        public final static int SLEEP=0x04;// 睡眠状态
        public final static class Sleep{
            public final static int SLEEP_STATUS=0X01;//睡眠状态对应 1-开启 0-未开启
        }
        public final static int FAVORITE_LIST=0x05;//收藏的列表
        public final static class FavoriteList{
            public final static int FAVORITE_LIST_STATUS=0x01;//收藏列表是否开启的状态
            public final static int HAS_FAVORITE_LIST=0x02;//是否包含收藏列表 1-是 0-不是
            public final static int DEVICE_TIME=0x03;//时间设备的索引
            public final static int DEVICE_SCENE=0x04;//定时设备的联动情景设备索引 第四个按键为联动场景设备 0-06
        }
        public final static int MICROPHONE=0x06;// 话筒
        /**
         * Same values as Control.Microphone and Feedback.Microphone, but the first two names drop
         * the MICROPHONE_ prefix.
         */
        public final static class Microphone{
            public static final int VOLUME=0X01;
            public static final int REVERBERATION=0X02;
            public static final int FIRST=0X03;//话筒上一次使用的模式
            public static final int PLUG_IN=0X04;//话筒插入的状态
        }
        public final static int RECORD=0x07;// 录音
        public final static class Record{
            public final static int FILE_NUMBER=0x01;//文件序号：Length编号乘以10s等于录音时长
        }
        /**
         * Group 0x09 exists only in Inquiry and has no nested sub-code class.
         */
        public final static int SUPPORT_BATTERY_DISPLAY=0x09;// 支持电量显示
    }

    /**
     * Repeats the Control group codes 0x02 to 0x08 and adds two standalone codes at the end.
     */
    public static class Feedback {

        public final static int LAMP_EFFECT=0x02;// 声控小夜灯

        public static final class LampEffect{
            public final static int LAMP_EFFECT_STATUS=0X01;//f 声控小夜灯的状态  1关  2灭
            public final static int LAMP_VOLUME=0X02;//声音小夜灯播放模式   与 彩光灯的播放效果 调光的亮度大小
        }
        public final static int USB_SOUND_CARD=0x03;// USB声卡

        public final static class UsbSoundCard{
            public final static  int USB_SOUND_CARD_STATUS=0x01;//声卡状态    on:本地模式  off:声卡模式
        }
        public final static int SLEEP=0x04;// 睡眠状态

        public final static class Sleep{
            public final static int SLEEP_STATUS=0X01;//睡眠状态对应 1-开启 0-未开启
        }
        public final static int FAVORITE_LIST=0x05;//收藏列表

        public static final class FavoriteList{
            public final static int FAVORITE_LIST_STATUS=0x01;//收藏列表是否开启的状态
            public final static int FAVORITE_LIST_SINGLE_CONTROL=0x02;//收藏列表单个控制
            public final static int FAVORITE_LIST_TIME=0x03;//收藏列表定时列表
            public final static int FAVORITE_LIST_SCENE=0x04;//收藏列表的联动的情景模式

        }

        public final static int MICROPHONE=0x06;// 话筒

        public static final class Microphone{
            public final static int MICROPHONE_VOLUME=0X01;
            public final static int MICROPHONE_REVERBERATION=0X02;
            public final static int FIRST=0X03;//话筒上一次使用的模式
            public final static int PLUG_IN=0X04;//话筒插入的状态
        }

        public final static int RECORD=0x07;// 录音
        public static final class Record{
            public final static int MOTION=0x01;//录音动作（1-开始，2-暂停，3-继续，4-停止)
        }
        public final static int PLAYBACK=0x08;// 回放

        public final static class Playback{
            public final static int MOTION=0x01;//回放动作（1-播放，2-暂停，3-继续，4-停止，5-上一曲，6-下一曲）
            public final static int STATUS=0x02;//状态（0-停止，1-暂停，2-播放）
            public final static int FILE_DELETE=0x03;//文件删除（0-删除所有，n-删除序号对应的录音文件）
        }
        /**
         * 0x64 and 0x65, that is 100 and 101, lie well outside the group range and have no
         * sub-codes. The FM transmitter protocol uses 0x03 and 0x02 for its own WAKE_UP and
         * ALBUM_SWITCH feedback.
         */
        public final static int WAKE_UP =0X64;//唤醒
        public final static int ALBUM_SWITCH=0X65;//专辑切换
    }
}
