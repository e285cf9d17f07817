/*
 * Static helpers. handleOptionsItem routes Up and About, setupActionBar only switches the Up
 * arrow, and the theme helpers accept a theme id that they don't use.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and options-menu glue shared by the screens.
 */
final class UiHelper {
    private UiHelper() {
    }

    /**
     * The theme the manifest gives the application.
     */
    static int getThemeId(Activity activity) {
        return activity.getApplicationInfo().theme;
    }

    /**
     * flag is ignored; only homeAsUp takes effect.
     */
    static void setupActionBar(ActionBar bar, boolean flag, boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * The manifest theme already styles the bar, so there is nothing more to apply.
     */
    static void applyTheme(Activity activity, ActionBar bar, int themeId) {
    }

    static void applyActionBarTheme(ActionBar bar, int themeId) {
    }

    static String getAppName(Context context, int themeId) {
        // themeId is ignored, so every theme gets the same name.
        return context.getString(R.string.app_name);
    }

    /**
     * Up goes to the parent the manifest declares, else closes the screen. About opens dialog 0.
     * Anything else is left to the caller.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent parent = findParentActivity(activity);
                if (parent != null) {
                    // Finishes this screen and returns to the declared parent.
                    activity.navigateUpTo(parent);
                } else {
                    activity.finish();
                }
                return true;
            case R.id.about:
                // The activity's onCreateDialog must build the About dialog for id 0.
                activity.showDialog(0);
                return true;
            default:
                // Returning false lets the calling activity handle the item itself or pass it on.
                return false;
        }
    }

    static Intent findParentActivity(Activity activity) {
        // Null when the manifest declares no parent.
        return activity.getParentActivityIntent();
    }
}
