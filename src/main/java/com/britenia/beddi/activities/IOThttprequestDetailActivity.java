/*
 * Edits the URL and HTTP method (GET 0, POST 1, PUT 2, DELETE 3) for the IOT key and action pair
 * in WindowAttachedData. onResume reads the pair and loads the stored method and URL into the
 * segment and text field. saveSetting checks the URL, stores both values under keys built from the
 * pair, marks the pair as using the HTTP request function, and finishes with RESULT_OK.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;

import info.hoang8f.android.segmented.SegmentedGroup;

public class IOThttprequestDetailActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {
    SegmentedGroup actionsegment;
    private  String urlText;
    /**
     * Set on each resume, so saveSetting always uses the pair read most recently.
     */
    private int curIOTKey,curIOTAction;
    private int Action;
    private EditText urltextlabel;
    private RadioButton getbtn,postbtn,putbtn,deletetbtn;
    public IOThttprequestDetailActivity() {
        super(R.layout.activity_iothttprequestdetail);
    }

    @Override
    protected void initView() {
        super.initView();
        Log.d("BEDDI","IOThttprequestDetailActivity");
        actionsegment = (SegmentedGroup)this.findViewById(R.id.httprequestactionsegment);
        actionsegment.setOnCheckedChangeListener(this);

         getbtn = (RadioButton)findViewById(R.id.httpgetbtn);
         postbtn = (RadioButton)findViewById(R.id.httppostbtn);
         putbtn = (RadioButton)findViewById(R.id.httpputbtn);
         deletetbtn = (RadioButton)findViewById(R.id.httpdelbtn);

         urltextlabel= (EditText)this.findViewById(R.id.urlEdit);
    }


    @Override
    protected void onStart() {
        refresh();
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The pair is re-read on every resume, so the keys follow whatever WindowAttachedData
        // holds when the screen returns.
        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();
        Action = SettingManager.getInstance().getHueAction(BeddiApplication.getApplication().getApplicationContext(),"HttpAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));

        // Codes outside 0 to 3 check no button, and Action keeps the stored value until the user
        // picks one.
        if(Action == 0)
        {
            getbtn.setChecked(true);
        }
        else if(Action == 1)
        {
            postbtn.setChecked(true);
        }
        else if(Action == 2)
        {
            putbtn.setChecked(true);
        }
        else if(Action == 3)
        {
            deletetbtn.setChecked(true);
        }

        String saveURL = SettingManager.getInstance().gethttprequesturl(BeddiApplication.getApplication().getApplicationContext(),"HttpURL_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        // The stored URL overwrites any text typed before the activity was paused.
        urltextlabel.setText(saveURL);
        Log.d("ACTION",String.valueOf(Action));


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
        // Whitespace-only input is rejected. Accepted text is stored untrimmed, so leading and
        // trailing spaces are kept.
        if(urltextlabel.getText().toString().trim().length() == 0) {
            Toast.makeText(IOThttprequestDetailActivity.this, R.string.enter_url, Toast.LENGTH_LONG).show();
            return;
        }
        SettingManager.getInstance().savehttrequesturl(BeddiApplication.getApplication().getApplicationContext(), urltextlabel.getText().toString(), "HttpURL_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        SettingManager.getInstance().sethttprequestAction(BeddiApplication.getApplication().getApplicationContext(), Action, "HttpAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
        // The pair is first given function 0 in GlobalManager, then recorded with the HTTP request
        // function code in SettingManager.
        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_HTTPREQUEST);
        setResult(Activity.RESULT_OK);
        finish();
    }




    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the segment's buttons to the codes that onResume reads back. Unknown ids leave
        // Action unchanged.
        switch (checkedId) {
            case R.id.httpgetbtn:
                Action = 0;
                Log.d("ACTION",String.valueOf(Action));
                break;
            case R.id.httppostbtn:
                Action = 1;
                Log.d("ACTION",String.valueOf(Action));
                break;
            case R.id.httpputbtn:
                Action = 2;
                Log.d("ACTION",String.valueOf(Action));
                break;
            case R.id.httpdelbtn:
                Action = 3;
                Log.d("ACTION",String.valueOf(Action));
                break;
        }
    }
}
