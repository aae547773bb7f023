package com.zenrolix;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class UrlConfig {

    public String url;
    public UrlParams params;

    public static class UrlParams {
        /**
         * Public and reassignable; starts as an empty list.
         */
        public List<Endpoint> entries = new ArrayList<>();

        public static class Endpoint {
            public final String scheme;
            public final String host;
            public final URI uri;

            public Endpoint(URI uri, String scheme, String host) {
                this.uri = uri;
                this.scheme = scheme;
                this.host = host;
            }

            /**
             * Without a scheme and host, both hold empty strings, not null.
             */
            public Endpoint(URI uri) {
                this.uri = uri;
                this.scheme = "";
                this.host = "";
            }
        }
    }


}
