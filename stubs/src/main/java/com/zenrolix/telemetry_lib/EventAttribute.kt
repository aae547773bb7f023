// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: the attribute keys the SDK puts on log lines, spans and span events.
package com.zenrolix.telemetry_lib

/** An attribute key of one log line, span or span event; prints as its key. */
sealed class EventAttribute(private val key: String) {
    object ApiKeyId : EventAttribute("api_key_id")
    object AuthorizationType : EventAttribute("authorization_type")
    object CapabilitiesIsText : EventAttribute("capabilities_is_text")
    object ChannelEvent : EventAttribute("channel_event")
    object ChannelTopic : EventAttribute("channel_topic")
    object Details : EventAttribute("details")
    object EngagementSource : EventAttribute("engagement_source")
    object EngagementType : EventAttribute("engagement_type")
    object Environment : EventAttribute("environment")
    object LocaleCode : EventAttribute("locale_code")
    object MediaType : EventAttribute("media_type")
    object MessageId : EventAttribute("message_id")
    object NewState : EventAttribute("new_state")
    object OperatorId : EventAttribute("operator_id")
    object PushType : EventAttribute("push_type")
    object QueueId : EventAttribute("queue_id")
    object QueueTerminateExistingBool : EventAttribute("queue_terminate_existing")
    object QueueTicketId : EventAttribute("queue_ticket_id")
    object RequestId : EventAttribute("request_id")
    object SocketUrl : EventAttribute("socket_url")
    object VisitorContextId : EventAttribute("visitor_context_id")

    override fun toString() = key
}
