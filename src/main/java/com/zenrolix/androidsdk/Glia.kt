package com.zenrolix.androidsdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.zenrolix.androidsdk.chat.AttachmentFile
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.InteractionEntryIdentifiers
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.engagement.Survey
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.fcm.PushNotifications
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.androidsdk.internal.AppDependencies
import com.zenrolix.androidsdk.liveobservation.LiveObservation
import com.zenrolix.androidsdk.locale.LocaleManager
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueTicket
import com.zenrolix.androidsdk.secureconversations.SecureConversations
import com.zenrolix.androidsdk.site.SiteInfo
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.androidsdk.visitor.VisitorInfo
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest
import com.zenrolix.telemetry_lib.GliaTracer
import com.zenrolix.telemetry_lib.LogEvents
import com.zenrolix.telemetry_lib.SdkType
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.GliaTelemetry
import com.zenrolix.telemetry_lib.GlobalAttribute
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Collections
import java.util.Optional
import java.util.function.Consumer
import kotlinx.coroutines.launch
import com.zenrolix.EngagementPredicate
import com.zenrolix.AccessToken
import com.zenrolix.CallbackUtils
import com.zenrolix.ClassNames
import com.zenrolix.LocaleCache
import com.zenrolix.cancelVisitor
import com.zenrolix.CensorMapper
import com.zenrolix.ChatMessageEventType
import com.zenrolix.EndpointConfig
import com.zenrolix.LocaleCache3
import com.zenrolix.initTimeoutCoroutine
import com.zenrolix.EngagementInternal
import com.zenrolix.EngagementBase
import com.zenrolix.EngagementEvent
import com.zenrolix.JsonParseFunction
import com.zenrolix.SiteQueryMapper
import com.zenrolix.EngagementAction
import com.zenrolix.EngagementExtractor
import com.zenrolix.SubscriptionRegistry
import com.zenrolix.InteractionFileDownloader
import com.zenrolix.IdValidator
import com.zenrolix.Logger
import com.zenrolix.AppLifecycleLogger
import com.zenrolix.LiveObservationImpl
import com.zenrolix.LocalePreferences
import com.zenrolix.LocaleManagerImpl
import com.zenrolix.LogContext
import com.zenrolix.NetworkStateConsumer
import com.zenrolix.NetworkStateTracker
import com.zenrolix.androidsdk.internal.omnibrowse.OmnibrowseManager
import com.zenrolix.EngagementStream
import com.zenrolix.OperatorImpl
import com.zenrolix.DeviceOrientationLogger
import com.zenrolix.OrientationNameMapper
import com.zenrolix.GliaPushNotifications
import com.zenrolix.ResponseMapper
import com.zenrolix.CoroutineSessionManager
import com.zenrolix.QueueTicketToState
import com.zenrolix.QueueTicketErrorConsumer
import com.zenrolix.QueueTicketOmnicoreEvent
import com.zenrolix.QueueTicketMapper
import com.zenrolix.QueueTicketCallbackConsumer
import com.zenrolix.EngagementActionProcessor
import com.zenrolix.RemoteLocaleLoader
import com.zenrolix.SiteInfoFetcher
import com.zenrolix.SiteInfoInternal
import com.zenrolix.SiteTokenCacheFunction
import com.zenrolix.FetchTokenCache
import com.zenrolix.StringsStore
import com.zenrolix.TelemetryManager
import com.zenrolix.TicketUpdatesFilter
import com.zenrolix.VisitorErrorCallbackConsumer
import com.zenrolix.EngagementStartFunction
import com.zenrolix.VisitorInfoCallbackConsumer
import com.zenrolix.VisitorInfoUpdate
import com.zenrolix.VisitorPreferences
import com.zenrolix.VisitorInternal
import com.zenrolix.VisitorInfoImpl

/**
 * Entry point to the Glia SDK.
 */
@SuppressLint("ShouldUseStaticImport")
object Glia {
    /**
     * Volatile so isInitInProgress sees the latest value without taking the monitor.
     */
    @JvmField
    @Volatile
    var initInProgress: Boolean = false

    @JvmField
    var omnibrowse: Omnibrowse? = null

    @JvmField
    var currentEngagement: EngagementBase? = null

    @JvmField
    internal var queueService: CoroutineSessionManager? = null

    @JvmField
    internal var localeManager: LocaleManagerImpl? = null

    @JvmField
    internal var omnicoreEventManager: EngagementStream? = null

    @JvmField
    var appComponents: AppDependencies? = null

    @JvmField
    var container: SdkComponents? = null

    @JvmField
    var networkTracker: NetworkStateTracker? = null

    /**
     * Volatile so isInitialized reads the latest value without locking.
     */
    @JvmField
    @Volatile
    var initialized: Boolean = false

    @JvmField
    @Volatile
    internal var pushNotificationsService: GliaPushNotifications? = null

    @JvmField
    @Volatile
    var liveObservation: LiveObservationImpl? = null

    /**
     * Initialize Glia SDK.
     *
     * @param config SDK configuration
     * @throws GliaException if
     * ALREADY_INITIALIZED - SDK was already initialized or its initialization is in progress
     */
    @Deprecated("Since 4.0.2")
    @Throws(GliaException::class)
    @JvmStatic
    @Synchronized
    fun init(config: CoreConfiguration) {
        Logger.logDeprecatedCall("init")
        GliaLogger.logDeprecatedApiUse(SdkType.CORE_SDK, Glia::class.java, "init")
        if (initialized || initInProgress) {
            throw GliaException(
                "Glia SDK is already initialized",
                GliaException.Cause.ALREADY_INITIALIZED
            )
        }
        // The no-op onError would swallow ALREADY_INITIALIZED, so the check above throws first.
        // This deprecated path marks the SDK initialized as soon as the configuration task is
        // launched, without waiting for its result.
        init(config, Runnable { }, Consumer<GliaException> { })
        setInitialized(true)
    }

