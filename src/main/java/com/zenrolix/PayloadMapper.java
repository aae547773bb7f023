/*
 * RxJava mapping function that maps an EngagementInternal to its operator through getOperator.
 */
package com.zenrolix;

public final class PayloadMapper implements io.reactivex.rxjava3.functions.Function {
    public static final PayloadMapper INSTANCE = new PayloadMapper();

    @Override
    public final Object apply(Object obj) {
        com.zenrolix.EngagementInternal engagement = (com.zenrolix.EngagementInternal) obj;


        return engagement.getOperator();
    }
}
