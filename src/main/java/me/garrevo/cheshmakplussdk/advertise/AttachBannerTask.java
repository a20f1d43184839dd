/*
 * Runnable that lets BannerLoadListener call attachBannerView for its container on the UI thread.
 */
package me.garrevo.cheshmakplussdk.advertise;

public class AttachBannerTask implements Runnable {
    private final BannerLoadListener task;

    public AttachBannerTask(BannerLoadListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.advertiseManager.attachBannerView(task.garrevoBannerAd);
    }

}
