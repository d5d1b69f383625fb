/*
 * Forwards a menu-visibility flag directly to a platform Fragment.
 */
package androidx.legacy.app;

import android.app.Fragment;

class FragmentCompatICS {

    public static void setMenuVisibility(Fragment f, boolean menuVisible) {
        f.setMenuVisibility(menuVisible);
    }
}
