/*
 * Parses a JSON accept-communication payload into a CommunicationAcceptedMessage by handing its
 * string form to Gson.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

internal object AcceptCommunicationMapper : Function<JSONObject, CommunicationAcceptedMessage> {
    override fun apply(json: JSONObject): CommunicationAcceptedMessage = json.run {
        JsonConverter.gson.fromJson(toString(), CommunicationAcceptedMessage::class.java)
    }
}
