/*
 * Shows the dashboard mood-light panel, a toggle button and a color slider that drive the
 * Bluetooth color lamp and keep the last color in the dashboard mood-light setting. onCreate
 * configures the slider and its listener, which calls changColor only for real color changes;
 * changColor sets a plain color on the lamp, turns it on and saves that color with effect 0.
 * onResume and onPause reset lastColor to -1 so the slider position restored in onResume is not
 * sent to the lamp. toggleColorLight switches the lamp off, or back on from the saved setting, and
 * the listener from createBeddiListener repaints the button when GlobalManager reports a status
 * change.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceColorLampManager;
import com.britenia.beddi.BeddiBluetoothDeviceCommonLampManager;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;

public class MoodLightView extends PartialView<MainActivity> {


    View moodLightBtn;
    ColorSeekBar colorSeekBar;


    /**
     * Last color reported by the slider, or -1 after onResume or onPause.
     */
    private int lastColor = -1;
    public MoodLightView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_moodlight);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        colorSeekBar.setMaxPosition(200);
        colorSeekBar.setColorSeeds(R.array.mood_colors);
        colorSeekBar.setShowAlphaBar(false);
        colorSeekBar.setBarHeight(10);
        colorSeekBar.setThumbHeight(40);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener()
        {
            @Override
            public void onColorChangeListener(int i, int i1, int i2)
            {
                // The first callback after a reset only records the current color
                if (lastColor != -1 && lastColor != i2) {
                    // Repeated callbacks with an unchanged color are dropped, so the lamp and the
                    // setting are written only when the color actually changes.
                    lastColor = i2;
                    changColor(i2);
                } else {
                    lastColor = i2;
                }
            }
        });


    }

    @Override
    public void onResume()
    {
        super.onResume();

        lastColor = -1;
        JSONObject info = SettingManager.getInstance().getDashboardMoodLightSetting();

        int color = JSONUtils.exGetInt(info, "color");
        colorSeekBar.setColor(color);

        showLightStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        lastColor = -1;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.calcSizeWithDpiScale(activity, 70));
    }



    void toggleColorLight() {
        // When FirmwareManager asks for it, the common lamp is dimmed to 0 and turned off before
        // either direction of the toggle.
        if (FirmwareManager.getInstance().needToggleLights()) {
            BeddiBluetoothDeviceCommonLampManager commonLampManager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
            if (commonLampManager != null) {
                commonLampManager.setBrightness(0);
                commonLampManager.turnOff();
            }
        }

        BeddiBluetoothDeviceColorLampManager lampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        if (lampManager == null) {
            return;
        }

        // The on/off state comes from GlobalManager; the button itself repaints only through
        // onMoodLightStatusChanged.
        if (GlobalManager.getInstance().isMoodLightOn()) {
            lampManager.setEffect(0);
            lampManager.turnOff();
        } else {
            JSONObject info = SettingManager.getInstance().getDashboardMoodLightSetting();
            int effect = JSONUtils.exGetInt(info, "effect");
            int color = JSONUtils.exGetInt(info, "color");
            // For a non-zero saved effect only setEffect is sent, with no setColor or turnOn call.
            lampManager.setEffect(effect);
            // Effect 0 is a plain color, which has to be set explicitly
            if (effect == 0) {
                lampManager.setColor(Color.red(color), Color.green(color), Color.blue(color));
                lampManager.turnOn();
            }
        }

    }

    private void changColor(int color) {
        BeddiBluetoothDeviceColorLampManager lampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        if (lampManager == null) {
            return;
        }
        // The effect is reset to 0 first so the explicit color is shown, matching the effect 0
        // branch in toggleColorLight.
        lampManager.setEffect(0);
        lampManager.setColor(Color.red(color), Color.green(color), Color.blue(color));
        lampManager.turnOn();

        // Saves the new color with effect 0, so a later toggle or resume restores this color.
        JSONObject info = SettingManager.getInstance().getDashboardMoodLightSetting();
        JSONUtils.exPut(info, "color", color);
        JSONUtils.exPut(info, "effect", 0);
        SettingManager.getInstance().saveDashboardMoodLightSetting(info);

    }




    private void showLightStatus() {
        // Full color when GlobalManager reports the light on, and the same color with a 0x50 alpha
        // prefix when off.
        moodLightBtn.setBackgroundColor(Color.parseColor(GlobalManager.getInstance().isMoodLightOn() ? "#5fc1cf": "#505fc1cf"));
    }


    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {

            @Override
            public void onMoodLightStatusChanged(boolean on) {
                showLightStatus();
            }

        };
    }
}
