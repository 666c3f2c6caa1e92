/*
 * Edits an IFTTT key and event name for the IOT key and action pair in WindowAttachedData.
 * onResume reads the pair and fills both fields from storage under keys like "IFTTTkey_3_A1" for
 * key 3 and action 1. saveSetting requires both fields to be non-blank, stores them, marks the
 * pair as using the IFTTT function, and finishes with RESULT_OK.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.OnClick;

import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;

public class IOTiftttDetailActivity extends MyActivity {
    private int curIOTKey,curIOTAction;
    private EditText keytextlabel,eventtextlabel;
    private String keyText,eventText;
    public IOTiftttDetailActivity() {
        super(R.layout.activity_iotiftttdetail);
    }

    @Override
    protected void initView() {
        super.initView();
        Log.d("BEDDI","IOiftttDetailActivity");

         keytextlabel= (EditText)this.findViewById(R.id.keyEdit);
         eventtextlabel= (EditText)this.findViewById(R.id.eventEdit);
    }


    @Override
    protected void onStart() {
        refresh();
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The pair is read on every resume, so the storage keys always match the pair that is
        // current when the screen returns.
        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();

        String saveKey = SettingManager.getInstance().getiftttkey(BeddiApplication.getApplication().getApplicationContext(),"IFTTTkey_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        // The stored values replace any text typed before the activity was paused.
        keytextlabel.setText(saveKey);
        String saveEvent  = SettingManager.getInstance().getiftttevent(BeddiApplication.getApplication().getApplicationContext(),"IFTTTevent_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        eventtextlabel.setText(saveEvent);

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void refresh(){

    }



    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    synchronized void saveSetting() {
        // Both fields must contain non-space text. If either is blank, nothing is saved and the
        // screen stays open.
        if(keytextlabel.getText().toString().trim().length() == 0 || eventtextlabel.getText().toString().trim().length() == 0) {
            Toast.makeText(IOTiftttDetailActivity.this, R.string.enter_maker_key_and_event, Toast.LENGTH_LONG).show();
            return;
        }
        // The entered text is stored untrimmed, as typed.
        SettingManager.getInstance().saveiffftkey(BeddiApplication.getApplication().getApplicationContext(), keytextlabel.getText().toString(), "IFTTTkey_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        SettingManager.getInstance().saveiffftevent(BeddiApplication.getApplication().getApplicationContext(), eventtextlabel.getText().toString(), "IFTTTevent_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        // Function 0 is set in GlobalManager first, then SettingManager records the IFTTT function
        // for the pair.
        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_IFTTT);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
