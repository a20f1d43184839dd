/* Stand-in for the IronSource SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    public static final ISBannerSize SMART = new ISBannerSize(-1, 50);

    /** In dp; -1 is the full width. */
    public final int width;
    public final int height;

    /**
     * Private here, so no custom sizes; IronSource's constructor is public.
     */
    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
