/*
 * Dashboard panel that switches the white lamp and sets its brightness through the common lamp
 * manager from GlobalManager, and keeps that brightness in SettingManager. onCreate loads the
 * saved brightness into the seek bar and then attaches its listener. onResume and the white-light
 * status callback repaint the button, so its colour follows the state GlobalManager reports, not
 * the click itself. The toggle and the slider do nothing when no common lamp manager is available.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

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
import com.britenia.utils.Utils;

public class WhiteLightView extends PartialView<MainActivity> {
    @Bind(R.id.whiteLightBtn)
    View whiteLightBtn;

    @Bind(R.id.light_seekbar)
    SeekBar lightSeekBar;

    public WhiteLightView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_whitelight);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Progress is set before the listener is attached, so loading the saved value sends no
        // command to the lamp and saves nothing again.
        lightSeekBar.setProgress(SettingManager.getInstance().getWhiteLightBrightness());
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so code-driven changes also reach the lamp, and each
                // step of a drag sends turnOn and setBrightness.
                changeLightBrightness(progress);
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

        showLightStatus();
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        // Full width, 70 dp tall converted to pixels for the screen density.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.calcSizeWithDpiScale(activity, 70));
    }

    @OnClick(R.id.whiteLightBtn)
    void toggleWhiteLight() {
        if (FirmwareManager.getInstance().needToggleLights()) {
            //문제가 있는 Firmware를 사용하는 Lamp에서는 그냥 Color Lamp를 0 으로 만들어 준다!
            BeddiBluetoothDeviceColorLampManager lampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
            if (lampManager != null) {
                lampManager.setEffect(0); //effect를 중단한다.
                lampManager.turnOff(); //Lamp를 꺼준다!
            }
        }

        BeddiBluetoothDeviceCommonLampManager lampManager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
        if(lampManager == null) return;

        // The branch follows the last reported lamp state. Turning off zeroes brightness before
        // turnOff. Turning on restores the saved level, e.g. saved 40 gives turnOn, then
        // setBrightness(40).
        if (GlobalManager.getInstance().isWhiteLightOn()) {
            lampManager.setBrightness(0);
            lampManager.turnOff();
        } else {
            lampManager.turnOn();
            lampManager.setBrightness(SettingManager.getInstance().getWhiteLightBrightness());
        }
    }


    private void changeLightBrightness(int brightness) {

        BeddiBluetoothDeviceCommonLampManager lampManager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
        if(lampManager == null) return;

        lampManager.turnOn();
        lampManager.setBrightness(brightness);

        // Brightness is saved only after the commands go out and only when a manager exists, so
        // slider moves with no lamp are not remembered.
        SettingManager.getInstance().saveWhiteLightBrightness(brightness);
    }


    private void showLightStatus() {
        // On uses the opaque colour. Off uses the same colour with alpha 0x50, which is 80 of 255,
        // about 31% opacity.
        whiteLightBtn.setBackgroundColor(Color.parseColor(GlobalManager.getInstance().isWhiteLightOn() ? "#fdcd35" : "#50fdcd35"));
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onWhiteLightStatusChanged(boolean isOn) {
                // Repaints the button after each reported status change.
                showLightStatus();

            }
        };
    }

}
