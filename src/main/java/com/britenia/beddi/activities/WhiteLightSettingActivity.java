/*
 * Adjusts a common lamp's white-light brightness with a circular slider, treating 255 as full and
 * showing the value as a percentage. The static opener puts the starting brightness and a callback
 * into the intent wrapper, and initView reads them back and sets the slider. On device types 4 and
 * 3, initView also switches off a lit mood light. Slider moves and the power button both go
 * through changeWhiteLightBrightness, which limits Bluetooth commands to one per 100 ms and
 * records curBrightness. OK hands curBrightness to the callback, while back just closes the
 * screen.
 */
package com.britenia.beddi.activities;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.britenia.beddi.BeddiBluetoothDeviceColorLampManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;

public class WhiteLightSettingActivity extends MyActivity {
    /**
     * Receives the chosen brightness only when OK is pressed.
     */
    public interface Callback {
        void onSetBrightness(int brightness);
    }

    private InitData initData;
    public boolean isWhitelighton=false;
    /**
     * Updated only when a command is actually sent, so a throttled slider move is not recorded
     * here.
     */
    private int curBrightness;
    /**
     * Holds the time of the last sent command; 0 lets the next call send at once.
     */
    private long lastCmdTime = 0;
    /**
     * lastBrightness becomes the initial slider position, and callback gets the result on OK.
     */
    public static void openMoodLightSetColorActivity(MyActivity activity, int lastBrightness, Callback callback) {
        MyIntentWrapper<WhiteLightSettingActivity.InitData> wrapper = new MyIntentWrapper<>(activity, WhiteLightSettingActivity.class);
        wrapper.setData(new WhiteLightSettingActivity.InitData(lastBrightness, callback));
        activity.startActivity(wrapper);
    }

    public WhiteLightSettingActivity() {
        super(R.layout.activity_whitelightsetting);
    }
    @Bind(R.id.circularSeekBar1)
    CircularSeekBar circularSeekBar;
    @Bind(R.id.brightnessvalue)
    TextView brightnessvalue;
    @Bind(R.id.whitelightpower)
    Button whitelightpowerbutton;


    @Override
    public void initView() {
        super.initView();
        // Expects the screen to have been started through the static opener, which supplies this
        // InitData.
        initData = (WhiteLightSettingActivity.InitData) getData();
        curBrightness = initData.brightness;
        // The listener is registered before setProgress, so any change the slider reports for the
        // initial value already passes through the brightness and label handling.
        circularSeekBar.setOnSeekBarChangeListener(new CircleSeekBarListener());
        circularSeekBar.setProgress(curBrightness);
        // Switch off the mood light on device types 4 and 3 while adjusting the white light
        if(GlobalManager.getInstance().isOneOfBeddiType(new int[]{4, 3})) {
            BeddiBluetoothDeviceColorLampManager moodLight =
                    GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
            // Skipped when there is no colour-lamp manager or the mood light is not reported on;
            // its effect is cleared before turning it off.
            if(moodLight != null && GlobalManager.getInstance().isMoodLightOn()) {
                moodLight.setEffect(0);
                moodLight.turnOff();
            }
        }
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.okBtn)
    void setColor() {
        // The callback is optional; without one, OK only closes the screen.
        if(initData != null && initData.callback != null) {
            initData.callback.onSetBrightness(curBrightness);
        }
        finish();
    }

    @OnClick(R.id.whitelightpower)
    void onoffwhitelight(){
        // Toggles between full (255) and off (0), keeping the slider, lamp and button image in
        // step.
        if (!isWhitelighton){
            circularSeekBar.setProgress(255);
            changeWhiteLightBrightness(255);
            isWhitelighton=true;
            whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweronbtn);

        }else{
            circularSeekBar.setProgress(0);
            changeWhiteLightBrightness(0);
            isWhitelighton=false;
            whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweroffbtn);
        }

    }


    // Sends at most one brightness command per 100 ms while dragging; releasing the slider sends its final value
    private void changeWhiteLightBrightness(int lightness) {
        // Strictly greater than 100 ms: with a send at t=1000, a call at 1100 is skipped and one
        // at 1101 is sent.
        if(System.currentTimeMillis() - lastCmdTime > 100) {
            curBrightness = lightness;
            GlobalManager.getInstance().getBluetoothDeviceCommonLampManager().setBrightness(lightness);
            lastCmdTime = System.currentTimeMillis();
        }
    }

    private class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            changeWhiteLightBrightness(progress);
            // Any positive progress counts as on, so the power button image follows the slider.
            if(progress>0){
                isWhitelighton=true;
                whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweronbtn);
            }else{
                isWhitelighton=false;
                whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweroffbtn);
            }
            // Integer percentage truncates: progress 128 gives 12800/255 = 50, and 255 gives 100.
            int finalvalue =progress*100/255;
            brightnessvalue.setText(String.valueOf(finalvalue));
        }
        @Override
        public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
            // Resetting the timestamp makes the release bypass the throttle, so the lamp and
            // curBrightness end at the released position.
            lastCmdTime = 0;
            changeWhiteLightBrightness(circularSeekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {
            //当开始滑动
        }
    }

    /**
     * Carries the starting brightness and callback from the opener into initView.
     */
    private static class InitData {
        Callback callback;
        int brightness;
        InitData(int brightness, Callback callback) {
            this.brightness = brightness;
            this.callback = callback;
        }
    }
}
