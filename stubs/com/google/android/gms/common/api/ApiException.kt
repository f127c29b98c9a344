/*
 * Stand-in for Google Play services' ApiException: a failed call with its status code
 * (12501 = sign-in cancelled by the user).
 */
package com.google.android.gms.common.api

open class ApiException(val statusCode: Int, message: String? = null) : Exception(message ?: "status $statusCode")
