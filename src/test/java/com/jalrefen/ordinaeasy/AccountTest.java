/*
 * Drives login, signup, forgot password, logout, and profile and password changes through the real
 * screens, against the server AppTest starts. Tests click views, type into fields, and wait on the
 * main looper for snackbars, dialogs, fragments and started activities. Each test begins with
 * startHome, as a logged-in user of store 101 or as a guest. It then checks what the app shows or
 * keeps in preferences and what the server holds, read back through loginResult, call or
 * ApiClient. The tests after the helpers close screens or make server calls fail while answers are
 * pending, then check what remains once those answers land.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActLoginSignup;
import com.jalrefen.ordinaeasy.activity.ActSplash;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.fragment.FragChangePassword;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragLogin;
import com.jalrefen.ordinaeasy.fragment.FragLoginForm;
import com.jalrefen.ordinaeasy.fragment.FragMyAccount;
import com.jalrefen.ordinaeasy.fragment.FragMyNotification;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;
import com.jalrefen.ordinaeasy.navdrawer.FragmentDrawer;
import com.jalrefen.ordinaeasy.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Login, signup, forgot password, logout and the account screens, driven as a user does. */
public class AccountTest extends AppTest {

    /**
     * Signs up as a guest, then logs the new account in from the login form, checking that the
     * guest cart made under this device's id moves to the account.
     */
    @Test
    public void signupThenLoginLandsOnHomeWithUserStored() throws Exception {
        // The device's id, as a phone has one (Robolectric gives none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // startHome with a null email skips its login call, so the app opens as a guest and
        // openLogin reaches the login page through the account tab.
        ActLoginSignup login = openLogin(startHome("101", null, null));
        login.findViewById(R.id.txtSignup).performClick();
        // The signup link swaps FragLoginForm into the login container; waitForForm returns its
        // view only once it exists, since every field is looked up from it.
        View form = waitForForm(login, FragLoginForm.class);
        type(form, R.id.edtSignupName, "Anna");
        type(form, R.id.edtSignupLastName, "Bianchi");
        type(form, R.id.edtSignupEmail, "anna@example.com");
        type(form, R.id.edtSignupPassword, "pass123");
        type(form, R.id.edtSignupPhone, "3339876543");
        type(form, R.id.edtSignupLocation, "Via Torino 10, 20123 Milano MI, Italy");
        form.findViewById(R.id.btnSignup).performClick();
        // A successful signup logs in at once: the login page starts ActHome, with the login flag,
        // email and a user id stored.
        ActHome home = nextActivity(login, ActHome.class);
        assertTrue(PreferenceConnector.readBoolean(home, "KEY_IS_LOGIN", false));
        assertEquals("anna@example.com", PreferenceConnector.readString(home, "KEY_USER_EMAIL", ""));
        String id = PreferenceConnector.readString(home, "KEY_USER_ID", "");
        assertFalse(id.isEmpty());

        // The new account logs in from the login form; the guest cart of this device goes with it.
        PreferenceConnector.writeString(home, "KEY_USER_ID", "");
        // With KEY_USER_ID emptied just above, the app is a guest again; guest carts are keyed by
        // an empty user id plus the id under KEY_DEVICE_ID, and two of product 1001 are added
        // through the server with no UI.
        String device = PreferenceConnector.readString(home, "KEY_DEVICE_ID", "");
        call("AddItemInCart", "manager_id", "101", "user_id", "", "device_id", device, "product_id", "1001", "quantity", "2", "type", "add");
        login = openLogin(home);
        logIn(login, "anna@example.com", "pass123");
        home = nextActivity(login, ActHome.class);
        // The same id comes back, so login found the account made by signup.
        assertEquals(id, PreferenceConnector.readString(home, "KEY_USER_ID", ""));
        assertEquals("Anna", PreferenceConnector.readString(home, "KEY_USER_FIRST_NAME", ""));
        // The cart is asked for with an empty device id, so the product can match only through the
        // user id: the login carried the device's guest cart over to the account.
        assertTrue(call("getCartItem", "manager_id", "101", "device_id", "", "user_id", id).toString().contains("\"product_id\":\"1001\""));
    }

