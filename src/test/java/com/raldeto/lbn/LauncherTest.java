/*
 * Checks the launch screen: on first launch it shows two user-type tiles and stores the type
 * picked, and the main screen's three rows then open register-now, register-later and login; on a
 * later launch with a stored user it forwards by user type and stored view.
 */
package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.lbn.event.MapViewActivity;
import com.raldeto.lbn.login.LoginActivity;
import com.raldeto.lbn.offer.ClientOfferActivity;
import com.raldeto.lbn.register.CreateACLaterActivity;
import com.raldeto.lbn.register.CreateACNowActivity;
import com.raldeto.lbn.register.MainActivity;
import com.raldeto.lbn.register.UserTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

    @Test
    public void firstLaunchShowsTilesAndUserTileStoresCustomer() {
        UserTypeActivity activity = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        // Tile 0 is Customer and tile 1 is Client.
        assertEquals("Client", ((TextView) grid.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking tile 0 stores "Customer" under "userType" in the "MyPref" preferences.
        assertEquals("Customer", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("userType", null));
        MainActivity main = follow(activity, MainActivity.class);
        ListView rows = (ListView) main.findViewById(R.id.mainList);
        // Row i of the main list must start targets[i], in this order.
        Class<?>[] targets = {CreateACNowActivity.class, CreateACLaterActivity.class, LoginActivity.class};
        for (int i = 0; i < targets.length; i++) {
            click(rows, i);
            assertEquals(targets[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void laterLaunchWithAUserForwardsByTypeAndView() {
        // A first launch runs before the stored user is written.
        Robolectric.buildActivity(UserTypeActivity.class).setup();
        // With user "7" as a Customer and "view" set to "2", the next launch goes straight to
        // MapViewActivity.
        prefs().edit().putString("userId", "7").putString("userType", "Customer").putString("view", "2").commit();
        UserTypeActivity customer = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        assertEquals(MapViewActivity.class.getName(), nextStarted(customer).getComponent().getClassName());
        // A Client is sent to ClientOfferActivity even though "view" is still "2", and the launch
        // screen finishes.
        prefs().edit().putString("userType", "Client").commit();
        UserTypeActivity client = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        assertEquals(ClientOfferActivity.class.getName(), nextStarted(client).getComponent().getClassName());
        assertTrue(client.isFinishing());
    }
}
