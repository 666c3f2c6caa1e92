/*
 * Edits the light setting tied to one IOT key and action, using a multi-choice list of known
 * lights, an action segment (toggle, on, off, color loop) and red, green and blue sliders with a
 * live preview. The key and action are read from WindowAttachedData on each resume and form the
 * suffix of every stored key, e.g. key 3 and action 1 give _3_A1. onResume loads the saved lights,
 * action and color into the controls. List taps and segment changes update savehuelightlist and
 * Action in memory, and saveSetting writes all of it back and closes with RESULT_OK.
 */
package com.britenia.beddi.activities;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.utils.RLog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class IOTHueDetailActivity extends MyActivity implements SeekBar.OnSeekBarChangeListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Chosen action code: 0 toggle, 1 on, 2 off, 3 color loop, as set by onCheckedChanged and
     * stored by saveSetting.
     */
    private int Action;
    private ListView mListView;
    private ArrayAdapter<String> listAdpater;
    /**
     * huelightlist holds every known light, one per row; savehuelightlist holds the selected
     * subset, matched by string equality.
     */
    private List<String> huelightlist;
    private ArrayList<String> savehuelightlist;
    private  int curIOTKey,curIOTAction;
    @Bind(R.id.redslider)
    SeekBar redslider;
    @Bind(R.id.blueslider)
    SeekBar blueslider;
    @Bind(R.id.greenslider)
    SeekBar greenslider;
    @Bind(R.id.colorui)
    View colorui;
    @Bind(R.id.colorview)
    View colorview;
    private   RadioButton offbtn,onbtn,togglebtn,colorloopbtn;

    SegmentedGroup actionsegment;
    public IOTHueDetailActivity() {
        super(R.layout.activity_iothuedetail);
    }

    @Override
    protected void initView() {
        super.initView();
        Log.d("BEDDI","HueDetailActivity");
        mListView = (ListView) findViewById(R.id.lifxligntslist);
        // Multiple choice lets several rows stay checked at once. The checks are display only; the
        // real selection is held in savehuelightlist.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setItemsCanFocus(false);
        actionsegment = (SegmentedGroup) findViewById(R.id.httprequestactionsegment);

        actionsegment.setOnCheckedChangeListener(this);
        togglebtn  =(RadioButton)findViewById(R.id.huetogglebtn);
        onbtn  =(RadioButton)findViewById(R.id.hueonbtn);
        offbtn  =(RadioButton)findViewById(R.id.hueoffbtn);
        colorloopbtn  =(RadioButton)findViewById(R.id.huecolorloopbtn);

        redslider.setOnSeekBarChangeListener(this);
        blueslider.setOnSeekBarChangeListener(this);
        greenslider.setOnSeekBarChangeListener(this);
        // The color controls start hidden and are shown only while the on action is selected.
        colorui.setVisibility(View.GONE);
        showhuelight();
        // This empty list is replaced in onResume by the stored selection for the current key and
        // action.
        savehuelightlist = new ArrayList<String>();
    }
    @Override
    protected void onStart() {
        refresh();
        super.onStart();
    }
    @Override
    public void onResume(){
        super.onResume();
        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();
        savehuelightlist = (ArrayList<String>) SettingManager.getInstance().getHuelightarray(BeddiApplication.getApplication().getApplicationContext(),"HueSavelight_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        // Each row's checked state is set to match the saved list, checking or unchecking as
        // needed.
        for (int i=0;i<huelightlist.size();i++) {
            mListView.setItemChecked(i, savehuelightlist.contains(huelightlist.get(i)));
        }

        // A stored value outside 0 to 3 checks no segment button.
        Action = SettingManager.getInstance().getHueAction(BeddiApplication.getApplication().getApplicationContext(), "HueAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        if (Action==0){
            togglebtn.setChecked(true);
        }
        else if (Action==1){
            onbtn.setChecked(true);
        }
        else if (Action==2){
            offbtn.setChecked(true);
        }
        else if (Action==3){
            colorloopbtn.setChecked(true);
        }
        Log.d("ACTION",String.valueOf(curIOTAction));

        String TempColor = SettingManager.getInstance().getActionColor(BeddiApplication.getApplication().getApplicationContext(), "HueColor_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        if(TempColor!=null){
        // The stored color has the #rrggbb form written by ColorHex, so each pair of hex digits is
        // parsed in base 16, e.g. #ff0a00 gives red 255, green 10, blue 0.
        redslider.setProgress(Integer.valueOf(TempColor.substring(1, 3),16));
        greenslider.setProgress(Integer.valueOf(TempColor.substring(3, 5),16));
        blueslider.setProgress(Integer.valueOf(TempColor.substring(5, 7),16));
        }
        else {
            // With no stored color, the sliders default to full red and green with no blue, and
            // the preview is painted the matching opaque yellow directly.
            redslider.setProgress(255);
            greenslider.setProgress(255);
            blueslider.setProgress(0);
            colorview.setBackgroundColor(0xFFFFFF00);
        }
        RLog.d("saveColor", TempColor);
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    private void showhuelight(){
        huelightlist=  SettingManager.getInstance().getHuelightarray(BeddiApplication.getApplication().getApplicationContext(),"HueArray");
        listAdpater = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, huelightlist);
        mListView.setAdapter(listAdpater);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the tapped light's membership in the selection: a name already
                // present is removed, an absent one is appended.
                if (savehuelightlist.contains(huelightlist.get(position))){
                    savehuelightlist.remove(huelightlist.get(position));
                    RLog.d("Remove", huelightlist.get(position));
                    RLog.d("SIZE", String.valueOf(savehuelightlist.size()));
                }
                else {
                    savehuelightlist.add(huelightlist.get(position));
                    RLog.d("ADD", huelightlist.get(position));
                    RLog.d("SIZE", String.valueOf(savehuelightlist.size()));
                }
            }
        });
    }
    private void refresh() {
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    synchronized void saveSetting() {
        // An empty selection only shows a prompt and keeps the screen open; nothing is saved.
        if(savehuelightlist.size()==0){
            Toast.makeText(this, R.string.select_light, Toast.LENGTH_LONG).show();
        }
        else {
            // Writes the light list, records the IOT function for this key and action in
            // GlobalManager and SettingManager, then stores the action code and the slider color
            // as #rrggbb. The color is saved whatever action is chosen.
            SettingManager.getInstance().saveHuelightarray(BeddiApplication.getApplication().getApplicationContext(), savehuelightlist, "HueSavelight_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_PHILIPSHUE);
            SettingManager.getInstance().setHueAction(BeddiApplication.getApplication().getApplicationContext(),Action, "HueAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
            SettingManager.getInstance().setActionColor(BeddiApplication.getApplication().getApplicationContext(),ColorHex(redslider.getProgress(),greenslider.getProgress(),blueslider.getProgress()), "HueColor_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.huetogglebtn:
                Action = 0;
                colorui.setVisibility(View.GONE);
                break;
            case R.id.hueonbtn:
                Action = 1;
                // Only the "on" action uses the color picker
                colorui.setVisibility(View.VISIBLE);
                break;
            case R.id.hueoffbtn:
                Action = 2;
                colorui.setVisibility(View.GONE);
                break;
            case R.id.huecolorloopbtn:
                Action = 3;
                colorui.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The switch has only a default branch, so any slider change repaints the preview from all
        // three slider values.
        switch (seekBar.getId()){
            default:
                colorview.setBackgroundColor(Color.rgb(redslider.getProgress(),greenslider.getProgress(),blueslider.getProgress()));
                Log.d("Hexvalue",ColorHex(redslider.getProgress(),greenslider.getProgress(),blueslider.getProgress()));
                break;
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Builds a lowercase #rrggbb string, padding each value below 16 with a leading zero so that
     * values 0 to 255 take two digits each, e.g. 255, 10, 0 gives #ff0a00. This is the form
     * onResume parses back.
     */
    public String ColorHex(int r,int g,int b){
        String hexstring ="#";
        if (r<16) hexstring+="0"+Integer.toHexString(r);
        else hexstring+=Integer.toHexString(r);
        if (g<16) hexstring+="0"+Integer.toHexString(g);
        else hexstring+=Integer.toHexString(g);
        if (b<16) hexstring+="0"+Integer.toHexString(b);
        else hexstring+=Integer.toHexString(b);
        return hexstring;
    }
}
