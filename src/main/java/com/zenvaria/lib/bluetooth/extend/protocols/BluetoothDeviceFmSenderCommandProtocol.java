/*
 * Command codes for an FM transmitter, in Control, Feedback and Inquiry tables. The voice-prompt
 * and play-key-sending codes are 0x04 and 0x05 in every table. STATUS is 0x01 in Feedback but 3 in
 * Inquiry, and 0x02 means frequency in Control but band range in Inquiry.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备FM发射器命令传输协议
 */
public class BluetoothDeviceFmSenderCommandProtocol {
    public static class Control {

		public final static int ON_OFF=0x01;// 开关
		
		public final static int FREQUENCY=0x02;// 频段控制
		
		public final static int MESSAGE=0x03;// 发送消息

        public final static int ON_OFF_VOICE_PROMPT=0X04; // 开关语音提示

        public final static int ON_OFF_PLAY_KEY_SENDING=0x05;
    }

    public static class Feedback {
        public final static int STATUS=0x01;//命令字 反馈状态

        //生命字 反馈接收的消息
		public final static int ALBUM_SWITCH=0x02;//Value[1]:0x01 是收到老的专辑（，切换专辑点击播放）
		public final static int WAKE_UP =0x03;//Value[1]:0x01 收到这个消息是唤醒状态
        public final static int ON_OFF_VOICE_PROMPT=0x04; //状态
        public final static int ON_OFF_PLAY_KEY_SENDING=0x05;

    }

    public static class Inquiry {

        public final static  int STATUS=3;//查询状态
        public final static int ON_OFF_VOICE_PROMPT=0x04;
        public final static int ON_OFF_PLAY_KEY_SENDING=0x05;
		public final static int BAND_RANGE=0x02;// 发送消息的频率区间
		
    }

}
