/*
 * Gives the current time from System.currentTimeMillis, the one place where the time is read.
 */
package me.garrevo.cheshmakplussdk.core;

/**
 * Wall-clock time in milliseconds, the unit of every stored time and interval of the SDK.
 */
public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
