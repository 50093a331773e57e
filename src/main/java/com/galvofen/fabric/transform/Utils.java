/*
 * Static helper that treats null and empty strings alike, returning null for both.
 */
package com.galvofen.fabric.transform;

final class Utils {
    private Utils() {
    }

    static String nullIfEmpty(String value) {
        return (null == value || 0 == value.length()) ? null : value;
    }
}
