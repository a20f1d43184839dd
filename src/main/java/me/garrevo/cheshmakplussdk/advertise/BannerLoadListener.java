/*
 * Receives the banner ad requested by loadBanner, renders it into the manager's current
 * bannerView, and attaches that view to the GarrevoBannerAd container on the UI thread. It carries
 * the manager, listener, activity and container given at request time. Load failures reach the
 * listener with the numeric error code.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class BannerLoadListener implements AppLovinAdLoadListener {
    public final AdvertiseManager advertiseManager;
    public final AdEventListener callback;
    public final Activity activity;
    public final GarrevoBannerAd garrevoBannerAd;

    public BannerLoadListener(AdvertiseManager advertiseManager, AdEventListener callback, Activity activity, GarrevoBannerAd garrevoBannerAd) {
        this.advertiseManager = advertiseManager;
        this.callback = callback;
        this.activity = activity;
        this.garrevoBannerAd = garrevoBannerAd;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (callback != null) {
            callback.onAdInfo("al", null);
        }
        // Rendering runs on the calling thread; only the attach step is moved to the UI thread.
        advertiseManager.bannerView.renderAd(ad);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new AttachBannerTask(this));
        } else {
            advertiseManager.attachBannerView(garrevoBannerAd);
        }
    }

    @Override
    public void failedToReceiveAd(int i) {
        if (callback != null) {
            callback.onAdError("al", "Failed number is :" + i);
        }
    }

}
