package com.weldezo.is.util;

public final class MathUtil {
    private MathUtil() {
    }

    /**
     * @return the smallest of at least one value
     */
    public static double min(double... values) {
        double min = values[0];
        for (double value : values) {
            min = Math.min(min, value);
        }
        return min;
    }
}
