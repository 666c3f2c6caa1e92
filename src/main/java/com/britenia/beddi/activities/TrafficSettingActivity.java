/*
 * Edits the traffic settings: destination address and location, arrival time, and travel mode.
 * initView loads the settings JSON from SettingManager and fills the three labels. Each row opens
 * an editor: a web address page, a time picker or an options dialog. When the user confirms, the
 * change goes through SettingManager.updateTrafficSetting, and in most handlers the object it
 * returns replaces the local copy before the label is redrawn.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;

public class TrafficSettingActivity extends MyActivity {
    @Bind(R.id.addrLabel) TextView addrLabel;
    @Bind(R.id.timeLabel) TextView timeLabel;
    @Bind(R.id.modeLabel) TextView modeLabel;

    public TrafficSettingActivity() {
        super(R.layout.activity_trafficsetting);
    }

    /**
     * Local snapshot of the traffic settings; the show methods read from it, so it must be
     * replaced after each update for the labels to change.
     */
    private JSONObject trafficSettings;
    /**
     * Stored values for travel mode. TRAVELMODELABELS is parallel to this array, so the same index
     * gives the display text.
     */
    private static final String[] TRAVELMODES = {"DRIVING", "BICYCLING", "TRANSIT", "WALKING"};
    /**
     * Filled once when the class loads, through Utils.getString.
     */
    private static final String[] TRAVELMODELABELS = {
            Utils.getString(R.string.sdriving),
            Utils.getString(R.string.sbicycling),
            Utils.getString(R.string.spublictransit),
            Utils.getString(R.string.swalking)
    };

    public static void openTrafficSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, TrafficSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        trafficSettings = SettingManager.getInstance().getTrafficSetting();
        showAddress();
        showTimeToArrive();
        showTravelMode();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.addrRow)
    void showAddressView() {
        MyLocationManager.MyLocation loc = MyLocationManager.getInstance().getLocation();
        String addr = JSONUtils.exGetString(trafficSettings, "address");
        // The saved location is used when present. Otherwise the current location is used, or 0
        // when none is known.
        double lat = JSONUtils.exGetDouble(trafficSettings, "location.lat", (loc != null) ? loc.getLatitude() : 0);
        double lng = JSONUtils.exGetDouble(trafficSettings, "location.lng", (loc != null) ? loc.getLongitude() : 0);

        WebAddressAcitvity.openWebAddressAcitvity(this, addr, lat, lng, new WebAddressAcitvity.Callback() {
            @Override
            public void onSetAddress(String addr, String district, double lat, double lng) {
                SettingManager.getInstance().updateTrafficSetting("address", addr);
                // Only this second update's return value replaces trafficSettings; the address
                // update's return value is ignored.
                trafficSettings = SettingManager.getInstance().updateTrafficSetting("location", JSONUtils.createJSON("lat", lat, "lng", lng));
                showAddress();
            }
        });
    }

    @OnClick(R.id.timeRow)
    void selectArrivedTime() {
        int hour = 0;
        int minute = 0;
        String timeToArrive = JSONUtils.exGetString(trafficSettings, "timeToArrive");
        // The stored time has the form "H:MM", so "7:05" seeds the picker with hour 7 and minute
        // 5. An empty value leaves the picker at 0:00.
        if (!Utils.isEmptyString(timeToArrive)) {
            String[] time = timeToArrive.split(":");
            hour = Utils.parseInt(time[0], 0);
            minute = Utils.parseInt(time[1], 0);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Saved in 24-hour form with two-digit minutes, for example 7 and 5 become
                        // "7:05".
                        String time = String.format("%d:%02d", hourOfDay, minute);
                        trafficSettings = SettingManager.getInstance().updateTrafficSetting("timeToArrive", time);
                        showTimeToArrive();
                    }
                }, hour, minute, !SettingManager.getInstance().is12Hour());
        timePickerDialog.show();
    }

    @OnClick(R.id.modeRow)
    void selectTravelMode() {
        Utils.showOptionsAlert(this, getString(R.string.stravelmode), new String[]{
                        getString(R.string.sdriving),
                        getString(R.string.sbicycling),
                        getString(R.string.spublictransit),
                        getString(R.string.swalking),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Index 4 is Cancel, so only indices 0 to 3 are saved. For example, index
                        // 2 stores "TRANSIT".
                        if (index < 4) {
                            trafficSettings = SettingManager.getInstance().updateTrafficSetting("travelMode", TRAVELMODES[index]);
                            showTravelMode();
                        }
                    }
                }
        );
    }

    private void showAddress() {
        String addr = JSONUtils.exGetString(trafficSettings, "address");
        addrLabel.setText(addr);
    }

    private void showTimeToArrive() {
        String timeToArrive = JSONUtils.exGetString(trafficSettings, "timeToArrive");
        if (!Utils.isEmptyString(timeToArrive)) {
            String[] time = timeToArrive.split(":");
            int hour = Utils.parseInt(time[0], 0);
            int minute = Utils.parseInt(time[1], 0);

            // Converts to 12-hour form. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM,
            // so "13:05" shows "1:05 PM".
            if (SettingManager.getInstance().is12Hour()) {
                String amPm = (hour < 12) ? "AM" : "PM";
                if (hour > 12)
                    hour -= 12;
                if(hour == 0)
                    hour = 12;

                timeLabel.setText(
                        String.format("%d:%02d %s", hour, minute, amPm)
                );

            } else {
                // 24-hour form pads the hour, so "7:05" shows "07:05".
                timeLabel.setText(
                        String.format("%02d:%02d", hour, minute)
                );
            }
        } else
            timeLabel.setText("");
    }

    private void showTravelMode() {
        // Maps the stored mode back to its label. Anything outside the label range, including a
        // value not in TRAVELMODES, shows an empty label.
        int idx = Utils.indexOf(TRAVELMODES, JSONUtils.exGetString(trafficSettings, "travelMode"));
        if (idx >= 0 && idx < TRAVELMODELABELS.length) {
            modeLabel.setText(TRAVELMODELABELS[idx]);
        } else
            modeLabel.setText("");
    }
}
