/*
 * Routes one received frame to a device handler: the bytes after the device-type byte, minus the
 * final trailer byte, are copied out and passed to the singleton manager whose case matches byte
 * 2.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;

public class BluetoothDeviceCommandResolver {
	public static void parse(byte[] command) {
		// Drops the header, length byte, device-type byte and trailer; a 7-byte frame gives 3
		// payload bytes (indices 3 to 5). A frame shorter than four bytes makes this negative and
		// the array allocation throws.
		final int length = command.length - 2 - 1 - 1;
		// 指令
		final byte[] subCommand = new byte[length];
		for (int i = 0; i < length; i++) {
			subCommand[i] = command[3 + i];
		}
		switch (command[2]) {
		// 蓝牙唱歌灯
		case 1:
			BluetoothDeviceCommonLampManager.getInstance().setCommand(subCommand);
			break;
		// 彩色灯
		case 2:
			BluetoothDeviceColorLampManager.getInstance().setCommand(subCommand);
			break;
		// Fm发射器
		case 3:
			BluetoothDeviceFmSenderManager.getInstance().setCommand(subCommand);
			break;
		// 高级蓝牙音箱
		case 5:
			BluetoothDeviceSoundBoxManager.getInstance().setCommand(subCommand);
			break;
		// 智能点读笔
		case 7:
			BluetoothDeviceReadingPenManager.getInstance().setCommand(subCommand);
			break;
		// 蓝牙闹钟
		case 8:
			BluetoothDeviceAlarmClockManager.getInstance().setCommand(subCommand);
			break;
		case 9:
			BluetoothDeviceOBDManager.getInstance().setCommand(subCommand);
			break;
		// Device types with no case here, such as 4 or 6, are dropped silently.
		default:
			break;
		}
	}

}
