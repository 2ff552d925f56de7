/*
 * Shows the home search screen: an address field that opens the Places autocomplete picker, an
 * auto-scrolling banner pager, an invite button, and a horizontal list of last-visited
 * restaurants. On first creation, onActivityCreated loads the last-visited list and the banner
 * list from saved preferences, then initViews wires the views and starts the banner timer, and
 * setUpRecycleView binds the list. A picked address stores its coordinates in lat and lng, which
 * are set on a new FragRestaurantList opened through ActHome. The banner runnable, the page
 * listener and the touch listener share currentPage and isAutoScrolled, all driven by one Handler.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.LastVisitedRestaurantListAdapter;
import com.jalrefen.ordinaeasy.adapter.SearchResturantPagerAdapter;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.CategoryBanner;
import com.jalrefen.ordinaeasy.model.ParentManagerContentDataModel;
import com.jalrefen.ordinaeasy.model.StoreModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragSearchRestaurant extends Fragment implements View.OnClickListener {

    //views...
    private TextView txtSearch, txtContent1, txtHomeSearchString, txtContent2;
    private ImageView icSearch;

    private RelativeLayout btnInvite;
    private Context mContext;
    private View rootView;

    private RecyclerView rvLastVisited;
    private LinearLayout llLastVisited;

    //Adapter and list...
    private LastVisitedRestaurantListAdapter mAdapter;
    private NpaLinearLayoutManager mLayoutManager;

    private ImageView placeholderImg;


    /**
     * Set after the first setup so that a later onActivityCreated on the same instance, which
     * still holds the kept rootView, does not rebind the views or post a second banner timer.
     */
    private boolean mAlreadyLoaded;

    //array of last visited restaurant
    private ArrayList<StoreModel> mLastVisitedRestaurantModelArrayList = new ArrayList<>();

    //Banner image

    private ViewPager viewPager;
    private SearchResturantPagerAdapter adapter;
    private ArrayList<CategoryBanner> categoryBannerArrayList = new ArrayList<>();
    /**
     * Index of the banner the next timer tick shows; both the timer and onPageSelected write it,
     * so auto-scroll carries on from a page the user swiped to.
     */
    private int currentPage = 0;
    /**
     * Cleared while a finger is down or moving on the pager and set again on any other touch
     * event; the timer keeps rescheduling itself but skips paging while it is false.
     */
    private boolean isAutoScrolled = true;
    /**
     * Bound to the looper of the thread that constructs the fragment; runnable reposts itself
     * here, and onResume and onPause add and remove it.
     */
    private Handler handler = new Handler();
    private FrameLayout frameViewPager;
    /**
     * Kept as strings for FragRestaurantList; they stay "0.0" until a picked place carries a
     * LatLng, and afterwards hold the last such place.
     */
    private String lat="0.0", lng = "0.0";

    private String TAG = FragSearchRestaurant.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept across onCreateView calls, so the view fields bound once
            // in initViews keep pointing at the views on screen.
            rootView = inflater.inflate(R.layout.frag_search_resturant, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mAlreadyLoaded) {

            mContext = getActivity();
            //initialize all the views and objects
            mAlreadyLoaded = true;

            // Must be loaded before initViews, which reads its size to show or hide the
            // last-visited block, and before setUpRecycleView, which hands this same list to the
            // adapter.
            mLastVisitedRestaurantModelArrayList = CommonUtils.getLastVisitedRestaurantList(getActivity());

            // Also needed before initViews, which builds the pager adapter from this list and
            // chooses between placeholder image and pager.
            categoryBannerArrayList = getBannerImgData();


            initViews();
            setUpRecycleView();

        }
        // Runs on every activity creation, not only the first, so the toolbar is set up again each
        // time the fragment is shown.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.invite_a_friend));
        }

    }

    /**
     * Reads the cached banner JSON array from preferences and maps each element to a
     * CategoryBanner with Gson, keeping the array order. With nothing stored, the "[]" default
     * gives an empty list; a stored value that parses to something other than an array makes the
     * JsonArray cast throw ClassCastException.
     */
    private ArrayList<CategoryBanner> getBannerImgData() {

        ArrayList<CategoryBanner> categoryBannersList;

        // Nothing cached yet reads as an empty array.
        String data = PreferenceConnector.readString(mContext, "KEY_CATEGORY_IMAGE_BANNER", "[]");

        //Use for initialize gson...

        JsonParser jsonParser = new JsonParser();

        JsonArray categoryBannerJsonArray = (JsonArray) jsonParser.parse(data);

        categoryBannersList = new ArrayList<>();

        for (int i = 0; i < categoryBannerJsonArray.size(); i++) {
            JsonElement categoryElement = categoryBannerJsonArray.get(i);

            Gson gson = new Gson();

            // Each element is written back to a JSON string and parsed again into the model class.
            CategoryBanner categoryBanner = gson.fromJson(categoryElement.toString(), CategoryBanner.class);

            categoryBannersList.add(categoryBanner);

        }
        return categoryBannersList;
    }

    /*
     * this method is used to initialize all the views and objects...
     * */
    private void initViews() {

        //views
        txtSearch = rootView.findViewById(R.id.txtSearchDeliveryAddress);
        txtHomeSearchString = rootView.findViewById(R.id.txtHomeSearch);
        txtContent1 = rootView.findViewById(R.id.txtContent1);
        txtContent2 = rootView.findViewById(R.id.txtContent2);
        icSearch = rootView.findViewById(R.id.img_search_address);
        btnInvite = rootView.findViewById(R.id.relative_btn_invite);
        rvLastVisited = rootView.findViewById(R.id.rv_last_visited);
        llLastVisited = rootView.findViewById(R.id.llLastVisited);


        //banner
        frameViewPager = rootView.findViewById(R.id.frameViewPager);
        viewPager = rootView.findViewById(R.id.viewPager);

        placeholderImg = rootView.findViewById(R.id.discounts_restaurant_img_cover);

        //listeners...
        icSearch.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        txtSearch.setOnClickListener(this);

        //update texts from manager content...
        setTextFromManager();

        //check if user is logged in or not...
        if (!PreferenceConnector.readString(mContext, "KEY_USER_ID", "").trim().isEmpty()) {
            btnInvite.setVisibility(View.VISIBLE);
        } else {
            btnInvite.setVisibility(View.GONE);
        }

        //showing high lights of the last visited restaurant...
        if (mLastVisitedRestaurantModelArrayList.size() > 0) {
            // The last-visited block appears only when at least one stored restaurant exists.
            llLastVisited.setVisibility(View.VISIBLE);
        } else {
            llLastVisited.setVisibility(View.GONE);
        }


        //banner
        adapter = new SearchResturantPagerAdapter(mContext, categoryBannerArrayList);

        Log.e("category banner list", String.valueOf(categoryBannerArrayList.size()));
        // With no banners the static placeholder image takes the pager frame's place; the adapter
        // is still attached to the hidden pager below.
        if (categoryBannerArrayList.size() == 0) {
            placeholderImg.setVisibility(View.VISIBLE);
            frameViewPager.setVisibility(View.GONE);
        } else {
            placeholderImg.setVisibility(View.GONE);
            frameViewPager.setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the timer in step with swipes: after a swipe to page 2 the next tick shows
                // page 2 again, then advances to 3.
                if (currentPage != position) {
                    currentPage = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //for auto scroll...
        handler.postDelayed(runnable, 2000);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the pager, so manual swiping still works;
                // the listener only toggles auto-scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    isAutoScrolled = false;
                } else {
                    isAutoScrolled = true;

                }
                return false;
            }
        });


    }


    /**
     * Each tick shows currentPage, then advances it, wrapping to 0 after the last banner. Example
     * with 3 banners: successive ticks show 0, 1, 2, 0, 1. The first tick runs 2 s after initViews
     * or onResume, later ones every 3 s.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolled) {
                viewPager.setCurrentItem(currentPage);
                if (currentPage == categoryBannerArrayList.size() - 1) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
            }
            if (handler != null) {
                //call this method after every 3 second
                handler.postDelayed(this, 3000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The auto-scroll stops while the screen is away and starts again when it comes back.
        handler.removeCallbacks(runnable);
        // The removal just above also clears the tick posted by initViews, so on the first resume
        // exactly one timer chain remains.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending tick stops the pager from being moved while the fragment is not in
        // front; onResume starts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search_address:
                // The search icon proceeds only when the address field has text, then opens the
                // restaurant list with the current lat and lng, which are still "0.0" if no picked
                // place had coordinates.
                if (txtSearch.getText().toString().trim().isEmpty()) {
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.please_enter_address), mContext, 2);
                } else {
                    //do the search here...
                    FragRestaurantList fragRestaurantList = new FragRestaurantList();
                    // The coordinates are set directly on the new fragment's fields before ActHome
                    // switches to it.
                    fragRestaurantList.strLatitude = lat;
                    fragRestaurantList.strLongitude = lng;
                    ((ActHome) mContext).switchContent(fragRestaurantList, FragRestaurantList.class.getSimpleName(), true);
                }
                break;
            case R.id.relative_btn_invite:
                // Same stored user-id check that sets the button's visibility in initViews: an
                // empty id leads to the login page instead of the invite screen.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    ((ActHome) mContext).switchContent(new FragInvite(), FragInvite.class.getSimpleName(), true);
                }
                break;
            case R.id.txtSearchDeliveryAddress:
                // Tapping the address text opens the Places picker rather than editing in place;
                // the choice comes back through onActivityResult.
                openPlaceAutocomplete();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the full-screen Places autocomplete activity asking for id, name, coordinates and
     * address, initializing the Places SDK only if it is not yet initialized. The request code 1
     * must match the check in onActivityResult.
     */
    private void openPlaceAutocomplete(){
        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(mContext, "YOUR_PLACES_API_KEY");
        }

        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.LAT_LNG,Place.Field.ADDRESS);
        int AUTOCOMPLETE_REQUEST_CODE = 1;

// Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(mContext);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick fills the address text, takes the coordinates when present and goes
        // straight to the restaurant list, so no icon tap is needed. A cancelled pick changes
        // nothing; an error only logs the status message when it has one.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i(TAG, "Place: " + place.getAddress());
                Log.i(TAG, "Place: " + place.getLatLng());
                LatLng latLng = place.getLatLng();
                txtSearch.setText(place.getAddress());
                // Without a LatLng the earlier lat and lng are kept and used for this search.
                if(latLng!=null) {
                    lat = String.valueOf(latLng.latitude);
                    lng = String.valueOf(latLng.longitude);
                }
                //do the search here...
                FragRestaurantList fragRestaurantList = new FragRestaurantList();
                fragRestaurantList.strLatitude = lat;
                fragRestaurantList.strLongitude = lng;
                ((ActHome) mContext).switchContent(fragRestaurantList, FragRestaurantList.class.getSimpleName(), true);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // autocomplete reported an error
                Status status = Autocomplete.getStatusFromIntent(data);
                if(status.getStatusMessage()!=null) {
                    Log.i(TAG, status.getStatusMessage());
                }
            }
        }

    }

    /*
     * this method is used to set texts from manager
     * */

    private void setTextFromManager() {
        //for parent manger text
        String mParentMangerData = PreferenceConnector.readString(mContext, "KEY_PARENT_MANAGER_CONTENT_DATA", "");
        // Only a non-blank cached manager-content JSON is parsed; otherwise both content texts
        // keep what the layout gives them.
        if (!mParentMangerData.trim().isEmpty()) {
            Gson gson = new Gson();
            ParentManagerContentDataModel parentManagerTextDataReceived = gson.fromJson(mParentMangerData, ParentManagerContentDataModel.class);

            txtContent1.setText(parentManagerTextDataReceived.getHtmlContent());

            txtContent2.setText(parentManagerTextDataReceived.getHtmlContent2());

        }
    }


    /*
     *  this method is used to set up last visited restaurants list using recycler view
     * */
    private void setUpRecycleView() {
        // Horizontal, non-reversed layout for the last-visited row, bound to the same list object
        // loaded in onActivityCreated.
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        mAdapter = new LastVisitedRestaurantListAdapter(mContext, mLastVisitedRestaurantModelArrayList);

        rvLastVisited.setAdapter(mAdapter);
        rvLastVisited.setLayoutManager(mLayoutManager);
        mAdapter.setOnRecyclerViewItemClickListener(new LastVisitedRestaurantListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The chosen manager is stored on the app instance before the cart check; a No puts
                // back the store in use.
                final String managerIdInUse = MyAndroidApp.getInstance().managerId, managerNameInUse = MyAndroidApp.getInstance().managerName;
                MyAndroidApp.getInstance().managerId = mLastVisitedRestaurantModelArrayList.get(position).getManagerId();
                MyAndroidApp.getInstance().managerName = mLastVisitedRestaurantModelArrayList.get(position).getStoreName();

                // The clear-cart question appears only when a saved manager id exists and differs,
                // ignoring case, from the picked one; a matching id or none saved loads the
                // categories at once. Example: saved "A", picked "B" shows the dialog; Yes loads
                // B's categories, No restores the earlier app-wide id and name without loading
                // anything.
                String previousManagerId = PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", "");
                if (!previousManagerId.trim().isEmpty()) {
                    if (!previousManagerId.equalsIgnoreCase(MyAndroidApp.getInstance().managerId)) {
                        AppDialogHelper.showDialogWithTwoButton(mContext, mContext.getResources().getString(R.string.info),
                                mContext.getResources().getString(R.string.do_u_want_to_clear_cart), mContext.getResources().getString(R.string.str_no),
                                mContext.getResources().getString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                                    @Override
                                    public void onYesBtnClick() {
                                        ((ActHome)mContext).callGetCategoryListApi(MyAndroidApp.getInstance().managerId);
                                    }

                                    @Override
                                    public void onNoBtnClick() {
                                        MyAndroidApp.getInstance().managerId = managerIdInUse;
                                        MyAndroidApp.getInstance().managerName = managerNameInUse;
                                    }
                                });
                    } else {
                        ((ActHome)mContext).callGetCategoryListApi(mLastVisitedRestaurantModelArrayList.get(position).getManagerId());
                    }


                } else {
                    ((ActHome)mContext).callGetCategoryListApi(mLastVisitedRestaurantModelArrayList.get(position).getManagerId());
                }

            }
        });
    }
}
