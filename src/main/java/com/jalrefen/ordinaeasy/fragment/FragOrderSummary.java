/*
 * Shows the cart as an order summary and starts checkout from it. On the first attachment,
 * inflateLayout fetches the cart items for the current manager, user and device, and setCartItem
 * lists them with a running total. The same response also stores the delivery location and the
 * wallet balance in preferences. Tapping order checks the stored minimum order, then the login,
 * then the network, before getDateTime sends the stored cart JSON and location for verification
 * and opens FragConfirmOrder with the total and delivery price. The total field is shared:
 * setCartItem adds to it, setTotalPrice rebuilds it from preferences, and onClick and getDateTime
 * read it.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.CartDetailAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.MinimumOrderListner;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.DateTimeModel;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to CartDetailAdapter, and setTotalPrice and setNorecord are public, so code
 * outside this class can refresh the total or switch to the empty view.
 */
public class FragOrderSummary extends Fragment implements View.OnClickListener
{

    //Views
    private TextView txtTotalString;
    private TextView txtTotalData;
    private TextView txtOrder;
    private TextView txtAddItemInCart;
    private TextView txtAddMore;
    private ListView listviewCartItemContainer;
    private LinearLayout linearNoRecordInCart;
    private RelativeLayout linearCartDetail;;
    private View viewCartItem;

