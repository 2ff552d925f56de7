package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The app's start: the launcher activity through to the first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstRunOpensSearchRestaurant() throws Exception {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        ActHome home = nextActivity(splash, ActHome.class);
        FragSearchRestaurant search = waitForFragment(home, FragSearchRestaurant.class);
        TextView content = search.getView().findViewById(R.id.txtContent1);
        assertEquals("Ordina la tua pizza preferita", content.getText().toString());
        assertTrue(screenshot(home, "start").length() > 0);
    }

    @Test
    public void storedStoreLogsInAndOpensItsHome() throws Exception {
        ActHome home = startHome("101", null, null);
        FragHome frag = (FragHome) shown(home);
        RecyclerView menu = frag.getView().findViewById(R.id.recycler_view_menu);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        assertTrue(PreferenceConnector.readString(home, "KEY_CATEGORY_LIST_JSON", "").contains("Pizze"));
    }
}