    @JvmStatic
    @Synchronized
    fun init(
        config: CoreConfiguration,
        onComplete: Runnable,
        onError: Consumer<GliaException>
    ) {
        if (initialized) {
            // Unlike the deprecated init, this overload reports misuse through onError and never
            // throws.
            onError.accept(GliaException("Glia SDK is already initialized", GliaException.Cause.ALREADY_INITIALIZED))
            return
        }
        if (initInProgress) {
            onError.accept(GliaException("Glia SDK initialization is already in progress", GliaException.Cause.ALREADY_INITIALIZED))
            return
        }
        // Stays true until setInitialized runs, either on configuration success or through
        // handleInitFailure. Both init overloads and setInitialized are @Synchronized on the same
        // monitor, so this check-then-set cannot interleave with them.
        initInProgress = true

        val endpointConfig = EndpointConfig(config)
        val siteId = config.siteId
        TelemetryManager.appContext = config.applicationContext
        TelemetryManager.initTelemetry(endpointConfig, siteId)

        // Runs whenever a log or span asks for attributes. It requires authorizationMethod to be
        // non-null, or it throws NullPointerException. With no manual locale override the
        // LocaleCode attribute is "N/A".
        val eventAttrLambda = Consumer<MutableMap<EventAttribute, String?>> { map ->
            map.put(
                EventAttribute.ApiKeyId,
                config.authorizationMethod!!.apiKeyId
            )
            map.put(EventAttribute.Environment, config.region.toString())
            map.put(
                EventAttribute.AuthorizationType,
                if (config.authorizationMethod is AuthorizationMethod.UserApiKey) "user_api_key" else "site_api_key"
            )
            map.put(
                EventAttribute.LocaleCode,
                if (config.manualLocaleOverride != null) config.manualLocaleOverride else "N/A"
            )
        }

        // The same attribute lambda feeds both the log entry and the span, so both carry identical
        // attributes.
        GliaLogger.i(LogEvents.CORE_SDK_CONFIGURING, null, eventAttrLambda)
        val span = GliaTracer.startSpan(LogEvents.CORE_SDK_CONFIGURING, eventAttrLambda)

        setRxErrorHandler()
        // Dependency provider initialisation is done only once
        if (appComponents == null) {
            appComponents = AppDependencies(config.applicationContext, getNetworkTracker(config.applicationContext))
            val pushNotificationsImpl = getPushNotificationsSingleton()
            val context = appComponents!!.context
            // Probes for firebase-messaging at runtime, so the SDK has no hard compile dependency
            // on it. A ClassNotFoundException becomes a failed Result.
            val firebaseMessagingService = runCatching {
                Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
            }
            if (!firebaseMessagingService.isSuccess) {
                val tag = ClassNames.getClassTag(pushNotificationsImpl)
                Logger.instance.log(
                    LogLevel.INFO, tag,
                    "The firebase-messaging dependency is not installed. Stopping setup the push notifications for Glia.",
                    null
                )
            } else if (!GliaPushNotifications.hasFirebaseMessagingService(context)) {
                val tag = ClassNames.getClassTag(pushNotificationsImpl)
                Logger.instance.log(
                    LogLevel.INFO, tag,
                    "A FirebaseMessagingService is not configured in the AndroidManifest. Stopping setup the push notifications for Glia.",
                    null
                )
            } else {
                pushNotificationsImpl.fetchFcmToken()
            }
        }
        // The same GliaPushNotifications instance is handed to every rebuilt container.
        container = SdkComponents(endpointConfig, appComponents!!, getPushNotificationsSingleton())

        setupTelemetry(endpointConfig, container!!)
        // The widgets Logger class is optional. When it is absent, loggerClass stays null and no
        // adapters are registered.
        var loggerClass: Class<*>? = null
        try {
            loggerClass = Class.forName("com.zenrolix.widgets.helper.Logger")
        } catch (e: ClassNotFoundException) {
            // Widgets logger is optional
        }
        registerLoggerAdapters(loggerClass)

        val panOptions = listOf(PushNotificationType.START, PushNotificationType.MESSAGE, PushNotificationType.TRANSFER)
        getPushNotifications().subscribeTo(appComponents!!.context, panOptions)
        val siteRepository = container!!.siteRepository
        val cacheManager = LocaleCache(config.applicationContext.cacheDir)
        val store = StringsStore(cacheManager, LocalePreferences(config.applicationContext))
        val configurationStorage = LocaleCache3(cacheManager)
        val resourceManager = RemoteLocaleLoader(store, siteRepository)
        localeManager = LocaleManagerImpl(
            siteRepository.siteUpdates,
            store,
            configurationStorage,
            resourceManager,
            config.manualLocaleOverride
        )
        queueService = CoroutineSessionManager(container!!)
        val components = container!!
        omnibrowse = OmnibrowseManager(endpointConfig, components)
        omnicoreEventManager = EngagementStream(endpointConfig, container!!, queueService!!, ::OmnicoreEngagement)
        liveObservation = LiveObservationImpl(container!!.liveObservationState)
        // Must run after omnibrowse and omnicoreEventManager are assigned, because both are
        // dereferenced with !!.
        subscribeToEngagements(omnibrowse!!, omnicoreEventManager!!)

        val context = config.applicationContext
        // On every init, the databases named GliaMessagesAttachments.db and GliaMessages.db are
        // deleted if present. databaseList may return null or an empty array, and then nothing is
        // deleted.
        val dbs = context.databaseList()
        if (dbs != null && dbs.isNotEmpty()) {
            val dbList = mutableListOf(*dbs)

            if (dbList.contains("GliaMessagesAttachments.db"))
                context.deleteDatabase("GliaMessagesAttachments.db")
            if (dbList.contains("GliaMessages.db"))
                context.deleteDatabase("GliaMessages.db")
        }

        val configuredComponents = container!!
        runInitialConfiguration(
            SiteInfoFetcher(configuredComponents.siteRepository, configuredComponents.authentication.visitorChatController),
            onComplete,
            onError
        )
        // The span ends right after the configuration task is launched. It covers only the
        // synchronous setup above, not the asynchronous configuration.
        span.end()
    }

    @JvmStatic
    internal fun runInitialConfiguration(configurationManager: SiteInfoFetcher, onComplete: Runnable, onError: Consumer<GliaException>) {
        // Sets initialized before running onComplete, so code inside onComplete already sees
        // isInitialized() as true.
        val onSuccess = Runnable { setInitialized(true); onComplete.run() }
        val onConfigError = Consumer<GliaException> { ex -> handleInitFailure(onError, ex) }
        // Returns immediately. Success or failure arrives later from initTimeoutCoroutine in the
        // configurator's scope.
        configurationManager.scope.launch { initTimeoutCoroutine(configurationManager, onConfigError, onSuccess) }
    }

    @JvmStatic
    fun registerLoggerAdapters(loggerClass: Class<*>?) {
        if (loggerClass != null) {
            try {
                // addAdapter is invoked with a null receiver, so it must be a static method taking
                // a LoggingAdapter. A missing method skips all adapters. A failure on one adapter
                // is ignored and the loop continues.
                val addAdapterMethod = loggerClass.getDeclaredMethod("addAdapter", LoggingAdapter::class.java)
                addAdapterMethod.isAccessible = true
                Logger.adapters.forEach { loggingAdapter: LoggingAdapter ->
                    try {
                        addAdapterMethod.invoke(null, loggingAdapter)
                    } catch (e: IllegalAccessException) {
                        // Ignore
                    } catch (e: InvocationTargetException) {
                        // Ignore
                    }
                }
            } catch (e: NoSuchMethodException) {
                // Ignore
            }
        }
    }

    /**
     * Returns [VisitorInfo] of the current visitor.
     *
     * @param visitorCallback callback for response
     */
    @JvmStatic
    fun getVisitorInfo(visitorCallback: RequestCallback<VisitorInfo>) {
        CallbackUtils.runIfInitializedWithCallback({ getVisitorInfoInternal(visitorCallback) }, visitorCallback)
    }

    /**
     * Update [VisitorInfo] optional parameters.
     *
     * @param visitorInfoUpdateRequest updated [VisitorInfo] object
     * @param visitorCallback callback will be executed on response
     * @throws GliaException if
     * INVALID_INPUT - [VisitorInfoUpdateRequest] is not accepted
     */
    @JvmStatic
    fun updateVisitorInfo(
        visitorInfoUpdateRequest: VisitorInfoUpdateRequest?,
        visitorCallback: Consumer<GliaException?>
    ) {
        CallbackUtils.runIfInitialized(
            Action { updateVisitorInfoInternal(visitorInfoUpdateRequest, visitorCallback) },
            visitorCallback
        )
    }

