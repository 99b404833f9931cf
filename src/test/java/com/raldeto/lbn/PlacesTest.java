package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldeto.lbn.event.SearchListActivity;
import com.raldeto.lbn.event.SearchListMapActivity;
import com.raldeto.lbn.event.SearchPlacesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlacesTest extends AppTest {

    @Test
    public void restaurantsWithinTheRadiusAreListedNearestFirstAndMapped() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        SearchPlacesActivity search = Robolectric.buildActivity(SearchPlacesActivity.class).setup().get();
        menu(search, R.id.listViewButton);
        click((ListView) search.findViewById(R.id.searchPlaceList), 0);
        SearchListActivity found = follow(search, SearchListActivity.class);
        ListView list = (ListView) found.findViewById(R.id.searchList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Corner Cafe", list.getAdapter().getItem(0));
        assertEquals("River Restaurant", list.getAdapter().getItem(1));

        menu(found, R.id.searchListMapButton);
        SearchListMapActivity map = follow(found, SearchListMapActivity.class);
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.searchListMap)).getMap().getMarkers())
            titles.add(marker.getTitle());
        assertEquals(List.of("Corner Cafe", "River Restaurant"), titles);
    }
}
