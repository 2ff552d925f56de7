/*
 * Shows the signed-in user's orders in a RecyclerView and fetches them from getMyOrders one page
 * at a time, by row offset. The first load and pull-to-refresh both request offset "0", and that
 * answer replaces the list. Scrolling to the bottom appends a null placeholder, sets loading, and
 * requests the offset equal to the real row count. The response callback removes the placeholder,
 * appends the page and clears loading. The loading flag and mOrderArrayList are the state that the
 * scroll listener and the network callbacks share. When the server finds no records for an empty
 * list, the list is swapped for a no-record view.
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
import com.jalrefen.ordinaeasy.adapter.OrderListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.PostOrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's orders, newest first, paged with start_limit. While a page loads, a null entry at the
 * end of the list stands in as a footer row. A row opens FragOrderDetail.
 */
public class FragMyOrders extends Fragment {

    private View rootView;
    private Context mContext;
    /**
     * Guards the one-time setup, so that coming back to this fragment with its kept rootView
     * neither rebinds the views nor reloads the list.
     */
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewOrders;
    private SwipeRefreshLayout mPullToRefresh;
    private LinearLayout linearNoRecord;
    private TextView txtNoOrders;
    private NpaLinearLayoutManager mLayoutManager;
    private OrderListAdapter mAdapter;
    /**
     * Never reassigned, because the adapter was built with this instance; each change to it is
     * followed by a notify call on the adapter.
     */
    private ArrayList<PostOrderModel> mOrderArrayList = new ArrayList<>();
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * True while a page is requested, so scrolling cannot ask for the same page twice.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the views that initViews bound stay
        // valid when the fragment is shown again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_my_orders, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            setUpRecycleView();
            setUpLoadMoreListener();
            callGetMyOrdersApi("0");
        }
        // Runs on every activity creation, including a return to this fragment, so the toolbar
        // title is restored even when setup is skipped.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.my_orders));
    }

    private void initViews() {
        mRecyclerViewOrders = (RecyclerView) rootView.findViewById(R.id.recyclerViewMyOrders);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshMyOrders);
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordMyOrders);
        txtNoOrders = (TextView) rootView.findViewById(R.id.txtNoMyOrders);
        txtNoOrders.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page, and the response handler then
                // replaces the whole list.
                callGetMyOrdersApi("0");
            }
        });
    }

    private void setUpRecycleView() {
        // Paging reads its first-visible position and child count, so this must be the manager
        // that the RecyclerView uses.
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new OrderListAdapter(mContext, mOrderArrayList);
        mRecyclerViewOrders.setAdapter(mAdapter);
        mRecyclerViewOrders.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        mRecyclerViewOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // The last row has come into view. For example, first visible 8 plus 5 visible
                    // children equals 13 items. The check on totalItemCount skips an empty list.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        loading = true;
                        // null entry stands for the loading row; posted because RecyclerView does
                        // not allow adapter changes inside a scroll callback
                        mOrderArrayList.add(null);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder's position is the last index. For example, after
                                // 10 orders it is position 10.
                                mAdapter.notifyItemInserted(mOrderArrayList.size() - 1);
                            }
                        });
                        // The offset leaves out the loading row just added.
                        callGetMyOrdersApi(String.valueOf(mOrderArrayList.size() - 1));
                    }
                }
            }
        });
    }

    /**
     * startLimit is the row offset as a string, and "0" means a fresh load.
     */
    private void callGetMyOrdersApi(final String startLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader is shown for the first page only; later pages show the footer row.
            if (startLimit.equals("0") && !mPullToRefresh.isRefreshing())
                CommonUtils.showLoader(mContext);
            // Brings the list back if an earlier empty answer had replaced it with the no-record
            // view.
            if (mRecyclerViewOrders.getVisibility() == View.GONE) {
                mRecyclerViewOrders.setVisibility(View.VISIBLE);
                linearNoRecord.setVisibility(View.GONE);
            }
            // The user id comes from preferences and is "" when none is stored.
            Call<JsonArrayResponse<PostOrderModel>> call = ApiClient.getClient().getMyOrders(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            call.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    // Dismissing is called even for later pages, which never showed the loader.
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);

                    // Offset "0" is a fresh load, so the new page replaces the list.
                    if (startLimit.equals("0")) {
                        // Runs before the placeholder check, so a refresh that races a pending
                        // page also discards that page's rows.
                        mOrderArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Drops the loading row added by the scroll listener.
                    if (mOrderArrayList.size() > 0 && mOrderArrayList.get(mOrderArrayList.size() - 1) == null) {
                        mOrderArrayList.remove(mOrderArrayList.size() - 1);
                        // After the removal, size equals the placeholder's old index. For example,
                        // 11 entries with null at index 10 become 10, and position 10 is reported
                        // removed.
                        mAdapter.notifyItemRemoved(mOrderArrayList.size());
                    }

                    // System update "2" clears the stored user and shows the maintenance dialog,
                    // and no rows are added.
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // A non-200 code or an empty body changes nothing beyond removing the
                    // placeholder, and loading keeps its value.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // Appends the page and then re-enables paging.
                            mOrderArrayList.addAll(response.body().getData());
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String message = response.body().getMessage();
                            // "no_record_found" after some rows is the end of paging; on an empty
                            // list it shows the no-record view.
                            if (mOrderArrayList.size() > 0) {
                                if (!message.equals("no_record_found"))
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            } else if (message.equals("no_record_found")) {
                                mRecyclerViewOrders.setVisibility(View.GONE);
                                linearNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    // A network failure hides both spinners before handling the placeholder.
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);
                    // A failed next page drops its loading row; the next scroll asks again.
                    if (mOrderArrayList.size() > 0 && mOrderArrayList.get(mOrderArrayList.size() - 1) == null) {
                        mOrderArrayList.remove(mOrderArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mOrderArrayList.size());
                        // Only a failed next page re-enables paging. A failed first page leaves
                        // loading true, and pull-to-refresh is the way to retry.
                        loading = false;
                    }
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline: nothing is requested, and a pending placeholder is dropped the same way as
            // on failure.
            mPullToRefresh.setRefreshing(false);
            if (mOrderArrayList.size() > 0 && mOrderArrayList.get(mOrderArrayList.size() - 1) == null) {
                mOrderArrayList.remove(mOrderArrayList.size() - 1);
                mAdapter.notifyDataSetChanged();
                loading = false;
            }
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
