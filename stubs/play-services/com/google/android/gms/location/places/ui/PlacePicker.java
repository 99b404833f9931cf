/* Stand-in for Google Play Services (not served at a version that still has these classes): only the members the app calls. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The picker's intent asks for a place (within the bounds, when set); the picking screen itself
 * is Play Services' and is not here. Its result intent carries the place as the extras name,
 * address, latitude and longitude.
 */
public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_PICK_PLACE);

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra("southwest", new double[] { bounds.southwest.latitude, bounds.southwest.longitude });
            intent.putExtra("northeast", new double[] { bounds.northeast.latitude, bounds.northeast.longitude });
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }

    public static Place getPlace(final Intent intent, Context context) {
        return new Place() {
            public CharSequence getName() {
                return intent.getStringExtra("name");
            }

            public CharSequence getAddress() {
                return intent.getStringExtra("address");
            }

            public LatLng getLatLng() {
                return new LatLng(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0));
            }
        };
    }
}
