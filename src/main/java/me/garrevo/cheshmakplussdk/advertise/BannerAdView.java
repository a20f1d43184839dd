/*
 * Shows a web-view banner that requests its content while being built and renders what the server
 * sends back. The constructor calls loadAd, which builds a JSON request from device info and
 * passes this view as the AdResponseListener to the network fetch. onResponseReady posts to
 * handler, parses the response, applies the optional config object, loads inline HTML and/or a
 * URL, and then marks the view ready and makes it visible. Failures, and responses with neither
 * HTML nor a URL, reach the listener's onAdError with type "chsh".
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;

public class BannerAdView extends AdWebView implements SharedPreferences.OnSharedPreferenceChangeListener, AdResponseListener {

    public String adTitle = "Garrevo Ad";
    public GarrevoBannerAd bannerAd;

    public AdEventListener listener;

    public BannerAdView(Activity activity, AttributeSet attrs, GarrevoBannerAd bannerAd, AdEventListener listener) {
        super(activity, attrs, 0, bannerAd, listener, true);

        this.bannerAd = bannerAd;
        this.listener = listener;
        // The fields are assigned before loadAd, so onResponseReady always finds bannerAd and
        // listener set.
        loadAd();
    }

    /**
     * Any exception is logged and swallowed here, so a bad config leaves earlier settings in place
     * and the content below still loads.
     */
    private void setWebViewConfig(JSONObject config) {
        try {
            int scrollBarStyle = 0;
            int bgc = 0;
            int osm = 0;
            boolean isWelcomeMode;

            // Missing keys read as 0 or false, but bgc, osm and sbs are applied further down only
            // when the key is present, so an absent key keeps the view's own setting instead of
            // forcing 0.
            bgc = config.optInt("bgc", 0);
            osm = config.optInt("osm", 0);
            scrollBarStyle = config.optInt("sbs", 0);
            isWelcomeMode = config.optBoolean("sbe", false);

            WebViewClient client;
            // ce defaults to true, so only an explicit false turns caching off, clears cache and
            // history, and installs a client that only logs. Otherwise clearCache(false) empties
            // the memory cache but keeps disk files, and CachingWebViewClient serves resources
            // from its own files.
            if (!config.optBoolean("ce", true)) {
                clearCache(true);
                clearHistory();
                getSettings().setAppCacheEnabled(false);
                getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                client = new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Logger.info(adTitle, "banner onPageLoadFinished");
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.info(adTitle, "banner onPageLoadStarted");
                    }
                };
            } else {
                clearCache(false);
                getSettings().setAppCacheEnabled(true);
                getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                client = new CachingWebViewClient(getContext()) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Logger.info(adTitle, "banner onPageLoadFinished");
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.info(adTitle, "banner onPageLoadStarted");
                    }
                };
            }
            setWebViewClient(client);
            if (config.has("bgc")) setBackgroundColor(bgc);
            if (config.has("osm")) setOverScrollMode(osm);
            if (config.has("sbs")) setScrollBarStyle(scrollBarStyle);

            // When sbe is false, scroll bars are hidden and onTouch consumes ACTION_MOVE, so the
            // banner cannot be dragged while taps and other touch events still reach the page.
            if (isWelcomeMode) {
                setVerticalScrollBarEnabled(true);
                setHorizontalScrollBarEnabled(true);
            } else {
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        return (ev.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });
                setVerticalScrollBarEnabled(false);
                setHorizontalScrollBarEnabled(false);
            }

        } catch (Exception e) {
            Logger.error("Adv/Banner", "oops happens", e);
        }
    }

    @Override
    public void onResponseReady(final String response) {
        Logger.debug("Adv/Banner", "response is ready:" + response);
        // A null response is only logged; no error reaches the listener.
        if (response != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Config is applied first so the client and cache mode are in place before
                        // any content starts loading.
                        if (result.has("config"))
                            setWebViewConfig(result.getJSONObject("config"));

                        // optString with a null fallback gives null only when the key is absent.
                        // If both keys are present, both loads are issued and the URL load comes
                        // last.
                        String htmlContent = result.optString("webviewContent", null);
                        if (htmlContent != null && !bannerAd.isFailed()) {
                            Logger.info("Adv/Banner", "calling loadData for text/html");
                            loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                        }

                        String url = result.optString("webviewURL", null);
                        if (url != null && !bannerAd.isFailed())
                            loadUrl(url);

                        // Checked after the loads, so this error is sent only when the response
                        // has neither key.
                        if (htmlContent == null && url == null) {
                            Logger.info("Adv/Banner", "confusion");
                            if (listener != null) listener.onAdError("chsh", "htmlContent or url is null");
                            return;
                        }
                        // When bannerAd has failed, both loads above are skipped and the view
                        // stays not ready with its visibility unchanged; nothing is reported here.
                        if (bannerAd.isFailed()) return;

                        markReady();
                        setVisibility(VISIBLE);
                    } catch (Exception e) {
                        Logger.error("Adv/Banner", "CallbackFailure", e);
                        if (listener != null) listener.onAdError("chsh", e.getMessage());
                    }


                }
            });
    }

    /**
     * Unlike onResponseReady, this does not post to handler; it only logs and tells the listener.
     */
    @Override
    public void onResponseFailed(final Exception e) {
        Logger.error("Adv/Banner", "onFailureResponse", e);
        if (listener != null) listener.onAdError("chsh",e.getMessage());
    }

    @Override
    public int[] getSize() {
        // Fixed at 480 wide and 64 high on every device.
        return new int[]{480, 64};
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void loadAd() {
        Logger.info("Adv/Banner", "load called");
        String adUri = ConnectionHelper.createBannerAdUri(getContext());
        NetworkManager.getInstance().fetchBanner(adUri, this);
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info("Adv/Banner", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.info("Adv/Banner", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only logs; no preference change alters the banner.
        Logger.info("Adv/Banner", "on shared pref changed");
    }
}
