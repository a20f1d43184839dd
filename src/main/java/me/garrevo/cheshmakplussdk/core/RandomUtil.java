/*
 * Random-number helpers that return 0 instead of throwing on any error.
 */
package me.garrevo.cheshmakplussdk.core;

import java.util.Random;

public class RandomUtil {
    public static double nextRandomDouble() {
        try {
            return new Random().nextDouble();
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int nextRandomInt(int maxValue) {
        try {
            // A maxValue of zero or less makes nextInt throw, giving 0.
            return new Random().nextInt(maxValue);
        } catch (Throwable e) {
            return 0;
        }
    }
}
