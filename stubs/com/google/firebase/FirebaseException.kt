/*
 * Stand-in for the Firebase SDK's base exceptions (the SDK is not served by any registry).
 */
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)

class FirebaseApiNotAvailableException(message: String) : FirebaseException(message)
