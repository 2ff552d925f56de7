/*
 * Shows the manager's address and phone for contacting, and sends a contact form to the server. On
 * the first onActivityCreated it takes the first ManagerDetail held by the host ActHome, then
 * initViews fills the address and phone labels from it and wires the click listeners; the toolbar
 * title is set on every call. Taps on the phone label dial the number, taps on the address open
 * map directions, and the send button runs checkValidation, which calls callContactApi only when
 * every field passes and a network is found. getManagerDetail rebuilds the manager list from a
 * JSON string kept in preferences and returns its first entry.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragContactUs extends Fragment implements View.OnClickListener {


    private View rootView;
    private Context mContext;
    private boolean mAlreadyLoaded;

    private TextView txtContactString, txtxContactAddress, txtContactPhone;
    private EditText edtName, edtEmail, edtPhone, edtQuery;
    private CheckBox checkboxContact;
    private Button btnContactSend;

    /**
     * Set only when ActHome's manager list has at least one entry; initViews and onClick read the
     * address and phone from it, so they rely on that list having held an entry.
     */
    private ManagerDetail mManagerDetail;

    public FragContactUs() {

    }

    public String from = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept, so widgets and typed form text survive a return from the back
        // stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_contact_us, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per instance: the manager detail is read and the views wired only on the first
        // call.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            if (mContext!=null && ((ActHome)mContext).getManagerDetail().size() > 0) {
                mManagerDetail = ((ActHome)mContext).getManagerDetail().get(0);
            }
            initViews();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragContactUs.this, getResources().getString(R.string.nav_menu_2));
        }
    }

    private void initViews() {

        txtContactString = (TextView) rootView.findViewById(R.id.txtContactString);
        txtxContactAddress = (TextView) rootView.findViewById(R.id.txtxContactAddress);
        txtContactPhone = (TextView) rootView.findViewById(R.id.txtContactPhone);

        edtName = (EditText) rootView.findViewById(R.id.edtName);
        edtEmail = (EditText) rootView.findViewById(R.id.edtEmail);
        edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        edtQuery = (EditText) rootView.findViewById(R.id.edtQuery);

        checkboxContact = (CheckBox) rootView.findViewById(R.id.checkboxContact);
        btnContactSend = (Button) rootView.findViewById(R.id.btnContactSend);

        // Passes both the full agreement label and the privacy policy phrase to setPrivactText,
        // which builds the checkbox label from them.
        CommonUtils.setPrivactText(mContext, checkboxContact, getResources().getString(R.string.i_have_read_privacy_policy),
                getResources().getString(R.string.privacy_policy));

        txtxContactAddress.setText(mManagerDetail.getAddress());
        txtContactPhone.setText(mManagerDetail.getPhone());
        // Both labels and the send button share this fragment's onClick, which tells them apart by
        // view id.
        txtContactPhone.setOnClickListener(this);
        btnContactSend.setOnClickListener(this);
        txtxContactAddress.setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        txtContactString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtxContactAddress.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtContactPhone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtName.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmail.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPhone.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtQuery.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnContactSend.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContactSend:
                checkValidation();
                break;
            case R.id.txtContactPhone:
                // A tap with a non-empty number opens the dialer with tel: followed by the stored
                // number; ACTION_DIAL only fills in the number and does not place the call.
                if (!mManagerDetail.getPhone().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mManagerDetail.getPhone()));
                    startActivity(intent);
                    break;
                }
                // without a phone number, fall through to the map directions


            case R.id.txtxContactAddress:
                // A blank or whitespace-only address does nothing, and the same holds after the
                // fall-through from an empty phone.
                if (!mManagerDetail.getAddress().trim().isEmpty()) {
                    // daddr is the destination parameter, so the maps link opens directions to the
                    // stored address, encoded so that signs such as & or # stay in it.
                    String uriBegin = "http://maps.google.com/maps?daddr=";
                    // For an address such as 5 Main St & 2nd, Uri.encode gives
                    // 5%20Main%20St%20%26%202nd, which is appended after the fixed prefix.
                    String address = Uri.encode(mManagerDetail.getAddress());
                    String completeAddress = uriBegin + address;
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(completeAddress));

                    startActivity(i);
                }
                break;
        }
    }

    private void checkValidation() {
        String name = edtName.getText().toString();
        String email = edtEmail.getText().toString();
        String phone = edtPhone.getText().toString();
        String query = edtQuery.getText().toString();

        // Only the first failing check shows a snackbar, in this order: name, digits in the name,
        // email, email format, phone, query, then the privacy checkbox. The phone is checked only
        // for being non-blank, and the trimmed email is what gets validated while the untrimmed
        // one is sent.
        if (name.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_contact_error), mContext, 0);
        } else if (CommonUtils.hasNumber(name)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_apha_char_name), mContext, 0);
        } else if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (phone.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        } else if (query.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_query_error), mContext, 0);
        } else if (!checkboxContact.isChecked()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkbox_error), mContext, 0);
        } else {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                callContactApi(name, email, phone, query);
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        }
    }

    private void callContactApi(String name, String email, String phone, String query) {
        // Connectivity is tested again here, so a direct call also ends in the no-network message
        // when offline.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<UserModel>> call = ApiClient.getClient().postContactDetailApi(MyAndroidApp.getInstance().managerId,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), name, email, phone, query);
            call.enqueue(new Callback<JsonArrayResponse<UserModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                    CommonUtils.dismissLoader();
                    // The loader is dismissed first so it closes even if the fragment has been
                    // detached; past this point getString and the fields are touched only while
                    // attached.
                    if (!isAdded()) return;
                    // Any other status code, or a missing body, ends with only the loader closed
                    // and no message.
                    if (response.code() == 200 && response.body() != null) {
                        // A system update flag of "2" wins over the result: stored user details
                        // are cleared and the maintenance dialog is shown.
                        if (response.body().getSystemUpdate().equals("2")) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                        } else {
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                CommonUtils.showSnackbarWithoutView(getString(R.string.success_contact_message), mContext, 1);
                                // Only the four text fields are cleared after success; the privacy
                                // checkbox keeps its state, so a further message can be sent
                                // without ticking it again.
                                edtName.setText("");
                                edtEmail.setText("");
                                edtPhone.setText("");
                                edtQuery.setText("");

                            } else {
                                // A result other than YES passes the server message to
                                // MessageStatusCode, which picks the error shown.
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

        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
    public ManagerDetail getManagerDetail() {
        // The stored JSON is parsed as an array and each element is turned into a ManagerDetail
        // with Gson, in stored order.
        String json = PreferenceConnector.readString(mContext, "KEY_PARENT_MANAGER_DATA_JSON", "");
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = (JsonArray) parser.parse(json);
        List<ManagerDetail> parentManagerDetailModel = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            ManagerDetail model = new Gson().fromJson(element.toString(), ManagerDetail.class);
            parentManagerDetailModel.add(model);
        }

        // Returns the first parsed entry, or null when the array has no elements.
        if (parentManagerDetailModel.size() > 0) {
            return parentManagerDetailModel.get(0);
        } else {
            return null;
        }

    }
}
