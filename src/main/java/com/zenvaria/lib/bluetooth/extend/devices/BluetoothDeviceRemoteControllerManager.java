/*
 * Sends remote-controller frames and decodes their replies through BluetoothDeviceCommandManager,
 * using one shared instance from getInstance. getDeviceType sends a query frame. send sends a
 * control frame carrying one key code, usually taken from the nested Command table. Incoming bytes
 * enter through setCommand and go to parse, which reports a device-type reply to the listener most
 * recently passed to getDeviceType. A query with a listener must therefore come before any reply
 * can be delivered.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceRemoteControllerCommandProtocol;

/**
 * 蓝牙设备遥控器管理类 <br>
 */
public class BluetoothDeviceRemoteControllerManager {

    /**  实例 */
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
    /**
     * Static, so it is shared by every caller. Each getDeviceType call replaces it, including with
     * null, and parse reads it on every device-type reply. Nothing in this class clears it.
     */
    private static OnBluetoothDeviceRemoteControllerTypeListener sOnBluetoothDeviceRemoteControllerTypeListener;

    /**
     * Returns the instance created when the class loads; the null branch only rebuilds it if the
     * field has been cleared.
     */
    public static BluetoothDeviceRemoteControllerManager getInstance(){
        if(sBluetoothDeviceRemoteControllerManager == null){
            sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
        }
        return sBluetoothDeviceRemoteControllerManager;
    }
    /**
     * Receives the type byte from a device-type reply widened to int, so 0x03 arrives as 3 and a
     * byte above 0x7F arrives negative.
     */
    public interface OnBluetoothDeviceRemoteControllerTypeListener{
        void onBluetoothDeviceRemoteControllerType(int type);
    }

    /**
     * Stores the listener before sending the query, so a reply that comes back quickly is not
     * reported to an older listener.
     */
    public void getDeviceType(OnBluetoothDeviceRemoteControllerTypeListener listener){
        sOnBluetoothDeviceRemoteControllerTypeListener = listener;
        int[] command = new int[]{0};
        // 6: 遥控器, 2: 查询
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(6,2,2,command));
    }

    /**
     * Wraps one key code in a one-element array and passes its length, 1, to build. For example,
     * send(Command.OK) puts 0x18 in the control frame.
     */
    public void send(int msg){
        int[] command = new int[]{msg};
        // 6: 遥控器, 3: 控制
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(6,3,command.length,command));
    }
    /**
     * Entry point for frames received from the device; the whole array is handed to parse
     * unchanged.
     */
    public void setCommand(byte[] msg){
        parse(msg);
    }

    /**
     * Dispatches on msg[0] and then msg[1]. When msg[0] is 0x02 or 0x04, msg must hold at least
     * two bytes, or indexing throws ArrayIndexOutOfBoundsException; a null msg throws
     * NullPointerException. Any other first byte is ignored.
     */
    private void parse(byte[] msg){
        switch (msg[0]){
            case 0x02:
                switch (msg[1]){
                    case BluetoothDeviceRemoteControllerCommandProtocol.Inquiry.DEVICE_TYPE:
                        // Only a reply of exactly three bytes is accepted. For {0x02, 0x02, 0x03}
                        // the listener receives 3, which equals Type.THREE; longer or shorter
                        // replies are dropped without notice.
                        if(msg.length == 2 +1){
                            if(sOnBluetoothDeviceRemoteControllerTypeListener != null){
                                sOnBluetoothDeviceRemoteControllerTypeListener.onBluetoothDeviceRemoteControllerType(msg[2]);
                            }
                        }
                        break;
                }
                break;
            case 0x04:
                switch (msg[1]){

                }
                break;

        }
    }
    /**
     * parse forwards msg[2] with no mapping, so the number a listener receives can be compared
     * with these constants directly.
     */
    public static class Type{
        public final static int ONE = 1;
        public final static int TWO = 2;
        public final static int THREE = 3;
        public final static int FOUR = 4;
    }

    /**
     * Key codes for send, running consecutively from 0x00 to 0x45. Every name and value matches
     * the Control table of BluetoothDeviceRemoteControllerCommandProtocol, so a change to one
     * table must be made in both.
     */
    public static class Command{
        public final static int NULL = 0x00;
        public final static int STAND_BY = 0x01;
        public final static int MUTE = 0x02;
        public final static int ZERO = 0x03;
        public final static int ONE = 0x04;
        public final static int TWO = 0x05;
        public final static int THREE = 0x06;
        public final static int FOUR = 0x07;
        public final static int FIVE = 0x08;
        public final static int SIX = 0x09;
        public final static int SEVEN = 0x0a;
        public final static int EIGHT = 0x0b;
        public final static int NINE = 0x0c;
        public final static int NUMBER_DIGIT = 0x0d;
        public final static int ALTERNATION = 0x0e;
        public final static int GRAPHICS_MODE = 0x0f;
        public final static int AUDIO_MODE = 0x10;
        public final static int ZOOM = 0x11;
        public final static int SIGNAL_SOURCE = 0x12;
        public final static int DISPLAY = 0x13;
        public final static int UP = 0x14;
        public final static int DOWN = 0x15;
        public final static int LEFT = 0x16;
        public final static int RIGHT = 0x17;
        public final static int OK = 0x18;
        public final static int EXIT = 0x19;
        public final static int MENU = 0x1a;
        public final static int VOLUME_PLUS = 0x1b;
        public final static int VOLUME_MINUS = 0x1c;
        public final static int CHANNEL_PLUS = 0x1d;
        public final static int CHANNEL_MINUS = 0x1e;
        public final static int HOME_PAGE = 0x1f;
        public final static int THREE_DIMENTIONAL = 0x20;
        public final static int INPUT= 0x21;
        public final static int REFRESH = 0x22;
        public final static int SEARCH = 0x23;
        public final static int CALIBRATION = 0x24;
        public final static int PLAY_PAUSE = 0x25;
        public final static int PREVIOUS = 0x26;
        public final static int NEXT = 0x27;
        public final static int FAST_FORWORD = 0x28;
        public final static int FAST_BACKWORD = 0x29;
        public final static int STOP = 0x2a;
        public final static int COMPUTER = 0x2b;
        public final static int MULTI_MEDIA = 0x2c;
        public final static int SLEEP = 0x2d;
        public final static int ANGLE = 0X2e;
        public final static int OK_VOLUME_PLUS = 0X2f;
        public final static int OK_VOLUME_MINUS = 0X30;
        public final static int REVERBERATION_PLUS = 0X31;
        public final static int REVERBERATION_MINUS = 0X32;
        public final static int OK_DELAY = 0X33;
        public final static int OK_HIGH_PITCH_PLUS = 0X34;
        public final static int OK_HIGH_PITCH_MINUS = 0X35;
        public final static int OK_LOW_PITCH_PLUS = 0X36;
        public final static int OK_LOW_PITCH_MINUS = 0X37;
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
        public final static int MICROPHONE_TURN_ON = 0X44;
        public final static int MICROPHONE_TURN_OFF = 0X45;
    }
}
