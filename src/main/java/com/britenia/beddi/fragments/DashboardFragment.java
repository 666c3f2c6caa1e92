/*
 * Runs the main dashboard panel inside MainActivity. onCreate fills in the device name, chooses
 * which buttons to show by device type (type 2 gets sleep and nap timer buttons, the others get
 * white light and timer buttons), and attaches optional sub-panels according to dashboard
 * settings. onResume asks the lamp managers for status and redraws the mode and timer labels, and
 * the listener from createBeddiListener redraws them again when the device reports mode or timer
 * changes. Click handlers toggle the lamps, switch the audio mode, or open timer dialogs that push
 * intervals to the alarm clock manager. A Spotify listener is registered in onCreate and removed
 * in onDestroy; it shows or hides the Spotify panel on login and logout.
 */
package com.britenia.beddi.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceColorLampManager;
import com.britenia.beddi.BeddiBluetoothDeviceCommonLampManager;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.britenia.beddi.partialviews.dashboard.AlarmView;
import com.britenia.beddi.partialviews.dashboard.RadioView;
import com.britenia.beddi.partialviews.dashboard.SmartButtonsView;
import com.britenia.beddi.partialviews.dashboard.SpotifyView;
import com.britenia.beddi.partialviews.dashboard.WhitenoiseView;
import com.britenia.beddi.partialviews.dashboard.WidgetsView;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

import org.json.JSONObject;

public class DashboardFragment extends PartialView<MainActivity> {
	/**
	 * Static, so it is shared by every dashboard instance. Once the alert has been shown, later
	 * onCreate calls skip it for as long as the class stays loaded.
	 */
	private static boolean isLocationServiceAlertShown = false;

	/**
	 * The bound fields are package-private so the matching ViewBinder can assign them, and that
	 * binder's unbind sets them back to null.
	 */
	@Bind(R.id.nameLabel)
	TextView nameLabel;

	@Bind(R.id.alarmView)
	FrameLayout alarmView;

	@Bind(R.id.widgetsView)
	FrameLayout widgetsView;

	@Bind(R.id.spotifyView)
	FrameLayout spotifyView;

	@Bind(R.id.radioView)
	FrameLayout radioView;

	@Bind(R.id.whitenoiseView)
	FrameLayout whitenoiseView;

	@Bind(R.id.smartbuttonsView)
	FrameLayout smartbuttonsView;

	@Bind(R.id.modeIcon)
	ImageView modeIcon;

	@Bind(R.id.modeLabel)
	TextView modeLabel;

	@Bind(R.id.timerIcon)
	ImageView timerIcon;

	@Bind(R.id.timerLabel)
	TextView timerLabel;

	/**
	 * These four button fields are kept so onCreate can hide one pair according to the device
	 * type.
	 */
	@Bind(R.id.whiteLightBtn)
	View whitelightbtn;
	@Bind(R.id.timerBtn)
	View timerbtn;
	@Bind(R.id.sleeptimerBtn)
	View sleeptimerbtn;
	@Bind(R.id.naptimerBtn)
	View naptimerbtn;

	public DashboardFragment(MainActivity activity) {
		super(activity, R.layout.fragment_dashboard);
	}

