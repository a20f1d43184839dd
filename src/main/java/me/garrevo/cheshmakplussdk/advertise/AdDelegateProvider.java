package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;

public class AdDelegateProvider {
    public static AdDelegateProvider instance;
    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public AdDelegateProvider() {}

    public static AdDelegateProvider getInstance(){
        if (instance == null) {
            instance = new AdDelegateProvider();
        }
        return instance;
    }

    public ChartboostDelegate createDelegate(Object callback, AdEventListener listener, long timestamp){
        if (callback != null) {
            if (callback instanceof InterstitialCallback)
                this.interstitialCallback = (InterstitialCallback) callback;
            if (callback instanceof RewardedCallback)
                this.rewardedCallback = (RewardedCallback) callback;
        }

        return new ChartboostDelegate() {};
    }
}
