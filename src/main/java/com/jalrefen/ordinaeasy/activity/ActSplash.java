/*
 * Shows a full-screen splash screen and then decides where the app goes next. If a link arrives
 * and a store id is already stored, the home screen opens at once with the link's ids. Otherwise
 * any push-notification title and message in the extras are saved and shown in a dialog. Next, one
 * of two requests fetches store data: the fixed manager when no store was chosen yet, or store
 * selection and login for the stored one. On success, parts of the response are cached in
 * preferences and goHome runs. The isNotificationShown flag makes the notification dialog's OK
 * button, not the response, do the navigation.
 */
package com.jalrefen.ordinaeasy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.constant.Constant;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.listners.AppMaintenanceDialogListener;
import com.jalrefen.ordinaeasy.model.CategoryModel;
import com.jalrefen.ordinaeasy.model.ParentManagerContentDataModel;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActSplash extends AppCompatActivity {
    private static final int SPLASH_TIME_OUT = 2000;
    private Context mContext;
    private TextView txtStartOrderString, txtOrderNowString;
    /**
     * Holds the language code stored before onCreate overwrites that preference with "en".
     */
    private String langCode;
    private LinearLayout layoutStartOrder;
    /**
     * Set only by showNotificationDialog and read by goToHome; once true, a successful response no
     * longer leaves the splash, and only the dialog's OK button does.
     */
    private boolean isNotificationShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the splash covers the whole screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        mContext = ActSplash.this;
        // The stored code is read first, then replaced with "en", so after every launch through
        // this screen the stored language is English.
        langCode = PreferenceConnector.readString(ActSplash.this, "LANG_CODE", "");
        PreferenceConnector.writeString(mContext, "LANG_CODE", "en");
        // initView may start the home screen and call finish() for a link, which is why the check
        // below must come after it.
        initView();
        // A deep link has already been handed to ActHome.
        if (isFinishing()) return;
        // Runs before either request is sent; Retrofit delivers responses later on the main
        // thread, so the notification flag is set before any response can call goToHome.
        handleNotification();
        // A blank or whitespace-only id counts as none. For example, a stored "  " trims to "" and
        // sends the fixed-manager request instead of the login request.
        if (PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", "").trim().isEmpty()) {
            callGetManagerDetailApi();
        } else {
            callGetCategoryListApi(PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", ""));
        }
    }

    /**
     * Any intent with extras stores its title and message as they are, possibly null. Both are
     * cleared to "" only after a non-null title has been shown in the dialog; with a null title
     * they stay stored.
     */
    private void handleNotification() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            String message = extras.getString("message");
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", title);
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", message);
            if (title != null) {
                showNotificationDialog(title, message);
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", "");
            }
        }
    }

    /**
     * Looks up the start-order views and sets their fonts from the application singleton before
     * checking for a link.
     */
    private void initView() {
        txtStartOrderString = (TextView) findViewById(R.id.txtStartOrder);
        txtOrderNowString = (TextView) findViewById(R.id.txtOrderNowString);
        layoutStartOrder = (LinearLayout) findViewById(R.id.layoutStartOrder);

        txtOrderNowString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtStartOrderString.setTypeface(MyAndroidApp.getInstance().getLightFont());

        layoutStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A link carrying category_id and product_id opens the home screen directly. Either
        // parameter is passed on as null when it is absent. Before any store is chosen the
        // product has no store, so the first run goes on as without a link.
        Uri data = getIntent().getData();
        // Both conditions are needed: a link alone on the first run falls through to the normal
        // request path below.
        if (data != null && !PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", "").trim().isEmpty()) {
            String category_id_str = data.getQueryParameter("category_id");
            String product_id_str = data.getQueryParameter("product_id");
            Intent intent = new Intent(mContext, ActHome.class);
            // The ids travel as strings exactly as they appear in the query, so a link such as
            // ?category_id=4 sends CATEGORY_ID "4" and PRODUCT_ID null.
            intent.putExtra("PRODUCT_ID", product_id_str);
            intent.putExtra("CATEGORY_ID", category_id_str);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //region app in maintenance dialog

    public void showMaintanenceDialog() {
        // The close button ends the whole process with System.exit(0). This dialog is reached
        // after the stored user detail has already been cleared.
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                System.exit(0);
            }


        });
    }

    /**
     * Builds a title-less dialog that neither Back nor an outside touch can close, so the OK
     * button is the only way out.
     */
    public void showNotificationDialog(String title, String message) {
        final Dialog dialogSingleBtn = new Dialog(mContext,
                R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_notification);
        dialogSingleBtn.setCancelable(false);

        LinearLayout dialogBg = ((LinearLayout) dialogSingleBtn.findViewById(R.id.linearDialog));
        TextView lblTitle = ((TextView) dialogSingleBtn.findViewById(R.id.dialogLblTitle));
        TextView lblMessage = ((TextView) dialogSingleBtn.findViewById(R.id.dialogLblMessage));
        Button btnOk = ((Button) dialogSingleBtn.findViewById(R.id.btnDialogOk));

        lblTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        lblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        lblTitle.setText(title);
        lblMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK dismisses the dialog, opens the home screen without extras and finishes the
                // splash; goToHome is blocked once the dialog has been shown.
                dialogSingleBtn.dismiss();
                Intent intent = new Intent(mContext, ActHome.class);
                startActivity(intent);
                finish();

            }
        });

        // Lets a long message scroll inside the height cap set below, instead of stretching the
        // dialog.
        lblMessage.setMovementMethod(new ScrollingMovementMethod());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wmgr = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmgr.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The message height is capped at the screen height minus 500 pixels, or the full height
        // on short screens. For example, 1920 px gives a 1420 px cap, while 480 px stays 480.
        if (height > 500) {
            height = height - 500;
        }
        lblMessage.setMaxHeight(height);
        // The flag is set before show(), so a response arriving while the dialog is open cannot
        // start the home screen a second time.
        isNotificationShown = true;
        dialogSingleBtn.show();
    }

    /**
     * Static and given its own context, so it can be shown from any screen. It displays a fixed
     * title and message, and OK only dismisses the dialog.
     */
    public static void showUrlDialog(final Context mContext) {
        final Dialog dialogSingleBtn = new Dialog(mContext,
                R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_with_single_button);
        dialogSingleBtn.setCancelable(false);

        TextView lblTitle = ((TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblTitle));
        TextView lblMessage = ((TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblMessage));
        Button btnOk = ((Button) dialogSingleBtn.findViewById(R.id.singleBtnDialogBtnSubmit));

        lblTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        lblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        lblTitle.setText("Demo Url");
        lblMessage.setText("The app is running with demo url please change it at the time of delivery");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSingleBtn.dismiss();
            }
        });

        dialogSingleBtn.show();
    }

    //endregion app in maintenance dialog

    //region call manager detail api

    private void callGetManagerDetailApi() {
        // When offline, no request is made and the splash stays in place with a no-network
        // message.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // Always asks for Constant.MANAGER_ID, because this path runs only when no store id is
            // stored yet.
            ApiClient.getClient().getManagerDetail(Constant.MANAGER_ID).enqueue(new Callback<JsonArrayResponse<ParentManagerContentDataModel>>() {
                @Override
                public void onResponse(@NonNull Call<JsonArrayResponse<ParentManagerContentDataModel>> call,
                                       @NonNull Response<JsonArrayResponse<ParentManagerContentDataModel>> response) {
                    CommonUtils.dismissLoader();
                    // Home is opened only on HTTP 200, RESULT "YES" and at least one data entry.
                    // In every other case the loader is dismissed and the app stays on the splash
                    // screen; a network failure also shows the generic error.
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // With an empty data list nothing is stored and no message is shown,
                            // so the splash stays on screen.
                            if (response.body().getData().size() > 0) {
                                // The first content entry, the manager detail and the category
                                // banners are stored as JSON strings before goToHome runs.
                                PreferenceConnector.writeString(mContext,
                                        "KEY_PARENT_MANAGER_CONTENT_DATA"
                                        , new Gson().toJson(response.body().getData().get(0)));
                                PreferenceConnector.writeString(mContext,
                                        "KEY_PARENT_MANAGER_DATA_JSON",
                                        new Gson().toJson(response.body().getManagerDetail()));
                                PreferenceConnector.writeString(mContext,
                                        "KEY_CATEGORY_IMAGE_BANNER",
                                        new Gson().toJson(response.body().getCategoryBanners()));
                                goToHome();
                            }
                        } else {//condition when record not found
                            // A RESULT other than YES hands the server message to
                            // MessageStatusCode to pick the error shown.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonArrayResponse<ParentManagerContentDataModel>> call, @NonNull Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    //endregion call manager detail api

    //region call get category list api

    public void callGetCategoryListApi(String managerId) {
        // Without a connection only the no-network message is shown and no request is made.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String deviceToken = PreferenceConnector.readString(mContext, "DEVICE_TOKEN", "");
            // Sends the given managerId and, separately, the stored last manager id, along with
            // the user id, "Android" and the device token (empty if none is stored). From onCreate
            // both ids are the same value.
            ApiClient.getClient().selectStoreAndLogin(managerId, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                    PreferenceConnector.readString(mContext, "KEY_LAST_MANAGER_ID", ""), "Android", deviceToken).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call,
                                       @NonNull Response<JsonObject> response) {
                    CommonUtils.dismissLoader();
                    // A non-200 code or an empty body only dismisses the loader, leaving the
                    // splash in place with no message.
                    if (response.code() == 200 && response.body() != null) {
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String strResult = jsonObject.get("RESULT").getAsString();
                        String message = jsonObject.get("Message").getAsString();
                        String String_System_Update = jsonObject.get("System_Update").getAsString();
                        // System_Update "2" is compared case-sensitively as a string. It wipes the
                        // stored user detail and shows the maintenance dialog instead of navigating.
                        if (String_System_Update.equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            showMaintanenceDialog();
                            return;
                        }
                        if (strResult.equalsIgnoreCase("YES")) {

                            // A missing or null version leaves the stored one.
                            JsonElement version = jsonObject.get("android_version");
                            String force_app_update = version == null || version.isJsonNull() ? null : version.getAsString();
                            if (force_app_update != null) {
                                PreferenceConnector.writeString(mContext, "KEY_FORCE_UPDATE_VERSION"
                                        , force_app_update);
                            }
                            // The menu category id, name and notification count are reset before
                            // the response fills them in, so a store without a menu category does
                            // not keep the previous store's id and name.
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", "");
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                            // writing category image feature visible or not
                            PreferenceConnector.writeInteger(mContext, "KEY_IS_CATEGORY_FEATURE_AVAILABLE", jsonObject.get("categoryImageFeatureAvailable").getAsInt());
                            PreferenceConnector.writeInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", jsonObject.get("freeShippingFeatureAvailable").getAsInt());
                            JsonArray jsonArrayDataCategoryList = jsonObject.get("Data").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_CATEGORY_LIST_JSON", jsonArrayDataCategoryList.toString());
                            JsonArray jsonArrayDataManagerDetail = jsonObject.get("Manager_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_DATA_JSON", jsonArrayDataManagerDetail.toString());
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", jsonObject.get("Notification_count").getAsString());
                            JsonArray jsonArrayDataMenuDetail = jsonObject.get("Manager_Menu_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MENU_LIST_JSON", jsonArrayDataMenuDetail.toString());

                            JsonObject jProductUnitObject = jsonObject.getAsJsonObject("product_units");
                            PreferenceConnector.writeString(mContext, "KEY_PRODUCT_UNITS", jProductUnitObject.toString());

                            JsonArray jsonArray_user = jsonObject.get("user_detail").getAsJsonArray();
                            int length = jsonArray_user.size();
                            // Each user entry overwrites the last manager id and the user detail.
                            // With entries for managers "5" then "7", "7" is the one kept.
                            for (int i = 0; i < length; i++) {

                                JsonElement json = jsonArray_user.get(i);
                                UserModel userModel = new Gson().fromJson(json.toString(), UserModel.class);
                                PreferenceConnector.writeString(mContext, "KEY_LAST_MANAGER_ID", userModel.getManagerId());
                                // KEY_IS_LOGIN is set only here, so it becomes true only when
                                // user_detail has at least one entry.
                                PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                                CommonUtils.setUserDetail(mContext, userModel);
                            }

                            // With no user entries, the last manager id falls back to the
                            // managerId held by the application singleton.
                            if (jsonArray_user.size() == 0) {
                                PreferenceConnector.writeString(mContext, "KEY_LAST_MANAGER_ID", MyAndroidApp.getInstance().managerId);
                            }

                            // Categories are parsed into models first so that their menu flag can
                            // be checked below.
                            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();
                            for (int i = 0; i < jsonArrayDataCategoryList.size(); i++) {
                                JsonElement json = jsonArrayDataCategoryList.get(i);
                                CategoryModel categoryObj = new Gson().fromJson(json.toString(), CategoryModel.class);
                                categoryList.add(categoryObj);
                            }
                            for (int i = 0; i < categoryList.size(); i++) {

                                // Every category flagged "1" overwrites the menu keys, so with
                                // several flagged categories the last one in the list wins.
                                if (categoryList.get(i).getIsShowInMenu().equals("1")) {
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", categoryList.get(i).getCategoryId());
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", categoryList.get(i).getName());
                                    PreferenceConnector.writeString(mContext, "KEY_MANAGER_MENU_CATEGORY_COLOR", categoryList.get(i).getCategoryColor());
                                    PreferenceConnector.writeInteger(mContext, "KEY_MANAGER_MENU_SUB_CATEGORY_COUNT", categoryList.get(i).getSubcategoryCount());
                                }
                            }

                            // get content data
                            JsonArray jsonContentData = jsonObject.get("contentData").getAsJsonArray();
                            // Only the first content entry is kept; an empty array leaves the
                            // earlier stored content unchanged.
                            if (jsonContentData.size() > 0) {
                                PreferenceConnector.writeString(mContext,
                                        "KEY_PARENT_MANAGER_CONTENT_DATA"
                                        , new Gson().toJson(jsonContentData.get(0)));
                            }
                            JsonArray managerDetailJsonArray = jsonObject.get("mainManagerDetail").getAsJsonArray();
                            // Each entry overwrites the banner key, so the last entry's
                            // category_banners is kept; an empty array keeps the old banners.
                            for (int i = 0; i < managerDetailJsonArray.size(); i++) {
                                JsonObject object = managerDetailJsonArray.get(i).getAsJsonObject();
                                PreferenceConnector.writeString(mContext,
                                        "KEY_CATEGORY_IMAGE_BANNER", new Gson().toJson(object.get("category_banners").getAsJsonArray()));
                            }
                            // The whole mainManagerDetail array is stored here, while the
                            // first-run path stores the response's manager detail object instead.
                            PreferenceConnector.writeString(mContext,
                                    "KEY_PARENT_MANAGER_DATA_JSON", managerDetailJsonArray.toString());
                            // Called only after every preference write above, so the home screen
                            // starts with the new store's data already stored.
                            goToHome();
                        } else {
                            // A RESULT other than YES shows the server's Message through
                            // MessageStatusCode and keeps the splash on screen.
                            MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    // Prints the failure text to standard output before showing the generic error.
                    System.out.println("error is:" + t.getMessage());
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    //endregion call get category list api

    private void goToHome() {
        // finish() removes the splash from the back stack, so Back from the home screen does not
        // return here. A shown notification goes home through its OK button instead, and a
        // splash that has already gone home does not go again.
        if (isFinishing() || isNotificationShown) return;
        // Unlike the link path in initView, this intent carries no category or product extras.
        Intent mainIntent = new Intent(mContext, ActHome.class);
        startActivity(mainIntent);
        finish();
    }

}
