package com.jalrefen.ordinaeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.activity.ActSplash;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragHome;
import com.jalrefen.ordinaeasy.fragment.FragOtherMenus;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1, with ApiClient pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("ordinaeasy.api.url", server.baseUrl());
        // Material keeps its snackbar queue in a static that outlives the last test's activities;
        // a snackbar left showing there would hold a new one in the queue, where it can be lost.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        // Calls still on their way belong to this test: their answers come here, not in the next test.
        waitForApiCalls();
        server.stop();
    }

    /** Waits until no call of ApiClient's current client is on its way, and runs their answers. */
    protected static void waitForApiCalls() throws Exception {
        Field client = ApiClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Retrofit retrofit = (Retrofit) client.get(null);
        if (retrofit == null) {
            return;
        }
        OkHttpClient http = (OkHttpClient) retrofit.callFactory();
        waitFor(() -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app as after an earlier run in which the store was chosen and, unless email is
     * null, the user logged in; returns ActHome once it shows the store's FragHome.
     */
    protected static ActHome startHome(String storeId, String email, String password) throws Exception {
        MyAndroidApp app = MyAndroidApp.getInstance();
        PreferenceConnector.writeString(app, "KEY_LAST_MANAGER_ID", storeId);
        app.managerId = storeId;
        if (email != null) {
            JsonArrayResponse<UserModel> answer = ApiClient.getClient()
                    .loginApi(storeId, email, password, "Android", "", "").execute().body();
            assertEquals("YES", answer.getRESULT());
            PreferenceConnector.writeBoolean(app, "KEY_IS_LOGIN", true);
            CommonUtils.setUserDetail(app, answer.getData().get(0));
        }
        ActHome home = nextActivity(Robolectric.buildActivity(ActSplash.class).setup().get(), ActHome.class);
        waitForFragment(home, FragHome.class);
        return home;
    }

    /** Posts a form to the stand-in server, as the app's calls do, and returns its answer. */
    protected JsonObject call(String endpoint, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until a snackbar with the string shows, then lets it run out. Material's
     * SnackbarManager holds a snackbar that waits behind another one only weakly, so a garbage
     * collection can lose it; after this, the next snackbar a test waits for does not queue.
     * While an animation runs, one idle of Robolectric's looper can move the clock on by seconds,
     * so a snackbar can come and go between two looks: the content view also notes each one added.
     */
    protected static void waitForSnack(Activity activity, int stringId) {
        waitForSnack(activity, activity.getString(stringId));
    }

    protected static void waitForSnack(Activity activity, String text) {
        List<String> added = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView bar = child.findViewById(com.google.android.material.R.id.snackbar_text);
                if (bar != null) {
                    added.add(bar.getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        waitFor(() -> text.equals(snackText(activity)) || added.contains(text));
        waitFor(() -> snackText(activity) == null);
        content.setOnHierarchyChangeListener(null);
    }

    /** The text of the snackbar on screen, or null, after letting the looper's clock run a little. */
    private static String snackText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** Waits for the activity to start another one and starts that one as Android would. */
    protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens ActHome's side drawer as an edge swipe does (unanimated: the host draws no frames). */
    protected static DrawerLayout openDrawer(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        return drawer;
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Waits until the activity shows a fragment of the given type in its body. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(shown(activity)) && shown(activity).getView() != null);
        return (T) shown(activity);
    }

    /** Runs the main looper for a second of real time, so that answers still on their way arrive. */
    protected static void letLateAnswersCome() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Goes to the account tab's menus at once, then lets any answer to the left screen come. */
    protected static void leaveForMenus(ActHome home) {
        home.findViewById(R.id.layoutMyAccountTab).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        letLateAnswersCome();
        assertTrue(shown(home) instanceof FragOtherMenus);
    }

    /** Turns the network off (null) or back on (the network it had); returns the one it had. */
    protected static NetworkInfo network(Activity activity, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /**
     * With a first page of ten rows shown, scrolls to the end while the page's endpoint drops the
     * call, then while offline: each time the loading row must go again, so that a later scroll
     * asks once more. Returns with the network off, giving the network it had.
     */
    protected NetworkInfo nextPageFailsThenOffline(Activity home, RecyclerView list, String endpoint) {
        server.failing.put(endpoint, 0);
        list.scrollBy(0, 5000);
        assertEquals(11, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        NetworkInfo online = network(home, null);
        list.scrollBy(0, -500);
        list.scrollBy(0, 5000);
        waitForSnack(home, R.string.no_network_error);
        assertEquals(10, list.getAdapter().getItemCount());
        server.failing.clear();
        return online;
    }

    /** Pulls the list down as a finger does: the spinner shows and the refresh listener runs. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A field of the server's state (bookings, contacts, seed). */
    @SuppressWarnings("unchecked")
    protected <T> T state(String name) throws Exception {
        Field f = StandInServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(server);
    }

    /** Saves a picture of the activity's window under target/screenshots/. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
