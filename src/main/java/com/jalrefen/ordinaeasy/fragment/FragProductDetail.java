/*
 * Loads one product and lets the user choose crust, format, extra ingredients, grouped
 * ingredients, default ingredients to leave out, a note and a quantity, then posts these to the
 * cart. callGetProductDetailApi fetches the product, and setData copies its option lists into
 * fields. When a cart id was given, applyCartLine first marks the stored line's choices on those
 * same option objects. The option dialogs receive these lists and this fragment, and setButton
 * redraws the chosen labels and the total from getUnitPrice. callAddToCartApi turns the same isSet
 * flags into comma-joined id lists and a group JSON, sending "add" or "update". The favourite
 * toggle is a separate request that keeps isFavourite and favouriteId in step.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.ProductDefaultIngredientAdapter;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.DefaultIngredientModel;
import com.jalrefen.ordinaeasy.model.IngredientsList;
import com.jalrefen.ordinaeasy.model.ProductCrustList;
import com.jalrefen.ordinaeasy.model.ProductDetailModel;
import com.jalrefen.ordinaeasy.model.ProductFormatList;
import com.jalrefen.ordinaeasy.model.ProductGroupIngredientList;
import com.jalrefen.ordinaeasy.model.ProductIngredientList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One product with its options, opened with PRODUCT_ID, CATEGORY_ID and CART_ID ("" for a new
 * cart line, else the line being edited). Each option keeps "0"/"1" flags: isSet is the committed
 * choice, isAssign the one being made in a dialog. The price shown follows isSet and the quantity.
 */
