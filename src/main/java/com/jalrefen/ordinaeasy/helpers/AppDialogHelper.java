/*
 * Builds and shows the app's modal dialogs. Each method inflates a layout into a Dialog with
 * CustomDialogTheme, fills its texts, applies fonts from the MyAndroidApp singleton, wires clicks
 * to a caller's listener or a direct action, and then calls show(). Most dialogs live in a local
 * variable. The list and product-option pickers share the static alertDialog field, the
 * no-internet dialog is kept in noInternetDialog until dismissNoInternetDialog clears it, and the
 * order dialogs replace an earlier instance held in their own static fields. The product-option
 * pickers edit the caller's list in place, with isAssign as the pending choice and isSet as the
 * committed one.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.adapter.DialogAdapter;
import com.jalrefen.ordinaeasy.adapter.ProductCrustAdapter;
import com.jalrefen.ordinaeasy.adapter.ProductFormatAdapter;
import com.jalrefen.ordinaeasy.adapter.ProductIngredientAdapter;
import com.jalrefen.ordinaeasy.adapter.ProductIngredientGroupAdapter;
import com.jalrefen.ordinaeasy.adapter.TimeDialogAdapter;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragOrderSummary;
import com.jalrefen.ordinaeasy.fragment.FragProductDetail;
import com.jalrefen.ordinaeasy.listners.AppMaintenanceDialogListener;
import com.jalrefen.ordinaeasy.listners.BookTableDialogListner;
import com.jalrefen.ordinaeasy.listners.CancelOrderListner;
import com.jalrefen.ordinaeasy.listners.DialogListViewListener;
import com.jalrefen.ordinaeasy.listners.MinimumOrderListner;
import com.jalrefen.ordinaeasy.listners.NoInternetDialogListener;
import com.jalrefen.ordinaeasy.listners.ScratchListner;
import com.jalrefen.ordinaeasy.listners.TwoButtonAlertDialogListener;
import com.jalrefen.ordinaeasy.model.IngredientsList;
import com.jalrefen.ordinaeasy.model.ProductCrustList;
import com.jalrefen.ordinaeasy.model.ProductFormatList;
import com.jalrefen.ordinaeasy.model.ProductIngredientList;
import com.jalrefen.ordinaeasy.model.TimeModel;

import java.util.ArrayList;

/**
 * Static helpers, plus two instance methods that still work through static fields, so any instance
 * reaches the same dialog state as any other. Nearly every dialog sets
 * setCanceledOnTouchOutside(false), so a tap outside it does nothing and the user has to use its
 * buttons. The table-booking dialog is the one that sets it to true.
 */
public class AppDialogHelper {

    /**
     * alertDialog is reassigned by each list or product-option picker. Click handlers read this
     * field when the click happens, so they dismiss whichever dialog was stored there last.
     * noInternetDialog is non-null from creation until dismissNoInternetDialog clears it, and that
     * is what stops a second copy from being built.
     */
    private static Dialog alertDialog,noInternetDialog;

