package com.norlelio.util;

import java.util.Random;

public class Util {
    private static final Random random = new Random();

    /**
     * From min to max, both included.
     */
    public static int getRandomNumber(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }
}