public class FragProductDetail extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;

    private TextView txtProductBack, txtProductName, txtProductDescription, txtProductPrice, txtProductAllergeni;
    private TextView txtProductCrust, txtProductFormat, txtProductIngredient, txtDefaultIngredientTitle;
    private TextView txtProductQty, txtProductQtyDecrease, txtProductQtyIncrease, txtAddToCart, txtProductTotalPrice;
    private ImageView imgProductDetail, imgProductFavourite;
    private RelativeLayout relativeProductCrust, relativeProductFormat, relativeProductIngredient;
    private LinearLayout linearProductIngredientGroup, linearAddToCart;
    private RecyclerView recyclerProductDefaultIngredient;
    private EditText edtProductNote;

    /**
     * strCartId stays "" for a new line. strCategoryId falls back to the product's own category in
     * setData when no argument gave one.
     */
    private String strProductId = "", strCategoryId = "", strCartId = "";
    private ProductDetailModel mProductDetail;
    private ArrayList<ProductCrustList> mCrustList = new ArrayList<>();
    private ArrayList<ProductFormatList> mFormatList = new ArrayList<>();
    private ArrayList<ProductIngredientList> mIngredientList = new ArrayList<>();
    private ArrayList<ProductGroupIngredientList> mGroupList = new ArrayList<>();
    private ArrayList<DefaultIngredientModel> mDefaultIngredientList = new ArrayList<>();
    /**
     * Holds one label per group row, in the same order as mGroupList, so setButton can pair them
     * by index.
     */
    private ArrayList<TextView> groupSelectedViews = new ArrayList<>();
    /**
     * Default ingredients the edited cart line had removed; re-checking one sends it as "to add".
     */
    private List<String> removedDefaultIds = new ArrayList<>();
    /**
     * The buttons keep quantity between 1 and 99. A stored cart line can set it directly in
     * applyCartLine.
     */
    private int quantity = 1;
    private boolean isFavourite;
    /**
     * Sent with every favourite request, and needed by "remove" to name the favourite.
     */
    private String favouriteId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps the bound fields valid when the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_detail, container, false);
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
            if (getArguments() != null) {
                strProductId = getArguments().getString("PRODUCT_ID", "");
                strCategoryId = getArguments().getString("CATEGORY_ID", "");
                strCartId = getArguments().getString("CART_ID", "");
                // Keeps strCartId non-null, because later code calls isEmpty and equals on it
                // without checks.
                if (strCartId == null) {
                    strCartId = "";
                }
            }
            // The product is fetched only on the first setup. The toolbar below is set each time.
            callGetProductDetailApi();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, "");
        }
    }

    private void initViews() {
        txtProductBack = rootView.findViewById(R.id.txtProductBack);
        imgProductDetail = rootView.findViewById(R.id.imgProductDetail);
        imgProductFavourite = rootView.findViewById(R.id.imgProductFavourite);
        txtProductName = rootView.findViewById(R.id.txtProductName);
        txtProductDescription = rootView.findViewById(R.id.txtProductDescription);
        txtProductPrice = rootView.findViewById(R.id.txtProductPrice);
        txtProductAllergeni = rootView.findViewById(R.id.txtProductAllergeni);
        relativeProductCrust = rootView.findViewById(R.id.relativeProductCrust);
        relativeProductFormat = rootView.findViewById(R.id.relativeProductFormat);
        relativeProductIngredient = rootView.findViewById(R.id.relativeProductIngredient);
        txtProductCrust = rootView.findViewById(R.id.txtProductCrust);
        txtProductFormat = rootView.findViewById(R.id.txtProductFormat);
        txtProductIngredient = rootView.findViewById(R.id.txtProductIngredient);
        linearProductIngredientGroup = rootView.findViewById(R.id.linearProductIngredientGroup);
        txtDefaultIngredientTitle = rootView.findViewById(R.id.txtDefaultIngredientTitle);
        recyclerProductDefaultIngredient = rootView.findViewById(R.id.recyclerProductDefaultIngredient);
        edtProductNote = rootView.findViewById(R.id.edtProductNote);
        txtProductQtyDecrease = rootView.findViewById(R.id.txtProductQtyDecrease);
        txtProductQty = rootView.findViewById(R.id.txtProductQty);
        txtProductQtyIncrease = rootView.findViewById(R.id.txtProductQtyIncrease);
        linearAddToCart = rootView.findViewById(R.id.linearAddToCart);
        txtAddToCart = rootView.findViewById(R.id.txtAddToCart);
        txtProductTotalPrice = rootView.findViewById(R.id.txtProductTotalPrice);

        txtProductName.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtProductDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtProductPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtAddToCart.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtProductTotalPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        recyclerProductDefaultIngredient.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerProductDefaultIngredient.setNestedScrollingEnabled(false);
        recyclerProductDefaultIngredient.setAdapter(new ProductDefaultIngredientAdapter(mContext, mDefaultIngredientList));

        txtProductBack.setOnClickListener(this);
        imgProductFavourite.setOnClickListener(this);
        txtProductAllergeni.setOnClickListener(this);
        relativeProductCrust.setOnClickListener(this);
        relativeProductFormat.setOnClickListener(this);
        relativeProductIngredient.setOnClickListener(this);
        txtProductQtyDecrease.setOnClickListener(this);
        txtProductQtyIncrease.setOnClickListener(this);
        linearAddToCart.setOnClickListener(this);
        // Nothing can be chosen or added until the product has loaded.
        rootView.findViewById(R.id.scrollProductDetail).setVisibility(View.INVISIBLE);
        linearAddToCart.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtProductBack:
                ((ActHome) mContext).onBackPressed();
                break;
            case R.id.imgProductFavourite:
                // An empty stored user id sends the user to login instead of posting a favourite.
                if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    callPostFavouriteApi();
                }
                break;
            case R.id.txtProductAllergeni:
                // nonNull turns missing allergen text into "" before it reaches the dialog.
                AppDialogHelper.showAllergeniDialog(mContext, nonNull(mProductDetail.getAllergeni()), nonNull(mProductDetail.getAllergeniNote()));
                break;
            case R.id.relativeProductCrust:
                AppDialogHelper.showAlertDialogForCrust(mContext, mCrustList, getString(R.string.shop_crust), this);
                break;
            case R.id.relativeProductFormat:
                AppDialogHelper.showAlertDialogForFormat(mContext, mFormatList, getString(R.string.shop_format), this);
                break;
            case R.id.relativeProductIngredient:
                AppDialogHelper.showAlertDialogForIngredient(mContext, mIngredientList, getString(R.string.shop_extra_ingredients), this);
                break;
            case R.id.txtProductQtyDecrease:
                // Example: at 1 the decrease does nothing, and at 99 the increase does nothing.
                // Each accepted change redraws the total.
                if (quantity > 1) {
                    quantity--;
                    setButton();
                }
                break;
            case R.id.txtProductQtyIncrease:
                if (quantity < 99) {
                    quantity++;
                    setButton();
                }
                break;
            case R.id.linearAddToCart:
                CommonUtils.hideKeyboard(mContext);
                callAddToCartApi();
                break;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null list becomes a fresh empty list, so loops and addAll can run. A non-null list is
     * returned itself, so flag changes write into the model's own list.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private void callGetProductDetailApi() {
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().getProductDetailApi(MyAndroidApp.getInstance().managerId, strProductId,
                PreferenceConnector.readString(mContext, "KEY_USER_ID", "")).enqueue(new Callback<JsonArrayResponse<ProductDetailModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<ProductDetailModel>> call, Response<JsonArrayResponse<ProductDetailModel>> response) {
                CommonUtils.dismissLoader();
                // A non-200 code or a null body stops here, and the detail view stays hidden.
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    return;
                }
                // This expects getSystemUpdate to be non-null. "2" clears the stored user and
                // shows the maintenance dialog.
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                // Only the first element of data is used. An empty or non-YES answer shows the
                // server message instead.
                if (response.body().getRESULT().equalsIgnoreCase("YES") && response.body().getData().size() > 0) {
                    mProductDetail = response.body().getData().get(0);
                    setData();
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<ProductDetailModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    private void setData() {
        // A category passed in the arguments wins, and the product's own category is used only
        // when none was given.
        if (strCategoryId == null || strCategoryId.isEmpty()) {
            strCategoryId = nonNull(mProductDetail.getCategoryId());
        }
        txtProductName.setText(mProductDetail.getName());
        txtProductDescription.setText(mProductDetail.getDescription());
        CommonUtils.loadRoundCornerImageWithGlide(imgProductDetail, mProductDetail.getImage(), mContext);
        String unit = nonNull(mProductDetail.getT_p());
        // An empty unit or the text "null" means no unit. For example, price "4.5" shows "4.50"
        // plus the euro string. With unit "kg", the Italian unit name is appended after a slash.
        if (unit.isEmpty() || unit.equalsIgnoreCase("null")) {
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale is.
            txtProductPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(mProductDetail.getPrice()),
                    getString(R.string.euro)));
        } else {
            txtProductPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s", Float.parseFloat(mProductDetail.getPrice()),
                    getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, unit)));
        }
        txtProductAllergeni.setVisibility(nonNull(mProductDetail.getAllergeni()).trim().isEmpty() ? View.GONE : View.VISIBLE);
        isFavourite = "1".equals(mProductDetail.getIsFavourite());
        favouriteId = nonNull(mProductDetail.getFavouriteId());
        setFavouriteIcon();

        // These lists are cleared and refilled instead of reassigned, because the
        // default-ingredient adapter was built with mDefaultIngredientList and the other lists are
        // passed to the dialogs by reference.
        mCrustList.clear();
        mCrustList.addAll(nonNull(mProductDetail.getProductCrustList()));
        mFormatList.clear();
        mFormatList.addAll(nonNull(mProductDetail.getProductFormatList()));
        mIngredientList.clear();
        mIngredientList.addAll(nonNull(mProductDetail.getProductIngredientList()));
        mGroupList.clear();
        mGroupList.addAll(nonNull(mProductDetail.getProductGroupIngredientList()));
        mDefaultIngredientList.clear();
        mDefaultIngredientList.addAll(nonNull(mProductDetail.getDefaultIngredients()));

        // applyCartLine has to run before the loop below, because it fills removedDefaultIds and
        // marks the option flags.
        if (!strCartId.isEmpty()) {
            applyCartLine();
        }
        // Each default ingredient starts checked unless the edited line had removed it. For a new
        // line, removedDefaultIds is empty, so all of them start checked.
        for (DefaultIngredientModel ingredient : mDefaultIngredientList) {
            ingredient.setChecked(!removedDefaultIds.contains(ingredient.getIngredientId()));
        }
        recyclerProductDefaultIngredient.getAdapter().notifyDataSetChanged();

        // Each option row appears only when the product has choices of that kind.
        relativeProductCrust.setVisibility(mCrustList.isEmpty() ? View.GONE : View.VISIBLE);
        relativeProductFormat.setVisibility(mFormatList.isEmpty() ? View.GONE : View.VISIBLE);
        relativeProductIngredient.setVisibility(mIngredientList.isEmpty() ? View.GONE : View.VISIBLE);
        txtDefaultIngredientTitle.setVisibility(mDefaultIngredientList.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerProductDefaultIngredient.setVisibility(mDefaultIngredientList.isEmpty() ? View.GONE : View.VISIBLE);
        setGroupRows();

        // Shows the details and enables the add button only now, once every list is filled.
        rootView.findViewById(R.id.scrollProductDetail).setVisibility(View.VISIBLE);
        linearAddToCart.setEnabled(true);
        // The first setButton draws the labels and total for the loaded or restored choices.
        setButton();
    }

    /**
     * One row per ingredient group; a tap opens the group dialog, whose Done commits isAssign into
     * isSet and whose back arrow has already reverted isAssign.
     */
    private void setGroupRows() {
        // Clearing both the rows and the label list keeps them index-aligned with mGroupList if
        // setData runs again.
        linearProductIngredientGroup.removeAllViews();
        groupSelectedViews.clear();
        for (final ProductGroupIngredientList group : mGroupList) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.list_product_group_row, linearProductIngredientGroup, false);
            TextView txtGroupName = row.findViewById(R.id.txtGroupName);
            txtGroupName.setText(group.getGroupName());
            groupSelectedViews.add((TextView) row.findViewById(R.id.txtGroupSelected));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog edits these same ingredient objects, so their flags are what Done
                    // commits.
                    final ArrayList<IngredientsList> ingredients = group.getIngredientsList();
                    AppDialogHelper.showIngredientGrpDialog(mContext, ingredients, group.getGroupName(), new TwoButtonAlertDialogListener() {
                        @Override
                        public void onYesBtnClick() {
                            // Done copies each isAssign "1" into isSet "1", and resets both flags
                            // to "0" for every other item. Example: choosing items A and B, then
                            // unchecking B, leaves only A set.
                            for (IngredientsList ingredient : ingredients) {
                                if ("1".equals(ingredient.getIsAssign())) {
                                    ingredient.setIsSet("1");
                                } else {
                                    ingredient.setIsSet("0");
                                    ingredient.setIsAssign("0");
                                }
                            }
                            setButton();
                        }

                        @Override
                        public void onNoBtnClick() {
                            // Cancel only redraws, because isSet was never changed.
                            setButton();
                        }
                    });
                }
            });
            linearProductIngredientGroup.addView(row);
        }
    }

    /**
     * Redraws the chosen options and the price. Called back by AppDialogHelper's option dialogs.
     */
    public void setButton() {
        // One names list is reused for every section and cleared before each one.
        List<String> names = new ArrayList<>();
        for (ProductCrustList crust : mCrustList) {
            if ("1".equals(crust.getIsSet())) names.add(crust.getName());
        }
        txtProductCrust.setText(names.isEmpty() ? getString(R.string.shop_choose) : TextUtils.join(", ", names));

        names.clear();
        for (ProductFormatList format : mFormatList) {
            if ("1".equals(format.getIsSet())) names.add(format.getName());
        }
        txtProductFormat.setText(names.isEmpty() ? getString(R.string.shop_choose) : TextUtils.join(", ", names));

        names.clear();
        for (ProductIngredientList ingredient : mIngredientList) {
            if ("1".equals(ingredient.getIsSet())) names.add(ingredient.getName());
        }
        txtProductIngredient.setText(names.isEmpty() ? getString(R.string.shop_choose) : TextUtils.join(", ", names));

        // Bounded by both sizes, so a mismatch between groups and row labels cannot overrun either
        // list.
        for (int i = 0; i < mGroupList.size() && i < groupSelectedViews.size(); i++) {
            names.clear();
            for (IngredientsList ingredient : nonNull(mGroupList.get(i).getIngredientsList())) {
                // Example: a chosen item "Olive" with qty 2 is shown as "Olive x2".
                if ("1".equals(ingredient.getIsSet())) names.add(ingredient.getName() + " x" + ingredient.getQty());
            }
            groupSelectedViews.get(i).setText(names.isEmpty() ? getString(R.string.shop_choose) : TextUtils.join(", ", names));
        }

        txtProductQty.setText(String.valueOf(quantity));
        // The total is the unit price times quantity. For example, 7.50 × 3 shows "22.50" plus the
        // euro string.
        txtProductTotalPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", getUnitPrice() * quantity, getString(R.string.euro)));
    }

    /**
     * A chosen format with a price replaces the product price (it is the price of that size);
     * crust, extras and group items (price x qty) add to it.
     */
    private float getUnitPrice() {
        // Before the product loads, the price is 0.
        if (mProductDetail == null) {
            return 0.0f;
        }
        // Example: product 6.00 with a format at 8.00 gives 8.00. Adding a 1.00 crust gives 9.00,
        // a 0.50 extra gives 9.50, and a group item at 0.80 × 2 gives 11.10. A format priced 0
        // keeps 6.00. If several formats are set, the last priced one wins.
        float price = Float.parseFloat(mProductDetail.getPrice());
        for (ProductFormatList format : mFormatList) {
            if ("1".equals(format.getIsSet()) && Float.parseFloat(format.getPrice()) > 0) {
                price = Float.parseFloat(format.getPrice());
            }
        }
        for (ProductCrustList crust : mCrustList) {
            if ("1".equals(crust.getIsSet())) price += Float.parseFloat(crust.getPrice());
        }
        for (ProductIngredientList ingredient : mIngredientList) {
            if ("1".equals(ingredient.getIsSet())) price += Float.parseFloat(ingredient.getPrice());
        }
        for (ProductGroupIngredientList group : mGroupList) {
            for (IngredientsList ingredient : nonNull(group.getIngredientsList())) {
                if ("1".equals(ingredient.getIsSet())) price += Float.parseFloat(ingredient.getPrice()) * ingredient.getQty();
            }
        }
        return price;
    }

    /**
     * Editing a cart line: its choices come from the stored cart (KEY_CART_JSON_ARRAY, written by
     * ActHome.setCartItem).
     */
    private void applyCartLine() {
        try {
            // With no stored cart, "[]" leaves the loop with nothing to do.
            JSONArray cartArray = new JSONArray(PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "[]"));
            for (int i = 0; i < cartArray.length(); i++) {
                JSONObject line = cartArray.getJSONObject(i);
                // Only the line whose cart_id matches the edited id is applied.
                if (!strCartId.equals(line.optString("cart_id"))) {
                    continue;
                }
                String crustId = line.optString("crust_id");
                for (ProductCrustList crust : mCrustList) {
                    // A missing crust_id comes back from optString as "", so no crust matches
                    // unless one has that id, and all are cleared.
                    crust.setIsSet(crust.getId().equals(crustId) ? "1" : "0");
                    // isAssign is copied from isSet, so a dialog opens showing the restored choice
                    // as already picked.
                    crust.setIsAssign(crust.getIsSet());
                }
                String formatId = line.optString("product_format_id");
                for (ProductFormatList format : mFormatList) {
                    format.setIsSet(format.getId().equals(formatId) ? "1" : "0");
                    format.setIsAssign(format.getIsSet());
                }
                // ingredient_id holds the chosen extras as a comma-separated list of ids.
                List<String> ingredientIds = Arrays.asList(line.optString("ingredient_id").split(","));
                for (ProductIngredientList ingredient : mIngredientList) {
                    ingredient.setIsSet(ingredientIds.contains(ingredient.getId()) ? "1" : "0");
                    ingredient.setIsAssign(ingredient.getIsSet());
                }
                String groupJson = line.optString("ingredient_group", "[]");
                // An empty ingredient_group value is treated as an empty array.
                JSONArray groups = new JSONArray(groupJson.isEmpty() ? "[]" : groupJson);
                for (int g = 0; g < groups.length(); g++) {
                    JSONArray chosen = groups.getJSONObject(g).optJSONArray("ingredients_list");
                    String groupId = groups.getJSONObject(g).optString("ingredient_group_id");
                    for (int c = 0; chosen != null && c < chosen.length(); c++) {
                        // An item with no qty counts as 1.
                        markGroupIngredient(groupId, chosen.getJSONObject(c).optString("ingredient_id"), chosen.getJSONObject(c).optInt("qty", 1));
                    }
                }
                // Replaces the removed-defaults list with this line's list, which setData then
                // uses to uncheck those defaults and callAddToCartApi uses to work out what to
                // re-add.
                removedDefaultIds = new ArrayList<>(Arrays.asList(line.optString("default_ingredients_to_remove").split(",")));
                String strQuantity = line.optString("quantity", "1");
                // An empty quantity means 1. A non-numeric one throws, leaving the note unset and
                // quantity unchanged, while the choices already marked stay.
                quantity = strQuantity.isEmpty() ? 1 : Integer.parseInt(strQuantity);
                edtProductNote.setText(line.optString("text_ingredient"));
                // Stops at the first matching line.
                break;
            }
        } catch (JSONException | NumberFormatException e) {
            // A JSON or number error only logs, and the choices applied before it stay.
            e.printStackTrace();
        }
    }

    private void markGroupIngredient(String groupId, String ingredientId, int qty) {
        for (ProductGroupIngredientList group : mGroupList) {
            // An empty group id matches every group.
            if (!groupId.isEmpty() && !groupId.equals(group.getIngredientGroupId())) {
                continue;
            }
            for (IngredientsList ingredient : nonNull(group.getIngredientsList())) {
                // Sets qty along with both flags, so getUnitPrice and the group JSON reflect the
                // stored amount.
                if (ingredient.getIngredientId().equals(ingredientId)) {
                    ingredient.setIsSet("1");
                    ingredient.setIsAssign("1");
                    ingredient.setQty(qty);
                }
            }
        }
    }

    /**
     * The chosen groups as the JSON array that AddItemInCart reads, holding only chosen items.
     */
    private String getIngredientGroupJson() {
        // Groups with no chosen item are left out. Example: one group with item A qty 2 and a
        // second with nothing gives a one-element array.
        JSONArray groups = new JSONArray();
        try {
            for (ProductGroupIngredientList group : mGroupList) {
                JSONArray chosen = new JSONArray();
                for (IngredientsList ingredient : nonNull(group.getIngredientsList())) {
                    if ("1".equals(ingredient.getIsSet())) {
                        JSONObject item = new JSONObject();
                        item.put("ingredient_id", ingredient.getIngredientId());
                        item.put("name", ingredient.getName());
                        item.put("price", ingredient.getPrice());
                        item.put("qty", ingredient.getQty());
                        chosen.put(item);
                    }
                }
                if (chosen.length() > 0) {
                    JSONObject groupObject = new JSONObject();
                    groupObject.put("ingredient_group_id", group.getIngredientGroupId());
                    groupObject.put("group_name", group.getGroupName());
                    groupObject.put("ingredients_list", chosen);
                    groups.put(groupObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException, whatever was built before the error is returned.
        return groups.toString();
    }

    private void callAddToCartApi() {
        // Nothing is posted before the product has loaded.
        if (mProductDetail == null) {
            return;
        }
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        List<String> crustIds = new ArrayList<>();
        for (ProductCrustList crust : mCrustList) {
            if ("1".equals(crust.getIsSet())) crustIds.add(crust.getId());
        }
        List<String> formatIds = new ArrayList<>();
        for (ProductFormatList format : mFormatList) {
            if ("1".equals(format.getIsSet())) formatIds.add(format.getId());
        }
        List<String> ingredientIds = new ArrayList<>();
        for (ProductIngredientList ingredient : mIngredientList) {
            if ("1".equals(ingredient.getIsSet())) ingredientIds.add(ingredient.getId());
        }
        List<String> toRemove = new ArrayList<>();
        List<String> toAdd = new ArrayList<>();
        // An unchecked default goes in toRemove. A checked default that the edited line had
        // removed goes in toAdd. A default that is checked and was never removed goes in neither.
        for (DefaultIngredientModel ingredient : mDefaultIngredientList) {
            if (!ingredient.isChecked()) {
                toRemove.add(ingredient.getIngredientId());
            } else if (removedDefaultIds.contains(ingredient.getIngredientId())) {
                toAdd.add(ingredient.getIngredientId());
            }
        }
        CommonUtils.showLoader(mContext);
        // With no cart id the action is "add", otherwise "update" for strCartId. All multi-choice
        // fields are sent comma-joined.
        ApiClient.getClient().postItemInCart(MyAndroidApp.getInstance().managerId,
                PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                strCartId.isEmpty() ? "add" : "update", strCategoryId, strProductId,
                TextUtils.join(",", crustIds), TextUtils.join(",", ingredientIds), String.valueOf(quantity),
                edtProductNote.getText().toString().trim(), strCartId, TextUtils.join(",", formatIds),
                getIngredientGroupJson(), TextUtils.join(",", toRemove), TextUtils.join(",", toAdd)).enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                CommonUtils.dismissLoader();
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    return;
                }
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    ((ActHome) mContext).setCartItem(new ArrayList<>(response.body().getData()));
                    if (strCartId.isEmpty()) {
                        // A new line shows a confirmation and goes back to the previous screen.
                        CommonUtils.showSnackbarWithoutView(getString(R.string.shop_added_to_cart), mContext, 1);
                        ((ActHome) mContext).onBackPressed();
                    } else {
                        // The edited line is shown in a fresh cart screen.
                        ((ActHome) mContext).switchContent(new FragOrderSummary(), "FragOrderSummary", false);
                    }
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    /**
     * "add" keeps the Favourite_id the server answers, so a later "remove" can name it.
     */
    private void callPostFavouriteApi() {
        if (mProductDetail == null) {
            return;
        }
        if (!CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            return;
        }
        // The action comes from the state before the request, and the final local lets the
        // callback know which one it sent.
        final String type = isFavourite ? "remove" : "add";
        CommonUtils.showLoader(mContext);
        ApiClient.getClient().postFavoriteProduct(type, MyAndroidApp.getInstance().managerId,
                PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), strCategoryId, strProductId, favouriteId).enqueue(new Callback<JsonArrayResponse>() {
            @Override
            public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                CommonUtils.dismissLoader();
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    return;
                }
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    // The icon and id change only on a YES answer. Example: after a successful
                    // "add", isFavourite becomes true and the returned id is kept. After "remove",
                    // the id is cleared.
                    isFavourite = type.equals("add");
                    favouriteId = isFavourite ? nonNull(response.body().getFavouriteId()) : "";
                    setFavouriteIcon();
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    private void setFavouriteIcon() {
        // Chooses the filled or empty heart drawable from isFavourite.
        imgProductFavourite.setImageResource(isFavourite ? R.drawable.shop_fav_on : R.drawable.shop_fav_off);
    }
}
