/*
 * Small helpers for service results: a null check, and a wrapper that turns thrown exceptions into
 * Result.Error.
 */
package app.util.common

import com.common.data.result.Result

object ResponseUtil {
    fun isInvalid(data: Any?): Boolean = data == null
}

/** Runs a service call; a failure (no connection, bad answer) comes back as Result.Error. */
suspend fun <T : Any> safeApiCall(call: suspend () -> Result<T>): Result<T> =
    try {
        call()
    } catch (e: Exception) {
        // Only Exception is caught; Errors still propagate.
        Result.Error(e)
    }
