/*
 * Music page with a tab bar that switches between Spotify, white noise and FM radio players shown
 * in one container. onCreate builds the tabs and the parallel viewNames list in the same order, so
 * a tab index maps to a view name. Selecting a tab runs showTab, which hides the current player
 * and attaches the chosen one. Each player is created on first use and reused after that.
 * showDefaultTab picks a tab from the device mode and playback state, and it runs again when the
 * Bluetooth device mode changes.
 */
package com.britenia.beddi.fragments;

import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends PartialView<MainActivity> {
    QMUITabSegment mTabSegment;
    FrameLayout container;
    private static final String VIEW_RADIO = "radio";
    private static final String VIEW_SPOTIFY = "spotify";
    private static final String VIEW_WHITENOISE = "whitenoise";
    private String curTab = null;
    /**
     * View names in tab order: entry i belongs to tab i of mTabSegment, which is why every addTab
     * is paired with an add here.
     */
    private List<String> viewNames = new ArrayList<>();
    private SpotifyPlayerFragment spotifyPlayerFragment;
    private WhiteNoisePlayerFragment whiteNoisePlayerFragment;
    private RadioFragment radioFragment;
    private PartialView curTagView;

    public MusicFragment(MainActivity activity) {
        super(activity, R.layout.fragment_music);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorPosition(false);
        mTabSegment.setIndicatorWidthAdjustContent(true);
        // Spotify appears only when logged in, and radio only on non-Style firmware. So there can
        // be one to three tabs, and the indexes shift: without Spotify, white noise is index 0.
        if(SpotifyManager.getInstance().isLoggedIn()) {
            mTabSegment.addTab(new QMUITabSegment.Tab("Spotify"));
            viewNames.add(VIEW_SPOTIFY);
        }
        mTabSegment.addTab(new QMUITabSegment.Tab(getString(R.string.whitenoise)));
        viewNames.add(VIEW_WHITENOISE);
        if(!FirmwareManager.getInstance().isStyle()) {
            mTabSegment.addTab(new QMUITabSegment.Tab(getString(R.string.fmradio)));
            viewNames.add(VIEW_RADIO);
        }
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                showTab(viewNames.get(index));
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        // The listener is registered first because showDefaultTab only selects an index, and
        // showTab is reached only through onTabSelected.
        showDefaultTab();
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceModeChanged(int oldMode, int newMode) {
                // Mode 4 is the radio mode. A switch to mode 0 matters only while radio is
                // showing, and a switch to mode 4 matters only while radio is not showing. Every
                // other real change runs showDefaultTab again.
                if(oldMode != newMode) {
                    if(newMode == 0 && !VIEW_RADIO.equals(curTab)) {
                        return;
                    }
                    if(newMode == 4 && VIEW_RADIO.equals(curTab)) {
                        return;
                    }
                    showDefaultTab();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void selectTab(int tabIndex) {
        // tabIndex is a fixed position in this array, not the visible tab index, and it is
        // translated through viewNames. For example, tabIndex 1 (white noise) becomes 0 when
        // Spotify is not logged in.
        String[] tabNames = {VIEW_SPOTIFY, VIEW_WHITENOISE, VIEW_RADIO};
        mTabSegment.selectTab(viewNames.indexOf(tabNames[tabIndex]));
        mTabSegment.notifyDataChanged();
    }

    private void showDefaultTab() {
        // device mode 4 is the radio mode
        if(GlobalManager.getInstance().getDevcieMode() == 4) {
            mTabSegment.selectTab(viewNames.indexOf(VIEW_RADIO));
        }else if(MusicManager.getInstance().isPlayingWhiteNoise()) {
            mTabSegment.selectTab(viewNames.indexOf(VIEW_WHITENOISE));
        }else {
            // The first tab is Spotify when logged in, otherwise white noise.
            mTabSegment.selectTab(0);
        }
        mTabSegment.notifyDataChanged();
    }

    private void showTab(String tabName) {
        // Reselecting the tab that is already shown does nothing, so its player is not hidden and
        // attached again.
        if(Utils.equals(curTab, tabName)) {
            return;
        }
        // The previous player is hidden rather than removed, and its cached instance is passed to
        // attachPartialView again when its tab comes back.
        if(curTagView != null) {
            hidePartialView(curTagView);
        }
        curTab = tabName;
        if(Utils.equals(VIEW_SPOTIFY, tabName)) {
            if(spotifyPlayerFragment == null) {
                spotifyPlayerFragment = new SpotifyPlayerFragment(activity);
            }
            curTagView = attachPartialView(container, spotifyPlayerFragment);
        }else if(Utils.equals(VIEW_WHITENOISE, tabName)) {
            if(whiteNoisePlayerFragment == null) {
                whiteNoisePlayerFragment = new WhiteNoisePlayerFragment(activity);
            }
            curTagView = attachPartialView(container, whiteNoisePlayerFragment);
        }else if(Utils.equals(VIEW_RADIO, tabName)) {
            if(radioFragment == null) {
                radioFragment = new RadioFragment(activity);
            }
            curTagView = attachPartialView(container, radioFragment);
        }
    }


}
