package com.zenrolix

/**
 * Checks that an id (operator, queue, engagement request, asset) is a UUID in its canonical
 * 8-4-4-4-12 hex form, as the backend issues them.
 */
object IdValidator {

    private val UUID_PATTERN =
        Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

    @JvmStatic
    fun isValid(id: String?): Boolean = id != null && UUID_PATTERN.matches(id)
}

val String.isUuid: Boolean
    get() = IdValidator.isValid(this)
