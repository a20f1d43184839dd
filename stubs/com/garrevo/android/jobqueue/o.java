/* Stand-in for the host Garrevo SDK's job queue (not the real library): just what this project calls, under the names it calls them. */
package com.garrevo.android.jobqueue;

/** A job's parameters: its priority, and whether it needs the network and is kept across restarts. */
public class o {
    public final int priority;
    public boolean requiresNetwork;
    public boolean persistent;

    public o(int priority) {
        this.priority = priority;
    }

    /** The job needs the network. */
    public o k() {
        requiresNetwork = true;
        return this;
    }

    /** The job is kept across restarts. */
    public o j() {
        persistent = true;
        return this;
    }
}
