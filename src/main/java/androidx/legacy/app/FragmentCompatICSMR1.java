/*
 * Passes a user-visible hint directly to the given platform Fragment.
 */
package androidx.legacy.app;

import android.app.Fragment;

class FragmentCompatICSMR1 {

    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        fragment.setUserVisibleHint(isVisibleToUser);
    }
}
