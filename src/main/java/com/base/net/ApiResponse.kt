/*
 * A generic service answer: a status code, the typed payload and a message.
 */
package com.base.net

class ApiResponse<T>(val code: Int, val data: T, val message: String)