    //Variables
    private View rootView;
    /**
     * Set after the first onActivityCreated so that view setup and the cart request run once per
     * fragment instance, even when its view is recreated from the back stack.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    /**
     * Cart sum in euros; setCartItem adds to the current value rather than resetting it, while
     * setTotalPrice resets it to zero before summing.
     */
    private Float total = 0.0f;
    /**
     * Replaced on each setTotalPrice call by the array parsed from the KEY_CART_JSON_ARRAY
     * preference.
     */
    private JSONArray cartArray = new JSONArray();
    /**
     * Time slots from the verify-order response, handed to CommonUtils for use after this screen.
     */
    private ArrayList<DateTimeModel> dateTimeDetailModelArrayList = new ArrayList<>();
    private String deviceId = "";
    /**
     * Server cart items; addAll appends, so the list grows only through the single load guarded by
     * mAlreadyLoaded.
     */
    ArrayList<CartItemModel> cartItemModel = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the first inflated view, so returning to this fragment shows the same views and
        // the fields bound in initViews stay valid.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_order_summary, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first call binds views and starts the cart request; later calls skip both.
        if (!mAlreadyLoaded)
        {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            inflateLayout();

      }
        // Runs on every activity-created call, passing a new FragOrderSummary instance, not this
        // one, to the toolbar setup.
        if (mContext != null)
        {
            ((ActHome) mContext).setUpToolBar(new FragOrderSummary(), mContext.getResources().getString(R.string.order_summary));
        }
    }

    private void initViews()
    {

        // Read once here and sent with the cart request in inflateLayout.
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID","");

        txtTotalString = (TextView)rootView.findViewById(R.id.orderSummary_txtTotalString);
        txtTotalData = (TextView)rootView.findViewById(R.id.orderSummary_txtTotalData);
        txtAddMore = (TextView)rootView.findViewById(R.id.orderSummary_txtAddMore);
        txtOrder = (TextView)rootView.findViewById(R.id.orderSummary_txtOrder);
        txtAddItemInCart = (TextView)rootView.findViewById(R.id.orderSummary_txtAddItem);
        listviewCartItemContainer = (ListView)rootView.findViewById(R.id.listview_cartItemContainer);
        linearCartDetail = (RelativeLayout)rootView.findViewById(R.id.linearCartDetail);
        linearNoRecordInCart = (LinearLayout)rootView.findViewById(R.id.linearNoRecordInCart);

        viewCartItem = rootView.findViewById(R.id.viewCartItem);

        txtAddMore.setOnClickListener(this);
        txtOrder.setOnClickListener(this);
        txtAddItemInCart.setOnClickListener(this);
        // Both panels start hidden; the cart response decides which one becomes visible.
        linearCartDetail.setVisibility(View.GONE);
        linearNoRecordInCart.setVisibility(View.GONE);
        listviewCartItemContainer.setFocusable(false);

    }

    /**
     * Applies the app's bold font to the total label and value and the light font to the add-item
     * label.
     */
    private void setFonts()
    {
        txtTotalString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtTotalData.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtAddItemInCart.setTypeface(MyAndroidApp.getInstance().getLightFont());

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.orderSummary_txtOrder:
                // The minimum is stored as text and parsed on each tap, then compared with the
                // current total.
                String minium_order_value = PreferenceConnector.readString(mContext, "KEY_MINIMUM_ORDER","");
                // The check is strictly greater, so a minimum of "10" with a total of 10.00
                // proceeds; with a total of 8.50, the popup shows the minimum as "10.00" between
                // the two message strings.
                if (Float.parseFloat(minium_order_value) > total){
                    String minium_order_string = getResources().getString(R.string.minimum_order_string) +" "+  String.format("%.02f", Float.parseFloat(minium_order_value)) + " " + getResources().getString(R.string.minimum_order_string_2);
                    AppDialogHelper.showMinimumOrderPopup(mContext,getResources().getString(R.string.add_more_items),minium_order_string, getResources().getString(R.string.str_ok), new MinimumOrderListner() {
                        @Override
                        public void onClickAddItem() {
                            ((ActHome)mContext).switchContent(new FragHome(), "FragHome", false);
                        }
                    });
                }
               else if (PreferenceConnector.readString(mContext, "KEY_USER_ID","").equals(""))
                    ((ActHome)mContext).openLoginPage();
                else
                {
                    // Checked here to show the no-network snackbar early; getDateTime checks the
                    // network again before its own request.
                    if (CommonUtils.isConnectingToInternet(mContext))
                    {
                        getDateTime();
                    }
                    else
                    {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                    }
                }
                break;

            // Both the add-item and add-more buttons open FragHome through the same switchContent
            // call with false.
            case R.id.orderSummary_txtAddItem:
                ((ActHome)mContext).switchContent(new FragHome(), "FragHome", false);
                break;

            case R.id.orderSummary_txtAddMore:
                ((ActHome)mContext).switchContent(new FragHome(), "FragHome", false);
                break;
        }

    }

    /**
     * Sends the manager id, the stored user id and the device id to the cart API, showing the
     * loader until the callback fires.
     */
    private void inflateLayout()
    {
        if (CommonUtils.isConnectingToInternet(mContext))
        {
            CommonUtils.showLoader(mContext);
            Log.e("MANAGER ID",MyAndroidApp.getInstance().managerId);
            Log.e("USER ID",PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            Log.e("DEVICE ID",deviceId);
            final Call<JsonArrayResponse<CartItemModel>> call = ApiClient.getClient().getCartItemApi(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    deviceId);

            call.enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    // Dismissed first in each callback, so the loader closes even when the body is
                    // null and nothing else runs.
                    CommonUtils.dismissLoader();
                    // error responses carry no parsed body
                    if (response.body() == null) {
                        return;
                    }
                    // A system-update value of "2" clears the user detail and shows the
                    // maintenance dialog; the cart is then left untouched.
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {


                        // A body with any code other than 200 is ignored, so the screen keeps both
                        // panels hidden.
                        if (response.code() == 200) {
                            Log.e("FragOrderSummary", "url       ===== " + call.request().url());
                            Log.e("FragOrderSummary", "response  ===== " + new Gson().toJson(response.body()));

                            // A returned Android version is saved and passed to
                            // CommonUtils.forceUpdate; a null version skips both steps.
                            String forceUpdateVersion = response.body().getAndroidVersion();
                            if (forceUpdateVersion != null) {
                                PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION", forceUpdateVersion);
                                CommonUtils.forceUpdate(forceUpdateVersion, mContext);
                            }
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                // The same list object goes to the activity and then to
                                // setCartItem, which fills the view and the total from it.
                                cartItemModel.addAll(response.body().getData());
                                ((ActHome) mContext).setCartItem(cartItemModel);
                                setCartItem();
                                // Only the first location entry is used; these three preferences
                                // are what getDateTime later sends with the order.
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LOCATION",response.body().getLocationDetail().get(0).getLocation());
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LATITUTE",response.body().getLocationDetail().get(0).getLatitute());
                                PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LONGITUTE",response.body().getLocationDetail().get(0).getLongitute());
                                PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE",response.body().getWalletBalance());
                                Log.e("Summary", "getWalletBalance === " + response.body().getWalletBalance());
                                Log.e("Summary", "KEY_WALLET_BALANCE === " + CommonUtils.getWalletBalance(mContext));

                            } else {
                                String msg = response.body().getMessage();
                                // "no_record_found" marks an empty cart: the activity gets the
                                // still-empty list and the empty panel is shown, while other
                                // messages go to MessageStatusCode.
                                if (msg.equals("no_record_found")) {
                                    ((ActHome) mContext).setCartItem(cartItemModel);
                                    setNorecord();
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(msg, mContext);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t)
                {
                    // Any network failure closes the loader and shows the generic error snackbar.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error),mContext,0);
                }
            });
        }
        else
        {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Shows the cart panel and sums each item's total price text, so "4.50" and "3.25" give 7.75,
     * shown as "7.75" followed by the euro string.
     */
    private void setCartItem()
    {
        if (cartItemModel.size() >0)
        {
            linearNoRecordInCart.setVisibility(View.GONE);
            linearCartDetail.setVisibility(View.VISIBLE);
            viewCartItem.setVisibility(View.VISIBLE);

            for (int i = 0; i < cartItemModel.size(); i++)
            {
                total = total + Float.parseFloat(cartItemModel.get(i).getTotalPrice());
            }

            CartDetailAdapter adapter = new CartDetailAdapter(mContext, cartItemModel, FragOrderSummary.this);
            listviewCartItemContainer.setAdapter(adapter);

            txtTotalData.setText(String.format("%.02f", total) + " " + mContext.getResources().getString(R.string.euro));

        }

        // The activity's badge count decides the empty state afterwards: at zero or below, the
        // empty panel replaces the cart panel even if items were listed.
        if (((ActHome)mContext).getCartBadgesCount() <= 0)
        {
            setNorecord();
        }
    }

    /**
     * Rebuilds the total from the stored cart JSON, adding each object's "total_price" field, and
     * shows the result with two decimals.
     */
    public void setTotalPrice()
    {

        total = 0.0f;
        ArrayList<String> mlist = new ArrayList<>();
        try
        {
            String cartShopArray = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");

            // An empty stored cart shows the empty panel, and the total stays at 0.00.
            if (!"".equals(cartShopArray)) {
                cartArray = new JSONArray(cartShopArray);
                for (int i = 0; i < cartArray.length(); i++) {

                    JSONObject jsonObject = cartArray.getJSONObject(i);
                    total = total + Float.parseFloat(jsonObject.getString("total_price"));
                }
            }
            else
            {
                setNorecord();
            }

        }
        catch (JSONException e)
        {
            // A JSONException stops the loop, leaving the sum of the objects read so far.
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the label always matches the current value of
        // total.
        txtTotalData.setText(String.format("%.02f", total) + " " + mContext.getResources().getString(R.string.euro));

    }

    /**
     * Hides the cart panel and shows the empty-cart panel; viewCartItem keeps its visibility.
     */
    public void setNorecord()
    {
        linearCartDetail.setVisibility(View.GONE);
        linearNoRecordInCart.setVisibility(View.VISIBLE);
    }


    /**
     * Verifies the order with the server, sending the stored cart JSON, the delivery location and
     * the user id; on success it stores the returned details and moves to the confirmation screen.
     */
    private void getDateTime()
    {

        if (CommonUtils.isConnectingToInternet(mContext))
        {
            CommonUtils.showLoader(mContext);
            String location = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION","");
            String latitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LATITUTE","");
            String longitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LONGITUTE","");
            String user_id = PreferenceConnector.readString(mContext, "KEY_USER_ID","");
            System.out.println("========"+PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY",""));


            // Sends the cart JSON preference string as stored, not the in-memory cartItemModel
            // list.
            final Call<JsonArrayResponse<DateTimeModel>> call = ApiClient.getClient().verifyOrderApi(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY",""),location,latitute,longitute,user_id);

            call.enqueue(new Callback<JsonArrayResponse<DateTimeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<DateTimeModel>> call, Response<JsonArrayResponse<DateTimeModel>> response) {

                    // As in the cart request, the loader closes before the null-body check.
                    CommonUtils.dismissLoader();
                    // error responses carry no parsed body
                    if (response.body() == null) {
                        return;
                    }
                    // The same maintenance handling as the cart request: clear the user detail,
                    // show the dialog and stop.
                    if (response.body().getSystemUpdate().equals("2"))
                    {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    }
                    else {


                        if (response.code() == 200) {
                            Log.e("FragOrderSummary", "url       ===== " + call.request().url());
                            Log.e("FragOrderSummary", "response  ===== " + new Gson().toJson(response.body()));

                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                // A new list object replaces the old one and is registered with
                                // CommonUtils, then filled with the returned slots.
                                dateTimeDetailModelArrayList = new ArrayList<DateTimeModel>();
                                CommonUtils.setDateTimeDetailModelArrayList(dateTimeDetailModelArrayList);
                                dateTimeDetailModelArrayList.addAll(response.body().getData());
                                CommonUtils.setDateTimeDetailModelArrayList(dateTimeDetailModelArrayList);

                                ArrayList<UserModel> userList = new ArrayList<UserModel>();
                                userList.addAll(response.body().getUserDetail());
                                // Only the first user entry from the response is saved through
                                // CommonUtils.
                                CommonUtils.setUserDetail(mContext,userList.get(0));

                                PreferenceConnector.writeString(mContext, "KEY_WALLET_BALANCE",response.body().getWalletBalance());
                                FragConfirmOrder fragConfirmOrder = new FragConfirmOrder();
                                Bundle bundle = new Bundle();
                                // The total is passed as two-decimal text; 7.75 becomes "7.75".
                                bundle.putString("CART_TOTAL",String.format("%.02f", total));
                                String deliveryPrice = response.body().getDelivery_price();
                                Log.e("FragOrderSummary", "deliveryPrice ==== " + deliveryPrice);
                                // The raw delivery price is stored first, then replaced by
                                // two-decimal text when it is not empty, so "2.5" becomes "2.50"
                                // and "" stays "".
                                bundle.putString("DELIVERY_PRICE", response.body().getDelivery_price());
                                if (!deliveryPrice.equals("")) {
                                    bundle.putString("DELIVERY_PRICE", String.format("%.02f", Float.parseFloat(response.body().getDelivery_price())));
                                }
                                // The arguments must be set before switchContent, which is called
                                // with true here, unlike the FragHome switches.
                                fragConfirmOrder.setArguments(bundle);
                                ((ActHome) mContext).switchContent(fragConfirmOrder, "FragConfirmOrder", true);
                            }
                            else {
                                // When the result is not YES, the message is shown through
                                // MessageStatusCode and the user stays on the summary.
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonArrayResponse<DateTimeModel>> call, Throwable t)
                {
                    // Closes the loader, prints the failure message and shows the generic error
                    // snackbar.
                    CommonUtils.dismissLoader();
                    System.out.println(t.getMessage());
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error),mContext,0);

                }
            });

        }
        else
        {
            // Reached only when the network drops between the check in onClick and this call.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error),mContext,0);
        }
    }


}