    /**
     * Shows a title, a message and two buttons whose captions the caller supplies. The dialog
     * stays cancelable, so the back key closes it without calling either listener method, while a
     * tap outside it is ignored.
     */
    public static void showDialogWithTwoButton(Context context, String title, String content, String noBtnTitle, String btnTitle, final TwoButtonAlertDialogListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_with_two_button);
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_title);
        TextView txtContent = (TextView) mDialog.findViewById(R.id.dialog_txt_desc);
        Button btnCancel = (Button) mDialog.findViewById(R.id.dialog_btn_cancel);
        Button btnOk = (Button) mDialog.findViewById(R.id.dialog_btn_ok);
        txtTitle.setText(title);
        txtContent.setText(content);
        btnCancel.setText(noBtnTitle);
        btnOk.setText(btnTitle);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtContent.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnCancel.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        // Each button dismisses the dialog before it calls the listener. The callback can
        // therefore open another dialog without this one still showing. The listener must be
        // non-null, or the click throws.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onNoBtnClick();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onYesBtnClick();
            }
        });

        mDialog.show();
    }

    /**
     * Setting both cancel flags to false leaves the Close button as the only way out, and that
     * button always reports to the listener. The caller can rely on onCloseBtnClick to react, for
     * example by leaving the screen.
     */
    public static void showAppInMaintenanceDialog(Context context, final AppMaintenanceDialogListener appMaintenanceDialogListener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // The title and message come from the layout, not from arguments. Only the fonts are set
        // here.
        mDialog.setContentView(R.layout.dialog_app_in_maintenance);
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_app_maintenance_title);
        TextView txtMessage = (TextView) mDialog.findViewById(R.id.dialog_txt_app_maintenance);
        Button btnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtMessage.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnClose.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                appMaintenanceDialogListener.onCloseBtnClick();
            }
        });

        mDialog.show();
    }

    /**
     * Shows a popup with a title, an image and a message. It cannot be cancelled by the back key
     * or by a tap outside, so the close button is the only way out and it always triggers the
     * listener.
     */
    public static void showPopupWinnerLoseDialog(Context context, String popupTitle, String imageUrl, String popupMessage, final ScratchListner mListener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_win_lose_popup);
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_popup);
        TextView txtMessage = (TextView) mDialog.findViewById(R.id.dialog_txt_description_popup);
        ImageView imageViewPopup = (ImageView) mDialog.findViewById(R.id.imgPopup);
        Button btnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close_popup);
        txtTitle.setText(popupTitle);
        txtMessage.setText(popupMessage);
        // The image is loaded through CommonUtils into the ImageView with rounded corners. The
        // dialog does not wait for the load and appears at once.
        CommonUtils.loadRoundCornerImageWithGlide(imageViewPopup, imageUrl, context);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtMessage.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnClose.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two-button dialog, the listener runs first and the dialog is
                // dismissed after it.
                mListener.onClickScratchHistoryApi();
                mDialog.dismiss();

            }
        });

        mDialog.show();
    }

    /**
     * Builds and shows the dialog only while noInternetDialog is null. Repeated calls, for example
     * from several failed requests, therefore show a single dialog. The listener captured on the
     * first call keeps handling clicks until dismissNoInternetDialog clears the field. A call made
     * in the meantime with another listener changes nothing.
     */
    public static void showNoInternetDialog(Context context, final NoInternetDialogListener mListener) {
        if (noInternetDialog == null) {
            noInternetDialog = new Dialog(context, R.style.CustomDialogTheme);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setCanceledOnTouchOutside(false);
            noInternetDialog.setCancelable(false);
            noInternetDialog.setContentView(R.layout.dialog_no_internet);
            TextView txtNoInternet = (TextView) noInternetDialog.findViewById(R.id.dialog_txt_no_internet);
            Button btnCancel = (Button) noInternetDialog.findViewById(R.id.dialog_btn_cancel);
            Button btnRetry = (Button) noInternetDialog.findViewById(R.id.dialog_btn_retry);
            txtNoInternet.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            btnCancel.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            btnRetry.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            // Neither button dismisses the dialog itself. Closing it is left to the listener,
            // usually through dismissNoInternetDialog once the connection is back or the screen is
            // left.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCloseBtnClick();
                }
            });

            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRetryBtnClick();
                }
            });

            noInternetDialog.show();
        }
    }

    /**
     * The field is cleared only when the dialog is both non-null and showing. A dialog that is not
     * showing keeps the field set, and the next showNoInternetDialog call then does nothing.
     * Calling this when no dialog exists is a no-op.
     */
    public static void dismissNoInternetDialog() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
            noInternetDialog = null;
        }
    }

    /**
     * Shows a single-choice list of strings under a header. DialogAdapter receives
     * selectedPosition, presumably to mark the current row. The chosen index is passed to the
     * listener, and the dialog closes on the first tap.
     */
    public static void showAlertDialog(Context context, ArrayList<String> arrList, String title, int selectedPosition, final DialogListViewListener dialogListViewListener) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list);
        ListView listViewDialogContent = (ListView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        txtDialogListHeader.setText(title);
        txtDialogListHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        final DialogAdapter dialogAdapter = new DialogAdapter(context, arrList, selectedPosition);
        listViewDialogContent.setAdapter(dialogAdapter);
        listViewDialogContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialogAdapter.selectedPosition = i;
                if (dialogAdapter.selectedPosition != -1) {
                    dialogListViewListener.onSelectItem(i);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same flow as showAlertDialog, but for TimeModel rows shown by TimeDialogAdapter and with no
     * preselected position. The index reported to the listener refers to arrList, which the caller
     * must still hold to look up the chosen time.
     */
    public static void showAlertDialogForTime(Context context, ArrayList<TimeModel> arrList, String title, final DialogListViewListener dialogListViewListener) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list);
        ListView listViewDialogContent = (ListView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        txtDialogListHeader.setText(title);
        txtDialogListHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        final TimeDialogAdapter dialogAdapter = new TimeDialogAdapter(context, arrList);
        listViewDialogContent.setAdapter(dialogAdapter);
        listViewDialogContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialogAdapter.selectedPosition = i;
                if (dialogAdapter.selectedPosition != -1) {
                    dialogListViewListener.onSelectItem(i);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Multi-select picker for product ingredients. The adapter is expected to toggle isAssign on
     * each row as the user taps, while isSet holds the selection last confirmed. Done copies
     * isAssign into isSet and the back arrow copies isSet back into isAssign, so the list keeps or
     * drops the edits in place. Both paths then call fragProductDetail.setButton. The dialog stays
     * cancelable, and the back key closes it with neither copy taking place.
     */
    public static void showAlertDialogForIngredient(Context context, final ArrayList<ProductIngredientList> myList, String title, final FragProductDetail fragProductDetail) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);
        ListView listViewDialogContent = (ListView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        Button btnDone = (Button) alertDialog.findViewById(R.id.btnDone);
        ImageView imgBackProductDialog = (ImageView) alertDialog.findViewById(R.id.imgBackProductDialog);
        txtDialogListHeader.setText(title);

        final ProductIngredientAdapter dialogAdapter = new ProductIngredientAdapter(context, myList);
        listViewDialogContent.setAdapter(dialogAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice. isSet becomes "1" only where isAssign equals "1".
                // Every other row gets isSet "0" and an isAssign reset to "0". Example: rows with
                // isAssign "1","0" and isSet "0","1" end as isSet "1","0". Each isAssign must be
                // non-null for equals to work.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")) {
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rolls the pending choice back to the committed one. isAssign becomes "1" only
                // where isSet equals "1" and "0" elsewhere. Example: a row ticked during this
                // visit (isAssign "1", isSet "0") returns to isAssign "0". Each isSet must be
                // non-null.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")) {
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the ingredient-group picker in a vertical RecyclerView. Unlike the single-list
     * pickers, Done leaves the flags untouched and only calls onYesBtnClick, so committing
     * isAssign into isSet is left to the listener. The back arrow and the back key roll isAssign
     * back to isSet and then call onNoBtnClick.
     */
    public static void showIngredientGrpDialog(Context context, final ArrayList<IngredientsList> myList, String title, final TwoButtonAlertDialogListener twoButtonAlertDialogListener) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_ingredient_group);
        RecyclerView listViewDialogContent = (RecyclerView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        Button btnDone = (Button) alertDialog.findViewById(R.id.btnDone);
        ImageView imgBackProductDialog = alertDialog.findViewById(R.id.imgBackProductDialog);
        txtDialogListHeader.setText(title);
        txtDialogListHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        final ProductIngredientGroupAdapter dialogAdapter = new ProductIngredientGroupAdapter(context, myList);
        // A RecyclerView shows no rows until it has a layout manager. The vertical, non-reversed
        // LinearLayoutManager gives the usual top-to-bottom list.
        listViewDialogContent.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listViewDialogContent.setAdapter(dialogAdapter);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoButtonAlertDialogListener.onYesBtnClick();

                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rollback as in the ingredient picker: isAssign is set again from isSet row
                // by row, and the listener is told through onNoBtnClick before the dialog closes.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")) {
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }
                }
                twoButtonAlertDialogListener.onNoBtnClick();

                alertDialog.dismiss();
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back key behaves like the back arrow and restores the previous selection
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    imgBackProductDialog.performClick();
                }
                // Returning true for every key marks each key event as handled. The dialog's
                // default back-key cancel therefore never runs, and back goes only through the
                // arrow's handler.
                return true;
            }
        });

        alertDialog.show();
    }

    /**
     * Crust picker. It has the same layout, the same commit and rollback rules for isAssign and
     * isSet, and the same setButton callback as the ingredient picker, applied to ProductCrustList
     * rows through ProductCrustAdapter. Whether the adapter allows one crust or several depends on
     * how it sets isAssign.
     */
    public static void showAlertDialogForCrust(Context context, final ArrayList<ProductCrustList> myList, String title, final FragProductDetail fragProductDetail) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);
        ListView listViewDialogContent = (ListView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        Button btnDone = (Button) alertDialog.findViewById(R.id.btnDone);
        ImageView imgBackProductDialog = (ImageView) alertDialog.findViewById(R.id.imgBackProductDialog);
        txtDialogListHeader.setText(title);
        txtDialogListHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        final ProductCrustAdapter dialogAdapter = new ProductCrustAdapter(context, myList);
        listViewDialogContent.setAdapter(dialogAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done: isSet takes the value of isAssign, with anything other than "1" normalised
                // to "0" in both fields.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")) {
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow: isAssign takes the committed isSet value, so taps made in this visit
                // are discarded.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")) {
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Format picker that works like the crust picker, applied to ProductFormatList rows through
     * ProductFormatAdapter. The caller's list is changed in place and no copy is made. After
     * either button, FragProductDetail reads the updated flags through setButton.
     */
    public static void showAlertDialogForFormat(Context context, final ArrayList<ProductFormatList> myList, String title, final FragProductDetail fragProductDetail) {
        alertDialog = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);
        ListView listViewDialogContent = (ListView) alertDialog.findViewById(R.id.listview_dialog_item);
        TextView txtDialogListHeader = (TextView) alertDialog.findViewById(R.id.dialogListViewHeader);
        Button btnDone = (Button) alertDialog.findViewById(R.id.btnDone);
        ImageView imgBackProductDialog = (ImageView) alertDialog.findViewById(R.id.imgBackProductDialog);
        txtDialogListHeader.setText(title);
        txtDialogListHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        final ProductFormatAdapter dialogAdapter = new ProductFormatAdapter(context, myList);
        listViewDialogContent.setAdapter(dialogAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits pending format choices into isSet, as in the other pickers.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")) {
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the pending format choices from isSet, as in the other pickers.
                for (int i = 0; i < myList.size(); i++) {
                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")) {
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }
                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows a minimum-order notice with a caller-set action caption and a close button. Only the
     * action button notifies the listener. Close dismisses silently, and the back key is disabled
     * by setCancelable(false).
     */
    public static void showMinimumOrderPopup(Context context, String title, String message, String buttonText, final MinimumOrderListner mListener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_minimum_order_popup);
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_title_minimum_order);
        TextView txtMessage = (TextView) mDialog.findViewById(R.id.dialog_txt_description_minimum_order);
        Button btnOk = (Button) mDialog.findViewById(R.id.dialog_btn_ok_minimum_order);
        Button btnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close_order);
        txtTitle.setText(title);
        txtMessage.setText(message);
        btnOk.setText(buttonText);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnOk.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        // onClickAddItem runs before the dismiss.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickAddItem();
                mDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Asks the user to confirm cancelling an order. The cancelOrder text is placed in the sentence
     * as "<the_order_of> <cancelOrder> ?". The close icon dismisses without a callback.
     */
    public static void showCancelOrderDialog(Context context, String cancelOrder, final CancelOrderListner mListener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_cancel_order);
        TextView txtCancel = (TextView) mDialog.findViewById(R.id.dialog_txt_iWantCancel);
        TextView tvDelivery = (TextView) mDialog.findViewById(R.id.dialog_txt_orderDeliveryDate);
        ImageView imgClose = (ImageView) mDialog.findViewById(R.id.dialog_image_close);
        Button btnCancelOrder = (Button) mDialog.findViewById(R.id.dialog_btn_cancelOrder);
        // The sentence is built by plain concatenation, so the word order stays fixed whatever the
        // language of the resources.
        tvDelivery.setText(context.getResources().getString(R.string.the_order_of) + " " + cancelOrder + " ?");
        txtCancel.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        tvDelivery.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnCancelOrder.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reaches the listener, which is expected to make the cancel
                // request.
                mListener.onClickCancelOrderApi();
                mDialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * These fields hold the latest single- and double-button order dialogs. The instance methods
     * below dismiss any earlier one before building a replacement, so at most one of each comes
     * from these methods at a time.
     */
    private static Dialog dialogSingleBtn;
    private static Dialog dialogDoubleBtn;


    /**
     * Instance method that shows a one-button notice and, on submit, navigates to
     * FragOrderSummary. The context must be an ActHome, or the cast in the click handler throws.
     * The dialog cannot be cancelled, so the button is the only way out.
     */
    public void showDialogWithSingleButton(final Context context, String title) {

        // Dismisses a dialog left over from an earlier call before the field is overwritten.
        // Without this, an old dialog would stay on screen with no reference left to close it.
        if (dialogSingleBtn != null) {
            dialogSingleBtn.dismiss();
        }

        dialogSingleBtn = new Dialog(context, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_with_single_button);
        dialogSingleBtn.setCancelable(false);
        TextView txtTitle = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblTitle);
        TextView txtContent = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblMessage);
        Button btnSubmit = (Button) dialogSingleBtn.findViewById(R.id.singleBtnDialogBtnSubmit);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtContent.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSubmit.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTitle.setText(title);

        // switchContent is called with the fragment, the tag "FragOrderSummary" and true. The
        // dialog is dismissed after navigation through the static field, which still refers to
        // this dialog unless another call has replaced it.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActHome) context).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                dialogSingleBtn.dismiss();
            }
        });

        dialogSingleBtn.show();
    }

    /**
     * Two-button version of the previous method. Yes navigates to FragOrderSummary on the ActHome
     * context and No only dismisses. Its message text comes from the layout.
     */
    public void showDialogWithDoubleButton(final Context context, String title) {

        // Dismisses the previous double-button dialog before replacing it, for the same reason as
        // with the single-button one.
        if (dialogDoubleBtn != null) {
            dialogDoubleBtn.dismiss();
        }

        dialogDoubleBtn = new Dialog(context, R.style.CustomDialogTheme);
        dialogDoubleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDoubleBtn.setCanceledOnTouchOutside(false);
        dialogDoubleBtn.setContentView(R.layout.dialog_with_double_button);
        dialogDoubleBtn.setCancelable(false);
        TextView txtTitle = (TextView) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogLblTitle);
        TextView txtContent = (TextView) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogLblMessage);
        Button btnYes = (Button) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogBtnYes);
        Button btnNo = (Button) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogBtnNo);
        txtTitle.setText(title);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtContent.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnYes.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnNo.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActHome) context).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                dialogDoubleBtn.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDoubleBtn.dismiss();
            }
        });
        dialogDoubleBtn.show();
    }

    /**
     * Shows a notification with an optional image and an optional link. An empty imageUrl hides
     * the image and an empty url hides the link. Both strings must be non-null because equals is
     * called on them. Only the Close text dismisses the popup.
     */
    public static void showNotificationPopup(final Context mContext, String title, String message, String imageUrl, final String url) {
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_notification_popup);
        TextView dialogTxtClose = (TextView) mDialog.findViewById(R.id.dialogTxtClose);
        TextView dialogLblTitle = (TextView) mDialog.findViewById(R.id.dialogLblTitle);
        TextView dialogLblMessage = (TextView) mDialog.findViewById(R.id.dialogLblMessage);
        ImageView dialogImgNotification = (ImageView) mDialog.findViewById(R.id.dialogImgNotification);
        TextView txtOpenUrl = (TextView) mDialog.findViewById(R.id.txtOpenUrl);
        // The link starts hidden and appears, showing the url itself, only when url is non-empty.
        txtOpenUrl.setVisibility(View.GONE);
        if (!url.equals("")) {
            txtOpenUrl.setVisibility(View.VISIBLE);
            txtOpenUrl.setText(url);
        }
        dialogLblTitle.setText(title);
        dialogLblMessage.setText(message);
        // The image load starts before the emptiness check, so an empty imageUrl is still handed
        // to the loader even though the view is hidden right after.
        CommonUtils.loadRoundCornerImageWithGlide(dialogImgNotification, imageUrl, mContext);
        dialogLblTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        dialogLblMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        dialogTxtClose.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        dialogImgNotification.setVisibility(View.VISIBLE);
        if (imageUrl.equals("")) {
            dialogImgNotification.setVisibility(View.GONE);

        }
        dialogTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        // Tapping the link opens a view intent for the url and leaves the popup open; only Close
        // dismisses it. A link that no installed app opens does nothing.
        txtOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Standard AlertDialog that offers the system location-settings screen. AlertDialog closes
     * itself after either button is pressed. OK only launches the settings activity, and Cancel's
     * explicit dismiss adds nothing beyond that.
     */
    public static void showGpsAlertDialog(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.dialog_title))
                .setMessage(mContext.getResources().getString(R.string.str_no_gps_connection))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows allergen text plus an optional note. It can be closed with the back key but not by a
     * tap outside. The note view is hidden when the note is empty or only whitespace, so note must
     * be non-null.
     */
    public static void showAllergeniDialog(final Context mContext, String description, String note) {
        Dialog dialogShowAllergen = new Dialog(mContext, R.style.CustomDialogTheme);
        dialogShowAllergen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShowAllergen.setCanceledOnTouchOutside(false);
        dialogShowAllergen.setCancelable(true);
        dialogShowAllergen.setContentView(R.layout.dialog_allergeni);
        TextView txtTitle = dialogShowAllergen.findViewById(R.id.dialog_allergeni_txt_description);
        TextView txtNote = dialogShowAllergen.findViewById(R.id.dialog_allergeni_txt_notes);

        txtTitle.setText(description);
        txtNote.setText(note);
        if (note.trim().isEmpty()) {
            txtNote.setVisibility(View.GONE);
        } else {
            txtNote.setVisibility(View.VISIBLE);
        }
        dialogShowAllergen.show();
    }

    /**
     * Dialog to show info for booking table
     */
    public static void showTableBookRequestDialog(final Context mContext, String date, String time, String personNumber, final BookTableDialogListner mListener) {
        // Unlike the other custom dialogs, this one closes on a tap outside or on back, and
        // neither calls the listener. Only the confirm and come-back controls report to mListener.
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.dialog_book_table);
        TextView txtUserName = (TextView) mDialog.findViewById(R.id.dialog_txt_user_name);
        TextView txtDate = (TextView) mDialog.findViewById(R.id.dialog_txt_date);
        TextView txtTime = (TextView) mDialog.findViewById(R.id.dialog_txt_time);
        TextView txtPersonsNumber = (TextView) mDialog.findViewById(R.id.dialog_txt_no_of_person);
        TextView txtConfirm = (TextView) mDialog.findViewById(R.id.dialog_txt_confirm);
        LinearLayout llComeBack = (LinearLayout) mDialog.findViewById(R.id.dialog_ll_come_back);
        EditText edtPhone = mDialog.findViewById(R.id.edtPhone);
        // Stored user fields are read through PreferenceConnector with "" as the default. A
        // missing first or last name leaves a blank around the single space in the formatted name.
        String phone = PreferenceConnector.readString(mContext, "KEY_USER_PHONE", "");
        edtPhone.setText(phone);
        txtUserName.setText(String.format("%s %s", PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", ""), PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", "")));
        CommonUtils.setProductText(mContext, txtDate, mContext.getResources().getString(R.string.date) + ":", date);
        CommonUtils.setProductText(mContext, txtTime, mContext.getResources().getString(R.string.time) + ":", time);
        CommonUtils.setProductText(mContext, txtPersonsNumber, mContext.getResources().getString(R.string.person_number) + ":", personNumber);
        // The phone field is shown only when no phone is stored. When hidden, it still holds the
        // stored number, and that number passes through the same checks on confirm.
        if (phone.trim().isEmpty()) {
            edtPhone.setVisibility(View.VISIBLE);
        } else {
            edtPhone.setVisibility(View.GONE);
        }

        // Confirm hides the keyboard first so the snackbar is not covered. It then checks the
        // phone in order: non-empty, all digits by CommonUtils.isAllNumbers, then at least 8
        // characters. Example: "1234567" fails the length check and "12345678" passes. Only a
        // valid number dismisses the dialog and reaches onYesBtnClick.
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtPhone.getWindowToken(), 0);
                String setPhone = edtPhone.getText().toString();
                if (setPhone.equalsIgnoreCase("")) {
                    CommonUtils.showSnackbarWithView(CommonUtils.gettingString(R.string.require_phone_error),mContext,Gravity.NO_GRAVITY,edtPhone);
                } else if (!CommonUtils.isAllNumbers(setPhone)) {
                    CommonUtils.showSnackbarWithView(CommonUtils.gettingString(R.string.val_err_phone_number_numeric_char),mContext,Gravity.NO_GRAVITY,edtPhone);
                } else if (setPhone.length() < 8) {
                    CommonUtils.showSnackbarWithView(CommonUtils.gettingString(R.string.require_phone_length_error),mContext,Gravity.NO_GRAVITY,edtPhone);
                } else {
                    mDialog.dismiss();
                    mListener.onYesBtnClick(setPhone);
                }
            }
        });

        // The come-back control dismisses and notifies onNoBtnClick, whatever was typed into the
        // phone field.
        llComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                mListener.onNoBtnClick();
            }
        });
        mDialog.show();
    }

    /**
     * One-button informational AlertDialog with texts from string resources. OK only closes it,
     * and nothing is reported back.
     */
    public static void showInfoAlertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.info))
                .setMessage(context.getResources().getString(R.string.to_book_larger_no_of_seat))
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a fixed notice whose title and message are literal strings. The local dialogSingleBtn
     * shadows the static field of the same name, so this dialog neither replaces nor dismisses the
     * one held there. The button only dismisses it.
     */
    public static void showUrlDialog(final Context context) {
        final Dialog dialogSingleBtn = new Dialog(context, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_with_single_button);
        dialogSingleBtn.setCancelable(false);
        TextView txtTitle = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblTitle);
        TextView txtContent = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblMessage);
        Button btnSubmit = (Button) dialogSingleBtn.findViewById(R.id.singleBtnDialogBtnSubmit);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtContent.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSubmit.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTitle.setText("Demo Url");
        txtContent.setText("The app is running with demo url please change it at the time of delivery");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSingleBtn.dismiss();
            }
        });

        dialogSingleBtn.show();
    }

}
