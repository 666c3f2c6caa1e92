/*
 * Keeps a list of partial views that have been placed into containers and passes the host's
 * lifecycle on to them. onResume and onPause record the resumed flag and forward it only to views
 * that are currently VISIBLE. attachPartialView either shows a view it already tracks again or
 * adds a new one to its container and creates it. hidePartialView pauses a view and sets it GONE.
 * removePartialView destroys a view and detaches it, and destroy destroys every tracked view and
 * empties the list.
 */
package com.britenia.beddi;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PartialViewManager {
    private List<PartialView> partialViews = new ArrayList<>();
    private boolean isResumed;

    public void onResume() {
        setResumed(true);
    }

    public void onPause() {
        setResumed(false);
    }

    /**
     * Views that are not VISIBLE are skipped, so a view hidden by hidePartialView stays paused
     * until attachPartialView shows it again.
     */
    private void setResumed(boolean isResumed) {
        this.isResumed = isResumed;
        for(PartialView view : partialViews) {
            if(view.getView().getVisibility() == View.VISIBLE) {
                if(this.isResumed) {
                    view.onResume();
                }else {
                    view.onPause();
                }
            }
        }
    }

    public void destroy() {
        for(PartialView view : partialViews) {
            view.onDestroy();
        }
        partialViews.clear();
    }

    /**
     * A view that is already tracked is only made visible and resumed; it is not added to the
     * container or created a second time. A new view is added, recorded, created and then resumed
     * if the host is already resumed, so its onCreate always comes before its onResume.
     */
    public PartialView attachPartialView(ViewGroup container, PartialView partialView) {
        if(partialViews.contains(partialView)) {
            partialView.getView().setVisibility(View.VISIBLE);
            if(isResumed) {
                partialView.onResume();
            }
        }else {
            if(partialView.getLayoutParams() != null) {
                container.addView(partialView.getView(), partialView.getLayoutParams());
            }else {
                container.addView(partialView.getView());
            }
            partialViews.add(partialView);
            partialView.onCreate();
            if(isResumed) {
                partialView.onResume();
            }
        }
        return partialView;
    }

    public void hidePartialView(PartialView partialView) {
        partialView.onPause();
        partialView.getView().setVisibility(View.GONE);
    }

    public void removePartialView(PartialView partialView) {
        partialView.onPause();
        partialView.onDestroy();
        partialViews.remove(partialView);
        // Only a ViewGroup parent is detached from; a view without a parent is just dropped from
        // the list.
        if(partialView.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) partialView.getView().getParent()).removeView(partialView.getView());
        }
    }
}
