/*
 * One fragment class serves two forms. The FORM argument, read once when the view is first built,
 * picks the layout, the widgets initViews binds and the submit button that exists, and onClick
 * then acts by view id. Signup validates six fields, can fill the location and its coordinates
 * from the Places autocomplete screen, and on a YES answer passes the returned user to
 * FragLogin.logUserIn. Forgot password validates one email and reports the outcome on the same
 * screen. latitute and longitute are shared between onActivityResult and callSignupApi.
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
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActLoginSignup;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_OK;

/**
 * The forms FragLogin opens in ActLoginSignup: signup or forgot password, chosen by the "FORM"
 * argument. Being another class than FragLogin, it gets ActLoginSignup's back button and back
 * returns to the login form.
 */
public class FragLoginForm extends Fragment implements View.OnClickListener {

    /**
     * Values of the "FORM" argument. Any value other than FORM_FORGOT_PASSWORD, an unknown string
     * included, gets the signup layout and widgets.
     */
    public static final String FORM_SIGNUP = "SIGNUP";
    public static final String FORM_FORGOT_PASSWORD = "FORGOT_PASSWORD";
    /**
     * Matched in onActivityResult to recognise the autocomplete result.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 1;

    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;
    /**
     * Signup is the default when no argument is given; the arguments replace it only once, when
     * the view is first built.
     */
    private String form = FORM_SIGNUP;
    /**
     * Only the chosen form's fields are bound and the others stay null; each submit path reads
     * only the fields of its own form.
     */
    private EditText edtSignupName, edtSignupLastName, edtSignupEmail, edtSignupPassword, edtSignupPhone, edtSignupLocation;
    private EditText edtForgotEmail;
    /**
     * Set by onActivityResult from the picked place and sent with signup. They stay empty strings
     * until a place is picked, even if the location was typed by hand.
     */
    private String latitute = "", longitute = "";

    /**
     * The form is passed as an argument rather than a constructor parameter, so it is still there
     * when the framework recreates the fragment.
     */
    public static FragLoginForm newInstance(String form) {
        FragLoginForm fragment = new FragLoginForm();
        Bundle args = new Bundle();
        args.putString("FORM", form);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // A missing bundle or a missing key keeps the signup default.
            if (getArguments() != null && getArguments().getString("FORM") != null) {
                form = getArguments().getString("FORM");
            }
            // For example, newInstance(FORM_FORGOT_PASSWORD) inflates frag_forgot_password, while
            // newInstance("X") or no argument inflates frag_signup.
            rootView = inflater.inflate(form.equals(FORM_FORGOT_PASSWORD) ? R.layout.frag_forgot_password : R.layout.frag_signup, container, false);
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

    /**
     * Uses the same form test as onCreateView, so the ids looked up here exist in the layout that
     * was inflated.
     */
    private void initViews() {
        if (form.equals(FORM_FORGOT_PASSWORD)) {
            edtForgotEmail = (EditText) rootView.findViewById(R.id.edtForgotEmail);
            Button btnForgotSubmit = (Button) rootView.findViewById(R.id.btnForgotSubmit);
            edtForgotEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
            btnForgotSubmit.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            btnForgotSubmit.setOnClickListener(this);
        } else {
            edtSignupName = (EditText) rootView.findViewById(R.id.edtSignupName);
            edtSignupLastName = (EditText) rootView.findViewById(R.id.edtSignupLastName);
            edtSignupEmail = (EditText) rootView.findViewById(R.id.edtSignupEmail);
            edtSignupPassword = (EditText) rootView.findViewById(R.id.edtSignupPassword);
            edtSignupPhone = (EditText) rootView.findViewById(R.id.edtSignupPhone);
            edtSignupLocation = (EditText) rootView.findViewById(R.id.edtSignupLocation);
            ImageView imgSignupPin = (ImageView) rootView.findViewById(R.id.imgSignupPin);
            Button btnSignup = (Button) rootView.findViewById(R.id.btnSignup);
            // Only the signup button gets a custom font; the signup fields keep the typeface from
            // the layout.
            btnSignup.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            // The pin icon, not the location field, opens the place picker.
            imgSignupPin.setOnClickListener(this);
            btnSignup.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnForgotSubmit:
                CommonUtils.hideKeyboard(mContext);
                validateForgotPassword();
                break;
            case R.id.btnSignup:
                CommonUtils.hideKeyboard(mContext);
                validateSignup();
                break;
            case R.id.imgSignupPin:
                CommonUtils.hideKeyboard(mContext);
                openPlaceAutocomplete();
                break;
        }
    }

    private void openPlaceAutocomplete() {
        // Places has to be initialized before the autocomplete intent is built; the check keeps
        // later taps from initializing it again.
        if (!Places.isInitialized()) {
            Places.initialize(mContext, "YOUR_PLACES_API_KEY");
        }
        // The returned Place carries only the requested fields. onActivityResult reads the address
        // and the coordinates, so ADDRESS and LAT_LNG must stay in this list.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(mContext);
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the location text and the
        // coordinates unchanged.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            LatLng latLng = place.getLatLng();
            edtSignupLocation.setText(place.getAddress());
            // The coordinates are kept as decimal strings; a latitude of 45.07 is stored as
            // "45.07" and sent as is.
            latitute = String.valueOf(latLng.latitude);
            longitute = String.valueOf(latLng.longitude);
        }
    }