    @Test
    public void pushedTokenGoesWithTheLoginAndPushedMessageShowsOnHome() throws Exception {
        // The push host is not here: the test hands the app's service a new token, as it would.
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        // onNewToken only stores the token; the login below must carry it to the server.
        push.onNewToken("token-42");
        ActLoginSignup login = openLogin(startHome("101", null, null));
        logIn(login, "giulia@example.com", "secret1");
        ActHome home = nextActivity(login, ActHome.class);
        // The server keeps tokens by user id, and this account logs in as "1", the id
        // tokenUpdateErrorAfterLoginIsIgnored also checks.
        assertEquals("token-42", server.tokens.get("1"));

        // A pushed message shows in the notification bar and, relayed to the open ActHome, in its dialog.
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Offerta").addData("message", "Due pizze al prezzo di una").build());
        // The dialog comes through the broadcast and the home's handling of it, so it shows only
        // after the looper runs; its OK button tells it apart from other dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Joining the two labels lets one assertion check title and message together.
        assertEquals("Offerta: Due pizze al prezzo di una", text(dialog, R.id.dialogLblTitle) + ": " + text(dialog, R.id.dialogLblMessage));
        // The service posts under id 0, so the list holds just this notification.
        Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The PendingIntent's shadow gives back the intent a tap would start, with its target
        // class and extras.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActSplash.class.getName() + " Offerta: Due pizze al prezzo di una",
                tap.getComponent().getClassName() + " " + tap.getStringExtra("title") + ": " + tap.getStringExtra("message"));
        // OK opens the notification list.
        dialog.findViewById(R.id.btnDialogOk).performClick();
        waitForFragment(home, FragMyNotification.class);
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
        ActLoginSignup login = openLogin(startHome("101", null, null));
        // The wrong password reaches the server and is refused: a snackbar shows, no user id is
        // stored and no activity is started.
        View frag = logIn(login, "giulia@example.com", "wrong");
        waitForSnack(login, R.string.msg_code_invalid_password);
        assertEquals("", PreferenceConnector.readString(login, "KEY_USER_ID", ""));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // An empty email is refused before any call (a call would show the loader).
        type(frag, R.id.edtLoginEmail, " ");
        // The field holds a single space, which the form treats as empty.
        frag.findViewById(R.id.btnLogin).performClick();
        waitForSnack(login, R.string.require_email_error);
        // No dialog at all, or one not showing, means no loader and so no request.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() throws Exception {
        ActLoginSignup login = openLogin(startHome("101", null, null));
        login.findViewById(R.id.txtForgotPassword).performClick();
        View form = waitForForm(login, FragLoginForm.class);
        type(form, R.id.edtForgotEmail, "nobody@example.com");
        form.findViewById(R.id.btnForgotSubmit).performClick();
        waitForSnack(login, R.string.msg_code_user_not_found);

