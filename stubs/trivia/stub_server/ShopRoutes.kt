/*
 * Stand-in for the game server's shop and purchase routes (not rebuilt): free offers, wildcard
 * codes, packages bought with earnings (redeem), store purchase verification and the Zotlo web
 * checkout. It is a billing stand-in: nothing is ever paid here. A store purchase or a Zotlo
 * transaction counts as paid only when a test's own call has marked it with [markPaid].
 * Offers, codes and prices are what the store holds, set with the helpers below; the wildcards granted and the
 * TRIVIA balance a redeem purchase pays from are the account's (HomeRoutes.userOf), which every answer carries.
 */
package trivia.stub_server

import java.math.BigDecimal
import java.util.UUID

object ShopRoutes : Routes {
    /** A free offer: install an app, get wildcards (products: "extralife", "doubleanswer", "elimination"); gives the offer's own link. */
    fun addFreeOffer(server: GameServer, campaignId: String, title: String, allowedTotal: Long, products: Map<String, Long>): String {
        val link = "https://offers.example/$campaignId"
        map<Map<String, Any>>(server, "free_offers")[campaignId] = mapOf(
            "campaignId" to campaignId, "title" to title, "description" to title, "logo" to "", "link" to link,
            "allowedTotal" to allowedTotal, "currentUsage" to 0L, "products" to products,
        )
        return link
    }

    /** A wildcard code that grants [wildcards] (keys of the Wildcards model) once per user. */
    fun addWildcardCode(server: GameServer, code: String, wildcards: Map<String, Long>) {
        map<Map<String, Long>>(server, "wildcard_codes")[code.uppercase()] = wildcards
    }

    /** A package sold for earnings (the TRIVIA balance) at [price], granting [wildcards]. */
    fun addRedeemPackage(server: GameServer, packageId: String, price: BigDecimal, wildcards: Map<String, Long>) {
        map<Pair<BigDecimal, Map<String, Long>>>(server, "redeem_packages")[packageId] = price to wildcards
    }

    /** A package sold in the app stores (Google Play, Huawei AppGallery), granting [wildcards] once paid. */
    fun addStorePackage(server: GameServer, productId: String, wildcards: Map<String, Long>) {
        map<Map<String, Long>>(server, "store_packages")[productId] = wildcards
    }

    /** A package sold through the Zotlo web checkout at [price], granting [wildcards] once its transaction is paid. */
    fun addZotloPackage(server: GameServer, packageId: String, price: BigDecimal, currency: String, wildcards: Map<String, Long>) {
        map<Map<String, Any>>(server, "zotlo_packages")[packageId] = mapOf("packageId" to packageId, "price" to price, "currency" to currency)
        map<Map<String, Long>>(server, "store_packages")[packageId] = wildcards
    }

    /** The TRIVIA balance a redeem purchase pays from: the account's (EarningRoutes.balance). */
    fun setCoins(server: GameServer, user: String, coins: BigDecimal) = EarningRoutes.setBalance(server, user, coins)

    /** Only a test calls this: the store purchase token or the Zotlo transaction is now paid. */
    fun markPaid(server: GameServer, tokenOrTransaction: String) {
        map<Boolean>(server, "paid")[tokenOrTransaction] = true
    }

    override fun endpoints() = listOf(
        Endpoint("GET", "shop/freeOffers", ::freeOffers),
        Endpoint("PUT", "shop/wildcardCode", ::wildcardCode),
        Endpoint("PUT", "profile/purchase", ::purchase),
        Endpoint("GET", "profile/purchaseGet", ::purchaseProfile),
        Endpoint("GET", "zotlo/packages", { call -> call.bearer?.let { Reply.json(map<Map<String, Any>>(call.server, "zotlo_packages").values.toList()) } ?: Reply.error(401, "login required") }),
        Endpoint("POST", "zotlo/create-form-url", ::zotloForm),
        Endpoint("GET", "zotlo/verify-transaction", ::zotloVerify),
    )

