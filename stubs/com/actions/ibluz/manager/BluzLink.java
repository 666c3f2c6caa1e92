/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the stand-in's own wire format
 * between a BluzManager and the device (the virtual clock), carried over the serial link.
 * A packet is 0xA5, a 2-byte key, a 2-byte payload length and the payload (big-endian numbers).
 * The one exception is the 16-byte status query the app sends raw (STATUS_QUERY), which the
 * device also takes as a request for a STATUS packet.
 */
package com.actions.ibluz.manager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class BluzLink {

    public static final int MARK = 0xA5;

    public static final byte[] STATUS_QUERY = {0x01, (byte) 0xFE, 0x00, 0x00, 0x51, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) 0x80, 0x00, 0x00, 0x00, (byte) 0x80};

    // phone -> device
    public static final int HELLO = 0x01;
    public static final int STATUS_REQUEST = 0x02;
    public static final int SET_MODE = 0x03;
    public static final int SET_VOLUME = 0x04;
    public static final int SWITCH_MUTE = 0x05;
    public static final int SET_EQ_MODE = 0x06;
    public static final int SET_EQ_PARAM = 0x07;
    public static final int SET_TIME = 0x08;
    public static final int CUSTOM_COMMAND = 0x09;
    public static final int CUSTOM_DATA = 0x0A;
    public static final int ALARM_LIST = 0x0B;
    public static final int ALARM_SET = 0x0C;
    public static final int ALARM_REMOVE = 0x0D;
    public static final int ALARM_OFF = 0x0E;
    public static final int ALARM_SNOOZE = 0x0F;
    public static final int RADIO_QUERY = 0x10;
    public static final int RADIO_SELECT = 0x11;
    public static final int RADIO_SCAN = 0x12;
    public static final int RADIO_CANCEL_SCAN = 0x13;
    public static final int RADIO_BAND = 0x14;
    public static final int RADIO_MUTE = 0x15;

    // device -> phone
    public static final int INFO = 0x41;
    public static final int STATUS = 0x42;
    public static final int CUSTOM_ANSWER = 0x43;
    public static final int CUSTOM_DATA_ANSWER = 0x44;
    public static final int ALARM_LIST_ANSWER = 0x45;
    public static final int RADIO_STATE = 0x46;
    public static final int RADIO_LIST = 0x47;

    private BluzLink() {
    }

    public static final class Packet {
        public final int key;
        public final byte[] payload;

        public Packet(int key, byte[] payload) {
            this.key = key;
            this.payload = payload;
        }

        public DataInputStream data() {
            return new DataInputStream(new java.io.ByteArrayInputStream(payload));
        }
    }

    /**
     * Builds a payload with DataOutputStream calls; bytes() closes it into a packet.
     */
    public static final class Builder {
        private final int key;
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        public final DataOutputStream out = new DataOutputStream(buffer);

        public Builder(int key) {
            this.key = key;
        }

        public byte[] bytes() {
            return packet(key, buffer.toByteArray());
        }
    }

    public static byte[] packet(int key, byte[] payload) {
        byte[] bytes = new byte[5 + payload.length];
        bytes[0] = (byte) MARK;
        bytes[1] = (byte) (key >> 8);
        bytes[2] = (byte) key;
        bytes[3] = (byte) (payload.length >> 8);
        bytes[4] = (byte) payload.length;
        System.arraycopy(payload, 0, bytes, 5, payload.length);
        return bytes;
    }

    /**
     * Reads the next packet; null at the end of the stream. Bytes that start neither a packet nor
     * the status query are skipped.
     */
    public static Packet read(DataInputStream in) throws IOException {
        while (true) {
            int first = in.read();
            if (first < 0) {
                return null;
            }
            if (first == MARK) {
                int key = in.readUnsignedShort();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                return new Packet(key, payload);
            }
            if (first == STATUS_QUERY[0]) {
                byte[] query = new byte[STATUS_QUERY.length];
                query[0] = (byte) first;
                in.readFully(query, 1, query.length - 1);
                if (Arrays.equals(query, STATUS_QUERY)) {
                    return new Packet(STATUS_REQUEST, new byte[0]);
                }
            }
        }
    }
}
