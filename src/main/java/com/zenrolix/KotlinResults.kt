package com.zenrolix

/**
 * Java access to [Result]: its own members carry JVM names Java cannot call. Results cross into
 * Java boxed, so every function here takes and returns the boxed object.
 */
object KotlinResults {
    @JvmStatic
    fun success(value: Any?): Any = Result.success(value)

    @JvmStatic
    fun failure(error: Throwable): Any = Result.failure<Any?>(error)

    /** The value, or null for a failure. */
    @JvmStatic
    fun getOrNull(result: Any): Any? = (result as Result<*>).getOrNull()

    @JvmStatic
    fun isFailure(result: Any): Boolean = (result as Result<*>).isFailure

    /** The value, or the failure's exception thrown. */
    @JvmStatic
    fun getOrThrow(result: Any): Any? = (result as Result<*>).getOrThrow()
}
