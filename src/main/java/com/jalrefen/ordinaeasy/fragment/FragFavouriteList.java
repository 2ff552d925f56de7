/*
 * Fragment that pages the user's favourites from the server into a list that FavouriteListAdapter
 * renders and reports clicks on. Setup runs once per instance and requests offset "0"; scrolling
 * to the last row appends a null footer and asks for the offset equal to the real row count. Each
 * response drops the footer and then appends rows, shows the no-record view or shows an error. A
 * tap opens FragProductDetail for the row's product, and refreshItemList deletes a removed row
 * locally without asking the server again.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.FavouriteListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.FavouriteModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favourite products, paged with start_limit (a null entry is the loading footer). A row
 * opens the product; FavouriteListAdapter removes a favourite and then calls refreshItemList on the
 * instance given by getInstance.
 */
public class FragFavouriteList extends Fragment {

    /**
     * The instance whose view was last created; the adapter reaches the list through it.
     */
    private static FragFavouriteList instance;

    /**
     * Inflated once and reused, so returning from the back stack keeps the loaded rows.
     */
    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewFavourite;
    private LinearLayout linearNoRecord;
    private TextView txtNoFavourite;
    private NpaLinearLayoutManager mLayoutManager;
    private FavouriteListAdapter mAdapter;
    /**
     * Handed by reference to FavouriteListAdapter, so each change here is followed by a notify
     * call; a trailing null is the footer row.
     */
    private ArrayList<FavouriteModel> mFavouriteArrayList = new ArrayList<>();
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts true so scrolling asks for nothing until the first page answers with YES; an error or
     * end-of-list answer leaves it true, and with no refresh on this screen paging then stays
     * closed for this instance.
     */
    private boolean loading = true;

    /**
     * Null until a view has been created; afterwards the latest instance, even once it has left
     * the screen.
     */
    public static FragFavouriteList getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every onCreateView, so coming back from the back stack makes this fragment the
        // target again.
        instance = this;
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_favourite_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup and the first request run once per instance; later calls only restore the toolbar
        // title.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecycleView();
            setUpLoadMoreListener();
            callGetFavouriteListApi("0");
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.nav_menu_8));
    }

    private void initViews() {
        mRecyclerViewFavourite = (RecyclerView) rootView.findViewById(R.id.recyclerViewFavourite);
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordFavourite);
        txtNoFavourite = (TextView) rootView.findViewById(R.id.txtNoFavourite);
        txtNoFavourite.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new FavouriteListAdapter(mContext, mFavouriteArrayList);
        mRecyclerViewFavourite.setAdapter(mAdapter);
        mRecyclerViewFavourite.setLayoutManager(mLayoutManager);
        mAdapter.setOnRecyclerViewItemClickListener(new FavouriteListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Negative positions and the null footer row are ignored, so tapping the loading
                // row opens nothing.
                if (position < 0 || mFavouriteArrayList.get(position) == null)
                    return;
                // The detail screen gets the product and category ids of the tapped row and an
                // empty CART_ID.
                Bundle args = new Bundle();
                args.putString("PRODUCT_ID", mFavouriteArrayList.get(position).getProductId());
                args.putString("CATEGORY_ID", mFavouriteArrayList.get(position).getCategoryId());
                args.putString("CART_ID", "");
                FragProductDetail fragment = new FragProductDetail();
                fragment.setArguments(args);
                ((ActHome) mContext).switchContent(fragment, "FragProductDetail", true);
            }
        });
    }

    private void setUpLoadMoreListener() {
        mRecyclerViewFavourite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // Example: first visible 15 plus 5 visible equals 20 items, so the last row is
                    // on screen; an empty list or a pending request blocks the call.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        loading = true;
                        // The footer is added after loading is set, and its insert notification is
                        // posted because the adapter must not change inside a scroll callback.
                        mFavouriteArrayList.add(null);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(mFavouriteArrayList.size() - 1);
                            }
                        });
                        // The footer is left out of the offset: with 20 favourites the size
                        // becomes 21 and "20" is sent.
                        callGetFavouriteListApi(String.valueOf(mFavouriteArrayList.size() - 1));
                    }
                }
            }
        });
    }

    /**
     * Called by FavouriteListAdapter after the server removed the favourite at this position.
     */
    public void refreshItemList(int position) {
        // Out-of-range positions such as -1 or the list size change nothing, but the empty check
        // below still runs.
        if (position >= 0 && position < mFavouriteArrayList.size()) {
            mFavouriteArrayList.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
        // When the last favourite is gone the no-record view replaces the list without a new
        // request.
        if (mFavouriteArrayList.isEmpty()) {
            mRecyclerViewFavourite.setVisibility(View.GONE);
            linearNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * startLimit is the row offset as text; "0" reloads with the loader shown, any other value
     * appends under the footer row.
     */
    private void callGetFavouriteListApi(final String startLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (startLimit.equals("0"))
                CommonUtils.showLoader(mContext);
            // A previous empty state hid the list; it is shown again before asking so new rows can
            // appear.
            if (mRecyclerViewFavourite.getVisibility() == View.GONE) {
                mRecyclerViewFavourite.setVisibility(View.VISIBLE);
                linearNoRecord.setVisibility(View.GONE);
            }
            Call<JsonArrayResponse<FavouriteModel>> call = ApiClient.getClient().getFavouriteList(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            call.enqueue(new Callback<JsonArrayResponse<FavouriteModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<FavouriteModel>> call, Response<JsonArrayResponse<FavouriteModel>> response) {
                    CommonUtils.dismissLoader();
                    // Offset "0" replaces the list; in this fragment only the first load sends it,
                    // because scroll offsets are at least 1.
                    if (startLimit.equals("0")) {
                        mFavouriteArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Drops the loading row added by the scroll listener.
                    if (mFavouriteArrayList.size() > 0 && mFavouriteArrayList.get(mFavouriteArrayList.size() - 1) == null) {
                        mFavouriteArrayList.remove(mFavouriteArrayList.size() - 1);
                        // The removed footer's index equals the list size after removal, so that
                        // size is passed.
                        mAdapter.notifyItemRemoved(mFavouriteArrayList.size());
                    }

                    // Checked before the status code, so a maintenance answer clears the stored
                    // user and shows the dialog whatever the status.
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragFavouriteList", "url       ===== " + call.request().url());
                        Log.e("FragFavouriteList", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mFavouriteArrayList.addAll(response.body().getData());
                            // Paging reopens only here; the next scroll to the end then asks for
                            // the following offset.
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String message = response.body().getMessage();
                            // With rows already shown, "no_record_found" ends paging without a
                            // message; on an empty list it shows the no-record view, and any other
                            // message is shown in both cases.
                            if (mFavouriteArrayList.size() > 0) {
                                if (!message.equals("no_record_found"))
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            } else if (message.equals("no_record_found")) {
                                mRecyclerViewFavourite.setVisibility(View.GONE);
                                linearNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<FavouriteModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // getString throws once the fragment is detached, so the snackbar is skipped
                    // then; the loader has already been dismissed.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // No request is made, and the loading flag keeps its value.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
