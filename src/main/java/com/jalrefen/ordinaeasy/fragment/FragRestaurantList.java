/*
 * Shows the stores near a location in a pull-to-refresh list and passes a tapped store to the host
 * activity so it can load that store's categories. On its first call, onActivityCreated restores
 * the coordinates saved by onSaveInstanceState, binds the views, builds the adapter over
 * mRestaurantModelArrayList and fetches stores for strLatitude and strLongitude. A swipe runs the
 * same fetch. The fragment changes that list and the adapter is passed the same list, so each
 * change is followed by a notify call. The host activity must be ActHome, because mContext is cast
 * to it for the toolbar, the category call and the maintenance dialog.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.RestaurantListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.constant.Constant;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.StoreModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragRestaurantList extends Fragment {

    private RecyclerView mRecyclerViewProduct;
    private SwipeRefreshLayout mPullToRefresh;
    private TextView txtRestaurantCount;


    private RestaurantListAdapter mAdapter;
    private NpaLinearLayoutManager mLayoutManager;

    private View rootView;
    /**
     * The fragment instance and its rootView can outlive their view, for example on a return from
     * the back stack, so this flag limits binding and the first fetch to one run. Later
     * onActivityCreated calls only reset the toolbar.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;

    /**
     * Sent as-is to the store query. They are written to the saved state and read back so a
     * recreated fragment queries the same point.
     */
    public String strLatitude;
    public String strLongitude;

    /**
     * Created empty and handed to the adapter in setUpRecycleView. Fetch results are added to it
     * and followed by a notify call.
     */
    private ArrayList<StoreModel> mRestaurantModelArrayList = new ArrayList<>();
    private TextView txtNoPizzeriaInYourArea;
    private LinearLayout llNoPizzeriaFound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same views, adapter and listeners when the fragment's view
        // is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_restaurant_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strLatitude", strLatitude);
        outState.putString("strLongitude", strLongitude);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved bundle overrides whatever coordinates the fields held, including setting them to
        // null if the keys are absent.
        if (savedInstanceState != null) {
            strLatitude = savedInstanceState.getString("strLatitude");
            strLongitude = savedInstanceState.getString("strLongitude");

        }
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;

            initViews();
            setUpRecycleView();

            callGetNearByStoreListApi();
        }

        // Runs on every onActivityCreated call, so the title is restored after each return to this
        // screen.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.restaurants));
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            callGetNearByStoreListApi();
        }
    };

    //This method is used to initialize Views.
    private void initViews() {
        mRecyclerViewProduct = rootView.findViewById(R.id.recyclerViewRestaurant);
        txtRestaurantCount = rootView.findViewById(R.id.txtRestaurantCount);
        txtNoPizzeriaInYourArea = rootView.findViewById(R.id.txtNoPizzeriaInYourArea);
        llNoPizzeriaFound = rootView.findViewById(R.id.llNoPizzeriaFound);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshRestaurantList);
        mPullToRefresh.setOnRefreshListener(onRefreshListener);

        // Builds the empty-state message with a spannable "here" part, using CommonUtils.
        CommonUtils.setPizzeriaContactSpannableText(mContext,txtNoPizzeriaInYourArea,mContext.getResources().getString(R.string.this_area_not_served_by_any_pizzeria),mContext.getResources().getString(R.string.here));
        // The count stays hidden until the first response arrives.
        txtRestaurantCount.setVisibility(View.GONE);
    }


    private void setUpRecycleView() {
        // Vertical and not reversed, so the first store is at the top.
        mLayoutManager = new NpaLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mAdapter = new RestaurantListAdapter(mContext, mRestaurantModelArrayList);
        mRecyclerViewProduct.setAdapter(mAdapter);
        mRecyclerViewProduct.setLayoutManager(mLayoutManager);
        mAdapter.setOnRecyclerViewItemClickListener(new RestaurantListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int finalPosition) {

                // The global manager id and name are set to the tapped store before any dialog; a
                // No puts back the store in use.
                final String managerIdInUse = MyAndroidApp.getInstance().managerId, managerNameInUse = MyAndroidApp.getInstance().managerName;
                MyAndroidApp.getInstance().managerId = mRestaurantModelArrayList.get(finalPosition).getManagerId();
                MyAndroidApp.getInstance().managerName = mRestaurantModelArrayList.get(finalPosition).getStoreName();

                // An empty default means no store has been visited yet, so no confirmation is
                // needed.
                String lastManagerId=PreferenceConnector.readString(mContext,"KEY_LAST_MANAGER_ID","");

                if(!lastManagerId.trim().isEmpty()){
                    // Compares the stored id, ignoring case, with the tapped store's id, which was
                    // just put into the global manager id. Only a different store asks whether to
                    // clear the cart.
                    if(!lastManagerId.equalsIgnoreCase(MyAndroidApp.getInstance().managerId)){
                        AppDialogHelper.showDialogWithTwoButton(mContext, mContext.getResources().getString(R.string.info),
                                mContext.getResources().getString(R.string.do_u_want_to_clear_cart),
                                mContext.getResources().getString(R.string.str_no),
                                mContext.getResources().getString(R.string.str_yes),
                                new TwoButtonAlertDialogListener() {
                                    @Override
                                    public void onYesBtnClick() {

                                        // Only Yes records the store as last visited and opens its
                                        // categories. No leaves both untouched apart from
                                        // restoring the globals.
                                        CommonUtils.addToLastVisited(mContext,mRestaurantModelArrayList.get(finalPosition));
                                        //Call GetCategoryList APiImpl.
                                        ((ActHome) mContext).callGetCategoryListApi(MyAndroidApp.getInstance().managerId);

                                    }

                                    @Override
                                    public void onNoBtnClick() {
                                        MyAndroidApp.getInstance().managerId = managerIdInUse;
                                        MyAndroidApp.getInstance().managerName = managerNameInUse;
                                    }
                                });
                    }
                    else{
                        CommonUtils.addToLastVisited(mContext,mRestaurantModelArrayList.get(finalPosition));
                        //Call GetCategoryList APiImpl.
                        ((ActHome) mContext).callGetCategoryListApi(mRestaurantModelArrayList.get(finalPosition).getManagerId());
                    }
                }else{
                    CommonUtils.addToLastVisited(mContext,mRestaurantModelArrayList.get(finalPosition));
                    //Call GetCategoryList APiImpl.
                    ((ActHome) mContext).callGetCategoryListApi(mRestaurantModelArrayList.get(finalPosition).getManagerId());
                }



            }
        });
    }


    /**
     * Call to getStoreList api
     */
    private void callGetNearByStoreListApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {

            // During a swipe the SwipeRefreshLayout spinner already shows progress, so the loader
            // is shown only for other fetches.
            if (!mPullToRefresh.isRefreshing()) {
                CommonUtils.showLoader(mContext);
            }
            // Undoes the empty state left by an earlier no_record_found response, so the list is
            // visible again while this fetch runs.
            if(mRecyclerViewProduct.getVisibility()== View.GONE){
                mRecyclerViewProduct.setVisibility(View.VISIBLE);
                txtRestaurantCount.setVisibility(View.VISIBLE);
                llNoPizzeriaFound.setVisibility(View.GONE);
            }


            ApiClient.getClient().getNearByStoreListApi(Constant.MANAGER_ID, strLatitude, strLongitude).enqueue(new Callback<JsonArrayResponse<StoreModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<StoreModel>> call, Response<JsonArrayResponse<StoreModel>> response) {

                    CommonUtils.dismissLoader();

                    txtRestaurantCount.setVisibility(View.VISIBLE);
                    // A swipe clears the list, so the results replace the old entries instead of
                    // being added after them.
                    if (mPullToRefresh.isRefreshing()) {
                        mPullToRefresh.setRefreshing(false);
                        mRestaurantModelArrayList.clear();
                    }

                    // When the list is not empty, its last entry is removed before the new data is
                    // added. For example, with 5 stores and no swipe, index 4 is removed and
                    // notifyItemRemoved(4) is called, since size() is now 4. After a swipe the
                    // list is empty and this step is skipped.
                    if (mRestaurantModelArrayList != null && mRestaurantModelArrayList.size() > 0) {
                        mRestaurantModelArrayList.remove(mRestaurantModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mRestaurantModelArrayList.size());
                    }

                    // A systemUpdate of "2" clears the user's details and shows the maintenance
                    // dialog. The list is left without its new data.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    // Any other HTTP code only dismisses the loader and stops the spinner, which
                    // was done above.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            Log.e("FragProductList", "url       ===== " + call.request().url());
                            Log.e("FragProductList", "response  ===== " + new Gson().toJson(response.body()));


                            // The data is added to what is already in the list, and
                            // notifyDataSetChanged redraws all rows.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                mRestaurantModelArrayList.addAll(response.body().getData());
                                mAdapter.notifyDataSetChanged();


                            } else {//Exception Conditions
                                String CODE = response.body().getMessage();
                                // When stores are already listed, every message except
                                // no_record_found is shown as an error. When the list is empty,
                                // no_record_found switches to the empty-state layout and any other
                                // message is shown as an error.
                                if (mRestaurantModelArrayList.size() > 0) {

                                    if (!CODE.equals("no_record_found")) {
                                        MessageStatusCode.showErrorMessageByStatusCode(CODE, mContext);
                                    }
                                } else {
                                    if (CODE.equals("no_record_found")) {

                                        mRecyclerViewProduct.setVisibility(View.GONE);
                                        txtRestaurantCount.setVisibility(View.GONE);
                                        llNoPizzeriaFound.setVisibility(View.VISIBLE);

                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(CODE, mContext);
                                    }
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<StoreModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // On a network failure the loader and the spinner both stop, and the list
                    // keeps its current entries.
                    mPullToRefresh.setRefreshing(false);
                    Log.e("FragProductList", "Throwable ===== " + t.getMessage());
                }
            });
        } else {
            // Offline, a pull-to-refresh stops its spinner here.
            mPullToRefresh.setRefreshing(false);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }


}
