/*
 * Combines an EmitterRequestHandler and a List into a kotlin Pair, with the handler first; either
 * cast throws ClassCastException on another type.
 */
package com.zenrolix;

public final class JoinToPairFunction implements io.reactivex.rxjava3.functions.BiFunction {
    public static final JoinToPairFunction INSTANCE = new JoinToPairFunction();

    @Override
    public final Object apply(Object obj, Object obj2) {
        EmitterRequestHandler handler = (EmitterRequestHandler) obj;
        java.util.List list = (java.util.List) obj2;


        return kotlin.TuplesKt.to(handler, list);
    }
}
