// Stand-in for Google Places SDK's com.google.android.libraries.places.api.net.PlacesClient
// (legacy API), written from the app's callers. No place service here: findCurrentPlace fails as
// it does on a device without a location fix.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public interface PlacesClient {

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);

    /**
     * The client that Places.createClient returns.
     */
    final class StandInClient implements PlacesClient {

        @Override
        public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.ERROR, "No current location available")));
        }
    }
}
