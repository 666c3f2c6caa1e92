/*
 * Base class for setup-wizard pages. It moves between steps either by asking SetupWizardActivity
 * for the next or previous top-level page, or by walking a nested sub-flow. A page that owns
 * sub-flow pages enters them before it leaves; a sub-flow page reports to its parent, which shows
 * the next sibling or, after the last one, passes control one level up.
 */
package com.britenia.beddi.fragments.setup;

import com.britenia.beddi.MyFragment;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.utils.Utils;

import java.util.List;

public abstract class SetupFragment extends MyFragment<SetupWizardActivity> {
    protected int stepIndex;
    protected SetupFragment parentFragment;
    protected List<SetupFragment> subFragments;

    public SetupFragment(int resId) {
        super(resId);
    }

    public void setStepIndex(int index) {
        stepIndex = index;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Stores the list as this page's sub-flow and gives each entry this page as its parent and its
     * list position as stepIndex. stepIndex must stay equal to that position, because the sibling
     * lookups use it as the index.
     */
    public void addSubFlowFragments(List<SetupFragment> fragments) {
        this.subFragments = fragments;
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).parentFragment = this;
            fragments.get(i).setStepIndex(i);
        }
    }

    /**
     * Example with parent P holding [A, B]: next on P shows A, next on A shows B, and next on B
     * moves past P to P's own parent or to the activity's next page. A page with no sub-flow hands
     * itself straight to its parent or the activity.
     */
    public void nextStep() {
        if (!nextSubStep(activity(), null)) {
            if (parentFragment != null) {
                parentFragment.nextSubStep(activity(), this);
            } else {
                activity().showNextFragment(this);
            }
        }
    }

    public void preStep() {
        if (parentFragment != null) {
            parentFragment.preSubStep(activity(), this);
        } else {
            activity().showPreFragment(this);
        }
    }


    /**
     * Returns false only when this page has no sub-flow; nextStep uses that to tell a leaf page
     * from a container.
     */
    protected boolean nextSubStep(SetupWizardActivity activity, SetupFragment subFragment) {
        boolean handled = false;
        if (!Utils.isEmpty(subFragments)) {
            if (subFragment == null) {
                activity.showFragment(subFragments.get(0));
                handled = true;
            } else {
                if (subFragment.stepIndex < subFragments.size() - 1) {
                    activity.showFragment(subFragments.get(subFragment.stepIndex + 1));
                    handled = true;
                } else {
                    if (this.parentFragment != null) {
                        this.parentFragment.nextSubStep(activity, this);
                    } else {
                        activity.showNextFragment(this);
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Back from the first sub-page returns to this page itself; from any other sub-page it shows
     * the one before. In the [A, B] example, back on B shows A and back on A shows P.
     */
    protected void preSubStep(SetupWizardActivity activity, SetupFragment subFragment) {
        if (subFragment.stepIndex == 0) {
            activity.showFragment(this);
        } else {
            activity.showFragment(subFragments.get(subFragment.stepIndex - 1));
        }
    }
}
