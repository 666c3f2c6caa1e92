/*
 * A setup-wizard page where the user picks 12- or 24-hour time and the temperature scale. Each
 * choice is saved to SettingManager first, and the previews are then redrawn by reading the saved
 * value back. The hour format is also sent to the Bluetooth alarm clock. initView attaches the
 * listeners, and onResume reloads both controls and both previews from the settings.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.SegmentView;
import com.britenia.compoments.UISwitchButton;

import java.util.Calendar;

public class SetupClockFragment extends SetupFragment {

    @Bind(R.id.timeLabel)
    TextView timeLabel;
    @Bind(R.id.ampmLabel)
    TextView ampmLabel;
    @Bind(R.id.tempLabel)
    TextView tempLabel;
    @Bind(R.id.is12HourSwitch)
    UISwitchButton is12HourSwitch;
    @Bind(R.id.tempScaleSegment)
    SegmentView tempScaleSegment;
    @Bind(R.id.weatherbg)
    View weatherbg;
    @Bind(R.id.temptextlabel)
    View temptextlabel;

    public SetupClockFragment() {
        super(R.layout.fragment_setup_clock);
    }

    @Override
    protected void initView() {
        // The time type is sent to the device here only while the setup wizard is unfinished;
        // after that, on this page, only the switch listener sends it.
        if (!SettingManager.getInstance().isSetupWizardFinished()) {
            updateDeviceTimeType();
        }

        is12HourSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The value is saved first because showTime and updateDeviceTimeType read is12Hour
                // back from SettingManager instead of using b.
                SettingManager.getInstance().set12Hour(b);
                showTime();
                updateDeviceTimeType();

            }
        });

        tempScaleSegment.setSegmentText("°C", 0);
        tempScaleSegment.setSegmentText("°F", 1);
        tempScaleSegment.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View v, int position) {
                // The segment position is stored as the scale itself: 0 for the °C segment, 1 for
                // °F.
                SettingManager.getInstance().setTemperatureScale(position);
                showTemperature();
            }
        });

        // On Beddi type 2 the temperature selector, its background and its text label are hidden.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            tempScaleSegment.setVisibility(View.GONE);
            weatherbg.setVisibility(View.GONE);
            temptextlabel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        is12HourSwitch.setCheckedWithoutEvent(SettingManager.getInstance().is12Hour());
        showTime();
        tempScaleSegment.setSelected(SettingManager.getInstance().getTemperatureScale());
        showTemperature();
    }

    /**
     * Formats the phone's current time. In 12-hour mode 13:05 shows as 1:05 PM, 00:30 as 12:30 AM,
     * and 12:10 drops to hour 0 and is then shown as 12:10 PM. In 24-hour mode both parts are
     * zero-padded, e.g. 09:05, and the AM/PM label is hidden.
     */
    private void showTime() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if (SettingManager.getInstance().is12Hour()) {
            if (hour >= 12) {
                hour -= 12;
                ampmLabel.setText("PM");
            } else {
                ampmLabel.setText("AM");
            }
            if (hour == 0) {
                hour = 12;
            }
            timeLabel.setText(String.format("%d:%02d", hour, minute));
            ampmLabel.setVisibility(View.VISIBLE);
        } else {
            timeLabel.setText(String.format("%02d:%02d", hour, minute));
            ampmLabel.setVisibility(View.GONE);
        }
    }

    private void updateDeviceTimeType() {
        // Code sent to the device: 1 for 12-hour, 2 for 24-hour.
        int timeType = 2;
        if (SettingManager.getInstance().is12Hour()) {
            timeType = 1;
        }
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setTimeType(timeType);
    }

    private void showTemperature() {
        // Shows a fixed sample reading rather than a measured one: 25°C, or the same value as 77°F
        // for any other scale.
        if (SettingManager.getInstance().getTemperatureScale() == 0) {
            tempLabel.setText("25°C");
        } else {
            tempLabel.setText("77°F");
        }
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
