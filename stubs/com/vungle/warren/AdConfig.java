/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

public class AdConfig {
    /**
     * Lacks Vungle's short banner and MREC sizes.
     */
    public enum AdSize {
        BANNER(320, 50),
        BANNER_LEADERBOARD(728, 90);

        /** In dp. */
        public final int width;
        public final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
