/*
 * Lets the user pick one of their Spotify playlists and hands it to a caller-supplied Callback.
 * The opener passes that callback as the MyIntentWrapper's data, and initView reads it back.
 * initView draws the stored playlists at once, then syncs them when logged in and redraws.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.components.ListCellAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's Spotify playlists and hands the one tapped to the caller's Callback. It shows
 * the stored list at once and again after a fresh sync.
 */
public class SpotifyPlaylistActivity extends MyActivity {

    /**
     * Returning true closes the picker; false keeps it open.
     */
    public interface Callback {
        boolean onSelectPlaylist(SpotifyManager.MyPlaylist playlist);
    }

    public static void openSpotifyPlaylistActivity(MyActivity activity, Callback callback) {
        MyIntentWrapper intentWrapper = new MyIntentWrapper(activity, SpotifyPlaylistActivity.class);
        // The callback travels as the wrapper's data, which initView reads back with getData.
        intentWrapper.setData(callback);
        activity.startActivity(intentWrapper);
    }

    private Callback callback;
    private ListView listView;
    private TextView emptyText;
    private List<SpotifyManager.MyPlaylist> playlists = new ArrayList<SpotifyManager.MyPlaylist>();

    public SpotifyPlaylistActivity() {
        super(R.layout.activity_spotify_playlist);
    }

    @Override
    protected void initView() {
        super.initView();
        // This can be null when no data was passed; selectPlaylist handles that case.
        callback = getData();
        listView = (ListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored list is drawn first, so the page is filled before any sync answers.
        showPlaylists();

        // When not logged in, no sync runs and the stored list is all that is shown.
        if (SpotifyManager.getInstance().isLoggedIn()) {
            SpotifyManager.getInstance().syncPlaylists(new ResourceEventManager.Callback() {
                @Override
                public void onSuccess() {
                    // The sync answers later, so the redraw is skipped unless isAvailable still
                    // holds.
                    if (isAvailable) {
                        showPlaylists();
                    }
                }

                // On a timeout, the list already drawn stays as it is.
                @Override
                public void onTimeout() {
                }
            });
        }
    }

    private void showPlaylists() {
        // Each draw builds a new list and a new adapter, so the cell positions always match the
        // list that the click listener reads.
        playlists = new ArrayList<SpotifyManager.MyPlaylist>(SettingManager.getInstance().getSpotifyPlaylists());
        List<ListCellAdapter.CellData> cells = new ArrayList<ListCellAdapter.CellData>();
        for (int i = 0; i < playlists.size(); i++) {
            // A cell's id is its list index. With three playlists the cells are 0, 1 and 2, and
            // tapping position 1 picks playlists.get(1).
            cells.add(new ListCellAdapter.CellData(i, 0, playlists.get(i).name));
        }
        ListCellAdapter adapter = new ListCellAdapter(this, cells);
        adapter.setOnClickListener(new ListCellAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int id, ListCellAdapter.CellData cellData, boolean isChecked) {
                selectPlaylist(playlists.get(position));
            }
        });
        listView.setAdapter(adapter);
        // The empty text shows only when there are no stored playlists.
        emptyText.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Without a callback the picker just closes, as OptionsActivity does without a listener. */
    void selectPlaylist(SpotifyManager.MyPlaylist playlist) {
        // A null callback closes the picker at once; otherwise the callback's answer decides
        // whether it closes.
        if (callback == null || callback.onSelectPlaylist(playlist)) {
            finish();
        }
    }
}
