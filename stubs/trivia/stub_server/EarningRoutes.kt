/*
 * Part of the game server stand-in (see GameServer.kt): the earnings endpoints. Account activities
 * (paged by operation date), staking (plans, add, cancel, summary), TRIVIA cash-out, and the wallet
 * address that a signed message verifies. The TRIVIA balance is the account's (HomeRoutes.userOf); the rest of
 * each account's state is kept in the server's store under the account's key (AuthRoutes.accountKey):
 * "earning:activities:<key>", "earning:stakes:<key>", "earning:wallet:<key>", "earning:nonce:<key>".
 */
package trivia.stub_server

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object EarningRoutes : Routes {
    /** Staking plans the server offers: period in days to yearly interest in percent. */
    val PLANS: Map<Int, BigDecimal> = linkedMapOf(30 to BigDecimal("5"), 90 to BigDecimal("8"), 180 to BigDecimal("12"))
    val MIN_STAKE = BigDecimal("10")
    val MIN_CASHOUT = BigDecimal("50")
    private const val PAGE_SIZE = 20
    private const val DAY = 24 * 60 * 60L

    private fun now() = System.currentTimeMillis() / 1000

    fun balance(server: GameServer, token: String): BigDecimal = HomeRoutes.userOf(server, token).balance

    fun setBalance(server: GameServer, token: String, value: BigDecimal) {
        HomeRoutes.userOf(server, token).balance = value
    }

    /** The store key of [name] for the account that [token] opens. */
    private fun key(server: GameServer, name: String, token: String) = "earning:$name:${AuthRoutes.accountKey(server, token)}"

    fun walletAddress(server: GameServer, token: String): String? = server.store[key(server, "wallet", token)] as? String

    @Suppress("UNCHECKED_CAST")
    fun activities(server: GameServer, token: String): MutableList<MutableMap<String, Any?>> =
        server.store.getOrPut(key(server, "activities", token)) { CopyOnWriteArrayList<MutableMap<String, Any?>>() } as MutableList<MutableMap<String, Any?>>

    @Suppress("UNCHECKED_CAST")
    private fun stakes(server: GameServer, token: String): MutableList<MutableMap<String, Any?>> =
        server.store.getOrPut(key(server, "stakes", token)) { CopyOnWriteArrayList<MutableMap<String, Any?>>() } as MutableList<MutableMap<String, Any?>>

    /** Records a balance operation; the balance after it is the user's balance now. [info]: its type's details (e.g. "dailySpinInfo"). */
    fun addActivity(server: GameServer, token: String, type: String, amount: BigDecimal, status: String = "COMPLETED", description: String? = null, info: Map<String, Any?> = emptyMap()) {
        val list = activities(server, token)
        val last = list.maxOfOrNull { it["operationDate"] as Long } ?: 0L
        list.add(
            mutableMapOf<String, Any?>(
                "operationDate" to maxOf(now(), last + 1),
                "balanceAfter" to balance(server, token),
                "amount" to amount,
                "type" to type,
                "status" to status,
                "pendingOperationTime" to if (status == "PENDING") now() + DAY else null,
                "operationDescription" to description,
            ).apply { putAll(info) }
        )
    }

    private fun token(call: Call): String? = call.bearer?.takeIf { it.isNotBlank() }

    private fun authorized(call: Call, handler: (String) -> Reply): Reply =
        token(call)?.let(handler) ?: Reply.error(401, "unauthorized")

    private fun summary(server: GameServer, token: String): Map<String, Any> {
        val active = stakes(server, token).filter { it["cancelled"] != true }
        val estimated = active.sumOf { it["earning"] as BigDecimal }
        val earned = activities(server, token).filter { it["type"] == "STAKE_REWARD" }.sumOf { it["amount"] as BigDecimal }
        // The app reads totalStaked as the TRIVIA the user can stake or cash out (the cap of both): the balance.
        return mapOf("totalStaked" to balance(server, token), "totalEarned" to earned, "estimatedEarnings" to estimated)
    }

    /** The app reads pendingPayment as the balance the app bar shows, as in the home data. */
    private fun stakeResponse(server: GameServer, token: String): Map<String, Any> =
        summary(server, token) + mapOf(
            "pendingPayment" to balance(server, token),
            "totalEarning" to (summary(server, token)["estimatedEarnings"] as BigDecimal),
        )

    private fun decimal(json: JsonObject, name: String): BigDecimal? =
        json.get(name)?.takeUnless { it.isJsonNull }?.asBigDecimal

    /** The TRIVIA price in USDT that the price host answers (the app reads it from "trivia.web3_price_url"). */
    val PRICE = BigDecimal("0.05")

    override fun endpoints(): List<Endpoint> = listOf(
        // The chain's JSON-RPC node (the chainUrl of the web3 settings): gas of a token transfer and the gas price.
        Endpoint("POST", "/rpc") { call ->
            val request = call.json()
            val result = when (request.get("method")?.asString) {
                "eth_estimateGas" -> "0x" + (21000 + 68 * request.toString().length).toString(16)
                "eth_gasPrice" -> "0x12a05f200"
                else -> null
            }
            Reply.json(mapOf("jsonrpc" to "2.0", "id" to request.get("id")?.asLong, "result" to result,
                "error" to if (result == null) mapOf("code" to -32601, "message" to "method not found") else null))
        },
        Endpoint("GET", "/api/v3/ticker/price") { call ->
            Reply.json(mapOf("symbol" to call.query["symbol"], "price" to PRICE))
        },
        // type=activity: every operation; type=pendingPrize: the prizes still pending (what the user gains, not a cash-out). Newest first,
        // PAGE_SIZE a page, older than "before" (an operation date in seconds) when it is given.
        Endpoint("GET", "/profile/transactions") { call ->
            authorized(call) { token ->
                val before = call.query["before"]?.toLong()
                val page = activities(call.server, token)
                    .filter { call.query["type"] != "pendingPrize" || (it["status"] == "PENDING" && (it["amount"] as BigDecimal).signum() > 0) }
                    .filter { before == null || (it["operationDate"] as Long) < before }
                    .sortedByDescending { it["operationDate"] as Long }
                    .take(PAGE_SIZE)
                Reply.json(page)
            }
        },
        Endpoint("GET", "/profile/stakes") { call ->
            authorized(call) { token ->
                Reply.json(summary(call.server, token) + mapOf("stakes" to stakes(call.server, token).sortedByDescending { it["createdAt"] as Long }))
            }
        },
        // Body {"payload":[{"period":30,"amount":100}, ...]}: each amount leaves the balance for a plan.
        Endpoint("PUT", "/profile/stake/set") { call ->
            authorized(call) { token ->
                val server = call.server
                synchronized(server) {
                    val payload = call.json().getAsJsonArray("payload")?.map { it.asJsonObject }.orEmpty()
                    val entries = payload.map { it.get("period").asInt to it.get("amount").asBigDecimal }
                    val total = entries.sumOf { it.second }
                    when {
                        entries.isEmpty() -> Reply.error(400, "no stake in payload")
                        entries.any { it.first !in PLANS } -> Reply.error(400, "unknown staking period")
                        entries.any { it.second < MIN_STAKE } -> Reply.error(400, "minimum stake is $MIN_STAKE")
                        total > balance(server, token) -> Reply.error(400, "not enough balance")
                        else -> {
                            for ((period, amount) in entries) {
                                val interest = PLANS.getValue(period)
                                setBalance(server, token, balance(server, token) - amount)
                                stakes(server, token).add(
                                    mutableMapOf(
                                        "stakeId" to UUID.randomUUID().toString(),
                                        "stakeAmount" to amount,
                                        "active" to 1,
                                        "cancelled" to false,
                                        "period" to period,
                                        "interest" to interest,
                                        "earning" to amount.multiply(interest).multiply(BigDecimal(period))
                                            .divide(BigDecimal(36500), 3, RoundingMode.DOWN),
                                        "createdAt" to now(),
                                        "giveAfter" to now() + period * DAY,
                                    )
                                )
                                addActivity(server, token, "STAKE_ADD_OR_CANCEL", amount.negate())
                            }
                            Reply.json(stakeResponse(server, token))
                        }
                    }
                }
            }
        },
        // Body {"stakeId":"..."}: the staked amount goes back to the balance, without its earning.
        Endpoint("PUT", "/profile/stake/cancel") { call ->
            authorized(call) { token ->
                val server = call.server
                synchronized(server) {
                    val id = call.json().get("stakeId")?.asString
                    val stake = stakes(server, token).firstOrNull { it["stakeId"] == id }
                    when {
                        stake == null -> Reply.error(404, "no stake $id")
                        stake["cancelled"] == true -> Reply.error(400, "stake already cancelled")
                        else -> {
                            stake["cancelled"] = true
                            stake["active"] = 0
                            val amount = stake["stakeAmount"] as BigDecimal
                            setBalance(server, token, balance(server, token) + amount)
                            addActivity(server, token, "STAKE_ADD_OR_CANCEL", amount)
                            Reply.json(stakeResponse(server, token))
                        }
                    }
                }
            }
        },
        // Body {"address":"0x...","amount":100}: the amount leaves the balance as a pending payment.
        Endpoint("POST", "/profile/cashout/trivia") { call ->
            authorized(call) { token ->
                val server = call.server
                synchronized(server) {
                    val body = call.json()
                    val address = body.get("address")?.asString.orEmpty()
                    val amount = decimal(body, "amount")
                    when {
                        !Regex("^0x[0-9a-fA-F]{40}$").matches(address) -> Reply.error(400, "invalid address")
                        amount == null || amount < MIN_CASHOUT -> Reply.error(400, "minimum cash-out is $MIN_CASHOUT")
                        amount > balance(server, token) -> Reply.error(400, "not enough balance")
                        else -> {
                            setBalance(server, token, balance(server, token) - amount)
                            addActivity(server, token, "TOKEN_CASHOUT", amount.negate(), "PENDING", address)
                            // the app reads pendingPayment as its balance, as in the home data, and withdrawableDepositAmount as the
                            // profile's deposit, of which this server keeps none (its sign-in sends none)
                            Reply.json(mapOf("pendingPayment" to balance(server, token), "withdrawableDepositAmount" to BigDecimal.ZERO, "message" to "cash-out of $amount TRIVIA to $address is pending"))
                        }
                    }
                }
            }
        },
        Endpoint("PUT", "/profile/walletAddress/nonce") { call ->
            authorized(call) { token ->
                val nonce = UUID.randomUUID().toString().replace("-", "")
                call.server.store[key(call.server, "nonce", token)] = nonce
                Reply.json(mapOf("nonce" to nonce))
            }
        },
        // Body {"walletAddress","message","signature"}: the message must end with the last nonce given.
        Endpoint("PUT", "/profile/walletAddress/set") { call ->
            authorized(call) { token ->
                val body = call.json()
                val address = body.get("walletAddress")?.asString.orEmpty()
                val message = body.get("message")?.asString.orEmpty()
                val signature = body.get("signature")?.asString.orEmpty()
                val nonce = call.server.store.remove(key(call.server, "nonce", token)) as? String
                when {
                    !Regex("^0x[0-9a-fA-F]{40}$").matches(address) -> Reply.error(400, "invalid address")
                    nonce == null || !message.endsWith(":$nonce") -> Reply.error(400, "message does not carry the nonce")
                    !Regex("^0x[0-9a-fA-F]+$").matches(signature) -> Reply.error(400, "invalid signature")
                    else -> {
                        call.server.store[key(call.server, "wallet", token)] = address
                        Reply(200, "")
                    }
                }
            }
        },
        Endpoint("PUT", "/profile/walletAddress/remove") { call ->
            authorized(call) { token ->
                call.server.store.remove(key(call.server, "wallet", token))
                Reply(200, "")
            }
        },
    )
}
