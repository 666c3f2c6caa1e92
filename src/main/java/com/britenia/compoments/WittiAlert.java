package com.britenia.compoments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An option sheet at the bottom of the screen: an optional title and message (null hides them)
 * above one row per option. Choosing a row closes the sheet and gives the callback the row's
 * index in the options. cancelable lets back or a tap outside close it without a choice.
 */
public class WittiAlert {

	public interface Callback {
		void onOption(int selectedIndex);
	}

	private final Dialog dialog;

	public WittiAlert(Activity activity, String title, String message, String[] options, boolean cancelable, final Callback callback) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);

		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		if (title != null) {
			TextView titleView = row(activity, title, padding);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			content.addView(titleView);
		}
		if (message != null) {
			content.addView(row(activity, message, padding));
		}
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				final int index = i;
				TextView optionView = row(activity, options[i], padding);
				optionView.setTextColor(Color.rgb(33, 150, 243));
				optionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (callback != null) {
							callback.onOption(index);
						}
					}
				});
				View divider = new View(activity);
				divider.setBackgroundColor(Color.LTGRAY);
				content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
				content.addView(optionView);
			}
		}
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static TextView row(Activity activity, String text, int padding) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	public void show() {
		dialog.show();
	}
}
