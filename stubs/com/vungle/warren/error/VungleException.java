/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * No exception code here.
     */
    public VungleException(String message) {
        super(message);
    }
}
