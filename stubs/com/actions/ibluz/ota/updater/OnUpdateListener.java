/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): progress and end of a firmware update.
 */
package com.actions.ibluz.ota.updater;

public interface OnUpdateListener {
    void onUpdateProgress(int current, int total);
    void onUpdateError(int error);
    void onUpdateComplete();
}
