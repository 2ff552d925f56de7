/*
 * Checks an email and password on the device, then posts them with the manager id, the platform
 * name and the stored device token and device id to the login endpoint. The view and its listeners
 * are built once per fragment instance: onCreateView reuses rootView and onActivityCreated runs
 * initViews only the first time, so a view that is recreated, such as on return from the back
 * stack, keeps the same widgets. On a YES answer the static logUserIn stores the session and moves
 * to ActHome, and FragLoginForm calls the same method after signup. The host is cast to
 * ActLoginSignup throughout, so it must be one.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActLoginSignup;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login form of ActLoginSignup. Signup and forgot password open FragLoginForm through
 * switchFragment.
 */
public class FragLogin extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept for the life of the fragment; initViews looks up every widget in it.
     */
    private View rootView;
    private Context mContext;
    /**
     * Set on the first onActivityCreated so that capturing the context and binding the widgets
     * happen once per instance.
     */
    private boolean mAlreadyLoaded;
    private EditText edtLoginEmail, edtLoginPassword;
    private Button btnLogin;
    private TextView txtForgotPassword, txtSignup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the earlier view when the fragment comes back, so the fields keep their text and
        // initViews does not need to run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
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
        }
        ((ActLoginSignup) getActivity()).setUpToolBar(this);
    }

    private void initViews() {
        edtLoginEmail = (EditText) rootView.findViewById(R.id.edtLoginEmail);
        edtLoginPassword = (EditText) rootView.findViewById(R.id.edtLoginPassword);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        txtForgotPassword = (TextView) rootView.findViewById(R.id.txtForgotPassword);
        txtSignup = (TextView) rootView.findViewById(R.id.txtSignup);

        // The fonts come from the application singleton; both fields use the regular font and the
        // button uses the medium one.
        edtLoginEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtLoginPassword.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnLogin.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        txtSignup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Hides the keyboard before any validation message or loader appears.
                CommonUtils.hideKeyboard(mContext);
                validateLogin();
                break;
            // Each link pushes a new FragLoginForm, and the constant passed to newInstance decides
            // which form it shows; the tags only tell the two apart.
            case R.id.txtForgotPassword:
                ((ActLoginSignup) mContext).switchFragment(FragLoginForm.newInstance(FragLoginForm.FORM_FORGOT_PASSWORD), "FragForgotPassword");
                break;
            case R.id.txtSignup:
                ((ActLoginSignup) mContext).switchFragment(FragLoginForm.newInstance(FragLoginForm.FORM_SIGNUP), "FragSignup");
                break;
        }
    }

    /**
     * Only the first failing check shows a message; nothing is sent until all pass.
     */
    private void validateLogin() {
        // The email is trimmed for the checks and for sending. The password is checked trimmed but
        // sent exactly as typed, so " pass " is accepted and sent with its spaces.
        String email = edtLoginEmail.getText().toString();
        String password = edtLoginPassword.getText().toString();
        if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (password.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.shop_require_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callLoginApi(email.trim(), password);
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callLoginApi(String email, String password) {
        // Both callbacks dismiss this loader first, whatever the outcome.
        CommonUtils.showLoader(mContext);
        // Empty strings are sent when no device token or device id has been stored yet.
        ApiClient.getClient().loginApi(MyAndroidApp.getInstance().managerId, email, password, "Android",
                PreferenceConnector.readString(mContext, "DEVICE_TOKEN", ""),
                PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "")).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // A non-200 status or an empty body ends in the generic error, and the body reads
                // below depend on this return.
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }
                // A systemUpdate of "2" takes precedence over the result: the stored user details
                // are cleared and the maintenance dialog is shown instead of logging in.
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                    return;
                }
                Log.e("FragLogin", "response  ===== " + new Gson().toJson(response.body()));
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    // Only the first element of data is used as the logged-in user.
                    logUserIn((Activity) mContext, response.body().getData().get(0));
                } else {
                    // MessageStatusCode turns the server's message key into the text shown to the
                    // user.
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                // Once the fragment is detached, getString would throw, so the snackbar is
                // skipped; the loader was still dismissed above.
                if (!isAdded()) return;
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    /**
     * Stores the user as logged in, registers the stored device token (it may be empty) and
     * returns to ActHome. Signup ends here too.
     */
    static void logUserIn(Activity activity, UserModel userModel) {
        // The flag and the user details are stored before the token update, so the user id read
        // for that call comes from what setUserDetail just stored.
        PreferenceConnector.writeBoolean(activity, "KEY_IS_LOGIN", true);
        CommonUtils.setUserDetail(activity, userModel);
        ((ActLoginSignup) activity).callUpdateUserTokenApi(PreferenceConnector.readString(activity, "DEVICE_TOKEN", ""),
                PreferenceConnector.readString(activity, "KEY_USER_ID", ""));
        // finish removes the login activity, so pressing back in ActHome does not return to the
        // login form.
        activity.startActivity(new Intent(activity, ActHome.class));
        activity.finish();
    }
}
