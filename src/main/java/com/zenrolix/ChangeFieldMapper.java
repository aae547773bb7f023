/*
 * RxJava mapping function that turns a DefaultSessionHandler into whatever its observe call
 * returns for the "change" key with the flag true.
 */
package com.zenrolix;

public final class ChangeFieldMapper implements io.reactivex.rxjava3.functions.Function {
    public static final ChangeFieldMapper INSTANCE = new ChangeFieldMapper();

    @Override
    public final Object apply(Object obj) {
        DefaultSessionHandler handler = (DefaultSessionHandler) obj;


        return handler.observe("change", true);
    }
}
