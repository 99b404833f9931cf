package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.raldeto.lbn.register.MainActivity;
import com.raldeto.lbn.register.UserTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstLaunchShowsTilesAndUserTileStoresCustomer() {
        UserTypeActivity activity = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals("Client", ((TextView) grid.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Customer", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("userType", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
