/*
 * Builds a template Retrofit instance and the Gson configuration used for its JSON bodies. The
 * template is made once with a placeholder base URL, an OkHttp response cache in the app cache
 * directory and the given authenticator. createForConfig copies it with a session's API URL, so
 * every copy shares the same client and converters. The companion's Gson is built when the class
 * is initialized, before any instance init block reads it.
 */
package com.zenrolix

import android.content.Context
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.EngagementRequest
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.androidsdk.engagement.Survey
import com.zenrolix.androidsdk.internal.parsing.AccessTokenTypeAdapter
import com.zenrolix.androidsdk.internal.parsing.CreateVisitorRequestParser
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.JSONObjectParser
import com.zenrolix.androidsdk.internal.parsing.MessageAttachmentCustomParser
import com.zenrolix.androidsdk.internal.parsing.QueueCustomParser
import com.zenrolix.androidsdk.internal.parsing.RenewVisitorRequestParser
import com.zenrolix.androidsdk.internal.parsing.SkipNullsTypeAdapterFactory
import com.zenrolix.androidsdk.internal.parsing.VisitorInfoSerializer
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import com.zenrolix.androidsdk.queuing.QueueTicket
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

internal class RetrofitFactory(
    authenticator: TokenExpiredAuthenticator,
    context: Context
) {
    /**
     * Template instance whose placeholder base URL createForConfig replaces.
     */
    @JvmField
    val retrofit: Retrofit

    /**
     * The session must be an EndpointConfig; any other EventMarker fails the cast with
     * ClassCastException. newBuilder keeps the converters, call adapter and OkHttp client,
     * including its cache and authenticator.
     */
    fun createForConfig(session: EventMarker): Retrofit {
        return retrofit.newBuilder()
            .baseUrl((session as EndpointConfig).apiUrl)
            .build()
    }

    init {
        retrofit = Retrofit.Builder().apply {
            // Retrofit.Builder refuses to build without a base URL, so this placeholder lets the
            // template exist before any session is known.
            baseUrl("http://default.url")

            // Retrofit asks converter factories in the order they were added and uses the first
            // one that returns a converter, so Gson is tried before StringConverterFactory.
            addConverterFactory(GsonConverterFactory.create(gson))
            addConverterFactory(StringConverterFactory())
            // Lets service interfaces return RxJava 3 types such as Single.
            addCallAdapterFactory(RxJava3CallAdapterFactory.create())

            val okhttpBuilder = OkHttpClient.Builder().apply {
                // OkHttp calls the authenticator when a response comes back 401, so it can supply
                // a retried request.
                authenticator(authenticator)
                // 5 MB
                cache(Cache(File(context.cacheDir, "okhttpCache"), 5242880L))
            }

            client(okhttpBuilder.build())
        }.build()
    }

    companion object {
        @JvmField
        val gson: Gson

        init {
            // One parser instance serves every enum type registered below, so it must handle each
            // of them.
            val enumParser = EnumCustomParser()
            // These five payload classes are handed to SkipNullsTypeAdapterFactory as exclusions.
            // How it treats them is decided there, against the serializeNulls default set below.
            val serializeNullExclusions: Set<Class<*>> = setOf(
                ServiceRequestPayload::class.java,
                ServiceRequestCriteria::class.java,
                ServiceRequestMediaOptions::class.java,
                ParticipantActionPayload::class.java,
                SendEntryPayload::class.java
            )

            // serializeNulls makes Gson write null fields by default. registerTypeAdapter binds an
            // adapter to that exact class only, not to subclasses, so each enum needs its own
            // line. An enum not listed here falls back to Gson's default enum handling.
            gson = GsonBuilder()
                .serializeNulls()
                .registerTypeAdapterFactory(SkipNullsTypeAdapterFactory(serializeNullExclusions))
                .registerTypeAdapter(Queue::class.java, QueueCustomParser())
                .registerTypeAdapter(Chat.Participant::class.java, enumParser)
                .registerTypeAdapter(MessageAttachmentImpl::class.java, MessageAttachmentCustomParser())
                .registerTypeAdapter(VisitorInfoUpdate::class.java, VisitorInfoSerializer())
                .registerTypeAdapter(CreateVisitorRequest::class.java, CreateVisitorRequestParser())
                .registerTypeAdapter(VisitorAuthPayload::class.java, RenewVisitorRequestParser())
                .registerTypeAdapter(JSONObject::class.java, JSONObjectParser())
                //register all enums with enumParser
                .registerTypeAdapter(EngagementRequest.Outcome::class.java, enumParser)
                .registerTypeAdapter(EngagementState.VisitorStatus::class.java, enumParser)
                .registerTypeAdapter(EngagementFile.ScanResult::class.java, enumParser)
                .registerTypeAdapter(Engagement.MediaType::class.java, enumParser)
                .registerTypeAdapter(MediaDirection::class.java, enumParser)
                .registerTypeAdapter(MessageKind::class.java, enumParser)
                .registerTypeAdapter(QueueTicket.State::class.java, enumParser)
                .registerTypeAdapter(QueueState.Status::class.java, enumParser)
                .registerTypeAdapter(VisitorInfoUpdateRequest.NoteUpdateMethod::class.java, enumParser)
                .registerTypeAdapter(VisitorInfoUpdateRequest.CustomAttributesUpdateMethod::class.java, enumParser)
                .registerTypeAdapter(Survey.SurveyType::class.java, enumParser)
                .registerTypeAdapter(Survey.Question.QuestionType::class.java, enumParser)
                .registerTypeAdapter(Engagement.ActionOnEnd::class.java, enumParser)
                .registerTypeAdapter(InteractionKind::class.java, enumParser)
                .registerTypeAdapter(EntryType::class.java, enumParser)
                .registerTypeAdapter(ChatStatus::class.java, enumParser)
                .registerTypeAdapter(ParticipantKind::class.java, enumParser)
                .registerTypeAdapter(ChannelType::class.java, enumParser)
                .registerTypeAdapter(ParticipantType::class.java, enumParser)
                .registerTypeAdapter(EngagementAction::class.java, enumParser)
                .registerTypeAdapter(AccessToken::class.java, AccessTokenTypeAdapter())
                .create()
        }
    }
}
