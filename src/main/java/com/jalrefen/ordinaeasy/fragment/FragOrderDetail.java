/*
 * Shows the details of one order, held in the public field mOrderItemlist, and lets the user
 * cancel or repeat it. onCreateView inflates the layout once and keeps it. onActivityCreated runs
 * initViews only once per instance; initViews binds the views, fills them from the order through
 * setData, applies fonts and wires the two action buttons. The cancel and repeat buttons post the
 * order id to the server through ApiClient and, on success, navigate through the hosting ActHome:
 * back to the order list, or to the order summary with the returned cart. The order id is also
 * drawn as a QR code.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.OrderDetailAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.OrderItemModel;
import com.jalrefen.ordinaeasy.model.PostOrderModel;
import com.jalrefen.ordinaeasy.view.MyScrollListView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by ActHome, since the toolbar, navigation, cart, badge and maintenance-dialog
 * calls all cast mContext to it.
 */
public class FragOrderDetail extends Fragment implements View.OnClickListener {

    private TextView txtOrdersItemTitle, txtSubtotalOrder, txtSubtotalPriceOrder, txtdeliveryCostStringOrder, txtDeliveryPriceOrder, txtDiscountPriceDataOrder, txtDiscountCostStringOrder, txtTotalOrder, txtTotalPriceOrder, txtLoyaltyCostStringOrder, txtLoyaltyPriceDataOrder;
    private TextView txtNotesOrder, txtNotesOrderData, txtOrderStatus;
    private TextView txtCancelOrderItems, txtRepeatOrder, txtWalletPriceDataOrder;
    private RelativeLayout relativeDeliveryCostOrder, relativeDiscountCostOrder, relativeLoyaltyCostOrder;
    /**
     * Shown only when the order has non-empty notes; otherwise it keeps the visibility set in the
     * layout.
     */
    private LinearLayout linearOrderNotes;

    /**
     * Order to display; it must be assigned before onActivityCreated, because setData and both API
     * calls read it without a null check.
     */
    public PostOrderModel mOrderItemlist;

    private MyScrollListView listviewOrderItemContainer;
    /**
     * Kept across view recreation so a later onCreateView returns the same hierarchy and the
     * references bound once in initViews still point at the views on screen.
     */
    private View rootView;
    /**
     * Set on the first onActivityCreated so that later calls skip rebinding, refilling and
     * re-registering listeners on the reused rootView.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private String TAG = FragOrderDetail.class.getSimpleName();
    private ImageView imgQRCode;
    private Integer clickPosition;
    /**
     * Read from preferences in initViews and sent only with the repeat-order request.
     */
    private String deviceId;

    /**
     * on create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only on the first call; attachToRoot is false because the fragment's container
        // adds the returned view itself.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_order_detail, container, false);

        return rootView;
    }

    /**
     * on activity create
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is captured here, inside the guard, so it stays the activity seen on the first
        // call.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        // Runs on every call, even when the views were not rebuilt, so the toolbar is refreshed
        // each time the fragment's activity is created.
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragOrderDetail(), getResources().getString(R.string.my_orders));
    }


    /**
     * initialize views
     */
    private void initViews() {

        // Falls back to an empty string when no device id was stored; that value is passed
        // unchanged to repeatOrderByUser.
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
        txtOrdersItemTitle = (TextView) rootView.findViewById(R.id.txtOrdersItemTitle);

        listviewOrderItemContainer = rootView.findViewById(R.id.listview_orderItemContainer);

        txtSubtotalOrder = rootView.findViewById(R.id.txtSubtotalOrder);
        txtSubtotalPriceOrder = rootView.findViewById(R.id.txtSubtotalPriceOrder);
        txtdeliveryCostStringOrder = rootView.findViewById(R.id.txtdeliveryCostStringOrder);
        txtDeliveryPriceOrder = rootView.findViewById(R.id.txtDeliveryPriceOrder);
        txtDiscountCostStringOrder = rootView.findViewById(R.id.txtDiscountCostStringOrder);
        txtDiscountPriceDataOrder = rootView.findViewById(R.id.txtDiscountPriceDataOrder);
        txtTotalOrder = rootView.findViewById(R.id.txtTotalOrder);
        txtNotesOrder = rootView.findViewById(R.id.txtNotesOrder);
        txtNotesOrderData = rootView.findViewById(R.id.txtNotesOrderData);
        txtTotalPriceOrder = rootView.findViewById(R.id.txtTotalPriceOrder);
        txtLoyaltyCostStringOrder = rootView.findViewById(R.id.txtLoyaltyCostStringOrder);
        txtLoyaltyPriceDataOrder = rootView.findViewById(R.id.txtLoyaltyPriceDataOrder);
        txtOrderStatus = rootView.findViewById(R.id.txtOrderStatus);
        txtCancelOrderItems = rootView.findViewById(R.id.txtCancelOrderItems);
        txtRepeatOrder = rootView.findViewById(R.id.txtRepeatOrder);
        txtWalletPriceDataOrder = rootView.findViewById(R.id.txtWalletPriceDataOrder);

        relativeDeliveryCostOrder = (RelativeLayout) rootView.findViewById(R.id.relativeDeliveryCostOrder);
        relativeDiscountCostOrder = (RelativeLayout) rootView.findViewById(R.id.relativeDiscountCostOrder);
        relativeLoyaltyCostOrder = (RelativeLayout) rootView.findViewById(R.id.relativeLoyaltyCostOrder);

        linearOrderNotes = (LinearLayout) rootView.findViewById(R.id.linearOrderNotes);

        imgQRCode = rootView.findViewById(R.id.imgQRCode);
        // setData and setFonts must come after all findViewById calls, because both write to the
        // fields bound above.
        setData();
        setFonts();
        listviewOrderItemContainer.setFocusable(false);

        txtCancelOrderItems.setOnClickListener(this);
        txtRepeatOrder.setOnClickListener(this);
    }

