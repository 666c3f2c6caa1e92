/*
 * Edits a white-noise setting held as a JSON object with the keys "index", "whiteNoiseId" and
 * "timer". The opener uses an object with index 0 when given null and passes the setting and
 * callback through the intent wrapper. initView works on the object returned by
 * JSONUtils.cloneJSON rather than on initData.setting itself. Picking a song or a timer writes
 * into that working object and then calls showSetting to refresh both labels. Save passes the
 * working object to the callback, while back discards it.
 */
package com.britenia.beddi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.MusicManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.components.TimeCounterView;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;

public class WhiteNoiseIOTSettingActivity extends MyActivity {
    public static void openWhiteNoiseIOTSettingActivity(MyActivity activity,
                                                        JSONObject setting,
                                                        WhiteNoiseIOTSettingActivity.Callback callback) {
        // Guarantees showSetting has at least an index to resolve.
        if(setting == null) {
            setting = JSONUtils.createJSON("index", 0);
        }
        MyIntentWrapper<InitData> wrapper = new MyIntentWrapper<>(activity, WhiteNoiseIOTSettingActivity.class);
        wrapper.setData(new InitData(setting, callback));
        activity.startActivity(wrapper);
    }

    public WhiteNoiseIOTSettingActivity() {
        super(R.layout.activity_whitenoiseiotsetting);
    }

    @Bind(R.id.songLabel)
    TextView songLabel;
    @Bind(R.id.timerLabel)
    TextView timerLabel;

    private InitData initData;
    private JSONObject setting;

    @Override
    protected void initView() {
        super.initView();
        initData = (InitData) getData();
        setting = JSONUtils.cloneJSON(initData.setting);
        showSetting();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    void saveSetting() {
        // The callback is optional; without one, Save just closes the screen.
        if(initData.callback != null) {
            initData.callback.onSetWhiteNoise(setting);
        }
        finish();
    }

    @OnClick(R.id.songRow)
    void selectSong() {
        WhiteNoisePickActivity.openWhiteNoisePickActivity(this, new WhiteNoisePickActivity.OnWhiteNoisePickListener() {
            @Override
            public void onWhiteNoisePick(int index, String id) {
                // The index and the id at that position in MusicManager's list are both stored, so
                // showSetting can resolve by id.
                JSONUtils.exPut(setting, "index", index);
                JSONUtils.exPut(setting, "whiteNoiseId", MusicManager.getInstance().getWhiteNoises().get(index).getId());
                showSetting();
            }
        });
    }

    @OnClick(R.id.timerRow)
    void selectTimer() {
        final TimeCounterView timeCounterView = new TimeCounterView(this);
        // Limits the hour picker to 0–2, so the stored timer stays within a few hours.
        timeCounterView.setHourRange(0, 2);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sleep_timer)
                .setView(timeCounterView.getMainView())
                .setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts to minutes: 1 h 30 min gives 90.
                        int timer = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        JSONUtils.exPut(setting, "timer", timer);
                        showSetting();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONUtils.exPut(setting, "timer", 0);
                        showSetting();
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    void showSetting() {
        int index = JSONUtils.exGetInt(setting, "index");
        String id = JSONUtils.exGetString(setting, "whiteNoiseId");
        // A stored id overrides the index, so the label follows the id even if its position in the
        // list differs from the saved index.
        if(!TextUtils.isEmpty(id)) {
            index = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), id);
        }

        // An out-of-range index leaves songLabel with whatever text it already had.
        if(index >= 0 && index < MusicManager.getInstance().getWhiteNoises().size()) {
            songLabel.setText(MusicManager.getInstance().getWhiteNoises().get(index).getName());
        }

        int timer = JSONUtils.exGetInt(setting, "timer");
        // Zero or a negative value shows the "none" text instead of a formatted duration.
        if(timer > 0) {
            timerLabel.setText(Utils.formatMinutes(timer));
        } else {
            timerLabel.setText(R.string.none);
        }
    }

    /**
     * Carries the starting setting and the optional callback from the opener into initView.
     */
    private static class InitData {
        Callback callback;
        JSONObject setting;

        InitData(JSONObject setting, Callback callback) {
            this.setting = setting;
            this.callback = callback;
        }
    }

    /**
     * Receives the edited setting when Save is pressed.
     */
    public interface Callback {
        void onSetWhiteNoise(JSONObject setting);
    }
}
