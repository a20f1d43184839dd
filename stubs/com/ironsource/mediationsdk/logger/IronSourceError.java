/* Stand-in for the IronSource SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * No getter here; IronSource's has getErrorCode.
     */
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
