/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
