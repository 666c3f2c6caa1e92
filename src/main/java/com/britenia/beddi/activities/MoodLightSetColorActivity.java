package com.britenia.beddi.activities;

import android.graphics.Color;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BeddiBluetoothDeviceCommonLampManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.ColorPickView;

/**
 * Lets the user pick a lamp colour. The colour is sent to the lamp while picking, and the result
 * goes to the caller's Callback on OK.
 */
public class MoodLightSetColorActivity extends MyActivity implements ColorPickView.OnColorChangedListener {

    @Bind(R.id.color_picker_view)
    ColorPickView colorPickView;
    @Bind(R.id.light_seekbar)
    SeekBar light_seekbar;
    private InitData initData;

    public interface Callback {
        void onSetColor(int color);
    }

    private static class InitData {

        int color;
        Callback callback;

        InitData(int color, Callback callback) {
            this.color = color;
            this.callback = callback;
        }
    }

    /**
     * The colour and callback travel through setData and are read back by getData in initView.
     * Without them the screen starts on red and reports to no one.
     */
    public static void openMoodLightSetColorActivity(MyActivity activity, int color, Callback callback) {
        MyIntentWrapper intentWrapper = new MyIntentWrapper(activity, MoodLightSetColorActivity.class);
        intentWrapper.setData(new InitData(color, callback));
        activity.startActivity(intentWrapper);
    }

	public MoodLightSetColorActivity() {
		super(R.layout.activity_moodlightsetcolor);
	}

    private int selColor;

	@Override
	public void initView() {
        super.initView();
        
        initData = (InitData) getData();
        // Opaque red (alpha FF) is the default when no InitData was passed.
        selColor = 0xFFFF0000;
        if (initData != null) {
            selColor = initData.color;
        }

        colorPickView.setOnColorChangedListener(this);

        // Moving the slider changes the picker's light value, then sends the resulting colour
        // through the same throttled path as picker changes.
        light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorPickView.setLightValue(progress, true);
                onColorChange(colorPickView.getCurrentColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        // On these device types the white light is switched off while picking a mood colour
        if(GlobalManager.getInstance().isOneOfBeddiType(new int[] {4, 3})) {
            // A null lamp manager skips the step. The lamp is only dimmed and switched off if the
            // white light is currently on.
            BeddiBluetoothDeviceCommonLampManager manager = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
            if(manager != null) {
                if(GlobalManager.getInstance().isWhiteLightOn()) {
                    manager.setBrightness(0);
                    manager.turnOff();
                }
            }
        }
	}

    public void onResume() {
        super.onResume();

        // Sends the starting colour to the lamp and shows it in the picker. It goes through the
        // throttle, so it waits if a command went out within the last 100 ms.
        onColorChange(selColor);
        colorPickView.setCurrentColor(selColor);
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.okBtn)
    void setColor() {

        // The saved setting and the callback both use the picker's current colour.
        SettingManager.getInstance().saveLightColor(colorPickView.getCurrentColor());
        SettingManager.getInstance().saveLightValue(light_seekbar.getProgress());

        if (initData != null) {
            if (initData.callback != null) {
                initData.callback.onSetColor(colorPickView.getCurrentColor());
            }
        }

        finish();
    }
    
    private long lastCmdTime = 0l;
    private int pendingColor;

    private final Runnable sendPendingColor = new Runnable() {
        @Override
        public void run() {
            lastCmdTime = 0;
            onColorChange(pendingColor);
        }
    };

    @Override
    public void onColorChange(int color) {
        // Throttle colour commands to the lamp to at most one per 100 ms
        long current = System.currentTimeMillis(); 
        // The latest change inside the window is sent when the window ends. selColor only updates
        // when a command is sent. With calls at 0, 60 and 80 ms, the lamp gets 0's colour, then
        // 80's at 100 ms.
        colorPickView.removeCallbacks(sendPendingColor);
        if(current - lastCmdTime > 100l) {
            selColor = color;
            GlobalManager.getInstance().getBluetoothDeviceColorLampManager().setColor(Color.red(color), Color.green(color), Color.blue(color));
            lastCmdTime = current;
        } else {
            pendingColor = color;
            colorPickView.postDelayed(sendPendingColor, 100 - (current - lastCmdTime));
        }
    }
}
