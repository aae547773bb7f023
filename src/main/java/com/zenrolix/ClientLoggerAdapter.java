/*
 * Buffers SDK log entries in memory and uploads them in JSON batches to a logging service. log and
 * error only append to logQueue, while a network-driven pipeline built in the constructor drains
 * it every TIMER_PERIOD while connected, trimming day-old entries, sending up to 50 at a time and
 * re-queuing a batch whose conversion or upload fails. A DESTROYED lifecycle state sends
 * everything left in one request, then stops both subscriptions and empties the queue. Error
 * entries are kept only when the throwable is missing, an internal GliaException, or traced to the
 * SDK by its stack frames. Visitor and engagement ids, network state and device metadata are read
 * when a batch is converted, not when an entry is logged.
 */
package com.zenrolix;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.LoggingAdapter;
import com.zenrolix.androidsdk.NetworkState;
import com.zenrolix.androidsdk.internal.AppLifecycleObserver.AppLifeState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging adapter that sends logs to server.<br/>
 * The implementation uses two separate publishers.
 * One publisher is for the lifecycle events, the other is for the network events.<br/>
 * The lifecycle publisher is responsible to send all the collected logs when app is destroyed.<br/>
 * The network publisher starts publishing each 3 seconds when network connection is ok and stops when connection is lost. <br/>
 * This publisher does not block the logging process itself and just stores all logs in internal queue.<br/>
 * Storage size for logs is the last 500 logs.<br/>
 * Each 3 seconds we try to send the stored logs limited to 50 logs per send, removing logs older than 24 hours.<br/>
 * If temporally lost a network connection we do not clean the storage.
 */
public class ClientLoggerAdapter implements LoggingAdapter {

    /**
     * Tag for the Android error log and for the warning when reporting stops.
     */
    private static final String TAG = "Glia:ClientLoggerAdapter";
    /**
     * Attribute keys written by toJson: the network, OS version name, ABIs, app version and
     * debuggable keys go only on ERROR entries, and the others go on every entry.
     */
    public static final String LOG_ATTR_NAME_OS_VERSION = "device.os_api";
    public static final String LOG_ATTR_NAME_OS_VERSION_NAME = "device.os_version";
    public static final String LOG_ATTR_NAME_DEVICE_NAME = "device.name";
    public static final String LOG_ATTR_NAME_NETWORK_CONNECTION = "network.connection";
    public static final String LOG_ATTR_NAME_WIDGET_VERSION = "client_app.widgets.version";
    public static final String LOG_ATTR_NAME_DEBUG_MODE = "client_app.debuggable";
    public static final String LOG_ATTR_NAME_APP_VERSION = "client_app.version";
    public static final String LOG_ATTR_NAME_VISITOR_ID = "visitor_id";
    public static final String LOG_ATTR_NAME_ENGAGEMENT_ID = "engagement_id";
    public static final String LOG_ATTR_ABIS_NAME = "device.abis";
    public static final String LOG_ATTR_GEO_COUNTRY_ISO = "geo.country_iso_code";
    public static final String LOG_ATTR_GEO_COUNTRY = "geo.country_name";
    /**
     * Milliseconds before the first tick and between ticks of the send timer, used both when
     * connected and in the error fallback.
     */
    private static final long TIMER_PERIOD = 3000L;

    /**
     * Holds only the lifecycle and network subscriptions, so disposeAndClear can stop both; once
     * disposed it stays disposed and sending is not restarted.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Drives the send timer; the production constructor passes the computation scheduler, and
     * tests can inject their own.
     */
    public final Scheduler scheduler;
    public final ClientMetadata deviceInfo;

    // Stored logs are set at init. They can be > 50 because they can be buffered from offline
    public final BoundedSortedList logQueue = new BoundedSortedList(500);

    /**
     * Latest state seen by the pipeline, written before each switchMap; toJson reads it for the
     * connection attribute of ERROR entries.
     */
    public NetworkState networkState;
    /**
     * Returns one upload Completable per JSON batch; used by both the timer pipeline and
     * flushOnDestroy.
     */
    public final LogsService sender;


