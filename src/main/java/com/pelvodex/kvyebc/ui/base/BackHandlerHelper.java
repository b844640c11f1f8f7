package com.pelvodex.kvyebc.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers the back key to the visible fragments that implement FragmentBackHandler, then to the
 * back stack. Shared by both UI layers.
 */
public class BackHandlerHelper {

    /**
     * True if one of the activity's fragments consumed back, or its back stack was popped.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Looks only at the fragment's child fragments, because BaseFragment.onBackPressed calls this
     * on itself.
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the last added fragment back to the first, so the topmost visible handler is
        // asked first; the first one returning true ends the search.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        // The back stack is popped only when no visible child consumed back; false leaves the
        // default back behaviour to the caller.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