    @JvmStatic
    internal fun getPushNotificationsSingleton(): GliaPushNotifications {
        // Created on first use, so push notifications are reachable before init.
        if (pushNotificationsService == null) {
            synchronized(Glia::class.java) {
                if (pushNotificationsService == null) {
                    pushNotificationsService = GliaPushNotifications()
                }
            }
        }
        return pushNotificationsService!!
    }

    @JvmStatic
    fun getPushNotifications(): PushNotifications = getPushNotificationsSingleton()

    @JvmStatic
    fun getLiveObservation(): LiveObservation {
        CallbackUtils.checkInitialized()
        return liveObservation!!
    }


    /**
     * Set preferred locale code.
     *
     * @param visitorAppLocale locale code
     */
    @Deprecated("Since 1.5.2")
    @JvmStatic
    fun setVisitorAppLocale(visitorAppLocale: String?) {
        Logger.logDeprecatedCall("setVisitorAppLocale")
        GliaLogger.logDeprecatedApiUse(SdkType.CORE_SDK, Glia::class.java, "setVisitorAppLocale")
        getLocaleManager().overrideLocaleCode(visitorAppLocale)
    }

    /**
     * Get remote string value based on current locale.
     *
     * @param key remote string key
     * @return value for provided key
     */
    @Deprecated("Since 1.5.2")
    @JvmStatic
    fun getRemoteString(key: String): String? {
        Logger.logDeprecatedCall("getRemoteString")
        GliaLogger.logDeprecatedApiUse(SdkType.CORE_SDK, Glia::class.java, "getRemoteString")
        return getLocaleManager().getRemoteString(key)
    }

    @JvmStatic
    fun getLocaleManager(): LocaleManager {
        CallbackUtils.checkInitialized()
        return localeManager!!
    }

    /**
     * Register a listener for provided [OmnicoreEvent].
     *
     * @param event event to listen to
     * @param listener listener to be registered for this event
     */
    @JvmStatic
    fun <T> on(event: OmnicoreEvent<T>, listener: Consumer<T>) {
        CallbackUtils.checkInitialized()
        val eventManager = omnicoreEventManager!!
        if (event == Events.CHAT_MESSAGE) {
            // Records the epoch-millisecond time of the latest CHAT_MESSAGE subscription. Each new
            // subscription overwrites the previous time.
            eventManager.latestTimestamp.set(System.currentTimeMillis())
        }
        eventManager.streams.subscribeConsumer(event.name, event.type, listener)
    }

    /**
     * Unregister a listener that is listening for provided [OmnicoreEvent].
     *
     * @param event event the listener was registered for
     * @param listener listener to remove
     */
    @JvmStatic
    fun <T> off(event: OmnicoreEvent<T>, listener: Consumer<T>) {
        CallbackUtils.checkInitialized()
        val listeners = omnicoreEventManager!!.streams
        val name = event.name
        // Removal holds the listeners object's monitor while it edits the consumers map.
        synchronized(listeners) {
            SubscriptionRegistry.removeSubscription(listeners.consumers, name, listener)
        }
    }

    /**
     * Unregister all listeners that are listening for provided [OmnicoreEvent].
     *
     * @param event event the listeners were registered for
     */
    @JvmStatic
    fun <T> off(event: OmnicoreEvent<T>) {
        CallbackUtils.checkInitialized()
        omnicoreEventManager!!.streams.unsubscribeAll(event.name)
    }


    /**
     * Get current engagement if such exists.
     *
     * @return [Engagement] or an empty [Optional] if engagement is not active at the moment
     */
    @JvmStatic
    @Synchronized
    fun getCurrentEngagement(): Optional<Engagement> {
        // Wraps currentEngagement, but returns empty once its live state has been transferred to
        // secure conversations.
        return Optional.ofNullable(currentEngagement as Engagement?)
            .filter { engagement -> !engagement.state.isLiveEngagementTransferredToSecureConversation }
    }

    @JvmStatic
    internal fun subscribeToEngagements(omnibrowse: Omnibrowse, omnicoreEventManager: EngagementStream) {
        // One shared runnable clears currentEngagement for both omnibrowse and omnicore
        // engagements.
        val clearCurrentEngagement = Runnable { clearCurrentEngagement() }
        omnibrowse.on(Omnibrowse.Events.ENGAGEMENT) { engagement ->
            bindOmnibrowseEngagement(clearCurrentEngagement, engagement)
        }
        val event: OmnicoreEvent<*> = Events.ENGAGEMENT
        val listener = Consumer<OmnicoreEngagement> { engagement ->
            bindOmnicoreEngagement(clearCurrentEngagement, engagement)
        }
        if (event == Events.CHAT_MESSAGE) {
            omnicoreEventManager.latestTimestamp.set(System.currentTimeMillis())
        }
        omnicoreEventManager.streams.subscribeConsumer(event.name, event.type, listener)
    }

    @JvmStatic
    fun setRxErrorHandler() {
        // RxJavaPlugins keeps a single process-wide error handler, so this replaces any handler
        // the host app set. It is called again on every init.
        RxJavaPlugins.setErrorHandler { throwable -> handleRxError(throwable) }
    }

    @JvmStatic
    fun fetchFile(attachmentFile: AttachmentFile, callback: RequestCallback<InputStream>) {
        CallbackUtils.runIfInitializedWithCallback({ fetchFileInternal(attachmentFile, callback) }, callback)
    }

    /**
     * Return chat history.
     *
     * @param callback When SDK returned a success response, give back an array of chat messages
     */
    @JvmStatic
    fun getChatHistory(callback: RequestCallback<Array<ChatMessage>>?) {
        // A null callback returns without starting any work.
        if (callback == null) return
        CallbackUtils.runIfInitializedWithCallback({ getChatHistoryInternal(callback) }, callback)
    }

    @JvmStatic
    fun censorMessage(content: String, censored: Consumer<String?>) {
        CallbackUtils.checkInitialized()
        val censorService = container!!.censorService
        censorService.siteRepository
            .loadSite()
            .map(CensorMapper(content))
            .subscribe({ censoredMessage -> censored.accept(censoredMessage) }) { throwable -> logCensorFailure(throwable) }
    }

    @JvmStatic
    fun logCensorFailure(throwable: Throwable) {
        Logger.instance.error("Glia", "Failed to censor message", throwable)
    }

    /**
     * Get available queues.
     *
     * @param requestCallback Response will contain the available queues, or an Exception describing
     * the error case
     */
    @JvmStatic
    fun getQueues(requestCallback: RequestCallback<Array<Queue>>?) {
        if (requestCallback == null) return

        GliaLogger.i(LogEvents.QUEUE_LIST_LOADING)
        val span = GliaTracer.startSpan(LogEvents.QUEUE_LIST_LOADING)

        // Logs QUEUE_LIST_LOADED and ends the span before forwarding the result or error.
        val getQueuesCallback = RequestCallback<Array<Queue>> { result: Array<Queue>?, error: GliaException? ->
            GliaLogger.i(LogEvents.QUEUE_LIST_LOADED, error)
            span.setError(error).end()
            requestCallback.onResult(result, error)
        }

        CallbackUtils.runIfInitializedWithCallback({ getQueuesInternal(getQueuesCallback) }, getQueuesCallback)
    }

