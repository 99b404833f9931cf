package com.raldeto.lbn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;

import com.raldeto.lbn.settings.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host (README: start command): the stand-in services come up, Robolectric creates
 * the MAIN/LAUNCHER activity that the manifest names and the first screen is printed.
 */
public class AppHost extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Screen:  " + type.getSimpleName());
        System.out.println("Toolbar: " + ((ActionBarActivity) screen).getSupportActionBar().getTitle());
        GridView tiles = (GridView) screen.findViewById(R.id.gridView1);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++)
            System.out.println("Tile:    " + ((Item) tiles.getAdapter().getItem(i)).getTitle());
    }
}
