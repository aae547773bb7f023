package com.zenrolix;

import java.util.regex.Pattern;

/**
 * Regex helpers for text masking.
 */
public final class RegexUtils {
    private RegexUtils() {
    }

    /**
     * A regex matching the literal text, so characters such as '+' or '.' match themselves.
     */
    public static String toRegex(String literal) {
        return Pattern.quote(literal);
    }
}
