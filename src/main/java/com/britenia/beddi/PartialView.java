/*
 * A reusable piece of UI inflated from a layout and driven by its host activity's lifecycle; it
 * can hold child PartialViews and forwards lifecycle calls to them. onCreate binds views and
 * registers the activity listener, onResume adds the global listener, and onDestroy removes both
 * and destroys the children. Subclasses supply the two listeners by overriding the create methods,
 * which run inside the constructor.
 */
package com.britenia.beddi;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class PartialView<A extends MyActivity> {
    protected A activity;
    protected View mainView;
    protected boolean isAvailable; //onCreate -> onDestroy
    private boolean isResumed; //onResume -> onPause

    protected BeddiListener beddiListener;
    private MyActivity.MyActivityListener activityListener;
    /**
     * Children added through attachPartialView. onPause and onDestroy reach all of them, while
     * onResume reaches only those that are not GONE.
     */
    private List<PartialView> partialViews = new ArrayList<PartialView>();

    public PartialView(A activity, int layoutId) {
        this.activity = activity;
        // Inflated with a null parent, so the view has no layout params until a container adds it.
        this.mainView = activity.getLayoutInflater().inflate(layoutId, null);

        // Called from the constructor, so an overriding method runs before the subclass's own
        // field initialisers.
        beddiListener = createBeddiListener();
        activityListener = createActivityListener();
    }

    protected A activity() {
        return activity;
    }
    protected String TAG() {
        return getClass().getSimpleName();
    }
    protected Handler handler() {
        return activity.handler();
    }

    public View getView() {
        return mainView;
    }

    /**
     * Must run before the bound view fields are used; onDestroy unbinds them.
     */
    public void onCreate() {
        ButterKnife.bind(this, mainView);
        activity.addActivityListener(activityListener);
        isAvailable = true;
    }

    public void onDestroy() {
        // Removes the listener that onResume registers with GlobalManager.
        GlobalManager.getInstance().removeBeddiListener(beddiListener);
        activity.removeActivityListener(activityListener);
        isAvailable = false;

        for(PartialView p : partialViews) {
            p.onDestroy();
        }
        partialViews.clear();

        ButterKnife.unbind(this);
    }

    public void onResume() {
        isResumed = true;
        GlobalManager.getInstance().addBeddiListener(beddiListener);

        for(PartialView p : partialViews) {
            // Hidden (GONE) children stay paused; attachPartialView resumes them when they are
            // shown again.
            if (p.getView().getVisibility() != View.GONE) {
                p.onResume();
            }
        }
    }

    public void onPause() {
        isResumed = false;

        for(PartialView p : partialViews) {
            p.onPause();
        }
    }

    /**
     * A child attached after resume is brought up to the resumed state at once. A child already
     * attached is only shown again.
     */
    protected PartialView attachPartialView(ViewGroup parentView, PartialView pv) {
        if (partialViews.contains(pv)) {
            pv.getView().setVisibility(View.VISIBLE);
            if (isResumed) {
                pv.onResume();
            }
            return pv;
        }
        parentView.addView(pv.getView());
        partialViews.add(pv);
        pv.onCreate();
        if (isResumed) {
            pv.onResume();
        }
        return pv;
    }

    /**
     * Pauses and hides a child; it stays attached, and attachPartialView shows it again.
     */
    protected void hidePartialView(PartialView pv) {
        pv.onPause();
        pv.getView().setVisibility(View.GONE);
    }

    /**
     * Layout params for adding this view to a container; null uses the container's defaults.
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    protected void startActivity(Intent intent) {
        activity.startActivity(intent);

    }

    protected LayoutInflater getLayoutInflater() {
        return activity.getLayoutInflater();
    }

    protected BeddiListener createBeddiListener() {
        return null;
    }
    protected MyActivity.MyActivityListener createActivityListener() {
        return null;
    }


    protected String getString(int resId, Object... args) {
        return activity.getString(resId, args);
    }
    protected String getString(int resId) {
        return activity.getString(resId);
    }
    protected String getQuantityString(int resId, int quantity, Object... args) {
        return activity.getResources().getQuantityString(resId, quantity, args);
    }
    protected String getQuantityString(int resId, int quantity) {
        return activity.getResources().getQuantityString(resId, quantity);
    }
}
