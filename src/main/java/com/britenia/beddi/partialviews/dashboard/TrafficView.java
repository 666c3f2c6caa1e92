/*
 * Dashboard card that shows the route to the saved traffic destination. Each onResume calls
 * refreshTraffic, which checks the location service and asks MyLocationManager for a position. It
 * then chooses between two pages. With driving mode and a stored destination, it loads a Google
 * Maps directions page from the current position into widget3. In every other case it shows the
 * bundled traffic2 HTML page in widget2. hasWidget2Loaded and hasWidget3Loaded stop either page
 * from loading on every resume, while isTrafficSettingChanged, set by the listener, makes the next
 * refresh load again. Problems are shown in the rlTrafficErr panel.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.TrafficManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.TrafficSettingActivity;
import com.britenia.beddi.activities.WidgetActivity;
import com.britenia.beddi.fragments.DashboardFragment;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import org.json.JSONObject;

public class TrafficView extends PartialView<MainActivity> {

    WebView widget2;
    View drivingMap;
    WebView widget3;
    TextView trafficInfoText;
    RelativeLayout rlTrafficErr;
    TextView tvTrafficErrTitle;
    TextView tvTrafficErrSubTitle;
    /**
     * Set by trafficSettingChanged and cleared by whichever page reloads next, so a settings
     * change made elsewhere takes effect on the following resume.
     */
    private boolean isTrafficSettingChanged;
    /**
     * Record whether each web page has loaded at least once; nothing resets them, so later resumes
     * reload only after a settings change.
     */
    private boolean hasWidget2Loaded;
    private boolean hasWidget3Loaded;


    public TrafficView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_traffic);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // widget2 hosts the local page with JavaScript on; its chrome client is built from
        // WidgetActivity with the name "Witti" and WidgetActivity's JSProxy class.
        widget2.getSettings().setJavaScriptEnabled(true);
        widget2.setWebChromeClient(new WidgetActivity.MyChromeClient("Witti", WidgetActivity.JSProxy.class));

        widget3.getSettings().setJavaScriptEnabled(true);
        // Returning false keeps every link and redirect of the directions page inside widget3
        // instead of passing it to another app.
        widget3.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Starts with the driving map shown and the local widget hidden; refreshTraffic switches
        // them once it has read the traffic setting.
        widget2.setVisibility(View.GONE);
        drivingMap.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTraffic();
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        // Full width, and a height of 300 scaled by screen density through
        // Utils.calcSizeWithDpiScale.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.calcSizeWithDpiScale(activity, 300));
    }


    /**
     * With the location service off, a tap shows the location alert; otherwise it opens the
     * traffic settings screen.
     */
    void onClickTrafficView() {
        if (!MyLocationManager.getInstance().isLocationServiceEnabled()) {
            DashboardFragment.showLocationServiceAlert(activity(), false);
        } else {
            TrafficSettingActivity.openTrafficSettingActivity(activity);
        }
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void trafficSettingChanged() {
                isTrafficSettingChanged = true;
            }

            @Override
            public void onUpdateTraffic(int distance, int minutes) {
                String address = JSONUtils.exGetString(SettingManager.getInstance().getTrafficSetting(), "address");
                trafficInfoText.setText(Utils.formatMinutes(minutes) + " " + getString(R.string.to) + " " + address);
            }
        };
    }

    private void hideTrafficErr() {
        rlTrafficErr.setVisibility(View.GONE);
    }

    private void showTrafficErr(String title, String subTitle) {
        rlTrafficErr.setVisibility(View.VISIBLE);
        tvTrafficErrTitle.setText(title);
        tvTrafficErrSubTitle.setText(subTitle);
        // An empty subtitle is made INVISIBLE rather than GONE, so it still takes up its space in
        // the panel.
        tvTrafficErrSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshTraffic() {
        RLog.d(TAG(), "Entering refreshTraffic");

        // With the service off, no location request is made; the panel asks for a tap, and the tap
        // leads through onClickTrafficView to the location alert.
        if (!MyLocationManager.getInstance().isLocationServiceEnabled()) {
            RLog.d(TAG(), "Leaving refreshTraffic: location is not permitted");
            showTrafficErr(getString(R.string.location_service_not_permitted),
                    getString(R.string.click_to_permit_location_access));
            return;
        }

        MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                // The callback can run after the view is no longer available, and then it touches
                // no widget.
                if (!isAvailable) {
                    RLog.d(TAG(), "Leaving refreshTraffic: view is not available");
                    return;
                }

                // Success alone is not taken as a position: a null location shows the error with
                // an empty subtitle and stops before any URL is built.
                if (MyLocationManager.getInstance().getLocation() == null) {
                    RLog.d(TAG(), "Leaving refreshTraffic: locatioin is not found");
                    showTrafficErr(getString(R.string.location_not_found), "");
                    return;
                }

                hideTrafficErr();

                JSONObject trafficSetting = SettingManager.getInstance().getTrafficSetting();
                JSONObject location = JSONUtils.exGetJSON(trafficSetting, "location");
                String travelMode = JSONUtils.exGetString(trafficSetting, "travelMode");
                // Driving mode needs travelMode to equal "DRIVING" and the setting to hold a
                // location object; without a location, even driving mode falls back to the local
                // page.
                if (Utils.equals(travelMode, "DRIVING") && location != null) {
                    drivingMap.setVisibility(View.VISIBLE);
                    widget2.setVisibility(View.GONE);
                    // Only the first driving refresh or a settings change gets past this check; it
                    // sets both flags, asks TrafficManager to refresh, and loads a new directions
                    // URL.
                    if (!hasWidget3Loaded || isTrafficSettingChanged) {
                        hasWidget3Loaded = true;
                        isTrafficSettingChanged = false;
                        TrafficManager.getInstance().refreshTraffic();

                        String dLat = JSONUtils.exGetString(location, "lat");
                        String dLng = JSONUtils.exGetString(location, "lng");

                        MyLocationManager.MyLocation m = MyLocationManager.getInstance().getLocation();
                        // Origin is the current position and destination the stored lat and lng
                        // strings; for example, position 51.5,-0.12 and destination "51.6","-0.10"
                        // give .../dir/51.5,-0.12/51.6,-0.10/ followed by the fixed data segment.
                        String url = "https://www.google.com/maps/dir/" + m.getLatitude() + "," + m.getLongitude() + "/" + dLat + "," + dLng + "/data=!4m2!4m1!3e0";
                        widget3.loadUrl(url);
                        RLog.d(TAG(), "Leaving refreshTraffic: load routing from Google: " + url);
                    }
                } else {
                    drivingMap.setVisibility(View.GONE);
                    widget2.setVisibility(View.VISIBLE);

                    // The first time, this loads the bundled page; later it reloads only when the
                    // setting changed, and it clears that flag so the driving branch will not also
                    // see it.
                    if (!hasWidget2Loaded) {
                        widget2.loadUrl("file:///android_asset/widgets/traffic2/index.html");
                        hasWidget2Loaded = true;
                    } else if (isTrafficSettingChanged) {
                        widget2.reload();
                        isTrafficSettingChanged = false;
                    }
                    RLog.d(TAG(), "Leaving refreshTraffic: load routing from local index.html");
                }
            }

            @Override
            public void onTimeout() {
                if (!isAvailable) {
                    return;
                }
                RLog.d(TAG(), "Leaving refreshTraffic: location not found, but retry ...");
                showTrafficErr(getString(R.string.location_not_found), "");
                refreshTraffic();
            }
        }, 20);
    }
}
