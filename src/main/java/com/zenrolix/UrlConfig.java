package com.zenrolix;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain mutable holder for a URL and a list of endpoints, each endpoint having a URI and
 * credentials.
 */
public class UrlConfig {

    public String url;
    public UrlParams params;

    public static class UrlParams {
        /**
         * Starts as an empty mutable list, so endpoints can be added without setting it first;
         * params itself starts null until assigned.
         */
        public List<Endpoint> entries = new ArrayList<>();

        public static class Endpoint {
            public final String username;
            public final String password;
            public final URI uri;

            /**
             * Stores the credentials exactly as passed, so null values are kept.
             */
            public Endpoint(URI uri, String username, String password) {
                this.uri = uri;
                this.username = username;
                this.password = password;
            }

            /**
             * Without a username and password, both hold empty strings, not null.
             */
            public Endpoint(URI uri) {
                this.uri = uri;
                this.username = "";
                this.password = "";
            }
        }
    }


}
