package com.zenrolix.androidsdk.internal

import com.zenrolix.AccessTokenManager
import com.zenrolix.AppInstancePreferences
import com.zenrolix.AuthenticationImpl
import com.zenrolix.ChangeEventMapper2
import com.zenrolix.ChatConnectionManager
import com.zenrolix.ChatState
import com.zenrolix.ConfigHolder
import com.zenrolix.DeliveryConfirmation
import com.zenrolix.EmitterRequestHandler
import com.zenrolix.EngagementConfig
import com.zenrolix.EngagementController
import com.zenrolix.EngagementLauncher
import com.zenrolix.EngagementPredicate
import com.zenrolix.FeatureFlagSource
import com.zenrolix.FileDownloader
import com.zenrolix.FileUploadApi
import com.zenrolix.FileUploadSender
import com.zenrolix.FileUploader
import com.zenrolix.InteractionStateRepository
import com.zenrolix.FlagsRepository
import com.zenrolix.PhoenixClientFactory
import com.zenrolix.QueueApi
import com.zenrolix.ServiceHolder
import com.zenrolix.ServiceHub
import com.zenrolix.SessionRepository
import com.zenrolix.SessionRepository2
import com.zenrolix.SharedStateProvider
import com.zenrolix.VisitorVolatileMapper
import com.zenrolix.CensorService
import com.zenrolix.ChatTranscriptRepository
import com.zenrolix.EndpointConfig
import com.zenrolix.FetchTokenCache
import com.zenrolix.GliaPushNotifications
import com.zenrolix.MessageRepository
import com.zenrolix.FileScanResultObserver
import com.zenrolix.SecureConversationsImpl
import com.zenrolix.SecureConversationsState
import com.zenrolix.LocalePreferences
import com.zenrolix.MainThreadToaster
import com.zenrolix.RetrofitFactory
import com.zenrolix.SecureConversationsPushManager
import com.zenrolix.ServiceClient
import com.zenrolix.SiteApiRepository
import com.zenrolix.TokenExpiredAuthenticator
import com.zenrolix.VisitorChatController
import com.zenrolix.VisitorPreferences
import com.zenrolix.VisitorRepository
import com.zenrolix.androidsdk.Glia
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject
import java.util.Locale

/**
 * The SDK's object graph, rebuilt on every init from the configuration and the process-wide
 * [AppDependencies].
 */
