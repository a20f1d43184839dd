/*
 * Shows an ad inside a WebView that fetches its own settings and content. The constructor calls
 * registerForConfig, which asks NetworkManager for the ad config and registers this view as the
 * response listener. When the JSON reply arrives, onResponseReady posts work to the inherited
 * handler. That work applies the optional "config" object through setWebViewConfig, then loads
 * "webviewContent" as HTML and/or "webviewURL". A reply with either one marks the ad ready and
 * makes the view visible; otherwise, or on a parse or network failure, the AdEventListener gets
 * onAdError with code "chsh".
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;

public class GarrevoBannerWebView extends AdWebView
        implements SharedPreferences.OnSharedPreferenceChangeListener, AdResponseListener {
    /**
     * Receives error reports; the static getListener and onResponseFailed read it from here.
     */
    private AdEventListener listener;

    private Activity activity;
    /**
     * Log tag used by the page-load callbacks in setWebViewConfig and returned by getTag.
     */
    private String tag = "Garrevo Ad";
    private InterstitialCallback callback;

    public GarrevoBannerWebView(Activity activity, InterstitialCallback callback, AdEventListener listener, AdOptions options) {
        super(activity, null, 0, callback, listener, options, false);
        this.callback = callback;
        this.listener = listener;
        this.activity = activity;
        // Runs last so listener and activity are already assigned by the time a reply comes back
        // through onResponseReady.
        registerForConfig();
    }


    /**
     * Applies display settings from the "config" JSON. Each setter below is guarded by has(), so a
     * key absent from the object leaves that view property untouched; the 0 defaults only fill the
     * locals.
     */
    private void setWebViewConfig(JSONObject config) {
        final int defaultColor = 0;
        int bgc = config.optInt("bgc", defaultColor);
        int osm = config.optInt("osm", defaultColor);
        int sbs = config.optInt("sbs", defaultColor);
        // The fallback is false (0 != 0), so a missing "sbe" takes the branch that disables
        // scrolling and zoom.
        boolean sbe = config.optBoolean("sbe", defaultColor != 0);

        WebViewClient client = null;
        // "ce" defaults to true, so only an explicit false selects this path: memory and disk
        // cache are cleared, history is dropped and every load bypasses the cache.
        if (!config.optBoolean("ce", true)) {
            this.clearCache(true);
            this.clearHistory();
            this.getSettings().setAppCacheEnabled(false);
            this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    Logger.debug(tag, "interstitial" + " onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    Logger.debug(tag, "interstitial" + " onPageLoadStarted");
                }
            };
        } else {
            // Caching path: clearCache(false) empties only the in-memory cache and keeps disk
            // files, normal cache rules apply, and page loads go through CachingWebViewClient.
            this.clearCache(false);
            this.getSettings().setAppCacheEnabled(true);
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            client = new CachingWebViewClient(activity) {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    Logger.debug(tag, "interstitial" + " onPageLoadFinished");

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    Logger.debug(tag, "interstitial" + " onPageLoadStarted");
                }
            };
        }

        // Each applied config installs a new client, replacing any earlier one.
        this.setWebViewClient(client);

        if (config.has("bgc")) this.setBackgroundColor(bgc);
        if (config.has("osm")) this.setOverScrollMode(osm);
        if (config.has("sbs")) this.setScrollBarStyle(sbs);

        if (sbe) {
            this.setVerticalScrollBarEnabled(true);
            this.setHorizontalScrollBarEnabled(true);
        } else {
            // Returning true only for ACTION_MOVE consumes drags, so the page cannot scroll or
            // pan, while taps (DOWN/UP) still reach the WebView.
            this.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Disable scroll and zoom
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);
        }
    }


    @Override
    public void onResponseReady(final String response) {
        // A null response is dropped with no listener callback.
        if (response == null) return;

        // Parsing and all WebView calls run in the posted Runnable on the handler's thread, not on
        // the thread that delivered the response.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject respObj = new JSONObject(response);

                    // Config is applied before any load, so cache mode and client are in place
                    // when content starts loading.
                    if (respObj.has("config")) {
                        applyConfig(GarrevoBannerWebView.this, respObj.getJSONObject("config"));
                    }

                    // optString with a null fallback yields null when the key is missing, which
                    // the null checks below rely on.
                    String webContent = respObj.optString("webviewContent", null);

                    if (webContent != null) {
                        GarrevoBannerWebView.this.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
                    }

                    String url = respObj.optString("webviewURL", null);

                    // If both keys are present, both loads are issued: HTML first, then the URL.
                    if (url != null) {
                        GarrevoBannerWebView.this.loadUrl(url);
                    }

                    // markReady runs as soon as at least one load was started; it does not wait
                    // for the page to finish.
                    if (webContent != null || url != null) {
                        markReady();
                        GarrevoBannerWebView.this.setVisibility(VISIBLE);
                    } else {
                        if (getListener(GarrevoBannerWebView.this) != null)
                            getListener(GarrevoBannerWebView.this).onAdError("chsh", "htmlContent or url is null");
                    }

                } catch (Exception e) {
                    // Any exception, including JSON parse errors, is logged and reported to the
                    // listener with its message.
                    Logger.error("Adv/Banner", "CallbackFailure", e);
                    if (getListener(GarrevoBannerWebView.this) != null)
                        getListener(GarrevoBannerWebView.this).onAdError("chsh", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResponseFailed(Exception e) {
        Logger.error("Adv/Banner", "onFailureResponse", e);
        // Reported directly rather than through the handler, so onAdError runs on whichever thread
        // calls this.
        if (listener != null) listener.onAdError("chsh", e.getMessage());
    }

    /**
     * gets the Advertise size
     *
     * @return int[] containing width and height
     */
    @Override
    public int[] getSize() {
        // MATCH_PARENT in both dimensions, so the ad fills its parent.
        return new int[]{
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        };
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @TargetApi(11)
    public void registerForConfig() {
        // Builds the request URI from the view's context and passes this view as the
        // AdResponseListener for the reply.
        String requestURI = ConnectionHelper.createInterstitialAdUri(getContext());

        NetworkManager.getInstance().fetchAdConfig(requestURI, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * These static accessors give outside code the private listener and tag and let it apply a
     * config; the Runnable in onResponseReady uses getListener and applyConfig.
     */
    public static AdEventListener getListener(GarrevoBannerWebView garrevoWebView) {
        return garrevoWebView.listener;
    }

    public static void applyConfig(GarrevoBannerWebView garrevoWebView, JSONObject config) {
        garrevoWebView.setWebViewConfig(config);
    }

    public static String getTag(GarrevoBannerWebView garrevoWebView) {
        return garrevoWebView.tag;
    }
}
