/*
 * Holds a visitor id and an authentication flag; as a data class, equality and hashing use both
 * values.
 */
package com.zenrolix.androidsdk.visitor

data class Visitor(
    val visitorId: String,
    val isVisitorAuthenticated: Boolean
)
