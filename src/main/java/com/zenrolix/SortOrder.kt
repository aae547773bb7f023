package com.zenrolix

/**
 * Sort order of a listing query; toString gives the query value.
 */
enum class SortOrder(private val value: String) {
    ASCENDING("asc"),
    DESCENDING("desc");

    override fun toString(): String = value
}
