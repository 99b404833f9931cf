/*
 * Keeps the chosen app theme in static state and applies it to activities as they are created.
 */
package com.raldeto.lbn.common;

import android.app.Activity;
import android.content.Intent;

import com.raldeto.lbn.R;
import com.raldeto.lbn.settings.SettingsActivity;

public class Utils {
    /**
     * Copied from sTheme each time themedata runs.
     */
    static int currentTheme = 0;
    private static int sTheme;
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_BLUE = 1;

    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void setTheme(int apptheme) {
        sTheme = apptheme;
    }

    public static int themedata() {
        currentTheme = sTheme;
        return currentTheme;
    }

    /**
     * Any value other than THEME_BLUE, such as 0 or 5, falls back to AppTheme; Android honours it
     * only if called before the activity's views are created.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        switch (sTheme) {
            case THEME_BLUE:
                activity.setTheme(R.style.test);
                return;
            default:
                activity.setTheme(R.style.AppTheme);
                return;
        }
    }
}
