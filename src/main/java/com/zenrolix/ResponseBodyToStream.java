/*
 * Stateless mapper that turns an OkHttp ResponseBody into an InputStream over its bytes.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

public final class ResponseBodyToStream implements Function {
    public static final ResponseBodyToStream INSTANCE = new ResponseBodyToStream();

    @Override
    public final Object apply(Object t) {
        return ((ResponseBody) t).byteStream();
    }
}
