/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner's view. */
public class VungleBanner extends FrameLayout {
    VungleBanner(Context context, String placementId, AdConfig.AdSize size) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("Vungle " + placementId + " " + size.width + "x" + size.height);
        ad.setBackgroundColor(0xFFA5D6A7);
        addView(ad);
    }
}
