/*
 * Holds an operation's outcome: non-null success data, a caught exception or a plain message.
 * toString gives only the text for ErrorMessage and a bracketed, tagged form for the other two.
 */
package com.common.data.result

sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    data class ErrorMessage(val message: String) : Result<Nothing>()
    
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
