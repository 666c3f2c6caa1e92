/*
 * Builds an explicit intent tagged with a new UUID in the "__id" extra and holds the data for it;
 * MyActivity.startActivity stores that data under the id for the target's getData.
 */
package com.britenia.beddi;

import android.content.Context;
import android.content.Intent;

import com.britenia.utils.Utils;

public class MyIntentWrapper<T> {

	private Intent intent;
	private String id;
	private T data;

	public MyIntentWrapper(Context context, Class<?> cls) {
		id = Utils.createUUID();
		intent = new Intent(context, cls);
		intent.putExtra("__id", id);
	}

	public String getId() {
		return id;
	}

	public Intent intent() {
		return intent;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

}
