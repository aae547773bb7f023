/*
 * RxJava mapping function that turns a List into an Optional of its first element; an empty list
 * gives Optional.empty().
 */
package com.zenrolix;

public final class FirstOrNullMapper implements io.reactivex.rxjava3.functions.Function {
    public static final FirstOrNullMapper INSTANCE = new FirstOrNullMapper();

    @Override
    public final Object apply(Object obj) {
        java.util.List list = (java.util.List) obj;


        // ofNullable also turns a null first element into empty, so the function never returns
        // null, which RxJava would reject.
        return java.util.Optional.ofNullable(kotlin.collections.CollectionsKt.firstOrNull(list));
    }
}
