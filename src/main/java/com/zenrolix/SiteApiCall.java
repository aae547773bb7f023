/*
 * RxJava mapping function that fetches the visitor code for a visitor from the site API. It
 * rebuilds the shared Retrofit with the configured site API base URL and creates a
 * VisitorCodeService. It then calls getVisitorCode with the visitor's access token data, the site
 * id and the visitor id, and converts each Retrofit Result through ResultConverter.
 */
package com.zenrolix;

import retrofit2.Retrofit;

public final class SiteApiCall implements io.reactivex.rxjava3.functions.Function {
    public final OmnibrowseController service;

    public SiteApiCall(OmnibrowseController service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) {
        VisitorInternal visitor = (VisitorInternal) obj;


        RetrofitFactory retrofitFactory = service.retrofitFactory;
        // config is cast to EndpointConfig twice below; an EventMarker of any other type throws
        // ClassCastException.
        EventMarker config = service.config;
        // newBuilder starts from a copy of the shared Retrofit's settings, so the base URL change
        // applies only to the client built here.
        Retrofit retrofit = retrofitFactory.retrofit.newBuilder().baseUrl(((EndpointConfig) config).siteApiUrl).build();
        VisitorCodeService visitorCodeService = retrofit.create(VisitorCodeService.class);
        String siteId = ((EndpointConfig) service.config).coreConfiguration.getSiteId();
        return visitorCodeService.getVisitorCode(visitor.getAccessTokenData(), siteId, visitor.getVisitorId()).flatMap(new ResultMapper4(ResultConverter.instance));
    }
}
