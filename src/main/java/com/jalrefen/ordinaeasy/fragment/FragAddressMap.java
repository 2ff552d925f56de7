/*
 * Fragment that turns a map position into an address and hands it back to the screen that opened
 * it. onActivityCreated builds the views once, puts a MapView beneath the pin and, when the
 * caller's coordinates parse, calls setPinPosition for them; onMapReady later centres the camera
 * there and sends camera-idle events to setPinPosition. Each setPinPosition rewrites latitude and
 * longitude, clears location and starts a geocode request, and only a response whose coordinates
 * still match those fields fills location. Confirm reads that latest address, or refuses while it
 * is empty.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.jalrefen.ordinaeasy.CommonBean.JsonObjectGeocodeAddress;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.model.GeocodeAddressModel;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user place the delivery point on a map. The caller sets latitude, longitude and
 * fragment ("FragConfirmOrder" or "FragMyAccount") before switching here; confirm hands location,
 * latitute and longitute to that screen's getInstance() and its setLocationToLabel(), then goes
 * back. The pin stays in the middle of the map: when the camera stops, setPinPosition names the
 * address under it. Without Play services the map stays empty and the screen still works through
 * setPinPosition.
 */
public class FragAddressMap extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Set by the caller as decimal strings before the view is created; setPinPosition later
     * overwrites both with six-decimal values, and confirm passes them on as they stand.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Picks the screen that receives the result in onClick; any other value, including the default
     * empty string, passes nothing on and only goes back.
     */
    public String fragment = "";

    /**
     * Kept across view recreation so onCreateView returns the same inflated tree, and initViews,
     * guarded by mAlreadyLoaded, runs once per fragment instance.
     */
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private MapView mapView;
    /**
     * Null until onMapReady runs; only onMapReady and its camera-idle listener use it.
     */
    private GoogleMap mGoogleMap;
    /**
     * False when the MapView could not be created; its lifecycle calls are then skipped.
     */
    private boolean mapCreated;
    private TextView txtMapAddress;
    private Button btnConfirmAddress;
    /**
     * Address of the current pin position; emptied on every move and filled only by a matching
     * successful response, so onClick refuses to confirm while it is empty.
     */
    private String location = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call, so coming back from the back stack reuses the views and
        // the map already built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_address_map, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up on the first onActivityCreated only; later calls only restore the
        // toolbar title below.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews(savedInstanceState);
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getString(R.string.shop_delivery_point));
        }
    }

    private void initViews(Bundle savedInstanceState) {
        txtMapAddress = rootView.findViewById(R.id.txtMapAddress);
        btnConfirmAddress = rootView.findViewById(R.id.btnConfirmAddress);
        txtMapAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnConfirmAddress.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnConfirmAddress.setOnClickListener(this);

        // Built in code (no XML attributes to resolve) under the pin.
        try {
            mapView = new MapView(mContext);
            ((FrameLayout) rootView.findViewById(R.id.frameMapContainer)).addView(mapView, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The saved state is forwarded so the MapView can restore its own state; getMapAsync
            // then calls onMapReady once the map is ready.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            // Set only after every step above succeeded, so the lifecycle forwards below never
            // reach a MapView that failed to build.
            mapCreated = true;
        } catch (RuntimeException | LinkageError e) {
            // No Play services on this device: the map part is left out.
            Log.e("FragAddressMap", "map not available: " + e.getMessage());
        }

        // Runs whether or not the map exists, so the lookup starts even without one; with latitude
        // "45.1" and longitude "9.2" the pin takes those coordinates and the request goes out at
        // once.
        LatLng start = getStartPosition();
        if (start != null) {
            setPinPosition(start);
        }
    }

    /**
     * The caller's coordinates, or null when they are empty or not numbers.
     */
    private LatLng getStartPosition() {
        // Double.parseDouble throws NumberFormatException on "" or text and NullPointerException
        // on null, and both give null; a caller that set nothing leaves both fields "", so no
        // start position is used.
        try {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        LatLng start = getStartPosition();
        if (start != null) {
            // Zoom level 16 shows the start point at street scale; without a start position the
            // camera keeps the map's own default.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 16));
        }
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The camera target is the map centre, where the fixed pin sits.
                setPinPosition(mGoogleMap.getCameraPosition().target);
            }
        });
    }

    /**
     * The pin now stands on latLng: keeps its coordinates and asks the server for its address.
     * The map's camera-idle listener calls this; a run without Play services calls it directly.
     */
    public void setPinPosition(LatLng latLng) {
        // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale; 45.1234567
        // becomes "45.123457". These strings are both sent and compared with the answer later.
        latitude = String.format(Locale.ENGLISH, "%.6f", latLng.latitude);
        longitude = String.format(Locale.ENGLISH, "%.6f", latLng.longitude);
        // Cleared before the request so a confirm tap during the lookup cannot pair the previous
        // address with the new coordinates.
        location = "";
        txtMapAddress.setText("");
        callGetAddressApi(latitude, longitude);
    }

    /**
     * Without a network only a snackbar is shown and location stays empty, so confirm stays
     * refused until a later pin move gets an answer.
     */
    private void callGetAddressApi(final String lat, final String lng) {
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().getAddressFromLanLong(MyAndroidApp.getInstance().managerId, lat, lng).enqueue(new Callback<JsonObjectGeocodeAddress<GeocodeAddressModel>>() {
            @Override
            public void onResponse(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Response<JsonObjectGeocodeAddress<GeocodeAddressModel>> response) {
                CommonUtils.dismissLoader();
                // An answer for an older pin position is dropped.
                if (!lat.equals(latitude) || !lng.equals(longitude)) {
                    return;
                }
                // A non-200 status or an empty body shows the generic error and leaves location
                // empty.
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    return;
                }
                // systemUpdate "2" clears the stored user through clearUserDetail and shows the
                // maintenance dialog instead of an address.
                if ("2".equals(response.body().getSystemUpdate())) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                // Only RESULT "YES" with data sets location; any other result leaves it empty and
                // shows the message mapped from the server's status text.
                if (response.body().getRESULT().equalsIgnoreCase("YES") && response.body().getData() != null) {
                    location = response.body().getData().getAddress();
                    txtMapAddress.setText(location);
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> call, Throwable t) {
                // A network failure also leaves location empty, so the pin must move again to
                // retry.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirmAddress) {
            if (location == null || location.trim().isEmpty()) {
                CommonUtils.showSnackbarWithoutView(getString(R.string.shop_address_not_found), mContext, 0);
                return;
            }
            // The target screen is reached through its static getInstance(); when that returns
            // null the result is dropped and the screen still goes back.
            if (fragment.equals("FragConfirmOrder") && FragConfirmOrder.getInstance() != null) {
                FragConfirmOrder fragConfirmOrder = FragConfirmOrder.getInstance();
                fragConfirmOrder.location = location;
                fragConfirmOrder.latitute = latitude;
                fragConfirmOrder.longitute = longitude;
                fragConfirmOrder.setLocationToLabel();
            } else if (fragment.equals("FragMyAccount") && FragMyAccount.getInstance() != null) {
                FragMyAccount fragMyAccount = FragMyAccount.getInstance();
                fragMyAccount.location = location;
                fragMyAccount.latitute = latitude;
                fragMyAccount.longitute = longitude;
                fragMyAccount.setLocationToLabel();
            }
            ((ActHome) mContext).onBackPressed();
        }
    }

    /**
     * MapView needs its host's lifecycle forwarded; every forward is skipped when mapCreated is
     * false, because mapView is then missing or unusable.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapCreated) mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause and destroy reach the map before the fragment's own super call, resume and low
        // memory after it.
        if (mapCreated) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapCreated) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapCreated) mapView.onLowMemory();
    }
}
