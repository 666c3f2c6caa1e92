/*
 * Shows the white noises held by the MusicManager singleton and lets the user pick one,
 * downloading it first if needed, then reports the pick through a static listener. It also has an
 * edit mode for selecting and deleting downloaded items. openWhiteNoisePickActivity stores the
 * listener before starting the screen, and initView wires the adapter, the refresh, and the delete
 * and row-tap handlers. The editMode and multipleSelections fields are shared with the nested
 * adapter, which reads them on every getView. reloadUi repaints after each state change, and edit
 * mode holds the MusicManager lock from enableEditMode until disableEditMode.
 */
package com.britenia.beddi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.MusicManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;

import java.util.ArrayList;

public class WhiteNoisePickActivity extends MyActivity {
    @Bind(R.id.title) TextView titleView;
    @Bind(R.id.listView) ListView listView;

    @Bind(R.id.editBtn) Button editBtn;
    @Bind(R.id.btnDelete) Button btnDelete;

    /**
     * While true, rows show checkboxes, a row tap toggles its selection instead of picking it, and
     * the download and cancel controls in rows are ignored.
     */
    private boolean editMode;
    /**
     * Holds one flag per entry of getWhiteNoises(), indexed by the same index the download checks
     * use. It is filled with false only in enableEditMode and emptied in disableEditMode, so it
     * may only be indexed while editMode is true.
     */
    private ArrayList<Boolean> multipleSelections = new ArrayList<>();
    private WhiteNoisePickAdapter adapter;

    public static interface OnWhiteNoisePickListener {
        public void onWhiteNoisePick(final int index, final String whiteNoiseId);
    }

    /**
     * Static and shared by every instance; the default does nothing, so a pick made before any
     * openWhiteNoisePickActivity call goes nowhere.
     */
    public static OnWhiteNoisePickListener onWhiteNoisePickListener = new OnWhiteNoisePickListener() {
        @Override
        public void onWhiteNoisePick(int index, final String whiteNoiseId) {
            // EMPTY
        }
    };

    /**
     * The listener is kept in the static field rather than passed with the intent, so each call
     * replaces the listener set by the previous one.
     */
    public static void openWhiteNoisePickActivity(final MyActivity activity,
                                                  final OnWhiteNoisePickListener listener) {
        onWhiteNoisePickListener = listener;

        activity.startActivity(new MyIntentWrapper(activity, WhiteNoisePickActivity.class));
    }

    public WhiteNoisePickActivity() {
        super(R.layout.activity_white_noise_pick);
    }

    @OnClick(R.id.backBtn) void goBack() {
        finish();
    }

    /**
     * Toggles between the two modes; each branch also updates the button label and repaints.
     */
    @OnClick(R.id.editBtn) void goEdit() {
        if (editMode) {
            disableEditMode();
        } else {
            enableEditMode();
        }
    }

