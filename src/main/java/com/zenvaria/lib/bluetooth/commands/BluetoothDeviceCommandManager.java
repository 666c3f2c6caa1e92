package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.prilara.lib.toolbox.log.LogManager;

import java.lang.reflect.Field;

/**
 * 蓝牙设备指令管理器
 * 
 */
public final class BluetoothDeviceCommandManager {

	private static BluzManager sBluzManager = null;

	public static boolean isCommandValid(byte[] command) {
		// A valid frame is at least 6 bytes, starts with 0x0D, ends with 0x0E and carries its own
		// total length in byte 1. The build methods below produce exactly this shape.
		if (command == null || command.length < 6 || command[0] != (byte) 0x0D || command[command.length - 1] != (byte) 0x0E
				|| command[1] != command.length) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 发送指令
	 * 
	 * @param command
	 *            指令
	 */
	public static void send(byte[] command) {
		// Until setBluzManager has supplied a manager, sending does nothing and nothing is logged.
		if (sBluzManager != null) {
			sBluzManager.sendCustomCommand(BluetoothDeviceCommandProtocol.COMMAND_KEY_SEND, 0, 0, command);
			LogManager.debug("APP sends command to Device", command);
		}
	}

	/**
	 * 设置 BluzManager
	 * 
	 * @param bluzManager
	 */
	public static void setBluzManager(BluzManager bluzManager) {
		sBluzManager = bluzManager;
	}

	/**
	 * 生成指令2 即：设备指令 + 指令类型 + 子指令类型 + 数据
	 * 
	 * @param deviceType
	 *            设备类型
	 * @param commandType
	 *            指令类型
	 * @param subCommandType
	 *            子指令类型
	 * @param otherCommand
	 *            数据
	 * @return
	 */
	public static byte[] build(int deviceType, int commandType, int subCommandType, int... otherCommand) {
		// The frame is header, length, device type, command type, sub type, data, then trailer.
		// With no data it is 6 bytes; with two data values it is 8.
		int length = 6 + otherCommand.length;
		// 指令字节数组
		byte[] command = new byte[length];
		// 设备指令 帧头
		command[0] = 13;
		// 长度
		command[1] = (byte) length;
		// 设备类型
		command[2] = (byte) deviceType;
		// 指令类型
		command[3] = (byte) commandType;
		// 子指令类型
		command[4] = (byte) subCommandType;
		// 数据
		if (otherCommand != null && otherCommand.length > 0) {
			for (int i = 0; i < otherCommand.length; i++) {
				// Only the low byte of each int is kept, so 0x1FF is sent as 0xFF.
				command[i + 5] = (byte) otherCommand[i];
			}
		}
		// 帧尾
		command[length - 1] = 14;
		return command;
	}

	/**
	 * 生成指令2 即：设备指令 + 指令类型 + 子指令类型 + 数据
	 * 
	 * @param deviceType
	 *            设备类型
	 * @param commandType
	 *            指令类型
	 * @param subCommandType
	 *            子指令类型
	 * @param otherCommand
	 *            数据
	 * @return
	 */
	public static byte[] build(int deviceType, int commandType, int subCommandType, byte[] otherCommand) {
		// otherCommand is read before any null check, so it must not be null. Pass an empty array
		// when there is no data.
		int length = 6 + otherCommand.length;
		// 指令字节数组
		byte[] command = new byte[length];
		// 设备指令 帧头
		command[0] = 13;
		// 长度
		command[1] = (byte) length;
		// 设备类型
		command[2] = (byte) deviceType;
		// 指令类型
		command[3] = (byte) commandType;
		// 子指令类型
		command[4] = (byte) subCommandType;
		// 数据
		if (otherCommand != null && otherCommand.length > 0) {
			for (int i = 0; i < otherCommand.length; i++) {
				command[i + 5] = otherCommand[i];
			}
		}
		// 帧尾
		command[length - 1] = 14;
		return command;
	}

	/**
	 * 生成指令2 即：设备指令 + 指令类型 + 子指令类型 + 子指令 + 数据
	 * 
	 * @param deviceType
	 *            设备类型
	 * @param commandType
	 *            指令类型
	 * @param subCommandType
	 *            子指令类型
	 * @param subCommand
	 *            子指令
	 * @param otherCommand
	 *            数据
	 * @return
	 */
	public static byte[] build(int deviceType, int commandType, int subCommandType, int subCommand, byte[] otherCommand) {
		// The extra sub command byte moves the data to index 6. Three data bytes give a 10-byte
		// frame with the trailer at index 9.
		int length = 7 + otherCommand.length;
		// 指令字节数组
		byte[] command = new byte[length];
		// 设备指令 帧头
		command[0] = 13;
		// 长度
		command[1] = (byte) length;
		// 设备类型
		command[2] = (byte) deviceType;
		// 指令类型
		command[3] = (byte) commandType;
		// 子指令类型
		command[4] = (byte) subCommandType;
		// 子指令
		command[5] = (byte) subCommand;
		// 数据
		if (otherCommand != null && otherCommand.length > 0) {
			for (int i = 0; i < otherCommand.length; i++) {
				command[i + 6] = otherCommand[i];
			}
		}
		// 帧尾
		command[length - 1] = 14;
		return command;
	}

	/**
	 * 生成指令2 即：设备指令 + 指令类型 + 子指令类型 + 子指令 + 子指令 First + 子指令 Second + 数据
	 * 
	 * @param deviceType
	 * @param commandType
	 * @param subCommandType
	 * @param subCommand
	 * @param subCommandFirst
	 * @param subCommandSecond
	 * @param otherCommand
	 * @return
	 */
	public static byte[] build(int deviceType, int commandType, int subCommandType, int subCommand, int subCommandFirst, int subCommandSecond,
			byte[] otherCommand) {
		// Three extra bytes come before the data, so the data starts at index 8. With no data the
		// frame is 9 bytes.
		int length = 9 + otherCommand.length;
		// 指令字节数组
		byte[] command = new byte[length];
		// 设备指令 帧头
		command[0] = 13;
		// 长度
		command[1] = (byte) length;
		// 设备类型
		command[2] = (byte) deviceType;
		// 指令类型
		command[3] = (byte) commandType;
		// 子指令类型
		command[4] = (byte) subCommandType;
		// 子指令
		command[5] = (byte) subCommand;
		// 子指令 First
		command[6] = (byte) subCommandFirst;
		// 子指令 Second
		command[7] = (byte) subCommandSecond;
		// 数据
		if (otherCommand != null && otherCommand.length > 0) {
			for (int i = 0; i < otherCommand.length; i++) {
				command[i + 8] = otherCommand[i];
			}
		}
		// 帧尾
		command[length - 1] = 14;
		return command;
	}

	/**
	 * 判断设备类型是否有效
	 * 
	 * @param deviceType
	 * @return
	 */
	public static boolean isValidDeviceType(int[] deviceType) {

		// 输入为空时认为无效
		boolean isDeviceTypeValid = false;

		// 验证结果
		boolean[] deviceTypeValid;
		Field[] fields;
		Field field;

		// A null or empty array is invalid. Otherwise every entry must equal the value of some
		// field declared in DeviceType.
		if (deviceType != null && deviceType.length > 0) {

			// 假定输入的设备类型都是有效的
			isDeviceTypeValid = true;

			// 验证结果
			deviceTypeValid = new boolean[deviceType.length];

			for (int i = 0; i < deviceType.length; i++) {

				// 返回 Class 对象所表示的类或接口声明的所有字段，包括公共、保护、默认（包）访问和私有字段，但不包括继承的字段。
				fields = BluetoothDeviceManager.DeviceType.class.getDeclaredFields();

				if (fields != null && fields.length > 0) {

					for (int j = 0; j < fields.length; j++) {

						field = fields[j];

						// The object argument is ignored for static fields. A field that is not
						// static, or cannot be read as an int, throws and is only logged, so it
						// never matches.
						try {

							// 如果输入的设备类型与 BluetoothDeviceManager.DeviceType 中的任一字段值相等则认为其是有效的
							if (deviceType[i] == field.getInt(BluetoothDeviceManager.DeviceType.class)) {
								deviceTypeValid[i] = true;
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 所有输入的设备类型只要其中有一个无效则认为其是无效的。
			for (int i = 0; i < deviceTypeValid.length; i++) {

				// A single unmatched entry makes the whole array invalid.
				if (!deviceTypeValid[i]) {
					isDeviceTypeValid = false;
				}
			}
		}
		return isDeviceTypeValid;
	}

}
