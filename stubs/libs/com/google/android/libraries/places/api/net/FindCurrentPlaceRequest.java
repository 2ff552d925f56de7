// Stand-in for Google Places SDK's FindCurrentPlaceRequest (legacy API), written from the app's
// callers: builder(fields).build().
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the field list once in the builder; unlike the SDK, this stub has no getPlaceFields
 * getter.
 */
public final class FindCurrentPlaceRequest {

    private final List<Place.Field> mPlaceFields;

    private FindCurrentPlaceRequest(List<Place.Field> placeFields) {
        mPlaceFields = placeFields;
    }

    public static Builder builder(List<Place.Field> placeFields) {
        return new Builder(placeFields);
    }

    public static final class Builder {
        private final List<Place.Field> mPlaceFields;

        private Builder(List<Place.Field> placeFields) {
            mPlaceFields = new ArrayList<>(placeFields);
        }

        public FindCurrentPlaceRequest build() {
            return new FindCurrentPlaceRequest(mPlaceFields);
        }
    }
}
