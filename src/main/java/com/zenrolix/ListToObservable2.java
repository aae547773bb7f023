/*
 * RxJava mapping function that turns a List into an Observable that emits each element in order
 * and then completes; an empty list completes at once.
 */
package com.zenrolix;

public final class ListToObservable2 implements io.reactivex.rxjava3.functions.Function {
    public static final ListToObservable2 INSTANCE = new ListToObservable2();

    @Override
    public final Object apply(Object obj) {
        java.util.List list = (java.util.List) obj;


        return io.reactivex.rxjava3.core.Observable.fromIterable(list);
    }
}
