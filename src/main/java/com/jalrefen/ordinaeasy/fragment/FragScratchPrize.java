/*
 * Lists the user's uncollected scratch prizes in pages, keyed by the app's manager id and the
 * stored user id. callGetListApi serves three callers: the first attach and pull-to-refresh both
 * pass "0", and the scroll listener passes the current row count. A reply to "0" replaces the
 * list, while a reply to any other offset appends to it. The loading flag and a trailing null row
 * keep the scroll listener from requesting a page while one is pending. The setup order in
 * onActivityCreated matters, because each step uses views or objects created by the step before
 * it.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ScratchPrizeListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.ScratchPrizeModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scratch prizes the user has won and not collected yet, paged with start_limit (a null entry
 * is the loading footer), with pull to refresh and a no-record view. A row's button opens
 * FragPassword to collect the prize.
 */
public class FragScratchPrize extends Fragment {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mPullToRefresh;
    private LinearLayout linearNoRecord;
    private TextView txtNoRecord;
    private NpaLinearLayoutManager mLayoutManager;
    private ScratchPrizeListAdapter mAdapter;
    /**
     * Holds the loaded prizes plus at most one trailing null while a next page is pending; the
     * adapter receives this list when it is built.
     */
    private ArrayList<ScratchPrizeModel> mArrayList = new ArrayList<>();
    /**
     * Kept as fields but only read inside the scroll listener, where all three are refreshed on
     * each downward scroll.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * True while a page is requested, so scrolling cannot ask for the same page twice.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_scratch_prize, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            // Must come after initViews, which finds mRecyclerView; setUpLoadMoreListener in turn
            // needs mLayoutManager from here.
            setUpRecycleView();
            setUpLoadMoreListener();
            callGetListApi("0");
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.acc_my_prizes));
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewScratchPrize);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshScratchPrize);
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordScratchPrize);
        txtNoRecord = (TextView) rootView.findViewById(R.id.txtNoScratchPrize);
        txtNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reuses offset "0", so its reply clears the list before the new first
                // page is added.
                callGetListApi("0");
            }
        });
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new ScratchPrizeListAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // With the first visible row at 10 and 5 rows shown out of 15 in total, 10 + 5
                    // = 15 is true, so the next page is requested; an empty list never matches.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        loading = true;
                        // null entry stands for the loading row; posted because RecyclerView does
                        // not allow adapter changes inside a scroll callback
                        mArrayList.add(null);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(mArrayList.size() - 1);
                            }
                        });
                        // The offset leaves out the loading row just added.
                        callGetListApi(String.valueOf(mArrayList.size() - 1));
                    }
                }
            }
        });
    }

    private void callGetListApi(final String startLimit) {
        // The request and all list changes happen only on this branch; offline, the list is left
        // untouched.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader is shown for the first page only; later pages show the footer row.
            if (startLimit.equals("0") && !mPullToRefresh.isRefreshing())
                CommonUtils.showLoader(mContext);
            // Brings the list back if an earlier empty result switched to the no-record view, so
            // that a refresh can show new rows.
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                linearNoRecord.setVisibility(View.GONE);
            }
            // The user id is read from preferences with "" as the fallback, so a missing id is
            // still sent as an empty value.
            Call<JsonArrayResponse<ScratchPrizeModel>> call = ApiClient.getClient().getScratchPrizeList(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            call.enqueue(new Callback<JsonArrayResponse<ScratchPrizeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchPrizeModel>> call, Response<JsonArrayResponse<ScratchPrizeModel>> response) {
                    // Both progress indicators are stopped first, whatever the reply contains.
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);

                    // Offset "0" is a fresh load, so the new page replaces the list.
                    if (startLimit.equals("0")) {
                        // This runs before the status or body is checked, for every reply to
                        // offset 0.
                        mArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Drops the loading row added by the scroll listener.
                    if (mArrayList.size() > 0 && mArrayList.get(mArrayList.size() - 1) == null) {
                        mArrayList.remove(mArrayList.size() - 1);
                        // After the removal the size equals the footer's old index: 16 entries
                        // become 15, and position 15 is reported removed.
                        mAdapter.notifyItemRemoved(mArrayList.size());
                    }

                    // Checked before the status code, with a null-safe comparison, so maintenance
                    // mode is handled whenever a body arrives.
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // A non-200 status or a missing body ends the reply silently, and loading
                    // keeps its value.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragScratchPrize", "url       ===== " + call.request().url());
                        Log.e("FragScratchPrize", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mArrayList.addAll(response.body().getData());
                            // loading is cleared only here, so the scroll listener resumes only
                            // after a page with data.
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String message = response.body().getMessage();
                            // "no_record_found" after some rows is the end of paging; on an empty
                            // list it shows the no-record view.
                            if (mArrayList.size() > 0) {
                                if (!message.equals("no_record_found"))
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            } else if (message.equals("no_record_found")) {
                                mRecyclerView.setVisibility(View.GONE);
                                linearNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchPrizeModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);
                    // getString needs the fragment to be attached, so the snackbar is skipped if
                    // it has left its activity; the indicators above are stopped in either case.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, only the refresh spinner is stopped and a snackbar is shown; no loader was
            // started, so none is dismissed.
            mPullToRefresh.setRefreshing(false);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
