/*
 * Retrofit declaration of the messaging endpoints: file lookup, chat transcript, file upload,
 * marking messages read, message update and streamed download. Each call returns a Single of a
 * Retrofit Result, so HTTP error responses and network failures arrive inside the Result rather
 * than as a Single error.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MessagingApi {
    @Headers("Accept: application/vnd.salemove.v1+json")
    @GET("messaging/files/{file_id}")
    Single<Result<FileUrlResponse>> getFile(@Header("Authorization") @NonNull String engagementToken, @Path("file_id") @NonNull String id);

    @Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 4.0.2"})
    @GET("messaging/chat_transcript")
    Single<Result<TranscriptMessageResponse[]>> getChatTranscript(@Header("Authorization") BearerToken bearerToken);

    @Multipart
    @Headers({"Accept: application/vnd.salemove.v1+json", "User-Agent: SaleMove Android SDK 4.0.2"})
    @POST("messaging/files")
    Single<Result<EngagementFileImpl>> uploadFile(@Header("Authorization") BearerToken bearerToken, @Part("site_id") RequestBody siteId, @Part MultipartBody.Part file);

    @Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 4.0.2"})
    @POST("messaging/mark_chat_messages_read")
    Single<Result<Void>> markChatMessagesRead(@Header("Authorization") BearerToken bearerToken);

    @Headers({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 4.0.2"})
    @PUT("/messaging/messages/{message_id}")
    Single<Result<Object>> updateMessage(@Header("Authorization") BearerToken bearerToken, @Path("message_id") String messageId, @Body SecureConversationRequest secureConversationRequest);

    @GET
    @Streaming
    Single<Result<ResponseBody>> downloadFile(@Url String url);
}
