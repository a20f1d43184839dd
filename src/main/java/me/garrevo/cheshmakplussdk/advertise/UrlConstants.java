/*
 * Holds the ad server's base address and the relative paths used with it.
 */
package me.garrevo.cheshmakplussdk.advertise;

/**
 * The ad server's address and paths. The system property garrevo.server replaces the address, as
 * tests and local runs do to point the SDK at a server on this machine.
 */
public class UrlConstants {
    public static final String SERVER_PROPERTY = "garrevo.server";
    /**
     * The property is read once, when this class is first loaded, so setting it later has no
     * effect.
     */
    public static final String BASE_URL = System.getProperty(SERVER_PROPERTY, "https://api.adsdk.example/api/v1.0/");
    public static final String BANNER_PATH = "ads/banner";
    public static final String AD_CONFIG_PATH = "ads/interstitial";
    public static final String SDK_CONFIG_PATH = "sdk/config";
}
