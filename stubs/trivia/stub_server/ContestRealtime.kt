/*
 * Stand-in for the contest's realtime services, which are not rebuilt: one loopback socket that speaks
 * (1) the realtime protocol of the Ably client the app's ably_websocket plugin uses (a WebSocket whose frames
 *     are ably-java's own ProtocolMessages, plus the REST calls time, requestToken and channel history), and
 * (2) the game's room socket the scarlet_websocket plugin opens (JSON SocketMessages, enterRoom/enteredRoom, the
 *     players' emojis passed to their room, the in-game count the stats channel also carries).
 * A contest runs when the app attaches its contest channel: countdown, start, the questions of ContestRoutes,
 * the answer counts built from the answers players publish, the award, the winner list and the close, all in
 * the app's own event format. The app reaches it through the setting "trivia.web_socket_url" (ws://host:port/).
 */
package trivia.stub_server

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.ably.lib.types.ProtocolMessage
import io.ably.lib.types.ProtocolSerializer
import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class ContestRealtime(private val game: GameServer) {
    private val gson = Gson()
    private var server: ServerSocket? = null
    private val channels = ConcurrentHashMap<String, RtChannel>()
    private val running = ConcurrentHashMap<String, Boolean>()
    /** The open room sockets, with the token each was opened with. */
    private val roomPeers = ConcurrentHashMap<Peer, String>()
    /** The client id each issued token was asked for (the player name the contest's join gave). */
    private val tokenClients = ConcurrentHashMap<String, String>()

    /** How long a player who would be out after an answer may still ask for an extra life (the app's offer: 2 s wait, 3 s shown). */
    private val EXTRA_LIFE_MILLIS = 5_500L

    /**
     * How long the players' screens stay on the contest's end before its exit closes them, as the app's own local
     * contest backend keeps them (5 s): a player just put out sees the eliminated popup the app shows 1.5 s on.
     */
    private val CLOSE_MILLIS = 5_000L

    /** Milliseconds between the steps of a contest (countdown, answer reveal, winners); a question stays open for its duration. */
    @Volatile var stepMillis = 150L

    val url: String get() = "ws://127.0.0.1:${server!!.localPort}/"

    fun start(): ContestRealtime {
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        server = socket
        thread(isDaemon = true, name = "contest-realtime") {
            while (!socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(client) }; runCatching { client.close() } }
            }
        }
        return this
    }

    fun stop() {
        server?.close()
        channels.values.forEach { ch -> ch.subscribers.forEach { it.close() } }
        contestThreads.forEach { it.interrupt() }
        roomPeers.keys.forEach { it.close() }
    }

    // ---------------------------------------------------------------- channels

    inner class RtChannel(val name: String) {
        val subscribers = CopyOnWriteArrayList<Peer>()
        val history = CopyOnWriteArrayList<Map<String, Any?>>()
    }

    private fun channel(name: String) = channels.getOrPut(name) { RtChannel(name) }

    /** Publishes one event on a channel: kept in its history and sent to every attached client. */
    fun publish(channelName: String, event: String, data: Any) {
        val message = mapOf(
            "id" to UUID.randomUUID().toString(), "name" to event, "data" to if (data is String) data else gson.toJson(data),
            "timestamp" to System.currentTimeMillis(),
        )
        val ch = channel(channelName)
        ch.history.add(message)
        ch.subscribers.forEach { it.send(action(ProtocolMessage.Action.message), "channel" to channelName, "messages" to listOf(message)) }
    }

    // ---------------------------------------------------------------- HTTP and WebSocket

    private class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray)

    private fun readRequest(input: InputStream): Request? {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) return null
            head.append(b.toChar())
        }
        val lines = head.trim().split("\r\n")
        val (method, target) = lines[0].split(" ").let { it[0] to it[1] }
        val headers = lines.drop(1).associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val body = ByteArray(headers["content-length"]?.toInt() ?: 0).also { var r = 0; while (r < it.size) r += input.read(it, r, it.size - r) }
        val query = target.substringAfter('?', "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        return Request(method, target.substringBefore('?'), query, headers, body)
    }

    private fun serve(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        val request = readRequest(input) ?: return
        if (request.headers["upgrade"].equals("websocket", ignoreCase = true)) {
            // A room socket is answered after a short pause, as a distant server answers: Scarlet 0.1.12 hands on its
            // state changes from several threads unserialized, and an open that lands while its "connecting" change
            // is still being handed on can be lost, leaving the app's room socket "connecting" for good.
            if ("authorization" in request.headers) Thread.sleep(300)
            val accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((request.headers.getValue("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
            )
            output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            output.flush()
            val peer = Peer(socket, output, room = "authorization" in request.headers,
                clientId = request.query["accessToken"]?.let { tokenClients[it] })
            if (peer.room) peer.roomLoop(input, request.headers.getValue("authorization")) else peer.ablyLoop(input)
        } else {
            val (status, body) = rest(request)
            val bytes = body.toByteArray()
            output.write("HTTP/1.1 $status OK\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
            output.write(bytes)
            output.flush()
        }
    }

    /** The realtime service's REST calls the app makes: server time, token for a token request, channel history. */
    private fun rest(request: Request): Pair<Int, String> {
        val path = request.path.trim('/').split('/')
        return when {
            path == listOf("time") -> 200 to "[${System.currentTimeMillis()}]"
            path.size == 3 && path[0] == "keys" && path[2] == "requestToken" -> {
                val tokenRequest = runCatching { gson.fromJson(String(request.body), JsonObject::class.java) }.getOrNull()
                val now = System.currentTimeMillis()
                val token = "token-" + UUID.randomUUID()
                tokenRequest?.get("clientId")?.asString?.let { tokenClients[token] = it }
                200 to gson.toJson(
                    mapOf(
                        "token" to token, "issued" to now, "expires" to now + 3_600_000,
                        "capability" to (tokenRequest?.get("capability")?.asString ?: "{\"*\":[\"*\"]}"),
                        "clientId" to tokenRequest?.get("clientId")?.asString,
                    )
                )
            }
            path.size == 3 && path[0] == "channels" && path[2] in listOf("messages", "history") -> {
                val start = request.query["start"]?.toLongOrNull() ?: 0L
                val limit = request.query["limit"]?.toIntOrNull() ?: 100
                val items = channel(java.net.URLDecoder.decode(path[1], "UTF-8")).history.filter { it["timestamp"] as Long >= start }.reversed().take(limit)
                200 to gson.toJson(items)
            }
            else -> 404 to gson.toJson(mapOf("error" to mapOf("message" to "no such call", "statusCode" to 404, "code" to 40400)))
        }
    }

    inner class Peer(private val socket: Socket, private val output: OutputStream, val room: Boolean, val clientId: String?) {
        private val outbox = LinkedBlockingQueue<Pair<Int, ByteArray>>()
        @Volatile private var open = true

        init {
            thread(isDaemon = true) {
                while (open) {
                    val frame = outbox.poll(2, TimeUnit.SECONDS)
                    if (frame == null) { if (!room) send(action(ProtocolMessage.Action.heartbeat)); continue }
                    runCatching { writeFrame(frame.first, frame.second) }.onFailure { close() }
                }
            }
        }

        /** A protocol message to the client, as JSON text (which the Ably client reads whatever format it asked for). */
        fun send(vararg fields: Pair<String, Any?>) = sendText(gson.toJson(mapOf(*fields)))

        fun sendText(text: String) = outbox.put(1 to text.toByteArray())

        fun close() {
            open = false
            roomPeers.remove(this)
            channels.values.forEach { it.subscribers.remove(this) }
            runCatching { socket.close() }
        }

        private fun writeFrame(opcode: Int, payload: ByteArray) = synchronized(output) {
            output.write(0x80 or opcode)
            when {
                payload.size < 126 -> output.write(payload.size)
                payload.size < 65536 -> { output.write(126); output.write(payload.size shr 8); output.write(payload.size and 0xff) }
                else -> { output.write(127); for (i in 7 downTo 0) output.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
            }
            output.write(payload)
            output.flush()
        }

        /** The next data frame (opcode, payload); answers pings, null once the peer closes. */
        private fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
            while (true) {
                val b0 = input.read().takeIf { it >= 0 } ?: return null
                val b1 = input.read()
                var length = (b1 and 0x7f).toLong()
                if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
                else if (length == 127L) { length = 0; repeat(8) { length = (length shl 8) or input.read().toLong() } }
                val mask = if (b1 and 0x80 != 0) ByteArray(4) { input.read().toByte() } else null
                val payload = ByteArray(length.toInt())
                var r = 0
                while (r < payload.size) r += input.read(payload, r, payload.size - r).also { if (it < 0) return null }
                mask?.let { for (i in payload.indices) payload[i] = (payload[i].toInt() xor it[i % 4].toInt()).toByte() }
                when (b0 and 0x0f) {
                    8 -> { runCatching { writeFrame(8, ByteArray(0)) }; return null }
                    9 -> outbox.put(10 to payload)
                    10 -> Unit
                    else -> return (b0 and 0x0f) to payload
                }
            }
        }

        fun ablyLoop(input: InputStream) {
            send(action(ProtocolMessage.Action.connected), "connectionId" to UUID.randomUUID().toString(),
                "connectionDetails" to mapOf("connectionKey" to UUID.randomUUID().toString(), "clientId" to clientId, "maxIdleInterval" to 15_000, "connectionStateTtl" to 120_000))
            while (open) {
                val (opcode, payload) = readFrame(input) ?: break
                val message = if (opcode == 2) ProtocolSerializer.readMsgpack(payload) else ProtocolSerializer.fromJSON(String(payload))
                when (message.action) {
                    ProtocolMessage.Action.heartbeat -> send(action(ProtocolMessage.Action.heartbeat))
                    ProtocolMessage.Action.attach -> {
                        val ch = channel(message.channel)
                        if (this !in ch.subscribers) ch.subscribers.add(this)
                        send(action(ProtocolMessage.Action.attached), "channel" to message.channel, "flags" to 0)
                        onAttach(message.channel)
                    }
                    ProtocolMessage.Action.detach -> {
                        channel(message.channel).subscribers.remove(this)
                        send(action(ProtocolMessage.Action.detached), "channel" to message.channel)
                    }
                    ProtocolMessage.Action.message -> {
                        send(action(ProtocolMessage.Action.ack), "msgSerial" to message.msgSerial, "count" to 1)
                        message.messages.orEmpty().forEach { onPublish(message.channel, it.name.orEmpty(), it.data as? String, it.clientId ?: clientId) }
                    }
                    ProtocolMessage.Action.close -> { send(action(ProtocolMessage.Action.closed)); Thread.sleep(100); break }
                    else -> Unit
                }
            }
            close()
        }

        /** The game's room socket: every room command is confirmed, emoji updates are passed to the room. */
        fun roomLoop(input: InputStream, token: String) {
            roomPeers[this] = token.removePrefix("Bearer ")
            while (open) {
                val (_, payload) = readFrame(input) ?: break
                val command = runCatching { gson.fromJson(String(payload), JsonObject::class.java) }.getOrNull() ?: continue
                if (command.get("action")?.asString == "enterRoom") {
                    sendText(gson.toJson(mapOf("id" to UUID.randomUUID().toString(), "name" to "enteredRoom", "timestamp" to System.currentTimeMillis())))
                    roomContest(token.removePrefix("Bearer "))?.let { startStats(it.id) }
                }
                if (command.get("action")?.asString == "sendEmoji") onRoomEmoji(token.removePrefix("Bearer "), command)
            }
            roomPeers.remove(this)
            close()
        }
    }

    private fun action(action: ProtocolMessage.Action) = "action" to action.value

    // ---------------------------------------------------------------- the contest

    private class Answer(val player: String, val choices: List<Int>, val eliminationUsed: Boolean)

    private class Run(val contest: ContestRoutes.Contest) {
        val answers = ConcurrentHashMap<String, MutableList<Answer>>()
        val extraLives = ConcurrentHashMap.newKeySet<String>()
        /** The questions each player passed with choice elimination ("player:key"); the contest rules allow one a player. */
        val passes = ConcurrentHashMap.newKeySet<String>()
        val out = ConcurrentHashMap.newKeySet<String>()
    }

    private val runs = ConcurrentHashMap<String, Run>()
    /** The threads that play the contests; a stopped server ends them. */
    private val contestThreads = CopyOnWriteArrayList<Thread>()

    private fun contestOf(channelName: String): ContestRoutes.Contest? =
        channelName.removePrefix("contest-").takeIf { channelName.startsWith("contest-") && '-' !in it }
            ?.let { ContestRoutes.contest(game, it) }

    /** The network between the players and the game's room socket fails: every open room socket is cut. */
    fun dropRoomSockets() = roomPeers.keys.forEach { it.close() }

    /** How many room sockets are open. */
    val roomSockets: Int get() = roomPeers.size

    /** The names of the events contest [id] has published so far (its channel's history). */
    fun events(id: String): List<String> = channel("contest-$id").history.map { it["name"] as String }

    /** Contest [id] starts at its time, whether or not a player has come (a later one joins late). */
    fun startContest(id: String) = onAttach("contest-$id")

    /** The stream players switch to: a new URL on the contest's channel. */
    fun switchStream(id: String, url: String) = publish("contest-$id", "switchStream", mapOf("dest" to url))

    private fun onAttach(channelName: String) {
        if (channelName.startsWith("contest-") && channelName.endsWith("-stats")) startStats(channelName.removePrefix("contest-").removeSuffix("-stats"))
        val contest = contestOf(channelName) ?: return
        if (running.putIfAbsent(channelName, true) != null) return
        val run = Run(contest).also { runs[contest.id] = it }
        thread(isDaemon = true, name = "contest-${contest.id}") { runCatching { play(channelName, run) } }.also { contestThreads.add(it) }
    }

    /** An answer (on the contest's publish channel) or a wildcard request (on its event channel) from a player. */
    internal fun onPublish(channelName: String, event: String, data: String?, clientId: String?) {
        // A chat message is passed on to the room's players (on the channel their chat listens to) as received.
        if (channelName.endsWith("-chat") && event == "sendMsg") {
            val message = data?.let { runCatching { gson.fromJson(it, JsonObject::class.java) }.getOrNull() } ?: return
            publish(channelName.removeSuffix("-chat") + "-answers", "income",
                mapOf("uN" to message.get("userName")?.asString, "m" to message.get("m")?.asString))
            return
        }
        val id = channelName.removePrefix("contest-").removeSuffix("-answers")
        val run = runs[id] ?: return
        val player = clientId ?: return
        val json = data?.let { runCatching { gson.fromJson(it, JsonObject::class.java) }.getOrNull() } ?: return
        // The wildcards used (a double answer's second choice, an extra life, a pass) are taken from the player's account; one it no longer holds counts for nothing.
        when {
            event.startsWith("sendChoice") -> run.answers.getOrPut(json.get("k").asString) { CopyOnWriteArrayList() }
                .add(Answer(player, json.getAsJsonArray("c").map { it.asInt }.let { if (it.size > 1 && !spend(run, player, "multipleChoice")) it.take(1) else it },
                    json.get("el")?.takeIf { !it.isJsonNull }?.asBoolean == true))
            event.startsWith("extraHealth") -> (player + ":" + json.get("k").asString).let { if (it !in run.extraLives && spend(run, player, "extraHealth")) run.extraLives.add(it) }
            event.startsWith("choiceElimination") -> if (run.passes.none { it.startsWith("$player:") } && spend(run, player, "choiceElimination")) run.passes.add(player + ":" + json.get("k").asString)
        }
    }

    /** Takes one [wildcard] (by the Wildcards model's name) from the account of [player] in [run]'s contest (HomeRoutes.userOf); false if it holds none. */
    private fun spend(run: Run, player: String, wildcard: String): Boolean {
        val token = run.contest.players.entries.firstOrNull { it.value.name == player }?.key ?: return false
        var taken = false
        HomeRoutes.userOf(game, token).wildcards.computeIfPresent(wildcard) { _, held -> if (held > 0) { taken = true; held - 1 } else held }
        return taken
    }

    private fun play(channelName: String, run: Run) {
        val contest = run.contest
        val step = stepMillis
        publish(channelName, "contestStartCountDown", mapOf("d" to step * 2 / 1000))
        Thread.sleep(step * 2)
        publish(channelName, "contestStart", emptyMap<String, Any>())
        Thread.sleep(step)
        contest.questions.forEachIndexed { order, q ->
            val playing = { contest.players.values.filter { it.name !in run.out } }
            val last = order == contest.questions.lastIndex
            publish(channelName, "showQuestion", mapOf("o" to order, "s" to q.secret, "sg" to order, "k" to q.key,
                "winAward" to if (last) award(contest, true) else null))
            // The question stays open for its duration, or until every player still in has answered.
            val deadline = System.currentTimeMillis() + ContestRoutes.QUESTION_SECONDS * 1000L
            while (System.currentTimeMillis() < deadline &&
                playing().any { p -> run.answers[q.key].orEmpty().none { it.player == p.name } }) Thread.sleep(50)
            val answers = run.answers[q.key].orEmpty()
            val stats = q.options.indices.map { i -> answers.count { i in it.choices }.toLong() }
            publish(channelName, "showAnswer", mapOf("a" to q.answerIndex, "st" to stats, "k" to q.key))
            // Wrong or missing answers are out, unless the question was passed (choice elimination) or an extra life is asked for in time:
            // the app offers it up to 2 s after the answer shows, for 3 s, so those who would be out have that long to ask.
            Thread.sleep(step)
            val wouldBeOut = { p: ContestRoutes.Player ->
                val answer = answers.firstOrNull { it.player == p.name }
                val right = (p.name + ":" + q.key) in run.passes || answer != null && (q.answerIndex in answer.choices || answer.eliminationUsed)
                !right && (p.name + ":" + q.key) !in run.extraLives
            }
            val lifeDeadline = System.currentTimeMillis() + EXTRA_LIFE_MILLIS
            while (System.currentTimeMillis() < lifeDeadline && playing().any(wouldBeOut)) Thread.sleep(50)
            playing().filter(wouldBeOut).forEach { p -> run.out.add(p.name); p.eliminated = true }
            playing().forEach { it.rank = order + 1 }
            // The stats channel counts down to the next question (seconds, type 1).
            if (!last) {
                publish("$channelName-stats", "questionCountDown", mapOf("d" to step * 2 / 1000, "t" to 1))
                Thread.sleep(step)
            }
        }
        val winners = contest.players.values.filter { it.name !in run.out }
        publish("$channelName-stats", "contestFinished", emptyMap<String, Any>())
        Thread.sleep(step)
        publish(channelName, "distributeUserAward", mapOf("wa" to award(contest, winners.isNotEmpty())))
        Thread.sleep(step)
        publish(channelName, "contestFinished", mapOf(
            "winners" to winners.map { mapOf("username" to it.name, "countryCode" to "TR", "stageAward" to award(contest, true)["award"], "wisdomPoint" to it.wisdomPoint, "stage" to contest.questions.size) },
            "winnerCount" to winners.size, "winAward" to award(contest, winners.isNotEmpty()),
        ))
        Thread.sleep(step)
        publish(channelName, "closeAwardsWindow", emptyMap<String, Any>())
        Thread.sleep(CLOSE_MILLIS)
        publish(channelName, "exit", emptyMap<String, Any>())
    }

    /**
     * The count of the contest's players still in the game (the user count the app bar shows), to the clients on its
     * stats channel and its room sockets; it is sent again every half second, as a live count is, and kept in no history.
     */
    private fun publishStats(contestId: String) {
        val contest = ContestRoutes.contest(game, contestId)
        val inGame = mapOf("ig" to contest.players.values.toList().count { !it.eliminated })
        val message = mapOf("id" to UUID.randomUUID().toString(), "name" to "active", "data" to gson.toJson(inGame), "timestamp" to System.currentTimeMillis())
        channel("contest-$contestId-stats").subscribers.forEach { it.send(action(ProtocolMessage.Action.message), "channel" to "contest-$contestId-stats", "messages" to listOf(message)) }
        toRoom(contest, "active", inGame)
    }

    private fun startStats(contestId: String) {
        if (running.putIfAbsent("stats:$contestId", true) != null) return
        thread(isDaemon = true, name = "stats-$contestId") { runCatching { while (true) { publishStats(contestId); Thread.sleep(500) } } }.also { contestThreads.add(it) }
    }

    /** The contest the room socket opened with [token] plays in (the last one its player joined). */
    private fun roomContest(token: String) = game.store.values.filterIsInstance<ContestRoutes.Contest>().lastOrNull { token in it.players }

    /** An event to the room sockets of the contest's players, in the game's room message form. */
    private fun toRoom(contest: ContestRoutes.Contest, event: String, data: Any) {
        val message = gson.toJson(mapOf("id" to UUID.randomUUID().toString(), "name" to event, "timestamp" to System.currentTimeMillis(), "data" to gson.toJson(data)))
        roomPeers.filterValues { it in contest.players }.keys.forEach { it.sendText(message) }
    }

    /** An emoji a player sends on the room socket goes to the room sockets of that contest's players, as the sender's emoji. */
    private fun onRoomEmoji(token: String, command: JsonObject) {
        val contest = roomContest(token) ?: return
        toRoom(contest, "emoji", mapOf("uN" to contest.players.getValue(token).name, "emoji" to command.get("emoji")?.asInt))
    }

    private fun award(contest: ContestRoutes.Contest, winning: Boolean) =
        mapOf("award" to "100", "userText" to "Contest ${contest.id}", "earning" to if (winning) 100 else 0, "winning" to winning)
}
