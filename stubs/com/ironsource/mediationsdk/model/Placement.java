/* Stand-in for the IronSource SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.ironsource.mediationsdk.model;

/** The placement a reward was earned in. */
public class Placement {
    /**
     * No reward name or amount here.
     */
    public final String name;

    public Placement(String name) {
        this.name = name;
    }
}
