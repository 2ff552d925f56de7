/*
 * Binds each CartItemModel to a recycled row and turns the row's buttons into cart requests. The +
 * and − taps go through callUpdateQuantityApi, which sends all of the line's choices again with a
 * new quantity, and Remove goes through callRemoveItemApi. Both show the loader and pass their
 * answer to the one shared cartCallback. That callback empties and refills the list given to the
 * constructor in place, then updates ActHome, redraws the rows and asks the fragment for its new
 * total. The context must be an ActHome, because the Edit button and the callback cast it.
 */
package com.jalrefen.ordinaeasy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragOrderSummary;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.DefaultIngredientModel;
import com.jalrefen.ordinaeasy.model.IngredientsList;
import com.jalrefen.ordinaeasy.model.ItemArrayModel;
import com.jalrefen.ordinaeasy.model.ProductGroupIngredientList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of the cart on FragOrderSummary: product, chosen options, quantity and line price. A
 * quantity change re-posts the line with type "update", Remove posts type "remove", Edit opens the
 * line in FragProductDetail. Every answer is the whole cart, which replaces the list.
 */
public class CartDetailAdapter extends BaseAdapter {
    /**
     * Used for layouts, strings, the loader and the network check, and cast to ActHome in the
     * click and callback code.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied: cartCallback clears and refills this same list, so whoever
     * passed it in also sees the new cart.
     */
    private ArrayList<CartItemModel> mCartList;
    /**
     * After each answered request it recomputes its total and, when the cart is empty, shows its
     * empty view.
     */
    private FragOrderSummary fragment;

    public CartDetailAdapter(Context context, ArrayList<CartItemModel> cartList, FragOrderSummary fragment) {
        this.mContext = context;
        this.mCartList = cartList;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return mCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is returned.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a scrolled-off row when the list offers one. Only a fresh inflate builds a
        // ViewHolder, which is stored in the view's tag for later reuse.
        View vi = convertView;
        ViewHolder viewHolder;
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.list_cart_item_row, parent, false);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        final CartItemModel item = mCartList.get(position);
        // Parsed once per bind and captured by the click listeners, so + and − send this value
        // plus or minus one until a server answer rebinds the row. A quantity that is not numeric
        // makes parseInt throw.
        final int quantity = Integer.parseInt(item.getQuantity());

