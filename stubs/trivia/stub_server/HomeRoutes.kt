/*
 * Stand-in endpoints of the game's backend for the home screen, the daily login and spin, the
 * profile and the leaderboards (part of the server stand-in, see GameServer). Each account's state
 * (profile, claimed days, next spin, coins, TRIVIA balance, wildcards) lives in the server's store once, under the
 * account's key (AuthRoutes.accountKey), for all its sign-ins; every route reads and writes it there ([userOf]). The web3
 * and staking settings the home data sends to all (setWeb3Configs, setStakingConfig) live there too. The coins of the
 * daily login and spin join the account's TRIVIA balance, which the home data sends as pendingPayment, with its wildcards.
 */
package trivia.stub_server

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object HomeRoutes : Routes {
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** The wheel's rewards, in wheel order. */
    private val spinRewards = listOf(
        mapOf("coinCount" to 20), mapOf("extraHealthCount" to 1), mapOf("coinCount" to 50),
        mapOf("passCount" to 1), mapOf("coinCount" to 100), mapOf("doubleAnswerCount" to 1)
    )

    /** The seven days of the daily login, day 1 first. */
    private val loginRewards = (1..7).map { day -> if (day % 3 == 0) mapOf("extraHealthCount" to 1L) else mapOf("coinCount" to 10 * day) }

    private val countries = listOf(
        mapOf("countryName" to "Germany", "countryCode" to "DE"),
        mapOf("countryName" to "Spain", "countryCode" to "ES"),
        mapOf("countryName" to "Turkey", "countryCode" to "TR"),
        mapOf("countryName" to "United States", "countryCode" to "US")
    )

    class User(var name: String) {
        var sex = ""
        var country: String? = null
        var countryCode: String? = null
        var referralUser: String? = null
        var coins = 0L
        var wisdom = 0L
        var loginDay = 0
        var nextLoginAt = 0L
        var nextSpinAt = 0L
        var spins = 0
        var avatarVersion = 0
        /** The picture the account uploaded, which its avatar address serves until a randomize. */
        var avatar: ByteArray? = null
        /** The TRIVIA balance (EarningRoutes.balance): the home data's pendingPayment. */
        var balance: BigDecimal = BigDecimal.ZERO
        /** The wildcards owned, by the Wildcards model's names: a new account has one extra life, double answer and elimination. */
        val wildcards = java.util.concurrent.ConcurrentHashMap(mapOf("extraHealth" to 1L, "multipleChoice" to 1L, "choiceElimination" to 1L))
    }

    /**
     * The address of the announcements' picture, which the home profile sends as accessToken (the app shows it on the
     * announcements screen); unless set, this server's plain placeholder ("announcement.png").
     */
    fun setAnnouncementImage(server: GameServer, url: String) {
        server.store["home.announcementImage"] = url
    }

    /** The wheel's segment colours, in wheel order: each segment's picture is a plain disc of its colour. */
    private val spinColours = listOf(0xF5B400, 0xE53935, 0x1FCB83, 0xFFFFFF, 0x8E24AA, 0x6D4C41)

    /** The placeholder avatar's colours, one for each randomize in turn. */
    private val avatarColours = listOf(0x9E9E9E, 0x43A047, 0x1E88E5, 0xFB8C00, 0x8E24AA)

    /** The billing backend the home data names ("Store" unless set: "Zotlo" sells through the web checkout). */
    fun setBillingBackend(server: GameServer, backend: String) {
        server.store["home.backend"] = backend
    }

    /** The receiving address of deposits that the web3 settings name at the start. */
    val DEPOSIT_ADDRESS = "0x" + "d0".repeat(20)

    /**
     * The web3 settings the home data sends (depositAddress, triviaTransactionFee, chainUrl, ...): given keys replace
     * those in force. At the start: one receiving address, this server's chain node (chain 56), cash-out on, a fee of 1.
     */
    fun setWeb3Configs(server: GameServer, configs: Map<String, Any?>) {
        server.store["home.web3Configs"] = web3Configs(server) + configs
    }

    @Suppress("UNCHECKED_CAST")
    private fun web3Configs(server: GameServer) = server.store["home.web3Configs"] as? Map<String, Any?> ?: mapOf(
        "depositAddress" to DEPOSIT_ADDRESS, "ticketTriviaPrice" to 1, "triviaCashOutEnabled" to true, "triviaTransactionFee" to 1,
        "triviaTokenContractAddress" to "0x" + "c1".repeat(20), "chainUrl" to "${server.baseUrl}rpc", "chainId" to "0x38", "bridgeUrl" to "",
        "wc2EnabledAndroid" to true
    )

    /**
     * The staking settings the home data sends ("enabled", "min", "max" (-1: none), "stakeConfig": the plans, each
     * "enabled", "period", "interest", "min", "max"): given keys replace those in force. At the start: enabled, with
     * EarningRoutes' plans and minimum stake.
     */
    fun setStakingConfig(server: GameServer, config: Map<String, Any?>) {
        server.store["home.stakingConfig"] = stakingConfig(server) + config
    }

    @Suppress("UNCHECKED_CAST")
    private fun stakingConfig(server: GameServer) = server.store["home.stakingConfig"] as? Map<String, Any?> ?: mapOf(
        "enabled" to true, "min" to EarningRoutes.MIN_STAKE, "max" to -1,
        "stakeConfig" to EarningRoutes.PLANS.map { (period, interest) ->
            mapOf("enabled" to true, "period" to period, "interest" to interest, "min" to EarningRoutes.MIN_STAKE, "max" to -1)
        }
    )

    private fun iso(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)

    /** The state of the account that [token] opens, one for all its sign-ins. */
    fun userOf(server: GameServer, token: String): User {
        @Suppress("UNCHECKED_CAST")
        val users = server.store.getOrPut("home.users") { java.util.concurrent.ConcurrentHashMap<String, User>() } as MutableMap<String, User>
        return users.getOrPut(AuthRoutes.accountKey(server, token)) {
            User(AuthRoutes.accountOf(server, token)?.userName ?: "player${users.size + 1}").apply { coins = server.store["home.coins.$name"] as? Long ?: 0L; wisdom = server.store["home.wisdom.$name"] as? Long ?: 0L }
        }
    }

    /** The caller's state; a request without a bearer token is refused. */
    private fun user(call: Call): User? = call.bearer?.takeIf { it.isNotBlank() }?.let { userOf(call.server, it) }

    /** The account's wildcards and TRIVIA balance as the app's WildcardsWithCoin reads them (the home profile carries the same fields). */
    fun wildcardsWithCoin(user: User) = mapOf(
        "wildcards" to listOf("extraHealth", "multipleChoice", "choiceElimination", "ticket", "diamond").associateWith { user.wildcards[it] ?: 0L },
        "pendingPayment" to user.balance, "totalEarning" to 0,
    )

    /** Gives the user named [name] [coins] (the coins the home data sends), before or after their first visit. */
    fun setCoins(server: GameServer, name: String, coins: Long) {
        server.store["home.coins.$name"] = coins
        @Suppress("UNCHECKED_CAST")
        (server.store["home.users"] as? Map<String, User>)?.values?.filter { it.name == name }?.forEach { it.coins = coins }
    }

    /** Gives the user named [name] [wisdom] points (the home profile's wisdomScore), before or after their first visit. */
    fun setWisdom(server: GameServer, name: String, wisdom: Long) {
        server.store["home.wisdom.$name"] = wisdom
        @Suppress("UNCHECKED_CAST")
        (server.store["home.users"] as? Map<String, User>)?.values?.filter { it.name == name }?.forEach { it.wisdom = wisdom }
    }

    private fun authed(handler: (Call, User) -> Reply): (Call) -> Reply = { call ->
        user(call)?.let { handler(call, it) } ?: Reply.error(401, "login required")
    }

    private fun profileOf(user: User) = mapOf(
        "userName" to user.name, "profileId" to user.name, "sex" to user.sex, "referralUser" to user.referralUser,
        "country" to user.country, "countryCode" to user.countryCode
    )

    /** Whether this is the first home data of the caller's account (of its token, for a session the stand-in did not open), over all its sign-ins. */
    private fun initialLoad(call: Call): Boolean {
        @Suppress("UNCHECKED_CAST")
        val loaded = call.server.store.getOrPut("home.loaded") { java.util.concurrent.ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>
        return loaded.add(AuthRoutes.accountOf(call.server, call.bearer)?.uid ?: call.bearer.orEmpty())
    }

    private fun home(call: Call, user: User): Reply {
        val now = System.currentTimeMillis()
        val profile = profileOf(user) + wildcardsWithCoin(user) + mapOf(
            "coins" to user.coins, "coinBalance" to EarningRoutes.MIN_CASHOUT, // the app reads coinBalance as the least TRIVIA a cash-out takes
            "properties" to emptyMap<String, String>(), "refillInterval" to 0, "refillAmount" to 0, "deviceToken" to "",
            "accessToken" to (call.server.store["home.announcementImage"] ?: "${call.server.baseUrl}announcement.png"), "wisdomScore" to user.wisdom, "level" to 1, "pointsStart" to 0, "pointsEnd" to 100,
            "sessionStart" to user.nextSpinAt / 1000
        )
        val globals = mapOf(
            "avatarPrefixes" to mapOf("large" to "${call.server.baseUrl}avatar/large/", "medium" to "${call.server.baseUrl}avatar/medium/",
                "small" to "${call.server.baseUrl}avatar/small/", "temp" to ""),
            "walletAddress" to "", "balance" to user.coins,
            "web3Configs" to web3Configs(call.server),
            "stakingConfig" to stakingConfig(call.server),
            "backend" to (call.server.store["home.backend"] ?: "Store")
        )
        val homeData = mapOf(
            "profile" to profile, "globals" to globals, "levels" to mapOf("1" to 1), "premium" to false,
            "userInfo" to mapOf("isInitialLoad" to initialLoad(call), "isDailyLoginCompleted" to (now < user.nextLoginAt)),
            "rewardedAdEnabled" to false,
            "instantContests" to listOf(
                mapOf("instantContestKey" to "playnow", "type" to "PlayNow", "imageUrl" to "", "entrance" to 0, "entranceFeeType" to "Coin"),
                mapOf("instantContestKey" to "single", "type" to "SinglePlayer", "imageUrl" to "", "entrance" to 0, "entranceFeeType" to "Coin")
            ),
            "schedules" to emptyList<Any>()
        )
        // the lowest build the server still serves ("home.minAppVersion" in the store, else 1)
        val minAppVersion = call.server.store["home.minAppVersion"] as? String ?: "1"
        return Reply.json(mapOf("homeData" to homeData, "minAppVersion" to minAppVersion, "serverTime" to now))
    }

    private fun loginInfo(user: User) = mapOf(
        "whichDay" to user.loginDay,
        "lastLoginDate" to if (user.nextLoginAt == 0L) "" else iso(user.nextLoginAt - DAY_MS),
        "nextLoginDate" to if (user.nextLoginAt == 0L) "" else iso(user.nextLoginAt),
        "lastAward" to if (user.loginDay == 0) null else loginRewards[(user.loginDay - 1) % loginRewards.size]
    )

    /** A day can be claimed once its next login date has come; the seventh day starts the week again. */
    private fun claimDailyLogin(call: Call, user: User): Reply {
        val now = System.currentTimeMillis()
        if (now < user.nextLoginAt) return Reply.error(400, "daily login already claimed")
        val reward = loginRewards[user.loginDay % loginRewards.size]
        user.loginDay = user.loginDay % loginRewards.size + 1
        user.nextLoginAt = now + DAY_MS
        credit(user, reward)
        return Reply.json(mapOf("message" to "Day ${user.loginDay} claimed", "reward" to reward))
    }

    /** A daily reward's wildcards by the names the account keeps them under (as the app adds them). */
    private val rewardWildcards = mapOf("extraHealthCount" to "extraHealth", "doubleAnswerCount" to "multipleChoice", "passCount" to "choiceElimination", "vipTicketCount" to "ticket")

    /** A daily reward joins the account: its coins the TRIVIA balance, its wildcards the wildcards. */
    private fun credit(user: User, reward: Map<String, Any>) {
        reward.forEach { (key, count) ->
            if (key == "coinCount") user.balance += (count as Number).toLong().toBigDecimal()
            else rewardWildcards[key]?.let { user.wildcards.merge(it, (count as Number).toLong(), Long::plus) }
        }
    }

    /** One spin a day: the wheel stops on the next reward in turn. */
    private fun spin(call: Call, user: User): Reply {
        val now = System.currentTimeMillis()
        if (now < user.nextSpinAt) return Reply.error(400, "spin not ready")
        val index = user.spins % spinRewards.size
        user.spins++
        user.nextSpinAt = now + DAY_MS
        credit(user, spinRewards[index])
        return Reply.json(mapOf("nextSpinTime" to user.nextSpinAt / 1000, "message" to "You won", "rewardId" to index + 1, "reward" to spinRewards[index]))
    }

    private fun board(call: Call, user: User, wisdom: Boolean): Reply {
        @Suppress("UNCHECKED_CAST")
        val users = (call.server.store["home.users"] as? Map<String, User>)?.values.orEmpty()
            .sortedByDescending { if (wisdom) it.wisdom else it.coins }
        val rows = users.map { if (wisdom) mapOf("u" to it.name, "p" to it.wisdom, "l" to 1) else mapOf("u" to it.name, "e" to it.coins) }
        val order = (users.indexOf(user) + 1).toString()
        val mine = if (wisdom) user.wisdom else user.coins
        return Reply.json(
            mapOf("dailyOrder" to order, "weeklyOrder" to order, "allTimeOrder" to order,
                (if (wisdom) "dailyPoint" else "dailyEarning") to mine, (if (wisdom) "weeklyPoint" else "weeklyEarning") to mine,
                "daily" to rows, "weekly" to rows, "allTime" to rows)
        )
    }

    override fun endpoints() = listOf(
        Endpoint("POST", "home", authed { call, user -> home(call, user) }),
        Endpoint("GET", "profile/daily/awards", authed { _, user ->
            Reply.json(mapOf("profileWithAwards" to mapOf("profile" to loginInfo(user), "awards" to loginRewards)))
        }),
        Endpoint("GET", "profile/dailyAward", authed { call, user -> claimDailyLogin(call, user) }),
        Endpoint("GET", "profile/spin/awards", authed { call, _ ->
            Reply.json(spinRewards.indices.map { mapOf("rewardId" to it + 1, "url" to "${call.server.baseUrl}spin/${it + 1}.png") })
        }),
        Endpoint("GET", "profile/spin", authed { call, user -> spin(call, user) }),
        // the pictures the home data and the wheel's rewards name: plain placeholders
        Endpoint("GET", "announcement.png") { Reply.png(0x3949AB) },
        Endpoint("GET", "spin/{file}") { call ->
            call.params["file"]?.removeSuffix(".png")?.toIntOrNull()?.let { spinColours.getOrNull(it - 1) }?.let { Reply.png(it, "circle", 96, 96) }
                ?: Reply.error(404, "no such picture")
        },
        Endpoint("GET", "province/countries", authed { _, _ -> Reply.json(countries) }),
        Endpoint("PUT", "profile", authed { call, user ->
            val body = call.json()
            body.get("sex")?.takeIf { !it.isJsonNull }?.let { user.sex = it.asString }
            body.get("countryCode")?.takeIf { !it.isJsonNull }?.let { code ->
                val country = countries.firstOrNull { it["countryCode"] == code.asString } ?: return@authed Reply.error(400, "unknown country")
                user.countryCode = country["countryCode"]; user.country = country["countryName"]
            }
            body.get("referralUser")?.takeIf { !it.isJsonNull }?.let { user.referralUser = it.asString }
            Reply(200, "")
        }),
        Endpoint("POST", "profile/anonymousToRealUser", authed { call, user ->
            val name = call.json().get("userName")?.asString.orEmpty().trim()
            if (name.length < 3) return@authed Reply.error(400, "user name too short")
            val session = AuthRoutes.sessionOf(call.server, call.bearer) ?: return@authed Reply.error(401, "login required")
            // The real user's session replaces the guest's; the account keeps its state.
            user.name = name
            AuthRoutes.accountOf(call.server, call.bearer)?.userName = name
            val fresh = AuthRoutes.issue(call.server, session.uid)
            Reply.json(mapOf("profile" to profileOf(user), "token" to AuthRoutes.tokenJson(fresh)))
        }),
        Endpoint("GET", "me/avatarUploadRequest", authed { call, user ->
            val upload = java.util.UUID.randomUUID().toString().also { call.server.store["home.upload.$it"] = user }
            Reply.json(mapOf("avatarHttpPath" to "${call.server.baseUrl}avatar/medium/${user.name}", "uploadURL" to "${call.server.baseUrl}upload/$upload"))
        }),
        Endpoint("GET", "me/avatarUploadRequest/random", authed { _, user -> user.avatarVersion++; user.avatar = null; Reply(200, "") }),
        // the upload address one avatarUploadRequest gave keeps the picture as its account's avatar
        Endpoint("PUT", "upload/{name}") { call ->
            val user = call.server.store.remove("home.upload.${call.params["name"]}") as? User
            if (call.bytes.isEmpty()) Reply.error(400, "empty image") else user?.let { it.avatar = call.bytes; Reply(200, "") } ?: Reply.error(404, "no such upload")
        },
        // each account's avatar at every size: its uploaded picture, else a plain placeholder whose colour each randomize changes
        Endpoint("GET", "avatar/{size}/{name}") { call ->
            @Suppress("UNCHECKED_CAST")
            val user = (call.server.store["home.users"] as? Map<String, User>)?.values?.firstOrNull { it.name == call.params["name"] }
            user?.avatar?.let { Reply(200, "", it, "image/jpeg") } ?: Reply.png(avatarColours[(user?.avatarVersion ?: 0) % avatarColours.size])
        },
        Endpoint("GET", "leaderboard/coin", authed { call, user -> board(call, user, wisdom = false) }),
        Endpoint("GET", "leaderboard/wisdom", authed { call, user -> board(call, user, wisdom = true) })
    )
}
