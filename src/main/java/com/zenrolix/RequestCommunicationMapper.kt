/*
 * Parses a JSON communication-request payload into an OfferRequestMessage by handing its string
 * form to Gson.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

internal object RequestCommunicationMapper : Function<JSONObject, OfferRequestMessage> {
    override fun apply(json: JSONObject): OfferRequestMessage = json.run {
        JsonConverter.gson.fromJson(toString(), OfferRequestMessage::class.java)
    }
}
