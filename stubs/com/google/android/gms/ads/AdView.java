/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: a real view that shows the loaded ad.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void b(AdRequest request) {
        AdNetwork.post(() -> {
            // A missing unit id or size goes to the listener's E here, unlike AdMob's AdView,
            // which throws IllegalStateException when either is unset.
            if (!AdNetwork.valid(adUnitId) || adSize == null) {
                if (listener != null) listener.E(AdNetwork.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad " + adUnitId);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(0xFF81C784);
            addView(ad, new LayoutParams(dp(adSize.width), dp(adSize.height)));
            if (listener != null) listener.S();
        });
    }

    private int dp(int value) {
        if (value < 0) return ViewGroup.LayoutParams.MATCH_PARENT;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
