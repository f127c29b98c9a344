/*
 * Stand-in for the Firebase KTX entry point: the receiver of the per-product extensions
 * (Firebase.auth, ...).
 */
package com.google.firebase.ktx

object Firebase
