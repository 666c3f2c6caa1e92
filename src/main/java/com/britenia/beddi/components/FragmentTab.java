/*
 * Switches one container between named fragments so that only one is attached at a time. Fragments
 * are registered by name in a map and shown through showTab, which removes every other registered
 * fragment in a single transaction and attaches the target. When refreshOnSelected is on, it also
 * calls onPause and onResume by hand. reset and release tear the container down, and every
 * transaction is committed with commitAllowingStateLoss so it can still run after state has been
 * saved.
 */
package com.britenia.beddi.components;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public class FragmentTab {
    private FragmentManager fragmentManager;
    private String curFragmentName;

    private Map<String, Fragment> fragments;
    private int containerId;
    /**
     * Stays false until the first fragment is attached. That first attach uses replace, so
     * whatever already sits in the container is swapped out; later attaches use add.
     */
    private boolean hasAddedFragment;

    /**
     * When true, switching tabs calls onPause on the old fragment and onResume on the new one
     * directly, and reselecting the current tab calls onResume again.
     */
    private boolean refreshOnSelected = true;

    public FragmentTab(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;

        this.fragments = new HashMap<>();
        // The map is still empty here, so reset only clears the current name and the first-attach
        // flag.
        reset();
    }

    public void reset() {
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (Fragment fragment : fragments.values()) {
                fragment.onPause();
            }

            // Only the fragment now in the container is removed. The map is cleared afterwards, so
            // the next showTab attaches with replace again.
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            if (fragment != null) {
                ft.remove(fragment);
            }

            ft.commitAllowingStateLoss();
        }
        curFragmentName = null;
        hasAddedFragment = false;
        fragments.clear();
    }

    public void release() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        for (Fragment fragment : fragments.values()) {
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    public boolean hasFragment(String name) {
        return fragments.containsKey(name);
    }

    public void addAndShowTab(String name, Fragment fragment) {
        fragments.put(name, fragment);
        showTab(name);
    }

    public void showTab(String name) {
        if (fragments.containsKey(name)) {
            // Reselecting the current tab commits no transaction and at most repeats onResume.
            if (name.equals(curFragmentName)) {
                if (refreshOnSelected && getCurFragment() != null) {
                    getCurFragment().onResume();
                }
                return;
            }

            Fragment targetFragment = fragments.get(name);

            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (Fragment fragment : fragments.values()) {
                if (fragment != targetFragment) {
                    ft.hide(fragment);
                    // Fragments other than the target are detached, not just hidden. Showing one
                    // of them later finds it not added and attaches it anew.
                    ft.remove(fragment);
                }
            }

            if (refreshOnSelected && curFragmentName != null) {
                getCurFragment().onPause();
            }

            curFragmentName = name;

            if (targetFragment.isAdded()) {
                if (refreshOnSelected) {
                    targetFragment.onResume();
                }
            } else {
                if (!hasAddedFragment) {
                    ft.replace(containerId, targetFragment);
                    hasAddedFragment = true;
                } else {
                    ft.add(containerId, targetFragment);
                }
            }
            ft.show(targetFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        for (String name : fragments.keySet()) {
            if (fragments.get(name) == fragment) {
                showTab(name);
                break;
            }
        }
    }

    public String getCurFragmentName() {
        return curFragmentName;
    }

    public Fragment getCurFragment() {
        // Returns null when no tab has been shown yet, because HashMap accepts the null key.
        return fragments.get(curFragmentName);
    }

    public void setRefreshOnSelected(boolean b) {
        refreshOnSelected = b;
    }
}
