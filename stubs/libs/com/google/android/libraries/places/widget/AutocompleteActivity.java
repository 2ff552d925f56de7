// Stand-in for Google Places SDK's widget.AutocompleteActivity (legacy API), written from the
// app's callers. A plain screen built in code: the user types an address and confirms; the
// coordinates come from the stand-in server's getGeocodeAddress (the JsonObjectGeocodeAddress
// envelope: RESULT, Message, Data {address, latitude, longitude}), or straight from the
// EXTRA_LATITUDE/EXTRA_LONGITUDE extras when given.
// RESULT_OK carries the place, RESULT_ERROR a Status (see Autocomplete).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class AutocompleteActivity extends Activity {

    /** Result code of a failed lookup. */
    public static final int RESULT_ERROR = 2;

    /** Place extras: accepted in the starting intent (lat and lng skip the lookup) and set on the result. */
    public static final String EXTRA_LATITUDE = "standin_place_latitude";
    public static final String EXTRA_LONGITUDE = "standin_place_longitude";
    public static final String EXTRA_ADDRESS = "standin_place_address";
    public static final String EXTRA_NAME = "standin_place_name";

    static final String EXTRA_MODE = "standin_autocomplete_mode";
    static final String EXTRA_FIELDS = "standin_place_fields";
    static final String EXTRA_STATUS_CODE = "standin_status_code";
    static final String EXTRA_STATUS_MESSAGE = "standin_status_message";

    private static final String DEFAULT_API_URL =
            "https://orders-backend.example/FoodManagerAdmin/index.php/web_service_user/";

    private EditText mEdtAddress;
    private Button mBtnConfirm;
    private ProgressBar mProgress;
    private TextView mTxtError;
    private boolean mLookupRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Double lat = readDouble(intent, EXTRA_LATITUDE);
        Double lng = readDouble(intent, EXTRA_LONGITUDE);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        if (lat != null && lng != null) {
            // The place is given: no typing and no lookup.
            String name = intent.getStringExtra(EXTRA_NAME);
            finishWithPlace(name != null ? name : address, address, lat, lng);
            return;
        }
        setContentView(buildViews());
        if (address != null) {
            mEdtAddress.setText(address);
            mEdtAddress.setSelection(address.length());
        }
    }

    private View buildViews() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Delivery address");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mEdtAddress = new EditText(this);
        mEdtAddress.setTag("places_address_input");
        mEdtAddress.setHint("Street, number, city");
        mEdtAddress.setSingleLine(true);
        mEdtAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        mEdtAddress.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdtAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    onConfirm();
                    return true;
                }
                return false;
            }
        });
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.topMargin = dp(8);
        root.addView(mEdtAddress, editParams);

        mTxtError = new TextView(this);
        mTxtError.setTag("places_error");
        mTxtError.setTextColor(Color.RED);
        mTxtError.setVisibility(View.GONE);
        root.addView(mTxtError, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mBtnConfirm = new Button(this);
        mBtnConfirm.setTag("places_confirm");
        mBtnConfirm.setText("Confirm");
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(8);
        root.addView(mBtnConfirm, buttonParams);

        mProgress = new ProgressBar(this);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressParams.topMargin = dp(16);
        root.addView(mProgress, progressParams);
        return root;
    }

    /**
     * Unlike the Places SDK's screen, which lists place predictions while the user types, this
     * stub runs one lookup only when the user confirms, through the Confirm button or the
     * keyboard's search or done action.
     */
    private void onConfirm() {
        if (mLookupRunning) {
            return;
        }
        final String address = mEdtAddress.getText().toString().trim();
        if (address.isEmpty()) {
            mTxtError.setText("Type an address");
            mTxtError.setVisibility(View.VISIBLE);
            return;
        }
        mLookupRunning = true;
        mTxtError.setVisibility(View.GONE);
        mBtnConfirm.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LookupResult result = lookUp(address);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLookupDone(address, result);
                    }
                });
            }
        }, "places-geocode").start();
    }

    private void onLookupDone(String typed, LookupResult result) {
        mLookupRunning = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (result.found) {
            // The result's name is the found or typed address, whereas the Places SDK returns the
            // place's own name, which can differ from its address.
            String address = result.address != null && !result.address.isEmpty() ? result.address : typed;
            finishWithPlace(address, address, result.latitude, result.longitude);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_STATUS_CODE, result.statusCode);
            data.putExtra(EXTRA_STATUS_MESSAGE, result.message);
            setResult(RESULT_ERROR, data);
            finish();
        }
    }

    private void finishWithPlace(String name, String address, double lat, double lng) {
        List<String> fields = requestedFields();
        Intent data = new Intent();
        // Only NAME, ADDRESS and LAT_LNG are ever put in the result, so any other requested field
        // comes back null from getPlaceFromIntent, whereas the Places SDK fills each requested
        // field the place has.
        if (fields == null || fields.contains("NAME")) {
            data.putExtra(EXTRA_NAME, name);
        }
        if (fields == null || fields.contains("ADDRESS")) {
            data.putExtra(EXTRA_ADDRESS, address);
        }
        if (fields == null || fields.contains("LAT_LNG")) {
            data.putExtra(EXTRA_LATITUDE, lat);
            data.putExtra(EXTRA_LONGITUDE, lng);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Null when the intent names no fields (then every field is returned). */
    private List<String> requestedFields() {
        String[] names = getIntent().getStringArrayExtra(EXTRA_FIELDS);
        return names == null ? null : Arrays.asList(names);
    }

    /** A double or a numeric string extra; null when missing or unreadable. */
    private static Double readDouble(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return parseDouble(value);
    }

    private static Double parseDouble(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class LookupResult {
        boolean found;
        String address;
        double latitude;
        double longitude;
        int statusCode;
        String message;
    }

    /** Runs on a background thread: GET getGeocodeAddress?address=... and read the envelope. */
    private static LookupResult lookUp(String address) {
        LookupResult result = new LookupResult();
        String body;
        HttpURLConnection connection = null;
        try {
            String base = System.getProperty("ordinaeasy.api.url", DEFAULT_API_URL);
            if (!base.endsWith("/")) {
                base = base + "/";
            }
            URL url = new URL(base + "getGeocodeAddress?address=" + URLEncoder.encode(address, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? "" : readAll(in);
            if (code != HttpURLConnection.HTTP_OK) {
                result.statusCode = CommonStatusCodes.ERROR;
                result.message = "HTTP " + code;
                return result;
            }
        } catch (Exception e) {
            result.statusCode = CommonStatusCodes.NETWORK_ERROR;
            result.message = "Address lookup failed: " + e.getMessage();
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        result.statusCode = CommonStatusCodes.ERROR;
        try {
            JSONObject answer = new JSONObject(body);
            String message = answer.optString("Message", "");
            result.message = message.isEmpty() ? "no_record_found" : message;
            if (!"YES".equalsIgnoreCase(answer.optString("RESULT"))) {
                return result;
            }
            JSONObject data = answer.optJSONObject("Data");
            if (data == null) {
                JSONArray array = answer.optJSONArray("Data");
                if (array != null && array.length() > 0) {
                    data = array.optJSONObject(0);
                }
            }
            if (data == null) {
                return result;
            }
            Double lat = parseDouble(firstOf(data, "latitude", "latitute", "lat"));
            Double lng = parseDouble(firstOf(data, "longitude", "longitute", "lng"));
            if (lat == null || lng == null) {
                return result;
            }
            Object found = firstOf(data, "address", "location", "formatted_address");
            result.found = true;
            result.address = found == null ? null : found.toString();
            result.latitude = lat;
            result.longitude = lng;
            result.statusCode = CommonStatusCodes.SUCCESS;
        } catch (Exception e) {
            result.message = "Unreadable address lookup answer";
        }
        return result;
    }

    private static Object firstOf(JSONObject object, String... keys) {
        for (String key : keys) {
            if (object.has(key) && !object.isNull(key)) {
                return object.opt(key);
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
