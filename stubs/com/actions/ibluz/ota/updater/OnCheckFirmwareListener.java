/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): the answer to a firmware version query.
 */
package com.actions.ibluz.ota.updater;

public interface OnCheckFirmwareListener {
    void onCheckFWVersionSuccess(String version);
    void onCheckFWVersionError(int error);
}
