/*
 * Command codes for a reading pen: one query for reading time and count data, and two feedback
 * codes, 0x01 and 0x03, for reading events and test codes.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙设备点读笔命令传输协议
 */
public class BluetoothDeviceReadingPenCommandProtocol {
    //查询
    public static class Inquiry{
        // 获取点读绘本的次数和时间信息 time&count 的键值对表示一本书的阅读信息。
        public final static int READTIMEINFO=0x02;
    }

    public static class Feedback{
        public final static  int READING = 0x01;//{“reading”: “1123_3”, “state”:”end”}又是阅读点读笔书代码，state status
        public final static int TESTCODE = 0x03;//获取测试码信息，value中包含的是测试码信息
    }
}