    /**
     * Same checks and messages as the profile form; only the first failing one shows.
     */
    private void validateSignup() {
        // Checks run top to bottom: name, last name, email, password, phone, location, then
        // network. For example, a phone of "1234567" passes the digits check but has 7 characters,
        // so the length message shows; "12345678" passes.
        String name = edtSignupName.getText().toString();
        String lastName = edtSignupLastName.getText().toString();
        String email = edtSignupEmail.getText().toString();
        String password = edtSignupPassword.getText().toString();
        String phone = edtSignupPhone.getText().toString();
        // The location only has to be non-empty, so typed text passes even when no place was
        // picked and the coordinates are still empty.
        String location = edtSignupLocation.getText().toString();
        // Names are tested for emptiness after trimming but tested for digits as typed.
        if (name.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_error), mContext, 0);
        } else if (CommonUtils.hasNumber(name)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_apha_char_fname), mContext, 0);
        } else if (lastName.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_last_name_error), mContext, 0);
        } else if (CommonUtils.hasNumber(lastName)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_apha_char_lname), mContext, 0);
        } else if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (password.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.shop_require_password_error), mContext, 0);
        } else if (phone.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        } else if (!CommonUtils.isAllNumbers(phone.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_phone_number_numeric_char), mContext, 0);
        } else if (phone.trim().length() < 8) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
        } else if (location.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            // Every field except the password is sent trimmed; the password is sent as typed.
            callSignupApi(name.trim(), lastName.trim(), email.trim(), password, phone.trim(), location.trim());
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callSignupApi(String name, String lastName, String email, String password, String phone, String location) {
        // Both callbacks dismiss this loader first.
        CommonUtils.showLoader(mContext);
        // The arguments are positional strings, so their order has to match signupApi's
        // parameters; swapping two of them would send each value in the other's place.
        ApiClient.getClient().signupApi(MyAndroidApp.getInstance().managerId,
                PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""),
                name, lastName, email, password, phone, "Android",
                PreferenceConnector.readString(mContext, "DEVICE_TOKEN", ""),
                location, latitute, longitute).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }
                // A systemUpdate of "2" clears the stored user and shows the maintenance dialog
                // instead of completing signup.
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                    return;
                }
                Log.e("FragLoginForm", "response  ===== " + new Gson().toJson(response.body()));
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    // Signup ends with the same login step as FragLogin, using the first returned
                    // user.
                    FragLogin.logUserIn((Activity) mContext, response.body().getData().get(0));
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                // getString would throw once the fragment is detached, so the message is skipped
                // then.
                if (!isAdded()) return;
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }

    /**
     * The same email checks in the same order as the login form, with no password.
     */
    private void validateForgotPassword() {
        String email = edtForgotEmail.getText().toString();
        if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callForgotPasswordApi(email.trim());
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * A known email gets the success text, an unknown one the server's error message.
     */
    private void callForgotPasswordApi(String email) {
        CommonUtils.showLoader(mContext);
        // Only the manager id and the trimmed email are sent.
        ApiClient.getClient().forgotPasswordApi(MyAndroidApp.getInstance().managerId, email).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                if (response.code() != 200 || response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }
                if (response.body().getSystemUpdate().equals("2")) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                    return;
                }
                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                    // The field is cleared only on success, so after a failed attempt the email is
                    // still there to retry.
                    edtForgotEmail.setText("");
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.shop_forgot_password_sent), mContext, 1);
                } else {
                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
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
