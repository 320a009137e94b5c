/*
 * Application object that owns one ServiceScheduler and the AppSettings instance it is built with.
 * Receivers and services reach both through getApplicationContext.
 */
package com.privovia.gameboosterx;

import android.app.Application;

import app.boost.AppSettings;
import app.boost.MemoryCleaner;
import app.boost.ServiceScheduler;

import com.android.billingclient.api.SkuDetails;

public class RAMBooster extends Application {
    public ServiceScheduler booster;
    public AppSettings settings;
    public  SkuDetails skuDetails = null;
    public MemoryCleaner memoryCleaner = null;
    @Override
    public void onCreate() {
        super.onCreate();

        settings = AppSettings.getInstance(this);
        booster = new ServiceScheduler(this, settings);

    }

    /**
     * Both getters create missing objects on demand, so callers get a scheduler even before
     * onCreate sets one. Settings are created first because the scheduler is built from them.
     */
    public ServiceScheduler getBooster() {
        if (settings == null) settings = AppSettings.getInstance(this);
        if (booster == null) booster = new ServiceScheduler(this, settings);
            return booster;
    }

    public AppSettings getSettings() {
        if (settings == null) settings = AppSettings.getInstance(this);
        return settings;
    }

}