        // The same form stays open, so typing replaces the email before the second submit.
        type(form, R.id.edtForgotEmail, "giulia@example.com");
        form.findViewById(R.id.btnForgotSubmit).performClick();
        // On success the server resets the password to "Reset1!", which the login check below
        // proves.
        waitForSnack(login, R.string.shop_forgot_password_sent);
        // The server reset the password.
        assertEquals("YES", loginResult("giulia@example.com", "Reset1!"));
    }

    /**
     * Logs out once from the account tab and once from the side drawer, each after a confirm
     * dialog, and checks that the login entries come back.
     */
    @Test
    public void logoutFromAccountTabAndFromDrawerClearsTheUser() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        View logout = openOtherMenus(home).getView().findViewById(R.id.linear_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout asks for confirmation first; OK on that dialog starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        waitFor(() -> PreferenceConnector.readString(home, "KEY_USER_ID", "").isEmpty());
        // With the default "x", only a stored empty cart reads as "".
        assertEquals("", PreferenceConnector.readString(home, "KEY_CART_JSON_ARRAY", "x"));
        waitForFragment(home, FragHome.class);
        assertEquals(View.VISIBLE, openOtherMenus(home).getView().findViewById(R.id.linear_login).getVisibility());
        // The side drawer, opened as an edge swipe does, offers the login again.
        openDrawer(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeDrawerLogin).getVisibility());

        // startHome logs the user in afresh through the API, so the drawer's logout has a user to
        // clear.
        ActHome again = startHome("101", "giulia@example.com", "secret1");
        FragmentDrawer drawer = (FragmentDrawer) again.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.getView().findViewById(R.id.relativeDrawerLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        waitFor(() -> PreferenceConnector.readString(again, "KEY_USER_ID", "").isEmpty());
        // The drawer view kept from before is read again: it now offers the login row.
        assertEquals(View.VISIBLE, drawer.getView().findViewById(R.id.relativeDrawerLogin).getVisibility());
    }

    @Test
    public void maintenanceAnswerShowsDialogOnSplash() throws Exception {
        startHome("101", "giulia@example.com", "secret1");
        // The server's systemUpdate is set to "2" only after the first home is up; a new ActSplash
        // is then built to meet it.
        server.systemUpdate = "2";
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // The maintenance dialog is told apart from others by its close button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_close) != null);
        // The "x" default shows that the user id key holds "", and the splash starts no other
        // activity.
        assertEquals("", PreferenceConnector.readString(splash, "KEY_USER_ID", "x"));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /**
     * Checks the form's name rule, then changes photo, address, name and phone, and reads them
     * back from the reopened screen and from the server.
     */
    @Test
    public void profileChangeWithPhotoIsSavedAndShownAgain() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        View form = openAccount(home);
        type(form, R.id.edtFirstNameUpdate, "Giulia1");
        form.findViewById(R.id.btnSubmitUpdate).performClick();
        // A digit in the first name is refused before any save.
        waitForSnack(home, R.string.val_err_apha_char_fname);

        // The photo chooser runs with camera and storage permissions already granted, as after the
        // user allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.img_profile_info).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the chooser is the gallery, as the ACTION_PICK below shows; row 1 is the
        // camera, used in galleryPhotoAfterATurnedCameraPhotoIsSentUnturned.
        choose.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 8 PNG, so the app has an image to read from the returned file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The address through the Places screen.
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        form.findViewById(R.id.imgPinAddress).performClick();
        Intent find = shadowOf(home).getNextStartedActivityForResult().intent;
        // The Places screen is built from the very intent the app started, so it runs with the
        // app's own request.
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, find).setup().get();
        ((EditText) places.getWindow().getDecorView().findViewWithTag("places_address_input")).setText("Corso Buenos Aires 20");
        // The address field and confirm button are found by tag; once the screen finishes, its
        // result code and intent are handed to the home as Android would.
        places.getWindow().getDecorView().findViewWithTag("places_confirm").performClick();
        waitFor(places::isFinishing);
        shadowOf(home).receiveResult(find, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        type(form, R.id.edtFirstNameUpdate, "Giuliana");
        type(form, R.id.edtPhoneUpdate, "3330001112");
        form.findViewById(R.id.btnSubmitUpdate).performClick();
        waitForSnack(home, R.string.success_profile);

        // Going back and reopening makes the screen load again, so the checks below see what it
        // loads, not what was typed.
        home.onBackPressed();
        View again = openAccount(home);
        // The name label fills in once the load answers, so the test waits for it; it joins the
        // new first name with the unchanged last name.
        waitFor(() -> ((TextView) again.findViewById(R.id.txtUserName)).getText().toString().equals("Giuliana Rossi"));
        assertEquals("3330001112", ((EditText) again.findViewById(R.id.edtPhoneUpdate)).getText().toString());
        assertEquals("Corso Buenos Aires 20, 20124 Milano MI, Italy", ((EditText) again.findViewById(R.id.edtLocationUpdate)).getText().toString());
        // Read straight from the API, to check what the server kept rather than what the screen
        // shows.
        UserModel user = ApiClient.getClient().getUserDetail("101", PreferenceConnector.readString(home, "KEY_USER_ID", ""))
                .execute().body().getData().get(0);
        assertEquals("Giuliana", user.getFirstName());
        // The latitude comes back as text; it is parsed and compared to 45.478 within 1e-6.
        assertEquals(45.478, Double.parseDouble(user.getLatitute()), 1e-6);
        // The uploaded photo is served from the server's image/ path, and the app stores that same
        // URL.
        assertTrue(user.getProfileImage().startsWith(server.baseUrl() + "image/"));
        assertEquals(user.getProfileImage(), PreferenceConnector.readString(home, "KEY_USER_PROFILE_IMAGE", ""));
    }

    /**
     * A wrong old password is refused with a snackbar; the right one saves, returns to
     * FragMyAccount, and the new password logs in.
     */
    @Test
    public void changePasswordNeedsTheRightOldOne() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        openAccount(home).findViewById(R.id.btnChangePasswordUpdate).performClick();
        View form = waitForFragment(home, FragChangePassword.class).getView();
        type(form, R.id.edtOldPassword, "nope");
        type(form, R.id.edtNewPassword, "newpass1");
        type(form, R.id.edtConfirmPassword, "newpass1");
        form.findViewById(R.id.btnSubmitChangePassword).performClick();
        waitForSnack(home, R.string.msg_code_wrong_old_password);

        // Only the old password is retyped; the new and confirm fields keep "newpass1" from the
        // first try.
        type(form, R.id.edtOldPassword, "secret1");
        form.findViewById(R.id.btnSubmitChangePassword).performClick();
        waitForFragment(home, FragMyAccount.class);
        assertEquals("YES", loginResult("giulia@example.com", "newpass1"));
    }

    // --- helpers ---

    private static String loginResult(String email, String password) throws Exception {
        // Logs in straight through the API for store 101 and returns RESULT, "YES" on success, so
        // tests can check a password on the server without the UI.
        return ApiClient.getClient().loginApi("101", email, password, "Android", "", "").execute().body().getRESULT();
    }

    /** Opens the account tab's menus. */
    private static FragOtherMenus openOtherMenus(ActHome home) {
        home.findViewById(R.id.layoutMyAccountTab).performClick();
        return waitForFragment(home, FragOtherMenus.class);
    }

    /** Opens the login page from the account tab's login row; the home finishes, and Android ends it. */
    private static ActLoginSignup openLogin(ActHome home) {
        openOtherMenus(home).getView().findViewById(R.id.linear_login).performClick();
        // finish alone does not run the home's pause, stop and destroy here, so close runs them
        // before the login page is started.
        close(home);
        return nextActivity(home, ActLoginSignup.class);
    }

    /** Opens "My account" from the account tab's menu list. */
    private static View openAccount(ActHome home) {
        tapMenuRow(home, R.string.nav_menu_14);
        return waitForFragment(home, FragMyAccount.class).getView();
    }

    /** Taps the row with the title in the account tab's menu list. */
    private static void tapMenuRow(ActHome home, int titleId) {
        // The list is measured and laid out by hand at 720 by 4000 pixels: the host draws no
        // frames, so otherwise the RecyclerView has no row views to search.
        RecyclerView list = openOtherMenus(home).getView().findViewById(R.id.other_menu_rv_other_menu);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // The title's TextView is found, then its ancestors are climbed to the row whose id is
        // root_menu, which is the view clicked; a missing title leaves row null and the loop
        // throws.
        View row = withText(list, home.getString(titleId));
        while (row.getId() != R.id.root_menu) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Fills the login form with the email and password and sends it; returns the form. */
    private static View logIn(ActLoginSignup login, String email, String password) {
        // Waits for FragLogin in the login container before typing; the form's view is returned so
        // callers can retype and resend.
        View frag = waitForForm(login, FragLogin.class);
        type(frag, R.id.edtLoginEmail, email);
        type(frag, R.id.edtLoginPassword, password);
        frag.findViewById(R.id.btnLogin).performClick();
        return frag;
    }

    /** Ends an activity as Android does once it finishes: pause, stop and destroy. */
    private static void close(Activity activity) {
        // finish comes first, so the activity is already finishing when its callbacks run, as when
        // Android ends it.
        activity.finish();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(activity);
        android.callActivityOnStop(activity);
        android.callActivityOnDestroy(activity);
    }

    private static View waitForForm(ActLoginSignup login, Class<? extends Fragment> type) {
        // Both the fragment's type and its view are checked, since a fragment that is added but
        // not yet created has no view to search.
        waitFor(() -> type.isInstance(loginShown(login)) && loginShown(login).getView() != null);
        return loginShown(login).getView();
    }

    private static Fragment loginShown(ActLoginSignup login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the given one, or null if none does; the loop ends at once for a view that is not a
     * ViewGroup.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tokenUpdateErrorAfterLoginIsIgnored() throws Exception {
        // The token update answers 500 after login; after the late answers arrive, user "1" must
        // still be stored.
        server.failing.put("doUpdateDeviceToken", 500);
        ActLoginSignup login = openLogin(startHome("101", null, null));
        logIn(login, "giulia@example.com", "secret1");
        ActHome home = nextActivity(login, ActHome.class);
        waitForFragment(home, FragHome.class);
        letLateAnswersCome();
        assertEquals("1", PreferenceConnector.readString(home, "KEY_USER_ID", ""));
    }

    @Test
    public void offlineResumeKeepsTheTokenTimeForTheNextTry() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // Two days back is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms before now, an old time, so a
        // resume wants to send the token again; the second resume below does.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
        PreferenceConnector.writeLong(home, "KEY_TIME", twoDaysAgo);
        NetworkInfo online = network(home, null);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume runs the home's resume work without rebuilding it; offline, the stored
        // time must stay, so the next resume tries again.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertEquals(twoDaysAgo, PreferenceConnector.readLong(home, "KEY_TIME", 0));
        // Online again, the next resume sends the token and stores the time.
        network(home, online);
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertTrue(PreferenceConnector.readLong(home, "KEY_TIME", 0) > twoDaysAgo);
    }

    @Test
    public void drawerLogoutAnsweredAfterTheHomeClosedIsDropped() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // The logout call is set to fail, so its answer comes back as a failure.
        server.failing.put("doLogout", 0);
        FragmentDrawer drawer = (FragmentDrawer) home.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.getView().findViewById(R.id.relativeDrawerLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Right after OK, the latest dialog is the logout call's loader.
        Dialog loader = ShadowDialog.getLatestDialog();
        // The home closes before the failed call's answer arrives.
        close(home);
        // The failed answer arrives after close and must still hide the loader.
        waitFor(() -> !loader.isShowing());
        // The failed logout leaves user "1" in preferences.
        assertEquals("1", PreferenceConnector.readString(home, "KEY_USER_ID", ""));
    }

    @Test
    public void changePasswordLeftBeforeTheAnswer() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // Two passes: -1 adds nothing to the failing calls, and 0 makes updateUserDetail fail; in
        // each, back leaves the change-password screen before its answer.
        for (int fail : new int[]{-1, 0}) {
            if (fail == 0) server.failing.put("updateUserDetail", 0);
            openAccount(home).findViewById(R.id.btnChangePasswordUpdate).performClick();
            View form = waitForFragment(home, FragChangePassword.class).getView();
            // Waits out the account screen's own loader, so the dialog taken after submit is the
            // change-password loader.
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            type(form, R.id.edtOldPassword, "secret1");
            type(form, R.id.edtNewPassword, "newpass1");
            type(form, R.id.edtConfirmPassword, "newpass1");
            form.findViewById(R.id.btnSubmitChangePassword).performClick();
            android.app.Dialog loader = ShadowDialog.getLatestDialog();
            home.onBackPressed();
            // Runs back's fragment transaction now, so the screen is gone before the answer comes.
            home.getSupportFragmentManager().executePendingTransactions();
            waitFor(() -> !loader.isShowing());
            assertTrue(shown(home) instanceof FragMyAccount);
        }
        // Only the first pass could save; its answer came after the screen was left, and the new
        // password still works.
        assertEquals("YES", loginResult("giulia@example.com", "newpass1"));
    }

    @Test
    public void galleryPhotoAfterATurnedCameraPhotoIsSentUnturned() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        View form = openAccount(home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A camera photo taken with the phone turned (EXIF: rotate 90).
        form.findViewById(R.id.img_profile_info).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Row 1 opens the camera; the app puts the file URI the photo should be written to in
        // EXTRA_OUTPUT.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the test writes the shot itself where that URI points:
        // files/shared, under the URI's last segment.
        File shot = new File(new File(home.getFilesDir(), "shared"), out.getLastPathSegment());
        // ImageIO writes an 8 by 8 JPEG; ExifInterface then marks it as taken with the phone
        // turned 90 degrees.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        android.media.ExifInterface exif = new android.media.ExifInterface(shot.getAbsolutePath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The preview is turned 90 degrees to match the EXIF tag.
        assertEquals(90f, form.findViewById(R.id.img_profile_info).getRotation(), 0f);
        // Then a picture from the gallery instead.
        form.findViewById(R.id.img_profile_info).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.btnSubmitUpdate).performClick();
        waitForSnack(home, R.string.success_profile);
        // The gallery PNG carries no EXIF turn, so the preview goes back to 0 and the saved
        // profile's image_rotation reads "0", not the 90 of the camera shot.
        assertEquals(0f, form.findViewById(R.id.img_profile_info).getRotation(), 0f);
        assertEquals("0", call("getUserDetail", "manager_id", "101", "user_id", PreferenceConnector.readString(home, "KEY_USER_ID", ""))
                .getAsJsonArray("Data").get(0).getAsJsonObject().get("image_rotation").getAsString());
    }

    @Test
    public void accountScreensLeftBeforeTheAnswer() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        // The profile is saved while the user goes on to the account tab's menus.
        View form = openAccount(home);
        // Waits out the loader of the account screen's load, so the save starts from a loaded
        // form.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        type(form, R.id.edtFirstNameUpdate, "Giuliana");
        form.findViewById(R.id.btnSubmitUpdate).performClick();
        // The menus open before the save answers; the answer still lands and stores the new first
        // name.
        leaveForMenus(home);
        assertEquals("Giuliana", PreferenceConnector.readString(home, "KEY_USER_FIRST_NAME", ""));

        // Screens whose request fails after they were left.
        server.failing.put("getUserDetail", 0);
        server.failing.put("getNotificationList", 0);
        server.failing.put("getFavouriteList", 0);
        // With the account, notification and favourite list calls set to fail, three menu rows are
        // each opened and left at once; the test passes if nothing throws and leaveForMenus still
        // finds FragOtherMenus.
        for (int title : new int[]{R.string.nav_menu_14, R.string.nav_menu_7, R.string.nav_menu_8}) {
            tapMenuRow(home, title);
            home.getSupportFragmentManager().executePendingTransactions();
            leaveForMenus(home);
        }
    }

    @Test
    public void loginPageClosedWhileTheLoginFails() throws Exception {
        // The login call fails, and the page is closed before its answer; the test passes if that
        // late answer causes no error.
        server.failing.put("doLoginV1", 0);
        ActLoginSignup login = openLogin(startHome("101", null, null));
        logIn(login, "giulia@example.com", "secret1");
        close(login);
        letLateAnswersCome();
    }

    @Test
    public void accountMenusKeepNoClosedScreen() throws Exception {
        ActHome home = startHome("101", "giulia@example.com", "secret1");
        openOtherMenus(home);
        close(home);
        // Each static field of FragOtherMenus is read with null as its owner and must not hold the
        // closed home; the field name serves as the assertion message.
        for (java.lang.reflect.Field field : FragOtherMenus.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertTrue(field.getName(), field.get(null) != home);
            }
        }
    }
}
