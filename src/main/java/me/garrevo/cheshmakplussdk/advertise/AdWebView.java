/*
 * Builds an ad WebView with JavaScript on, sized by the subclass and hidden at first. The two
 * public constructors pick its role: a banner keeps its GarrevoBannerAd, and an interstitial keeps
 * its InterstitialCallback and AdOptions; both go through the private constructor for the shared
 * setup. markReady reports the load to the listener and then to either the banner's callback or
 * the interstitial's options and callback, and onShown reports the show.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The WebView of the SDK's own ads: a banner in a GarrevoBannerAd, or an interstitial's content.
 * It stays hidden until its content is loaded.
 */
public abstract class AdWebView extends WebView {
    /**
     * A Handler bound to the main looper, for work posted to the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final boolean banner;
    public GarrevoBannerAd bannerAd;
    public InterstitialCallback callback;
    public AdEventListener adListener;
    public AdOptions options;

    public AdWebView(Activity activity, AttributeSet attrs, int defStyle, GarrevoBannerAd bannerAd, AdEventListener listener, boolean banner) {
        this(activity, attrs, defStyle, listener, banner);
        this.bannerAd = bannerAd;
    }

    public AdWebView(Activity activity, AttributeSet attrs, int defStyle, InterstitialCallback callback, AdEventListener listener, AdOptions options, boolean banner) {
        this(activity, attrs, defStyle, listener, banner);
        this.callback = callback;
        this.options = options;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AdWebView(Activity activity, AttributeSet attrs, int defStyle, AdEventListener listener, boolean banner) {
        super(activity, attrs, defStyle);
        this.adListener = listener;
        this.banner = banner;
        getSettings().setJavaScriptEnabled(true);
        int[] size = getSize();
        // getSize is abstract and is called here from the constructor, before a subclass's own
        // fields are set, so its result must not depend on them.
        setLayoutParams(new ViewGroup.LayoutParams(toPixels(size[0]), toPixels(size[1])));
        setVisibility(INVISIBLE);
    }

    /**
     * Width and height in dp, or ViewGroup.LayoutParams constants.
     */
    public abstract int[] getSize();

    private int toPixels(int dp) {
        // Negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay
        // layout constants; for example, 50 dp at density 2.0 gives 100 px.
        if (dp < 0) return dp;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The content is loaded: the listener hears of it with data, and a banner's callback or the
     * interstitial's owner and callback hear that the ad is loaded.
     */
    public void markReady() {
        if (adListener != null) adListener.onAdInfo("chsh", null);
        if (banner) {
            // A banner whose GarrevoBannerAd already reports a failure does not announce a load.
            if (bannerAd != null && !bannerAd.isFailed() && bannerAd.getBannerCallback() != null) {
                bannerAd.getBannerCallback().onAdLoaded();
            }
        } else {
            // The options hear of the load before the callback does.
            if (options != null) options.onAdLoaded();
            if (callback != null) callback.onAdLoaded();
        }
    }

    /**
     * The ad is on screen.
     */
    public void onShown() {
        if (adListener != null) adListener.onAdLoaded("chsh");
    }
}
