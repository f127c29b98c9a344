/*
 * Push-notification endpoints of the game server stand-in (see GameServer): the device token the
 * app uploads with PUT profile is kept per authorization; other profile updates go on to HomeRoutes.
 */
package trivia.stub_server

object PushRoutes : Routes {
    override fun endpoints() = listOf(
        Endpoint("PUT", "profile") { call ->
            if (!call.json().has("deviceToken")) {
                return@Endpoint HomeRoutes.endpoints().first { it.method == "PUT" && it.pattern == "profile" }.handler(call)
            }
            val user = call.headers["authorization"] ?: return@Endpoint Reply.error(401, "no authorization")
            val token = call.json().get("deviceToken")?.takeIf { !it.isJsonNull }?.asString
            call.server.store["device_token:$user"] = token ?: ""
            @Suppress("UNCHECKED_CAST")
            val uploads = call.server.store.getOrPut("device_token_uploads") { mutableListOf<String>() } as MutableList<String>
            synchronized(uploads) { uploads.add(token ?: "") }
            Reply.json(mapOf("deviceToken" to token))
        },
    )
}
