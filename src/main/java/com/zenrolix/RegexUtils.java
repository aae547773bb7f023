package com.zenrolix;

import java.util.regex.Pattern;

/**
 * Regex helpers for text masking.
 */
public final class RegexUtils {
    private RegexUtils() {
    }

    /**
     * A regex matching the literal text with any non-alphanumeric separators between its
     * characters (the ones the card search strips), so "4111 1111-1111 1111" matches
     * "4111111111111111"; characters such as '+' or '.' match themselves.
     */
    public static String toRegex(String literal) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            if (i > 0) {
                regex.append("[^a-zA-Z0-9]*");
            }
            regex.append(Pattern.quote(literal.substring(i, i + 1)));
        }
        return regex.toString();
    }
}
