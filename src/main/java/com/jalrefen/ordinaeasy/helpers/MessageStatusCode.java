/*
 * Turns a server error code into localized text and shows it with CommonUtils' snackbar helper.
 * The static CODES table is filled once, when the class loads, and is only read after that.
 * showErrorMessageByStatusCode first drops the call if there is no context. It then asks
 * getErrorMessage to normalize the code, look it up, and fall back to R.string.default_error for a
 * null or unmapped code.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.content.Context;

import com.jalrefen.ordinaeasy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the server's Message codes (the envelope's "Message" when RESULT is "NO") to string
 * resources and shows them as an error snackbar. An unknown or empty code shows the default
 * error.
 */
public class MessageStatusCode {

    /**
     * Keys must be lowercase with no surrounding spaces, because getErrorMessage trims and
     * lowercases the incoming code before the lookup. A key added in any other form never matches,
     * and a repeated put silently replaces the earlier resource id.
     */
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("no_record_found", R.string.msg_code_no_record_found);
        CODES.put("invalid_request", R.string.msg_code_invalid_request);
        CODES.put("something_went_wrong", R.string.msg_code_something_went_wrong);
        CODES.put("user_not_found", R.string.msg_code_user_not_found);
        CODES.put("invalid_password", R.string.msg_code_invalid_password);
        CODES.put("email_already_exist", R.string.msg_code_email_already_exist);
        CODES.put("phone_already_exist", R.string.msg_code_phone_already_exist);
        CODES.put("wrong_old_password", R.string.msg_code_wrong_old_password);
        CODES.put("login_required", R.string.msg_code_login_required);
        CODES.put("store_not_found", R.string.msg_code_store_not_found);
        CODES.put("store_closed", R.string.msg_code_store_closed);
        CODES.put("product_not_found", R.string.msg_code_product_not_found);
        CODES.put("cart_item_not_found", R.string.msg_code_cart_item_not_found);
        CODES.put("cart_empty", R.string.msg_code_cart_empty);
        CODES.put("minimum_order_not_reached", R.string.msg_code_minimum_order_not_reached);
        CODES.put("out_of_delivery_area", R.string.msg_code_out_of_delivery_area);
        CODES.put("invalid_delivery_time", R.string.msg_code_invalid_delivery_time);
        CODES.put("invalid_discount_code", R.string.msg_code_invalid_discount_code);
        CODES.put("discount_code_expired", R.string.msg_code_discount_code_expired);
        CODES.put("discount_code_already_used", R.string.msg_code_discount_code_already_used);
        CODES.put("discount_minimum_amount", R.string.msg_code_discount_minimum_amount);
        CODES.put("insufficient_wallet_balance", R.string.msg_code_insufficient_wallet_balance);
        CODES.put("order_not_found", R.string.msg_code_order_not_found);
        CODES.put("order_cannot_be_cancelled", R.string.msg_code_order_cannot_be_cancelled);
        CODES.put("invalid_pin", R.string.msg_code_invalid_pin);
        CODES.put("already_redeemed", R.string.msg_code_already_redeemed);
        CODES.put("reward_not_found", R.string.msg_code_reward_not_found);
        CODES.put("no_scratch_card_available", R.string.msg_code_no_scratch_card_available);
        CODES.put("booking_slot_not_available", R.string.msg_code_booking_slot_not_available);
        CODES.put("booking_seats_not_available", R.string.msg_code_booking_seats_not_available);
        CODES.put("notification_not_found", R.string.msg_code_notification_not_found);
        CODES.put("invalid_file", R.string.msg_code_invalid_file);
        CODES.put("payment_failed", R.string.msg_code_payment_failed);
    }

    /**
     * A null context returns quietly, with nothing shown, because both the string lookup and the
     * snackbar need it.
     */
    public static void showErrorMessageByStatusCode(String code, Context context) {
        if (context == null) {
            return;
        }
        CommonUtils.showSnackbarWithoutView(getErrorMessage(code, context), context, 0);
    }

    /**
     * The text for a code, or the default error for an unknown one.
     */
    private static String getErrorMessage(String code, Context context) {
        // A null code skips the lookup and leaves resId null. Otherwise trimming and lowercasing
        // let " Store_Closed " find the "store_closed" entry.
        Integer resId = code == null ? null : CODES.get(code.trim().toLowerCase());
        // Any code not in the table, e.g. "unknown_code", leaves resId null here, so the user sees
        // the default error instead of nothing.
        if (resId == null) {
            resId = R.string.default_error;
        }
        return context.getResources().getString(resId);
    }
}
