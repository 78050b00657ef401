package com.valmelor.sdk.util;

public class StringUtils {

    /**
     * Checks if a CharSequence is not empty ("") and not null.
     */
    public static boolean isNotEmpty(CharSequence cs) {
        // Exactly the negation of isEmpty(). Null and "" both count as empty.
        return cs != null && cs.length() > 0;
    }

    public static boolean isEmpty(CharSequence cs) {
        return  cs == null || cs.length() <= 0;
    }

}
