/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

/**
 * The video of a native ad; the stand-in's native ads have none.
 */
public class VideoController {
    /** Whether the ad has video content. */
    public boolean a() {
        // Fixed at false here, unlike AdMob, which reports whether the ad has video.
        return false;
    }

    /** Sets the callbacks of the video's life cycle. */
    public void b(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video ended. */
        public void a() {
        }
    }
}
