/*
 * Shows a full-screen interstitial in a dialog that wraps a GarrevoBannerWebView, and also builds
 * banner views into a layout. requestInterstitial checks the app state, then
 * createInterstitialDialog builds a new web view and dialog on the UI thread; the web view's
 * AdOptions callback sets ready once its ad loads. showInterstitial enforces the interval since
 * app open. displayInterstitial shows the dialog only when ready, counts the show, and at once
 * prepares the next dialog. The shown dialog is kept in previousDialog so the close callback can
 * dismiss it.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;

public class InterstitialAdController {
    public String adTitle = "Garrevo Ad";
    /**
     * Starts true; readBannerSize can set it false, after which loadBanner refuses.
     */
    public Boolean bannerSizeValid = true;
    /**
     * Set true only by the web view's onAdLoaded, and cleared when a dialog is shown or a new one
     * is built, so each dialog is shown at most once.
     */
    public boolean ready = false;
    public GarrevoBannerWebView interstitialView;
    public AlertDialog dialog, previousDialog;
    public Activity activity;
    public AdEventListener listener;
    public BannerAdView banner;
    public AdOptions closeListener;

    public InterstitialAdController() {}

    /**
     * True only for the exact text "0"; any other value, such as "1", gives false.
     */
    public final Boolean parseBoolFlag(String flag) {
        if ("0".equals(flag)) return true;
        return false;
    }

    public final void displayInterstitial(final Activity activity, final InterstitialCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. With no dialog or no loaded ad the call does nothing, and
                // no callback or listener is told.
                if (dialog != null && ready) {
                    dialog.show();
                    Logger.info(adTitle, "interstitial AdShow");
                    // Calls the page's onShow script, then tells the view it was shown and clears
                    // its padding.
                    interstitialView.loadUrl("javascript:onShow()");
                    interstitialView.onShown();
                    interstitialView.setPadding(0,0,0,0);
                    if (callback != null) callback.onAdOpened();

                    PlusSettings settings = PlusSettings.peekInstance();
                    // The stored show count grows by one for each dialog actually shown.
                    int showCount = settings.getLastInterstitialShowCount() + 1;
                    settings.setLastInterstitialShowCount(showCount);

                    // Cleared before the next dialog is built. Building it moves the dialog just
                    // shown into previousDialog, where closeListener can find it.
                    ready = false;
                    createInterstitialDialog(activity, callback, listener);
                }
            }
        });
    }

    public final void createInterstitialDialog(final Activity activity, final InterstitialCallback callback, final AdEventListener listener) {

        // Replaced on every call. onAdClosed from the web view dismisses previousDialog, the
        // dialog saved when a newer one was built after a show.
        closeListener = new AdOptions() {
            @Override
            public void onAdLoaded() {
                ready = true;
            }

            @Override
            public void onAdClosed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        previousDialog.dismiss();
                    }
                });

            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If this check fails, interstitialView keeps the previous view, and that view is
                // set into the new dialog.
                if (activity != null && activity.getResources() != null)
                    interstitialView = new GarrevoBannerWebView(activity, callback, listener, closeListener);

                ready = false;

                // The current dialog moves to previousDialog before it is replaced, so only the
                // latest two are held.
                if (dialog != null) previousDialog = dialog;

                dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen).create();
                // Cancelling, for example with the back key, reports onAdClosed to the callback; a
                // dismiss through closeListener does not fire this listener.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) callback.onAdClosed();
                        Logger.info(adTitle, "interstitial onAdClosed");
                    }
                });
                dialog.setView(interstitialView, 0, 0, 0, 0);
            }
        });
    }

    public boolean isReady(Activity activity, InterstitialCallback callback) {
        return ready;
    }

    /**
     * Reads banner_size from the GarrevoBannerAd styleable; an absent or empty value leaves
     * bannerSizeValid unchanged.
     */
    public void readBannerSize(AttributeSet attrs, Context context){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String bannerSize = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (bannerSize != null && !bannerSize.equals("")) {
            bannerSizeValid = parseBoolFlag(bannerSize);
        }
    }

    public void showInterstitial(Activity activity, InterstitialCallback callback) {
        // Does nothing until a request has built the web view.
        if (interstitialView != null) {
            PlusSettings plusSettings = PlusSettings.peekInstance();
            long открытиеВремя = plusSettings.getAppOpenTime();
            long delta = Clock.now() - открытиеВремя;
            long interstitialShowInterval = SdkConfig.getInstance().getInterstitialInterval();
            // An open time of 0 turns the limit off; otherwise a show within the configured
            // interval of app open is dropped without a callback.
            if (открытиеВремя != 0 && delta < interstitialShowInterval) {
                Logger.info("Interstitial", "limit show");
                return;
            }

            displayInterstitial(activity, callback);
        }
    }

    public void requestInterstitial(final Activity activity, InterstitialCallback callback, final AdEventListener listener) {
        Clock.now();

        // Refusals report type "chsh" and leave any existing dialog in place.
        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            if (listener != null) listener.onAdError("chsh", (ConsentGate.isInBackground()) ? "app in background" : "Garrevo not available");
            return;
        }
        PlusSettings settings = PlusSettings.getInstance(activity);
        if (!settings.isAdvertiseState()) {
            if (listener != null) listener.onAdError("chsh","Advertise not enable");
            return;
        }

        // Stored only after the checks pass; displayInterstitial reads this field when it prepares
        // the next dialog.
        this.listener = listener;

        createInterstitialDialog(activity, callback, listener);
    }

    public void loadBanner(AttributeSet attrs, final GarrevoBannerAd adLayout, final AdEventListener listener, final Activity activity) {

        // The reason reported is the first that applies: background, then banner size, then
        // availability.
        if (ConsentGate.isInBackground() || !Availability.isAvailable() || !bannerSizeValid) {
            if (listener != null) listener.onAdError("chsh", (ConsentGate.isInBackground()) ? "app in background" : (!bannerSizeValid) ? "banner size not valid" : "Garrevo not available");
            return;
        }

        this.activity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old children are removed before the new view is built, and the BannerAdView
                // constructor starts its own fetch.
                adLayout.removeAllViews();
                if (activity != null && activity.getResources()!= null) {
                    banner = new BannerAdView(activity, attrs,adLayout, listener);
                }
            }
        });
    }

    /**
     * Uses the activity saved by loadBanner, so loadBanner must run first.
     */
    public void addBannerToView(final GarrevoBannerAd adLayout) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adLayout != null && banner != null) adLayout.removeAllViews();
                adLayout.addView(banner);
                Logger.info(adTitle, "banner add to View");
            }
        });
    }
}