    /**
     * Headings (title, subtotal, total, notes label) get the bold font; amounts, status and button
     * texts get the regular one.
     */
    private void setFonts() {
        txtOrdersItemTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTotalOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtSubtotalOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtSubtotalPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtdeliveryCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDiscountCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDiscountPriceDataOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTotalPriceOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyCostStringOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyPriceDataOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        txtNotesOrder.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtNotesOrderData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtOrderStatus.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtRepeatOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCancelOrderItems.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    /**
     * Display all views
     */
    private void setData() {
        PostOrderModel item = mOrderItemlist;

        // Title is the label text, then the book date, a slash and the delivery time, for example
        // "label 2021-01-05 / 12:30" with whatever strings the model holds.
        txtOrdersItemTitle.setText(mContext.getResources().getString(R.string.order_delivery_item) + " " + item.getBookDate() + " / " + item.getDeliveryTime());

        // The subtotal is summed from each item's subtotal string rather than read from the order;
        // items "2.50" and "3.00" give 5.5, shown as 5.50. A non-numeric or empty item subtotal
        // makes Float.parseFloat throw NumberFormatException, and an empty item list gives 0.00.
        Float subTotal = 0.0f;
        for (int i = 0; i < item.getItemDetail().size(); i++) {
            subTotal = subTotal + Float.parseFloat(item.getItemDetail().get(i).getSubTotal());
        }

        String orderStatus = "";
        //Subtotal and others
        txtSubtotalPriceOrder.setText((String.format("%.2f", subTotal) + " " + mContext.getResources().getString(R.string.euro)));
        txtDeliveryPriceOrder.setText((String.format("%.2f", Float.parseFloat(item.getDeliveryPrice())) + " " + mContext.getResources().getString(R.string.euro)));
        txtDiscountPriceDataOrder.setText((String.format("%.2f", Float.parseFloat(item.getDiscountPrice())) + " " + mContext.getResources().getString(R.string.euro)));
        txtTotalPriceOrder.setText((String.format("%.2f", Float.parseFloat(item.getTotalPrice())) + " " + mContext.getResources().getString(R.string.euro)));
        txtLoyaltyPriceDataOrder.setText((String.format("%.2f", Float.parseFloat(item.getLoyaltyPrice())) + " " + mContext.getResources().getString(R.string.euro)));
        txtWalletPriceDataOrder.setText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getWalletAmount()), mContext.getResources().getString(R.string.euro)));


        // Uses equals on the notes, so the model must return a non-null string here.
        if (!item.getNotes().equals("")) {
            linearOrderNotes.setVisibility(View.VISIBLE);
            txtNotesOrderData.setText(item.getNotes());
        }

        // Maps status codes "0" to "6" to a fixed label and colour: "2" is green, "3" dark green,
        // and all others orange. Any other code leaves orderStatus empty, so the status view is
        // not touched below.
        if (item.getOrderStatus().equals("0")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            orderStatus = "In attesa";
        } else if (item.getOrderStatus().equals("1")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            orderStatus = "Rifiutato";
        } else if (item.getOrderStatus().equals("2")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
            orderStatus = "Confermato";
        } else if (item.getOrderStatus().equals("3")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGreen));
            orderStatus = "Completato";
        } else if (item.getOrderStatus().equals("4")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            orderStatus = "Pagamento in attesa";
        } else if (item.getOrderStatus().equals("5")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            orderStatus = "Pagamento non andato a buon fine";
        } else if (item.getOrderStatus().equals("6")) {
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            orderStatus = "Cancellato";
        }

        if (!orderStatus.equals("")) {
            txtOrderStatus.setVisibility(View.VISIBLE);
            txtOrderStatus.setText(orderStatus);
        }

        // Hidden first, then shown only when the server marks the order cancellable with "1".
        txtCancelOrderItems.setVisibility(View.GONE);
        if (item.getIsCancel().equals("1"))
            txtCancelOrderItems.setVisibility(View.VISIBLE);


        // The items are copied into a new list before being given to the adapter, so the adapter
        // does not hold the model's own list.
        ArrayList<OrderItemModel> arrList = new ArrayList<>();
        arrList.addAll(item.getItemDetail());
        OrderDetailAdapter adtItems = new OrderDetailAdapter(mContext, arrList);
        listviewOrderItemContainer.setAdapter(adtItems);

        // The QR code encodes only the order id string.
        generateQRCode(item.getOrderId());
    }


    /**
     * Sends the manager id, the stored user id (empty if none) and the order id. The loader is
     * shown only when a request is actually sent, and both callbacks dismiss it first.
     */
    private void cancelOrderApi() {

        String orderId = mOrderItemlist.getOrderId();

        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().cancelOrderByUser(
                    MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    orderId
            ).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();

                    // error responses carry no parsed body
                    if (response.body() == null) {
                        return;
                    }
                    // A system update flag of "2" clears the stored user details and shows the
                    // maintenance dialog, skipping the result handling below.
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    // A non-null body already means a 2xx response in Retrofit, so this check
                    // leaves any other 2xx code with no visible outcome.
                    if (response.code() == 200) {
                        Log.e(TAG, "url       ===== " + call.request().url());
                        Log.e(TAG, "response  ===== " + new Gson().toJson(response.body()));

                        // A result of "YES", compared case-insensitively, returns to the order
                        // list; any other value shows the message mapped from the server's status
                        // text.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, no request is made and the loader is never shown.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and repeat texts register this listener in initViews.
        switch (v.getId()) {

            case R.id.txtCancelOrderItems:
                cancelOrderApi();
                break;

            case R.id.txtRepeatOrder:
                repeatOrderApi();
                break;

            default:
                break;
        }
    }

    /**
     * Same request flow as cancelOrderApi, with the stored device id added. On success the
     * server's cart items replace the activity's cart, the badges are refreshed and the order
     * summary opens.
     */
    private void repeatOrderApi() {

        String orderId = mOrderItemlist.getOrderId();

        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().repeatOrderByUser(
                    MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    orderId,
                    deviceId
            ).enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    CommonUtils.dismissLoader();

                    // error responses carry no parsed body
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }

                    if (response.code() == 200) {
                        Log.e(TAG, "url       ===== " + call.request().url());
                        Log.e(TAG, "response  ===== " + new Gson().toJson(response.body()));

                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The returned data is copied into a new list before it is handed to
                            // ActHome.setCartItem.
                            ArrayList<CartItemModel> cartItemList = new ArrayList<>();
                            cartItemList.addAll(response.body().getData());
                            ((ActHome) mContext).setCartItem(cartItemList);
                            ((ActHome) mContext).updateBadges();
                            ((ActHome) mContext).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }


    /**
     * Generate Qr code for order
     */
    private void generateQRCode(String qrcodeStr) {
        Log.e(TAG, "orderId :" + qrcodeStr);
        // A null bundle is passed because only plain text is encoded; the last argument is the
        // bitmap size requested from the library.
        QRGEncoder qrgEncoder = new QRGEncoder(qrcodeStr, null, "TEXT_TYPE", 150);
        Bitmap bitmap = qrgEncoder.getBitmap();
        imgQRCode.setImageBitmap(bitmap);
    }

}
