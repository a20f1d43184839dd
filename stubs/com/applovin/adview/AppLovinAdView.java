/* Stand-in for the AppLovin SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * A banner view: renderAd shows the ad and tells the display listener.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final AppLovinAdSize size;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdViewEventListener eventListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.sdk = sdk;
        this.size = size;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * The listener is dropped here, so adClicked is never called, unlike AppLovin, which calls it
     * when the banner is tapped.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void renderAd(AppLovinAd ad) {
        if (!sdk.isEnabled()) {
            if (eventListener != null) eventListener.adFailedToDisplay(ad, this, AppLovinAdViewDisplayErrorCode.UNSPECIFIED);
            return;
        }
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("AppLovin " + ad.zoneId + " " + size.width + "x" + size.height);
        banner.setBackgroundColor(0xFFCE93D8);
        addView(banner);
        if (displayListener != null) displayListener.adDisplayed(ad);
    }
}
