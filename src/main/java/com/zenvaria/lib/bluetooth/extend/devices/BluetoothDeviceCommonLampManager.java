/*
 * Drives a Bluetooth lamp by sending requests built through BluetoothDeviceCommandManager and by
 * turning the device's byte replies back into listener callbacks. Outgoing methods only build and
 * send. Answers arrive when the receiving code passes raw bytes to setCommand, and parse
 * dispatches them on byte 0 (INQUIRY or FEEDBACK) and byte 1 (a sub-code). All state is static:
 * one listener per kind, a Handler, and a timeout flag shared by getSupportColdAndWarmWhiteStatus
 * and the sub-code 4 reply. Callbacks from parse run on the caller's thread, while the timeout
 * result is posted through the Handler.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.os.Handler;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothDeviceCommonLampManager {
	/**
	 * Created eagerly at class load. Because all the state below is static, every instance sees
	 * the same listeners and flag.
	 */
	private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();
	/**
	 * One listener per kind. Each setter replaces the previous listener, and null turns that
	 * callback off, since every caller checks for null first.
	 */
	private static OnBluetoothDeviceCommonLampStatusChangedListener sOnBluetoothDeviceCommonLampStatusChangedListener;
	private static OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener;
	private static OnBluetoothDeviceCommonLampGlobalUIChangedListener sOnBluetoothDeviceCommonLampGlobalUIChangedListener;
	private static OnBluetoothDeviceCommonLampOnOffDataListener sOnBluetoothDeviceCommonLampOnOffDataListener;
	/**
	 * new Handler() binds to the Looper of the thread that first initializes this class, so that
	 * thread must have one. Timeout results are delivered on it.
	 */
	private static Handler sHandler = new Handler();
	/**
	 * True means no support reply has arrived since the last query. parse clears it on a valid
	 * sub-code 4 reply, and the timer reads it after 500 ms.
	 */
	private static boolean sTimeOutSupportColdAndWarmWhite = true;

	public static BluetoothDeviceCommonLampManager getInstance() {
		if (sBluetoothDeviceCommonLampManager == null) {
			sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();
		}
		return sBluetoothDeviceCommonLampManager;
	}

	/**
	 * 状态改变监听器<br>
	 */
	public interface OnBluetoothDeviceCommonLampStatusChangedListener {
		/**
		 * 状态改变回调方法<br>
		 * 
		 * @param pCommandType
		 *            : 反馈方式<br>
		 * 
		 * @param pSwitchStatus
		 *            : 灯光开关状态<br>
		 * 
		 * @param pBrightness
		 *            : 亮度<br>
		 */
		void onBluetoothDeviceCommonLampStatusChanged(int pCommandType, boolean pSwitchStatus, int pBrightness);
	}

	/**
	 * 设置状态改变监听器
	 * 
	 * @param pOnBluetoothDeviceCommonLampStatusChangedListener
	 */
	public void setOnBluetoothDeviceCommonLampStatusChangedListener(
			OnBluetoothDeviceCommonLampStatusChangedListener pOnBluetoothDeviceCommonLampStatusChangedListener) {
		sOnBluetoothDeviceCommonLampStatusChangedListener = pOnBluetoothDeviceCommonLampStatusChangedListener;
	}

	/**
	 * 命令类型<br>
	 */
	public static final class CommandType {
		/** 查询 */
		public static final int INQUIRY = 0x02;
		/** 反馈 */
		public static final int FEEDBACK = 0x04;
	}

	/**
	 * 亮度<br>
	 */
	public static class Brightness {
		public static final int MIN = 0x01;
		public static final int MAX = 0x10;
	}

	/**
	 * 设置亮度<br>
	 * 1 - 16<br>
	 * 
	 * @param pBrightness
	 */
	public void setBrightness(int pBrightness) {
		// The level is sent as given, without clamping, so callers must keep it within
		// Brightness.MIN to Brightness.MAX (1 to 16).
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 3, 2, pBrightness));
	}

	/**
	 * 设置亮度和冷白/暖白<br>
	 * 1 - 16<br>
	 * 
	 * @param pBrightness
	 * @param pColdAndWarmWhite
	 */
	public void setBrightnessAndColdAndWarmWhite(int pBrightness, int pColdAndWarmWhite) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 3, 4, pBrightness,
				pColdAndWarmWhite));
	}

	/**
	 * 获取灯光状态<br>
	 */
	public void getLampstatus() {
		// This is a query only; parse reports the INQUIRY reply with sub-code 2 to the status
		// listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 2, 2, 0x00, 0x00));
	}

	/**
	 * 打开灯光<br>
	 */
	public void turnOn() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 3, 1, 0x01));
	}

	/**
	 * 关闭灯光<br>
	 */
	public void turnOff() {
		// Differs from turnOn only in its final byte, 0x02 instead of 0x01. These are the same
		// values that feedback replies use for off and on.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 3, 1, 0X02));
	}

	/**
	 * 开灯关灯的时间数据
	 */
	public static interface OnBluetoothDeviceCommonLampOnOffDataListener {
		public void OnBluetoothDeviceCommonLampOnOffData(List pList);
	}

	/**
	 * 设置开灯关灯时间数据监听器<br>
	 * 
	 * @param pOnBluetoothDeviceCommonLampOnOffDataListener
	 */
	public void setOnBluetoothDeviceCommonLampOnOffDataListener(
			OnBluetoothDeviceCommonLampOnOffDataListener pOnBluetoothDeviceCommonLampOnOffDataListener) {
		sOnBluetoothDeviceCommonLampOnOffDataListener = pOnBluetoothDeviceCommonLampOnOffDataListener;
	}

	/**
	 * 获取开灯关灯的时间数据<br>
	 * 
	 * @param pAgain
	 *            : 是否重新获取<br>
	 * @param pCount
	 *            : 数据条数<br>
	 */
	public void getLampOnOffData(boolean pAgain, int pCount) {
		// pAgain is encoded as 1 for true and 2 for false, and pCount is sent unchanged. parse
		// delivers INQUIRY sub-code 5 replies to the on/off data listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 2, 5, 2, pAgain ? 1 : 2, pCount));
	}

	/**
	 * 状态改变监听器<br>
	 */
	public interface OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener {
		/**
		 * 状态改变回调方法<br>
		 * 
		 * @param pCommandType
		 *            : 反馈方式<br>
		 * 
		 * @param pColdAndWarmWhite
		 *            : 冷暖白<br>
		 */
		void onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(int pCommandType, int pColdAndWarmWhite);
	}

	/**
	 * 设置状态改变监听器<br>
	 * @param pOnBluetoothDeviceColdAndWarmWhiteChangedListener
	 */
	public void setOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener(
			OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener pOnBluetoothDeviceColdAndWarmWhiteChangedListener) {
		sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener = pOnBluetoothDeviceColdAndWarmWhiteChangedListener;
	}

	/**
	 * 获取灯光的冷暖白状态<br>
	 */
	public void getColdAndWarmWhite() {
		// parse delivers INQUIRY sub-code 3 replies to the cold/warm white listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 2, 3, 0));
	}

	/**
	 * 设置冷暖白<br>
	 * 
	 * @param pColdAndWarmWhite
	 */
	public void setColdAndWarmWhite(int pColdAndWarmWhite) {
		// The value is sent unchecked. FEEDBACK sub-code 3 replies handled in parse go to the
		// cold/warm white listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 3, 3, pColdAndWarmWhite));
	}

	/**
	 * 状态改变监听器<br>
	 */
	public interface OnBluetoothDeviceCommonLampGlobalUIChangedListener {
		/**
		 * 状态改变回调方法<br>
		 * 
		 * @param pSupportColdAndWarmWhite
		 *            : 是否支持冷暖白<br>
		 */
		void onBluetoothDeviceCommonLampSupportColdAndWarmWhite(boolean pSupportColdAndWarmWhite);

	}

	/**
	 * 设置状态改变监听器<br>
	 * 
	 * @param pOnBluetoothDeviceCommonLampGlobalUIChangedListener
	 *            :支持冷暖白首选项开启监听<br>
	 */
	public void setOnBluetoothDeviceCommonLampGlobalUIChangedListener(
			OnBluetoothDeviceCommonLampGlobalUIChangedListener pOnBluetoothDeviceCommonLampGlobalUIChangedListener) {
		sOnBluetoothDeviceCommonLampGlobalUIChangedListener = pOnBluetoothDeviceCommonLampGlobalUIChangedListener;
	}

	/**
	 * 获取灯光是否支持冷暖白<br>
	 * 500ms 内未收到反馈则回调不支持<br>
	 */
	public void getSupportColdAndWarmWhiteStatus() {
		sTimeOutSupportColdAndWarmWhite = true;
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(1, 2, 4, 0x01, 0x00));

		// Each call starts a new Timer. A parsed reply clears the flag within 500 ms and so
		// suppresses the timeout. Each call resets the flag to true before sending the query.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				// If no listener is registered when the timer fires, nothing is reported.
				if (sTimeOutSupportColdAndWarmWhite == true) {
					// Copied into a final local so the posted Runnable calls the listener seen at
					// fire time, even if it is replaced before the Handler runs it.
					final OnBluetoothDeviceCommonLampGlobalUIChangedListener listener = sOnBluetoothDeviceCommonLampGlobalUIChangedListener;
					if (listener != null) {
						sHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(false);
							}
						});
					} else {
						sTimeOutSupportColdAndWarmWhite = true;
					}
				}
			}
		}, 500);
	}

	/**
	 * 处理命令<br>
	 * 
	 * @param pCommand
	 *            : 命令<br>
	 */
	public void setCommand(byte[] pCommand) {
		// Entry point for raw reply bytes. Any callback fires synchronously on the calling thread
		// before this returns.
		parse(pCommand);
	}

	/**
	 * 解析命令<br>
	 * 
	 * @param pCommand
	 *            : 命令<br>
	 */
	private void parse(byte[] pCommand) {
		// A null array throws NullPointerException, and a zero- or one-byte array throws
		// ArrayIndexOutOfBoundsException here or at byte 1. Unknown types and sub-codes fall
		// through with no effect.
		switch (pCommand[0]) {
			case CommandType.INQUIRY: {
				switch (pCommand[1]) {
					case 2: {
						// The status reply is exactly [type, 2, switch, brightness]. A switch byte
						// of 0x01 means on and any other value means off. Brightness is the signed
						// byte widened to int, so [0x02, 2, 0x01, 0x10] reports on at level 16.
						if (pCommand.length == 4) {
							if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
								sOnBluetoothDeviceCommonLampStatusChangedListener
										.onBluetoothDeviceCommonLampStatusChanged(CommandType.INQUIRY,
												pCommand[2] == 0x01 ? true : false, pCommand[3]);
							}
						} else {
							LogManager.d("command", "无效的反馈状态命令");
						}
						break;
					}
					case 3: {
						// Exactly three bytes; byte 2 is passed through
						// BluetoothDeviceCommandUtils.convertByteToInt rather than widened
						// directly.
						if (pCommand.length == 3) {
							if (sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null) {
								sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener.onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(
										CommandType.INQUIRY, BluetoothDeviceCommandUtils.convertByteToInt(pCommand[2]));
							}
						} else {
							LogManager.d("command", "无效的反馈状态命令");
						}
						break;
					}
					case 4: {
						// With no listener registered, the reply is ignored and the timeout flag
						// stays set. A byte 2 other than 0x01 is dropped without logging.
						if (sOnBluetoothDeviceCommonLampGlobalUIChangedListener != null) {
							if (pCommand.length == 4) {
								if (pCommand[2] == 0x01) {
									// 0x01 reports supported and 0x02 unsupported. Either one
									// clears the flag before the callback, so the pending 500 ms
									// timer does not also report false.
									if (pCommand[3] == 0x01) {
										sTimeOutSupportColdAndWarmWhite = false;
										sOnBluetoothDeviceCommonLampGlobalUIChangedListener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(true);
									} else if (pCommand[3] == 0x02) {
										sTimeOutSupportColdAndWarmWhite = false;
										sOnBluetoothDeviceCommonLampGlobalUIChangedListener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(false);
									} else {
										LogManager.d("command", "命令无效");
									}
								}

							} else {
								LogManager.d("command", "命令无效");
							}

						}
						break;
					}

					case 5: {
						if (pCommand.length < 4) {
							LogManager.d("数据命令格式错误！");
							break;
						}
						// Only data sub-type 2 is handled; any other value ends without a callback
						// or log.
						switch (pCommand[2]){
							case 2:{
								// Replies shorter than four bytes are logged and dropped above.
								// Byte 3 counts entries of 10 bytes after a 4-byte
								// header: a count of 3 needs exactly 34 bytes.
								if(pCommand[3]*10 + 4 == pCommand.length){
									// Copies the entries after the 4-byte header, so 34 bytes give
									// a 30-byte payload and a count of 0 gives an empty one. Byte
									// 3 is signed, so a count above 127 can never pass the length
									// check.
									byte[] timedata  = new byte[pCommand.length - 4];
									for (int i = 0; i < (timedata.length); i++) {
										timedata[i] = pCommand[i + 4];
									}
									// The listener receives, as a raw List, whatever
									// convertByteArrayToListLongArray builds from the payload.
									if (sOnBluetoothDeviceCommonLampOnOffDataListener != null) {
										sOnBluetoothDeviceCommonLampOnOffDataListener.OnBluetoothDeviceCommonLampOnOffData(BluetoothDeviceCommandUtils.convertByteArrayToListLongArray(timedata));
									}
								}else {
									LogManager.d("数据命令格式错误！");
								}
								break;
							}
						}
						break;
					}
				}
				break;
			}

			case CommandType.FEEDBACK: {
				switch (pCommand[1]) {
					case 1: {
						// Switch feedback is exactly four bytes: byte 2 is 0x01 for on or 0x02 for
						// off, and byte 3 is passed as brightness. Other lengths are dropped
						// without a log message.
						if (pCommand.length == 4) {
							if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
								if (pCommand[2] == 0x01) {
									sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, true, pCommand[3]);
								} else if (pCommand[2] == 0x02) {
									sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, false, pCommand[3]);
								} else {
									LogManager.d("lamp", "无效命令");
								}
							}

						}
						break;
					}
					case 3: {
						// Same layout and conversion as the INQUIRY sub-code 3 reply, but reported
						// with CommandType.FEEDBACK.
						if (pCommand.length == 3) {
							if (sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null) {
								sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener.onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(CommandType.FEEDBACK, BluetoothDeviceCommandUtils.convertByteToInt(pCommand[2]));
							}
						} else {
							LogManager.d("command", "无效的反馈状态命令");
						}
						break;
					}
				}
				break;
			}
		}
	}

}
