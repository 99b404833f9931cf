package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldeto.lbn.common.Utils;
import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.event.SearchPlacesActivity;
import com.raldeto.lbn.login.LoginActivity;
import com.raldeto.lbn.register.CreateACNowActivity;
import com.raldeto.lbn.register.UserTypeActivity;
import com.raldeto.lbn.settings.AccountManagementActivity;
import com.raldeto.lbn.settings.PreferenceActivity;
import com.raldeto.lbn.settings.ResetPasswordActivity;
import com.raldeto.lbn.settings.SettingsActivity;
import com.raldeto.lbn.settings.ThemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    static String startedBy(Runnable action, android.app.Activity activity) {
        action.run();
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void settingsTilesListToggleAndHome() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        GridView grid = (GridView) settings.findViewById(R.id.gridView1);
        assertEquals(AccountManagementActivity.class.getName(), startedBy(() -> click(grid, 0), settings));
        assertEquals(ThemeActivity.class.getName(), startedBy(() -> click(grid, 4), settings));
        menu(settings, R.id.listViewButton);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsList).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        ListView list = (ListView) settings.findViewById(R.id.settingsList);
        ImageView offerIcon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.settings_listview_image);
        assertEquals(R.drawable.icon_offer_mgmt, shadowOf(((BitmapDrawable) offerIcon.getDrawable()).getBitmap()).getCreatedFromResId());
        prefs().edit().putString("view", "0").commit();
        assertEquals(EventActivity.class.getName(), startedBy(() -> menu(settings, R.id.homeImageButton), settings));
    }

    @Test
    public void accountManagementTilesOpenTheirScreens() {
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        GridView grid = (GridView) account.findViewById(R.id.gridView1);
        assertEquals(CreateACNowActivity.class.getName(), startedBy(() -> click(grid, 0), account));
        assertEquals(ResetPasswordActivity.class.getName(), startedBy(() -> click(grid, 1), account));
        assertEquals(LoginActivity.class.getName(), startedBy(() -> click(grid, 2), account));
    }

    @Test
    public void preferencesLoadSaveAndTheRadiusReachesPlaceSearch() {
        prefs().edit().putString("userId", "pref-user").putString("defaultLocation", "Home,1 Main St").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click((GridView) settings.findViewById(R.id.gridView1), 2);
        PreferenceActivity preference = follow(settings, PreferenceActivity.class);
        assertEquals("500", ((EditText) preference.findViewById(R.id.defaultRadius)).getText().toString());
        ((Spinner) preference.findViewById(R.id.defaultView)).setSelection(2);
        ((EditText) preference.findViewById(R.id.defaultRadius)).setText("800");
        menu(preference, R.id.savePreferenceBtn);
        follow(preference, SettingsActivity.class);
        assertEquals("2", prefs().getString("view", null));
        assertEquals("Home,1 Main St", prefs().getString("defaultLocation", null));

        SearchPlacesActivity places = Robolectric.buildActivity(SearchPlacesActivity.class).setup().get();
        click((GridView) places.findViewById(R.id.grid_view), 1);
        Intent search = nextStarted(places);
        assertEquals("800", search.getStringExtra("radius"));
        assertEquals("hospital", search.getStringExtra("type"));
        PreferenceActivity noPlace = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent().putExtra("view", "1").putExtra("radius", "500")).setup().get();
        menu(noPlace, R.id.savePreferenceBtn);
        follow(noPlace, SettingsActivity.class);
        assertEquals("1", prefs().getString("view", null));
    }

    @Test
    public void blueThemeIsKeptForLaterScreensAndLaunches() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        try {
            theme.findViewById(R.id.greenTheme).performClick();
            follow(theme, SettingsActivity.class);
            assertEquals(1, prefs().getInt("theme", 0));
            Utils.setTheme(0);
            prefs().edit().putString("userId", "7").putString("userType", "Customer").putString("view", "1").commit();
            Robolectric.buildActivity(UserTypeActivity.class).setup();
            Robolectric.buildActivity(SettingsActivity.class).setup();
            assertEquals(1, prefs().getInt("theme", 0));
        } finally {
            Utils.setTheme(0);
        }
    }
}
