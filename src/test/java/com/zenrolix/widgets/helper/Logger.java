package com.zenrolix.widgets.helper;

import com.zenrolix.androidsdk.LoggingAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The widgets' logger a host app carries: init hands it the SDK's logging adapters. */
public final class Logger {
    public static final List<LoggingAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addAdapter(LoggingAdapter adapter) {
        adapters.add(adapter);
    }
}
