/*
 * Loads the signed-in user's notifications page by page into a RecyclerView. Requests start at
 * offset "0" on the first show, on pull-to-refresh and from refreshNotificationList, and at the
 * count of loaded rows when the user scrolls to the end. The three request callbacks and the
 * adapter share mNotificationArrayList, and each change to it is followed by an adapter notify.
 * The loading flag blocks further page requests until a page answers YES. Read and delete requests
 * change the item in place, store the unread count, then ask ActHome to redraw its badge.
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
import com.jalrefen.ordinaeasy.adapter.NotificationListAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.NpaLinearLayoutManager;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.NotificationModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications, paged with start_limit (a null entry is the loading footer). Opening a
 * notification shows it in a popup and reports it read; the delete icon removes it. Every answer's
 * Notification_count is stored as USER_NOTIFICATION_COUNT and ActHome's badge follows it.
 * ActHome calls noItemInList and noItemInListFromDelete from its badge methods, so those two only
 * update this screen and never call back into the badges.
 */
public class FragMyNotification extends Fragment {

    /**
     * The instance whose view was last created; ActHome reaches the screen through it.
     */
    private static FragMyNotification instance;

    /**
     * Kept across view re-creation; onCreateView returns it again rather than inflating a new one.
     */
    private View rootView;
    private Context mContext;
    /**
     * Guards the one-time setup in onActivityCreated, including the first page request.
     */
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewNotification;
    private SwipeRefreshLayout mPullToRefresh;
    private LinearLayout linearNoRecord;
    private TextView txtNoNotification;
    private NpaLinearLayoutManager mLayoutManager;
    private NotificationListAdapter mAdapter;
    /**
     * Handed to the adapter during setup; each add, remove or clear below is followed by an
     * adapter notify so the rows match the list.
     */
    private ArrayList<NotificationModel> mNotificationArrayList = new ArrayList<>();
    /**
     * Scratch values taken on the last downward scroll and used only inside the scroll listener.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts true so scrolling cannot ask for a page before the first page has answered YES. It
     * becomes false only on a YES answer, so after an empty or failed page no further pages are
     * requested until a load succeeds again.
     */
    private boolean loading = true;

