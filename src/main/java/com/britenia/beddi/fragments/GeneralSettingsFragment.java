/*
 * Runs the general settings screen of MainActivity: it shows and stores the time format, boot
 * sound, audio auto-connect, colon twinkling, brightness, speech rate, temperature scale, weather
 * location and widget choices. It sends the device-side ones to the Bluetooth alarm clock manager.
 * onCreate hides rows that do not apply to the current device type or firmware. It also installs
 * change listeners that write to SettingManager and, where needed, to the clock. onResume reloads
 * every control and label from stored settings, so the screen reflects changes made elsewhere.
 * Click handlers, wired by the view binder, open option dialogs or other activities, and the
 * private show methods refresh labels after a choice.
 */
package com.britenia.beddi.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AboutActivity;
import com.britenia.beddi.activities.AlarmGeneralSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.MusicControlModeActivity;
import com.britenia.beddi.activities.TrafficSettingActivity;
import com.britenia.beddi.activities.WebAddressAcitvity;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;

/**
 * The bound fields are package-private because the generated binder assigns them directly;
 * PartialView typed with MainActivity gives activity() calls such as showDrawerMenu without casts.
 */
public class GeneralSettingsFragment extends PartialView<MainActivity> {
    @Bind(R.id.is12HourSwitch)
    UISwitchButton is12HourSwitch;
    @Bind(R.id.isBootingSoundLight)
    UISwitchButton isBootingSoundLight;
    @Bind(R.id.autoConnectAudio)
    UISwitchButton autoConnectAudio;
    @Bind(R.id.twinkleclockSwitch)
    UISwitchButton twinkleclockSwitch;
    @Bind(R.id.tempScaleLabel)
    TextView tempScaleLabel;
    @Bind(R.id.weaLocLabel)
    TextView weaLocLabel;
    @Bind(R.id.volumeButtonsModeLabel)
    TextView volumeButtonsModeLabel;
    @Bind(R.id.clockBrightness)
    SeekBar clockBrightnessBar;
    @Bind(R.id.dimClockOnRotate)
    SeekBar dimClockOnRotateBar;
    @Bind(R.id.speechRate)
    SeekBar speechRateBar;
    @Bind(R.id.widgetViewLabel)
    TextView widgetViewLabel;
    @Bind(R.id.newVersionFlag)
    TextView newVersionFlag;
    @Bind(R.id.tempScaleRow)
    View tempScaleRow;
    @Bind(R.id.tempScaleRowLine)
    View tempScaleRowLine;
    @Bind(R.id.weaLocRow)
    View weaLocRow;
    @Bind(R.id.weaLocRowLine)
    View weaLocRowLine;
    @Bind(R.id.dimclockonrotateRow)
    View dimclockonrotateRow;
    @Bind(R.id.speechraterow)
    View speechrateRow;
    @Bind(R.id.widgetViewRow)
    View widgetViewRow;
    @Bind(R.id.widgetviewdec)
    TextView widgetviewdesc;
    @Bind(R.id.trafficSettingRow)
    View trafficSettingRow;
    @Bind(R.id.startupRow)
    View startupRow;
    @Bind(R.id.twinkleclockRow)
    View twinkleclockRow;

    public GeneralSettingsFragment(MainActivity activity) {
        super(activity, R.layout.fragment_generalsettings);
    }

    @Override
    public void onCreate() {
        // Called before any bound field is touched below, since every line after it dereferences
        // those fields.
        super.onCreate();

        // Device type 2 hides the temperature, weather location, dim-on-rotate, speech rate,
        // widget and traffic rows plus their divider lines; types 3 and 4 hide only the
        // dim-on-rotate and widget rows. Rows not named keep the visibility set in the layout.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            tempScaleRowLine.setVisibility(View.GONE);
            tempScaleRow.setVisibility(View.GONE);
            weaLocRowLine.setVisibility(View.GONE);
            weaLocRow.setVisibility(View.GONE);
            dimclockonrotateRow.setVisibility(View.GONE);
            speechrateRow.setVisibility(View.GONE);
            widgetViewRow.setVisibility(View.GONE);
            widgetviewdesc.setVisibility(View.GONE);
            trafficSettingRow.setVisibility(View.GONE);
        }