        viewHolder.txtProductName.setText(item.getProductName());
        viewHolder.txtQty.setText(String.valueOf(quantity));
        // Locale.ENGLISH gives a dot and two decimals, followed by the euro string: a total of
        // "12.5" shows as 12.50 and the symbol. The total must parse as a float.
        viewHolder.txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s",
                Float.parseFloat(item.getTotalPrice()), mContext.getResources().getString(R.string.euro)));
        String options = getOptionsText(item);
        viewHolder.txtOptions.setText(options);
        // When an item has no options, the line is hidden instead of leaving an empty gap.
        viewHolder.txtOptions.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);

        viewHolder.txtIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole line again with quantity + 1. The new count shows only after the
                // answer refreshes the list.
                callUpdateQuantityApi(item, quantity + 1);
            }
        });
        // The quantity stays at least 1; Remove drops the line.
        viewHolder.txtDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity > 1) {
                    callUpdateQuantityApi(item, quantity - 1);
                }
            }
        });
        viewHolder.txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callRemoveItemApi(item);
            }
        });
        viewHolder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FragProductDetail gets the product, category and cart line ids as string
                // arguments and is shown through ActHome.switchContent.
                Bundle args = new Bundle();
                args.putString("PRODUCT_ID", item.getProductId());
                args.putString("CATEGORY_ID", item.getCategoryId());
                args.putString("CART_ID", item.getCartId());
                FragProductDetail fragProductDetail = new FragProductDetail();
                fragProductDetail.setArguments(args);
                ((ActHome) mContext).switchContent(fragProductDetail, "FragProductDetail", true);
            }
        });
        return vi;
    }

    /**
     * One line of the chosen options, e.g. "Thin, Large, + Olives, Cheese x2, no Basil".
     */
    private String getOptionsText(CartItemModel item) {
        // Parts are gathered in a fixed order and joined with ", ". The order is crust, format,
        // added ingredients with a "+ " prefix, grouped ingredients with their quantities, removed
        // defaults after the shop_without string, then the free text. With no parts the result is
        // an empty string, which getView hides.
        List<String> parts = new ArrayList<>();
        for (ItemArrayModel crust : item.getCrustArray()) {
            parts.add(crust.getName());
        }
        for (ItemArrayModel format : item.getFormatArray()) {
            parts.add(format.getName());
        }
        for (ItemArrayModel ingredient : item.getIngredientArray()) {
            parts.add("+ " + ingredient.getName());
        }
        // The group array and each group's ingredient list are checked for null and skipped when
        // absent.
        if (item.getIngredientGroupArray() != null) {
            for (ProductGroupIngredientList group : item.getIngredientGroupArray()) {
                if (group.getIngredientsList() == null) continue;
                for (IngredientsList ingredient : group.getIngredientsList()) {
                    parts.add(ingredient.getName() + " x" + ingredient.getQty());
                }
            }
        }
        for (DefaultIngredientModel removed : item.getDefaultIngredientsToRemove()) {
            parts.add(mContext.getResources().getString(R.string.shop_without) + " " + removed.getName());
        }
        // Free text that is null or only whitespace adds nothing; any other text is added
        // untrimmed.
        if (item.getTextIngredient() != null && !item.getTextIngredient().trim().isEmpty()) {
            parts.add(item.getTextIngredient());
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * Joins the ids with commas and no spaces, e.g. ids 3 and 7 give "3,7". An empty list gives an
     * empty string.
     */
    private String joinIds(List<ItemArrayModel> list) {
        List<String> ids = new ArrayList<>();
        for (ItemArrayModel model : list) {
            ids.add(model.getId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Same join as joinIds, but over the ingredient ids of default ingredients, for the remove and
     * add lists of the update request.
     */
    private String joinIngredientIds(List<DefaultIngredientModel> list) {
        List<String> ids = new ArrayList<>();
        for (DefaultIngredientModel model : list) {
            ids.add(model.getIngredientId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Posts the line as an "update" carrying every choice of the line, so only the quantity
     * changes. The answer goes to cartCallback.
     */
    private void callUpdateQuantityApi(CartItemModel item, int quantity) {
        // When offline, a snackbar is shown and no loader is started, so nothing is left waiting
        // for cartCallback to dismiss it.
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
            return;
        }
        CommonUtils.showLoader(mContext);
        // Grouped ingredients are sent as a JSON string. A null group array is sent as an empty
        // JSON array "[]", not as "null".
        ApiClient.getClient().postItemInCart(MyAndroidApp.getInstance().managerId,
                PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                "update", item.getCategoryId(), item.getProductId(),
                joinIds(item.getCrustArray()), joinIds(item.getIngredientArray()),
                String.valueOf(quantity), item.getTextIngredient(), item.getCartId(),
                joinIds(item.getFormatArray()),
                new Gson().toJson(item.getIngredientGroupArray() != null ? item.getIngredientGroupArray() : new ArrayList<ProductGroupIngredientList>()),
                joinIngredientIds(item.getDefaultIngredientsToRemove()),
                joinIngredientIds(item.getDefaultIngredientsToAdd())).enqueue(cartCallback);
    }

    /**
     * Removes the line by its cart id. The group JSON is built as in callUpdateQuantityApi, and
     * the answer also goes to cartCallback.
     */
    private void callRemoveItemApi(CartItemModel item) {
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
            return;
        }
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().removeItemInCart(MyAndroidApp.getInstance().managerId,
                PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                "remove", item.getCartId(),
                new Gson().toJson(item.getIngredientGroupArray() != null ? item.getIngredientGroupArray() : new ArrayList<ProductGroupIngredientList>())).enqueue(cartCallback);
    }

    /**
     * The answered cart replaces the rows, the stored cart and the badge, then the total; an empty
     * cart shows the fragment's empty view.
     */
    private final Callback<JsonArrayResponse<CartItemModel>> cartCallback = new Callback<JsonArrayResponse<CartItemModel>>() {
        @Override
        public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
            // The loader is dismissed first, so every exit path below leaves it closed.
            CommonUtils.dismissLoader();
            // An HTTP code other than 200, or an empty body, only shows the generic error and
            // leaves the list as it was.
            if (response.code() != 200 || response.body() == null) {
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                return;
            }
            // System_Update "2" ends the session: user details are cleared and the maintenance
            // dialog is shown, with the cart untouched.
            if (response.body().getSystemUpdate().equals("2")) {
                CommonUtils.clearUserDetail(mContext);
                ((ActHome) mContext).showMaintanenceDialog();
                return;
            }
            Log.e("CartDetailAdapter", "response  ===== " + new Gson().toJson(response.body()));
            String message = response.body().getMessage();
            // A "no_record_found" message counts as success and means the cart is empty, so the
            // list is cleared instead of showing an error. RESULT is compared ignoring case.
            if (response.body().getRESULT().equalsIgnoreCase("YES") || "no_record_found".equals(message)) {
                mCartList.clear();
                // Data is added only on YES and only when present, so a YES with null Data also
                // leaves the cart empty.
                if (response.body().getRESULT().equalsIgnoreCase("YES") && response.body().getData() != null) {
                    mCartList.addAll(response.body().getData());
                }
                ((ActHome) mContext).setCartItem(mCartList);
                ((ActHome) mContext).updateBadges();
                // The rows are redrawn from the new list before the fragment updates its total and
                // empty view.
                notifyDataSetChanged();
                fragment.setTotalPrice();
                if (mCartList.isEmpty()) {
                    fragment.setNorecord();
                }
            } else {
                // Any other outcome passes the server message to MessageStatusCode and keeps the
                // current rows.
                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
            }
        }

        @Override
        public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
            // Network failures and unreadable answers also close the loader and keep the current
            // rows.
            CommonUtils.dismissLoader();
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
        }
    };

    /**
     * Holds the row's views, so findViewById and font setup run once per inflated row, not on
     * every bind.
     */
    private static class ViewHolder {
        TextView txtProductName, txtOptions, txtQty, txtPrice, txtIncrease, txtDecrease, txtRemove, txtEdit;

        ViewHolder(View vi) {
            txtProductName = vi.findViewById(R.id.txtCartProductName);
            txtOptions = vi.findViewById(R.id.txtCartProductOptions);
            txtQty = vi.findViewById(R.id.txtCartQty);
            txtPrice = vi.findViewById(R.id.txtCartPrice);
            txtIncrease = vi.findViewById(R.id.txtCartIncrease);
            txtDecrease = vi.findViewById(R.id.txtCartDecrease);
            txtRemove = vi.findViewById(R.id.txtCartRemove);
            txtEdit = vi.findViewById(R.id.txtCartEdit);
            txtProductName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtOptions.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        }
    }
}
