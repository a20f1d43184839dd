/*
 * Runnable posted by SdkInitTask that calls loadBanner with the activity, container and listener
 * that SdkInitTask holds.
 */
package me.garrevo.cheshmakplussdk.advertise;

public class ShowBannerTask implements Runnable {
    private final SdkInitTask task;

    public ShowBannerTask(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.advertiseManager.loadBanner(task.activity, task.garrevoBannerAd, task.adLoadListener);
    }
}
