package com.evdavex.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty string; blanks count as text.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
