package com.britenia.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one layout at a fixed size in dp. The subclass looks up its views in
 * onCreateView, which runs inside this constructor, so they are ready right after super(..).
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layoutResId, int widthDp, int heightDp) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(layoutResId, null);
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setLayout(Utils.calcSizeWithDpiScale(context, widthDp), Utils.calcSizeWithDpiScale(context, heightDp));
		}
		onCreateView(root);
	}

	protected abstract void onCreateView(View root);
}
