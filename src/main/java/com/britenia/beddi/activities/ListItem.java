/*
 * A list row that inflates list_wemoitem_layout into itself and shows a WeMo device's friendly
 * name. setDevice stores the device and updates the label. getDevice returns null until setDevice
 * has been called.
 */
package com.britenia.beddi.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belkin.wemo.localsdk.WeMoDevice;
import com.britenia.beddi.R;

public class ListItem extends FrameLayout  {

    private TextView mName;

    private WeMoDevice mDevice = null;


    public ListItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children of the frame, so the
        // findViewById below can locate the name label.
        LayoutInflater.from(context).inflate(R.layout.list_wemoitem_layout, this);
        mName = (TextView)findViewById(R.id.name);

    }

    /**
     * The device is dereferenced at once, so passing null throws instead of clearing the row.
     */
    public void setDevice(WeMoDevice device){
        mDevice = device;
        mName.setText(mDevice.getFriendlyName());
    }

    public WeMoDevice getDevice(){
        return mDevice;
    }

}