    public static FragMyNotification getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_my_notification, container, false);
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
            // The first page is fetched only here, once per instance; after that, loads come from
            // refresh, refreshNotificationList, noItemInListFromDelete or the scroll listener.
            callGetNotificationListApi("0");
        }
        // The toolbar is set each time the activity is created around this fragment, not only the
        // first time.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(this, getResources().getString(R.string.nav_menu_7));
    }

    private void initViews() {
        mRecyclerViewNotification = (RecyclerView) rootView.findViewById(R.id.recyclerViewNotification);
        mPullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshNotification);
        linearNoRecord = (LinearLayout) rootView.findViewById(R.id.linearNoRecordNotification);
        txtNoNotification = (TextView) rootView.findViewById(R.id.txtNoNotification);
        txtNoNotification.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        // A refresh reloads from offset 0 and the callback clears the list; no loader is shown,
        // because the refresh spinner is already visible.
        mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callGetNotificationListApi("0");
            }
        });
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new NotificationListAdapter(mContext, mNotificationArrayList);
        mRecyclerViewNotification.setAdapter(mAdapter);
        mRecyclerViewNotification.setLayoutManager(mLayoutManager);
        mAdapter.setOnNotificationItemClickListener(new NotificationListAdapter.OnNotificationItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The position comes from the adapter and indexes this same list; the loading row
                // is null and is ignored.
                NotificationModel item = mNotificationArrayList.get(position);
                if (item == null)
                    return;
                // A null image or url is passed to the popup as an empty string.
                AppDialogHelper.showNotificationPopup(mContext, item.getTitle(), item.getMessage(), emptyIfNull(item.getImage()), emptyIfNull(item.getUrl()));
                // The read request is sent only for an item whose isRead is "0"; on success it
                // becomes "1", so opening it again sends nothing.
                if ("0".equals(item.getIsRead()))
                    callPostNotificationReadApi(item);
            }

            @Override
            public void onDeleteClicked(int position) {
                NotificationModel item = mNotificationArrayList.get(position);
                // A tap on the loading row's position finds null and sends no delete.
                if (item != null)
                    callDeleteNotificationApi(item);
            }
        });
    }

    private void setUpLoadMoreListener() {
        mRecyclerViewNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so scrolling back up never asks for a page.
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // With 20 rows, the first visible at 14 and 6 visible, 14 + 6 = 20 equals the
                    // total, so the end has been reached and the next page is asked for.
                    if ((firstVisibleItems + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
                        // Set before the request so that further scroll events cannot start a
                        // second page request for the same offset.
                        loading = true;
                        mNotificationArrayList.add(null);
                        // Posted so the notify runs after the current scroll pass, because
                        // RecyclerView rejects adapter notifications made while it is scrolling.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(mNotificationArrayList.size() - 1);
                            }
                        });
                        // The offset counts only the real rows: with 20 notifications plus the
                        // loading row the size is 21, so "20" is sent.
                        callGetNotificationListApi(String.valueOf(mNotificationArrayList.size() - 1));
                    }
                }
            }
        });
    }

    /**
     * Reloads the list from the first page (ActHome's notification dialog calls it).
     */
    public void refreshNotificationList() {
        // Does nothing before the first setup, when the views and the adapter do not exist yet.
        if (mAlreadyLoaded)
            callGetNotificationListApi("0");
    }

    /**
     * Shows the no-record view when the list is empty, the list otherwise. Called by
     * ActHome.setNotificationbages; it must not call the badges again.
     */
    public void noItemInList() {
        // Stays null until initViews has run, so calls from ActHome made before the screen is
        // built are ignored.
        if (linearNoRecord == null)
            return;
        // The loading row is not counted, so a list holding only that row counts as empty.
        boolean isEmpty = countNotifications() == 0;
        linearNoRecord.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerViewNotification.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by ActHome.setNotificationbagesFromDelete. When the last loaded row was deleted, the
     * first page is asked again, since later pages may still hold notifications.
     */
    public void noItemInListFromDelete() {
        if (linearNoRecord == null)
            return;
        // Reloading the first page lets its callback choose between the list and the no-record
        // view.
        if (countNotifications() == 0)
            callGetNotificationListApi("0");
        else
            noItemInList();
    }

    private int countNotifications() {
        int count = 0;
        for (NotificationModel model : mNotificationArrayList) {
            if (model != null)
                count++;
        }
        return count;
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Stores the server's unread count; without one the stored count is lowered by lessBy.
     */
    private void storeNotificationCount(String serverCount, int lessBy) {
        // A server count of "5" is stored as is. With no server count and a stored "3", a lessBy
        // of 1 stores "2". The result never goes below "0", and a stored value that cannot be
        // parsed counts as 0.
        String count = serverCount;
        if (count == null) {
            int stored = 0;
            try {
                stored = Integer.parseInt(PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", "0"));
            } catch (NumberFormatException e) {
                stored = 0;
            }
            count = String.valueOf(Math.max(0, stored - lessBy));
        }
        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", count);
    }

    private void callGetNotificationListApi(final String startLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The full-screen loader is shown only for a first-page load that the refresh spinner
            // is not already showing.
            if (startLimit.equals("0") && !mPullToRefresh.isRefreshing())
                CommonUtils.showLoader(mContext);
            // Shows the list again before loading, in case an earlier empty answer had swapped in
            // the no-record view.
            if (mRecyclerViewNotification.getVisibility() == View.GONE) {
                mRecyclerViewNotification.setVisibility(View.VISIBLE);
                linearNoRecord.setVisibility(View.GONE);
            }
            Call<JsonArrayResponse<NotificationModel>> call = ApiClient.getClient().getNotificationList(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            call.enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);
                    // A first-page answer replaces the whole list, loading row included, before
                    // the new rows are added.
                    if (startLimit.equals("0")) {
                        mNotificationArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Drops the loading row added by the scroll listener.
                    if (mNotificationArrayList.size() > 0 && mNotificationArrayList.get(mNotificationArrayList.size() - 1) == null) {
                        mNotificationArrayList.remove(mNotificationArrayList.size() - 1);
                        // The index passed is the old last position, which equals the size after
                        // the removal.
                        mAdapter.notifyItemRemoved(mNotificationArrayList.size());
                    }

                    // The maintenance check comes before the status check and applies to any body
                    // that carries it.
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyNotification", "url       ===== " + call.request().url());
                        Log.e("FragMyNotification", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mNotificationArrayList.addAll(response.body().getData());
                            // Only a YES answer re-enables paging.
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String message = response.body().getMessage();
                            // When rows are already shown, no_record_found only means there is no
                            // further page and stays silent. When there are none, it swaps in the
                            // no-record view. Any other message is shown as an error.
                            if (mNotificationArrayList.size() > 0) {
                                if (!message.equals("no_record_found"))
                                    MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            } else if (message.equals("no_record_found")) {
                                mRecyclerViewNotification.setVisibility(View.GONE);
                                linearNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            }
                        }
                        // After the list is filled, since the badge update also sets the
                        // no-record view from the list.
                        if (response.body().getNotificationCount() != null) {
                            // A lessBy of 0, since the server supplied the count.
                            storeNotificationCount(response.body().getNotificationCount(), 0);
                            ((ActHome) mContext).setNotificationbages();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    mPullToRefresh.setRefreshing(false);
                    // The spinner and the loader are reset above whether or not the fragment is
                    // attached; only the message needs a context.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, the refresh spinner is stopped; no loader was shown, so there is nothing to
            // dismiss.
            mPullToRefresh.setRefreshing(false);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Reports an opened notification as read, then lowers the unread count and the badge.
     */
    private void callPostNotificationReadApi(final NotificationModel item) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // No loader is shown for this call, so the popup stays usable while the read is
            // reported.
            Call<JsonArrayResponse> call = ApiClient.getClient().postNotificationUnreadCount(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), item.getNotificationId());
            call.enqueue(new Callback<JsonArrayResponse>() {
                @Override
                public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyNotification", "url       ===== " + call.request().url());
                        Log.e("FragMyNotification", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The item is changed in place and then looked up in the list again,
                            // since a refresh during the request may have moved it or removed it
                            // (giving -1).
                            item.setIsRead("1");
                            int position = mNotificationArrayList.indexOf(item);
                            if (position >= 0)
                                mAdapter.notifyItemChanged(position);
                            // When the server sends no count, the stored count drops by exactly
                            // one for this read.
                            storeNotificationCount(response.body().getNotificationCount(), 1);
                            ((ActHome) mContext).setNotificationbages();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                    // No loader was shown for this request, so there is nothing to dismiss, and
                    // getString would throw once the fragment is detached.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callDeleteNotificationApi(final NotificationModel item) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<NotificationModel>> call = ApiClient.getClient().deleteNotification(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), item.getNotificationId());
            call.enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && "2".equals(response.body().getSystemUpdate())) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("FragMyNotification", "url       ===== " + call.request().url());
                        Log.e("FragMyNotification", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // Looked up again because the list may have changed while the request
                            // ran; if a refresh already dropped the item, only the count and badge
                            // update.
                            int position = mNotificationArrayList.indexOf(item);
                            if (position >= 0) {
                                mNotificationArrayList.remove(position);
                                mAdapter.notifyItemRemoved(position);
                            }
                            // When the server sends no count, deleting an unread item lowers the
                            // stored count by one and deleting a read item leaves it unchanged.
                            storeNotificationCount(response.body().getNotificationCount(), "0".equals(item.getIsRead()) ? 1 : 0);
                            ((ActHome) mContext).setNotificationbagesFromDelete();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
