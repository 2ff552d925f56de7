/*
 * Starts the app from ActSplash under Robolectric and follows it into ActHome in four cases: a
 * first run with no stored store, a stored store logging in, a failed store-detail request, and a
 * launch carrying a notification. Tests reach their activities through helpers inherited from
 * AppTest, such as nextActivity and startHome, and check the screen shown or the preferences
 * written. Native graphics mode lets the first test draw a real screenshot.
 */
package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActSplash;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragSearchRestaurant;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher activity through to the first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstRunOpensSearchRestaurant() throws Exception {
        // setup drives the splash through create, start and resume.
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // nextActivity follows the intent the splash started.
        ActHome home = nextActivity(splash, ActHome.class);
        FragSearchRestaurant search = waitForFragment(home, FragSearchRestaurant.class);
        TextView content = search.getView().findViewById(R.id.txtContent1);
        assertEquals("Ordina la tua pizza preferita", content.getText().toString());
        // Only a non-empty result is checked; the screenshot is not compared with anything.
        assertTrue(screenshot(home, "start").length() > 0);
    }

    @Test
    public void storedStoreLogsInAndOpensItsHome() throws Exception {
        // Store 101 with no user credentials.
        ActHome home = startHome("101", null, null);
        FragHome frag = (FragHome) shown(home);
        RecyclerView menu = frag.getView().findViewById(R.id.recycler_view_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        // The category list is cached in preferences as JSON and must contain Pizze.
        assertTrue(PreferenceConnector.readString(home, "KEY_CATEGORY_LIST_JSON", "").contains("Pizze"));
    }

    @Test
    public void managerDetailNetworkFailureShowsTheError() throws Exception {
        // 0 makes getManagerDetail fail, so the splash shows default_error and starts no activity.
        server.failing.put("getManagerDetail", 0);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        waitForSnack(splash, R.string.default_error);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void notificationLaunchWaitsForOkAndOpensHomeOnce() throws Exception {
        // The first startHome stores store 101 so the splash can log in directly.
        startHome("101", null, null);
        Intent tap = new Intent().putExtra("title", "Offerta").putExtra("message", "Due pizze al prezzo di una");
        // The title and message extras mark this launch as coming from a notification.
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, tap).setup().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // The login has answered; the splash stays with the notification until OK.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The notification dialog is picked out by its OK button, since the latest dialog may be
        // the loader.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnDialogOk) != null) {
                assertEquals("Offerta", ((TextView) dialog.findViewById(R.id.dialogLblTitle)).getText().toString());
                dialog.findViewById(R.id.btnDialogOk).performClick();
            }
        }
        // OK starts ActHome; the following peek finding nothing shows it was started once.
        nextActivity(splash, ActHome.class);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
