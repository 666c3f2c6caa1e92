/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): sends a firmware file to the
 * device in the stand-in's own OTA packets, each handed to OnSendOtaDataListener (the app passes
 * them on with BluzManager.sendCustomData) and answered by the device through the app's
 * onReceive() call. Packets: first byte the operation, numbers big-endian.
 *   app -> device: QUERY_VERSION; START part id(4) size(4) backup(1); DATA offset(4) bytes;
 *                  END checksum(4) (sum of all bytes); REBOOT; ABORT
 *   device -> app: VERSION utf-8; READY; ACK received(4); DONE; ERROR code(1)
 * The whole file is one part: the first part of the configuration that accepts its size and name.
 */
package com.actions.ibluz.ota.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OTAUpdater {

    public static final int QUERY_VERSION = 0x01;
    public static final int START = 0x02;
    public static final int DATA = 0x03;
    public static final int END = 0x04;
    public static final int REBOOT = 0x05;
    public static final int ABORT = 0x06;
    public static final int VERSION = 0x81;
    public static final int READY = 0x82;
    public static final int ACK = 0x83;
    public static final int DONE = 0x84;
    public static final int ERROR = 0x86;

    /**
     * Error codes passed to onUpdateError; the device's own codes pass through as they are.
     */
    public static final int ERROR_FILE_UNREADABLE = 1;
    public static final int ERROR_FILE_NOT_ACCEPTED = 2;

    public static final int CHUNK_SIZE = 512;

    private final OnSendOtaDataListener sender;
    private OnCheckFirmwareListener checkListener;
    private Update update;
    private byte[] image;

    public OTAUpdater(Context context, OnSendOtaDataListener sender) {
        this.sender = sender;
    }

    public void getFirmWareVersion(OnCheckFirmwareListener listener) {
        checkListener = listener;
        sender.onSend(new byte[]{QUERY_VERSION});
    }

    public void startUpdate(Update update) {
        this.update = update;
        try {
            image = readFile(new File(update.firmwarePath));
        } catch (IOException e) {
            failLater(ERROR_FILE_UNREADABLE);
            return;
        }
        String name = new File(update.firmwarePath).getName();
        for (int partId : update.partConfig.getValidPartIds()) {
            if (update.partConfig.isValidFilePart(partId, image.length, name)) {
                byte[] start = new byte[10];
                putInt(start, 1, partId);
                putInt(start, 5, image.length);
                start[0] = START;
                start[9] = (byte) (update.partConfig.getPartNeedBackUp(partId) ? 1 : 0);
                sender.onSend(start);
                return;
            }
        }
        failLater(ERROR_FILE_NOT_ACCEPTED);
    }

    /**
     * A file refused before anything is sent is reported once startUpdate has returned, as every
     * other outcome is (the app announces the start after the call).
     */
    private void failLater(final int code) {
        final Update refused = update;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (update == refused) {
                    fail(code);
                }
            }
        });
    }

    public void suspendUpdate() {
        if (update != null) {
            update = null;
            sender.onSend(new byte[]{ABORT});
        }
    }

    public void confirmUpdateAndReboot() {
        sender.onSend(new byte[]{REBOOT});
    }

    /**
     * Takes one answer of the device.
     */
    public void onReceive(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        switch (data[0] & 0xFF) {
            case VERSION:
                if (checkListener != null) {
                    checkListener.onCheckFWVersionSuccess(new String(data, 1, data.length - 1));
                }
                break;
            case READY:
                sendChunk(0);
                break;
            case ACK:
                if (update != null) {
                    int received = getInt(data, 1);
                    update.listener.onUpdateProgress(received, image.length);
                    if (received < image.length) {
                        sendChunk(received);
                    } else {
                        long sum = 0;
                        for (byte b : image) {
                            sum += b & 0xFF;
                        }
                        byte[] end = new byte[5];
                        end[0] = END;
                        putInt(end, 1, (int) sum);
                        sender.onSend(end);
                    }
                }
                break;
            case DONE:
                if (update != null) {
                    Update done = update;
                    update = null;
                    done.listener.onUpdateComplete();
                }
                break;
            case ERROR:
                if (update != null) {
                    fail(data.length > 1 ? data[1] & 0xFF : 0);
                } else if (checkListener != null) {
                    checkListener.onCheckFWVersionError(data.length > 1 ? data[1] & 0xFF : 0);
                }
                break;
            default:
                break;
        }
    }

    private void sendChunk(int offset) {
        if (update == null) {
            return;
        }
        int length = Math.min(CHUNK_SIZE, image.length - offset);
        byte[] chunk = new byte[5 + length];
        chunk[0] = DATA;
        putInt(chunk, 1, offset);
        System.arraycopy(image, offset, chunk, 5, length);
        sender.onSend(chunk);
    }

    private void fail(int code) {
        Update failed = update;
        update = null;
        if (failed != null && failed.listener != null) {
            failed.listener.onUpdateError(code);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
    }

    public static int getInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16) | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
