/*
 * Setup-flow page where the user picks basic or advanced music control. initView restores the
 * saved choice into the switch and draws the matching image and label. Each later toggle updates
 * both views, saves the choice in SettingManager and sends a numeric mode to the alarm-clock
 * manager. The previous and next buttons just move through the flow.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;

public class SetupMusicControlFragment extends SetupFragment {


    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.tvMode)
    TextView tvMode;
    @Bind(R.id.advModeSwitch)
    UISwitchButton advModeSwitch;

    public SetupMusicControlFragment() {
        super(R.layout.fragment_setup_musiccontrol);
    }

    @Override
    protected void initView() {

        boolean advMode = SettingManager.getInstance().isControlAdvanceMode();
        advModeSwitch.setChecked(advMode);

        // The image and label are chosen from the switch's own state after setChecked, not from
        // the stored value, so the page always shows what the switch displays.
        advMode = advModeSwitch.isChecked();
        imageView.setImageResource(advMode ? R.drawable.setupflow_music_control_adv : R.drawable.setupflow_music_control);
        tvMode.setText(advMode ? R.string.advanced_mode : R.string.basic_mode);


        // The listener is registered only after the initial setChecked, so restoring the saved
        // value neither re-saves it nor sends a mode to the device. Each toggle after that saves
        // the choice at once, so it persists even if the user goes back instead of forward.
        advModeSwitch.setOnCheckedChangeListener(new UISwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isAdvMode) {
                imageView.setImageResource(isAdvMode ? R.drawable.setupflow_music_control_adv : R.drawable.setupflow_music_control);
                tvMode.setText(isAdvMode ? R.string.advanced_mode : R.string.basic_mode);
                SettingManager.getInstance().setControlAdvanceMode(isAdvMode);
                // mode 1 = advanced, mode 2 = basic
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setMode(isAdvMode ? 1:2);
            }
        });
    }


    @OnClick(R.id.preBtn)
    void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn)
    void nextPage() {
        nextStep();
    }
}
