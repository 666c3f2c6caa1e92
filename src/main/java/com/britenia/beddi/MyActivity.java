/*
 * Base activity that inflates the layout id given to its constructor, binds views, runs the
 * subclass hooks in a fixed order, and registers a subclass listener plus a shared internal
 * listener with GlobalManager. A static top-activity field, set while resumed, decides which
 * instance shows the global popups: alarm, lost connection, firmware prompt and OTA progress. Data
 * for a started activity travels through WindowAttachedData under an "__id" intent extra.
 * Lifecycle calls are forwarded to attached PartialViews, and activity results go to registered
 * listeners.
 */
package com.britenia.beddi;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance: the new-firmware prompt appears at most once per
     * 5000 ms across all activities.
     */
    private static long lastOTANewVersionAlertTime;

	/**
	 * Set in onResume and cleared in onPause, so it is null whenever no instance is resumed.
	 */
	private static MyActivity topActivity;

	private int resId;
	protected Bundle savedInstanceState;
	protected Handler handler = new Handler();

	/**
	 * Child views whose lifecycle follows this activity through onResume, onPause and onDestroy.
	 */
	private List<PartialView> partialViews = new ArrayList<PartialView>();
	/**
	 * addActivityListener keeps this list free of null and duplicate entries.
	 */
	private List<MyActivityListener> myActivityListeners = new ArrayList<MyActivity.MyActivityListener>();

	/**
	 * onCreate passes this layout id to setContentView before any hook runs.
	 */
	public MyActivity(int resId) {
		this.resId = resId;

	}

	/**
	 * Comes from createBeddiListener in onCreate, is registered with GlobalManager there, and is
	 * removed in onDestroy.
	 */
	protected BeddiListener beddiListener;
	/**
	 * True from onCreate until onDestroy, so the dialog methods build nothing for a destroyed
	 * instance.
	 */
	protected boolean isAvailable;

	protected String TAG() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including one from a subclass hook, is logged and the
		// activity finishes instead of crashing.
		try{
			super.onCreate(savedInstanceState);
			isAvailable = true;

			this.savedInstanceState = savedInstanceState;
			
			if(!supportLandscape()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			setContentView(resId);

			// Binding runs after setContentView so the views exist, and before initView so the
			// hooks see the bound fields.
			ButterKnife.bind(this);

			// The listener is created before initView and initData but registered only after they
			// return, so no callback reaches a half-built screen.
			beddiListener = createBeddiListener();

			initView();
			initData();


			// Runs after initView, so views added there also get their fonts changed.
			Utils.changeFonts((ViewGroup) this.findViewById(android.R.id.content), MyActivity.this);


			// onDestroy removes the global listener whether or not it was added here.
			if(canTriggerGlobalListener()){
				GlobalManager.getInstance().addBeddiListener(globalBeddiListener);
			}
			
			GlobalManager.getInstance().addBeddiListener(beddiListener);

		}catch(Exception ex){
			RLog.e(TAG(), ex);
			finish();
		}

	}

	/**
	 * Hook for view setup; it runs after binding and before initData.
	 */
	protected void initView() {

	};

	protected void initData() {

	};

	protected BeddiListener createBeddiListener() {
		return null;
	};

	protected boolean supportLandscape(){
		return false;
	}
	
	
	/**
	 * Below API 23 (M), Context.getColor does not exist, so the Resources method is used instead.
	 */
	protected int getResColor(int resId){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		    return getResources().getColor(resId);
		}else {
		    return getColor(resId);
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// This runs before showDisconnectAlert so that the isTopActivity check inside it passes
		// for this instance.
		topActivity = this;
		isResumed = true;
        GlobalManager.getInstance().setInForeground(true);

        SoundPlayer.getInstance().stopPhoneFinder();
		for (PartialView view : partialViews) {
			view.onResume();
		}

        // The connection is checked again on each resume, so a disconnect that happened while
        // paused shows its dialog now.
        showDisconnectAlert();

	};

	@Override
	public void onPause() {
        try{
            super.onPause();
            isResumed = false;

            GlobalManager.getInstance().setInForeground(false);
            for (PartialView view : partialViews) {
                view.onPause();
            }
        }finally {
            // The finally block clears the top activity even if super.onPause or a partial view
            // throws.
            topActivity = null;
        }

	};

	@Override
	public void onDestroy() {
		GlobalManager.getInstance().removeBeddiListener(beddiListener);
        GlobalManager.getInstance().removeBeddiListener(globalBeddiListener);

		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
		isAvailable = false;

		closeAlarmDialog();
		if (connectionErrorDialog != null) {
			connectionErrorDialog.dismiss();
			connectionErrorDialog = null;
		}
		if (otaProgressDialog != null) {
			otaProgressDialog.dismiss();
			otaProgressDialog = null;
		}

		// Frees the data that the starting activity stored in WindowAttachedData under this
		// intent's id.
		Intent intent = getIntent();
		if (intent.hasExtra("__id")) {
			WindowAttachedData.removeData(intent.getStringExtra("__id"));
		}

		for (PartialView view : partialViews) {
			view.onDestroy();
		}

        ButterKnife.unbind(this);

		super.onDestroy();
	}

	/**
	 * Lets attachPartialView tell whether a newly added view must also be resumed.
	 */
	private boolean isResumed;

	/**
	 * The view is added, tracked and created, then resumed only if the activity is already
	 * resumed; a view attached earlier gets its first onResume from the loop in onResume.
	 */
	protected PartialView attachPartialView(ViewGroup parentView,
			PartialView view) {
		parentView.addView(view.getView());
		partialViews.add(view);
		view.onCreate();
		if(isResumed){
			view.onResume();
		}
		return view;
	}

	/**
	 * Pauses and destroys the view even if it was never resumed, and does not remove it from its
	 * parent ViewGroup.
	 */
	protected void removePartialView(PartialView view) {
		view.onPause();
		view.onDestroy();
		
		partialViews.remove(view);
	}

	/**
	 * The data is stored under the wrapper's id before launch, so the new activity's getData finds
	 * it through the "__id" extra.
	 */
	public void startActivity(MyIntentWrapper intentWrapper) {
		WindowAttachedData.setData(intentWrapper.getId(),
				intentWrapper.getData());
		super.startActivity(intentWrapper.intent());
	}

	/**
	 * Unchecked cast: the caller chooses T, and a wrong choice throws ClassCastException where the
	 * value is used.
	 */
	protected <T> T getData() {
		String id = getIntent().getStringExtra("__id");
		return (T) WindowAttachedData.getData(id);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each listener receives every result and must filter by request code itself.
		for (MyActivityListener myActivityListener : myActivityListeners) {
			myActivityListener.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	};

	public interface MyActivityListener {
		public void onActivityResult(int requestCode, int resultCode,
				Intent data);
	}

	public void addActivityListener(MyActivityListener listener) {
		if (listener == null) {
			return;
		}
		// contains uses equals, so a listener equal to one already in the list is ignored.
		if (myActivityListeners.contains(listener)) {
			return;
		}
		myActivityListeners.add(listener);
	}

	public void removeActivityListener(MyActivityListener listener) {
		if (listener == null) {
			return;
		}
		myActivityListeners.remove(listener);
	}

	public Handler handler() {
		return handler;
	}
	
	protected boolean canTriggerGlobalListener() {
		return true;
	}
	
	protected boolean shouldRunOnConnected() {
		return true;
	}

    private ProgressDialog otaProgressDialog;

	/**
	 * Each instance registers its own copy of this listener, and most callbacks check
	 * isTopActivity so that only the foreground instance reacts.
	 */
	private BeddiListener globalBeddiListener = new BaseBeddiListener() {
		public void onConnectedDevice(android.bluetooth.BluetoothDevice device) {
			if (connectionErrorDialog != null) {
				connectionErrorDialog.dismiss();
				connectionErrorDialog = null;
			}
		};

		public void onDisconnectedDevice(BluetoothDevice device) {
            showDisconnectAlert();
        };

		// Every instance that registered this listener finishes.
		public void onRestartApp() {
			finish();
		};

        public void onAlarmRing(int id, int smart){
            showAlarmGoOffPopup();
        }

        public void onAlarmStop(int id, int r){
            if(isTopActivity()) {
                closeAlarmDialog();
            }
        }

        public void onNewOTAVersion(String version){
            // If a prompt shows at t=0, a notice at t=3000 is ignored because 3000 is not > 5000,
            // while one at t=6000 prompts again and resets the time.
            if(isTopActivity() && System.currentTimeMillis() - lastOTANewVersionAlertTime > 5000) {
                lastOTANewVersionAlertTime = System.currentTimeMillis();
                Utils.showConfirm(MyActivity.this, "", "A new firmware versoin is available, could you like to upgrade now?", new Runnable() {
                    @Override
                    public void run() {
                        FirmwareManager.getInstance().startUpgrade();
                    }
                });
            }
        };

        public void onStartOTAUpgrade(){
            if(isTopActivity()){
                // Any earlier progress dialog is closed first, so there is never more than one.
                closeOTAProgressDialog();

                otaProgressDialog = new ProgressDialog(MyActivity.this);
                otaProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                otaProgressDialog.setTitle("OTA Updating");
                otaProgressDialog.setMessage("");
                otaProgressDialog.setIndeterminate(false);
                // The dialog cannot be cancelled; only its button cancels the upgrade.
                otaProgressDialog.setCancelable(false);
                otaProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FirmwareManager.getInstance().cancelUpgrade();
                        closeOTAProgressDialog();
                    }
                });
                otaProgressDialog.show();
            }
        };

        public void onOTAUpgradeProgress(int progress, int total){
            // Progress updates reach whichever instance created the dialog, even if it is no
            // longer top; setMax comes first so the progress is measured against the new total.
            if(otaProgressDialog != null) {
                otaProgressDialog.setMax(total);
                otaProgressDialog.setProgress(progress);
            }
        };

        public void onOTAUpgradeCompleted(){
            closeOTAProgressDialog();
        };

        public void onOTAUpgradeError(int error){
            closeOTAProgressDialog();
            if(isTopActivity()) {
                Utils.showAlert(MyActivity.this, "", "Upgrade firmware with error:" + error);
            }
        };

        private void closeOTAProgressDialog(){
            if(otaProgressDialog != null){
                otaProgressDialog.dismiss();
                otaProgressDialog = null;
            }
        }
	};

    /**
     * The current alarm popup, or null when none is shown.
     */
    private DialogInterface alarmDialog;

    protected void showAlarmGoOffPopup(){
        if(isAvailable) {
            if(isTopActivity()) {

                // A repeated alarm replaces the previous popup instead of stacking another on top
                // of it.
                if (alarmDialog != null) {
                    alarmDialog.dismiss();
                }

                alarmDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.alarmwentoff)
                        .setNeutralButton(R.string.dismiss, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                closeAlarmDialog();
                            }
                        })
                        .setNegativeButton(R.string.snooze, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().delay();
                                closeAlarmDialog();
                            }
                        })
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A failed turnOff is printed and the alarm dialog is shown again.
                                try {
                                    GlobalManager.getInstance().getBluetoothDeviceAlarmManager().turnOff();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showAlarmGoOffPopup();
                                    return;
                                }
                                closeAlarmDialog();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Clears the field even when it was already null, so the next alarm starts fresh.
     */
    private void closeAlarmDialog(){
        if(alarmDialog != null){
            alarmDialog.dismiss();
        }
        alarmDialog = null;
    }

    private DialogInterface connectionErrorDialog;

	/**
	 * A dialog is shown only when the activity is alive, the subclass opts in, it is top, and
	 * GlobalManager reports no connection; any existing dialog is replaced.
	 */
	private void showDisconnectAlert() {
		if (isAvailable && shouldRunOnConnected()
                && isTopActivity() && !GlobalManager.getInstance().isConnected()) {
            if (connectionErrorDialog != null) {
                connectionErrorDialog.dismiss();
            }

			connectionErrorDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.conn_lost)
                    .setMessage(R.string.wait_for_reconn)
					.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clearing the field stops onConnectedDevice from dismissing this
							// dialog a second time.
							connectionErrorDialog = null;
							GlobalManager.getInstance().restartApp();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.show();

        }
	}

    protected boolean isTopActivity(){
        // When no instance is resumed, every instance counts as top, so each one that receives a
        // global event may show its popup.
        return this == topActivity || topActivity == null;
    }

}
