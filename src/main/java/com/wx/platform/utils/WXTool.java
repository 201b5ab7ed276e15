package com.wx.platform.utils;

import java.util.Random;

public class WXTool {
    private static final Random RANDOM = new Random();

    /**
     * A random number from 1000 to 99999; WXConfig builds the report paths from it.
     */
    public static int getRandom() {
        return 1000 + RANDOM.nextInt(99000);
    }
}
