package com.zenrolix

/**
 * Order of a participants listing query; toString gives the query value.
 */
enum class ListOrder(private val value: String) {
    ASCENDING("asc"),
    DESCENDING("desc");

    override fun toString(): String = value
}
