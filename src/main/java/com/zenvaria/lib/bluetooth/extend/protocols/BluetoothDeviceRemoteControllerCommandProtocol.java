/*
 * Defines the byte codes for a remote controller: key codes in Control and the single device-type
 * query in Inquiry. The manager in the devices package repeats Control in its own Command table
 * and uses Inquiry.DEVICE_TYPE when decoding replies. A code changed here must also change there.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备遥控器命令传输协议
 */
public final class BluetoothDeviceRemoteControllerCommandProtocol {
    // 控制命令
    public static class Control {
        /**
         * Key codes run consecutively from 0x00 to 0x45, one per constant, with no gaps or
         * repeats.
         */
        public final static int NULL=0x00;
        public final static int STAND_BY=0x01;
        public final static int MUTE=0x02;
        /**
         * Digit keys are offset by three: digit d has code d + 3, so NINE is 9 + 3 = 0x0C.
         */
        public final static int ZERO=0x03;
        public final static int ONE=0x04;
        public final static int TWO=0x05;
        public final static int THREE=0x06;
        public final static int FOUR=0x07;
        public final static int FIVE=0x08;
        public final static int SIX=0x09;
        public final static int SEVEN=0x0a;
        public final static int EIGHT=0x0b;
        public final static int NINE=0x0c;
        public final static int NUMBER_DIGIT=0x0d;
        public final static int ALTERNATION=0x0e;
        public final static int GRAPHICS_MODE=0x0f;
        public final static int AUDIO_MODE=0x10;
        public final static int ZOOM=0x11;
        public final static int SIGNAL_SOURCE=0x12;
        public final static int DISPLAY=0x13;
        public final static int UP=0x14;
        public final static int DOWN=0x15;
        public final static int LEFT=0x16;
        public final static int RIGHT=0x17;
        public final static int OK=0x18;
        public final static int EXIT=0x19;
        public final static int MENU=0x1a;
        public final static int VOLUME_PLUS=0x1b;
        public final static int VOLUME_MINUS=0x1c;
        public final static int CHANNEL_PLUS=0x1d;
        public final static int CHANNEL_MINUS=0x1e;
        public final static int HOME_PAGE=0x1f;
        public final static int THREE_DIMENTIONAL=0x20;
        public final static int INPUT=0x21;
        public final static int REFRESH=0x22;
        public final static int SEARCH=0x23;
        public final static int CALIBRATION=0x24;
        public final static int PLAY_PAUSE=0x25;
        public final static int PREVIOUS=0x26;
        public final static int NEXT=0x27;
        public final static int FAST_FORWORD=0x28;
        public final static int FAST_BACKWORD=0x29;
        public final static int STOP=0x2a;
        public final static int COMPUTER=0x2b;
        public final static int MULTI_MEDIA=0x2c;
        public final static int SLEEP=0x2d;
        public final static int ANGLE=0X2e;
        /**
         * Codes 0x2F to 0x37 are the OK-prefixed and reverberation adjustment keys, separate from
         * the plain volume keys at 0x1B and 0x1C.
         */
        public final static int OK_VOLUME_PLUS = 0X2f;
        public final static int OK_VOLUME_MINUS = 0X30;
        public final static int REVERBERATION_PLUS = 0X31;
        public final static int REVERBERATION_MINUS = 0X32;
        public final static int OK_DELAY = 0X33;
        public final static int OK_HIGH_PITCH_PLUS = 0X34;
        public final static int OK_HIGH_PITCH_MINUS = 0X35;
        public final static int OK_LOW_PITCH_PLUS = 0X36;
        public final static int OK_LOW_PITCH_MINUS = 0X37;
        /**
         * Long-press codes from 0x38 to 0x43 come in plus/minus pairs, but they sit at no fixed
         * offset from their short-press keys. VOLUME_PLUS is 0x1B and its long press is 0x38,
         * while OK_VOLUME_PLUS is 0x2F and its long press is 0x3C.
         */
        public final static int LONG_PRESS_VOLUME_PLUS = 0x38;
        public final static int LONG_PRESS_VOLUME_MINUS = 0X39;
        public final static int LONG_PRESS_CHANNEL_PLUS = 0X3a;
        public final static int LONG_PRESS_CHANNEL_MINUS = 0X3b;
        public final static int LONG_PRESS_OK_VOLUME_PLUS = 0X3c;
        public final static int LONG_PRESS_OK_VOLUME_MINUS = 0X3d;
        public final static int LONG_PRESS_REVERBERATION_PLUS = 0X3e;
        public final static int LONG_PRESS_REVERBERATION_MINUS = 0X3f;
        public final static int LONG_PRESS_OK_HIGH_PITCH_PLUS = 0X40;
        public final static int LONG_PRESS_OK_HIGH_PITCH_MINUS = 0X41;
        public final static int LONG_PRESS_OK_LOW_PITCH_PLUS = 0X42;
        public final static int LONG_PRESS_OK_LOW_PITCH_MINUS = 0X43;
        /**
         * These two close the table at 0x45, the highest key code.
         */
        public final static int MICROPHONE_TURN_ON = 0X44;
        public final static int MICROPHONE_TURN_OFF = 0X45;

    }

    // 查询命令
    public static class Inquiry   {
        /**
         * The manager's parse matches this as the second byte of a reply whose first byte is 0x02,
         * then reads the type from the third byte.
         */
        public final static int DEVICE_TYPE=0x02;//查询遥控器类型

    }
}
