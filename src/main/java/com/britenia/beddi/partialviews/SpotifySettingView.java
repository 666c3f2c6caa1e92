/*
 * Shows the music account's login state, its stored playlists and a shuffle toggle, and lets the
 * user log in, log out and resync playlists. Login and logout go through SpotifyManager; the
 * sign-in result returns through the activity listener, and the state listener redraws when login
 * changes. showStatus reads SpotifyManager.isLoggedIn and the playlists kept in SettingManager.
 * While a sync runs or after it failed, syncStatus replaces the status text. The state listener is
 * registered from onCreate to onDestroy.
 */
package com.britenia.beddi.partialviews;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.compoments.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Spotify service: log in (the Spotify sign-in screen, its result handed to SpotifyManager) and
 * out, the user's playlists (SpotifyManager loads them at login and again on request) and the
 * shuffle setting. Hosted by SpotifySettingActivity and SetupSpotifyFragment.
 */
public class SpotifySettingView extends PartialView<MyActivity> {

    /**
     * Request code for the sign-in screen; only results with this code are forwarded, with the raw
     * result code and data, so SpotifyManager judges success itself.
     */
    static final int SPOTIFY_LOGIN_REQUEST_CODE = 1301;

    TextView statusText;
    Button loginBtn;
    View syncBtn;
    UISwitchButton shuffleSwitch;
    ListView playlistsList;

    /** Text shown instead of the login state while a sync runs or after it failed; null otherwise. */
    private Integer syncStatus;

    /**
     * Extends the base listener so that only login and logout need handling here.
     */
    private SpotifyManager.SpotifyStateListener spotifyListener = new SpotifyManager.BaseSpotifyStateListener() {
        @Override
        public void onLoggedIn() {
            onLoginChanged();
        }

        @Override
        public void onLoggedOut() {
            onLoginChanged();
        }
    };

    private void onLoginChanged() {
        // Ignored once the view is gone; otherwise any syncing or failed text is dropped, so the
        // status line falls back to the plain logged-in or logged-out text.
        if (isAvailable) {
            syncStatus = null;
            showStatus();
        }
    }

    public SpotifySettingView(MyActivity activity) {
        super(activity, R.layout.view_spotify_setting);
    }

    @Override
    protected MyActivity.MyActivityListener createActivityListener() {
        return new MyActivity.MyActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == SPOTIFY_LOGIN_REQUEST_CODE) {
                    SpotifyManager.getInstance().processLoginResult(resultCode, data);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusText = (TextView) mainView.findViewById(R.id.statusText);
        loginBtn = (Button) mainView.findViewById(R.id.loginBtn);
        syncBtn = mainView.findViewById(R.id.syncBtn);
        shuffleSwitch = (UISwitchButton) mainView.findViewById(R.id.shuffleSwitch);
        playlistsList = (ListView) mainView.findViewById(R.id.playlistsList);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotifyManager.getInstance().isLoggedIn()) {
                    SpotifyManager.getInstance().logout();
                } else {
                    SpotifyManager.getInstance().login(activity, SPOTIFY_LOGIN_REQUEST_CODE);
                }
            }
        });
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPlaylists();
            }
        });
        // Set without firing the listener, so restoring the stored value does not write it
        // straight back to SettingManager.
        shuffleSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isSpotifyShuffle());
        shuffleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setSpotifyShuffle(isChecked);
            }
        });

        // Kept while the sign-in screen is in front, so the login is not missed.
        SpotifyManager.getInstance().addListener(spotifyListener);
        showStatus();
    }

    @Override
    public void onDestroy() {
        SpotifyManager.getInstance().removeListener(spotifyListener);
        super.onDestroy();
    }

    void syncPlaylists() {
        // The syncing text is shown before the request starts; while logged in, showStatus prefers
        // syncStatus over the login text.
        syncStatus = R.string.spotify_syncing;
        showStatus();
        SpotifyManager.getInstance().syncPlaylists(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                // syncStatus is cleared even if the view is gone, but widgets are touched only
                // while isAvailable holds.
                syncStatus = null;
                if (isAvailable) {
                    showStatus();
                }
            }

            @Override
            public void onTimeout() {
                // A timeout leaves the failure text up until a login change or another sync
                // replaces it.
                syncStatus = R.string.spotify_sync_failed;
                if (isAvailable) {
                    showStatus();
                }
            }
        });
    }

    void showStatus() {
        boolean loggedIn = SpotifyManager.getInstance().isLoggedIn();
        // syncStatus matters only while logged in; logged out always shows the logged-out text.
        if (loggedIn && syncStatus != null) {
            statusText.setText(syncStatus);
        } else {
            statusText.setText(loggedIn ? R.string.spotify_logged_in : R.string.spotify_logged_out);
        }
        loginBtn.setText(loggedIn ? R.string.service_log_out : R.string.service_log_in);
        // Sync is offered only to a logged-in user.
        syncBtn.setEnabled(loggedIn);

        List<String> names = new ArrayList<String>();
        if (loggedIn) {
            // Names come from the playlists stored in SettingManager, not from SpotifyManager, so
            // the list is whatever was last stored there.
            for (SpotifyManager.MyPlaylist playlist : SettingManager.getInstance().getSpotifyPlaylists()) {
                names.add(playlist.name);
            }
        }
        // A new adapter replaces the list wholesale on each redraw; logged out gives an empty
        // list.
        playlistsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }
}
