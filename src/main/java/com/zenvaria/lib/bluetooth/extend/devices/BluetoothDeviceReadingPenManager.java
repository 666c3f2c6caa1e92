/*
 * Handles the reading pen device. getTimeInfo and sendBackReadingCode build and send request
 * frames, and raw replies passed to setCommand are decoded by parse and handed to the matching
 * listener. Both listeners sit in static fields, so whatever is set through any instance applies
 * to every instance, and while one is null its replies are dropped. Replies of the wrong length
 * are logged and ignored.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.prilara.lib.toolbox.log.LogManager;

public final class BluetoothDeviceReadingPenManager {
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;

    static {
        // Created when the class loads, so getInstance normally returns this object without taking
        // its null branch.
        sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
    }

    private static OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener;
    private static OnBluetoothDeviceReadingPenTimeInfoListener sOnBluetoothDeviceReadingPenTimeInfoListener;

    public static BluetoothDeviceReadingPenManager getInstance(){
        if (sBluetoothDeviceReadingPenManager == null)
            sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
        return sBluetoothDeviceReadingPenManager;
    }

    public void setOnBluetoothDeviceReadingPenReadingListener(OnBluetoothDeviceReadingPenReadingListener onBluetoothDeviceReadingPenReadingListener){
        this.sOnBluetoothDeviceReadingPenReadingListener=onBluetoothDeviceReadingPenReadingListener;
    }

    public void setOnBluetoothDeviceReadingPenTimeInfoListener(OnBluetoothDeviceReadingPenTimeInfoListener onBluetoothDeviceReadingPenTimeInfoListener){
        this.sOnBluetoothDeviceReadingPenTimeInfoListener = onBluetoothDeviceReadingPenTimeInfoListener;
    }

    /**
     * 获取点读笔时钟
     */
    public void getTimeInfo(){
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                7,
                2,
                0x02));
    }

    /**
     * 发送点读笔回传信息指令
     * @param backCode
     */
    public void sendBackReadingCode(int backCode){
        // backCode is turned into bytes by convertIntToByteArray and sent as the frame's arguments
        // under code 0x03.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                7,
                4,
                0x03,
                BluetoothDeviceCommandUtils.convertIntToByteArray(backCode)));
    }

    public void setCommand(byte[] command){
        parse(command);
    }

    private void parse(byte[] command){
        // command[0] selects the group and command[1] the reply kind; any other combination is
        // ignored without a log. An array shorter than two bytes throws on indexing.
        switch (command[0]) {
            case 0x02:
                switch (command[1]) {
                    case 0x02:
                        // The clock reply must be exactly 6 bytes. The four bytes at 2-5 are
                        // joined by convertByteArrayToInt into the int passed as the timestamp.
                        if (command.length == 6) {
                            if(sOnBluetoothDeviceReadingPenTimeInfoListener!=null){
                                sOnBluetoothDeviceReadingPenTimeInfoListener.onBluetoothDeviceReadingPenTimeInfo(
                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[2], command[3], command[4], command[5]}));
                            }
                        }else {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                    default:break;
                }break;
            case 0x04:
                switch (command[1]) {
                    case 0x01:
                        // The reading reply has the same 6-byte layout. The code is logged before
                        // the listener check, so it appears in the log even with no listener set.
                        if (command.length == 6) {
                            int reading = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[2], command[3], command[4], command[5]});
                            Log.d("command", " 点读笔识别码 " + reading);
                            if(sOnBluetoothDeviceReadingPenReadingListener!=null){
                                sOnBluetoothDeviceReadingPenReadingListener.onBluetoothDeviceReadingPenReading(reading);
                            }
                        }else {
                            Log.d("command", "命令无效");
                        }
                        break;
                    default:break;
                }break;
        }
    }

    /**
     * 点读笔时间回调接口
     */
    public interface OnBluetoothDeviceReadingPenTimeInfoListener {
        /**
         * Receives the 4-byte value from a reply whose first two bytes are 0x02 and 0x02.
         */
        void onBluetoothDeviceReadingPenTimeInfo(int timestamp);
    }

    /**
     * 获取点读笔信息接口
     */
    public interface OnBluetoothDeviceReadingPenReadingListener{
        /**
         * Receives the 4-byte code from a reply whose first two bytes are 0x04 and 0x01.
         */
        void onBluetoothDeviceReadingPenReading(int code);
    }
}
