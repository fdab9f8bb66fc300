package com.prilaren.startlib.utils;

import java.util.Random;

public class AppUtils {
    private static final Random RANDOM = new Random();

    /**
     * A random int from min to max, both included: (0, 1) gives 0 or 1.
     */
    public static int getRandomIndex(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
