/*
 * Replaces every ASCII digit in an emitted string with an asterisk, so "ab12" becomes "ab**".
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.text.Regex;

public final class DigitMasker implements Function {
    public final FlagsService formatter;

    public DigitMasker(FlagsService formatter) {
        this.formatter = formatter;
    }

    @Override
    public final Object apply(Object o) {
        String text = (String) o;
        return new Regex("\\d").replace(text, "*");
    }
}
