package com.jalrefen.ordinaeasy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.DialogListViewListener;
import com.jalrefen.ordinaeasy.model.DateTimeModel;
import com.jalrefen.ordinaeasy.model.DiscountModel;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.MenuModel;
import com.jalrefen.ordinaeasy.model.PaymentModel;
import com.jalrefen.ordinaeasy.model.PostOrderModel;
import com.jalrefen.ordinaeasy.model.TimeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single listener handles every tappable row and button registered in initViews, and it switches
 * on the view id. Most UI state lives in fields rather than arguments, so the order of calls
 * between the pricing and selection methods matters.
 */
public class FragConfirmOrder extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView, so it points at the most recently created instance. Code outside this
     * class can reach it through getInstance, for instance to set the public location fields and
     * then call setLocationToLabel.
     */
    private static FragConfirmOrder mInstance;
    private View rootView;
    private Context mContext;
    private TextView txtYourData, txtUserName, txtUserPhoneNumber, txtUserAddress, txtDeliveryTime, txtBookDateString, txtBookTimeString, txtDeliveryPoint;
    private TextView txtPaymentMethod, txtPaymentMethodString, txtNotesOrder, txtYouHaveDiscountCode, txtSendtheOrder, txtButtonTotalPrice, txtDeliveryData, txtDeliveryString;
    private TextView txtSubTotalString, txtSubTotalData, txtDiscountString, txtDiscountData, txApplyCodeString, txtCheckout, txtCheckoutString, txtLoyaltyRewardString;
    private TextView txtLoyaltyRewardData, txtLoyaltyDiscontString, txtLoyaltyDiscontData;
    private RelativeLayout relativeBookDate, relativeBookTime, relativePaymentMethod, relativeSendtheOrder, relativeDiscount, relativeCheckout, relativeDeliveryPrice, relativeWallerAmount;
    private EditText edtNotesOrder, edtYouHaveDiscountCode, edtDeliveryPointData;
    private ImageView imgPinDeliveryPoint;
    private Button btnApplyDiscountCode, btnRemoveDiscountCode;
    private LinearLayout linearApplyCode, linearRemoveCode, linearCheckoutByDelivery, linearDiscountCode;
    private TextView txtWalletAmount, txtWalletAmountData, txtInviteFriend, txtAvailableWalletBalance;
    private EditText edtUseWalletAmount;
    private LinearLayout linearWalletBalance,linearInviteLink;
    private Button btnApplyWalletAmount;
    private RelativeLayout relativeLoyaltyReward, relativeLoyaltyRewardPriceSetting;

    private TextView txtTelephone;
    private EditText edtTelephone;
    private LinearLayout layoutAddressWarning;
    private LinearLayout linearApplyWalletBalance;
    private LinearLayout layoutPhone;

    private ArrayList<String> paymentData = new ArrayList<>();
    private ArrayList<String> filterPaymentData = new ArrayList<>();
    private ArrayList<String> dateArrayList = new ArrayList<>();
    private ArrayList<TimeModel> timeArrayList = new ArrayList<>();
    private ArrayList<DateTimeModel> datetimeArrayData = new ArrayList<>();
    private ArrayList<String> checkoutData = new ArrayList<>();
    /**
     * Guards initViews so that it runs once per instance. Running it again on a reused rootView
     * would rebind the listeners and append the payment labels to paymentData a second time,
     * because setPaymentData only adds to the list.
     */
    private boolean mAlreadyLoaded;

    private String bookDate, bookTime;
    /**
     * srtDeliveryPriceSet is the base delivery price, taken from the arguments or from
     * getDeliveryCost. srtDeliveryPrice is the working copy: setPriceData resets it from the base,
     * and it is zeroed for pickup or free shipping. srtLastDeliveryPrice keeps the value from just
     * before a free-shipping zeroing and is only logged.
     */
    private String strCartTotal = "0", srtDeliveryPrice = "", srtLastDeliveryPrice = "", srtDeliveryPriceSet = "";
    /**
     * Filled by setCheckHomeDeliveryAllow from the entry at selectPosition in datetimeArrayData.
     * Each refill overwrites the previous date's hours.
     */
    private String morningOpenTime, morningClosingTime, eveningOpenTime, eveningClosingTime, canDeliverMorning, canDeliverEvening;
    /**
     * The code text as entered when it was applied. setDiscountArea shows it next to the remove
     * button.
     */
    private String applyDiscountCode = "";
    /**
     * Holds "" when no fulfilment is possible, otherwise "Home Delivery" or "Withdrawal". The send
     * handler refuses to post while it is empty, and setPriceData zeroes delivery for
     * "Withdrawal".
     */
    private String orderType = "";
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult, so the result can
     * be matched to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Public so that another screen can set the delivery point before calling setLocationToLabel.
     * setData first loads these from preferences, and getCurrentLocation overwrites them. Both
     * post methods replace location with the text in the delivery point field just before sending.
     */
    public String location = "", latitute = "", longitute = "";
    /**
     * paymentType holds the key sent to the server ("Cash", "Card" or a raw type name), not the
     * Italian label shown on screen. deliverytime is the display time of the chosen slot, and
     * setPrice compares it for free shipping.
     */
    private String paymentType, deliverytime;
    /**
     * These hold the discount applied by postDiscountCode and are reset by removeDiscountCode.
     * While discountValue is "0" and the type is not "percentage", setPrice computes a
     * discountPrice of 0 and the discount row stays hidden.
     */
    private String discountSettingId = "", discountHistoryId = "", discountValue = "0", discountType = "";
    /**
     * Written by setPrice as the total after discount and loyalty but before the wallet. A typed
     * wallet amount must not exceed it.
     */
    private String maxAmountUsedForWallet = "0";
    /**
     * Written by setPrice as the final amount after the wallet. When it parses to 0, the send
     * handler forces cash payment.
     */
    private String totalPayableAmount = "0";
    /**
     * discountPrice is recomputed on every setPrice call, then capped so it never exceeds the
     * total it is taken from.
     */
    private float discountPrice = 0.0f, discountPriceUser = 0.0f;
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private ArrayList<PaymentModel> mPaymentArrayList = new ArrayList<>();
    private ArrayList<MenuModel> mMenuArrayList = new ArrayList<>();

    /**
     * loyaltyRewardPriceUser is the user's stored loyalty balance. loyaltyRewardPrice is the part
     * of it that setPrice actually applies, capped at the running total, and it is sent with the
     * order.
     */
    private float loyaltyRewardPriceUser = 0.0f, loyaltyRewardPrice = 0.0f;

    /**
     * Index of the chosen date in datetimeArrayData. Picking a date sets it, picking a time leaves
     * it unchanged, so time changes are always checked against the hours of the chosen date.
     */
    private int selectPosition = 0;

    /**
     * Returns null until some instance has run onCreateView.
     */
    public static FragConfirmOrder getInstance() {

        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated. The widgets bound once
        // in initViews therefore stay valid, and typed values such as the notes and wallet amount
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_confirm_order, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is captured only on this first pass. initViews needs the host activity to be
        // ActHome, because it casts mContext to read menu and manager data.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        // The toolbar title is set each time the activity is created, not only on the first pass.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragConfirmOrder(), getResources().getString(R.string.confirm_order));
        }
    }

    /**
     * The order of steps matters here. The manager list must be loaded before setPaymentData reads
     * its first entry, setPaymentData must run before setData shows paymentData.get(0), and the
     * arguments must be read before setData prices strCartTotal.
     */
    private void initViews() {

        mMenuArrayList = ((ActHome) mContext).getMenuListData();

        // The stored loyalty value must be a numeric string. setData uses it to decide whether the
        // loyalty rows appear, and setPrice uses it as the cap for the loyalty deduction.
        loyaltyRewardPriceUser = Float.parseFloat(PreferenceConnector.readString(mContext, "KEY_USER_LOYALTY_REWARD_PRICE", ""));
        mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        // Wrapping the list in a new ArrayList means setData's removal of dates without slots
        // changes only this list, not the one held by CommonUtils.
        datetimeArrayData = new ArrayList<>(CommonUtils.getDateTimeDetailModelArrayList());
        txtYourData = rootView.findViewById(R.id.txtYourData);
        txtUserName = rootView.findViewById(R.id.txtUserName);
        txtUserPhoneNumber = rootView.findViewById(R.id.txtUserPhoneNumber);
        txtUserAddress = rootView.findViewById(R.id.txtUserAddress);
        txtDeliveryTime = rootView.findViewById(R.id.txtDeliveryTime);
        txtBookDateString = rootView.findViewById(R.id.txtBookDateString);
        txtBookTimeString = rootView.findViewById(R.id.txtBookTimeString);
        txtDeliveryPoint = rootView.findViewById(R.id.txtDeliveryPoint);
        edtDeliveryPointData = rootView.findViewById(R.id.edtDeliveryPointData);
        edtUseWalletAmount = rootView.findViewById(R.id.edtUseWalletAmount);
        txtPaymentMethod = rootView.findViewById(R.id.txtPaymentMethod);
        txtPaymentMethodString = rootView.findViewById(R.id.txtPaymentMethodString);
        txtNotesOrder = rootView.findViewById(R.id.txtNotesOrder);
        txtYouHaveDiscountCode = rootView.findViewById(R.id.txtYouHaveDiscountCode);
        txtSendtheOrder = rootView.findViewById(R.id.txtSendtheOrder);
        txtButtonTotalPrice = rootView.findViewById(R.id.txtButtonTotalPrice);
        txtDeliveryData = rootView.findViewById(R.id.txtDeliveryData);
        txtDeliveryString = rootView.findViewById(R.id.txtDeliveryString);
        txtSubTotalString = rootView.findViewById(R.id.txtSubTotalString);
        txtSubTotalData = rootView.findViewById(R.id.txtSubTotalData);
        txtDiscountString = rootView.findViewById(R.id.txtDiscountString);
        txtDiscountData = rootView.findViewById(R.id.txtDiscountData);
        txtLoyaltyRewardString = rootView.findViewById(R.id.txtLoyaltyRewardString);
        txtLoyaltyRewardData = rootView.findViewById(R.id.txtLoyaltyRewardData);
        txtLoyaltyDiscontString = rootView.findViewById(R.id.txtLoyaltyDiscontString);
        txtLoyaltyDiscontData = rootView.findViewById(R.id.txtLoyaltyDiscontData);
        txApplyCodeString = rootView.findViewById(R.id.txApplyCodeString);
        txtCheckout = rootView.findViewById(R.id.txtCheckout);
        txtCheckoutString = rootView.findViewById(R.id.txtCheckoutString);
        txtAvailableWalletBalance = rootView.findViewById(R.id.txtAvailableWalletBalance);
        txtWalletAmount = rootView.findViewById(R.id.txtWalletAmount);
        txtWalletAmountData = rootView.findViewById(R.id.txtWalletAmountData);
        txtInviteFriend = rootView.findViewById(R.id.confirmOrder_txtInviteFriend);
        relativeBookDate = rootView.findViewById(R.id.relativeBookDate);
        relativeBookTime = rootView.findViewById(R.id.relativeBookTime);
        relativePaymentMethod = rootView.findViewById(R.id.relativePaymentMethod);
        relativeSendtheOrder = rootView.findViewById(R.id.relativeSendtheOrder);
        relativeDiscount = rootView.findViewById(R.id.relativeDiscount);
        relativeLoyaltyReward = rootView.findViewById(R.id.relativeLoyaltyReward);
        relativeLoyaltyRewardPriceSetting = rootView.findViewById(R.id.relativeLoyaltyRewardPriceSetting);
        relativeCheckout = rootView.findViewById(R.id.relativeCheckout);
        relativeDeliveryPrice = rootView.findViewById(R.id.relativeDeliveryPrice);
        relativeWallerAmount = rootView.findViewById(R.id.relativeWallerAmount);
        edtNotesOrder = rootView.findViewById(R.id.edtNotesOrder);
        edtYouHaveDiscountCode = rootView.findViewById(R.id.edtYouHaveDiscountCode);
        imgPinDeliveryPoint = rootView.findViewById(R.id.imgPinDeliveryPoint);
        btnApplyDiscountCode = rootView.findViewById(R.id.btnApplyDiscountCode);
        btnRemoveDiscountCode = rootView.findViewById(R.id.btnRemoveDiscountCode);
        btnApplyWalletAmount = rootView.findViewById(R.id.btnApplyWalletAmount);
        linearApplyCode = rootView.findViewById(R.id.linearApplyCode);
        linearRemoveCode = rootView.findViewById(R.id.linearRemoveCode);
        linearCheckoutByDelivery = rootView.findViewById(R.id.linearCheckoutByDelivery);
        linearDiscountCode = rootView.findViewById(R.id.linearDiscountCode);
        linearWalletBalance = rootView.findViewById(R.id.linearWalletBalance);
        linearInviteLink = (LinearLayout) rootView.findViewById(R.id.linearInviteLink);
        linearApplyWalletBalance = (LinearLayout) rootView.findViewById(R.id.linearApplyWalletBalance);
        layoutAddressWarning = rootView.findViewById(R.id.layoutAddressWarning);

        txtTelephone = rootView.findViewById(R.id.txtTelephone);
        edtTelephone = rootView.findViewById(R.id.txtTelephoneString);

        layoutPhone = (LinearLayout) rootView.findViewById(R.id.linearPhone);


        // Each listener registered here is this fragment, so every tap goes to the id switch in
        // onClick.
        relativeBookDate.setOnClickListener(this);
        relativeBookTime.setOnClickListener(this);
        relativePaymentMethod.setOnClickListener(this);
        relativeSendtheOrder.setOnClickListener(this);
        imgPinDeliveryPoint.setOnClickListener(this);
        btnApplyDiscountCode.setOnClickListener(this);
        btnRemoveDiscountCode.setOnClickListener(this);
        relativeCheckout.setOnClickListener(this);
        btnApplyWalletAmount.setOnClickListener(this);
        linearInviteLink.setOnClickListener(this);
        // This must run before setData, because setData shows the first payment label as the
        // default.
        setPaymentData();

        // Without arguments, strCartTotal stays "0" and the delivery price stays "". In that case
        // setPrice shows the cart total alone and the delivery row stays hidden.
        if (getArguments() != null) {
            strCartTotal = getArguments().getString("CART_TOTAL");
            srtDeliveryPrice = getArguments().getString("DELIVERY_PRICE");
            // The base price is kept apart because srtDeliveryPrice is overwritten with "0.00" for
            // pickup or free shipping, and setPriceData restores it from here.
            srtDeliveryPriceSet = srtDeliveryPrice;
        }

        setData();
        edtNotesOrder.setVerticalScrollBarEnabled(true);
        edtNotesOrder.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        edtNotesOrder.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotesOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This lets the multi-line notes box scroll inside its scrolling parent. The parent is
        // blocked from taking over the gesture on touch and released again when the finger lifts.
        edtNotesOrder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // MotionEvent.ACTION_UP is 1, so the bit test is true for ACTION_UP (1) and
                // ACTION_CANCEL (3) and false for ACTION_DOWN (0) and ACTION_MOVE (2). Only the
                // end of a gesture gives interception back to the parent.
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText, so cursor placement and its
                // own scrolling still work.
                return false;
            }
        });

        // Hide the discount code section when the discount menu is hidden in the app

        if (mMenuArrayList.size() > 0) {
            //Discount Menu Id =3
            for (int i = 0; i < mMenuArrayList.size(); i++) {
                // Nothing in this class shows the section again, so once the menu entry is flagged
                // hidden the discount area stays gone for this view.
                if (mMenuArrayList.get(i).getMenuId().equals("3") && mMenuArrayList.get(i).getIsShowApp().equals("0")) {
                    linearDiscountCode.setVisibility(View.GONE);
                }
            }
        }
        // The flag-taking Html.fromHtml overload exists from API 24. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtInviteFriend.setText(Html.fromHtml(mContext.getResources().getString(R.string.invite_and_fill_wallet),Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtInviteFriend.setText(Html.fromHtml(mContext.getResources().getString(R.string.invite_and_fill_wallet)));
        }
    }

    /**
     * The payment types come from the first manager entry only, so mManagerArrayList must be
     * non-empty. The default paymentType is the first raw type. The labels are built in the same
     * order, so label i belongs to type i.
     */
    private void setPaymentData() {
        mPaymentArrayList.addAll(mManagerArrayList.get(0).getPaymentDetail());
        if (mPaymentArrayList.size() > 0) {
            paymentType = mPaymentArrayList.get(0).getPaymentType();
            for (int i = 0; i < mPaymentArrayList.size(); i++) {
                String displayType = "";
                // "Cash" and "Card" get Italian labels, and any other type is shown under its own
                // name. The payment dialog in onClick reverses this mapping when the user picks an
                // entry.
                if (mPaymentArrayList.get(i).getPaymentType().equals("Cash"))
                    displayType = "Contanti";
                else if (mPaymentArrayList.get(i).getPaymentType().equals("Card"))
                    displayType = "Carta di credito";
                else
                    displayType = mPaymentArrayList.get(i).getPaymentType();

                paymentData.add(displayType);
            }
        }
    }

    /**
     * Applies the regular typeface to the labels and inputs, and the medium typeface to most price
     * rows and the discount buttons. The loyalty discount pair is an exception that stays regular.
     */
    private void setFonts() {
        txtYourData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserPhoneNumber.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtUserAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryTime.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBookDateString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBookTimeString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtDeliveryPoint.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtDeliveryPointData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPaymentMethod.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtPaymentMethodString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtNotesOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtNotesOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtYouHaveDiscountCode.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtYouHaveDiscountCode.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtSendtheOrder.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtButtonTotalPrice.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTelephone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        txtDeliveryString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDeliveryData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtSubTotalString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtSubTotalData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDiscountString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDiscountData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnApplyDiscountCode.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyRewardString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyRewardData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtLoyaltyDiscontString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtLoyaltyDiscontData.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txApplyCodeString.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnRemoveDiscountCode.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        txtCheckout.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCheckoutString.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtTelephone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtWalletAmount.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtWalletAmountData.setTypeface(MyAndroidApp.getInstance().getMediumFont());
    }

    /**
     * Fills the static user details, picks the first date and slot as defaults, decides home
     * delivery or pickup for them, prices the order and sets up the wallet section.
     */
    private void setData() {

        // The loyalty rows are hidden first and shown only for a positive stored balance. setPrice
        // later hides or shows relativeLoyaltyReward again depending on how much is applied.
        this.relativeLoyaltyReward.setVisibility(View.GONE);
        this.relativeLoyaltyRewardPriceSetting.setVisibility(View.GONE);
        if (this.loyaltyRewardPriceUser > 0.0f) {
            this.relativeLoyaltyReward.setVisibility(View.VISIBLE);
            this.relativeLoyaltyRewardPriceSetting.setVisibility(View.VISIBLE);
        }
        txtUserName.setText(String.format("%s %s", PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", "")
                , PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", "")));
        String strUserPhone = PreferenceConnector.readString(mContext, "KEY_USER_PHONE", "");
        txtUserPhoneNumber.setText(strUserPhone);
        edtTelephone.setText(strUserPhone);
        // The editable phone field is always pre-filled, but it is shown only when no phone is
        // stored. The send handler reads edtTelephone in both cases, so the stored number is what
        // gets validated and sent.
        if (strUserPhone.trim().isEmpty()) {
            txtUserPhoneNumber.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
        } else {
            txtUserPhoneNumber.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
        }

        txtUserAddress.setText(PreferenceConnector.readString(mContext, "KEY_USER_ADDRESS", ""));
        edtDeliveryPointData.setText(PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", ""));
        // paymentData must hold at least one label at this point. The label matches the default
        // paymentType chosen in setPaymentData.
        txtPaymentMethodString.setText(paymentData.get(0));


        txtLoyaltyDiscontData.setText(String.format(Locale.ENGLISH, "%.02f %s", loyaltyRewardPriceUser, mContext.getResources().getString(R.string.euro)));
        // Only dates with at least one time slot are offered. The others are dropped from
        // datetimeArrayData too, so a shown position indexes the same date in both lists.
        for (int i = 0; i < datetimeArrayData.size(); i++) {

            if (datetimeArrayData.get(i).getTimeList().size() > 0) {
                dateArrayList.add(datetimeArrayData.get(i).getDate());
            } else {
                // The post-decrement makes the loop test the same index again after the list
                // shifts. For slot counts [2, 0, 1], index 1 is removed, i goes back to 0, then
                // the loop advances to index 1, which now holds the former third entry.
                datetimeArrayData.remove(i--);
            }
        }

        // With no bookable date, bookDate, bookTime and deliverytime stay null and no fulfilment
        // option is set up, so orderType stays "". The first date's first slot is the default,
        // which matches selectPosition starting at 0.
        if (dateArrayList.size() > 0) {
            txtBookDateString.setText(CommonUtils.getFormattedDate(dateArrayList.get(0), "dd-MM-yyyy", "EEEE, dd/MM/yyyy"));
            timeArrayList.addAll(datetimeArrayData.get(0).getTimeList());
            txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
            bookDate = dateArrayList.get(0);
            bookTime = timeArrayList.get(0).getBookTime();
            deliverytime = timeArrayList.get(0).getDeliveryTime();
            // This runs before setPriceData below, because the orderType it sets decides whether
            // setPriceData zeroes the delivery price.
            setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());
        }
        setPriceData();
        // The stored coordinates travel with the order and seed the map screen opened by the pin
        // icon.
        location = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", "");
        latitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LATITUTE", "");
        longitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LONGITUTE", "");

        Log.e("Confirm", "getWalletBalance === " + CommonUtils.getWalletBalance(mContext));
        // A positive wallet balance shows the wallet input. Otherwise the invite link takes its
        // place.
        if (Float.parseFloat(CommonUtils.getWalletBalance(mContext)) > 0) {
            linearInviteLink.setVisibility(View.GONE);
            linearApplyWalletBalance.setVisibility(View.VISIBLE);
        } else {
            linearInviteLink.setVisibility(View.VISIBLE);
            linearApplyWalletBalance.setVisibility(View.GONE);
        }

        String msg = String.format(Locale.ENGLISH, "%s : %s %s", mContext.getResources().getString(R.string.wallet_balance), CommonUtils.getWalletBalance(mContext), mContext.getResources().getString(R.string.euro));
        CommonUtils.setWalletBalanceSpannableText(mContext, txtAvailableWalletBalance, msg, mContext.getResources().getString(R.string.wallet_balance));

    }

    /**
     * Offers home delivery only when the delivery time passes both CommonUtils checks against one
     * opening window, morning or evening, and that window's delivery flag is "1". Otherwise pickup
     * is offered, but only when pickup is enabled in preferences. Because orderType is reset on
     * every call, any earlier checkout choice is overwritten when a date or time changes.
     */
    private void setCheckHomeDeliveryAllow(String deliveryTime) {
        morningOpenTime = datetimeArrayData.get(selectPosition).getMorningOpeningHour();
        morningClosingTime = datetimeArrayData.get(selectPosition).getMorningClosingHour();
        eveningOpenTime = datetimeArrayData.get(selectPosition).getEveningOpeningHour();
        eveningClosingTime = datetimeArrayData.get(selectPosition).getEveningClosingHour();
        canDeliverMorning = datetimeArrayData.get(selectPosition).getCanDeliveryInMorning();
        canDeliverEvening = datetimeArrayData.get(selectPosition).getCanDeliveryInEvening();

        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening time === " + eveningOpenTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Delivery time === " + deliveryTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Delivery eveng === " + canDeliverEvening);

        Log.e(FragConfirmOrder.class.getSimpleName(), "Before time === " + CommonUtils.checkBeforeTime(eveningOpenTime, deliveryTime));
        Log.e(FragConfirmOrder.class.getSimpleName(), "After time === " + CommonUtils.checkAfterTime(eveningClosingTime, deliveryTime));

        // For example, if both windows fail the checks, or the matching window's flag is "0",
        // control drops to the pickup branch even when the time is inside opening hours.
        if ((CommonUtils.checkBeforeTime(morningOpenTime, deliveryTime) && CommonUtils.checkAfterTime(morningClosingTime, deliveryTime) && canDeliverMorning.equals("1")) ||
                (CommonUtils.checkBeforeTime(eveningOpenTime, deliveryTime) && CommonUtils.checkAfterTime(eveningClosingTime, deliveryTime) && canDeliverEvening.equals("1"))) {

            checkoutData.clear();
            checkoutData.add("Consegna a domicilio");
            // The "KET_IS_CHECKOUT" preference set to "1" enables pickup as a second option next
            // to home delivery.
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1")) {
                checkoutData.add("Ritiro io");
            }

            orderType = "Home Delivery";
            txtCheckoutString.setText(checkoutData.get(0).toString());
            linearCheckoutByDelivery.setVisibility(View.VISIBLE);
            layoutAddressWarning.setVisibility(View.VISIBLE);

        } else {
            checkoutData.clear();
            txtCheckoutString.setText("");
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1")) {
                checkoutData.add("Ritiro io");
                txtCheckoutString.setText("Ritiro io");
                orderType = "Withdrawal";
                linearCheckoutByDelivery.setVisibility(View.GONE);
                layoutAddressWarning.setVisibility(View.GONE);
            } else {
                // No fulfilment is possible for this slot. checkoutData is left empty and the
                // label blank, and the send handler then refuses with require_checkout_string.
                orderType = "";
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Date, time and checkout changes all end in setPriceData. The wallet button calls
        // setPrice directly, because it changes no delivery state.
        switch (v.getId()) {
            case R.id.relativeBookDate:

                // A dialog position indexes both dateArrayList and datetimeArrayData, because
                // setData pruned the two lists together.
                AppDialogHelper.showAlertDialog(mContext, dateArrayList, getResources().getString(R.string.select_date), 0, new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookDateString.setText(CommonUtils.getFormattedDate(dateArrayList.get(position), "dd-MM-yyyy", "EEEE, dd/MM/yyyy"));
                        // Removing the list from itself empties it in place. The same list object
                        // that the time dialog receives stays the field's value.
                        timeArrayList.removeAll(timeArrayList);
                        timeArrayList.addAll(datetimeArrayData.get(position).getTimeList());
                        txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
                        bookTime = timeArrayList.get(0).getBookTime();
                        deliverytime = timeArrayList.get(0).getDeliveryTime();

                        // selectPosition must be updated before setCheckHomeDeliveryAllow, which
                        // reads the opening hours of the entry at that index.
                        selectPosition = position;
                        setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());

                        bookDate = dateArrayList.get(position);
                        // Repricing is needed because a new slot can change orderType and also the
                        // free-shipping time test in setPrice.
                        setPriceData();
                    }
                });
                break;

            case R.id.relativeBookTime:

                // Only the time changes, so selectPosition is kept and the chosen date's hours
                // still apply.
                AppDialogHelper.showAlertDialogForTime(mContext, timeArrayList, getResources().getString(R.string.select_time), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookTimeString.setText(timeArrayList.get(position).getDeliveryTime());

                        setCheckHomeDeliveryAllow(timeArrayList.get(position).getDeliveryTime());

                        bookTime = timeArrayList.get(position).getBookTime();
                        deliverytime = timeArrayList.get(position).getDeliveryTime();
                        // This runs after setCheckHomeDeliveryAllow, so a switch to pickup zeroes
                        // the delivery price in the same pass.
                        setPriceData();
                    }
                });
                break;


            case R.id.relativeCheckout:
                // Any entry other than "Ritiro io" counts as home delivery. The address rows are
                // shown for home delivery and hidden for pickup.
                AppDialogHelper.showAlertDialog(mContext, checkoutData, getResources().getString(R.string.checkout), 1, new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtCheckoutString.setText(checkoutData.get(position).toString());
                        orderType = "Home Delivery";
                        if (checkoutData.get(position).toString().equals("Ritiro io")) {
                            orderType = "Withdrawal";
                        }
                        linearCheckoutByDelivery.setVisibility(View.VISIBLE);
                        layoutAddressWarning.setVisibility(View.VISIBLE);
                        if (orderType.equals("Withdrawal")) {
                            linearCheckoutByDelivery.setVisibility(View.GONE);
                            layoutAddressWarning.setVisibility(View.GONE);
                        }
                        setPriceData();
                    }
                });
                break;


            case R.id.relativePaymentMethod:

                // For pickup, only the cash label, the credit-card label and one other fixed label
                // are offered, matched without case. For home delivery every label is offered.
                final ArrayList<String> paymentOptionsArrayList = new ArrayList<>();
                if (orderType.equalsIgnoreCase("Withdrawal")) {
                    for (String paymentVal : paymentData) {
                        if (paymentVal.equalsIgnoreCase("Contanti") || paymentVal.equalsIgnoreCase("Satispay") || paymentVal.equalsIgnoreCase("Carta di credito")) {
                            paymentOptionsArrayList.add(paymentVal);
                        }
                    }
                } else {
                    paymentOptionsArrayList.addAll(paymentData);
                }

                // Dialog positions index the filtered list, not paymentData, so the mapping back
                // to a key is done from the label text.
                AppDialogHelper.showAlertDialog(mContext, paymentOptionsArrayList, getResources().getString(R.string.payment_method), 1, new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtPaymentMethodString.setText(paymentOptionsArrayList.get(position));
                        // Map the displayed label back to the payment key
                        // Reverses the labelling in setPaymentData. Labels other than the two
                        // translated ones are already the payment key.
                        paymentType = paymentOptionsArrayList.get(position).equals("Contanti") ? "Cash" : paymentOptionsArrayList.get(position).equals("Carta di credito")?"Card":paymentOptionsArrayList.get(position);
                    }
                });
                break;

            // Checks run in order: the phone must be non-empty, all digits and at least 8
            // characters, there must be a network connection, and a fulfilment must be chosen. The
            // first check that fails shows its message and stops.
            case R.id.relativeSendtheOrder:
                String telephoneValue = edtTelephone.getText().toString();
                if (telephoneValue.equalsIgnoreCase("")) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
                } else if (!CommonUtils.isAllNumbers(telephoneValue)) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_phone_number_numeric_char), mContext, 0);
                } else if (telephoneValue.length() < 8) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
                } else if (CommonUtils.isConnectingToInternet(mContext)) {

                    // flag "1" means ready, "0" means no location, and "2" means no delivery
                    // price. A missing location also starts a location lookup. When location and
                    // price are both empty, "2" replaces "0", so the price message wins while the
                    // lookup still runs.
                    if (!orderType.equals("")) {
                        String flag = "1";
                        if (orderType.equals("Home Delivery")) {
                            if (location.equals("")) {
                                flag = "0";
                                getLocation();
                            }
                            // An empty price remains when getDeliveryCost returned a blank price
                            // for the chosen point, and the order is not sent. srtDeliveryPrice
                            // was last reset from the base by setPriceData and zeroed by setPrice
                            // for free shipping, so free shipping does not trip this check.
                            if (srtDeliveryPrice.equals("")) {
                                flag = "2";
                            }
                        }
                        System.out.println("flag :" + flag + " srtDeliveryPrice is:" + srtDeliveryPrice + " delivery toime is:" + deliverytime + " book time is:" + bookTime);
                        if (flag.equals("0")) {
                            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_order), mContext, 0);
                        } else if (flag.equals("2")) {
                            CommonUtils.showSnackbarWithoutView(getString(R.string.choose_other_location), mContext, 2);

                        } else {

                            Log.e("FragConfirmOrder", "paymentType == " + paymentType);

                            String strWalletAmount = CommonUtils.getWalletBalance(mContext);
                            String walletAmount = edtUseWalletAmount.getText().toString().trim();
                            // The wallet checks apply only when the wallet row is visible and an
                            // amount is typed. For example, with 12.50 payable and a 20.00
                            // balance, typing 15 fails this first check against
                            // maxAmountUsedForWallet.
                            if (linearApplyWalletBalance.getVisibility() == View.VISIBLE && !walletAmount.trim().isEmpty()) {
                                if (Float.parseFloat(walletAmount) > Float.parseFloat(maxAmountUsedForWallet)) {
                                    CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_not_exceed_payable_amount), mContext, 2);
                                    return;
                                }
                            }

                            if (linearApplyWalletBalance.getVisibility() == View.VISIBLE && !walletAmount.trim().isEmpty()) {
                                // The second check compares against the balance. For example, with
                                // a 4.00 balance, typing 5 is rejected here even if the order
                                // costs more.
                                if (Float.parseFloat(walletAmount) > Float.parseFloat(strWalletAmount)) {
                                    CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_error), mContext, 0);
                                } else {

                                    // A zero payable amount, for example when the wallet covers
                                    // everything, is forced to cash so that no online payment
                                    // screen opens.
                                    if (Float.parseFloat(totalPayableAmount) == 0) {
                                        paymentType = "Cash";
                                    }
                                    // Both online payment types go to postOrderByCard, and every
                                    // other type, cash included, goes to postOrder.
                                    if (paymentType.equals("Card") || paymentType.equals("Satispay")) {
                                        postOrderByCard();
                                        Log.e("FragConfirmOrder", "postOrderByCard");
                                    } else {
                                        postOrder();
                                        Log.e("FragConfirmOrder", "postOrder");
                                    }

                                }
                            } else {

                                if (Float.parseFloat(totalPayableAmount) == 0) {
                                    paymentType = "Cash";
                                }
                                if (paymentType.equals("Card") || paymentType.equals("Satispay")) {
                                    postOrderByCard();
                                    Log.e("FragConfirmOrder", "postOrderByCard");
                                } else {
                                    postOrder();
                                    Log.e("FragConfirmOrder", "postOrder");
                                }

                            }
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkout_string), mContext, 0);
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;

            // The map screen receives the last known coordinates and the name of this fragment as
            // the caller. When GPS is off, only the GPS alert is shown.
            case R.id.imgPinDeliveryPoint:
                CommonUtils.hideKeyboard(mContext);
                if (CommonUtils.isGpsConnected(mContext)) {
                    CommonUtils.hideKeyboard(mContext);
                    FragAddressMap fragAddressMap = new FragAddressMap();
                    fragAddressMap.latitude = latitute;
                    fragAddressMap.longitude = longitute;
                    fragAddressMap.fragment = "FragConfirmOrder";
                    ((ActHome) mContext).switchContent(fragAddressMap, "FragAddressMap", true);
                } else {
                    AppDialogHelper.showGpsAlertDialog(mContext);
                }
                break;

            case R.id.btnApplyDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    // An empty code is rejected before any request is made. postDiscountCode reads
                    // the field again without trimming, so the text sent may carry spaces.
                    String code = edtYouHaveDiscountCode.getText().toString().trim();
                    if (code.isEmpty()) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_discount_code), mContext, 0);
                    } else {
                        postDiscountCode();
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;

            case R.id.btnRemoveDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    removeDiscountCode();
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;

            // An empty amount skips the checks and just reprices, and setPrice then hides the
            // wallet line. Otherwise the amount is rejected if it starts with ".", exceeds the
            // balance, or exceeds the payable total. For example, a 10.00 balance and 8.00 payable
            // reject 9.
            case R.id.btnApplyWalletAmount:
                CommonUtils.hideKeyboard(mContext);
                String strWalletAmount = CommonUtils.getWalletBalance(mContext);
                String userInputAmount = edtUseWalletAmount.getText().toString().trim();
                if (userInputAmount.trim().isEmpty()) {
                    setPrice();
                } else {
                    if (userInputAmount.trim().startsWith(".")) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_amount), mContext, 0);
                    } else if (Float.parseFloat(userInputAmount) > Float.parseFloat(strWalletAmount)) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_error), mContext, 0);
                    } else if (Float.parseFloat(userInputAmount) > Float.parseFloat(maxAmountUsedForWallet)) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_not_exceed_total_amount), mContext, 0);
                    } else {
                        setPrice();
                    }
                }

                break;

            case R.id.linearInviteLink:
                ((ActHome) mContext).switchContent(new FragInvite(), FragInvite.class.getSimpleName(), false);
                break;

        }

    }


    /**
     * Asks the server to drop the applied code by its history id. On "YES" it clears all discount
     * fields, reprices and switches back to the apply row. A systemUpdate of "2" logs the user out
     * into the maintenance dialog instead. A non-200 response or an empty body only hides the
     * loader.
     */
    private void removeDiscountCode() {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().removeDiscountCode(MyAndroidApp.getInstance().managerId, userId, discountHistoryId).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {

            @Override
            public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                CommonUtils.dismissLoader();

                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        discountSettingId = "";
                        discountHistoryId = "";
                        discountValue = "0";
                        discountType = "";
                        // setPriceData also restores the base price, so the delivery cost is back
                        // whether or not the discount was a free-delivery type.
                        srtDeliveryPrice = srtDeliveryPriceSet;
                        setPriceData();
                        setDiscountArea();
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }


    /**
     * Each recompute starts from the base delivery price, so a zeroing for pickup or free shipping
     * does not outlive the choice that caused it. For example, a base of 3.00 prices as 0.00 for
     * pickup and as 3.00 again after switching back to home delivery.
     */
    private void setPriceData() {
        srtDeliveryPrice = srtDeliveryPriceSet;
        if (orderType.equals("Withdrawal")) {
            srtDeliveryPrice = "0.00";
        }
        setPrice();
    }

    /**
     * Sends the code and stores the first data entry's history id, setting id, value type and
     * value. setPrice treats the type "percentage" as a share of the cart and "free" as free
     * delivery, and any other type as a fixed amount. A rejected code clears the input field.
     */
    private void postDiscountCode() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            applyDiscountCode = edtYouHaveDiscountCode.getText().toString();
            ApiClient.getClient().getDiscountPrice(MyAndroidApp.getInstance().managerId, strUserId, applyDiscountCode).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                    CommonUtils.dismissLoader();

                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                            return;
                        }
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            discountHistoryId = response.body().getData().get(0).getDiscountHistoryId();
                            discountSettingId = response.body().getData().get(0).getDiscountSettingId();
                            discountType = response.body().getData().get(0).getValueType();
                            discountValue = response.body().getData().get(0).getValue();
                            // Repricing must come first so that the discount row shows the new
                            // amount when the remove row appears.
                            setPriceData();
                            setDiscountArea();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            edtYouHaveDiscountCode.setText("");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Posts the order with the same endpoint and fields as postOrder, but on "YES" it opens the
     * payment screen instead of finishing. The non-card online type also passes the server's total
     * as the amount to charge. The cart is not cleared here, and the typed phone is saved only
     * after the server accepts the order.
     */
    private void postOrderByCard() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartData = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String strDevice = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
            String notesOrder = edtNotesOrder.getText().toString();
            // The typed delivery point text replaces location, while the coordinates stay those of
            // the last picked or stored point.
            location = edtDeliveryPointData.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String telephoneFinal = edtTelephone.getText().toString();


            // The discount and loyalty amounts are sent as String.valueOf(float), so 2.5 goes out
            // as "2.5", not "2.50". The wallet amount is the raw field text, which may be empty.
            ApiClient.getClient().postOrderByUserApi(MyAndroidApp.getInstance().managerId, strUserId, strDevice, bookDate, bookTime, location, latitute,
                    longitute, cartData, paymentType, notesOrder, discountType, String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice),
                    orderType, deliverytime,
                    walletAmount,telephoneFinal).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                            return;
                        }
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Bundle bundle = new Bundle();
                            if (paymentType.equals("Satispay")) {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_SATISPAY");
                                bundle.putString("PAYMENT_AMOUNT", response.body().getData().get(0).getTotalPrice());
                            } else {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_PAYPAL");
                            }

                            // The server's order id is passed to the payment screen, which needs
                            // it together with PAYMENT_FORM to know what it is paying.
                            bundle.putString("ORDER_ID_PAYPAL", response.body().getData().get(0).getOrderId());
                            FragPaypal fragPaypal = new FragPaypal();
                            fragPaypal.setArguments(bundle);
                            ((ActHome) mContext).switchContent(fragPaypal, "FragPaypal", true);

                            CommonUtils.setUserPhone(mContext, telephoneFinal);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    System.out.println(t.getMessage());
                    Log.e("Confirm", "Throwable : " + t.getMessage());
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }


    /**
     * Posts the order for payments handled off-line. On "YES" showDialog clears the stored cart
     * and returns home, and the typed phone is saved as the user's phone.
     */
    private void postOrder() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String strUserId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartData = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String strDevice = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");
            String notesOrder = edtNotesOrder.getText().toString();
            location = edtDeliveryPointData.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String telephoneFinal = edtTelephone.getText().toString();

            ApiClient.getClient().postOrderByUserApi(MyAndroidApp.getInstance().managerId, strUserId, strDevice, bookDate, bookTime, location, latitute, longitute,
                    cartData, paymentType, notesOrder, discountType, String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice),
                    orderType, deliverytime,
                    walletAmount,telephoneFinal).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                            return;
                        }
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                            // showDialog runs before the phone is saved. Both happen only on a
                            // successful response.
                            showDialog();

                            CommonUtils.setUserPhone(mContext, telephoneFinal);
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
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }


    /**
     * Asks the server for the delivery cost of a point. On "YES" it becomes the new base price,
     * formatted to two decimals (for example "3.5" becomes "3.50"), the order is repriced and the
     * address field is updated. A blank price stores "", which later hides the delivery row and
     * blocks sending with flag "2".
     */
    private void getDeliveryCost(final String location, String latitue, String longitute) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                CommonUtils.showLoader(mContext);
                ApiClient.getClient().getDeliveryCost(MyAndroidApp.getInstance().managerId, location, latitue, longitute).enqueue(new Callback<JsonArrayResponse>() {
                    @Override
                    public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                        CommonUtils.dismissLoader();

                        if (response.code() == 200 && response.body() != null) {
                            if (response.body().getSystemUpdate().equals("2")) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                                return;
                            }
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                srtDeliveryPrice = "";
                                if (!response.body().getDelivery_price().equals("")) {
                                    // The Locale.ENGLISH format keeps a dot as the decimal
                                    // separator, so later Float.parseFloat calls can read the
                                    // value.
                                    srtDeliveryPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(response.body().getDelivery_price()));

                                }
                                // Updating the base first matters, because setPriceData copies the
                                // base into srtDeliveryPrice before pricing.
                                srtDeliveryPriceSet = srtDeliveryPrice;
                                setPriceData();
                                edtDeliveryPointData.setText(location);

                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                        CommonUtils.dismissLoader();
                        System.out.println(t.getMessage());
                        CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    }
                });
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }


    /**
     * Builds the total in stages: cart plus delivery, free delivery, discount, loyalty, then
     * wallet. For example, a cart of 20.00, delivery 3.00 with free shipping, a 10 percent code,
     * 1.50 loyalty and 5 from the wallet gives 20.00, then 18.00, then 16.50, then 11.50.
     */
    private void setPrice() {
        // strCartTotal must be numeric. It is used unformatted in the subtotal text and reparsed
        // at each stage.
        String strTotal = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal));
        String TAG = FragConfirmOrder.class.getSimpleName();
        Log.e(TAG, "1.totalPrice : " + strTotal);
        Log.e(TAG, "1.strCartTotal : " + strCartTotal);
        Log.e(TAG, "1.srtLastDeliveryPrice : " + srtLastDeliveryPrice);
        Log.e(TAG, "1.srtDeliveryPrice : " + srtDeliveryPrice);

        if (!srtDeliveryPrice.equals("")) {
            strTotal = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
            Log.e(TAG, "2.totalPrice : " + strTotal);
        }

        txtSubTotalData.setText(String.format("%s %s", strCartTotal, mContext.getResources().getString(R.string.euro)));
        txtDeliveryData.setText(String.format("%s %s", srtDeliveryPrice, mContext.getResources().getString(R.string.euro)));
        setAmount(strTotal);
        // The percentage applies to the cart total only, never to delivery. For example, 10
        // percent of a 20.00 cart is 2.00 whatever the delivery costs.
        if (discountType.equals("percentage")) {
            discountPrice = Float.parseFloat(strCartTotal) * Float.parseFloat(discountValue) / 100;
        } else {
            discountPrice = Float.parseFloat(discountValue);
        }
        System.out.println("==strBookTime" + bookTime + "=======strDeliveryTime" + deliverytime + "===strCartTotal===" + strCartTotal + "=====discountValue===" + discountValue + "=====discountPrice===" + discountPrice);
        boolean IS_FREESHIPPING_AVAILABLE = false;

        // Free shipping needs the feature flag set to 1, and then either a positive threshold that
        // the cart reaches or a set time that CommonUtils.compareTwoTime rates as 1 against the
        // chosen delivery time. For example, a 25.00 threshold frees a 30.00 cart.
        if (PreferenceConnector.readInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 0) == 1) {

            float priceAmt = PreferenceConnector.readFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", 0.0f);
            String strFreeShipingTime = PreferenceConnector.readString(mContext, "KEY_IS_FREESHIPPING_TIME", "");

            System.out.println("==priceAmt" + priceAmt + "=======strFreeShipingTime" + strFreeShipingTime + "===============");


            if (priceAmt > 0.0f && Float.parseFloat(strCartTotal) >= priceAmt) {
                IS_FREESHIPPING_AVAILABLE = true;
            } else if (!strFreeShipingTime.isEmpty() && !strFreeShipingTime.equals("00:00:00") && CommonUtils.compareTwoTime(deliverytime, strFreeShipingTime) == 1) {
                IS_FREESHIPPING_AVAILABLE = true;
            }
        }


        Log.e(TAG, "3.discountType : " + discountType);
        Log.e(TAG, "3.deliverytime : " + deliverytime);
        // A discount of type "free" or qualifying free shipping zeroes the delivery price for this
        // pass only, because the next setPriceData restores it from the base.
        if (discountType.equals("free") || IS_FREESHIPPING_AVAILABLE) {

            if (IS_FREESHIPPING_AVAILABLE) {
                srtLastDeliveryPrice = srtDeliveryPrice;
            }

            Log.e(TAG, "3.srtDeliveryPrice : " + srtDeliveryPrice);
            Log.e(TAG, "3.srtLastDeliveryPrice : " + srtLastDeliveryPrice);

            srtDeliveryPrice = "0.00";
            strTotal = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
            txtSubTotalData.setText(String.format("%s %s", strCartTotal, mContext.getResources().getString(R.string.euro)));
            txtDeliveryData.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(srtDeliveryPrice), mContext.getResources().getString(R.string.euro)));
            setAmount(strTotal);
            Log.e(TAG, "3.totalPrice : " + strTotal);
        }
        relativeDiscount.setVisibility(View.GONE);
        if (discountPrice != 0) {
            // The discount is capped at the current total so the result cannot go below zero. For
            // example, a 5.00 fixed code on a 3.00 total deducts only 3.00.
            if (Float.parseFloat(strTotal) < discountPrice) discountPrice = Float.parseFloat(strTotal);
            strTotal = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) - discountPrice);
            Log.e(TAG, "4.totalPrice : " + strTotal);
            if (!srtDeliveryPrice.equals("")) {
                strTotal = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice) - discountPrice);
            }
            Log.e(TAG, "5.totalPrice : " + strTotal);
            relativeDiscount.setVisibility(View.VISIBLE);
            txtDiscountData.setText(String.format(Locale.ENGLISH, "-%.02f %s", discountPrice, mContext.getResources().getString(R.string.euro)));
            setAmount(strTotal);
        }

        Log.e(TAG, "6.loyaltyRewardPriceUser : " + loyaltyRewardPriceUser);

        String strFinalTotal;
        // Loyalty is capped the same way. For example, a 1.00 total and a 1.50 balance apply 1.00
        // and leave "0.0", while a 21.00 total applies the full 1.50 and leaves "19.5".
        if (Float.parseFloat(strTotal) < loyaltyRewardPriceUser) {
            loyaltyRewardPrice = Float.parseFloat(strTotal);
            strFinalTotal = "0.0";
        } else {
            loyaltyRewardPrice = loyaltyRewardPriceUser;
            strFinalTotal = String.valueOf(Float.parseFloat(strTotal) - loyaltyRewardPrice);
        }

        Log.e(TAG, "6.totalPrice : " + strFinalTotal);
        // When no loyalty applies, the button keeps the amount set by the last setAmount call
        // above.
        if (loyaltyRewardPrice > 0) {
            relativeLoyaltyReward.setVisibility(View.VISIBLE);
            txtButtonTotalPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(strFinalTotal), mContext.getResources().getString(R.string.euro)));
            txtLoyaltyRewardData.setText(String.format(Locale.ENGLISH, "%.02f %s", loyaltyRewardPrice, mContext.getResources().getString(R.string.euro)));
        } else {
            relativeLoyaltyReward.setVisibility(View.GONE);
        }

        // The wallet limit is the amount due before the wallet, so the wallet checks in onClick
        // compare against it.
        maxAmountUsedForWallet = strFinalTotal;

        String msg = String.format(Locale.ENGLISH, "%s : %.02f %s", mContext.getResources().getString(R.string.wallet_balance), Float.parseFloat(CommonUtils.getWalletBalance(mContext)), mContext.getResources().getString(R.string.euro));
        CommonUtils.setWalletBalanceSpannableText(mContext, txtAvailableWalletBalance, msg, mContext.getResources().getString(R.string.wallet_balance));

        /*Check wallet amount is entered or not - if yes then set main amount and wallet amount*/
        relativeWallerAmount.setVisibility(View.GONE);
        // The wallet line is recomputed only when the wallet row is visible and holds an amount.
        // The typed value must parse as a float, which the wallet button's checks in onClick look
        // at first.
        if (linearWalletBalance.getVisibility() == View.VISIBLE && !edtUseWalletAmount.getText().toString().trim().isEmpty()) {
            float walletAmt = Float.parseFloat(edtUseWalletAmount.getText().toString());
            Log.e(TAG, "7. walletAmt : " + walletAmt);

            strTotal = String.valueOf(Float.parseFloat(strFinalTotal) - walletAmt);
            Log.e(TAG, "7. totalPrice : " + strTotal);

            txtWalletAmountData.setText(String.format(Locale.ENGLISH, "- %.02f %s", walletAmt, mContext.getResources().getString(R.string.euro)));
            relativeWallerAmount.setVisibility(View.VISIBLE);

            Log.e(TAG, "7. totalPrice : " + strTotal);

            // The balance label shows what would remain after the typed amount. For example, a
            // 20.00 balance with 5 typed shows 15.00.
            float walletAmtRemain = Float.parseFloat(CommonUtils.getWalletBalance(mContext)) - walletAmt;
            String msg2 = String.format(Locale.ENGLISH, "%s : %.02f %s", mContext.getResources().getString(R.string.wallet_balance), walletAmtRemain, mContext.getResources().getString(R.string.euro));
            CommonUtils.setWalletBalanceSpannableText(mContext, txtAvailableWalletBalance, msg2, mContext.getResources().getString(R.string.wallet_balance));

            // A wallet amount larger than the total gives "0.0" rather than a negative amount.
            // That value then makes the send handler force cash.
            strFinalTotal = Float.parseFloat(strTotal) <= 0 ? "0.0" : strTotal;
            setAmount(strFinalTotal);
        }


        relativeDeliveryPrice.setVisibility(View.VISIBLE);
        // The delivery row is hidden for a blank price and for any zeroed price, including pickup
        // and free shipping.
        if (srtDeliveryPrice.equals("") || srtDeliveryPrice.equals("0.00"))
            relativeDeliveryPrice.setVisibility(View.GONE);

        // This is read by the send handler. It is not the text on the button, which is formatted
        // separately through setAmount.
        totalPayableAmount = strFinalTotal;
        Log.e(TAG, "8.totalPrice : " + strFinalTotal);

    }

    /**
     * Formats to two decimals with a dot separator, so for example "19.5" is shown as 19.50
     * followed by the euro string.
     */
    private void setAmount(String strTotal) {
        txtButtonTotalPrice.setText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(strTotal), mContext.getResources().getString(R.string.euro)));
    }

    /**
     * An empty history id means no code is applied, so the apply row returns and the input is
     * cleared. Otherwise the remove row shows the applied code's text.
     */
    private void setDiscountArea() {
        if (discountHistoryId.equals("")) {
            linearApplyCode.setVisibility(View.VISIBLE);
            linearRemoveCode.setVisibility(View.GONE);
            edtYouHaveDiscountCode.setText("");
        } else {
            linearApplyCode.setVisibility(View.GONE);
            linearRemoveCode.setVisibility(View.VISIBLE);
            txApplyCodeString.setText(getResources().getString(R.string.apply_code) + " " + applyDiscountCode);
        }
    }

    /**
     * Clears the stored cart and refreshes the badges first, then shows a thank-you dialog that a
     * touch outside cannot close. After 2000 ms the dialog closes and FragHome replaces this
     * screen.
     */
    private void showDialog() {
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        ((ActHome) mContext).updateBadges();
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_thankyou);
        mDialog.show();


        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                // The dialog and the screen change are handled on the main thread.
                ((ActHome) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mDialog.dismiss();
                        // Cancelling the timer ends its background thread once the single
                        // scheduled task has run.
                        t.cancel();
                        ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
                    }
                });
            }
        }, 2000L);
    }

    /**
     * The caller must set location, latitute and longitute before calling this. The typed address
     * is shown at once, and the delivery cost request then reprices the order and writes the
     * address again.
     */
    public void setLocationToLabel() {
        System.out.println("location :: " + location);
        System.out.println("latitute :: " + latitute);
        System.out.println("longitute :: " + longitute);
        edtDeliveryPointData.setText(location);
        getDeliveryCost(location, latitute, longitute);
    }

    /**
     * Uses the Places SDK to look up the device's current place and keeps its name, address and
     * coordinates. It works only with location permission and GPS on. On success the first
     * likelihood is used, which overwrites the location fields, the address field and the stored
     * preferences. No delivery cost is fetched here, so the price stays as it was.
     */
    private void getCurrentLocation() {


        Places.initialize(mContext, "YOUR_PLACES_API_KEY");

// Use fields to define the data types to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

// Use the builder to create a FindCurrentPlaceRequest.
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.builder(placeFields).build();
// Create a new Places client instance.
        PlacesClient placesClient = Places.createClient(mContext);
        // Without permission, only the location_require_on_verify message is shown and no lookup
        // starts.
        if (checkPermission()) {
            if (!CommonUtils.isGpsConnected(mContext)) {
                AppDialogHelper.showGpsAlertDialog(mContext);
            } else {
                placesClient.findCurrentPlace(request).addOnSuccessListener
                        (new OnSuccessListener<FindCurrentPlaceResponse>() {
                            @Override
                            public void onSuccess(FindCurrentPlaceResponse response) {
                                // No likely place found: the delivery point stays as it is.
                                if (response.getPlaceLikelihoods().isEmpty()) {
                                    return;
                                }
                                // The first likelihood is taken as the place. Its address and
                                // coordinates replace the previous delivery point.
                                Place place = response.getPlaceLikelihoods().get(0).getPlace();
                                System.out.println("FragOrderSummaryPlace found: " + place.getName() + ", " + place.getAddress());
                                LatLng queriedLocation = place.getLatLng();

                                String tempAddress = place.getAddress();
                                String tempLatitude = String.valueOf(queriedLocation.latitude);
                                String tempLongitude = String.valueOf(queriedLocation.longitude);

                                location = tempAddress;
                                latitute = tempLatitude;
                                longitute = tempLongitude;

                                edtDeliveryPointData.setText(location);

                                // The found point is persisted, so setData shows it the next time
                                // this screen is set up.
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LOCATION", tempAddress);
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LATITUTE", tempLatitude);
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LONGITUTE", tempLongitude);
                                if (tempAddress != null) {
                                    if (tempAddress.equals("")) {
                                        System.out.println("FragOrderSummarylocation not found: ");
                                    }

                                }

                            }
                        });

                // A failed lookup is only printed, and the delivery point is left unchanged.
                placesClient.findCurrentPlace(request).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("===error message=========" + e.getMessage());
                    }
                });
            }
        } else {
            System.out.println("FragOrderSummaryPlace not found when permisssion granted: ");
            CommonUtils.showSnackbarWithoutView(getString(R.string.location_require_on_verify), mContext, 2);
        }
    }


    /**
     * Reached from the send handler when no location is set. It looks the location up at once if
     * permission is already granted, and otherwise asks for it; onRequestPermissionsResult
     * continues the lookup after a grant.
     */
    private void getLocation() {
        if (checkPermission()) {
            getCurrentLocation();

        } else {
            System.out.println("FragOrderSummaryPlace not found: ");
            requestPermission();
        }
    }


    /**
     * Both fine and coarse location must be granted. Either one alone counts as not granted.
     */
    public boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * permissionsToRequest is set by requestPermission and read again in
     * onRequestPermissionsResult. permissionsRejected is rebuilt on each result.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Collects fine and coarse location into the permissions list and requests only the ones not
     * yet granted. Nothing is requested when both are already granted.
     */
    private void requestPermission() {

        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);


        permissionsToRequest = permissionsToRequest(permissions);

        // Runtime requests exist only from API 23. Below that, hasPermission treats every
        // permission as granted.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Keeps the wanted permissions that hasPermission reports as not granted, in their original
     * order.
     */
    private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wantedPermissions) {
            if (!hasPermission(perm))
                result.add(perm);
        }
        return result;
    }

    /**
     * Before API 23, permissions are granted at install time, so true is returned without a check.
     */
    private boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }

        return true;
    }

    /**
     * The outcome is rechecked with hasPermission rather than read from grantResults. If any
     * permission is still missing and a rationale should be shown, a dialog offers to ask again;
     * otherwise nothing more happens. When all are granted, the GPS state decides between the GPS
     * alert and the current-place lookup.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Collect the permissions that are still not granted
                permissionsRejected.clear();
                for (String perm : permissionsToRequest) {
                    if (!hasPermission(perm)) {
                        permissionsRejected.add(perm);
                    }
                }
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether to show the
                        // rationale. The dialog's OK button asks again for all rejected ones with
                        // the same request code.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage(R.string.location_require_on_verify)
                                    .setPositiveButton(mContext.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), MY_PERMISSIONS_REQUEST_LOCATION);
                                        }
                                    })
                                    .setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
                                    .create()
                                    .show();
                        }
                    }
                } else {

                    if (!CommonUtils.isGpsConnected(mContext)) {
                        AppDialogHelper.showGpsAlertDialog(mContext);
                    } else {
                        getCurrentLocation();
                    }
                }
            }
        }
    }

}
