// Stand-in for Google Places SDK's FindCurrentPlaceResponse (legacy API), written from the app's
// callers: the place likelihoods, most likely first.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.List;

public final class FindCurrentPlaceResponse {

    private final List<PlaceLikelihood> mPlaceLikelihoods;

    public FindCurrentPlaceResponse(List<PlaceLikelihood> placeLikelihoods) {
        mPlaceLikelihoods = new ArrayList<>(placeLikelihoods);
    }

    public List<PlaceLikelihood> getPlaceLikelihoods() {
        return mPlaceLikelihoods;
    }
}
