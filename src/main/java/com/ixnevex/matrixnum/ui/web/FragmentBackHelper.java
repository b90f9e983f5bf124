package com.ixnevex.matrixnum.ui.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the visible fragments (and their children) that handle back.
 */
public class FragmentBackHelper {

    /**
     * A fragment that may consume a back press, e.g. by going back in its web history.
     */
    public interface BackHandler {
        /**
         * @return true if the press was consumed
         */
        boolean onBackPressed();
    }

    /**
     * @return true if a fragment consumed the press; the activity then does not go back itself
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
