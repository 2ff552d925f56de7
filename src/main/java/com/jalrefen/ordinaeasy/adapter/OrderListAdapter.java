/*
 * Shows the user's orders in a RecyclerView. A null entry in the backing list stands for a loading
 * row at the bottom, and every other entry is drawn as an order row. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and OrderViewHolder.bind fills in the
 * date, price, cancel label and status. Tapping a row opens the order detail screen through
 * ActHome. Tapping the cancel label runs cancelOrderApi, which sends the cancel request and, on a
 * YES result, replaces the screen with a new order list. The context must be an ActHome because it
 * is cast to one for navigation.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragMyOrders;
import com.jalrefen.ordinaeasy.fragment.FragOrderDetail;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.PostOrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListAdapter extends RecyclerView.Adapter {

    /**
     * These are the view-type ids returned by getItemViewType. onCreateViewHolder tests only for
     * VIEW_ITEM, so any other type gets a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<PostOrderModel> mPostOrderListModelArrayList;

    /**
     * The list reference is stored as given, so any change the caller makes to it appears only
     * after the caller notifies the adapter.
     */
    public OrderListAdapter(Context mContext, ArrayList<PostOrderModel> mPostOrderListModelArrayList) {
        this.mContext = mContext;
        this.mPostOrderListModelArrayList = mPostOrderListModelArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // An order row is inflated for type 1 and the bottom progress layout for everything else,
        // matching the holder classes that onBindViewHolder checks.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_item_row, parent, false);
            vh = new OrderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row. For example, the list [order, order, null] gives
        // types 1, 1, 0, so the third position shows the spinner.
        return mPostOrderListModelArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class was fixed by onCreateViewHolder from the view type, so an
        // OrderViewHolder here always sits at a non-null entry.
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(mPostOrderListModelArrayList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null loading entry when one is present.
        return mPostOrderListModelArrayList.size();
    }

    /**
     * Reads the order id at the tapped position when the tap happens. It sends the app's manager
     * id and the saved user id, which is an empty string when no KEY_USER_ID is stored.
     */
    private void cancelOrderApi(int position) {
        String orderId = mPostOrderListModelArrayList.get(position).getOrderId();

        // When there is no connection, no request is sent and only a snackbar is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader appears before the call is queued. Both onResponse and onFailure dismiss
            // it first, so it does not stay up after the call ends.
            CommonUtils.showLoader(mContext);

            Call<JsonArrayResponse<PostOrderModel>> call = ApiClient.getClient().cancelOrderByUser(MyAndroidApp.getInstance().managerId, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), orderId);
            call.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();

                    // A system update flag of "2" means maintenance. Saved user details are
                    // cleared and the maintenance dialog is shown, and the order result is not
                    // looked at.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {

                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();

                    } else {
                        // Only a 200 response is examined further. Any other code ends here with
                        // no message.
                        if (response.code() == 200) {
                            Log.e("FragOrderDetail", "url       ===== " + call.request().url());
                            Log.e("FragOrderDetail", "response  ===== " + new Gson().toJson(response.body()));

                            // On YES the whole screen is replaced with a new FragMyOrders, rather
                            // than removing the row from this adapter's list.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);

                            } else {
                                // Any other result passes the server's message to
                                // MessageStatusCode, which chooses the error to show.
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // onFailure runs for network errors or a response that could not be processed,
                    // and it shows the generic error text.
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
        }

    }

    /**
     * Holds one order row. Its click listeners are attached once here and read the holder's
     * adapter position at tap time, so a recycled holder acts on the order it currently shows.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtPrice, txtOrderStatus, txtCancelOrder;
        private LinearLayout root;

        OrderViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.orderList_txtTitle);
            txtPrice = itemView.findViewById(R.id.orderList_txtPrice);
            txtOrderStatus = itemView.findViewById(R.id.orderList_txtOrderStatus);
            txtCancelOrder = itemView.findViewById(R.id.txtCancelOrder);
            root = itemView.findViewById(R.id.root_order_list);


            // Fonts are set once per holder because they do not depend on the bound order.
            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtOrderStatus.setTypeface(MyAndroidApp.getInstance().getBoldFont());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // The empty model is replaced at once by the list entry. The detail fragment
                    // receives that same list object.
                    PostOrderModel mPostOrderListModel = new PostOrderModel();
                    mPostOrderListModel = mPostOrderListModelArrayList.get(getAdapterPosition());

                    FragOrderDetail fragOrderDetail = new FragOrderDetail();
                    // The order is assigned before switchContent so the fragment already has it
                    // when it is shown.
                    fragOrderDetail.mOrderItemlist = mPostOrderListModel;
                    ((ActHome) mContext).switchContent(fragOrderDetail, "FragOrderDetail", true);
                }
            });

            txtCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped while the list is being refreshed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    cancelOrderApi(getAdapterPosition());

                }
            });
        }

        /**
         * The title reads as the delivery label, then book date, then " / " and delivery time. The
         * price is parsed as a float and formatted to two decimals in the default locale, followed
         * by the euro string. For example, "12.5" becomes "12.50" in an English locale and "12,50"
         * in an Italian one.
         */
        private void bind(PostOrderModel mPostOrderListModel) {

            txtTitle.setText(mContext.getResources().getString(R.string.order_delivery) + " " + mPostOrderListModel.getBookDate() + " / " + mPostOrderListModel.getDeliveryTime());
            txtPrice.setText(String.format("%.02f", Float.parseFloat(mPostOrderListModel.getTotalPrice())) + " " + mContext.getResources().getString(R.string.euro));

            // The label is hidden first so a recycled row does not keep the visibility from an
            // earlier order. It is shown only when isCancel is "1".
            txtCancelOrder.setVisibility(View.GONE);
            if (mPostOrderListModel.getIsCancel().equals("1")) {
                txtCancelOrder.setVisibility(View.VISIBLE);
            }

            // Status codes "0" to "6" each set a label and a color. For any other code, _status
            // stays empty and the status view keeps whatever text, color and visibility it had
            // before.
            String _status = "";
            if (mPostOrderListModel.getOrderStatus().equals("0")) { // 0 = pending
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
                _status = "In attesa";
            } else if (mPostOrderListModel.getOrderStatus().equals("1")) { // 1 = rejected
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
                _status = "Rifiutato";
            } else if (mPostOrderListModel.getOrderStatus().equals("2")) { // 2 = confirmed
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
                _status = "Confermato";
            } else if (mPostOrderListModel.getOrderStatus().equals("3")) { // 3 = completed
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));
                _status = "Completato";
            } else if (mPostOrderListModel.getOrderStatus().equals("4")) { // 4 = WaitingForPayment
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
                _status = "Pagamento in attesa";
            } else if (mPostOrderListModel.getOrderStatus().equals("5")) { // 5 = payment not completed
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
                _status = "Pagamento non andato a buon fine";
            }  else if (mPostOrderListModel.getOrderStatus().equals("6")) { // 6 = cancel
                txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
                _status = "Cancellato";
            }


            // This branch only makes the status visible; it never hides it.
            if (!_status.equals("")) {
                txtOrderStatus.setVisibility(View.VISIBLE);
                txtOrderStatus.setText(_status);
            }
        }
    }

    /**
     * Holds the spinner for the loading row. The spinner is set indeterminate on every bind.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.listBottomProgress);
        }
    }
}
