// Stand-in for Google Places SDK's widget.Autocomplete (legacy API), written from the app's
// callers: IntentBuilder opens the stand-in's AutocompleteActivity, and the two getters read the
// place or the error status back from its result intent.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    /**
     * Rebuilds the place from the result intent's extras. Fields left out of the request are null.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        String name = intent.getStringExtra(AutocompleteActivity.EXTRA_NAME);
        String address = intent.getStringExtra(AutocompleteActivity.EXTRA_ADDRESS);
        LatLng latLng = null;
        if (intent.hasExtra(AutocompleteActivity.EXTRA_LATITUDE)
                && intent.hasExtra(AutocompleteActivity.EXTRA_LONGITUDE)) {
            latLng = new LatLng(intent.getDoubleExtra(AutocompleteActivity.EXTRA_LATITUDE, 0),
                    intent.getDoubleExtra(AutocompleteActivity.EXTRA_LONGITUDE, 0));
        }
        return new Place(name, address, latLng);
    }

    /**
     * The status of a RESULT_ERROR (or cancelled) result; never null.
     */
    public static Status getStatusFromIntent(Intent intent) {
        if (intent == null) {
            return new Status(CommonStatusCodes.CANCELED, "Cancelled");
        }
        int code = intent.getIntExtra(AutocompleteActivity.EXTRA_STATUS_CODE, CommonStatusCodes.CANCELED);
        String message = intent.getStringExtra(AutocompleteActivity.EXTRA_STATUS_MESSAGE);
        return new Status(code, message);
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mMode;
        private final List<Place.Field> mFields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            mMode = mode;
            mFields = fields;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putExtra(AutocompleteActivity.EXTRA_MODE, mMode.name());
            String[] fieldNames = new String[mFields.size()];
            for (int i = 0; i < mFields.size(); i++) {
                fieldNames[i] = mFields.get(i).name();
            }
            intent.putExtra(AutocompleteActivity.EXTRA_FIELDS, fieldNames);
            return intent;
        }
    }
}
