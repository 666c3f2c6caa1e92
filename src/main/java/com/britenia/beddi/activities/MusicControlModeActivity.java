/*
 * Shows and changes the music control mode. The switch starts from the saved advanced-mode flag.
 * Each toggle saves the new value, sends a mode number to the alarm clock device manager, and
 * refreshes the picture and label. The picture and label are read back from SettingManager, not
 * from the switch, so both onResume and a toggle show the stored state.
 */
package com.britenia.beddi.activities;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;

public class MusicControlModeActivity extends MyActivity {

    public MusicControlModeActivity() {
        super(R.layout.activity_musiccontrolmode);
    }

    public static void openMusicControlModeActivity(MyActivity activity) {
        MyIntentWrapper intentWrapper = new MyIntentWrapper(activity, MusicControlModeActivity.class);
        activity.startActivity(intentWrapper);
    }

    @Bind(R.id.modeImage)
    ImageView modeImage;
    @Bind(R.id.tvMode)
    TextView tvMode;
    @Bind(R.id.isAdvModeSwitch)
    UISwitchButton isAdvModeSwitch;

    @Override
    protected void initView() {
        super.initView();

        // The switch is set before its listener is attached, so restoring the saved state does not
        // send a mode command to the device.
        isAdvModeSwitch.setChecked(SettingManager.getInstance().isControlAdvanceMode());
        isAdvModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                SettingManager.getInstance().setControlAdvanceMode(isChecked);

                // Checked (advanced) sends 1 and unchecked (basic) sends 2.
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setMode(isChecked ? 1 : 2);

                showModeImageAndTextView();
            }
        });
        
    }

    @Override
    public void onResume() {
        super.onResume();
        showModeImageAndTextView();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    private void showModeImageAndTextView() {

        // Both the image and the text come from the same saved flag, so they always agree with
        // each other.
        modeImage.setImageResource(SettingManager.getInstance().isControlAdvanceMode() ? R.drawable.setupflow_music_control_adv : R.drawable.setupflow_music_control);
        tvMode.setText(SettingManager.getInstance().isControlAdvanceMode() ? R.string.advanced_mode : R.string.basic_mode);
    }

}
