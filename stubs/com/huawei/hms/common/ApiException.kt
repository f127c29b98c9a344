// Stand-in for HMS Core's ApiException (HMS base is not served by any registry): a failed HMS call
// with its status code (e.g. 2012 when the user cancels the Huawei ID sign-in).
package com.huawei.hms.common

open class ApiException(val statusCode: Int, message: String? = null) : Exception(message ?: "HMS status $statusCode")
