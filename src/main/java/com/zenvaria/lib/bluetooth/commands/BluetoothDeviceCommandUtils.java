/*
 * Static helpers that convert between bytes, ints, hex strings and timestamps for Bluetooth device
 * command data, with no shared state. Multi-byte integers are big-endian: convertIntToByteArray
 * and convertIntToFourByteArray write the most significant byte first, and convertByteArrayToInt
 * reads that order back. convertByteArrayToIntegerList cuts a payload into 4-byte groups through
 * splitArray, then decodes each group with convertByteArrayToInt. convertByteArrayToListLongArray
 * turns 10-byte records into pairs of start and stop times in milliseconds.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class BluetoothDeviceCommandUtils {

	/**
	 * 将字节（byte）编码为十六进制字符串。
	 * <p>
	 * 实现步骤：
	 * </p>
	 * <ul>
	 * <li>字节与 0xff 相与，强制转换为整型</li>
	 * <li>将字节强制转换成的整型值转换成十六进制字符串</li>
	 * <li>如果字符长度为 1，则在前面补 “0”</li>
	 * <li>字母统一大写</li>
	 * </ul>
	 * 
	 * @param b
	 * 				要编码的字节
	 * @return 十六进制格式的字符串
	 */
	public static String convertByteToHex(byte b) {
		// Masking with 0xff maps negative bytes into 0..255 before formatting, e.g. (byte) -1
		// gives 255 and "FF", and 10 gives "a", which is padded to "0A".
		return Integer.toHexString(0xff & b).length() == 1 ? "0" + Integer.toHexString(0xff & b).toUpperCase() : Integer.toHexString(0xff & b).toUpperCase();
	}

	/**
	 * 将字节（byte）编码为十进制数字。
	 * 
	 * @param b
	 * 				要编码的字节
	 * @return 十进制数字构成的整型
	 */
	public static int convertByteToInt(byte b) {
		// Reads the byte as unsigned, so (byte) 0x80 gives 128 rather than -128.
		return 0xff & b;
	}

	/**
	 * 强制转化整型为字节。
	 * 
	 * @param integer
	 * 				  要强制转化的整型
	 * @return 字节
	 */
	public static byte convertIntToByte(int integer) {
		// Only the low 8 bits survive, so 255 gives -1 and 256 gives 0.
		return (byte) integer;
	}

	/**
	 * 将整型转换为字节数组，如 int 255 -> byte[] {0x00,00,00,0xff}
	 * 
	 * @param integer
	 *            要转换的整型
	 * @return 字节数组
	 */
	public static byte[] convertIntToByteArray(int integer) {
		byte[] byteArray = new byte[4];
		// Most significant byte first, e.g. 258 gives {0x00, 0x00, 0x01, 0x02}.
		byteArray[0] = (byte) ((integer >> 24) & 0xff);
		byteArray[1] = (byte) ((integer >> 16) & 0xff);
		byteArray[2] = (byte) ((integer >> 8) & 0xff);
		byteArray[3] = (byte) (integer & 0xff);
		return byteArray;
	}

	/**
	 * 将字节数据转换为整型数字
	 * 
	 * @param b
	 *            字节数据
	 */
	public static int convertByteArrayToInt(byte[] b) {
		// An empty array yields 0.
		int s = 0;
		for (int i = 0; i < b.length; i++) {
			if (i == b.length - 1) {
				s += b[i] & 0xff;
			} else {
				// Each byte is shifted by 8 times its distance from the last byte, so {0x01, 0x02}
				// gives 0x0100 + 0x02 = 258.
				s = s + ((b[i] & 0xff) << (8 * (b.length - 1 - i)));
			}
		}
		return s;
	}

	/**
	 * 将字节数组以 4 个字节为单位转换成一个整型的列表
	 * 
	 * @param byteArray
	 *            要转换的字节数组
	 */
	public static List<Integer> convertByteArrayToIntegerList(byte[] byteArray) {
		StringBuffer sb = new StringBuffer();
		if (byteArray != null) {
			for (int i = 0; i < byteArray.length; i++) {
				sb.append(byteArray[i] + " ");
			}
		}

		Log.d("convertByteArrayToIntegerList", sb.toString());

		List<Integer> integerList = null;
		// A null array or a length that is not a multiple of 4 yields an empty list rather than
		// null, e.g. 8 bytes give two ints but 6 bytes give none.
		if (byteArray != null && byteArray.length % 4 == 0) {
			integerList = new ArrayList<Integer>();
			
			// 将所有字节以 4 个字节为单位，保存在 list 中
			Log.d("convertByteArrayToIntegerList", "将长度为 " + byteArray.length + "的字节数组，转换成长度为 + " + byteArray.length / 4 + "的字节");
			Object[] objArys = splitArray(byteArray, 4);

			// 接着遍历这个 4 个字节为单位的数组
			for (Object object : objArys) {
				if (object != null) {
					int[] integerArray = (int[]) object;
					Log.d("遍历取出其中的数组", "取一个长度 " + integerArray.length);
					byte[] byteForInteger = new byte[integerArray.length];
					for (int i = 0; i < integerArray.length; i++) {
						// splitArray stores signed byte values as ints, and this cast restores the
						// original bits.
						byteForInteger[i] = (byte) integerArray[i];
					}
					// Reading indexes 0 to 3 holds because the length check above makes every
					// group exactly 4 bytes.
					Log.d("遍历取出其中的数组", "数组内容为： " + byteForInteger[0] + " " + byteForInteger[1] + " " + byteForInteger[2] + " " + byteForInteger[3]);
					Log.d("转换成 int", "" + BluetoothDeviceCommandUtils.convertByteArrayToInt(byteForInteger));
					integerList.add(Integer.valueOf(BluetoothDeviceCommandUtils.convertByteArrayToInt(byteForInteger)));
				}
			}
		} else {
			integerList = new ArrayList<Integer>();
		}

		return integerList;
	}

	public static List<long[]> convertByteArrayToListLongArray(byte[] byteArray) {
		List<long[]> longList = new ArrayList<long[]>();

		// Each 10-byte record holds the year offset from 2000, month, day, hour and minute of the
		// start, then the same five of the stop. Input whose length is not a multiple of 10 yields
		// an empty list.
		if (byteArray != null && byteArray.length % 10 == 0) {
			for (int i = 0; i < byteArray.length; i++) {
				// Every index is visited, but work happens only at the first byte of each record.
				if (i % 10 == 0) {
					long[] timeStamp = new long[2];

					// year, month, day, hour, minute of start, then the same of stop
					Calendar calendarStart = Calendar.getInstance();
					// Calendar months are zero-based, hence the minus 1, e.g. {24, 3, 15, 8, 30}
					// gives 15 March 2024 08:30 in the default time zone; seconds and milliseconds
					// keep the values from getInstance because this set call leaves them
					// untouched.
					calendarStart.set(2000 + byteArray[i], byteArray[i + 1] - 1, byteArray[i + 2], byteArray[i + 3], byteArray[i + 4]);

					timeStamp[0] = calendarStart.getTimeInMillis();

					Calendar calendarStop = Calendar.getInstance();
					calendarStop.set(2000 + byteArray[i + 5], byteArray[i + 6] - 1, byteArray[i + 7], byteArray[i + 8], byteArray[i + 9]);

					timeStamp[1] = calendarStop.getTimeInMillis();

					longList.add(timeStamp);
				}
			}
		}

		return longList;
	}

	/**
	 * 将整型列表转换成整型数据
	 * 
	 * @param lists
	 *            被转换的列表
	 * @return 整型数据
	 */
	public static int[] convertListIntegersToIntegerArray(List<List<Integer>> lists) {
		// Appends every later list onto the first, so the caller's first list is modified; an
		// empty outer list fails at lists.get(0).
		for (int j = 0; j < lists.size(); j++) {
			if (j != 0)
				lists.get(0).addAll(lists.get(j));
		}

		// e.g. [[1, 2], [3]] gives {1, 2, 3}.
		int[] value = new int[lists.get(0).size()];
		for (int i = 0; i < value.length; i++) {
			value[i] = lists.get(0).get(i);
		}
		return value;
	}

	/**
	 * 将字节数组以指定字节数为单位分为一组
	 * 
	 * @param byteArray
	 *            被分组的字节数组
	 * @param subSize
	 *            组大小
	 * @return 分组后的数组，每个元素为 int[]
	 */
	private static Object[] splitArray(byte[] byteArray, int subSize) {
		// 计算分组数量
		int count = byteArray.length % subSize == 0 ? byteArray.length / subSize : byteArray.length / subSize + 1;

		// The group count is rounded up, so 10 bytes with subSize 4 give groups of 4, 4 and 2.
		List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

		// 每次分隔后的数组大小不超过 subSize
		for (int i = 0; i < count; i++) {
			int index = i * subSize;
			List<Byte> list = new ArrayList<Byte>();
			int j = 0;
			while (j < subSize && index < byteArray.length) {
				list.add(Byte.valueOf(byteArray[index]));
				index++;
				j++;
			}
			subAryList.add(list);
		}

		Object[] objArys = new Object[subAryList.size()];
		for (int i = 0; i < subAryList.size(); i++) {
			List<Byte> subList = subAryList.get(i);
			int[] subAry = new int[subList.size()];

			for (int j = 0; j < subList.size(); j++) {
				// Unboxing widens the signed byte, so 0xFF is stored as -1.
				subAry[j] = subList.get(j);
			}
			objArys[i] = subAry;
		}

		return objArys;
	}

	/**
	 * 将日期时间转换成秒
	 * 
	 * @param dateTime
	 *            日期时间字符串
	 * @param dateFormat
	 *            日期格式
	 */
	public static String Time2LongString(String dateTime, String dateFormat) {

		SimpleDateFormat s1 = new SimpleDateFormat(dateFormat, Locale.CHINA);
		String timeString = null;

		try {
			Date d1 = s1.parse(dateTime);
			// Takes the first 10 digits of the millisecond value, which equals seconds only while
			// that value has 13 digits; a parse failure returns null.
			timeString = String.valueOf(d1.getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeString;
	}

	/**
	 * 将二进制数据转换为十六进制
	 * 
	 * @param bytes
	 *            二进制数据
	 */
	public static String bytes2HexString(byte[] bytes) {
		// e.g. {0x0A, (byte) 0xFF} gives "0AFF", and an empty array gives "".
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}
	
	/**
	 * Same big-endian layout as convertIntToByteArray.
	 */
	public static byte[] convertIntToFourByteArray(int integer) {
		byte[] byteArray = new byte[4];
		byteArray[0] = (byte) ((integer >> 24) & 0xff);
		byteArray[1] = (byte) ((integer >> 16) & 0xff);
		byteArray[2] = (byte) ((integer >> 8) & 0xff);
		byteArray[3] = (byte) (integer & 0xff);
		return byteArray;
	}
}
