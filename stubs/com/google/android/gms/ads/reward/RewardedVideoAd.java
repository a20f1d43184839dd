/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * The app's rewarded video: loaded until shown; a show opens, plays, rewards and closes.
 */
public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Sets the listener. */
    public void M(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads a video for the ad unit. */
    public void L(String adUnitId, AdRequest request) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.g0(1);
                return;
            }
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    /** Whether a video is loaded. */
    public boolean K() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Every callback fires in one posted step with no video shown, whereas AdMob plays the
        // video and rewards only after it runs.
        main.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.z();
            listener.y();
            listener.s0(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }
}
