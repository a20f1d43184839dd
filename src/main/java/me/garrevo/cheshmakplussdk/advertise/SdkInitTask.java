package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;

/**
 * Runs initSdk on the UI thread for showBanner, then posts ShowBannerTask 500 ms later. An
 * exception is printed and reported to the listener.
 */
public class SdkInitTask implements Runnable {
    public final AdvertiseManager advertiseManager;
    public final Activity activity;
    public final GarrevoBannerAd garrevoBannerAd;
    public final AdEventListener adLoadListener;

    public SdkInitTask(AdvertiseManager advertiseManager, Activity activity, GarrevoBannerAd garrevoBannerAd, AdEventListener adLoadListener) {
        this.advertiseManager = advertiseManager;
        this.activity = activity;
        this.garrevoBannerAd = garrevoBannerAd;
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void run() {
        try {
            advertiseManager.initSdk(activity);
            new Handler().postDelayed(new ShowBannerTask(this), 500);
        } catch (Exception e) {
            e.printStackTrace();
            if (adLoadListener != null) adLoadListener.onAdError("al", e.toString());
        }
    }
}
