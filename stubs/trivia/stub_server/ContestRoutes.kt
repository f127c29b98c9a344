/*
 * Stand-in for the game server's contest endpoints (ContestApi): joining a contest, its pre-set
 * questions, present users and players, the reward multiplier and the award of a locally played
 * contest. Each contest is built from its id when first asked for: its questions are small sums,
 * encrypted the way the app's DecryptQuestion reads them (AES/CBC/PKCS5, the question's secret as
 * key and IV, Base64), and its players are the users who joined it. A join of the home's play-now key plays the
 * last play-now contest, or a new one once that has finished or put the joining player out; each join of the
 * single-player key plays a new contest, the joining player's own.
 */
package trivia.stub_server

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ContestRoutes : Routes {
    const val QUESTION_COUNT = 3
    /** How long a question stays open (its decrypted duration). */
    const val QUESTION_SECONDS = 10
    /** The wisdom points each contest here gives (its join's wisdomPointRules): for joining, for each question passed, for a win. */
    const val JOINING_WISDOM_POINT = 5
    const val CORRECT_ANSWER_WISDOM_POINT = 10
    const val WINNING_WISDOM_POINT = 20

    class Question(val key: String, val secret: String, val text: String, val options: List<String>, val answerIndex: Int)

    class Player(val name: String) {
        var eliminated = false
        /** The questions the player has passed. */
        var rank = 0
        var multiplied = false
        /** What the wisdom-point rules give for the player's game so far: the join, each question passed, and the win once all are. */
        val wisdomPoint: Long
            get() = (JOINING_WISDOM_POINT + rank * CORRECT_ANSWER_WISDOM_POINT + if (!eliminated && rank == QUESTION_COUNT) WINNING_WISDOM_POINT else 0).toLong()
    }

    class Contest(val id: String) {
        val questions: List<Question> = (0 until QUESTION_COUNT).map { question(id, it) }
        val players = LinkedHashMap<String, Player>()
        /** Its channels without history (chat, presence, stats) go over the game's room socket. */
        @Volatile var roomSocket = false
        /** The stream URLs players' video players asked for, in order. */
        val streamRequests = java.util.concurrent.CopyOnWriteArrayList<String>()
    }

    fun contest(server: GameServer, id: String): Contest =
        server.store.getOrPut("contest:$id") { Contest(id) } as Contest

    private fun question(contestId: String, order: Int): Question {
        val seed = sha(contestId + order)
        val a = seed[0].toInt() and 0x1f
        val b = seed[1].toInt() and 0x1f
        val sum = a + b
        val answerIndex = (seed[2].toInt() and 0xff) % 3
        val wrong = listOf(sum + 1 + (seed[3].toInt() and 3), sum - 1 - (seed[4].toInt() and 3))
        val options = wrong.toMutableList().apply { add(answerIndex, sum) }.map { it.toString() }
        val secret = hex(sha("secret:$contestId:$order")).take(16)
        return Question("$contestId-q$order", secret, "$a + $b = ?", options, answerIndex)
    }

    /** The question as the app's DecryptedQuestionModel JSON, encrypted with its secret. */
    fun encrypted(q: Question): String {
        val json = Reply.json(mapOf("question" to q.text, "options" to q.options, "key" to q.key, "duration" to QUESTION_SECONDS)).body
        val keySpec = SecretKeySpec(q.secret.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(q.secret.toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toByteArray()))
    }

    private fun qItems(c: Contest) = c.questions.map {
        mapOf("key" to it.key, "base64Value" to encrypted(it), "optionsType" to "TextMultiOption")
    }

    private fun playerJson(p: Player) = mapOf(
        "userName" to p.name, "country" to "TR", "eliminated" to p.eliminated,
        "wisdomPoint" to p.wisdomPoint, "coin" to 0, "wisdomLevel" to 1,
    )

    /** The key of the home's play-now card (HomeRoutes). */
    private const val PLAY_NOW = "playnow"
    /** The instant contest key of the home's single-player card (HomeRoutes). */
    private const val SINGLE = "single"

    /**
     * The contest a join of an instant [key] plays for the player of [token]: the last one, or a new one (playnow2, playnow3...)
     * once that has given the player its result: it has ended (contestFinished sent) or put the player out. A single-player
     * contest is its player's own game, played once: each join gets one that no player has joined yet.
     */
    private fun instantId(server: GameServer, key: String, token: String) =
        generateSequence(1) { it + 1 }.map { if (it == 1) key else "$key$it" }
            .first {
                val players = contest(server, it).players
                "contestFinished" !in server.realtime.events(it) && if (key == SINGLE) players.isEmpty() else players[token]?.eliminated != true
            }

    /** The joined player of the caller; null without a bearer token. */
    private fun caller(call: Call, c: Contest): Player? {
        val token = call.bearer?.takeIf { it.isNotBlank() } ?: return null
        return c.players[token]
    }

    private fun join(call: Call): Reply {
        val token = call.bearer?.takeIf { it.isNotBlank() } ?: return Reply.error(401, "login required")
        val asked = call.params.getValue("contestId")
        val c = contest(call.server, if (asked == PLAY_NOW || asked == SINGLE) instantId(call.server, asked, token) else asked)
        val player = c.players.getOrPut(token) { Player("player${c.players.size + 1}") }
        val now = System.currentTimeMillis() / 1000L
        val channel = "contest-${c.id}"
        return Reply.json(
            mapOf(
                "contestId" to c.id,
                "chatName" to "$channel-chat",
                "remainingDiamond" to 0,
                "contestMetaData" to mapOf(
                    "contestId" to c.id, "time" to now, "contestTime" to now, "canJoinAfter" to 0,
                    "title" to "Contest ${c.id}", "totalQuestion" to c.questions.size, "stageIndex" to 0,
                ),
                "connectionInfo" to mapOf(
                    "sEngine" to mapOf("protocol" to "hsl", "source" to "${call.server.baseUrl}stream/${c.id}/main.m3u8"),
                    "msgHub" to mapOf(
                        "tokenRequest" to Reply.json(mapOf(
                            "keyName" to "contest.${c.id}", "ttl" to 3_600_000, "capability" to "{\"$channel*\":[\"*\"]}",
                            "clientId" to player.name, "timestamp" to System.currentTimeMillis(), "nonce" to token.hashCode().toString(), "mac" to "stand-in",
                        )).body,
                        "messageToken" to token,
                        "useRestForPublish" to false,
                        "useWsForNoHistoryChannels" to c.roomSocket,
                        "channelInfo" to mapOf(
                            "chatPub" to "$channel-chat", "chatSub" to "$channel-chat",
                            "contestPub" to "$channel-answers", "contestSub" to channel,
                            "statsSub" to "$channel-stats",
                        ),
                    ),
                    "chatInfo" to mapOf("isRequired" to false, "token" to token),
                ),
                "websocketToken" to token,
                "contestRules" to mapOf(
                    "extraHealthAllowed" to 1, "multipleChoiceAllowed" to 1,
                    "choiceEliminationAllowed" to 1, "doubleRewardEnable" to true,
                ),
                "wisdomPointRules" to mapOf(
                    "joiningContestWisdomPoint" to JOINING_WISDOM_POINT, "correctAnswerWisdomPoint" to CORRECT_ANSWER_WISDOM_POINT,
                    "winningContestWisdomPoint" to WINNING_WISDOM_POINT,
                ),
                "qItems" to qItems(c),
                "stages" to c.questions.indices.map { mapOf("stage" to it, "blockWildcards" to false) },
                "player" to player.name,
            )
        )
    }

    override fun endpoints() = listOf(
        Endpoint("PUT", "contest/{contestId}/join") { join(it) },
        // A message published over REST (RestPublisher) reaches the contest as if sent on its channel.
        Endpoint("POST", "contest/message/{contestId}") { call ->
            val c = contest(call.server, call.params.getValue("contestId"))
            val player = caller(call, c) ?: return@Endpoint Reply.error(403, "not in this contest")
            val body = call.json()
            val data = body.get("data")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            call.server.realtime.onPublish("contest-${c.id}", body.get("messageType")?.asString.orEmpty(), data, player.name)
            Reply(200, "")
        },
        // The contest's video stream: an HLS playlist that has ended, its request kept for the contest.
        Endpoint("GET", "stream/{contestId}/{name}") { call ->
            contest(call.server, call.params.getValue("contestId")).streamRequests += call.params.getValue("name")
            Reply(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-ENDLIST\n")
        },
        Endpoint("GET", "contest/{contestId}/preset") { call ->
            Reply.json(qItems(contest(call.server, call.params.getValue("contestId"))))
        },
        Endpoint("GET", "contest/{contestId}/presence") { call ->
            val c = contest(call.server, call.params.getValue("contestId"))
            val players = c.players.values
            Reply.json(mapOf("online" to players.map { it.name }, "inGame" to players.filter { !it.eliminated }.map { it.name }))
        },
        Endpoint("GET", "contest/{contestId}/players") { call ->
            Reply.json(contest(call.server, call.params.getValue("contestId")).players.values.map(::playerJson))
        },
        Endpoint("GET", "contest/{contestId}/players/{username}") { call ->
            val c = contest(call.server, call.params.getValue("contestId"))
            c.players.values.firstOrNull { it.name == call.params["username"] }?.let { Reply.json(playerJson(it)) }
                ?: Reply.error(404, "no such player")
        },
        Endpoint("PUT", "contest/{contestId}/multiplyReward") { call ->
            val player = caller(call, contest(call.server, call.params.getValue("contestId")))
            when {
                player == null -> Reply.error(403, "not in this contest")
                player.eliminated || player.multiplied -> Reply.error(409, "no reward to multiply")
                else -> { player.multiplied = true; Reply(200, "") }
            }
        },
        // A locally played contest (the practice contest) is never joined here: its player is known by the award's token.
        Endpoint("POST", "contest/{contestId}/award") { call ->
            val c = contest(call.server, call.params.getValue("contestId"))
            val token = call.bearer?.takeIf { it.isNotBlank() } ?: return@Endpoint Reply.error(401, "login required")
            val player = c.players.getOrPut(token) { Player("player${c.players.size + 1}") }
            player.rank = call.json().get("rank").asInt
            player.eliminated = player.rank < c.questions.size
            Reply(200, "")
        },
    )

    private fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
}
