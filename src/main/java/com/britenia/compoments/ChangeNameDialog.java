package com.britenia.compoments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Asks for a new device name, starting from the current one. The callback gets the trimmed name
 * when the user confirms a name that is not empty and differs from the current one.
 */
public class ChangeNameDialog {

	public interface Callback {
		void onChangeName(String newName);
	}

	private final Activity activity;
	private final String currentName;
	private final Callback callback;

	public ChangeNameDialog(Activity activity, String currentName, Callback callback) {
		this.activity = activity;
		this.currentName = currentName;
		this.callback = callback;
	}

	public void show() {
		final EditText nameEdit = new EditText(activity);
		nameEdit.setSingleLine(true);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		if (currentName != null) {
			nameEdit.setText(currentName);
			nameEdit.setSelection(currentName.length());
		}
		int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
		FrameLayout container = new FrameLayout(activity);
		container.setPadding(padding, padding / 2, padding, 0);
		container.addView(nameEdit);

		new AlertDialog.Builder(activity)
				.setView(container)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						if (name.length() > 0 && !name.equals(currentName) && callback != null) {
							callback.onChangeName(name);
						}
					}
				})
				.show();
	}
}