	/**
	 * The flag is set before the dialog is built, so the alert counts as shown even if this method
	 * is called from outside the dashboard. The dialog is not cancelable, which means the user
	 * must press a button. OK only dismisses it. The optional neutral button also turns the alert
	 * setting off, and onCreate checks that setting before showing the alert again.
	 */
	static public void showLocationServiceAlert(Activity act,boolean isshowDonotShowAgain) {
		isLocationServiceAlertShown = true;
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(act)
				.setTitle(null)
				.setMessage(R.string.enable_loc_serv)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false);
		if (isshowDonotShowAgain) {
			alertbuilder.setNeutralButton(R.string.donot_show_again,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SettingManager.getInstance().setLocationServiceAlertEnabled(false);
				}
			});
		}
		alertbuilder.show();
	}

	public void onCreate() {
		super.onCreate();
		SpotifyManager.getInstance().addListener(spotifyStateListener);

		this.nameLabel.setText(GlobalManager.getInstance().getDeviceName());

		if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
			this.whitelightbtn.setVisibility(View.GONE);
			this.timerbtn.setVisibility(View.GONE);
		} else {
			this.sleeptimerbtn.setVisibility(View.GONE);
			this.naptimerbtn.setVisibility(View.GONE);
			// check location service
			if (!MyLocationManager.getInstance().isLocationServiceEnabled() && SettingManager.getInstance().getWeatherLocation() == null) {
				if (SettingManager.getInstance().isLocationServiceAlertEnabled()) {
					if (!isLocationServiceAlertShown) {
						showLocationServiceAlert(activity(),true);
					}
				}
			}
		}
		// alarm view
		if (SettingManager.getInstance().isDashboardComponentEnabled("upcomingalarm")) {
			this.attachPartialView(this.alarmView, new AlarmView(activity()));
		} else {
			this.alarmView.setVisibility(View.GONE);
		}

		// widgets view
		if (!GlobalManager.getInstance().isOneOfBeddiType(new int[]{1, 3, 4})) {
			this.widgetsView.setVisibility(View.GONE);
		} else if (SettingManager.getInstance().isDashboardComponentEnabled("weathertraffic")) {
			this.attachPartialView(this.widgetsView, new WidgetsView(activity()));
		} else {
			this.widgetsView.setVisibility(View.GONE);
		}

		// spotify view
		if (SettingManager.getInstance().isDashboardComponentEnabled("spotify") && SpotifyManager.getInstance().isLoggedIn()) {
			this.attachPartialView(this.spotifyView, new SpotifyView(activity()));
		} else {
			this.spotifyView.setVisibility(View.GONE);
		}

		// radio view
		if (!GlobalManager.getInstance().isOneOfBeddiType(new int[]{1, 3, 4})) {
			this.radioView.setVisibility(View.GONE);
		} else if (SettingManager.getInstance().isDashboardComponentEnabled("radio")) {
			this.attachPartialView(this.radioView, new RadioView(activity()));
		} else {
			this.radioView.setVisibility(View.GONE);
		}

		// whitenoise view
		if (SettingManager.getInstance().isDashboardComponentEnabled("whitenoise")) {
			this.attachPartialView(this.whitenoiseView, new WhitenoiseView(activity()));
		} else {
			this.whitenoiseView.setVisibility(View.GONE);
		}

		// smartbuttons view
		if (!SettingManager.getInstance().isDashboardComponentEnabled("smartbutton") || (GlobalManager.getInstance().isBeddiType(4) && !GlobalManager.getInstance().isFullFunctions())) {
			this.smartbuttonsView.setVisibility(View.GONE);
		} else {
			this.attachPartialView(this.smartbuttonsView,new SmartButtonsView(activity()));
		}
	}

	public void onResume() {
		super.onResume();
		// A null manager is skipped, so resuming without a lamp manager just redraws the labels
		// from the values GlobalManager already holds.
		BeddiBluetoothDeviceCommonLampManager lampmgr = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
		if (lampmgr != null) {
			lampmgr.getLampstatus();
		}

		BeddiBluetoothDeviceColorLampManager colorlampmgr = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
		if (colorlampmgr != null) {
			colorlampmgr.getStatus(2);
		}

		this.showModeView();
		this.showTimerView();
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregistering matters because SpotifyManager is a singleton: it would otherwise keep
		// calling into this fragment after it is destroyed.
		SpotifyManager.getInstance().removeListener(spotifyStateListener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * onCreate registers it.
	 */
	private SpotifyManager.BaseSpotifyStateListener spotifyStateListener = new SpotifyManager.BaseSpotifyStateListener() {
		@Override
		public void onLoggedIn() {
			// The null check covers callbacks that arrive while the views are unbound. The
			// child-count test stops a second SpotifyView from being attached when onCreate
			// already attached one.
			if (spotifyView != null && SettingManager.getInstance().isDashboardComponentEnabled("spotify")) {
				if (spotifyView.getChildCount() == 0) {
					attachPartialView(spotifyView, new SpotifyView(activity()));
				}
				spotifyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoggedOut() {
			// Logging out only hides the panel and keeps its child, so a later login shows it
			// again without a new attach.
			if (spotifyView != null)
				spotifyView.setVisibility(View.GONE);
		}
	};

	@OnClick(R.id.menuBtn)
	void showDrawerMenu() {
		this.activity().showDrawerMenu();
	}

	@OnClick(R.id.modeBtn)
	void noSelectMode() {
		// On type 2 the button toggles the A2DP link, then redraws the mode view after 3 s and
		// again after 8 s so the icon can pick up the new connection state. showModeView does
		// nothing unless isAvailable is set.
		if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
			if (GlobalManager.getInstance().isA2DPConnected())
				GlobalManager.getInstance().disconnectA2DP();
			else
				GlobalManager.getInstance().connectA2DP();

			this.handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showModeView();
				}
			}, 3000);
			this.handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showModeView();
				}
			}, 8000);
		} else {
			Utils.showOptionsAlert(activity(), this.getString(R.string.selectmode), new String[] { getString(R.string.bluetooth), getString(R.string.radio), getString(R.string.linein), getString(R.string.cancel) },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// The choice index maps to the mode codes that showModeView reads: 0
							// is Bluetooth (mode 0), 1 is radio (mode 4), 2 is line-in (mode 3).
							// Index 3, Cancel, sends nothing.
							if (i == 0)
								GlobalManager.getInstance().setMode(0);
							else if (i == 1)
								GlobalManager.getInstance().setMode(4);
							else if (i == 2)
								GlobalManager.getInstance().setMode(3);
						}
					});
		}
	}

	@OnClick(R.id.whiteLightBtn)
	void toggleWhiteLight() {
		// On types 3 and 4 the colour lamp is switched off first, so that only one lamp ends up
		// lit.
		if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{4, 3})) {
			BeddiBluetoothDeviceColorLampManager colorlampmgr = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
			if (colorlampmgr != null) {
				colorlampmgr.setEffect(0);
				colorlampmgr.turnOff();
			}
		}

		BeddiBluetoothDeviceCommonLampManager lampmgr = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
		if (lampmgr != null) {
			// GlobalManager's cached state picks the direction. Going off sets brightness 0 before
			// turnOff. Going on calls turnOn first, then applies the saved brightness from the
			// dashboard white-light setting.
			if (GlobalManager.getInstance().isWhiteLightOn()) {
				lampmgr.setBrightness(0);
				lampmgr.turnOff();
			} else {
				lampmgr.turnOn();
				lampmgr.setBrightness(JSONUtils.exGetInt(SettingManager.getInstance().getDashboardWhiteLightSetting(), "brightness"));
			}
		}
	}

	@OnClick(R.id.moodLightBtn)
	void toggleColorLight() {
		// This mirrors toggleWhiteLight: on types 3 and 4 the white lamp is dimmed to 0 and turned
		// off first.
		if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{4, 3})) {
			BeddiBluetoothDeviceCommonLampManager lampmgr = GlobalManager.getInstance().getBluetoothDeviceCommonLampManager();
			if (lampmgr != null) {
				lampmgr.setBrightness(0);
				lampmgr.turnOff();
			}
		}

		BeddiBluetoothDeviceColorLampManager colorlampmgr = GlobalManager.getInstance().getBluetoothDeviceColorLampManager();
		if (colorlampmgr != null) {
			if (GlobalManager.getInstance().isMoodLightOn()) {
				colorlampmgr.setEffect(0);
				colorlampmgr.turnOff();
			} else {
				JSONObject moodlightsetting = SettingManager.getInstance().getDashboardMoodLightSetting();
				int effect = JSONUtils.exGetInt(moodlightsetting, "effect");
				int color = JSONUtils.exGetInt(moodlightsetting, "color");
				colorlampmgr.setEffect(effect);
				// Only effect 0 sets a fixed colour and calls turnOn; any other effect is just
				// sent with setEffect. The colour is a packed int split by Color, so 0xFF3366CC
				// gives red 51, green 102, blue 204.
				if (effect == 0) {
					colorlampmgr.setColor(Color.red(color), Color.green(color), Color.blue(color));
					colorlampmgr.turnOn();
				}
			}
		}
	}

	@OnClick(R.id.timerBtn)
	void openTimer() {
		// The picker allows 0 to 2 hours and starts from the last interval used, which each
		// confirm button saves back.
		final TimeCounterView timeCounterView = new TimeCounterView(this.activity);
		timeCounterView.setHourRange(0, 2);
		timeCounterView.setInterval(SettingManager.getInstance().getDefaultTimerInterval());

		AlertDialog alertDialog = new AlertDialog.Builder(this.activity()).setTitle(R.string.sleep_timer).setView(timeCounterView.getMainView())
				.setNegativeButton(R.string.sleep, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The picker value is converted to minutes, so 1 h 30 m gives 90. That
						// value is stored as the new default before it is sent to the alarm clock
						// manager.
						int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
						SettingManager.getInstance().setDefaultTimerInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
					}
				}).setPositiveButton(R.string.nap, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
						SettingManager.getInstance().setDefaultTimerInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSnoozeModeTimeLevel.SnoozeModeTimeLevelOne);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(SettingManager.getInstance().getNapModeInterval());
					}
				}).setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Off stops whichever sleep or nap timer is running.
						GlobalManager.getInstance().stopSleepNapTimer();
					}
				}).setCancelable(true).create();
		alertDialog.show();
	}

	@OnClick(R.id.sleeptimerBtn)
	void opensleepTimer() {
		// This is the sleep branch of openTimer on its own; onCreate shows this button only on
		// type 2 devices.
		final TimeCounterView timeCounterView = new TimeCounterView(this.activity);
		timeCounterView.setHourRange(0, 2);
		timeCounterView.setInterval(SettingManager.getInstance().getDefaultTimerInterval());

		AlertDialog alertDialog = new AlertDialog.Builder(this.activity()).setTitle(R.string.sleep_timer).setView(timeCounterView.getMainView())
				.setNegativeButton(R.string.sleep, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
						SettingManager.getInstance().setDefaultTimerInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
					}
				}).setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						GlobalManager.getInstance().stopSleepNapTimer();
					}
				}).setCancelable(true).create();
		alertDialog.show();
	}

	@OnClick(R.id.naptimerBtn)
	void opennapTimer() {
		// This is the nap branch of openTimer on its own, shown only on type 2 devices. The nap
		// choice sits on the negative button here.
		final TimeCounterView timeCounterView = new TimeCounterView(this.activity);
		timeCounterView.setHourRange(0, 2);
		timeCounterView.setInterval(SettingManager.getInstance().getDefaultTimerInterval());

		AlertDialog alertDialog = new AlertDialog.Builder(this.activity()).setTitle(R.string.sleep_timer).setView(timeCounterView.getMainView())
				.setNegativeButton(R.string.nap, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
						SettingManager.getInstance().setDefaultTimerInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(minute);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSnoozeModeTimeLevel.SnoozeModeTimeLevelOne);
						GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(SettingManager.getInstance().getNapModeInterval());
					}
				}).setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						GlobalManager.getInstance().stopSleepNapTimer();
					}
				}).setCancelable(true).create();
		alertDialog.show();
	}
	
	@Override
	protected BeddiListener createBeddiListener() {
		return new BaseBeddiListener() {
			@Override
			public void onBluetoothDeviceModeChanged(int m) {
				// Any mode other than 8 redraws the mode label.
				if (m != 8)
					showModeView();
			}

			@Override
			public void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean b) {
				// The boolean is not used: showTimerView reads the current timer mode from
				// GlobalManager instead.
				showTimerView();
			}

			@Override
			public void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean b) {
				showTimerView();
			}

			@Override
			public void onStartInitAlarms() {
			}

			@Override
			public void onEndInitAlarms() {
			}
		};
	}

	private void showModeView() {
		// Mode 4 shows radio and mode 3 shows line-in. Every other mode falls through to
		// Bluetooth, where the icon depends on A2DP; for example, mode 0 with A2DP connected shows
		// the connected icon.
		if (this.isAvailable) {
			int m = GlobalManager.getInstance().getDevcieMode();
			if (m == 4) {
				this.modeIcon.setImageResource(R.drawable.dashmoderadio);
				this.modeLabel.setText(R.string.radio);
			} else if (m == 3) {
				this.modeIcon.setImageResource(R.drawable.dashmodelinein);
				this.modeLabel.setText(R.string.linein);
			} else {
				this.modeLabel.setText(R.string.bluetooth);
				if (GlobalManager.getInstance().isA2DPConnected())
					this.modeIcon.setImageResource(R.drawable.dashmodebluetooth_connected);
				else
					this.modeIcon.setImageResource(R.drawable.dashmodebluetooth);
			}
		}
	}

	private void showTimerView() {
		// Timer mode 1 shows the running icon with the sleep label, and 2 shows the running icon
		// with the nap label. Any other value shows the idle timer icon.
		int m = GlobalManager.getInstance().getTimerMode();
		if (m == 1) {
			this.timerIcon.setImageResource(R.drawable.napsleeprunningicon);
			this.timerLabel.setText(R.string.sleep_timer);
		} else if (m == 2) {
			this.timerIcon.setImageResource(R.drawable.napsleeprunningicon);
			this.timerLabel.setText(R.string.naptimer);
		} else {
			this.timerIcon.setImageResource(R.drawable.dashboardtimer);
			this.timerLabel.setText(R.string.timer);
		}
	}
}
