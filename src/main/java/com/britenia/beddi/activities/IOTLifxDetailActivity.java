/*
 * Lets the user set up one IOT key and action slot, both read from WindowAttachedData: which
 * stored lights to target, one of four actions, an RGB colour from three sliders, or a single
 * scene. initView fills the two lists from stored label and scene arrays. onResume restores the
 * saved selections, action and colour under keys built from the slot numbers. List clicks and the
 * radio group change the in-memory selection and Action, and saveSetting writes them back under
 * the same keys and finishes with RESULT_OK. The key strings in onResume and saveSetting must
 * match exactly, or saved values never reload.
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
import android.widget.TextView;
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

public class IOTLifxDetailActivity extends MyActivity implements SeekBar.OnSeekBarChangeListener,RadioGroup.OnCheckedChangeListener{


  /**
   * Light labels shown in mListView; a row position indexes this list, loaded once in
   * showLifxlight.
   */
  private List<String> Lifxlightlist;
  private List<String> Lifxsceneslist;

  private ArrayAdapter<String> listAdpater;
  private ArrayAdapter<String> scenelistAdpater;
  /**
   * Labels the user has picked; onResume replaces this with the stored list, and the light click
   * listener adds and removes entries.
   */
  private ArrayList<String> saveLifxlightlist;
  private ArrayList<String> saveLifxscenelist;

  private ListView mListView;
  private ListView sListView;

  /**
   * Both slot numbers go into every storage key, e.g. key 2 and action 1 give
   * "LifxSavelight_2_A1".
   */
  private int curIOTKey;
  private int curIOTAction;
  private TextView lifxtitle;

  /**
   * 0 toggle, 1 on, 2 off, 3 scene; set by onCheckedChanged and onResume, and saveSetting branches
   * on it.
   */
  private int Action;
  private RadioButton togglebtn;
  private RadioButton onbtn;
  private RadioButton offbtn;
  private RadioButton scenebtn;
  private RadioButton colorloopbtn;

  @Bind(R.id.redslider) SeekBar redslider;
  @Bind(R.id.blueslider) SeekBar blueslider;
  @Bind(R.id.greenslider) SeekBar greenslider;

  @Bind(R.id.colorui) View colorui;
  @Bind(R.id.colorview) View colorview;

  SegmentedGroup actionsegment;

  public IOTLifxDetailActivity() {
    super(R.layout.activity_iotlifxdetail);
  }

  @Override
  protected void initView() {
    super.initView();
    Log.d("BEDDI", "LifxDetailActivity");
    lifxtitle = (TextView)findViewById(R.id.Devices);
    mListView = (ListView) this.findViewById(R.id.lifxligntslist);
    // Several lights may be checked, while the scene list below allows one row only.
    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    mListView.setItemsCanFocus(false);
    sListView = (ListView) this.findViewById(R.id.lifxscenelist);
    sListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    sListView.setItemsCanFocus(false);

    //radio group
    actionsegment = (SegmentedGroup)findViewById(R.id.httprequestactionsegment);
    actionsegment.setOnCheckedChangeListener(this);

    //action button
    togglebtn = (RadioButton) findViewById(R.id.lifxtogglebtn);
    onbtn = (RadioButton)findViewById(R.id.lifxonbtn);
    offbtn = (RadioButton)findViewById(R.id.lifxoffbtn);
    scenebtn = (RadioButton)findViewById(R.id.lifxscenebtn);


    // All three sliders share one listener, so moving any of them repaints colorview.
    redslider.setOnSeekBarChangeListener(this);
    blueslider.setOnSeekBarChangeListener(this);
    greenslider.setOnSeekBarChangeListener(this);
    // Colour controls and scenes start hidden; onCheckedChanged shows them per action.
    colorui.setVisibility(View.GONE);
    sListView.setVisibility(View.GONE);
    // Both calls set adapters, so mListView and sListView must be assigned before this point.
    showLifxlight();
    showLifxscenes();
    // Empty placeholders until onResume swaps in the stored lists.
    saveLifxlightlist = new ArrayList<String>();
    saveLifxscenelist = new ArrayList<String>();

  }

  @Override
  protected void onStart() {
    // refresh has no body, so this only calls super.
    refresh();
    super.onStart();
  }

  public void onResume() {
    super.onResume();

    curIOTKey = WindowAttachedData.getCurIOTSettingKey();
    curIOTAction = WindowAttachedData.getCurIOTSettingAction();

    SettingManager.getInstance();
    saveLifxlightlist = (ArrayList) SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "LifxSavelight_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
    SettingManager.getInstance();
    saveLifxscenelist = (ArrayList) SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "LifxSavescene_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));

    // Rows are checked by matching label text against the saved list, not by saved position.
    for(int i=0;i < Lifxlightlist.size();i++) {
      mListView.setItemChecked(i, saveLifxlightlist.contains(Lifxlightlist.get(i)));
    }

    for(int i=0;i < Lifxsceneslist.size();i++) {
      sListView.setItemChecked(i, saveLifxscenelist.contains(Lifxsceneslist.get(i)));
    }
    // Checking a button in the group fires onCheckedChanged, which sets Action again and shows the
    // matching views; a value outside 0 to 3 checks nothing.
    Action = SettingManager.getInstance().getHueAction(BeddiApplication.getApplication().getApplicationContext(), "LifxAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));

    if(Action == 0) {
      togglebtn.setChecked(true);
    }else if(Action == 1) {
      onbtn.setChecked(true);
    }else if(Action == 2){
      offbtn.setChecked(true);
    }else if(Action == 3){
      scenebtn.setChecked(true);
    }
    Log.d("ACTION", String.valueOf(curIOTAction));
    // The stored colour is the "#rrggbb" text written by ColorHex, so characters 1-2, 3-4 and 5-6
    // are red, green and blue, e.g. "#ff8000" gives 255, 128, 0.
    String TempColor  = SettingManager.getInstance().getActionColor(BeddiApplication.getApplication().getApplicationContext(), "LifxColor_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
    if(TempColor != null) {
      redslider.setProgress(Integer.valueOf(TempColor.substring(1,3),16));
      greenslider.setProgress(Integer.valueOf(TempColor.substring(3,5),16));
      blueslider.setProgress(Integer.valueOf(TempColor.substring(5,7),16));
    }else{
      // With nothing stored the sliders default to yellow (255, 255, 0), and colorview is painted
      // directly in case the progress values do not change and no repaint fires.
      redslider.setProgress(255);
      greenslider.setProgress(255);
      blueslider.setProgress(0);
      colorview.setBackgroundColor(Color.YELLOW);
    }
    RLog.d("saveColor",TempColor);
  }

  public void onPause() {
    super.onPause();
  }

  /**
   * Loads the scene names into the single-choice list; a click replaces the saved scene list, so
   * it never holds more than one name.
   */
  private void showLifxscenes(){
    SettingManager.getInstance();
    Lifxsceneslist = SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "Lifxsceneslist");
    scenelistAdpater = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, Lifxsceneslist);
    sListView.setAdapter(scenelistAdpater);
    sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> adapterView, View view, int position,
          long id) {
        // Clearing first keeps only the latest pick.
        saveLifxscenelist.clear();
        saveLifxscenelist.add(Lifxsceneslist.get(position));
        RLog.d("scene list have ", Lifxsceneslist.get(position));
        RLog.d("SIZE", String.valueOf(saveLifxscenelist.size()));

      }
    });
  }

  private void showLifxlight(){
    SettingManager.getInstance();
    Lifxlightlist = SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "Lifxlabellist");

    listAdpater = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, Lifxlightlist);
    mListView.setAdapter(listAdpater);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> adapterView, View view, int position,
          long id) {
        // Toggles the label in or out of the saved list, matching the row's new check state.
        if(saveLifxlightlist.contains(Lifxlightlist.get(position))) {
          saveLifxlightlist.remove(Lifxlightlist.get(position));
          RLog.d("Remove", Lifxlightlist.get(position));
          RLog.d("SIZE", String.valueOf(saveLifxlightlist.size()));
        } else {
          saveLifxlightlist.add(Lifxlightlist.get(position));
          RLog.d("ADD", Lifxlightlist.get(position));
          RLog.d("SIZE", String.valueOf(saveLifxlightlist.size()));
        }




      }
    });
  }

  private void refresh() {
  }


  @OnClick(R.id.backBtn) void goBack() {
    finish();
  }

  /**
   * Any non-scene action needs at least one light, then stores the lights, function code 130, the
   * action and the colour. The scene action stores the scene list as it is, with the scene
   * function code and the action but no colour. Only a completed save sets RESULT_OK and closes
   * the screen; an empty light list shows a toast and stays.
   */
  @OnClick(R.id.saveBtn) synchronized void saveSetting() {
    if(Action != 3) {
      if (saveLifxlightlist.size() == 0) {
        Toast toast = Toast.makeText(this, R.string.select_light, Toast.LENGTH_LONG);
        toast.show();
      } else {
        SettingManager.getInstance().saveHuelightarray(BeddiApplication.getApplication().getApplicationContext(), saveLifxlightlist, "LifxSavelight_" + String.valueOf(curIOTKey) + "_A" + String.valueOf(curIOTAction));
        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 130);
        SettingManager.getInstance().setHueAction(BeddiApplication.getApplication().getApplicationContext(), Action, "LifxAction_" + String.valueOf(curIOTKey) + "_A" + String.valueOf(curIOTAction));

        // The colour is written in the same "#rrggbb" form that onResume parses back into slider
        // values.
        SettingManager.getInstance().setActionColor(BeddiApplication.getApplication().getApplicationContext(),ColorHex(redslider.getProgress(), greenslider.getProgress(), blueslider.getProgress()), "LifxColor_" + String.valueOf(curIOTKey) + "_A" + String.valueOf(curIOTAction));

        setResult(RESULT_OK);
        finish();
      }
    }else{
      SettingManager.getInstance().saveHuelightarray(BeddiApplication.getApplication().getApplicationContext(), saveLifxscenelist, "LifxSavescene_" + String.valueOf(curIOTKey) + "_A" + String.valueOf(curIOTAction));
      GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
      SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_LIFX_SCENE);
      SettingManager.getInstance().setHueAction(BeddiApplication.getApplication().getApplicationContext(), Action, "LifxAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Only "on" shows the colour controls; "scene" swaps the light list for the scene list and
   * retitles the header.
   */
  public void onCheckedChanged(RadioGroup view, int checkedId) {
    switch(checkedId)
    {
      case R.id.lifxtogglebtn:
        Action = 0;

        colorui.setVisibility(View.GONE);
        sListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        lifxtitle.setText("Device List");
        break;
      case R.id.lifxonbtn:
        Action = 1;

        colorui.setVisibility(View.VISIBLE);
        sListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        lifxtitle.setText("Device List");
        break;
      case R.id.lifxoffbtn:
        Action = 2;

        colorui.setVisibility(View.GONE);
        sListView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        lifxtitle.setText("Device List");
        break;
      case R.id.lifxscenebtn:
        Action = 3;
        colorui.setVisibility(View.GONE);
        sListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        lifxtitle.setText("Lifx Scenes");
        break;
      default:
        break;
    }
  }
  /**
   * Ignores which slider moved and its progress argument, and re-reads all three to rebuild the
   * colour.
   */
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.colorview.setBackgroundColor(Color.rgb(this.redslider.getProgress(), this.greenslider.getProgress(), this.blueslider.getProgress()));
    Log.d("Hexvalue",ColorHex(this.redslider.getProgress(), this.greenslider.getProgress(), this.blueslider.getProgress()));
  }
  // Builds "#rrggbb", padding each component to two hex digits
  public String ColorHex(int r, int g, int b){
    // Each component below 16 gets a leading zero, e.g. (255, 8, 0) gives "#ff0800"; the digits
    // are lowercase and assume values from 0 to 255.
    String po = "#";
    if(r < 16){
      po = po + "0" + Integer.toHexString(r);
    }else{
      po = po + Integer.toHexString(r);
    }
    if(g < 16){
      po = po + "0" + Integer.toHexString(g);
    }else{
      po = po + Integer.toHexString(g);
    }
    if(b < 16){
      po = po + "0" + Integer.toHexString(b);
    }else{
      po = po + Integer.toHexString(b);
    }
    return po;
  }
  /**
   * Both tracking callbacks are required by the listener interface; live repainting happens in
   * onProgressChanged.
   */
  public void onStartTrackingTouch(SeekBar seekBar) {
  }
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