    @Override
    protected void initView() {
        // Download callbacks created in the adapter repaint through latestActivity, so it points
        // at the most recently initialised screen.
        latestActivity = this;

        titleView.setText(getString(R.string.select_white_noise));

        adapter = new WhiteNoisePickAdapter(this);
        listView.setAdapter(adapter);

        // Row lookups in getView and in item clicks go through getPlaylistWhiteNoises(), so the
        // playlist is built here before the refresh starts.
        MusicManager.getInstance().buildPlaylistWhiteNoises();
        MusicManager.getInstance().refreshWhiteNoises(new MusicManager.WhiteNoiseRefreshListener() {
            @Override
            public void onComplete(boolean succeed, boolean changed) {
                // The list is repainted only when the refresh succeeded and reported a change.
                if (succeed && changed)
                    reloadUi();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(WhiteNoisePickActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.delete_white_noise_prompt)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // index advances with the flags, so each true flag at position i
                                // deletes white noise i of getWhiteNoises(); for example, flags
                                // [false, true, true] delete entries 1 and 2. Leaving edit mode
                                // afterwards clears the flags and releases the lock.
                                int index = 0;
                                for (Boolean b : multipleSelections) {
                                    if (b) {
                                        MusicManager.getInstance().deleteDownloaded(index);
                                    }

                                    ++index;
                                }

                                disableEditMode();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Choosing No keeps edit mode and the current selection unchanged.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long l) {
                // The row position is mapped through the playlist to an id and then to an index in
                // getWhiteNoises(). The download state and the selection flags both use that
                // index, so row 0 may stand for white noise 3.
                final String whiteNoiseId = MusicManager.getInstance().getPlaylistWhiteNoises().get(id).getId();
                final int index = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);

                if (editMode) {
                    // Only downloaded items can be toggled for deletion; taps on other rows do
                    // nothing in edit mode.
                    if (MusicManager.getInstance().isDownloadedWithIndex(index)) {
                        multipleSelections.set(index, !multipleSelections.get(index));
                        reloadUi();
                    }
                } else {
                    // A tap on an item that is already downloading is ignored.
                    if (MusicManager.getInstance().isDownloadingWithIndex(index))
                        return;

                    if (!MusicManager.getInstance().isDownloadedWithIndex(index)) {
                        // For an item that is not yet downloaded, a non-cancelable dialog stays up
                        // during the download; its No button cancels the download and repaints.
                        final AlertDialog dialog = new AlertDialog.Builder(WhiteNoisePickActivity.this)
                            .setTitle(R.string.downloading)
                            .setMessage(R.string.please_wait_dot_dot_dot)
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    MusicManager.getInstance().cancelDownloadingWithIndex(index);
                                    reloadUi();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .show();

                        // On finish the dialog is closed in either case. Only a successful
                        // download closes the screen and reports the pick; a failure leaves the
                        // user on the list.
                        MusicManager.getInstance().downloadWithIndex(index, new MusicManager.WhiteNoiseDownloadListener() {
                            @Override
                            public void onStart() {
                                reloadUi();
                            }

                            @Override
                            public void onFinish(boolean succeed) {
                                reloadUi();
                                dialog.cancel();

                                if (succeed) {
                                    // finish runs before the listener is called, and an exception
                                    // thrown by the listener is only printed, so it cannot break
                                    // the callback.
                                    goBack();

                                    try {
                                        onWhiteNoisePickListener.onWhiteNoisePick(index, whiteNoiseId);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // An item that is already downloaded is picked at once, with the same
                        // close-then-report order.
                        goBack();

                        try {
                            onWhiteNoisePickListener.onWhiteNoisePick(index, whiteNoiseId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        reloadUi();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the background refresh started in initView while the screen is not in the
        // foreground.
        MusicManager.getInstance().stopRefreshWhiteNoises();
    }

    @Override
    public void onDestroy() {
        // However the screen closes, leaving edit mode releases the lock taken in enableEditMode.
        if (editMode)
            disableEditMode();

        // latestActivity is cleared only if it still points here, so a newer screen that replaced
        // it keeps its reference.
        if (latestActivity == this)
            latestActivity = null;

        super.onDestroy();
    }

    /**
     * Returns true as soon as one flag is set; an empty list, as outside edit mode, gives false.
     */
    private boolean isSelectedInEditMode() {
        boolean isSelected = false;
        for (boolean b : multipleSelections) {
            if (b) {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }

    /**
     * The screen that download callbacks repaint. It may be null or a different instance from the
     * adapter's own activity.
     */
    public static WhiteNoisePickActivity latestActivity = null;

    private void reloadUi() {
        // Does nothing unless the inherited isAvailable flag is set. Exceptions raised while
        // repainting are printed instead of propagated.
        if (isAvailable) {
            try {
                editBtn.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
                listView.invalidateViews();

                // Edit action buttons
                btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);

                if (editMode) {
                    // Delete is enabled only when at least one item is selected, and its
                    // background shows red when enabled and light gray when disabled.
                    btnDelete.setEnabled(isSelectedInEditMode());

                    int red = Color.parseColor("#FF0000");
                    int gray = Color.parseColor("#DDDDDD");
                    btnDelete.setBackgroundColor(btnDelete.isEnabled() ? red : gray);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void enableEditMode() {
        editMode = true;

        // The flag list is sized to the current getWhiteNoises() count, with every flag false, so
        // a toggle at any valid index has a slot.
        multipleSelections = new ArrayList<>();

        for (int i=0; i<MusicManager.getInstance().getWhiteNoises().size(); ++i) {
            multipleSelections.add(false);
        }

        // The lock is held for the whole of edit mode and is released only by disableEditMode.
        MusicManager.getInstance().lock();

        editBtn.setText(R.string.done);

        reloadUi();
    }

    private void disableEditMode() {
        editMode = false;

        multipleSelections = new ArrayList<>();

        MusicManager.getInstance().unlock();

        editBtn.setText(R.string.edit);

        reloadUi();
    }

    /**
     * getCount and getItem come from getWhiteNoises(), but each row resolves its content by
     * mapping the row position through the playlist to a white-noise index.
     */
    public static class WhiteNoisePickAdapter extends BaseAdapter {
        private WhiteNoisePickActivity activity;

        public WhiteNoisePickAdapter(final WhiteNoisePickActivity activity) {
            this.activity = activity;
        }

        public int getCount() {
            return MusicManager.getInstance().getWhiteNoises().size();
        }

        public Object getItem(final int i) {
            return MusicManager.getInstance().getWhiteNoises().get(i);
        }

        public long getItemId(final int i) {
            return i;
        }

        public View getView(final int id, View convertView, ViewGroup viewGroup) {
            final String whiteNoiseId = MusicManager.getInstance().getPlaylistWhiteNoises().get(id).getId();
            final int index = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);

            ViewHolder holder;
            // Listeners are attached once, when a row view is first inflated. They read the index
            // from the view's tag, so a recycled row acts on whatever index the latest getView
            // stored.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_white_noise_pick, null);

                holder = new ViewHolder();

                holder.chkDelete = (CheckBox) convertView.findViewById(R.id.chkDelete);
                holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
                holder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pbDownload);

                holder.chkDelete.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Reads the tag set further down in getView, which is the white-noise
                        // index and not the row position.
                        final int index = ((Integer) compoundButton.getTag()).intValue();

                        activity.multipleSelections.set(index, b);

                        activity.reloadUi();
                    }
                });

                holder.pbDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the progress spinner cancels that download, but only outside
                        // edit mode.
                        if (!activity.editMode) {
                            int id = ((Integer) v.getTag()).intValue();
                            MusicManager.getInstance().cancelDownloadingWithIndex(id);
                            activity.reloadUi();
                        }
                    }
                });

                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!activity.editMode) {
                            int i = ((Integer) v.getTag()).intValue();
                            // Both callbacks repaint the adapter's activity and then
                            // latestActivity. If latestActivity is null, the resulting exception
                            // is caught and printed.
                            MusicManager.getInstance().downloadWithIndex(i, new MusicManager.WhiteNoiseDownloadListener() {
                                @Override
                                public void onStart() {
                                    activity.reloadUi();
                                    try {
                                        latestActivity.reloadUi();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFinish(boolean succeed) {
                                    activity.reloadUi();
                                    try {
                                        latestActivity.reloadUi();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MusicManager.getInstance().assignThumbToImageView(holder.ivThumb, index);

            int darkColor = Color.parseColor("#333333");
            int lightGrayColor = Color.parseColor("#DDDDDD");

            // The tag is set before setChecked below, because setChecked can fire the change
            // listener, which writes the flag at the tagged index.
            holder.chkDelete.setTag(Integer.valueOf(index));

            if (activity.editMode) {
                holder.chkDelete.setVisibility(View.VISIBLE);

                if (MusicManager.getInstance().isDownloadedWithIndex(index)) {
                    holder.chkDelete.setEnabled(true);
                    holder.tvName.setTextColor(darkColor);

                    // Restores the checkbox from the stored flag, so scrolling a row away and back
                    // keeps its selection.
                    holder.chkDelete.setChecked(activity.multipleSelections.get(index));
                } else {
                    // Items that are not downloaded cannot be selected; they show an unchecked,
                    // disabled checkbox and a gray name.
                    holder.chkDelete.setChecked(false);
                    holder.chkDelete.setEnabled(false);
                    holder.tvName.setTextColor(lightGrayColor);
                }

                // Edit mode swaps in the gray download icon and a different spinner tint, and the
                // click handlers ignore taps on both.
                holder.btnDownload.setBackgroundResource(R.drawable.download_gray);
                holder.pbDownload.getIndeterminateDrawable().setColorFilter(-2236963, android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                holder.chkDelete.setVisibility(View.GONE);

                holder.btnDownload.setBackgroundResource(R.drawable.download);
                holder.pbDownload.getIndeterminateDrawable().setColorFilter(-4929941, android.graphics.PorterDuff.Mode.SRC_IN);
                holder.tvName.setTextColor(darkColor);
            }

            holder.btnDownload.setTag(Integer.valueOf(index));
            holder.pbDownload.setTag(Integer.valueOf(index));

            // A downloaded item shows neither control, a downloading item shows the spinner, and
            // any other item shows the download button. INVISIBLE keeps the button's space in the
            // row, while GONE does not.
            if (MusicManager.getInstance().isDownloadedWithIndex(index)) {
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.pbDownload.setVisibility(View.GONE);
            } else if (MusicManager.getInstance().isDownloadingWithIndex(index)) {
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.pbDownload.setVisibility(View.VISIBLE);
            } else {
                holder.btnDownload.setVisibility(View.VISIBLE);
                holder.pbDownload.setVisibility(View.GONE);
            }

            // The name is taken from getWhiteNoises() at the resolved index, matching the
            // thumbnail and the download state above.
            holder.tvName.setText(MusicManager.getInstance().getWhiteNoises().get(index).getName());

            return convertView;
        }

        public static class ViewHolder {
            public CheckBox chkDelete;
            public ImageView ivThumb;
            public TextView tvName;
            public Button btnDownload;
            public ProgressBar pbDownload;
        }

    }
}