class SdkComponents internal constructor(
    val host: EndpointConfig,
    val appDependencies: AppDependencies,
    internal val pushNotifications: GliaPushNotifications
) {
    /**
     * A 401 on a visitor request clears the visitor session, so the next request starts a new one.
     */
    @JvmField
    internal val retrofitFactory = RetrofitFactory(
        TokenExpiredAuthenticator(MainThreadToaster(appDependencies.context), Runnable { Glia.clearVisitorSession() }),
        appDependencies.context
    )

    internal val siteApiRepository = SiteApiRepository(host, retrofitFactory)

    /** The site token. */
    internal val siteTokenManager = AccessTokenManager(host, siteApiRepository)

    /** The site info, fetched once and cached. */
    internal val siteRepository = FetchTokenCache(siteTokenManager, siteApiRepository, host)

    internal val visitorPreferences = VisitorPreferences(appDependencies.context)

    init {
        visitorPreferences.setSiteId(host.coreConfiguration.siteId)
    }

    /** The id of this app installation, kept across launches. */
    internal val installationInfo = AppInstancePreferences(appDependencies.context)

    /**
     * The visitor's authentication state and its secure-conversations push subscription, which
     * sends the locale last used (else the device's).
     */
    internal val visitorState = SecureConversationsPushManager(
        visitorPreferences,
        host.coreConfiguration.siteId,
        ServiceClient(host, retrofitFactory, installationInfo.appInstanceId),
        pushNotifications,
        Observable.fromCallable {
            LocalePreferences(appDependencies.context).preferences.getString("last_used_locale_code", null)
                ?: Locale.getDefault().toLanguageTag()
        }
    )

    /** The visitor stream: restores, creates and renews the visitor. */
    @JvmField
    internal val visitorController =
        VisitorChatController(host, retrofitFactory, appDependencies, siteTokenManager, pushNotifications, visitorState)

    internal val authentication = AuthenticationImpl(visitorController)

    /** Operators looked up with the current visitor's token. */
    internal val operatorRepository =
        ChatTranscriptRepository(host, retrofitFactory, Single.defer { visitorController.fetchVisitorOnce() })

    /** Survey answers sent with the current visitor's token. */
    internal val surveyService = VisitorRepository(visitorController, host, retrofitFactory)

    internal val censorService = CensorService(siteRepository)

    /** Feature flags of the site, fetched once with the first visitor's token. */
    internal val apiHandler = FeatureFlagSource(FlagsRepository(host, retrofitFactory), Observable.defer { visitorController.visitorObservable })

    /** The visitor socket, reconnected for each visitor while the network is up. */
    @Suppress("UNCHECKED_CAST")
    internal val events = SharedStateProvider(host, visitorController, appDependencies, PhoenixClientFactory(apiHandler))
        .sharedStateStream() as Observable<EmitterRequestHandler>

    /** The visitor socket's change events and the current visitor for REST calls. */
    @Suppress("UNCHECKED_CAST")
    internal val siteEngagement = ChatState(
        events.switchMap(VisitorVolatileMapper.INSTANCE as Function<EmitterRequestHandler, Observable<Any>>)
            .switchMap(ChangeEventMapper2.INSTANCE as Function<Any, Observable<JSONObject>>),
        ChatState.VisitorSource { visitorController.fetchVisitorOnce() }
    )

    /** Engagement requests and the visitor's engagement states, read from the visitor socket. */
    @JvmField
    internal val engagementManager =
        EngagementController(siteEngagement, host, retrofitFactory, ServiceHolder(apiHandler)) { engagementRequestManager }

    /** The current interaction's state, read over the interaction-state socket of each visitor. */
    internal val chatController =
        InteractionStateRepository(visitorController, ConfigHolder(host, PhoenixClientFactory(apiHandler)), apiHandler)

    internal val sessionApi = SessionRepository2(host, retrofitFactory)

    /** The web-chat socket, the current engagement's room channel and its interaction entries. */
    internal val chatConnectionManager =
        ChatConnectionManager(engagementManager, visitorController, sessionApi, PhoenixClientFactory(apiHandler), apiHandler)

    internal val fileUploadApi = FileUploadApi(host, retrofitFactory)

    /** Uploads files into the current interaction and waits for their scan results. */
    internal val fileUploader =
        FileUploader(fileUploadApi, chatConnectionManager, siteEngagement.visitorSource, appDependencies.context.contentResolver)

    /** Messages and files of the current engagement over the web-chat connection. */
    internal val engagementRepository = SessionRepository(
        chatConnectionManager, fileUploader, FileDownloader(fileUploadApi), sessionApi, siteEngagement,
        DeliveryConfirmation(sessionApi, chatConnectionManager.ticketFlow),
        FileUploadSender(fileUploadApi, chatConnectionManager.ticketFlow)
    )

    internal val sessionRepository get() = engagementRepository

    /** Starts engagements with an operator and sends the visitor's participant actions. */
    internal val engagementRequestManager = EngagementLauncher(this)

    /** Live observation's pause states, which the media stream follows too. */
    val liveObservationState = EngagementConfig()

    internal val listenerRegistry get() = liveObservationState

    /** Queues and queue tickets. */
    internal val pushManager = QueueApi(host, retrofitFactory, ServiceHolder(apiHandler))

    /**
     * Secure conversations of the authenticated visitor; unread count and pending status follow
     * the visitor socket's state updates.
     */
    internal val messageRepository = MessageRepository(host, retrofitFactory)

    internal val secureConversations = SecureConversationsImpl(
        messageRepository,
        SecureConversationsState({ visitorController.fetchVisitorOnce() }, siteEngagement.updates.filter(EngagementPredicate.INSTANCE)),
        FileScanResultObserver(engagementManager),
        siteRepository.loadSite(),
        appDependencies.context.contentResolver
    )

    /** Attachment downloads: the current visitor, the engagement's files and the messaging files. */
    internal val fileDownloader = ServiceHub(siteEngagement.visitorSource, engagementRepository, messageRepository)
}
