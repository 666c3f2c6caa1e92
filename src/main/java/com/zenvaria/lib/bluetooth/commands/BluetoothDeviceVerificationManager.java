/*
 * Creates a random verification key and its expected answer, keeps both in static fields, and
 * sends the handshake commands through BluetoothDeviceCommandManager. build must run before
 * verificate or verificateDeviceType, since they send whatever sVerificationKey holds. verificate
 * sends the key, pauses 50 ms, asks for the version, pauses again, then asks whether offline
 * alarms are supported. Each command is built twice, once to send and once to log.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 构造尝试链接设备的加密码
 *
 */
public final class BluetoothDeviceVerificationManager {

    // 生成的验证码对应的正确的显示
    public static byte sVerificationKey;

    /**
     * Expected answer derived from sVerificationKey by build.
     */
    public static byte sVerificationValue;

    /**
     * 构造加密码
     * <p>
     * 构造方式：
     * </p>
     * <ol>
     *  <li>生成 64 以内的随机数，作为验证码构成的初始值</li>
     *  <li>将验证码值设为 <b>初始值 + 64</b></li>
     *  <li>将验证码所对应的显示值设为 <b>验证码值右移 1 位后与初始值异或</b></li>
     *  <li>将这 2 个值分别设置到 <b>sVerificationKey</b>, <b>sVerificationValue</b></li>
     *  <li>返回以这 2 个值构成的 <b>Map</b></li>
     * </ol>
     * 
     * @return 带 <b>Key Map</b>
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Byte, Byte> build() {
        Map<Byte, Byte> map = new HashMap<Byte, Byte>();

        // Random starting value in 0..63.
        byte originalNumber = (byte) (Math.random() * 64);

        sVerificationKey = (byte) (originalNumber + 64);
        // e.g. a starting value of 10 gives key 74, and 74 >> 1 = 37, so the value is 10 ^ 37 =
        // 47; keys stay in 64..127, so the byte never turns negative.
        sVerificationValue = (byte) (originalNumber ^ (byte) (sVerificationKey >> 1));

        // Masking and casting back leaves each byte unchanged.
        byte verificationKey = (byte) (sVerificationKey & 0xff);
        byte verificationValue = (byte) (sVerificationValue & 0xff);

        // The map always holds exactly one key/value entry.
        map.put(Byte.valueOf(verificationKey), Byte.valueOf(verificationValue));

        return map;
    }

    /**
     * 通过加密码和蓝牙设备进行密码配对<br>
     * 发送透传指令至连接的设备
     * @param context Application Context
     */
    public static void verificate(final Context context, int[] deviceTypes) {
    	BluetoothDeviceVerificationManager.verificateDeviceType(context, deviceTypes);
    	
    	// The pause spaces out consecutive sends to the device.
    	sleepMoment();
		
		/** 向设备询问版本号 */
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 2, 1, 0x00, 0x00, 0x00));

		LogManager.debug("APP sends command to Device", new Object[] {"get version which format is *.*.*:",
				BluetoothDeviceCommandManager.build(1, 2, 1, 0x00, 0x00, 0x00) });
		
		sleepMoment();
		
		/** 向设备询问是否支持离线告警 */
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0xff, 2, 1, new int[] { 0 }));

		LogManager.debug("APP sends command to Device", new Object[] {"inquiry support off-line alarm or not:",
				BluetoothDeviceCommandManager.build(0xff, 2, 1, new int[] { 0 }) });
		
    }
    
    /**
     * 通过加密码和蓝牙设备进行密码配对<br>
     * 发送透传指令至连接的设备
     *
     */
    public static void verificateDeviceType(final Context context, int[] deviceTypes) {
        // deviceTypes must hold at least one element; its first one becomes the first build
        // argument, and the key goes out as a one-element payload.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(deviceTypes[0], 1, 1, new int[] { BluetoothDeviceVerificationManager.sVerificationKey }));

        LogManager.debug("APP sends command to Device", new Object[] {"verificate:",
                BluetoothDeviceCommandManager.build(deviceTypes[0], 1, 1, new int[] { BluetoothDeviceVerificationManager.sVerificationKey }) });
    }

    private static void sleepMoment() {
    	try {
			// An interrupt ends the pause early and is only printed.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
