// Stand-in for Firebase Cloud Messaging's message (not served by any registry): its data payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String> = emptyMap())
