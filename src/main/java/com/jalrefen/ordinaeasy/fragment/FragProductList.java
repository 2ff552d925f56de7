/*
 * Shows a paged product list for one manager, category and subcategory read from the fragment
 * arguments. Horizontal chips switch the category or subcategory, pull to refresh reloads, and a
 * search box hands off to a separate search fragment. Every load goes through
 * callGetProductListApiApi: offset "0" replaces the list, and a larger offset appends the next
 * page when the user scrolls to the bottom. The loading flag and a trailing null entry in the
 * shared product list tie the scroll listener to the network callbacks, so scrolling starts at
 * most one page request until the last one settles. initViews must run before the other setup
 * steps, because each later step uses the views it finds.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ChipsAdapter;
import com.jalrefen.ordinaeasy.adapter.ProductListAdapter;
import com.jalrefen.ordinaeasy.adapter.SubCategoryChipsAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.ItemOffsetDecoration;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.OnChipsItemClickListener;
import com.jalrefen.ordinaeasy.model.CategoryModel;
import com.jalrefen.ordinaeasy.model.ProductListModel;
import com.jalrefen.ordinaeasy.model.SubCategoryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragProductList extends Fragment implements View.OnClickListener{

    private Context mContext;
    private View rootView;
    /**
     * Set on the first onActivityCreated so that views, adapters and the first request are set up
     * only once, even when the fragment comes back from the back stack and its view is reused.
     */
    private boolean mAlreadyLoaded;

    private RecyclerView mRecyclerViewProduct,mRecyclerViewChips,mRecyclerViewSubCatChips;
    private ProductListAdapter mAdapter;
    private ShimmerFrameLayout mShimmerViewContainer;
    private TextView txtProductListNoRecord;
    private ImageView imgSearchProduct;
    private EditText edtSearchProduct;
    private SwipeRefreshLayout mPullToRefresh;
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Scratch values filled by the scroll listener on each downward scroll; nothing else reads
     * them.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Backing list shared with ProductListAdapter; a null entry at the end marks the loading row
     * while a next page is being fetched.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    private ChipsAdapter mChipsAdapter;
    private SubCategoryChipsAdapter mSubCatChipsAdapter;
    /**
     * Read when the chips are set up; the entry whose id equals the current category id becomes
     * the selected chip.
     */
    public ArrayList<CategoryModel> mCatModelArrayList = new ArrayList<>();
    public ArrayList<SubCategoryModel> mSubCatModelArrayList = new ArrayList<>();
    /**
     * Starts true, so no load-more can begin before a first page has arrived with RESULT "YES".
     */
    private boolean loading = true;
    private String strManagerId;
    private String strCategoryId;
    public String strCategoryName;
    private String strSubCategoryId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept, so a later onCreateView returns the same view with its current
        // contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_list, container, false);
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
            setUpRecycleView();
            setUpLoadMoreListener();
            getValuesFromBundle();
        }
        // The toolbar title is set on every call, including returns from the back stack where the
        // setup block is skipped.
        if (mContext!=null){
            ((ActHome)mContext).setUpToolBar(new FragProductList(), strCategoryName);

        }
    }

    private void initViews() {
        mRecyclerViewProduct = (RecyclerView) rootView.findViewById(R.id.recyclerViewProduct);
        mRecyclerViewChips = (RecyclerView) rootView.findViewById(R.id.recyclerViewChips);
        mRecyclerViewSubCatChips = (RecyclerView) rootView.findViewById(R.id.recyclerViewSubCatChips);
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container_product);
        txtProductListNoRecord = (TextView) rootView.findViewById(R.id.txtProductListNoRecord);
        imgSearchProduct = (ImageView) rootView.findViewById(R.id.imgSeacrhProduct);
        edtSearchProduct = (EditText) rootView.findViewById(R.id.edtSeacrhProduct);
        mPullToRefresh =(SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshProductList);


        txtProductListNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        edtSearchProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        // Pull to refresh reloads from offset "0", which replaces the list.
        mPullToRefresh.setOnRefreshListener(onRefreshListener);

        imgSearchProduct.setOnClickListener(this);
        edtSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }

                return false;
            }
        });
    }

    private void performSearch(){
        CommonUtils.hideKeyboard(mContext);
        String strSearchKeyword = edtSearchProduct.getText().toString();
        // An empty keyword does nothing beyond hiding the keyboard.
        if (!strSearchKeyword.equals("")) {
            FragProductSearchList fragProductSearchList = new FragProductSearchList();
            fragProductSearchList.strManagerId = strManagerId;
            fragProductSearchList.searchKeyword = strSearchKeyword;
            // The field is cleared before the switch, so it is empty when this reused view is
            // shown again.
            edtSearchProduct.setText("");
            ((ActHome)mContext).switchContent(fragProductSearchList, "FragProductSearchList", true);
        }
    }


    private void getValuesFromBundle() {
        // Without arguments no ids are set, and no request is made and no chips are set up, so the
        // list stays empty.
        if (getArguments() != null) {
            strManagerId = getArguments().getString("MANAGER_ID");
            strCategoryId = getArguments().getString("CATEGORY_ID");
            strSubCategoryId = getArguments().getString("SUB_CATEGORY_ID");
            // The request is only enqueued here; its result arrives later in the callbacks.
            callGetProductListApiApi("0");
            setUpChipsList();
            setUpSubCatChipsList();
            // Both chip rows start hidden, then at most one is shown. The subcategory row shows
            // when the KEY_SUB_CATEGORY_ENABLE preference is 1 and the subcategory list has
            // entries; otherwise the category row shows when the category list has entries.
            // Example: preference 0 and three categories shows only the category row.
            mRecyclerViewSubCatChips.setVisibility(View.GONE);
            mRecyclerViewChips.setVisibility(View.GONE);
            if (PreferenceConnector.readInteger(mContext,"KEY_SUB_CATEGORY_ENABLE",0)==1){
                if (mSubCatModelArrayList.size()>0){
                    mRecyclerViewSubCatChips.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerViewSubCatChips.setVisibility(View.GONE);
                }
            }else {
                if (mCatModelArrayList.size()>0){
                    mRecyclerViewChips.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerViewChips.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setUpChipsList(){
        // The selected index is the position of the first category whose id equals strCategoryId,
        // or -1 when none matches; the same index is used to scroll the row to that chip.
        mChipsAdapter = new ChipsAdapter(mContext,mCatModelArrayList,getCatSelectedIndex(mCatModelArrayList));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.scrollToPosition(getCatSelectedIndex(mCatModelArrayList));
        mRecyclerViewChips.setLayoutManager(mLayoutManager);
        mRecyclerViewChips.setAdapter(mChipsAdapter);
        mRecyclerViewChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mChipsAdapter.setOnChipsItemClickListener(new OnChipsItemClickListener() {
            @Override
            public void onItemClicked(int position, String strSelectedCatId) {
                // Only the category id changes; the subcategory id keeps its value. Showing the
                // shimmer and loading from offset "0" makes the response replace the current list.
                strCategoryId = mCatModelArrayList.get(position).getCategoryId();
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                callGetProductListApiApi("0");
            }
        });

    }

    private void setUpSubCatChipsList(){
        mSubCatChipsAdapter = new SubCategoryChipsAdapter(mContext,mSubCatModelArrayList,getSubCatSelectedIndex(mSubCatModelArrayList));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.scrollToPosition(getSubCatSelectedIndex(mSubCatModelArrayList));
        mRecyclerViewSubCatChips.setLayoutManager(mLayoutManager);
        mRecyclerViewSubCatChips.setAdapter(mSubCatChipsAdapter);
        mRecyclerViewSubCatChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mSubCatChipsAdapter.setOnChipsItemClickListener(new OnChipsItemClickListener() {
            @Override
            public void onItemClicked(int position, String strSelectedCatId) {
                // Mirrors the category click: only the subcategory id changes, and the list is
                // reloaded from offset "0".
                strSubCategoryId = mSubCatModelArrayList.get(position).getSubCategoryId();
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                callGetProductListApiApi("0");
            }
        });

    }

    /**
     * Linear search that returns the first matching position, or -1 for an empty list or no match.
     */
    private int getCatSelectedIndex(ArrayList<CategoryModel> data) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (strCategoryId.equals(data.get(i).getCategoryId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int getSubCatSelectedIndex(ArrayList<SubCategoryModel> data) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (strSubCategoryId.equals(data.get(i).getSubCategoryId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void setUpRecycleView() {
        // Kept in a field because the scroll listener asks it for visible positions and the item
        // count.
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new ProductListAdapter(mContext, mProductListModelArrayList);
        mRecyclerViewProduct.setAdapter(mAdapter);
        mRecyclerViewProduct.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {
        mRecyclerViewProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and callbacks with dy 0 never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();

                    // True when the last item is on screen. Example: first visible 15, 5 visible,
                    // 20 items in total gives 15 + 5 == 20, so the next page is requested.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                        // This guards against a second request for the same page. The flag is
                        // reset when a page arrives with RESULT "YES" or the request fails.
                        if (!loading) {
                            loading = true;

                            // null entry stands for the loading row at the end of the list
                            mProductListModelArrayList.add(null);

                            // The insert notification is posted rather than called directly,
                            // because RecyclerView should not be changed while it is dispatching a
                            // scroll callback.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    mAdapter.notifyItemInserted(mProductListModelArrayList.size() - 1);
                                }
                            });

                            // The offset is the number of real items, not counting the null
                            // loading row just added. Example: 20 products plus the null entry
                            // gives size 21, so the offset sent is "20".
                            String finalStartLimit = "" + (mProductListModelArrayList.size() - 1);

                            callGetProductListApiApi(finalStartLimit);

                        }
                    }
                }
            }
        });

    }

    private void callGetProductListApiApi(final String finalStartLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Runs for both a first page and a load-more, so the shimmer animation starts in both
            // cases.
            mShimmerViewContainer.startShimmerAnimation();

            // Undoes the empty state set by an earlier "no_record_found" answer, so a new request
            // shows the list again.
            if (mRecyclerViewProduct.getVisibility() == View.GONE) {
                mRecyclerViewProduct.setVisibility(View.VISIBLE);
                txtProductListNoRecord.setVisibility(View.GONE);
            }
            Call<JsonArrayResponse<ProductListModel>> call = ApiClient.getClient().getProductListApi(strManagerId, strCategoryId, strSubCategoryId, finalStartLimit);
            call.enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {
                    // The shimmer and the refresh spinner stop on every response, whatever its
                    // content.
                    CommonUtils.dismissLoader();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);



                    // Offset "0" means a fresh load, so old items are dropped before the new page
                    // is added.
                    if (finalStartLimit.equals("0")){
                        mProductListModelArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // On a load-more, the last entry is the null loading row added by the scroll
                    // listener; it is removed before the page is appended. After a clear for
                    // offset "0" the list is empty and nothing is removed.
                    if (mProductListModelArrayList != null && mProductListModelArrayList.size() > 0) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }

                    // A system update value of "2" clears the stored user details and shows the
                    // maintenance dialog instead of any list update.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                         /*Logout code*/
                        CommonUtils.clearUserDetail(mContext);

                        ((ActHome)(mContext)).showMaintanenceDialog();

                    } else {
                        if (response.code() == 200) {
                            Log.e("FragProductList", "url       ===== " + call.request().url());
                            Log.e("FragProductList", "response  ===== " + new Gson().toJson(response.body()));
                            // Only a RESULT of "YES" appends data and frees the loading flag. Any
                            // other result leaves loading true, so scrolling asks for no more
                            // pages until a later request succeeds.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                mProductListModelArrayList.addAll(response.body().getData());
                                loading = false;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                String message = response.body().getMessage();
                                // With items already shown, "no_record_found" just means there is
                                // no further page and is not reported; other messages are. With an
                                // empty list, "no_record_found" switches to the empty-state text,
                                // and any other message is shown as an error.
                                if (mProductListModelArrayList.size() > 0) {
                                    if (!message.equals("no_record_found")) {
                                        MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                    }
                                } else if (message.equals("no_record_found")) {
                                    mRecyclerViewProduct.setVisibility(View.GONE);
                                    txtProductListNoRecord.setVisibility(View.VISIBLE);
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ProductListModel>> call, Throwable throwable) {
                    // On failure the shimmer and refresh spinner stop. A load-more drops its
                    // loading row, and the next scroll to the end asks for the page again.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    // Only a trailing null, the loading row of a load-more, is removed; a failed
                    // first load leaves the list as it was. Clearing loading lets the next scroll
                    // to the end retry the same offset.
                    if (mProductListModelArrayList.size() > 0 && mProductListModelArrayList.get(mProductListModelArrayList.size() - 1) == null) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                        loading = false;
                    }
                    Log.e("FragProductList", "Throwable ===== " + throwable.getMessage());

                }
            });
        } else {
            // Offline, the same as a failure: spinner and shimmer stop, and a load-more drops its
            // loading row so that paging can go on later.
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // Same check as in onFailure, but the adapter is refreshed as a whole instead of by
            // one removed position.
            if (mProductListModelArrayList.size() > 0 && mProductListModelArrayList.get(mProductListModelArrayList.size() - 1) == null) {
                mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                mAdapter.notifyDataSetChanged();
                loading = false;
            }
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext,0);
        }
    }

    // Reloads the product list from the first page
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The shimmer is shown again because every response hides it.
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            callGetProductListApiApi("0");
        }
    };

    @Override
    public void onClick(View view) {
        // Only the search icon is registered with this listener.
        if (view.getId() == R.id.imgSeacrhProduct) {
            performSearch();
        }
    }
}
