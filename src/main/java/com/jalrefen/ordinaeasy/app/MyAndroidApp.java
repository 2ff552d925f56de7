/*
 * Application subclass that forces an English locale for the whole process, initialises time-zone
 * data, restores the last manager id from preferences, and lazily loads typefaces from assets.
 * onCreate must run first: it stores this instance in the static singleton and sets the locale
 * field that onConfigurationChanged reapplies. Screens read managerId, managerName and
 * categoryColor directly from this shared object.
 */
package com.jalrefen.ordinaeasy.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.jalrefen.ordinaeasy.helpers.ConnectivityReceiver;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

import java.util.Locale;

public class MyAndroidApp extends Application {
    /**
     * Returns the instance stored by onCreate, so it is null before the application has been
     * created.
     */
    public static synchronized MyAndroidApp getInstance() {
        return singleton;
    }

    private Typeface italicFont;
    private Typeface lightFont;
    private Typeface mediumFont;
    private Typeface regularFont;
    private Typeface thinFont;
    private Typeface boldFont;

    private Typeface robotoRegular;
    private Typeface helveticaRegular;
    public static MyAndroidApp singleton;
    /**
     * Replaced in onCreate by the saved last manager id, which is also an empty string when none
     * was saved.
     */
    public String managerId = "";
    public String managerName = "";
    public String categoryColor;

    /**
     * Stays null until onCreate sets it, so onConfigurationChanged overrides nothing before then.
     */
    private Locale locale = null;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //force English locale
        singleton = this;
        // time zone data for org.threeten.bp (FragBookTable's dates and calendar)
        AndroidThreeTen.init(this);
        // Setting both the JVM default and the resources configuration makes formatting and
        // resource lookup use English whatever the device language.
        Configuration config = getBaseContext().getResources().getConfiguration();
        locale = new Locale("en");
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        //last used manager id
        managerId = PreferenceConnector.readString(this, "KEY_LAST_MANAGER_ID", "");

    }


    /**
     * Each font getter creates its typeface from assets on first call and returns the cached
     * object afterwards.
     */
    public Typeface getBoldFont() {
        if (boldFont == null)
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.ttf");
        return boldFont;
    }

    public Typeface getItalicFont() {
        if (italicFont == null)
            italicFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Oblique.ttf");
        return italicFont;

    }

    public Typeface getLightFont() {
        if (lightFont == null)
            lightFont = Typeface.createFromAsset(getAssets(), "fonts/helvetica-light.ttf");
        return lightFont;

    }

    public Typeface getMediumFont() {
        if (mediumFont == null)
            mediumFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Medium.ttf");
        return mediumFont;

    }

    public Typeface getRegularFont() {
        if (regularFont == null)
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
        return regularFont;

    }

    public Typeface getThinFont() {
        if (thinFont == null)
            thinFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Thin.ttf");
        return thinFont;

    }

    public Typeface getRobotoRegularFont() {
        if (helveticaRegular == null)
            helveticaRegular = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
        return helveticaRegular;

    }

    public Typeface getRobotoRegularFonts() {
        if (robotoRegular == null)
            robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        return robotoRegular;

    }


    // Registers the listener notified of connectivity changes
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener lives in a static field, so only one is held and each call replaces the
        // previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change carries the device locale, so English is written back
        // before the resources are updated.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
