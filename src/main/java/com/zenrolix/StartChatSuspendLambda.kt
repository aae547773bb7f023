/*
 * Sends the message found for requestId into a chat for an interaction, through one of two paths.
 * When the feature flag is on and the current visitor has a non-blank token and at least one chat,
 * ChatMessageFetchLambda runs in its own coroutine scope with the first chat's id. Otherwise the
 * message goes out as an operator chat message through the chat repository API, and the response
 * body is extracted. Each path first suspends until the user has been fetched, and a failed fetch
 * throws out of invoke.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.await

internal class StartChatSuspendLambda(
    private val repository: FlagsService,
    private val requestId: String,
    private val interactionId: String
) {

    suspend operator fun invoke() {
        val payloadId: String = repository.messageFor(requestId)

        if (repository.featureFlags.isEnabled()) {
            val credentials = repository.visitorRepository.currentVisitor.get().let { visitor ->
                val token = visitor.token()
                val chatId = visitor.chats().firstOrNull()?.id
                if (token.isNotBlank() && chatId != null) {
                    token to chatId
                } else {
                    null
                }
            }
            // A null here means the visitor lacked a token or a chat, so execution falls through
            // to the repository send below.
            if (credentials != null) {
                val (token, chatId) = credentials
                val sender = repository.messageSender
                repository.userRepository.api.fetchUser().await().let { user ->
                    user.userId().let { userId ->
                        coroutineScope(
                            ChatMessageFetchLambda(
                                dispatcher = sender.dispatcher,
                                userId = userId,
                                token = token,
                                chatId = chatId,
                                interactionId = interactionId,
                                message = payloadId
                            )
                        )
                    }
                }
                // Returning here keeps the repository send from also running after the flag path
                // has finished.
                return
            }
        }

        val chatRepository = repository.chatRepository
        repository.userRepository.api.fetchUser().await().let { user ->
            val sessionId = repository.visitorRepository.sessionId()
            user.userId().let { userId ->
                InternalChatMessage(
                    payloadId,
                    MessageKind.CHAT,
                    Chat.Participant.OPERATOR,
                    null
                ).let { data ->
                    chatRepository.api
                        .sendMessage(userId, data, sessionId, interactionId)
                        .await()
                }
            }
        }.let { ResultConverter.instance.extractBody(it) }
    }
}