    @SuppressWarnings({"ConstantConditions", "unused"})
    public ClientLoggerAdapter(@NonNull EventMarker controller,
                               @NonNull RetrofitFactory retrofitFactory,
                               @NonNull Observable<NetworkState> networkPublisher,
                               @NonNull Observable<AppLifeState> lifeState,
                               @NonNull Observable<VisitorInternal> visitor,
                               @NonNull Observable<Optional<EngagementInternal>> currentEngagement) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // The controller is cast to EndpointConfig to reach the application context, so it must
        // implement that type or construction fails with ClassCastException.
        this(
                new LogsService(controller, retrofitFactory),
                networkPublisher,
                lifeState,
                visitor,
                currentEngagement,
                Schedulers.computation(),
                new ClientMetadata(((EndpointConfig) controller).getCoreConfiguration().getApplicationContext()));
    }

    /**
     * Subscribes to all four streams while constructing. In the network pipeline each new state
     * replaces the previous timer through switchMap, so a disconnect stops ticks without touching
     * the queue. If the network stream errors, an unconditional timer takes over regardless of
     * connection. Each tick on a non-empty queue trims day-old entries and takes up to 50; a batch
     * that fails in toJson or in the upload is added back, and onErrorComplete keeps one failed
     * batch from ending the stream. If the timer stage terminates, disposeAndClear runs and queued
     * entries are dropped.
     */
    @VisibleForTesting
    public ClientLoggerAdapter(@NonNull LogsService logsService,
                               @NonNull Observable<NetworkState> networkState,
                               @NonNull Observable<AppLifeState> lifeState,
                               @NonNull Observable<VisitorInternal> visitor,
                               @NonNull Observable<Optional<EngagementInternal>> currentEngagement,
                               @NonNull Scheduler scheduler,
                               @NonNull ClientMetadata deviceInfo) {

        // Store final references
        this.sender = logsService;
        this.scheduler = scheduler;
        this.deviceInfo = deviceInfo;

        // Keep visitor and engagement references up to date for the log attributes
        ClientMetadata.AtomicState sessionRefs = deviceInfo.sessionRefs;
        // Visitor emissions become an id handed to TokenSetter with sessionRefs, the state toJson
        // later reads; on error the source is resubscribed up to five times before the error
        // reaches the error consumer.
        visitor.map(VisitorIdExtractor.instance).retry(5L)
                .subscribe(new TokenSetter(sessionRefs), NoOpErrorConsumer.INSTANCE);
        // Engagement emissions go to a consumer given the same sessionRefs, with the same
        // five-retry limit.
        currentEngagement.retry(5L)
                .subscribe(new OptionalStringConsumer(sessionRefs), NoOpErrorConsumer.INSTANCE);

        //listen on app closed lifecycleState and try to send all the waiting logs and clean the queue
        disposables.add(lifeState.filter(lifeCycleState -> lifeCycleState == AppLifeState.DESTROYED)
                .subscribe(
                        this::flushOnDestroy,
                        this::logSendError));

        //initialize and start logs sending process to server
        disposables.add(networkState.doOnNext(lastEmitted -> this.networkState = lastEmitted)
                .switchMap(lastEmitted -> pollWhenConnected(lastEmitted))
                .onErrorResumeNext(throwable -> Observable.interval(TIMER_PERIOD, TimeUnit.MILLISECONDS, scheduler))
                .doOnTerminate(this::disposeAndClear)
                .doOnError(Throwable::printStackTrace)
                .filter(t -> !logQueue.isEmpty())
                .doOnNext(iter -> this.removeOldLogs(iter))
                .map(iter -> logQueue.takeFirst(50))
                .flatMapCompletable(logsToSend -> Single.just(logsToSend)
                        .map(this::toJson)
                        .flatMapCompletable(sender::sendLogs)
                        .doOnError(failure -> {
                            /* if request failed */
                            logQueue.addAll(logsToSend); // store back to queue
                        })
                        .onErrorComplete())
                .subscribe(
                        () -> logReportingStopped(),
                        ClientLoggerAdapter.this::logSendError));
    }

    //Poll execute if internet connection available
    public final Observable<Long> pollWhenConnected(NetworkState lastEmitted) {
        // Connected: emits 0, 1, 2, ... every TIMER_PERIOD on the injected scheduler, the first
        // after one full period. Not connected: completes at once, so switchMap leaves the
        // pipeline idle until the next state arrives.
        if (lastEmitted.isConnected()) {
            return Observable.interval(TIMER_PERIOD, TimeUnit.MILLISECONDS, scheduler);
        } else {
            return Observable.empty();
        }
    }

    /**
     * Completion handler of the send pipeline; its errors go to logSendError instead.
     */
    public static void logReportingStopped() {
        Logger.INSTANCE.log(LogLevel.WARN, TAG, "Client logger reporting has stopped/finished!", null);
    }

    //check if error is from sdk by checking most inner stack trace
    public final boolean isSdkError(Throwable throwable) {
        // Index 0 is the innermost frame, where the throwable was created; frames are scanned from
        // there, skipping native and OTHER frames, and the first SDK or APP frame decides.
        // Example: [java.util.ArrayList.get, com.zenrolix.androidsdk.X.send, host frame] finds SDK
        // second, so true.
        StackTraceElement[] items = throwable.getStackTrace();

        // An empty trace, such as from a throwable built with stack traces disabled, counts as not
        // from the SDK, so error() drops it.
        if (items == null || items.length == 0) {
            return false;
        }

        // With no SDK or APP frame at all the result is true, so errors raised only in platform or
        // third-party code are still kept.
        return Arrays.stream(items)
                .filter(element -> !element.isNativeMethod())
                .map(this::classifyElement)
                .filter(item -> item.equals(AppType.SDK) || item.equals(AppType.APP))
                .map(c -> c.equals(AppType.SDK))
                .findFirst()
                .orElse(true);
    }

    /**
     * SDK is tested before the host package, so a frame matching both prefixes counts as SDK;
     * classes under com.zenrolix outside androidsdk are OTHER unless the host prefix matches, and
     * a null frame gives null.
     */
    public final AppType classifyElement(StackTraceElement element) {
        AppType type = null;

        if (element == null) {
            return type;
        }
        if (element.isNativeMethod()) {
            type = AppType.OTHER;
        } else if (element.getClassName().startsWith("com.zenrolix.androidsdk")) {
            type = AppType.SDK;
        } else if (deviceInfo != null && deviceInfo.clientData.packageName != null
                && element.getClassName().startsWith(deviceInfo.clientData.packageName)) {
            type = AppType.APP;
        } else {
            type = AppType.OTHER;
        }
        return type;
    }

    /**
     * Sends the whole queue as one request, unlike the 50-entry batches of the timer path; the
     * upload is not held in disposables and a failure is only logged, not re-queued.
     */
    public final void flushOnDestroy(AppLifeState l) {

        if (logQueue != null && !logQueue.isEmpty()) {
            try {
                JSONObject object = toJson(logQueue.takeFirst(logQueue.size()));
                sender.sendLogs(object).subscribe(() -> { }, this::logSendError);
            } catch (Throwable th) {
                Log.e(TAG, "Failed to send all remaining messages", th);

            }
        }
        // Runs even when building the JSON threw, so the timer pipeline is stopped and the queue
        // emptied after any flush attempt.
        disposeAndClear();
    }

    public final void removeOldLogs(Long iter) {
        // Cutoff is now minus 86,400,000 ms; at now = 90,000,000 the probe entry has timestamp
        // 3,600,000 and removeBelow drops entries ordered before it.
        final LogEntry lastDayLog = LogEntry.withTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        this.logQueue.removeBelow(lastDayLog);
    }

    /**
     * Builds {"logs": [...]} with one object per entry in list order; each attributes array starts
     * with the bare message string followed by single-key objects. A JSONException propagates,
     * which in the timer path puts the batch back in the queue.
     */
    public final JSONObject toJson(@NotNull List<LogEntry> logs) throws JSONException {

        JSONArray logsArr = new JSONArray();
        for (LogEntry log : logs) {
            JSONArray jsonAttrs = new JSONArray();
            jsonAttrs.put(log.message);
            // ERROR entries get five extra context attributes; other levels carry only the common
            // ones below.
            if (log.level == LogLevel.ERROR) {
                jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_NETWORK_CONNECTION, networkState.getFormattedName()));
                jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_OS_VERSION_NAME, deviceInfo.visitorDevice.osVersion));
                jsonAttrs.put(new JSONObject().put(LOG_ATTR_ABIS_NAME, deviceInfo.visitorDevice.supportedAbis));
                jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_APP_VERSION, deviceInfo.clientData.appVersion));
                jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_DEBUG_MODE, deviceInfo.clientData.isAppDebuggable));
            }
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_OS_VERSION, deviceInfo.visitorDevice.apiLevel));
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_DEVICE_NAME, deviceInfo.visitorDevice.getDeviceLabel()));
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_WIDGET_VERSION, deviceInfo.clientData.gliaWidgetsSdkVersion));
            // Ids come from sessionRefs at conversion time, so an entry logged before the visitor
            // was known still gets the current id; a missing id becomes "N/A".
            String visitorId = (String) deviceInfo.sessionRefs.firstRef.get();
            if (visitorId == null) {
                visitorId = "N/A";
            }
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_VISITOR_ID, visitorId));
            String engagementId = (String) deviceInfo.sessionRefs.secondRef.get();
            if (engagementId == null) {
                engagementId = "N/A";
            }
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_NAME_ENGAGEMENT_ID, engagementId));
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_GEO_COUNTRY_ISO, deviceInfo.clientData.countryCode));
            // org.json drops a key put with a null value, so a missing country code leaves both
            // geo attributes as empty objects; a code such as "DE" becomes the English name
            // "Germany".
            String country = null;
            final String clientDataCountryCode = deviceInfo.clientData.countryCode;
            if (clientDataCountryCode != null) {
                country = new Locale("", clientDataCountryCode).getDisplayCountry(Locale.ENGLISH);
            }
            jsonAttrs.put(new JSONObject().put(LOG_ATTR_GEO_COUNTRY, country));
            jsonAttrs.put(new JSONObject().put("glia_team", "mobile"));

            // All caller params go into one object; null or empty params add nothing.
            if (log.params != null && !log.params.isEmpty()) {
                jsonAttrs.put(new JSONObject(log.params));
            }
            String stack = null;
            // The printed trace includes the cause chain; without a throwable the value stays null
            // and "stack" is left out of the entry.
            if (log.throwable != null) {
                StringWriter writer = new StringWriter();
                log.throwable.printStackTrace(new PrintWriter(writer));
                stack = writer.toString();
            }
            // The root locale keeps lower-casing independent of the device language, so ERROR
            // always becomes "error".
            JSONObject jsonLog = new JSONObject()
                    .put("level", log.level.name().toLowerCase(Locale.ROOT))
                    .put("timestamp", LogEntry.timestampFormat.format(new Date(log.timestamp)))
                    .put("attributes", jsonAttrs)
                    .put("user_agent", "Android SDK " + deviceInfo.clientData.gliaCoreSdkVersion)
                    .put("url", "package://" + deviceInfo.clientData.packageName)
                    .put("stack", stack)
                    .put("prefix", log.tag)
                    .put("actor", "android_sdk");

            logsArr.put(jsonLog);
        }

        return new JSONObject().put("logs", logsArr);
    }

    /**
     * Shared error handler for uploads and the lifecycle subscription; it only writes to the
     * Android log.
     */
    public final void logSendError(Throwable th) {
        Log.e(TAG, "Error sending log message to server", th);
    }

    @Override
    public final void log(@NotNull LogLevel level,
                    @NotNull String tag,
                    @NotNull String msg,
                    @Nullable Map<String, String> params) {

        if (level == LogLevel.DEBUG) {
            // ignore debug level in client logger
            return;
        }

        // Nothing is sent from this call; the entry waits in the queue for the next tick or for
        // flushOnDestroy.
        final LogEntry log = new LogEntry(level, tag, msg, params);
        logQueue.add(log);
    }

    @Override
    public final void error(@NotNull String tag,
                      @NotNull String msg,
                      @Nullable Throwable throwable,
                      @Nullable Map<String, String> params) {

        // Log only internal errors or errors from SDK
        final boolean internalError = throwable != null
                ?
                (throwable instanceof GliaException) ?
                        ((GliaException) throwable).cause == GliaException.Cause.INTERNAL_ERROR
                        : isSdkError(throwable)
                : true; // We want to discard only errors with definitly defined not SDK stack trace

        // No throwable keeps the entry; a GliaException is kept only with cause INTERNAL_ERROR;
        // any other throwable is kept when isSdkError sees an SDK frame first or no SDK or app
        // frame. An exception whose first classified frame is in the host package is dropped.
        if (internalError) {
            final LogEntry log = new LogEntry(LogLevel.ERROR, tag, msg, params, throwable);
            logQueue.add(log);
        }
        // Else do not log it
    }

    /**
     * The disposable is disposed at most once but the queue is cleared on every call; reached from
     * flushOnDestroy and when the timer pipeline terminates.
     */
    public final void disposeAndClear() {

        if (!this.disposables.isDisposed()) {
            disposables.dispose();
        }
        this.logQueue.clear();
    }
}
