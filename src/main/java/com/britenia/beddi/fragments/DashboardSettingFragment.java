/*
 * Hosts the dashboard settings screen inside MainActivity. Six switches turn dashboard items on or
 * off, and each toggle is saved to SettingManager under its own key. The rows open sub-screens for
 * white light brightness and mood light colour or effect. onCreate registers a Spotify state
 * listener and the switch listener, and onDestroy removes the Spotify listener again. onResume
 * hides rows by device type and Spotify login, then reloads every switch from the stored dashboard
 * setting.
 */
package com.britenia.beddi.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.MoodLightSetColorActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.WhiteLightSettingActivity;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * One onCheckedChanged serves all six switches, telling them apart by object identity.
 */
public class DashboardSettingFragment extends PartialView<MainActivity> implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.alarmSwitch) UISwitchButton alarmSwitch;
    @Bind(R.id.weatherTrafficSwitch) UISwitchButton weatherTrafficSwitch;
    @Bind(R.id.spotifySwitch) UISwitchButton spotifySwitch;
    @Bind(R.id.radioSwitch) UISwitchButton radioSwitch;
    @Bind(R.id.whitenoiseSwitch) UISwitchButton whitenoiseSwitch;
    @Bind(R.id.smartButtonSwitch) UISwitchButton smartButtonSwitch;

    /**
     * These rows have their visibility changed in onResume and by the Spotify listener;
     * whiteLightRow is also clickable through the binder.
     */
    @Bind(R.id.spotifyRow) View spotifyRow;
    @Bind(R.id.weathertrafficrow) View weathertrafficrow;
    @Bind(R.id.whiteLightRow) View whiteLightRow;
    @Bind(R.id.radioRow) View radioRow;
    @Bind(R.id.smartbuttonRow) View smartbuttonRow;
    public DashboardSettingFragment(MainActivity activity) {
        super(activity, R.layout.fragment_dashboardsetting);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is added here and removed in onDestroy, so the two calls must stay paired.
        SpotifyManager.getInstance().addListener(spotifyStateListener);

        alarmSwitch.setOnCheckedChangeListener(this);
        weatherTrafficSwitch.setOnCheckedChangeListener(this);
        spotifySwitch.setOnCheckedChangeListener(this);
        radioSwitch.setOnCheckedChangeListener(this);
        whitenoiseSwitch.setOnCheckedChangeListener(this);
        smartButtonSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Spotify row is shown only while logged in, and spotifyStateListener keeps it in step
        // while the screen stays open.
        spotifyRow.setVisibility(SpotifyManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        // For device type 2, the weather/traffic, radio and white light rows are hidden. Nothing
        // in this method makes them visible again.
        if(GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            weathertrafficrow.setVisibility(View.GONE);
            radioRow.setVisibility(View.GONE);
            whiteLightRow.setVisibility(View.GONE);
        }
        // For type 4 the smart button row is hidden unless the device reports full functions.
        if(GlobalManager.getInstance().isBeddiType(4)){
            if(!GlobalManager.getInstance().isFullFunctions()) {
                smartbuttonRow.setVisibility(View.GONE);
            }
        }
        JSONObject setting = SettingManager.getInstance().getDashboardSetting();
        // These keys are the same ones onCheckedChanged writes, so each switch shows the value its
        // last toggle saved.
        alarmSwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "upcomingalarm"));
        weatherTrafficSwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "weathertraffic"));
        spotifySwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "spotify"));
        radioSwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "radio"));
        whitenoiseSwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "whitenoise"));
        smartButtonSwitch.setCheckedWithoutEvent(JSONUtils.exGetBoolean(setting, "smartbutton"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpotifyManager.getInstance().removeListener(spotifyStateListener);
    }

    /**
     * Both callbacks check spotifyRow for null because unbind clears the field and the callbacks
     * may still arrive afterwards.
     */
    private SpotifyManager.BaseSpotifyStateListener spotifyStateListener = new SpotifyManager.BaseSpotifyStateListener() {
        @Override
        public void onLoggedIn() {
            if(spotifyRow!=null) {
                spotifyRow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoggedOut() {
            if(spotifyRow!=null) {
                spotifyRow.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.menuBtn) void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    @OnClick(R.id.whiteLightRow) void setWhiteLight() {
        // The setting object is kept as a final local so the callback edits and saves the same
        // instance it read.
        final JSONObject setting = SettingManager.getInstance().getDashboardWhiteLightSetting();
        int brightness = JSONUtils.exGetInt(setting, "brightness");
        final JSONObject latestSelectedWhiteLightSetting = SettingManager.getInstance().getLatestSelectedWhiteLightSetting();
        WhiteLightSettingActivity.openMoodLightSetColorActivity(activity, brightness, new WhiteLightSettingActivity.Callback() {
            @Override
            public void onSetBrightness(int brightness) {
                // The new brightness is written into both the dashboard setting and the latest
                // selected white light setting, so the two stay the same.
                JSONUtils.exPut(setting, "brightness", brightness);
                SettingManager.getInstance().saveDashboardWhiteLightSetting(setting);
                JSONUtils.exPut(latestSelectedWhiteLightSetting, "brightness", brightness);
                SettingManager.getInstance().saveLatestSelectedWhiteLightSetting(latestSelectedWhiteLightSetting);
            }
        });
    }

    @OnClick(R.id.moodLightRow) void setMoodLight() {
        final JSONObject setting = SettingManager.getInstance().getDashboardMoodLightSetting();
        // Option labels are indexed by row: 0 normal, 1 fade, 2 rainbow, 3 music light.
        final String[] names = new String[] { getString(R.string.normal), getString(R.string.fade), getString(R.string.rainbow), getString(R.string.musiclight) };
        // On types 3 and 4 only the label of row 1 changes; it still stores effect 1.
        if(GlobalManager.getInstance().isOneOfBeddiType(new int[] {3, 4})) {
            names[1] = getString(R.string.colorchanging);
        }
        OptionsActivity.openOptionsActivity(activity, new OptionsActivity.OptionsData(getString(R.string.moodlight), names)
        .setListener(new OptionsActivity.OnSelectedOptionListener() {
            @Override
            public boolean onSelectedOption(int section, int row, int id, GroupListViewAdapter.CellData cellData) {
                // Row 0 opens the colour picker, starting from the stored colour or red if none is
                // stored. Picking a colour also resets effect to 0.
                if (row == 0) {
                    int color = JSONUtils.exGetInt(setting, "color", Color.RED);
                    MoodLightSetColorActivity.openMoodLightSetColorActivity(activity, color, new MoodLightSetColorActivity.Callback() {
                        @Override
                        public void onSetColor(int color) {
                            JSONUtils.exPut(setting, "color", color);
                            JSONUtils.exPut(setting, "effect", 0);
                            SettingManager.getInstance().saveDashboardMoodLightSetting(setting);
                        }
                    });
                } else {
                    // Effect code for each option row
                    int[] effect = new int[] {0, 1, 5, 3};
                    // The row index picks the stored effect code; for example rainbow (row 2)
                    // stores 5 and music light (row 3) stores 3.
                    JSONUtils.exPut(setting, "effect", effect[row]);
                    SettingManager.getInstance().saveDashboardMoodLightSetting(setting);
                }
                return true;
            }
        }));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each branch stores the new checked state under that switch's key; for example, switching
        // radio off saves "radio" as false.
        if(alarmSwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("upcomingalarm", b);
        } else if(weatherTrafficSwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("weathertraffic", b);
        } else if(spotifySwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("spotify", b);
        }  else if(radioSwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("radio", b);
        }  else if(whitenoiseSwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("whitenoise", b);
        }  else if(smartButtonSwitch == compoundButton) {
            SettingManager.getInstance().setDashboardSetting("smartbutton", b);
        }
    }
}
