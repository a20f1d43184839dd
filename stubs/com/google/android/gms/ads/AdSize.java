/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize(320, 50);
    public static final AdSize i = new AdSize(320, 100);
    public static final AdSize k = new AdSize(300, 250);
    public static final AdSize h = new AdSize(468, 60);
    public static final AdSize j = new AdSize(728, 90);
    public static final AdSize m = new AdSize(-1, 50);

    /** In dp; -1 is the full width. */
    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
