package com.zenvaria.lib.bluetooth.commands;

/**
 * 透传指令的键值
 * <p>
 * Every custom frame goes to BluzManager.sendCustomCommand under COMMAND_KEY_SEND. The device
 * answers a custom frame under the next key, COMMAND_KEY_RECEIVE, and BluetoothDeviceManager.onReady
 * handles frames of that key only.
 */
public final class BluetoothDeviceCommandProtocol {

	public static final int COMMAND_KEY_SEND = 0x01;

	public static final int COMMAND_KEY_RECEIVE = 0x02;
}