    /**
     * Initiate engagement with an operator.
     *
     * @param operatorId    The operator to engage with, see [.getOperator] method
     * @param requestCallback Response will contain an [OutgoingEngagementRequest] object for further
     * handling of the Engagement Request, or an [GliaException] describing the error case
     * it was not possible to initiate the Engagement request.
     */
    @JvmStatic
    fun requestEngagement(
        operatorId: String,
        visitorContextAssetId: String?,
        requestCallback: RequestCallback<OutgoingEngagementRequest>
    ) {
        // The telemetry attribute is the request id on success and "N/A" when no result is
        // returned.
        val callback: RequestCallback<OutgoingEngagementRequest> = TelemetryManager.loggingCallback(
            requestCallback,
            LogEvents.ENGAGEMENT_REQUEST_SENT
        ) { result: OutgoingEngagementRequest? ->
            if (result != null) {
                Collections.singletonMap(EventAttribute.RequestId, result.id)
            } else {
                Collections.singletonMap(EventAttribute.RequestId, "N/A")
            }
        }

        // Unlike the media-type overload, this sends TEXT with null options, token and subscribed
        // types. operatorId is not passed through IdValidator here.
        CallbackUtils.runIfInitializedWithCallback(
            { requestTextEngagementWithCallback(operatorId, visitorContextAssetId, callback) },
            callback
        )
    }


    /**
     * Initiate Engagement with an operator.
     *
     * @param operatorId          The operator to engage with, see [.getOperator] method
     * @param visitorContextAssetId Context asset ID that points to the asset that the operator and
     * visitor can collaborate on
     * @param mediaType           Which [Engagement.MediaType] to be used
     * @param engagementOptions   Optional [EngagementOptions], may be `null`
     * @param requestCallback     Response will contain an [OutgoingEngagementRequest] object for further
     * handling of the Engagement Request, or an [GliaException] describing the error case
     * it was not possible to initiate the Engagement request.
     */
    @JvmStatic
    @SuppressLint("CheckResult", "RxJava2SubscribeMissingOnError")
    fun requestEngagement(
        operatorId: String,
        visitorContextAssetId: String?,
        mediaType: Engagement.MediaType,
        engagementOptions: EngagementOptions?,
        requestCallback: RequestCallback<OutgoingEngagementRequest>
    ) {
        CallbackUtils.runIfInitializedWithCallback(
            {
                requestEngagementWithCallback(
                    mediaType,
                    requestCallback,
                    operatorId,
                    visitorContextAssetId,
                    engagementOptions
                )
            },
            requestCallback
        )
    }

    @JvmStatic
    fun cancelEngagementRequest(
        engagementRequestId: String,
        callback: Consumer<GliaException?>?
    ) {
        CallbackUtils.runIfInitialized(
            Action { cancelEngagementRequestInternal(engagementRequestId, callback) },
            callback
        )
    }

    /**
     * Queue for Text Engagement with the specified queue ID. An error will be passed as a
     * [GliaException] if unable to join queue.
     *
     *
     * Use [Glia.subscribeToQueueStateUpdates] to keep up to date on the state of the queue.
     *
     * @param queueId Queue ID obtained from getQueues call or Queue object
     * @param visitorContextAssetId Context asset ID that points to the asset that the operator and
     * visitor can collaborate on
     * @param callback will contain an [GliaException] describing the error case for it was
     * not possible to join queue
     */
    @JvmStatic
    fun queueForEngagement(
        queueId: String,
        visitorContextAssetId: String?,
        callback: Consumer<GliaException?>?
    ) {
        val startEventAttributes = Consumer<MutableMap<EventAttribute, String?>> { map ->
            map[EventAttribute.QueueId] = queueId
            map[EventAttribute.EngagementType] = "chat"
            map[EventAttribute.VisitorContextId] = visitorContextAssetId
            // "false" matches queueForEngagementInternal, which always passes replaceExisting =
            // false.
            map[EventAttribute.QueueTerminateExistingBool] = "false"
        }
        GliaLogger.i(LogEvents.QUEUE_TICKET_CREATING, null, startEventAttributes)
        val span = GliaTracer.startSpan(LogEvents.QUEUE_TICKET_CREATING, startEventAttributes)
        // Ends the span and logs before the caller's callback runs. The caller's callback may be
        // null.
        val wrappedCallback = Consumer { error: GliaException? ->
            span.setError(error).end()
            GliaLogger.i(LogEvents.QUEUE_TICKET_CREATED, error)
            if (callback != null) callback.accept(error)
        }
        CallbackUtils.runIfInitialized(
            Action { queueForEngagementInternal(queueId, visitorContextAssetId, wrappedCallback) },
            wrappedCallback
        )
    }

    /**
     * Queue for Engagement with the specified queue IDs. An error will be passed as a
     * [GliaException] if unable to join queue.
     *
     *
     * Use [Glia.subscribeToQueueStateUpdates] to keep up to date on the state of the queue.
     *
     * @param queueIds          Queue IDs obtained from `getQueues` call
     * @param mediaType         Which [Engagement.MediaType] to be used
     * @param visitorContextAssetId Context asset ID that points to the asset that the operator and
     * visitor can collaborate on
     * @param engagementOptions Optional [EngagementOptions], may be `null`
     * @param replaceExisting   whether an existing queue ticket should be replaced
     * @param callback          will contain an [GliaException] describing the error case for it was
     * not possible to join queue
     */
    @JvmStatic
    @SuppressLint("CheckResult", "RxJava2SubscribeMissingOnError")
    fun queueForEngagement(
        queueIds: Array<String>,
        mediaType: Engagement.MediaType,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        replaceExisting: Boolean,
        callback: Consumer<GliaException?>?
    ) {
        val startEventAttributes = Consumer<MutableMap<EventAttribute, String?>> { map ->
            fillQueueEventAttributes(
                queueIds,
                mediaType,
                visitorContextAssetId,
                replaceExisting,
                map
            )
        }
        GliaLogger.i(LogEvents.QUEUE_TICKET_CREATING, null, startEventAttributes)
        val span = GliaTracer.startSpan(LogEvents.QUEUE_TICKET_CREATING, startEventAttributes)
        val wrappedCallback = Consumer { error: GliaException? ->
            span.setError(error).end()
            GliaLogger.i(LogEvents.QUEUE_TICKET_CREATED, error)
            if (callback != null) callback.accept(error)
        }
        CallbackUtils.runIfInitialized(
            Action {
                requestQueueEngagementInternal(
                    mediaType, wrappedCallback,
                    queueIds, visitorContextAssetId, engagementOptions, replaceExisting
                )
            }, wrappedCallback
        )
    }

    /**
     * Queue for Engagement with the specified queue ID. An error will be passed as a
     * [GliaException] if unable to join queue.
     *
     *
     * Use [Glia.subscribeToQueueStateUpdates] to keep up to date on the state of the queue.
     *
     * @param queueId           Queue ID obtained from `getQueues` call
     * @param mediaType         Which [Engagement.MediaType] to be used
     * @param visitorContextAssetId Context asset ID that points to the asset that the operator and
     * visitor can collaborate on
     * @param engagementOptions Optional [EngagementOptions], may be `null`
     * @param callback          will contain an [GliaException] describing the error case for it was
     * not possible to join queue
     */
    @JvmStatic
    fun queueForEngagement(
        queueId: String,
        mediaType: Engagement.MediaType,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        callback: Consumer<GliaException?>
    ) {
        // The single-queue overload never replaces an existing ticket.
        queueForEngagement(
            arrayOf(queueId),
            mediaType,
            visitorContextAssetId,
            engagementOptions,
            false,
            callback
        )
    }

