/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Hears of an ad being played: c started, b viewed, d clicked, g left the app, f rewarded,
 * h ended, onAdEnd with its outcome, onError.
 */
public interface PlayAdCallback {
    void c(String placementId);

    void b(String placementId);

    void d(String placementId);

    void g(String placementId);

    void f(String placementId);

    void h(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, VungleException exception);
}
