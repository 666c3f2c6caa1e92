/*
 * Dashboard panel with three rows of buttons. On each resume it relabels or hides rows according
 * to the device type read from GlobalManager. It then fills each row's three small buttons with
 * icons chosen in SettingManager, waiting until FirmwareManager reports a version by polling
 * through ScheduleManager. Any tap on a row, its main image or its small buttons opens page 6, 7
 * or 8 of MainActivity.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;

public class SmartButtonsView extends PartialView<MyActivity> {

    @Bind(R.id.iot1row)
    View iot1row;

    @Bind(R.id.iot2row)
    View iot2row;

    @Bind(R.id.iot1)
    ImageView iot1img;

    @Bind(R.id.iot1label)
    TextView iot1label;

    @Bind(R.id.iot2)
    ImageView iot2img;

    @Bind(R.id.iot2label)
    TextView iot2label;

    @Bind(R.id.iot3)
    ImageView iot3img;

    @Bind(R.id.iot3label)
    TextView iot3label;

    public SmartButtonsView(MyActivity activity) {
        super(activity, R.layout.view_dashboard_smartbuttons);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks run in order and the first match wins. Type 2 hides row 1, type 3 hides row 2 and
        // makes row 1 the light button, and isGlow2 hides row 2 and makes row 1 the smart button.
        // Any other device keeps the layout's own labels, icons and visibility.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            iot1row.setVisibility(View.GONE);
            iot2label.setText(R.string.light_button);
            iot2img.setImageResource(R.drawable.dashlightbtnicon);
            iot3label.setText(R.string.smartbutton);
            iot3img.setImageResource(R.drawable.dashiot1icon);
        } else if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3})) {
            iot1label.setText(R.string.light_button);
            iot1img.setImageResource(R.drawable.dashlightbtnicon);
            iot2row.setVisibility(View.GONE);
            iot3label.setText(R.string.smartbutton);
            iot3img.setImageResource(R.drawable.dashiot1icon);
        } else if (GlobalManager.getInstance().isGlow2()) {
            iot1label.setText(R.string.smartbutton);
            iot1img.setImageResource(R.drawable.dashiot1icon);
            iot2row.setVisibility(View.GONE);
            iot3label.setText(R.string.light_button);
            iot3img.setImageResource(R.drawable.dashlightbtnicon);
        }

        showIOTSettings();
    }

    /**
     * Each failed check schedules one more call, so polling continues until the version is known
     * or isAvailable turns false, which ends it at the next attempt.
     */
    private void showIOTSettings() {
        if (!isAvailable) {
            return;
        }

        if (FirmwareManager.getInstance().isVersionAvailable()) {

            // These buttons have no bound fields, so they are found through the activity. Row n,
            // button k gets getIOTFunctionicon(n, k) with k from 1 to 3; for example iot12 takes
            // the icon for row 1, slot 2.
            final int [] iot1Btns = new int[] {R.id.iot11, R.id.iot12, R.id.iot13};
            for (int i = 0; i < iot1Btns.length; i++) {
                ImageButton btn = (ImageButton) activity.findViewById(iot1Btns[i]);
                btn.setImageResource(SettingManager.getInstance().getIOTFunctionicon(1, i + 1));
            }

            final int [] iot2Btns = new int[] {R.id.iot21, R.id.iot22, R.id.iot23};
            for (int i = 0; i < iot2Btns.length; i++) {
                ImageButton btn = (ImageButton) activity.findViewById(iot2Btns[i]);
                btn.setImageResource(SettingManager.getInstance().getIOTFunctionicon(2, i + 1));
            }

            final int [] iot3Btns = new int[] {R.id.iot31, R.id.iot32, R.id.iot33};
            for (int i = 0; i < iot3Btns.length; i++) {
                ImageButton btn = (ImageButton) activity.findViewById(iot3Btns[i]);
                btn.setImageResource(SettingManager.getInstance().getIOTFunctionicon(3, i + 1));
            }
        } else {
            // Firmware version not known yet: retry in a second
            ScheduleManager.getInstance().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    showIOTSettings();
                }
            }, 1.0);
        }
    }

    /**
     * Every click target of row 1 lands here; the cast requires the hosting activity to be a
     * MainActivity, otherwise a tap throws ClassCastException.
     */
    @OnClick({ R.id.iot1row, R.id.iot1, R.id.iot11, R.id.iot12, R.id.iot13})
    void onClickIOT1() {
        ((MainActivity) activity).showPage(6L);
    }

    /**
     * Row 2 targets open page 7, under the same MainActivity cast.
     */
    @OnClick({ R.id.iot2row, R.id.iot2, R.id.iot21, R.id.iot22, R.id.iot23})
    void onClickIOT2() {
        ((MainActivity) activity).showPage(7L);
    }

    /**
     * Row 3 targets open page 8, under the same MainActivity cast.
     */
    @OnClick({ R.id.iot3row, R.id.iot3, R.id.iot31, R.id.iot32, R.id.iot33})
    void onClickIOT3() {
        ((MainActivity) activity).showPage(8L);
    }
}
