// Stand-in for Google Places SDK's place likelihood (legacy API), written from the app's callers:
// one entry of FindCurrentPlaceResponse.getPlaceLikelihoods().
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {

    private final Place mPlace;
    private final double mLikelihood;

    public PlaceLikelihood(Place place, double likelihood) {
        mPlace = place;
        mLikelihood = likelihood;
    }

    public Place getPlace() {
        return mPlace;
    }
}
