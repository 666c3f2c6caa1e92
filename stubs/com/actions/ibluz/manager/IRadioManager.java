/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the FM radio of the device.
 * Channels are in kHz; bands are 0 (87.5-108 MHz), 1 (Japan 76-90 MHz), 2 (87.5-108 MHz, 50 kHz
 * step). The getters answer from the last state the device reported.
 */
package com.actions.ibluz.manager;

import java.util.List;

public interface IRadioManager {

    void select(int channel);

    /**
     * Scans the band; the found channels become the stored list and are reported once to the scan
     * completion listener.
     */
    void scan();

    void cancelScan();

    void switchMute();

    /**
     * Sets the band; the device reports band and channel again and hands its stored list to the
     * scan completion listener.
     */
    void setBand(int band);

    int getCurrentChannel();

    int getCurrentBand();

    int getCurrentState();

    List<BluzManagerData.RadioEntry> getList();

    void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

    void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);
}
