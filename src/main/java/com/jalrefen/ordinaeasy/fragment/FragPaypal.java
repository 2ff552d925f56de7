/*
 * Runs a web-based payment for an order inside a WebView and reacts to the pages it reaches.
 * initViews reads the order id and payment source from the arguments, builds the start URL from
 * the API base URL, and loads it with the view hidden behind a loader. MyWebViewClient checks each
 * page start. The start URL reveals the view. A success URL shows the success text and, ten
 * seconds later, refreshes the user record. A failure URL shows a one-button dialog. After the
 * refresh, showDialog empties the stored cart, shows a thank-you dialog and, two seconds later,
 * opens FragPaymentSuccess.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPaypal extends Fragment {
    private View rootView;
    private Context mContext;
    private WebView webviewPaypal;
    /**
     * amount stays "0" for the "PAYMENT_PAYPAL" source, which does not send it; the other source
     * reads it from the PAYMENT_AMOUNT argument. urlPaypal is also the prefix the WebView client
     * uses to recognise the start page.
     */
    private String orderId, amount = "0", urlPaypal, userId;
    private boolean mAlreadyLoaded;
    /**
     * Empty until initViews reads it from the arguments. onActivityCreated runs initViews before
     * the toolbar check, so on a fresh start that check sees the argument value.
     */
    public String paymentFrom = "";
    private AppDialogHelper appDialogHelper;

    private TextView txtSuccessPayment;

    /**
     * Delay in milliseconds, 10 seconds, between reaching the success page and requesting the user
     * details again.
     */
    private static final int SPLASH_TIME_OUT = 10000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_paypal, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            if (!mAlreadyLoaded) {
                mContext = getActivity();
                mAlreadyLoaded = true;
                initViews();
            }
        }
        if (mContext != null) {
            // Any source other than "PAYMENT_PAYPAL" gets the R.string.satispay toolbar title.
            if (paymentFrom.equalsIgnoreCase("PAYMENT_PAYPAL")) {
                ((ActHome) mContext).setUpToolBar(new FragPaypal(), getResources().getString(R.string.paypal));
            } else {
                ((ActHome) mContext).setUpToolBar(new FragPaypal(), getResources().getString(R.string.satispay));
            }
        }
    }

    public void initViews() {
        orderId = getArguments().getString("ORDER_ID_PAYPAL");
        paymentFrom = getArguments().getString("PAYMENT_FORM");
        userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        // Example: with user id "7", manager id 3 and order "42", the start URL is the base URL
        // followed by paypalPayment?user_id=7&manager_id=3&order_id=42. The other source calls
        // loadstispayment and adds order_amount.
        if (paymentFrom.equalsIgnoreCase("PAYMENT_PAYPAL")) {
            urlPaypal = ApiClient.getBaseUrl() + "paypalPayment?user_id=" + userId + "&manager_id=" + MyAndroidApp.getInstance().managerId + "&order_id=" + orderId;
        } else {
            amount = getArguments().getString("PAYMENT_AMOUNT");
            urlPaypal = ApiClient.getBaseUrl() + "loadstispayment?user_id=" + userId + "&manager_id=" + MyAndroidApp.getInstance().managerId + "&order_id=" + orderId + "&order_amount=" + amount;
        }
        txtSuccessPayment = rootView.findViewById(R.id.txt_success_payment);
        webviewPaypal = rootView.findViewById(R.id.webview_paypal);
        // The WebView stays invisible under the loader until onPageStarted sees the start URL.
        CommonUtils.showLoader(mContext);
        webviewPaypal.setVisibility(View.INVISIBLE);
        webviewPaypal.setWebViewClient(new MyWebViewClient(mContext, webviewPaypal));
        // DOM storage and JavaScript are switched on before loadUrl, so the first page loads with
        // them enabled.
        webviewPaypal.getSettings().setDomStorageEnabled(true);
        webviewPaypal.getSettings().setJavaScriptEnabled(true);
        Log.e("Paypal", "urlPaypal : " + urlPaypal);
        webviewPaypal.loadUrl(urlPaypal);
        webviewPaypal.clearCache(true);
        txtSuccessPayment.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }


    /**
     * As an inner class it also reads the fragment's urlPaypal, orderId, txtSuccessPayment and
     * paymentFrom, besides the view passed in.
     */
    public class MyWebViewClient extends WebViewClient {

        private WebView mWebView;
        private Context laiContext;

        public MyWebViewClient(Context mContext, WebView mWebView) {
            this.laiContext = mContext;
            this.mWebView = mWebView;
        }

        /**
         * The checks run in order and only the first match acts; every comparison except the first
         * lower-cases both sides. A page start that matches none of the three changes nothing
         * here.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("ON Page Start " + url);
            // A prefix match, so the start URL followed by extra text still counts as the start
            // page.
            if (url.startsWith(urlPaypal)) {
                mWebView.setVisibility(View.VISIBLE);
                CommonUtils.dismissLoader();
            } else if (url.toLowerCase().startsWith((ApiClient.getBaseUrl() + "paypalPaymentSuccess").toLowerCase()) || url.toLowerCase().contains("satissuccess".toLowerCase())) {
                // Success means a URL starting with the base URL plus paypalPaymentSuccess, or any
                // URL containing satissuccess. The success text shows at once, while the user
                // refresh waits SPLASH_TIME_OUT.
                mWebView.setVisibility(View.INVISIBLE);
                webviewPaypal.setVisibility(View.GONE);
                txtSuccessPayment.setVisibility(View.VISIBLE);
                CommonUtils.dismissLoader();
                // The Handler binds to the looper of the thread running this callback, so
                // callUpdateUserDataApi starts on that thread after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callUpdateUserDataApi();
                    }
                }, SPLASH_TIME_OUT);
            } else if (url.toLowerCase().startsWith((ApiClient.getBaseUrl() + "paypalPaymentFailed?order_id=" + orderId).toLowerCase()) || url.toLowerCase().contains("satisfail".toLowerCase())) {
                // Failure is matched only for this order's id, or for satisfail anywhere in the
                // URL. The dialog title follows the payment source, just as the toolbar title
                // does.
                System.out.println("failed url is:" + url);
                mWebView.setVisibility(View.INVISIBLE);
                webviewPaypal.setVisibility(View.GONE);
                CommonUtils.dismissLoader();
                String title = getString(R.string.satispay);
                if (paymentFrom.equalsIgnoreCase("PAYMENT_PAYPAL")) {
                    title = getString(R.string.paypal);
                }
                appDialogHelper = new AppDialogHelper();
                appDialogHelper.showDialogWithSingleButton(mContext, title);

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println(url + "........url..............");
            // Also dismisses the loader for pages that matched no case in onPageStarted.
            CommonUtils.dismissLoader();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The load is cancelled before the dialog is built, so the dialog only explains the
            // error. Primary errors other than the four listed keep the generic message.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            AlertDialog alert = builder.create();
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            alert.setTitle("SSL Certificate Error");
            alert.setMessage(message);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Only a 200 response with a body is handled. A systemUpdate of "2" clears stored details and
     * shows the maintenance dialog instead. Otherwise, when RESULT is YES and data is not empty,
     * the first record is stored and login is set, and the thank-you dialog follows either way. A
     * failure only shows a snackbar, with no dialog or screen change.
     */
    private void callUpdateUserDataApi() {
        System.out.println("============================== call user detail =========================");
        ApiClient.getClient().getUserDetail(MyAndroidApp.getInstance().managerId, userId).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getSystemUpdate().equals("2")) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // The size check guards get(0) against a YES result that carries an empty data
                    // list.
                    if (response.body().getRESULT().equalsIgnoreCase("YES") && response.body().Data.size() > 0) {
                        PreferenceConnector.writeBoolean(mContext, "KEY_IS_LOGIN", true);
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        ((ActHome) mContext).updateBadges();
                    }
                    showDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.showSnackbarWithoutView(getResources().getString(R.string.default_error), mContext);
            }
        });
    }

    /**
     * While the success text is showing, back goes straight to FragHome; otherwise it shows a
     * two-button dialog titled by the payment source.
     */
    public void backDialog() {
        if (txtSuccessPayment.getVisibility() == View.VISIBLE) {
            ((ActHome) mContext).switchContent(new FragHome(), "FragHome", true);
        } else {
            appDialogHelper = new AppDialogHelper();
            String title = getString(R.string.satispay);
            if (paymentFrom.equalsIgnoreCase("PAYMENT_PAYPAL")) {
                title = getString(R.string.paypal);
            }
            appDialogHelper.showDialogWithDoubleButton(mContext, title);
        }
    }

    private void showDialog() {
        // The stored cart is emptied before updateBadges runs.
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        ((ActHome) mContext).updateBadges();
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        // Window features must be requested before setContentView, so this order is required.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_thankyou);
        mDialog.show();
        // The Timer runs its task on its own background thread, which is why the dialog dismissal
        // and screen change go through runOnUiThread. Cancelling the timer ends that thread after
        // its single run.
        final Timer t = new Timer();
        // After 2000 ms the dialog closes, the timer stops and the payment greeting replaces this
        // one, on the main thread.
        t.schedule(new TimerTask() {
            public void run() {
                ((ActHome) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mDialog.dismiss();
                        t.cancel();
                        ((ActHome) mContext).switchContent(new FragPaymentSuccess(), "FragPaymentSuccess", false);
                    }
                });
            }

        }, 2000);
    }
}