    @JvmStatic
    fun cancelQueueTicket(queueTicketId: String, callback: Consumer<GliaException?>?) {
        GliaLogger.i(
            LogEvents.QUEUE_TICKET_CANCELING,
            null,
            Consumer<MutableMap<EventAttribute, String?>> { map -> map[EventAttribute.QueueId] = queueTicketId }
        )
        val span = GliaTracer.startSpan(
            LogEvents.QUEUE_TICKET_CANCELING,
            Consumer<MutableMap<EventAttribute, String?>> { map -> map[EventAttribute.QueueId] = queueTicketId }
        )
        val wrappedCallback = Consumer { error: GliaException? ->
            span.setError(error).end()
            GliaLogger.i(LogEvents.QUEUE_TICKET_CANCELED, error)
            if (callback != null) callback.accept(error)
        }
        CallbackUtils.runIfInitialized(
            Action { queueService!!.cancelTicket(queueTicketId, wrappedCallback) },
            wrappedCallback
        )
    }

    /**
     * Start receiving queue state updates for the given queues.
     *
     * @param queueIds IDs of queues to receive state updates for obtained from #getQueues call
     * @param onError will contain an [GliaException] describing the error case for it was
     * not possible to subscribe to queue
     * @param callback will be called when there is queue response
     * @see [Glia.unsubscribeFromQueueUpdates]
     */
    @JvmStatic
    fun subscribeToQueueStateUpdates(
        queueIds: Array<String>,
        onError: Consumer<GliaException?>,
        callback: Consumer<Queue?>?
    ) {
        CallbackUtils.runIfInitialized(
            Action { subscribeToQueueStateUpdatesInternal(queueIds, onError, callback) },
            onError
        )
    }

    /**
     * Start receiving queue state updates for the given queue.
     *
     * @param queueId  Queue ID to receive state updates for obtained from #getQueues call
     * @param onError  will contain an [GliaException] describing the error case for it was
     * not possible to subscribe to queue
     * @param callback will be called when there is queue response
     * @see [Glia.unsubscribeFromQueueUpdates]
     */
    @JvmStatic
    fun subscribeToQueueStateUpdates(
        queueId: String,
        onError: Consumer<GliaException?>,
        callback: Consumer<Queue?>?
    ) {
        subscribeToQueueStateUpdates(arrayOf(queueId), onError, callback)
    }

    /**
     * Stop receiving queue updates for the given callback.
     */
    @JvmStatic
    fun unsubscribeFromQueueUpdates(
        onError: Consumer<GliaException?>?,
        callback: Consumer<Queue?>?
    ) {
        CallbackUtils.runIfInitialized(
            Action { unsubscribeFromQueueUpdatesInternal(callback) },
            onError
        )
    }

    /**
     * Start receiving updates for the given queue ticket.
     */
    @JvmStatic
    fun subscribeToQueueTicketUpdates(ticketId: String, callback: RequestCallback<QueueTicket>?) {
        CallbackUtils.runIfInitializedWithCallback(
            { subscribeToQueueTicketInternal(ticketId, callback) },
            callback
        )
    }

    /**
     * Submit survey answers. An error will be passed as a [GliaException] if unable to submit survey.
     *
     * @param answers - survey answers
     * @param surveyId - id that was used to get active survey
     * @param engagementId - id of the engagement the survey belongs to
     * @param callback a consumer that will return an [GliaException] in case if request failed
     */
    @JvmStatic
    fun submitSurveyAnswers(
        answers: List<Survey.Answer>,
        surveyId: String,
        engagementId: String,
        callback: Consumer<GliaException?>
    ) {
        CallbackUtils.runIfInitialized(
            Action { submitSurveyAnswersInternal(engagementId, surveyId, answers, callback) },
            callback
        )
    }

    @JvmStatic
    fun checkInitialized() {
        // Only checks that appComponents exists. That is set early in the first init, so this
        // passes while configuration is still running or after it failed. Methods that need the
        // finished SDK also call CallbackUtils.checkInitialized.
        if (appComponents == null || appComponents!!.context == null) {
            throw GliaException(
                "Glia.init(GliaConfig) should be called before.",
                GliaException.Cause.INVALID_INPUT
            )
        }
    }

    /**
     * Check whether the Glia SDK is initialized
     *
     * @return true if Glia SDK is initialized, otherwise false
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        return initialized
    }

    @JvmStatic
    fun isInitInProgress(): Boolean {
        return initInProgress
    }

    /**
     * Clears saved visitor session data.
     */
    @JvmStatic
    fun clearVisitorSession() {
        // Visitor preferences are wiped whenever init has at least started. Authentication,
        // secure-conversation caches and the reset event are touched only when initialization
        // completed.
        checkInitialized()
        val context = appComponents!!.context
        VisitorPreferences(context).preferences.edit().clear().apply()

        // Clear local authentication state
        if (isInitialized()) {
            val authentication = container!!.authentication
            // Holds the authentication monitor so pending callbacks, token fields and the push
            // subscription calls are all cleared together.
            synchronized(authentication) {
                authentication.pendingCallbacks.clear()
                authentication.visitorChatController.visitorState.disposables.clear()
                authentication.clearAuthenticationState()
            }
        }

        if (isInitialized()) {
            val secureConversations = container!!.secureConversations
            secureConversations.messageCache.clear()
            secureConversations.pendingFiles.clear()
            secureConversations.subscriptions.clear()
        }

        // Ends any visible engagement and ignores the result. An engagement hidden because it was
        // transferred to secure conversations is not ended here.
        getCurrentEngagement().ifPresent { engagement -> engagement.end(Consumer { }) }

        // The reset event is emitted last, after local auth and cache state is already cleared.
        if (isInitialized()) {
            //Reset SDK state
            container!!.appDependencies.sdkEvents.onNext(AppDependencies.RESET_EVENT)
        }
    }

    /**
     * Reset/logout the visitor by clearing stored authentication data.
     *
     * @param stopPushNotifications if true, push notifications are stopped for the current visitor
     */
    @JvmStatic
    fun clearAuthentication(stopPushNotifications: Boolean?) {
        checkInitialized()
        CallbackUtils.checkInitialized()
        val authentication = container!!.authentication
        // A null argument throws NullPointerException here, before any state is cleared.
        val shouldStopPushNotifications: Boolean = stopPushNotifications!!
        authentication.pendingCallbacks.clear()
        val authState = authentication.visitorChatController.visitorState
        if (shouldStopPushNotifications) {
            // The push target is read from the stored tokens before those tokens are set to null
            // below. Moving this after the clearing would always pass null.
            authState.unsubscribe(authState.jwtProvider.accessToken?.toBearerHeader())
        }
        authentication.clearAuthenticationState()

        if (isInitialized()) {
            //Reset SDK state
            container!!.appDependencies.sdkEvents.onNext(AppDependencies.RESET_EVENT)
        }
    }