        if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            dimclockonrotateRow.setVisibility(View.GONE);
            widgetViewRow.setVisibility(View.GONE);
            widgetviewdesc.setVisibility(View.GONE);
        }

        // The startup row is set explicitly both ways: it is shown when the firmware compares
        // above 2.0.2 or the chipset is the new one, and hidden otherwise, so the layout default
        // never decides.
        if (FirmwareManager.getInstance().compareFirmwareVersion("2.0.2") > 0 || GlobalManager.getInstance().isNewChipset()) {
            startupRow.setVisibility(View.VISIBLE);
        }
        else {
            startupRow.setVisibility(View.GONE);
        }

        // Visibility follows a capability flag, not whether twinkling is switched on; onResume
        // reads the on/off state separately through isClockTwinkling.
        twinkleclockRow.setVisibility(SettingManager.getInstance().hasClockTwinkling() ? View.VISIBLE : View.GONE);

        // time type
        // set listeners
        is12HourSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored locally first, then mapped to the device's time-type code: checked sends
                // 1, unchecked sends 2.
                SettingManager.getInstance().set12Hour(isChecked);
                int timeType = isChecked ? 1 : 2;
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setTimeType(timeType);
            }
        });

        isBootingSoundLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().saveBootingSoundEnabled(isChecked);
                // One switch drives all three lighting and bell flags with the same value, so from
                // this screen they are always on or off together.
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setDeviceLightingStateWithBell(isChecked, isChecked, isChecked);
            }
        });

        autoConnectAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored only; nothing is sent to the clock from this listener.
                SettingManager.getInstance().setAutoConnectBTAudio(isChecked);
            }
        });

        twinkleclockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sent to the device only; this listener does not save the value, yet onResume
                // restores the switch from SettingManager.isClockTwinkling.
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setColonState(isChecked);
            }
        });

        // With firmware newer than 2.0 or the new chipset, both bars get four steps, 0 to 3;
        // otherwise they keep the maximum from the layout. The maximum must be set before any
        // setProgress call, because SeekBar clamps progress to the current maximum.
        if (FirmwareManager.getInstance().compareFirmwareVersion("2.0") > 0 || GlobalManager.getInstance().isNewChipset()) {
            clockBrightnessBar.setMax(3);
            dimClockOnRotateBar.setMax(3);
        }

        clockBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made in onResume, so restoring the
                // bar does not resend the brightness. Progress is 0-based but levels are 1-based:
                // with max 3, progress 2 stores and sends level 3.
                if (fromUser) {
                    SettingManager.getInstance().setClockBrightness(progress + 1);
                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setScreenBrightness(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        dimClockOnRotateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same +1 offset as the brightness bar, but the level is only stored, not sent
                    // to the device.
                    SettingManager.getInstance().setDimClockBrightnessOnRotate(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        speechRateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Unlike the other bars, progress is stored without an offset; the speech
                    // engine is then updated and a sample sentence spoken, so the user hears the
                    // new rate. This fires on every step while dragging.
                    SettingManager.getInstance().setSpeechRate(progress);
                    GlobalManager.getInstance().updateSpeechRate();
                    GlobalManager.getInstance().speakText(R.string.test_tts_rate_text);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The switches are restored from stored values each time the view resumes, so a change
        // saved on another screen shows up here.
        is12HourSwitch.setCheckedWithoutEvent(SettingManager.getInstance().is12Hour());
        isBootingSoundLight.setCheckedWithoutEvent(SettingManager.getInstance().isBootingSoundEnabled());
        autoConnectAudio.setCheckedWithoutEvent(SettingManager.getInstance().isAutoConnectBTAudio());
        twinkleclockSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isClockTwinkling());

        showTemperatureScale();
        showWeatherLocation();
        showVolumeButtonsMode();

        // Subtracting 1 undoes the +1 applied in the listeners: stored level 3 becomes progress 2.
        // Brightness is read through GlobalManager, while the dim level comes from SettingManager.
        clockBrightnessBar.setProgress(GlobalManager.getInstance().getClockScreenBrightness() - 1);
        dimClockOnRotateBar.setProgress(SettingManager.getInstance().getDimClockBrightnessOnRotate() - 1);
        speechRateBar.setProgress(SettingManager.getInstance().getSpeechRate());

        // The new-version marker needs both an available OTA version and its file already
        // downloaded; if either is missing it is hidden.
        if (FirmwareManager.getInstance().hasNewOTAVersion() && FirmwareManager.getInstance().hasDownloadLatestOTAFile()) {
            newVersionFlag.setVisibility(View.VISIBLE);
        }
        else {
            newVersionFlag.setVisibility(View.GONE);
        }

        showWidgetView();
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    @OnClick(R.id.tempScaleRow)
    void selectTemperatureScale() {
        // The option index equals the stored scale value: 0 is Celsius and 1 is Fahrenheit. Index
        // 2 is Cancel, which the which < 2 check skips.
        Utils.showOptionsAlert(activity(), getString(R.string.selecttemperaturescale), new String[] {getString(R.string.celsius), getString(R.string.fahrenheit), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 2) {
                    SettingManager.getInstance().setTemperatureScale(which);
                    showTemperatureScale();
                }
            }
        });
    }

    @OnClick(R.id.weaLocRow)
    void selectWeatherLocation() {
        Utils.showOptionsAlert(activity(), getString(R.string.loc_for_wea), new String[] {getString(R.string.cur_loc), getString(R.string.spe_loc), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the current location stores null, which showWeatherLocation renders as
                // the current-location label.
                if (which == 0) {
                    SettingManager.getInstance().setWeatherLocation(null);
                    showWeatherLocation();
                }
                else if (which == 1) {
                    // The address picker is seeded from the saved location. lat and lng fall back
                    // to the location from MyLocationManager, or to 0 when it has none.
                    MyLocationManager.MyLocation location = MyLocationManager.getInstance().getLocation();
                    JSONObject loc = SettingManager.getInstance().getWeatherLocation();
                    String addr = JSONUtils.exGetString(loc, "address");
                    double lat = JSONUtils.exGetDouble(loc, "lat", (location != null ? location.getLatitude() : 0));
                    double lng = JSONUtils.exGetDouble(loc, "lng", (location != null ? location.getLongitude() : 0));

                    WebAddressAcitvity.openWebAddressAcitvity(activity, addr, lat, lng, new WebAddressAcitvity.Callback() {
                        @Override
                        public void onSetAddress(String address, String district, double lat, double lng) {
                            // The picked place is saved as a JSON object with address, district,
                            // lat and lng keys; showWeatherLocation then labels the row with the
                            // district.
                            SettingManager.getInstance().setWeatherLocation(JSONUtils.createJSON("address", address, "district", district, "lat", lat, "lng", lng));
                            showWeatherLocation();
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.alarmSettingRow)
    void showAlarmGeneralSetting() {
        AlarmGeneralSettingActivity.openAlarmGeneralSettingActivity(activity());
    }

    @OnClick(R.id.sleepModeRow)
    void showSleepNapMode() {
    }

    @OnClick(R.id.volumeButtonsModeRow)
    void selectVolumeButtonsMode() {
        MusicControlModeActivity.openMusicControlModeActivity(activity);
    }

    @OnClick(R.id.widgetViewRow)
    void selectWidgetView() {
        Utils.showOptionsAlert(activity(), getString(R.string.selectwidgets), new String[] {getString(R.string.weather), getString(R.string.weathertraffic), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same index mapping as the temperature dialog: 0 is weather only, 1 is weather
                // and traffic, and 2 is Cancel, which is skipped.
                if (which < 2) {
                    SettingManager.getInstance().setWidgetViewType(which);
                    showWidgetView();
                }
            }
        });
    }

    @OnClick(R.id.trafficSettingRow)
    void showTrafficSetting() {
        TrafficSettingActivity.openTrafficSettingActivity(activity());
    }

    @OnClick(R.id.aboutRow)
    void showAbout() {
        AboutActivity.openAboutActivity(activity());
    }

    private void showTemperatureScale() {
        // Any stored value other than 0 is shown as Fahrenheit.
        tempScaleLabel.setText(SettingManager.getInstance().getTemperatureScale() == 0 ? getString(R.string.celsius) : getString(R.string.fahrenheit));
    }

    private void showWeatherLocation() {
        JSONObject loc = SettingManager.getInstance().getWeatherLocation();
        // Falls back to the current-location label when nothing is stored or the district is
        // empty, so a saved place without a district looks the same as current location.
        if (loc == null || Utils.isEmptyString(JSONUtils.exGetString(loc, "district"))) {
            weaLocLabel.setText(R.string.cur_loc);
        }
        else {
            weaLocLabel.setText(JSONUtils.exGetString(loc, "district"));
        }
    }

    private void showVolumeButtonsMode() {
        volumeButtonsModeLabel.setText(SettingManager.getInstance().isControlAdvanceMode() ? getString(R.string.advancemode) : getString(R.string.standardmode));
    }

    private void showWidgetView() {
        // Any widget type other than 0 shows the weather-and-traffic label.
        widgetViewLabel.setText(SettingManager.getInstance().getWidgetViewType() == 0 ? getString(R.string.weather) : getString(R.string.weathertraffic));
    }
}
