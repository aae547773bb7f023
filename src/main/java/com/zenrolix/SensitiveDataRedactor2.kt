/*
 * Masks credentials in log text and exception chains. redact runs an ordered list of regex rules,
 * each replacing every match with a fixed placeholder; redactThrowable walks the cause chain,
 * redacting each message and wrapping only throwables whose message or cause changed.
 */
package com.zenrolix

import kotlin.text.MatchResult

internal class SensitiveDataRedactor2 private constructor() {
    companion object {
        /**
         * Each rule runs on the previous rule's output, so "Authorization: Bearer abc" becomes
         * "[HEADER]" before the bearer rule sees it.
         */
        private val redactionRules: List<Pair<Regex, String>> = listOf(
            Pair(Regex("(?i)(authorization|x-auth-token|x-api-key|x-access-token):\\s*(?:[A-Za-z]+[ \\t]+)?\\S+"), "[HEADER]"),
            Pair(Regex("(?i)Bearer\\s+[A-Za-z0-9\\-._~+/]+=*"), "[BEARER]"),
            Pair(Regex("eyJ[A-Za-z0-9\\-_]+\\.eyJ[A-Za-z0-9\\-_]+\\.[A-Za-z0-9\\-_]+"), "[JWT]"),
            Pair(Regex("gl[su]_[A-Za-z0-9]+"), "[API SECRET]"),
        )

        fun replaceMatch(
            replacement: String,
            match: MatchResult
        ): CharSequence {
            return replacement
        }

        fun redact(text: String): String {
            var redacted = text
            for ((regex, replacement) in redactionRules) {
                redacted = regex.replace(redacted) { replaceMatch(replacement, it) }
            }
            return redacted
        }

        fun redactThrowable(
            original: Throwable,
            seen: LinkedHashSet<Throwable>
        ): Throwable {
            // add returns false for a throwable already met further up the chain, so a cause cycle
            // ends in a placeholder rather than endless recursion.
            if (!seen.add(original)) {
                return Throwable("[cause cycle detected]")
            } else {
                val redactedMessage = original.message?.let { redact(it) }
                val redacted = original.cause?.let {
                    redactThrowable(it, seen)
                }
                // Reference comparison: an unchanged subtree returns the same cause object, so the
                // original comes back unwrapped.
                val someChange = redactedMessage != original.message || redacted !== original.cause
                return if (someChange) {
                    WrappedThrowable(original, redactedMessage, redacted)
                } else {
                    original
                }
            }
        }
    }
}