    /**
     * Reset/logout the visitor by clearing stored authentication data.
     */
    @JvmStatic
    fun clearAuthentication() {
        clearAuthentication(false)
    }

    /**
     * Get site configuration.
     *
     * @param callback will be executed on response
     */
    @JvmStatic
    fun getSiteInfo(callback: RequestCallback<SiteInfo?>) {
        CallbackUtils.runIfInitializedWithCallback({ getSiteInfoInternal(callback) }, callback)
    }

    /**
     * Get operator info.
     *
     * @param operatorId - operator id
     * @param callback   will be executed on response
     */
    @JvmStatic
    fun getOperator(operatorId: String, callback: RequestCallback<Operator?>) {
        CallbackUtils.runIfInitializedWithCallback({ getOperatorInternal(operatorId, callback) }, callback)
    }

    @JvmStatic
    @Synchronized
    fun setInitialized(initialized: Boolean) {
        // Logs CORE_SDK_CONFIGURED only on a false-to-true change. initInProgress is cleared
        // whichever value is passed.
        if (!Glia.initialized && initialized) {
            GliaLogger.i(LogEvents.CORE_SDK_CONFIGURED)
        }
        Glia.initialized = initialized; initInProgress = false
    }

    /**
     * Returns [Authentication] to authenticate visitor or/and get [Visitor] object.
     *
     *
     * Before calling this method, [Glia] should be initialized by calling [Glia.init].
     * Otherwise, an [GliaException] will be thrown.
     *
     * @param behavior authentication behavior
     * @return [Authentication] object
     * @throws GliaException if Glia not initialized or if [Authentication.Behavior] is not defined
     */
    @JvmStatic
    fun getAuthentication(behavior: Authentication.Behavior?): Authentication {
        checkInitialized()
        CallbackUtils.checkInitialized()
        // The behavior is set on the single shared Authentication instance, so every holder sees
        // the latest value. A null behavior throws INVALID_INPUT.
        if (behavior != null) {
            val authentication = container!!.authentication
            authentication.setBehavior(behavior)
            return authentication
        }
        // Reached only when behavior is null.
        throw GliaException("Behavior should not be null", GliaException.Cause.INVALID_INPUT)
    }

    /**
     * Will execute provided [RequestCallback] with [Visitor] object.
     *
     * Before calling this method, [Glia] should be initialized by calling [Glia.init].
     * Otherwise, an [GliaException] will be thrown.
     *
     * @param callback request callback
     */
    @JvmStatic
    fun getCurrentVisitor(callback: RequestCallback<Visitor>) {
        checkInitialized()
        CallbackUtils.runIfInitializedWithCallback({ getCurrentVisitorInternal(callback) }, callback)
    }

    /**
     * @return [SecureConversations] object.
     */
    @JvmStatic
    fun getSecureConversations(): SecureConversations {
        // Guarded only by checkInitialized, so this is available once init has started, even
        // before configuration completes.
        checkInitialized()
        return container!!.secureConversations
    }

    @JvmStatic
    fun getNetworkTracker(context: Context): NetworkTracker {
        // Created once under the Glia class lock from the context's ConnectivityManager. Later
        // calls return the same tracker whatever context they pass.
        synchronized(Glia::class.java) {
            var tracker = networkTracker

            if (tracker == null) {
                tracker = NetworkStateTracker(context.getSystemService(ConnectivityManager::class.java)!!)
                networkTracker = tracker
            }

            return tracker
        }
    }

    @JvmStatic
    fun getCurrentVisitorInternal(callback: RequestCallback<Visitor>) {
        container!!.authentication.visitorChatController.fetchVisitorOnce()
            .map { session: VisitorInternal -> session.toVisitor() }
            .subscribe({ visitor: Visitor? ->
                callback.onResult(
                    visitor,
                    null
                )
            }, { e: Throwable? ->
                callback.onResult(
                    null,
                    GliaException.from(e)
                )
            })
    }

    @JvmStatic
    fun getOperatorInternal(operatorId: String, callback: RequestCallback<Operator?>) {
        (container!!.operatorRepository.fetch(operatorId) as Single<OperatorImpl>)
            .subscribe({ operator: OperatorImpl -> CallbackUtils.notifyCallbackResult(callback, operator) },
                { throwable: Throwable -> CallbackUtils.notifyCallbackThrowable(callback, throwable) })
    }

    @JvmStatic
    fun getSiteInfoInternal(callback: RequestCallback<SiteInfo?>) {
        val siteRepository = container!!.siteRepository
        siteRepository.api.fetchAccessToken()
            .flatMap(SiteTokenCacheFunction(siteRepository) as Function<AccessToken, Single<SiteInfoInternal>>)
            .subscribe({ siteInfo: SiteInfoInternal -> CallbackUtils.notifyCallbackResult(callback, siteInfo) },
                { throwable: Throwable -> CallbackUtils.notifyCallbackThrowable(callback, throwable) })
    }

    @JvmStatic
    fun submitSurveyAnswersInternal(
        engagementId: String,
        surveyId: String,
        answers: List<Survey.Answer>,
        callback: Consumer<GliaException?>
    ) {
        container!!.surveyService.postSessionData(answers, engagementId, surveyId)
            .subscribe({ CallbackUtils.notifyEmpty(callback) },
                { throwable: Throwable -> CallbackUtils.notifyThrowable(callback, throwable) })
    }

    @JvmStatic
    fun subscribeToQueueTicketInternal(ticketId: String, callback: RequestCallback<QueueTicket>?) {
        val service = queueService!!
        service.eventSource.observeSiteEvents()
            .switchMap(TicketUpdatesFilter(ticketId))
            .map(QueueTicketMapper(service))
            .distinctUntilChanged(QueueTicketToState.INSTANCE)
            .subscribe(QueueTicketCallbackConsumer(callback), QueueTicketErrorConsumer(callback))
    }

    @JvmStatic
    fun unsubscribeFromQueueUpdatesInternal(callback: Consumer<Queue?>?) {
        val queueSubscriptions = queueService!!.queueSubscriptions
        // A null callback removes nothing and leaves the error consumer in place.
        if (callback == null) {
            return
        }
        // Removing the last listener also drops the shared error consumer.
        queueSubscriptions.unsubscribe(callback)
    }

    @JvmStatic
    fun subscribeToQueueStateUpdatesInternal(
        queueIds: Array<String>,
        onError: Consumer<GliaException?>,
        callback: Consumer<Queue?>?
    ) {
        queueService!!.queueSubscriptions.subscribeQueues(queueIds as Array<String?>, onError, callback)
    }

    @JvmStatic
    fun requestQueueEngagementInternal(
        mediaType: Engagement.MediaType?,
        callback: Consumer<GliaException?>,
        queueIds: Array<String>,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        replaceExisting: Boolean
    ) {
        // A null or UNKNOWN media type is reported through the callback as INVALID_INPUT rather
        // than thrown.
        if (mediaType != null && mediaType != Engagement.MediaType.UNKNOWN) {
            val token = pushNotificationsService!!.getToken()
            val subscribedTypes = pushNotificationsService!!.getPushEvents()
            queueService!!.requestQueueEngagement(
                queueIds, mediaType, visitorContextAssetId, engagementOptions,
                token, subscribedTypes, replaceExisting, callback
            )
            return
        }
        callback.accept(
            GliaException(
                "Invalid media type ($mediaType)",
                GliaException.Cause.INVALID_INPUT
            )
        )
    }

