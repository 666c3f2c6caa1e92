package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceFmSenderCommandProtocol;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * Manager of FM sender devices (device type 3). Frames of that type reach setCommand through
 * BluetoothDeviceCommandResolver; they are only logged, since no part of the app listens to an FM
 * sender.
 */
public final class BluetoothDeviceFmSenderManager {
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();

    public static BluetoothDeviceFmSenderManager getInstance() {
        if (sBluetoothDeviceFmSenderManager == null) {
            sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
        }
        return sBluetoothDeviceFmSenderManager;
    }

    public void setCommand(byte[] command) {
        // command[0] is the group (2 reply, 4 feedback) and command[1] the code.
        if (command == null || command.length < 2) {
            LogManager.d("command", "命令无效");
            return;
        }
        if (command[0] == 0x04 && command[1] == BluetoothDeviceFmSenderCommandProtocol.Feedback.STATUS) {
            LogManager.d("command", "FM sender status");
        } else {
            LogManager.d("command", "FM sender command " + command[0] + "/" + command[1]);
        }
    }
}
