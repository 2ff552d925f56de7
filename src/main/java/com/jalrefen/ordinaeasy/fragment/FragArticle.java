/*
 * Lists tips articles for the current manager in a RecyclerView, loaded page by page from the API
 * by item offset. onActivityCreated asks for offset "0". The scroll listener asks for the next
 * page when the last item shows, and pull-to-refresh asks for "0" again. A null list entry marks a
 * page being fetched: the scroll listener adds it, and the response, failure and offline paths
 * remove it. The loading flag allows only one load-more at a time, and a "YES" result clears it.
 * When a first load finds nothing, a no-record panel replaces the list.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ArticleListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.ordinaeasy.model.ArtistListModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragArticle extends Fragment {

    /**
     * Cached so a re-created view is the same tree whose children initViews already found.
     */
    private View rootView;
    private Context mContext;
    private LinearLayout linearNoRecord;
    private TextView txtNoFound;
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recyclerViewArticle;
    private SwipeRefreshLayout mPullToRefresh;

    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Ensures views, adapter, scroll listener and the first request are set up only once per
     * fragment instance.
     */
    private boolean mAlreadyLoaded;
    private ArticleListAdapter mAdapter;
    private ArrayList<ArtistListModel> mArticleArrayList = new ArrayList<>();
    /**
     * Scratch values for the scroll check; they are only read inside onScrolled.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts as true, so scrolling cannot trigger load-more until a page has arrived. It is reset
     * to false on a "YES" result, and when a load-more fails or finds no network.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_article, container, false);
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
            // The first page is asked for with offset "0"; loading stays true until it arrives.
            callGetArticleListApi("0");
        }

        // Sets the toolbar title to the tips string each time the activity is created, passing a
        // new FragArticle instance.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragArticle(),getResources().getString(R.string.tips));
        }
    }

    private void initViews() {
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordArticle);
        txtNoFound = (TextView) rootView.findViewById(R.id.txtNoArticle);
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_article);
        recyclerViewArticle = (RecyclerView) rootView.findViewById(R.id.recyclerViewArticle);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshArticleList);
        setFonts();
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
    }

    private void setUpRecycleView() {
        // The manager is kept in a field because the scroll listener asks it for the visible
        // positions.
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new ArticleListAdapter(mContext, mArticleArrayList);
        recyclerViewArticle.setAdapter(mAdapter);
        recyclerViewArticle.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewArticle.setLayoutManager(mLayoutManager);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh asks again from offset "0". onResponse clears the list when it sees the
            // refresh spinner active and offset "0".
            callGetArticleListApi("0");
        }
    };

    private void setUpLoadMoreListener() {
        recyclerViewArticle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers a load.
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // The end is reached when the first visible position plus the visible count
                    // equals the item count, for example 7 + 3 == 10. An empty list or a request
                    // still in flight does not trigger.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        loading = true;
                        // Adds a null entry as the loading row at the bottom; every response path
                        // looks for it as the last element.
                        mArticleArrayList.add(null);
                        // The insert is notified in a posted Runnable, so the adapter is not
                        // changed during the scroll callback itself.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(mArticleArrayList.size() - 1);
                            }
                        });
                        // The offset is the number of real items: with 10 articles plus the null
                        // entry the size is 11, so "10" is sent.
                        callGetArticleListApi(String.valueOf(mArticleArrayList.size() - 1));
                    }
                }

            }
        });
    }

    private void setFonts() {
        txtNoFound.setTypeface(MyAndroidApp.getInstance().getBoldFont());
    }

    /**
     * api for get article's list
     */
    private void callGetArticleListApi(String offSet) {
        // Without a network connection, no request is made and only the else branch runs.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();

            // Brings the list back when an earlier empty first load swapped it for the no-record
            // panel.
            if (recyclerViewArticle.getVisibility() == View.GONE) {
                recyclerViewArticle.setVisibility(View.VISIBLE);
                linearNoRecord.setVisibility(View.GONE);
            }

            // Requests the page for the app-wide managerId, starting at the given offset.
            Call<JsonArrayResponse<ArtistListModel>> listCall = ApiClient.getClient().getArticleList(MyAndroidApp.getInstance().managerId,
                    offSet);
            listCall.enqueue(new Callback<JsonArrayResponse<ArtistListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ArtistListModel>> call, Response<JsonArrayResponse<ArtistListModel>> response) {
                    // The shimmer is hidden on any response, even a non-200 one.
                    mShimmerViewContainer.setVisibility(View.GONE);

                    // Clearing happens before the removal step below, so a refreshed list starts
                    // empty. Only the refresh's own first page clears it, not a pending load-more.
                    if (mPullToRefresh.isRefreshing() && offSet.equals("0")) {
                        mPullToRefresh.setRefreshing(false);
                        mArticleArrayList.clear();
                    }

                    // A null last entry is the load-more placeholder and is removed. This runs for
                    // every response code.
                    if (mArticleArrayList != null && mArticleArrayList.size() > 0 && mArticleArrayList.get(mArticleArrayList.size() - 1) == null) {
                        mArticleArrayList.remove(mArticleArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mArticleArrayList.size());
                    }

                    if (response.code() == 200 && response.body() != null) {
                        // Both log lines run only for a 200 response that has a body.
                        Log.e("FragCoupon", "url       ===== " + call.request().url());
                        Log.e("FragCoupon", "response  ===== " + new Gson().toJson(response.body()));
                        // A "YES" result appends data and re-enables load-more. After any other
                        // result, loading stays true and no further pages are requested on scroll.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mArticleArrayList.addAll(response.body().getData());
                            loading = false;
                            // Rebinds the whole list, because a refresh may have cleared it before
                            // the new items were added.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String strError = response.body().getMessage();

                            // If articles are already shown, no_record_found just means there are
                            // no more pages and stays silent. Any other message is passed to
                            // MessageStatusCode.
                            if (mArticleArrayList.size() > 0) {
                                if (!strError.equals("no_record_found"))
                                    MessageStatusCode.showErrorMessageByStatusCode(strError, mContext);
                            } else {
                                // With an empty list, no_record_found swaps the list for the
                                // no-record panel. Other messages are shown as errors.
                                if (strError.equals("no_record_found")) {
                                    recyclerViewArticle.setVisibility(View.GONE);
                                    linearNoRecord.setVisibility(View.VISIBLE);
                                } else
                                    MessageStatusCode.showErrorMessageByStatusCode(strError, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ArtistListModel>> call, Throwable t) {
                    // A failure hides the shimmer and the refresh spinner. A failed load-more
                    // drops its placeholder, so scrolling asks for the page again.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Only a pending load-more leaves a null entry, so a failed first load or
                    // refresh leaves loading as it was.
                    if (mArticleArrayList.size() > 0 && mArticleArrayList.get(mArticleArrayList.size() - 1) == null) {
                        mArticleArrayList.remove(mArticleArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mArticleArrayList.size());
                        loading = false;
                    }
                }
            });
        } else {
            // When offline, no request is made and the shimmer is not started. The refresh spinner
            // stops and a load-more placeholder goes (notified after the insert that the scroll
            // listener posted), so scrolling asks for the page again.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            // Stops the refresh spinner, since a pull-to-refresh started it before this offline
            // path ran.
            mPullToRefresh.setRefreshing(false);
            if (mArticleArrayList.size() > 0 && mArticleArrayList.get(mArticleArrayList.size() - 1) == null) {
                mArticleArrayList.remove(mArticleArrayList.size() - 1);
                loading = false;
                recyclerViewArticle.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

}
