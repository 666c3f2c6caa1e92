/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): hands one OTA packet to the app, which sends it to the device.
 */
package com.actions.ibluz.ota.updater;

public interface OnSendOtaDataListener {
    void onSend(byte[] data);
}