    private fun freeOffers(call: Call): Reply {
        call.bearer ?: return Reply.error(401, "login required")
        return Reply.json(map<Map<String, Any>>(call.server, "free_offers").values.toList())
    }

    private fun wildcardCode(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val code = call.json().get("wildcardCode")?.asString?.trim()?.uppercase().orEmpty()
        val grant = map<Map<String, Long>>(call.server, "wildcard_codes")[code]
            ?: return Reply.error(404, "invalid wildcard code")
        val used = map<Boolean>(call.server, "used_codes")
        if (used.putIfAbsent("${AuthRoutes.accountKey(call.server, user)}/$code", true) != null) return Reply.error(409, "wildcard code already used")
        return Reply.json(grantTo(call.server, user, grant))
    }

    private fun purchase(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val body = call.json()
        val productId = body.get("productId")?.asString ?: return Reply.error(400, "productId missing")
        return when (body.get("platform")?.asString) {
            "internal" -> {
                val (price, grant) = map<Pair<BigDecimal, Map<String, Long>>>(call.server, "redeem_packages")[productId]
                    ?: return Reply.error(404, "unknown package")
                synchronized(call.server) {
                    val balance = EarningRoutes.balance(call.server, user)
                    if (balance < price) return Reply.error(402, "insufficient balance")
                    EarningRoutes.setBalance(call.server, user, balance - price)
                }
                Reply.json(grantTo(call.server, user, grant))
            }
            // A store purchase: verified only when a test marked its token paid.
            else -> {
                val token = body.get("token")?.asString ?: body.get("purchaseToken")?.asString.orEmpty()
                if (map<Boolean>(call.server, "paid")[token] != true) return Reply.error(402, "purchase not paid")
                if (map<Boolean>(call.server, "verified").putIfAbsent(token, true) != null) return Reply.error(409, "purchase already verified")
                Reply.json(grantTo(call.server, user, map<Map<String, Long>>(call.server, "store_packages")[productId].orEmpty()))
            }
        }
    }

    private fun purchaseProfile(call: Call): Reply {
        call.bearer ?: return Reply.error(401, "login required")
        return Reply.json(mapOf("isVodafoneClient" to false))
    }

    private fun zotloForm(call: Call): Reply {
        call.bearer ?: return Reply.error(401, "login required")
        val packageId = call.json().get("packageId")?.asString ?: return Reply.error(400, "packageId missing")
        val transaction = UUID.randomUUID().toString()
        map<String>(call.server, "zotlo_transactions")[transaction] = packageId
        return Reply.json(mapOf("url" to "${call.server.baseUrl}zotlo/checkout/$packageId?transaction=$transaction"))
    }

    private fun zotloVerify(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val transaction = call.query["transaction"].orEmpty()
        if (map<Boolean>(call.server, "paid")[transaction] != true) return Reply.error(402, "transaction not paid")
        if (map<Boolean>(call.server, "verified").putIfAbsent(transaction, true) != null) return Reply.error(409, "transaction already verified")
        val packageId = map<String>(call.server, "zotlo_transactions")[transaction]
        return Reply.json(grantTo(call.server, user, packageId?.let { map<Map<String, Long>>(call.server, "store_packages")[it] }.orEmpty()))
    }

    /** Adds [grant] to the account's wildcards and answers with the WildcardsWithCoin the app reads. */
    private fun grantTo(server: GameServer, user: String, grant: Map<String, Long>): Map<String, Any> {
        val account = HomeRoutes.userOf(server, user)
        grant.forEach { (k, v) -> account.wildcards.merge(k, v, Long::plus) }
        return HomeRoutes.wildcardsWithCoin(account)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> map(server: GameServer, key: String): MutableMap<String, T> =
        server.store.getOrPut("shop/$key") { java.util.concurrent.ConcurrentHashMap<String, T>() } as MutableMap<String, T>
}