    @JvmStatic
    fun fillQueueEventAttributes(
        queueIds: Array<String>,
        mediaType: Engagement.MediaType?,
        visitorContextAssetId: String?,
        replaceExisting: Boolean,
        map: MutableMap<EventAttribute, String?>
    ) {
        // Arrays.toString joins the IDs into one value. For example, ["a", "b"] becomes "[a, b]".
        map[EventAttribute.QueueId] = Arrays.toString(queueIds)
        // A null media type becomes the string "null". Types outside the four listed become
        // "UNKNOWN".
        val engagementType = if (mediaType != null) {
            when (mediaType) {
                Engagement.MediaType.TEXT -> "chat"
                Engagement.MediaType.AUDIO -> "audio"
                Engagement.MediaType.VIDEO -> "two_way_video"
                Engagement.MediaType.MESSAGING -> "secure_messaging"
                else -> "UNKNOWN"
            }
        } else {
            "null"
        }
        map[EventAttribute.EngagementType] = engagementType
        map[EventAttribute.VisitorContextId] = visitorContextAssetId
        map[EventAttribute.QueueTerminateExistingBool] = replaceExisting.toString()
    }

    @JvmStatic
    fun queueForEngagementInternal(
        queueId: String,
        visitorContextAssetId: String?,
        callback: Consumer<GliaException?>
    ) {
        // The push token and subscribed types are read at queue time, so later subscription
        // changes are not sent with this ticket.
        val token = pushNotificationsService!!.getToken()
        val subscribedTypes = pushNotificationsService!!.getPushEvents()
        queueService!!.requestQueueEngagement(
            arrayOf(queueId), Engagement.MediaType.TEXT, visitorContextAssetId, null,
            token, subscribedTypes, false, callback
        )
    }

    @JvmStatic
    fun cancelEngagementRequestInternal(engagementRequestId: String, callback: Consumer<GliaException?>?) {
        val requestManager = container!!.engagementRequestManager
        // An invalid ID fails the consumer synchronously. The cancel task is never launched.
        if (!IdValidator.isValid(engagementRequestId)) {
            CallbackUtils.notifyError(callback, GliaException.Cause.INVALID_INPUT, "Invalid Engagement request ID")
            return
        }
        val action = EngagementAction.LEAVE
        val cancelBlock: suspend (VisitorInternal) -> Unit = { visitor -> cancelVisitor(requestManager, visitor, engagementRequestId) }
        requestManager.scope.launch { EngagementActionProcessor(requestManager, action, cancelBlock, callback).process() }
    }

    @JvmStatic
    fun requestEngagementWithCallback(
        mediaType: Engagement.MediaType?,
        callback: RequestCallback<OutgoingEngagementRequest>,
        operatorId: String,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?
    ) {
        // Media type is checked first, then the operator ID. Neither check makes a network call.
        if (mediaType != null && mediaType != Engagement.MediaType.UNKNOWN) {
            if (!IdValidator.isValid(operatorId)) {
                callback.onResult(null, GliaException("Invalid operator ID", GliaException.Cause.INVALID_INPUT))
                return
            }
            val token = pushNotificationsService!!.getToken()
            val subscribedTypes = pushNotificationsService!!.getPushEvents()
            container!!.engagementRequestManager.requestEngagement(
                operatorId, visitorContextAssetId, mediaType, engagementOptions,
                token, subscribedTypes, callback
            )
            return
        }
        callback.onResult(
            null,
            GliaException("Invalid media type ($mediaType)", GliaException.Cause.INVALID_INPUT)
        )
    }

    @JvmStatic
    fun requestTextEngagementWithCallback(
        operatorId: String,
        visitorContextAssetId: String?,
        callback: RequestCallback<OutgoingEngagementRequest>
    ) {
        container!!.engagementRequestManager.requestEngagement(
            operatorId, visitorContextAssetId, Engagement.MediaType.TEXT, null, null, null, callback
        )
    }

    @JvmStatic
    fun getQueuesInternal(callback: RequestCallback<Array<Queue>>) {
        val service = queueService!!
        val visitor = service.session.visitorSource.visitor()
        val queueApi = service.queueApi
        visitor.flatMap(ResponseMapper(queueApi) as Function<VisitorInternal, Single<Array<Queue>>>)
            .subscribe({ queues: Array<Queue> -> CallbackUtils.notifyCallbackResult(callback, queues) },
                { throwable: Throwable -> CallbackUtils.notifyCallbackThrowable(callback, throwable) })
    }

    @JvmStatic
    fun getChatHistoryInternal(callback: RequestCallback<Array<ChatMessage>>) {
        // Priority order is: the raw currentEngagement (not filtered like getCurrentEngagement),
        // then the secure-conversation transcript when authenticated, otherwise an empty array
        // with no error.
        val engagement = currentEngagement
        if (engagement != null) {
            engagement.chat.getChatTranscript(callback)
            return
        }
        val components = container!!
        if (components.authentication.isAuthenticated()) {
            components.secureConversations.fetchChatTranscript(callback)
            return
        }
        callback.onResult(arrayOf(), null)
    }

    @JvmStatic
    fun fetchFileInternal(file: AttachmentFile, callback: RequestCallback<InputStream>) {
        val fileDownloader = container!!.fileDownloader
        // The deleted check runs first. A deleted file reports FILE_UNAVAILABLE even when its url
        // is set.
        if (file.isDeleted) {
            CallbackUtils.notifyCallbackError(callback, GliaException.Cause.FILE_UNAVAILABLE, "File is deleted")
            return
        }
        val url = file.url
        // A null or empty url fails with INVALID_INPUT. Otherwise the download runs in the file
        // downloader's scope and reports through the callback.
        if (url != null && url.length != 0) {
            val interactionEntryIdentifiers: InteractionEntryIdentifiers? = file.interactionEntryIdentifiers
            fileDownloader.scope.launch {
                // The downloader streams the url for an interaction entry; without identifiers it
                // takes the file id and asks the server for the file's url.
                InteractionFileDownloader(fileDownloader, interactionEntryIdentifiers, if (interactionEntryIdentifiers != null) url else file.id, callback).download()
            }
            return
        }
        CallbackUtils.notifyCallbackError(callback, GliaException.Cause.INVALID_INPUT, "Url must not be null or empty")
    }

    /**
     * RxJava sends here every error that no subscriber could receive, because setRxErrorHandler
     * installs this for the whole process. An UndeliverableException is unwrapped once so the
     * checks below test its cause. IOException and InterruptedException are dropped.
     * NullPointerException, IllegalArgumentException and IllegalStateException go to the current
     * thread's uncaught exception handler, or nowhere if it has none. A GliaException with cause
     * NETWORK_TIMEOUT is dropped, and everything else is logged.
     */
    @JvmStatic
    fun handleRxError(throwable: Throwable?) {
        var error = throwable

        if (error is UndeliverableException) {
            error = error.cause
        }

        if (error is IOException || error is InterruptedException) {
            return
        }
        if (error is NullPointerException || error is IllegalArgumentException) {
            Thread.currentThread().uncaughtExceptionHandler
                ?.uncaughtException(Thread.currentThread(), error)
            return
        }
        if (error is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler
                ?.uncaughtException(Thread.currentThread(), error)
            return
        }
        if (error is GliaException) {
            val cause = error.cause

            if (cause === GliaException.Cause.NETWORK_TIMEOUT) {
                return
            }
        }

        GliaLogger.e(LogEvents.UNKNOWN, "RxErrorHandler: Undeliverable exception", error)
        Logger.instance.error(
            "Glia RxErrorHandler",
            "Undeliverable exception: " + error!!.message,
            error
        )
    }

