/*
 * Runs a paged product search for one manager and keyword, and shows the results or a no-record
 * text. The first page is requested once, when the fragment is first attached. After that, the
 * scroll listener asks for each next page by sending the current row count as the offset. The
 * shared loading flag and a trailing null row connect the listener to callSearchProductApi: the
 * listener sets both, and the callbacks clear them. The layout manager, adapter and list are built
 * once in initViews before any request runs, because the callbacks use all three.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ProductListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.model.ProductListModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Products of strManagerId matching searchKeyword (both set by the caller before switching here),
 * paged like FragProductList with a null loading row at the end.
 */
public class FragProductSearchList extends Fragment {

    /**
     * Sent unchanged with every page request, together with searchKeyword; searchKeyword is also
     * used as the toolbar title.
     */
    public String strManagerId = "";
    public String searchKeyword = "";

    private Context mContext;
    private View rootView;
    /**
     * Guards the one-time setup, so a fragment coming back from the back stack keeps its rows and
     * does not fetch page 0 again.
     */
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewProduct;
    private TextView txtSearchNoRecord;
    private ProductListAdapter mAdapter;
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Holds the loaded products and, while a next page is pending, one trailing null. Offsets are
     * counted from its size with that null left out.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    /**
     * True while a page is on its way, so scrolling cannot ask for the same page twice.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so the list and its scroll position
        // survive when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_search_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            callSearchProductApi("0");
        }
        // Runs every time, not only on the first setup, so returning to this fragment puts the
        // keyword back in the toolbar.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, searchKeyword);
        }
    }

    private void initViews() {
        mRecyclerViewProduct = (RecyclerView) rootView.findViewById(R.id.recyclerViewSearchProduct);
        txtSearchNoRecord = (TextView) rootView.findViewById(R.id.txtSearchNoRecord);
        txtSearchNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new ProductListAdapter(mContext, mProductListModelArrayList);
        mRecyclerViewProduct.setAdapter(mAdapter);
        mRecyclerViewProduct.setLayoutManager(mLayoutManager);
        mRecyclerViewProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // Fires when the last row is visible: for example, the first visible row is 12
                    // and 8 rows show, giving 12 + 8 = 20 rows in total. An empty list or a
                    // pending page blocks it.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        loading = true;
                        // null entry stands for the loading row at the end of the list
                        mProductListModelArrayList.add(null);
                        // The notify call is posted because RecyclerView rejects adapter changes
                        // made inside a scroll callback.
                        recyclerView.post(new Runnable() {
                            public void run() {
                                mAdapter.notifyItemInserted(mProductListModelArrayList.size() - 1);
                            }
                        });
                        // With 20 products and the null just added, the size is 21, so the offset
                        // sent is "20".
                        callSearchProductApi("" + (mProductListModelArrayList.size() - 1));
                    }
                }
            }
        });
    }

    private void callSearchProductApi(final String startLimit) {
        // When offline, loading is reset only if a footer was removed here. After a failed first
        // page it stays true, and scrolling does not request again.
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            // A next page drops its loading row, so that a later scroll asks again.
            if (mProductListModelArrayList.size() > 0 && mProductListModelArrayList.get(mProductListModelArrayList.size() - 1) == null) {
                mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                mAdapter.notifyDataSetChanged();
                loading = false;
            }
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        // Only the first page shows the blocking loader; later pages rely on the footer row.
        if (startLimit.equals("0")) {
            CommonUtils.showLoader(mContext);
        }
        ApiClient.getClient().getSearchProduct(strManagerId, searchKeyword, startLimit).enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {
                // Called on every reply, including later pages for which no loader was shown.
                CommonUtils.dismissLoader();
                // Drops the loading row of a next-page request.
                if (!startLimit.equals("0") && mProductListModelArrayList.size() > 0
                        && mProductListModelArrayList.get(mProductListModelArrayList.size() - 1) == null) {
                    mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                    // After the removal, the size equals the footer's old position: 21 entries
                    // become 20, and item 20 is reported removed.
                    mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                }
                // A non-200 status or an empty body ends the reply with no message, and loading is
                // left as it was.
                if (response.code() != 200 || response.body() == null) {
                    return;
                }
                // The maintenance check comes before RESULT and ends the handling, so no rows are
                // added.
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                Log.e("FragProductSearchList", "response  ===== " + new Gson().toJson(response.body()));
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    // New rows are appended after the footer is gone, so they follow the earlier
                    // pages in order.
                    mProductListModelArrayList.addAll(response.body().getData());
                    loading = false;
                    mAdapter.notifyDataSetChanged();
                    mRecyclerViewProduct.setVisibility(View.VISIBLE);
                    txtSearchNoRecord.setVisibility(View.GONE);
                } else {
                    String message = response.body().getMessage();
                    // On a later page no_record_found only means the end of the results.
                    if (mProductListModelArrayList.size() > 0) {
                        if (!message.equals("no_record_found")) {
                            MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                        }
                    } else if (message.equals("no_record_found")) {
                        mRecyclerViewProduct.setVisibility(View.GONE);
                        txtSearchNoRecord.setVisibility(View.VISIBLE);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<ProductListModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                // A footer exists only for a next-page request, so a failed first page only
                // dismisses the loader and shows the snackbar.
                if (mProductListModelArrayList.size() > 0 && mProductListModelArrayList.get(mProductListModelArrayList.size() - 1) == null) {
                    mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                    mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    loading = false;
                }
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
