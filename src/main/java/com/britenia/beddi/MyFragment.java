/*
 * Base fragment that inflates the layout id from its constructor, binds views, creates an optional
 * listener and calls initView, then applies Utils.changeFonts. The listener is registered with
 * GlobalManager only while the fragment is resumed. Attached PartialViews follow the fragment's
 * resume, pause and view teardown. The fragment's handler is cleared when the view or the fragment
 * is destroyed.
 */
package com.britenia.beddi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class MyFragment<A extends Activity> extends Fragment {

	private int resId;
	
	protected View fragmentView;
	
	private List<PartialView> partialViews = new ArrayList<PartialView>();

    protected boolean isAvailable;

    protected BeddiListener beddiListener;

    protected Handler handler = new Handler();

	protected String TAG() {
		return getClass().getSimpleName();
	}
	
	public MyFragment(int resId) {
		this.resId = resId;
	}
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

	    // attachToRoot is false because the fragment system adds the returned view to the
	    // container itself.
	    fragmentView = inflater.inflate(resId, container, false);
        ButterKnife.bind(this, fragmentView);
        // Created before initView, so the view code can use the listener.
        beddiListener = createBeddiListener();

		initView();
		
		Utils.changeFonts((ViewGroup) fragmentView, getActivity());
		
        return fragmentView;
	}

    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // isAvailable becomes true only once the view exists, and onDestroyView sets it back to
        // false.
        isAvailable = true;
    }
	
	protected abstract void initView();


    public void onResume(){
        super.onResume();
        // The listener is added here and removed in onPause; onDestroyView and onDestroy remove it
        // again in case a pause was skipped.
        GlobalManager.getInstance().addBeddiListener(beddiListener);

        for (PartialView view : partialViews) {
            view.onResume();
        }
    }

    public void onPause(){
        super.onPause();
        GlobalManager.getInstance().removeBeddiListener(beddiListener);

        for (PartialView view : partialViews) {
            view.onPause();
        }
    }
    public void onDestroyView(){
        GlobalManager.getInstance().removeBeddiListener(beddiListener);
        isAvailable = false;
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();

        for (PartialView view : partialViews) {
            view.onDestroy();
        }

        // Clearing the list stops views from the old layout receiving calls after a new view is
        // created.
        partialViews.clear();
        
    }
	

	public void onDestroy(){
        GlobalManager.getInstance().removeBeddiListener(beddiListener);
        isAvailable = false;
        handler.removeCallbacksAndMessages(null);

        ButterKnife.unbind(this);
		super.onDestroy();
	}
	
	@SuppressWarnings("unchecked")
	public A activity(){
		// Unchecked cast to A; getActivity returns null while the fragment is detached.
		return (A) super.getActivity();
	}
	
	
	/**
	 * Views attached while the fragment is resumed get no onResume here; their first onResume
	 * comes at the next resume.
	 */
	protected void attachPartialView(ViewGroup parentView, PartialView view){
		parentView.addView(view.getView());
		partialViews.add(view);
		
		view.onCreate();
	}

	protected LayoutInflater getLayoutInflaterInternal(){
		return activity().getLayoutInflater();
	}

	protected BeddiListener createBeddiListener() {
		return null;
	};
	
}