    @JvmStatic
    fun bindOmnicoreEngagement(runnable: Runnable, engagement: OmnicoreEngagement) {
        // The newest engagement from either source replaces currentEngagement. Its END event
        // clears the field.
        synchronized(Glia::class.java) {
            currentEngagement = engagement
        }
        engagement.on(Engagement.Events.END, runnable)
    }

    @JvmStatic
    fun bindOmnibrowseEngagement(
        runnable: Runnable,
        engagement: OmnibrowseEngagement
    ) {
        synchronized(Glia::class.java) {
            currentEngagement = engagement
        }
        engagement.on(Engagement.Events.END, runnable)
    }

    @JvmStatic
    fun clearCurrentEngagement() {
        synchronized(Glia::class.java) {
            currentEngagement = null
        }
    }

    @JvmStatic
    fun updateVisitorInfoInternal(
        visitorInfoUpdateRequest: VisitorInfoUpdateRequest?,
        callback: Consumer<GliaException?>
    ) {
        // A null request is reported through the callback. A request not built by
        // VisitorInfoUpdateRequest.Builder, and so not a VisitorInfoUpdate, throws
        // instead.
        if (visitorInfoUpdateRequest == null) {
            callback.accept(
                GliaException(
                    "VisitorInfoUpdateRequest must not be `null`",
                    GliaException.Cause.INVALID_INPUT
                )
            )
            return
        }
        val authentication = container!!.authentication
        if (visitorInfoUpdateRequest is VisitorInfoUpdate) {
            authentication.visitorChatController.fetchVisitorThen(callback as Consumer<Any?>, visitorInfoUpdateRequest)
            return
        }
        throw GliaException(
            "Please use `VisitorInfoUpdateRequest.Builder` to create `VisitorInfoUpdateRequest` instance",
            GliaException.Cause.INVALID_INPUT
        )
    }

    @JvmStatic
    fun getVisitorInfoInternal(callback: RequestCallback<VisitorInfo>) {
        val authentication = container!!.authentication
        val visitorChatController = authentication.visitorChatController
        visitorChatController.fetchVisitorOnce()
            .flatMap(EngagementStartFunction(visitorChatController) as Function<VisitorInternal, Single<VisitorInfoImpl>>)
            .subscribe(VisitorInfoCallbackConsumer(callback), VisitorErrorCallbackConsumer(callback))
    }

    @JvmStatic
    fun handleInitFailure(onError: Consumer<GliaException>, error: GliaException) {
        // Clears initInProgress before calling onError. Otherwise an init retried from inside
        // onError would be rejected as already in progress.
        setInitialized(false)
        onError.accept(error)

        // INVALID_INPUT failures are logged as warnings with only the message. All other failures
        // are logged as errors with the exception.
        if (error.cause == GliaException.Cause.INVALID_INPUT) {
            Logger.instance.log(LogLevel.WARN, "Glia", "SDK initialization failed: ${error.message}", null)
        } else {
            Logger.instance.error("Glia", "SDK initialization failed", error)
        }
    }

    @JvmStatic
    fun setupTelemetry(endpointConfig: EndpointConfig, components: SdkComponents) {
        val disposables = TelemetryManager.disposables
        // Disposes the subscriptions from any previous init, so re-initializing does not stack
        // duplicate attribute setters.
        disposables.clear()
        GliaTelemetry.setGlobalAttribute(
            GlobalAttribute.AppInstallationId,
            components.installationInfo.appInstanceId
        )
        // skip(1) drops the first lifecycle state emitted on subscription. Only later changes
        // update the attribute.
        disposables.add(
            components.appDependencies.lifecycleTracker.states.skip(1L)
                .subscribe(
                    AppLifecycleLogger,
                    TelemetryManager.errorConsumer("Logger app lifecycle state monitoring failed")
                )
        )
        disposables.add(
            components.appDependencies.networkTracker.state
                .subscribe(
                    NetworkStateConsumer,
                    TelemetryManager.errorConsumer("Logger network state monitoring failed")
                )
        )
        // Repeated identical orientations are filtered before mapping, so the attribute is set
        // once per change.
        disposables.add(
            components.appDependencies.orientationTracker.orientations.distinctUntilChanged()
                .map(OrientationNameMapper.INSTANCE as Function<Int, String>)
                .subscribe(
                    DeviceOrientationLogger,
                    TelemetryManager.errorConsumer("Logger device orientation monitoring failed")
                )
        )
        // Adds site_id to Logger's global attributes under its class lock. putAll
        // overwrites the value from an earlier init.
        val siteIdAttributes = Collections.singletonMap("site_id", endpointConfig.coreConfiguration.siteId)
        synchronized(Logger::class.java) {
            Logger.globalAttributes.putAll(siteIdAttributes)
        }
        val connection = components.retrofitFactory
        val networkState = components.appDependencies.networkTracker.state
        val lifecycleStates = components.appDependencies.lifecycleTracker.states
        val sessionUpdates = components.authentication.visitorChatController.visitorObservable
        val stateTracker = components.engagementManager
        // The visitor's engagement states, as the live engagement reads them.
        val engagementIds = stateTracker.repository.updates
            .filter(EngagementPredicate.INSTANCE)
            .map(EngagementExtractor.instance)
            .map(JsonParseFunction.instance)
        val engagementInfo = engagementIds.map(SiteQueryMapper(stateTracker) as Function<Any, List<EngagementInternal>>)
        // replay(1) hands late subscribers the current engagement. refCount disposes the
        // upstream once the last subscriber leaves.
        val engagementAttributes = engagementInfo
            .map { engagements -> Optional.ofNullable(engagements.firstOrNull()) }
            .distinctUntilChanged { a, b -> a.map { it.engagementId } == b.map { it.engagementId } }
            .replay(1)
            .refCount()
        Logger.setLogContext(
            LogContext(endpointConfig, connection, networkState, lifecycleStates, sessionUpdates, engagementAttributes)
        )
    }

    /**
     * name keys the listener registry in add, off and removeAll. type is passed along when a
     * listener is added.
     */
    interface OmnicoreEvent<T> {
        val name: String
        val type: Class<*>
    }

    /**
     * A holder for the event constants. The private constructor prevents instances.
     */
    class Events private constructor() {
        companion object {
            /**
             * Omnicore Engagement events.
             */
            @JvmField
            val ENGAGEMENT = EngagementEvent()

            /**
             * QueueTicket have been updated.
             */
            @JvmField
            val QUEUE_TICKET = QueueTicketOmnicoreEvent()

            /**
             * New incoming message events.
             */
            @JvmField
            val CHAT_MESSAGE: OmnicoreEvent<ChatMessage> = ChatMessageEventType()
        }
    }
}
