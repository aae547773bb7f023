/*
 * Shared Retrofit instance built once at class load; the String converter is registered before
 * Gson, so Retrofit tries it first.
 */
package com.zenrolix;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    public static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://default.url")
            .addConverterFactory(new StringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
