package com.jalrefen.ordinaeasy.api;

import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the backend. The base URL comes from the system property
 * "ordinaeasy.api.url" (a run or test points it at the stand-in server) and defaults to the
 * real server. The client is rebuilt when the property changes. Callbacks run on the main thread.
 */
public class ApiClient {

    private static final String URL_PROPERTY = "ordinaeasy.api.url";
    private static final String DEFAULT_BASE_URL = "https://orders-backend.example/FoodManagerAdmin/index.php/web_service_user/";

    private static Retrofit retrofit = null;
    private static ApiService apiService = null;
    private static String currentBaseUrl = null;
    private static MyAndroidApp currentApp = null;

    public static synchronized ApiService getClient() {
        String baseUrl = getBaseUrl();
        // Also rebuilt when the Application changes (each Robolectric test has a new one), so
        // the callback executor belongs to the running app.
        if (apiService == null || !baseUrl.equals(currentBaseUrl) || currentApp != MyAndroidApp.getInstance()) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(mainExecutor())
                    .build();
            apiService = retrofit.create(ApiService.class);
            currentBaseUrl = baseUrl;
            currentApp = MyAndroidApp.getInstance();
        }
        return apiService;
    }

    /**
     * The base URL in use, always ending with "/" as Retrofit requires.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_BASE_URL);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    private static Executor mainExecutor() {
        MyAndroidApp app = MyAndroidApp.getInstance();
        if (app != null) {
            return ContextCompat.getMainExecutor(app);
        }
        // Before the Application exists: post to the main looper directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
