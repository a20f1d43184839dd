/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * A native ad: the stand-in's ads carry a headline and no other asset.
 */
public class UnifiedNativeAd extends NativeAd {
    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        /** A native ad has loaded. */
        void l(UnifiedNativeAd ad);
    }

    /** The advertiser. */
    public String a() {
        return null;
    }

    /** The body text. */
    public String b() {
        return null;
    }

    /** The call to action. */
    public String c() {
        return null;
    }

    /** The headline. */
    public String d() {
        return headline;
    }

    /** The icon. */
    public Image e() {
        return null;
    }

    /** The images. */
    public List<Image> f() {
        return Collections.emptyList();
    }

    /** The price. */
    public String g() {
        return null;
    }

    /** The star rating. */
    public Double h() {
        return null;
    }

    /** The store. */
    public String i() {
        return null;
    }

    /** The video controller. */
    public VideoController j() {
        return new VideoController();
    }
}
