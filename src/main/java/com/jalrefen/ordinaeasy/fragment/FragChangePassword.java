/*
 * Lets a signed-in user change their password from the home activity. The layout is inflated once
 * and kept in rootView, the fields are wired only on the first onActivityCreated, and the toolbar
 * title is set on every call. A tap on the submit button hides the keyboard and runs the local
 * checks in validateChangePassword. Only when those checks pass and a network is available does
 * callEditPasswordApi send the request through ApiClient. Its asynchronous callback closes the
 * loader, then either stores the returned user and goes back, or shows an error or the maintenance
 * dialog.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragChangePassword extends Fragment implements View.OnClickListener {


    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;

    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private Button btnSubmitChangePassword;
    /**
     * Sent as the first argument of changePassword, ahead of the user id, manager id and both
     * passwords.
     */
    private String type = "password";
    public FragChangePassword() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the inflated view means a return from the back stack reuses the same widgets,
        // with any typed text still in them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_change_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards initViews so fonts and the listener are set once per instance, even if
        // onActivityCreated runs again for the kept view.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // The cast assumes the host is ActHome; the toolbar is refreshed on every pass so the
        // title is restored when this screen comes back.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragChangePassword(), mContext.getResources().getString(R.string.change_password));
        }
    }

    private void initViews() {
        edtOldPassword = (EditText) rootView.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) rootView.findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (EditText) rootView.findViewById(R.id.edtConfirmPassword);
        btnSubmitChangePassword = (Button) rootView.findViewById(R.id.btnSubmitChangePassword);

        setFonts();

        btnSubmitChangePassword.setOnClickListener(this);
    }


    private void setFonts() {
        edtOldPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtNewPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtConfirmPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSubmitChangePassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitChangePassword:
                CommonUtils.hideKeyboard(mContext);
                validateChangePassword();
                break;
        }
    }

    private void validateChangePassword() {
        String oldPassword = edtOldPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String confirmPassword = edtConfirmPassword.getText().toString();
        // Checks run in a fixed order and only the first failing one shows a snackbar, with 0 as
        // the last argument for errors. Emptiness is judged on trimmed text but the match test
        // compares raw strings, so new "abc" with confirm "abc " passes the empty checks and then
        // fails on the mismatch.
        if (confirmPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_confirm_password_error), mContext, 0);
        } else if (oldPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_old_password_error), mContext, 0);
        } else if (newPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_new_password_error), mContext, 0);
        } else if (!newPassword.equals(confirmPassword)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.new_confirm_password_error), mContext, 0);
        } else {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                callEditPasswordApi(oldPassword, newPassword);
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        }
    }

    private void callEditPasswordApi(String oldPassword, String newPassword) {
        // The loader stays up until the callback's first step dismisses it, on both response and
        // failure; the user id defaults to an empty string when none is stored.
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");


        Call<JsonArrayResponse<UserModel>> call = ApiClient.getClient().changePassword(type, userId,
                MyAndroidApp.getInstance().managerId, oldPassword, newPassword);
        call.enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // dismissLoader runs before this check so the loader is closed even when the
                // fragment is detached; after it, getString and mContext are used only while
                // attached.
                if (!isAdded()) return;

                // error responses carry no parsed body
                if (response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    return;
                }
                Log.e("response ===== ", response.body().getRESULT());
                // A system update flag of "2" takes priority over the result: stored user details
                // are cleared, the maintenance dialog is shown and no result check follows.
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                } else {
                    if (response.code() == 200) {
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                            // The first element of the returned data replaces the stored user
                            // details before the success message (last argument 1) is shown and
                            // the screen is left with a back press.
                            UserModel userModel = response.body().getData().get(0);
                            CommonUtils.setUserDetail(mContext, userModel);
                            CommonUtils.showSnackbarWithoutView(getString(R.string.success_change_password), mContext, 1);
                            ((ActHome)mContext).onBackPressed();
                        } else {
                            // A result other than YES hands the server message to
                            // MessageStatusCode, which picks the error text.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                if (!isAdded()) return;
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
