/*
 * Drives the colour lamp and the white lamp over Bluetooth from one screen. Colour picks and
 * brightness bar moves go through onColorChange, which stores the newest colour and keeps a 100 ms
 * repeating task sending it until changes stop. Effect buttons send an effect code and highlight
 * themselves. The circular dial and the power button set white lamp brightness, with a 100 ms
 * throttle. On Beddi types 3 and 4, using one lamp first switches the other off. lastCmdTime is
 * shared by the colour task and the white lamp throttle, so activity on one delays the other.
 */
package com.britenia.beddi.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.britenia.beddi.BeddiBluetoothDeviceColorLampManager;
import com.britenia.beddi.BeddiBluetoothDeviceCommonLampManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.compoments.ColorPickView;
import com.britenia.utils.JSONUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LightControlFragment extends PartialView<MainActivity> implements ColorPickView.OnColorChangedListener {
    @Bind(R.id.colorLightBtn)
    View colorLightBtn;
    @Bind(R.id.whiteLightBtn)
    View whiteLightBtn;
    @Bind(R.id.colorLightView)
    View colorLightView;
    @Bind(R.id.whiteLightView)
    View whiteLightView;
    @Bind(R.id.color_picker_view)
    ColorPickView colorPickView;
    @Bind(R.id.light_seekbar)
    SeekBar light_seekbar;
    @Bind(R.id.normalEffectBtn)
    ImageView normalEffectBtn;
    @Bind(R.id.fadeEffectBtn)
    ImageView fadeEffectBtn;
    @Bind(R.id.colorChangingBtn)
    ImageView colorChangingBtn;
    @Bind(R.id.musicEffectBtn)
    ImageView musicEffectBtn;
    @Bind(R.id.light_imageview)
    ImageView light_imageview;

    @Bind(R.id.circularSeekBar1)
    CircularSeekBar circularSeekBar;
    @Bind(R.id.brightnessvalue)
    TextView brightnessvalue;
    @Bind(R.id.whitelightpower)
    Button whitelightpowerbutton;

    @Bind(R.id.fadeEffectLabel)
    TextView fadeEffectLabel;

    /**
     * Newest picker colour. The repeating task reads it on each tick, so a colour replaced between
     * two ticks is never sent.
     */
    private int latestColor;
    /**
     * Time in milliseconds of the last colour change or white lamp command. Setting it to 0 lets
     * the next white lamp command through at once.
     */
    private long lastCmdTime = 0;
    /**
     * Starts false, so the first colour change also sends the normal effect.
     */
    private boolean isNormalEffect;

    public boolean isWhitelighton = false;

    /**
     * Bar position to restore when the brightness icon is turned back on. -1 means nothing is
     * stored, and restoring is then skipped.
     */
    private int progressB4Disable = -1;
    private boolean light_imageviewEnabled = true;

    public LightControlFragment(MainActivity target) {
        super(target, R.layout.fragment_lightcontrol);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        colorPickView.setOnColorChangedListener(this);

        if (GlobalManager.getInstance().isOneOfBeddiType(new int[] {3, 4})){
            fadeEffectLabel.setText(R.string.colorchanging);
        }

        light_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off remembers the bar position before zeroing it; with the bar at 180,
                // turning back on puts 180 back.
                if (light_imageviewEnabled){
                    light_imageviewEnabled = false;
                    light_imageview.setImageResource(R.drawable.brightnessbtnoff);
                    progressB4Disable = light_seekbar.getProgress();
                    light_seekbar.setProgress(0);
                }else{
                    light_imageviewEnabled = true;
                    light_imageview.setImageResource(R.drawable.brightnessbtn);
                    if (progressB4Disable != -1){
                        light_seekbar.setProgress(progressB4Disable);
                    }
                }
            }
        });

        // The stored colour and light value are shown before the bar's listener is set, so opening
        // the page sends nothing to the lamps.
        int lightValue = SettingManager.getInstance().getLightValue();
        colorPickView.setCurrentColor(SettingManager.getInstance().getLightColor());
        colorPickView.setLightValue(lightValue, true);
        light_seekbar.setProgress(lightValue);

        light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //实时改变亮度
                colorPickView.setLightValue(i, true);
                // Every later progress change, including the icon's, goes through onColorChange.
                // That sends the colour and switches the effect to normal.
                onColorChange(colorPickView.getCurrentColor());
                // b is true only for a drag by the user. A drag to 0 turns the icon off and stores
                // 255, so tapping the icon afterwards sets the bar to 255.
                if (b){ //user change
                    if (i == 0){
                        light_imageviewEnabled = false;
                        light_imageview.setImageResource(R.drawable.brightnessbtnoff);
                        progressB4Disable = 255;
                    }else{
                        light_imageviewEnabled = true;
                        light_imageview.setImageResource(R.drawable.brightnessbtn);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //如果是Beddi L2, 白灯不用出现
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2){
            showColorLightView();
            whiteLightBtn.setVisibility(View.GONE);
            colorLightBtn.setVisibility(View.GONE);
        }

        circularSeekBar.setOnSeekBarChangeListener(new CircleSeekBarListener());
        // The dial starts at the brightness saved in the white light setting JSON, the same key
        // the dial listener writes on each change.
        int brightness = JSONUtils.exGetInt(SettingManager.getInstance().getLatestSelectedWhiteLightSetting(), "brightness");
        circularSeekBar.setProgress(brightness);

    }

    @Override
    public void onPause() {
        super.onPause();
        //不再显示，就要让当前的Task停止改变
        stopChangeColorTask();
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu(){
        activity().showDrawerMenu();
    }

    @OnClick(R.id.whiteLightBtn)
    void showWhiteLightView(){

        // The active tab gets a half-transparent grey background and the other a transparent one;
        // showColorLightView mirrors this.
        whiteLightBtn.setBackgroundColor(Color.parseColor("#80aaaaaa"));
        colorLightBtn.setBackgroundColor(Color.TRANSPARENT);

        whiteLightView.setVisibility(View.VISIBLE);
        colorLightView.setVisibility(View.GONE);
    }

    @OnClick(R.id.colorLightBtn)
    void showColorLightView(){

        whiteLightBtn.setBackgroundColor(Color.TRANSPARENT);
        colorLightBtn.setBackgroundColor(Color.parseColor("#80aaaaaa"));

        whiteLightView.setVisibility(View.GONE);
        colorLightView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.normalEffectBtn)
    void setNormalEffect(){
        // Each effect method records whether the effect is normal, switches off the white lamp on
        // types 3 and 4, highlights its button and sends its effect code to the colour lamp. Only
        // this one sets isNormalEffect to true.
        isNormalEffect = true;
        turnoffWhiteLightforGlow();
        makeIconShine(normalEffectBtn);

        BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        colorLampManager.setEffect(0);
    }

    @OnClick(R.id.fadeEffectBtn)
    void setFadeEffect(){
        isNormalEffect = false;
        turnoffWhiteLightforGlow();
        makeIconShine(fadeEffectBtn);

        BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        colorLampManager.setEffect(1);
    }

    @OnClick(R.id.colorChangingBtn)
    void setColorChangingEffect(){
        isNormalEffect = false;
        turnoffWhiteLightforGlow();
        makeIconShine(colorChangingBtn);

        BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        colorLampManager.setEffect(5);
    }

    @OnClick(R.id.musicEffectBtn)
    void setMusicEffect(){
        isNormalEffect = false;
        turnoffWhiteLightforGlow();
        makeIconShine(musicEffectBtn);

        BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
        colorLampManager.setEffect(3);
    }

    @OnClick(R.id.whitelightpower)
    void onoffwhitelight(){
        // The power button flips between full (255) and off (0), moving the dial first. The
        // command is skipped if another went out in the last 100 ms, yet isWhitelighton and the
        // icon still flip.
        turnoffColorLightforGlow();

        if (isWhitelighton == false){
            circularSeekBar.setProgress(255);
            changeWhiteLightBrightness(255);
            isWhitelighton = true;
            whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweronbtn);
        }else {
            circularSeekBar.setProgress(0);
            changeWhiteLightBrightness(0);
            isWhitelighton = false;
            whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweroffbtn);
        }
    }


    @Override
    public void onColorChange(int color) {

        turnoffWhiteLightforGlow();

        latestColor = color;

        // Refreshing lastCmdTime keeps a running task alive. A task is only scheduled when none
        // exists, so repeated changes share one task.
        lastCmdTime = System.currentTimeMillis();
        if (changeColorTask == null){
            changeColorTask = ScheduleManager.getInstance().scheduleAtFixedRateInMainThread(changeColorRunnable, 0, 100, TimeUnit.MILLISECONDS);
        }

        // Moving the picker or the bar while another effect is active switches back to the normal
        // effect, which sends effect 0.
        if (!isNormalEffect){
            setNormalEffect(); //只要knob move就变换
        }
    }

    /**
     * 当点亮时， 玩命的改变颜色
     */
    private Runnable changeColorRunnable = new Runnable() {
        @Override
        public void run() {
            // The task stops itself once 200 ms pass with no new change, or when isAvailable is
            // false. For one change at t=0, the ticks near 0 and 100 ms send the colour and the
            // tick near 200 ms stops the task.
            if (!isAvailable||(System.currentTimeMillis() - lastCmdTime) >= (200)){
                stopChangeColorTask();
                return;
            }

            BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();

            colorLampManager.setColor(Color.red(latestColor), Color.green(latestColor), Color.blue(latestColor));
            // Each tick also saves the colour and the bar position, which onCreate loads next
            // time.
            SettingManager.getInstance().saveLightColor(latestColor);
            SettingManager.getInstance().saveLightValue(light_seekbar.getProgress());
        }
    };

    private ScheduledFuture changeColorTask;
    /**
     * cancel(false) lets a tick that is already running finish. Nulling the field lets the next
     * onColorChange schedule a fresh task.
     */
    private void stopChangeColorTask() {
        if(changeColorTask != null){
            changeColorTask.cancel(false);
            changeColorTask = null;
        }
    }

    /**
     * Clears the background of the other three effect buttons and marks the given one, so passing
     * one of the four leaves exactly one highlighted.
     */
    private void makeIconShine(ImageView imageView){
        ImageView[] checks = new ImageView[]{
                normalEffectBtn,
                fadeEffectBtn,
                colorChangingBtn,
                musicEffectBtn
        };

        for (ImageView check : checks) {
            if (check != imageView){
                check.setBackgroundResource(0);
            }
        }

        imageView.setBackgroundResource(R.drawable.active_effect);
    }

    private void changeWhiteLightBrightness(int value) {
        turnoffColorLightforGlow();
        // A command goes out only when more than 100 ms have passed since lastCmdTime; 80 ms after
        // a colour change, the value is dropped.
        if (System.currentTimeMillis() - lastCmdTime > 100) {
            BeddiBluetoothDeviceCommonLampManager commonLampManager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
            commonLampManager.setBrightness(value);
            lastCmdTime = System.currentTimeMillis();

        }
    }

    /**
     * Listener for the white lamp dial. User drags go through the throttle, and every change
     * updates the power icon, the percent label and the saved setting.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            //seekBar在滑动时就行变化
            if (fromUser) {
                changeWhiteLightBrightness(progress);
            }
            // Any position above 0 counts as on, whether the user or the code set it.
            if (progress > 0) {
                isWhitelighton = true;
                whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweronbtn);
            } else {
                isWhitelighton = false;
                whitelightpowerbutton.setBackgroundResource(R.drawable.whitelightpoweroffbtn);
            }
            // Integer percent of 255: 128 gives 12800 / 255 = 50, and 255 gives 100.
            int finalvalue = progress * 100 / 255;    //亮度换算成百分比

            brightnessvalue.setText(String.valueOf(finalvalue));

            //要讲光线值保存，以便切换页面的时候重新加载
            JSONObject latestSelectedWhiteLightSetting = SettingManager.getInstance().getLatestSelectedWhiteLightSetting();
            // The raw progress is stored under brightness, not the percent.
            JSONUtils.exPut(latestSelectedWhiteLightSetting, "brightness", progress);

            SettingManager.getInstance().saveLatestSelectedWhiteLightSetting(latestSelectedWhiteLightSetting);

        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {
            // The released dial's value is sent even inside the 100 ms window.
            lastCmdTime = 0;
            changeWhiteLightBrightness(seekBar.getProgress());
        }
    }

    /**
     * Acts only on types 3 and 4, with a lamp manager present and the white lamp reported on;
     * brightness is set to 0 before turnOff.
     */
    private void turnoffWhiteLightforGlow(){
        if (GlobalManager.getInstance().isOneOfBeddiType(new int[] {4, 3})){
            BeddiBluetoothDeviceCommonLampManager commonLampManager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
            if (commonLampManager != null){
                if (GlobalManager.getInstance().isWhiteLightOn()){
                    commonLampManager.setBrightness(0);
                    commonLampManager.turnOff();
                }
            }
        }
    }

    /**
     * Mirror of turnoffWhiteLightforGlow for the colour lamp. It sends effect 0 before turnOff,
     * only on types 3 and 4 and only when the mood light is reported on.
     */
    private void turnoffColorLightforGlow(){
        if (GlobalManager.getInstance().isOneOfBeddiType(new int[] {4, 3})) {
            BeddiBluetoothDeviceColorLampManager colorLampManager = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
            if (colorLampManager != null){
                if (GlobalManager.getInstance().isMoodLightOn()){
                    colorLampManager.setEffect(0);
                    colorLampManager.turnOff();
                }
            }
        }
    }
}
