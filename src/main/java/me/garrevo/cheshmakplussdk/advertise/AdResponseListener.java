/*
 * Receives the result of an ad fetch: the response text or its failure.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface AdResponseListener {
    void onResponseReady(String response);

    void onResponseFailed(Exception exception);
}
