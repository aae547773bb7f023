/*
 * Masks sensitive data in a text in three passes. First every match of the caller's patterns is
 * replaced with asterisks, one per character. Then digit runs of 12 or more that pass the Luhn
 * check are replaced with a credit card notice. Last, 3-2-4 digit groups split by dashes or spaces
 * are replaced with a social security notice. The allowed list can switch off the last two passes,
 * and a null text gives null.
 */
package com.zenrolix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SensitiveDataRedactor {
    /**
     * Group 1 is the number alone; the leading part and the lookahead need a non-digit or text
     * edge on each side, so longer digit runs don't match. Separators may be mixed, as in 123-45
     * 6789.
     */
    public static final Pattern SSN_PATTERN = Pattern.compile("(?:^|\\D)(\\d{3}(-| )\\d{2}(-| )\\d{4})(?=\\D|$)");
    /**
     * Greedy, so a 20-digit run is one match, not several.
     */
    public static final Pattern CREDIT_CARD_PATTERN = Pattern.compile("(\\d{12,})");

    public static String redact(List<Pattern> sensetivePiiPatterns, String textToMask, String piiDataAllowedList)
    {
        // Each map step runs only on a non-null text, so a null input skips every pass and returns
        // null.
        return Optional.ofNullable(textToMask)
                .map(text -> maskMatches(text, sensetivePiiPatterns))
                .map(text -> redactCreditCards(text, piiDataAllowedList))
                .map(text -> redactSsn(piiDataAllowedList, text))
                .orElse(null);
    }

    public static String maskMatches(String textToMask, List<Pattern> patterns) {
        if (patterns == null || patterns.isEmpty()) {
            return textToMask;
        }
        // Gathers every hit of every pattern; hits from different patterns may overlap and are
        // joined by mergeRanges.
        final ArrayList<Range> ranges = new ArrayList<Range>();
        patterns.forEach(pattern -> {
            final Matcher matcher = pattern.matcher(textToMask);
            while (matcher.find()) {
                final MatchResult matchResult = matcher.toMatchResult();
                final Range range = new Range(matchResult.start(), matchResult.end());
                ranges.add(range);
            }
        });
        final List<Range> mergedRanges = mergeRanges(ranges);
        if (mergedRanges.isEmpty()) {
            return textToMask;
        }

        StringBuilder maskedString = new StringBuilder();
        Range previousRange = null;
        for (Range range : mergedRanges) {
            // Copies the unmasked gap from the previous range's end (or 0) to this range's start,
            // then one asterisk per masked character, so the length is unchanged. Example:
            // abc123def with range (3,6) becomes abc***def.
            int start = previousRange != null ? previousRange.end : 0;
            maskedString.append(textToMask.substring(start, range.start));
            for (int i = 0; i < (range.end - range.start); i++) {
                maskedString.append("*");
            }
            previousRange = range;
        }
        // Appends the text after the last range; previousRange is set here because mergedRanges is
        // non-empty.
        if (previousRange != null) {
            maskedString.append(textToMask.substring(previousRange.end));
        }
        return maskedString.toString();
    }

    /**
     * Sorts by start, then sweeps: a range starting at or before the current end is folded in,
     * extending the end to the larger one, so touching ranges merge too. Example:
     * (0,3),(2,5),(5,7),(9,10) gives (0,7),(9,10). Fewer than two ranges come back as the same
     * list.
     */
    public static List<Range> mergeRanges(ArrayList<Range> ranges) {
        if (ranges.size() < 2) {
            return ranges;
        }
        List<Range> sortedByStart = ranges.stream().sorted(Comparator.comparingInt(range -> range.start)).collect(Collectors.toList());
        List<Range> mergedRanges = new ArrayList<>();

        Range mergedRange = sortedByStart.get(0);

        for (int i = 1; i < sortedByStart.size(); i++) {
            Range currentRange = sortedByStart.get(i);
            if (currentRange.start <= mergedRange.end) {
                mergedRange = new Range(mergedRange.start, Math.max(mergedRange.end, currentRange.end));
            } else {
                mergedRanges.add(mergedRange);
                mergedRange = currentRange;
            }
        }
        mergedRanges.add(mergedRange);

        return mergedRanges;
    }

    /**
     * mask CC if the CC pattern exists and none alphanumeric chars are removed to consider separator  CC + luhnAlgorithm + CC pattern is found in the message
     * */
    public static String redactCreditCards(String message, String piiDataAllowedList) {
        // A substring check, so any allowed list containing ccn anywhere turns this pass off.
        if (piiDataAllowedList != null && piiDataAllowedList.contains("ccn")) {
        	return message;
        }
        // Searches a copy with every non-alphanumeric character removed, so digits split by spaces
        // or dashes join into one run, while letters still break runs.
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        final Matcher matcher = pattern.matcher(message);
        String newMessageContent = matcher.replaceAll("");
        final List<String> matches = new ArrayList<>();
        final Matcher numberMatcher = CREDIT_CARD_PATTERN.matcher(newMessageContent);
        while(numberMatcher.find()){
            matches.add(numberMatcher.group(1));
        }
        List<String> finalMatches = matches.stream()
                .filter(input ->  isValidLuhn(input))
                .collect(Collectors.toList());
        // Replacements are made in the original message, not the stripped copy.
        return replaceAll(finalMatches, message, "***Credit Card Number Not Allowed***");
    }

    public static String replaceAll(List<String> matches, String message, String replacement) {
        // Applies the regex from RegexUtils.toRegex for each number in turn, starting from
        // message, so each later replacement sees the text already changed by earlier ones.
        return matches.stream().reduce(message, (matchMessage, matchingNumbers) -> matchMessage.replaceAll(RegexUtils.toRegex(matchingNumbers), replacement));
    }

    /**
     * Luhn check from the rightmost digit: every second digit is doubled and, if above 9, reduced
     * by 9, as ni % 10 + 1 equals ni - 9 for 10 to 18. Example: 79927398713 sums to 70, so it
     * passes. Input must be digits only.
     */
    public static boolean isValidLuhn(String cardToCheck) {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardToCheck.length() - 1; i >= 0; i--) {
            String n = cardToCheck.substring(i, i + 1);
            int ni = Integer.parseInt(n);
            if (alternate && (ni *= 2) > 9) {
                ni = (ni % 10) + 1;
            }
            sum += ni;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }

    public static String redactSsn(String piiDataAllowedList, String message) {
        // Same substring rule as the credit card pass, here for ssn.
        if (piiDataAllowedList != null && piiDataAllowedList.contains("ssn")) {
        	return message;
        }
        final List<String> matches = new ArrayList<>();
        final Matcher numberMatcher = SSN_PATTERN.matcher(message);
        while(numberMatcher.find()){
            // Only group 1 is kept, so the bordering non-digit the pattern consumes is left
            // untouched.
            matches.add(numberMatcher.group(1));
        }
        return replaceAll(matches, message, "***Social Security Number Not Allowed***");
    }

    /**
     * Half-open span [start, end) of the text, as MatchResult reports it; value equality lets
     * equal spans compare equal.
     */
    public static class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            final Range range = (Range) object;
            return start == range.start &&
                    end == range.end;
        }

        @Override
        public int hashCode() {
            return Objects.hash(start, end);
        }

        @Override
        public String toString() {
            return "(" + start + ", " + end + ")";
        }
    }
}
