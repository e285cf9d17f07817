/*
 * Decides once per instance whether an activity should show home-as-up navigation, then caches the
 * answer.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Activity;

public final class HomeAsUpHelper {

    private boolean useHomeAsUp;
    private boolean initialized;

    public final boolean shouldUseHomeAsUp(Activity activity, String parentClassName) {
        // Later calls return the first result, even with a different activity or name.
        if (!initialized) {
            // Any name but "none" gives true at once; only "none" triggers the parent-activity
            // lookup.
            useHomeAsUp = !"none".equals(parentClassName)
                    || UiHelper.findParentActivity(activity) != null;
            initialized = true;
        }
        return useHomeAsUp;
    }
}
