/*
 * Builds the JSON request text for banner and interstitial ad fetches from device properties, app
 * settings and SDK flags. Both builders fill the object through putDeviceInfo and then add an
 * adsType field. The returned string is the JSON text itself, which BannerAdView passes to the
 * network fetch as its banner request.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionHelper {

    /**
     * If any put throws, the error is logged and the partial object is still returned. Because
     * adsType is added last, it may then be missing.
     */
    public static String createBannerAdUri(Context context) {
        JSONObject params = new JSONObject();

        try {
            putDeviceInfo(context, params);
            params.put("adsType", "banner");
        } catch (Exception e) {
            Logger.error("ConnectionHelper", "createBannerAdvUri", e);
        }

        return params.toString();
    }

    public static void putDeviceInfo(Context context, JSONObject params) throws JSONException{
        // Appending "" turns every value into text, so a null property is sent as the string
        // "null" instead of being left out.
        params.put("deviceId", DeviceInfo.get(context, "ANDROID_ID") + "");
        params.put("deviceScreenWidth", DeviceInfo.get(context, "DISPLAY_WIDTH_PIXELS") + "");
        params.put("deviceScreenHeight", DeviceInfo.get(context, "DISPLAY_HEIGHT_PIXELS") + "");
        params.put("deviceDpi", DeviceInfo.get(context, "DPI") + "");
        params.put("deviceModel", DeviceInfo.get(context, "MODEL") + "");
        params.put("deviceAndroidSDKVersion", DeviceInfo.get(context, "ANDROID_VERSION") + "");
        params.put("deviceAndroidAPILevel", DeviceInfo.get(context, "ANDROID") + "");
        params.put("deviceLang", DeviceInfo.get(context, "LANGUAGE") + "");
        params.put("deviceOrientation", DeviceInfo.get(context, "SCREEN_ORIENTATION") + "");
        params.put("deviceNetwork", DeviceInfo.get(context, "NETWORK_CLASS") + "");
        params.put("devicePackage", DeviceInfo.get(context, "PACKAGE_NAME") + "");
        params.put("deviceDisplayDensity", DeviceInfo.get(context, "DISPLAY_DENSITY") + "");
        params.put("deviceBrand", DeviceInfo.get(context, "BRAND") + "");
        params.put("deviceOperator", DeviceInfo.get(context, "NETWORK_OPERATOR_NAME") + "");

        // The app key is put without conversion; org.json's put with a null value removes the key,
        // so a null app key is simply absent.
        params.put("appKey", PlusSettings.peekInstance().getAppKey());
        params.put("sdkVersionNumber", DeviceInfo.get(context, "CHES_SDK_VERSION") + "");
        params.put("plusVersionNumber", DeviceInfo.get(context, "CHES_PLUS_SDK_VERSION") + "");
        // Sent as the text "true" or "false", not as a JSON boolean, like every other value here.
        params.put("testMode", Boolean.toString(GarrevoPlus.isTestMode()));
        params.put("packageName", context.getPackageName() + "");
    }

    /**
     * Same fields as the banner request except adsType, with the same partial-object behaviour on
     * failure.
     */
    public static String createInterstitialAdUri(Context context) {
        JSONObject params = new JSONObject();

        try {
            putDeviceInfo(context, params);
            params.put("adsType", "interstitial");
        } catch (Exception e) {
            Logger.error("ConnectionHelper", "createInerstitialAdvUri", e);
        }
        return params.toString();
    }

}
