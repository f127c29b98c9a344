/*
 * Drives the earnings flow end to end under Robolectric. A game server started per test holds
 * balances, activities, stakes and wallet addresses, and the app's home host reaches the earnings
 * container by clicking the bottom menu's fourth item. Two helpers prepare that state:
 * openEarnings uses the lazily signed-in earner token, and earningsFromStart signs a new user in
 * through the sign-in flow. Each helper waits with await until the screen and the session data it
 * depends on have arrived. The tests then act through view bindings, Compose semantics nodes,
 * shown dialogs and a WalletConnect test wallet, and check both the UI and the server's records.
 */
package trivia.flow.earning

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.walletconnect.android.CoreClient
import com.walletconnect.android.WalletConnectRelay.Wallet
import com.walletconnect.sign.client.SignClient
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2
import trivia.flow.earning.staking.add_remove.AddStakeScreen
import trivia.flow.earning.staking.summary.StakeSummaryScreen
import trivia.library.core.app_session.model.StakeOption
import trivia.library.core.app_session.model.StakingConfig
import trivia.flow.home.HomeScreenHost
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.model.Web3Configs
import trivia.ui_adapter.core.widget.ButtonState
import trivia.stub_server.AuthRoutes
import trivia.stub_server.EarningRoutes
import trivia.stub_server.HomeRoutes
import trivia.signInFromStart
import androidx.compose.ui.state.ToggleableState
import trivia.flow.login.signInAtStandIn
import trivia.stub_server.GameServer
import trivia.await
import trivia.ui_adapter.contest.startServer

/** A signed-in user opens the earnings container from the home host's bottom menu. */
@RunWith(RobolectricTestRunner::class)
class EarningsScreenTest {
    /**
     * Replaced in setUp for each test; token and every route helper read and write this server's
     * state.
     */
    private lateinit var server: GameServer
    /** A signed-in user: a Firebase user and the server's session, stored as sign-in stores it (the tests from the start sign in there). */
    private val token by lazy { signInAtStandIn(server, "earner") }
    /**
     * Keeps track of the screens a test opens, so tearDown can close all of them.
     */
    private val screens = trivia.OpenScreens()
    /**
     * Set only by tests that serve a remote config, so tearDown stops it only in those.
     */
    private var config: trivia.RemoteConfigServer? = null

    @Before
    fun setUp() {
        // frames run only as the test moves the clock: an endless animation would keep idle() drawing frames for good
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // A fresh server per test keeps balances, activities and sessions from leaking between
        // tests.
        server = startServer(web3Prices = true)
    }

    @After
    fun tearDown() {
        // Opened screens are closed first, then the Firebase user is signed out so the next test
        // starts with no current user.
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        config?.stop()
        server.stop()
    }

    /** Opens the home host, the server holding [earned] TRIVIA for the user, and its earnings menu item. */
    private fun openEarnings(earned: String, settings: () -> Unit = {}): Pair<HomeScreenHost, EarningsScreen> {
        // The balance is set before the host opens, so the first load can read earned; this is
        // also where the first access to token signs the earner in.
        EarningRoutes.setBalance(server, token, BigDecimal(earned))
        val host = screens.open(HomeScreenHost::class.java)
        // the home screen's data sets the session's settings first (the stand-in's globals); the test's come after
        await("the home data") { GlobalContext.get().get<SessionConfigs>().stakingConfig }
        settings()
        // Drains the main looper so the work queued by settings runs before the click.
        shadowOf(Looper.getMainLooper()).idle()
        // The fourth child of the bottom menu opens earnings; its fragment appears only after the
        // navigation's transactions run, hence the await on its tag.
        host.binding.bottomMenu.getChildAt(3).performClick()
        return host to await("earnings screen") { host.supportFragmentManager.findFragmentByTag("earnings_screen") as? EarningsScreen }
    }

    @Test
    fun `the earnings menu item opens the balance, the balance in review and the account activities`() {
        // one operation of every type with the details the server sends for it, the bonus waiting in review
        val types = trivia.feature.balance_activity.domain.model.BalanceOperationType.values()
        // The reward details shared by the two daily reward types.
        val reward = mapOf("title" to "Day 3", "wildcards" to mapOf("extraHealth" to 1, "ticket" to 2))
        val details = mapOf("DAILY_SPIN_REWARD" to mapOf("dailySpinInfo" to reward), "DAILY_LOGIN_REWARD" to mapOf("dailyAwardInfo" to reward),
            "TICKET_CONVERSATION" to mapOf("ticketConversationInfo" to mapOf("convertedTicketCount" to 2, "conversationAmount" to 20)))
        // Each type gets one operation of amount 2; only BONUS is pending, so the total in review
        // should come to 2.
        types.forEach { EarningRoutes.addActivity(server, token, it.name, BigDecimal(2), if (it.name == "BONUS") "PENDING" else "COMPLETED", info = details[it.name].orEmpty()) }
        val (host, screen) = openEarnings("12.5")
        val view = screen.requireView()

        // await retries its block until the block gives a non-null value, so takeIf turns the text
        // check into a wait for the server's 12.5.
        await("the server's balance") { view.findViewById<TextView>(R.id.text_balance)!!.text.toString().takeIf { it == "12.5" } }
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        // One row per operation type, since each type was added once.
        await("activities") { (list.adapter?.itemCount ?: 0).takeIf { it == types.size } }
        assertEquals(View.VISIBLE, list.visibility)
        // each type has its row, bound to its operation
        val adapter = list.adapter!!
        // Creates a holder and binds it for every position, so the binding of each operation runs
        // whether or not its row has been laid out.
        for (position in 0 until adapter.itemCount) adapter.onBindViewHolder(adapter.onCreateViewHolder(list, adapter.getItemViewType(position)), position)
        // The set of view types must match the types' ids exactly.
        assertEquals(types.map { it.id }.toSet(), (0 until adapter.itemCount).map { adapter.getItemViewType(it) }.toSet())
        // one operation waits in review: the card shows, with its total
        await("balance in review") { screen.balanceViewModel.cardVisible.value?.takeIf { it } }
        // Only the BONUS operation of 2 is pending, so the unconfirmed total reads 2.
        assertEquals("2", screen.balanceViewModel.unconfirmedTotal)
        assertTrue(host.binding.earningContainer.visibility == View.VISIBLE)
    }

    /**
     * Signs [mail] in from the README's start, gives the user [balance] TRIVIA at the server, then opens the earnings
     * container from the home host's bottom menu; gives the host, the screen and the user's token at the server.
     */
    private fun earningsFromStart(mail: String, balance: String): Triple<HomeScreenHost, EarningsScreen, String> {
        // Goes through sign-in from the start with this mail, leaving the home host open.
        val host = screens.signInFromStart(mail)
        // The access token the server issued for that session; setBalance and the route checks
        // need it.
        val user = AuthRoutes.sessionOfEmail(server, mail)!!.accessToken
        // Set after sign-in, because the server session for this mail exists only from that point.
        EarningRoutes.setBalance(server, user, BigDecimal(balance))
        await("the home data") { GlobalContext.get().get<SessionConfigs>().stakingConfig }
        // The fourth bottom menu item opens earnings, as in openEarnings.
        host.binding.bottomMenu.getChildAt(3).performClick()
        val screen = await("earnings screen") { host.supportFragmentManager.findFragmentByTag("earnings_screen") as? EarningsScreen }
        // a cash-out is checked against the total that the screen's stakes call brings (until it comes, any amount is over it)
        val wildcards = GlobalContext.get().get<trivia.library.core.app_session.WildcardsContainer>()
        // compareTo rather than equals, because BigDecimal equals also compares scale, so 250 and
        // 250.00 would differ.
        await("the stakes' total") { wildcards.totalStaked.takeIf { it.compareTo(BigDecimal(balance)) == 0 } }
        return Triple(host, screen, user)
    }

    @Test
    fun `the earnings card shows the server's balance, and a cash-out under the minimum says why under its amount, then is requested and the balance shown follows it`() {
        // The string 0x followed by 40 hex characters, entered as the cash-out account.
        val address = "0x" + "ab12".repeat(10)
        val (host, earnings, user) = earningsFromStart("cashout@example.com", "250")
        await("the server's balance") { earnings.binding.balanceCard.textBalance.text.toString().takeIf { it == "250" } }

        earnings.binding.cardCashout.performClick()
        val screen = await("cash-out screen") { host.supportFragmentManager.findFragmentByTag("cashout_screen") as? CashoutScreen }
        screen.binding.inputAccount.setText(address)
        // 30 is under the server's minimum, so the screen sets an error on the amount field and
        // requests nothing.
        screen.binding.inputAmount.setText("30")
        screen.binding.buttonCashout.performClick()
        await("minimum error") { screen.binding.inputAmount.error }
        // No activity at the server shows the refused cash-out was never sent.
        assertTrue(EarningRoutes.activities(server, user).isEmpty())

        // 80 clears the minimum; the server takes it from 250, leaving 170.
        screen.binding.inputAmount.setText("80")
        screen.binding.buttonCashout.performClick()
        await("cash-out") { EarningRoutes.activities(server, user).firstOrNull { it["type"] == "TOKEN_CASHOUT" } }
        assertEquals(BigDecimal("170"), EarningRoutes.balance(server, user))
        await("success") { screen.binding.buttonCashout.state.takeIf { it == ButtonState.SUCCESS } }
        // the app bar and the earnings card follow the server's balance
        assertEquals("170", await({ host.requireViewById<TextView>(trivia.flow.core.R.id.text_balance).text.toString() }) { it == "170" })
        assertEquals("170", earnings.binding.balanceCard.textBalance.text.toString())
    }

    @Test
    fun `back from a cash-out, the earnings screen lists it in the activities and its balance in review holds the pending prizes`() {
        val (host, earnings, user) = earningsFromStart("review@example.com", "512.75")
        await("the server's balance") { earnings.binding.balanceCard.textBalance.text.toString().takeIf { it == "512.75" } }
        // A pending bonus of 20 added at the server after the first load, so the list checked
        // below can show it only if the screen fetches again after the cash-out.
        EarningRoutes.addActivity(server, user, "BONUS", BigDecimal("20"), "PENDING", "Welcome bonus")
        earnings.binding.cardCashout.performClick()
        val screen = await("cash-out screen") { host.supportFragmentManager.findFragmentByTag("cashout_screen") as? CashoutScreen }
        screen.binding.inputAccount.setText("0x" + "cd34".repeat(10))
        screen.binding.inputAmount.setText("75")
        screen.binding.buttonCashout.performClick()
        // the success popup's OK goes back to the earnings screen
        await("success popup") { ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { it.findViewById<View>(trivia.flow.core.R.id.labelOk) } }.performClick()
        // Waits until the host reports the earnings screen as current again.
        await("earnings screen shown") { earnings.takeIf { host.getCurrentScreenInfo()?.tag == "earnings_screen" } }

        val list = earnings.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // Two rows: the cash-out and the bonus.
        await("the cash-out and the bonus listed") { list.adapter?.takeIf { it.itemCount == 2 } }
        // The cash-out comes first in the list.
        assertEquals(trivia.feature.balance_activity.domain.model.BalanceOperationType.TOKEN_CASHOUT.id, list.adapter!!.getItemViewType(0))
        await("the bonus in review") { earnings.balanceViewModel.unconfirmedTotal.takeIf { it == "20" } }
    }

    @Test
    fun `a redeem package served without a currency shows its prices in the coin, drawn as the coin's glyph`() {
        // The package carries no currency field, with a price of 15 and an old price of 20.
        config = trivia.RemoteConfigServer("""{"shop_redeem_multiple_packages":[{"title":"Gold","packageId":"r15","packageType":"REDEEM","price":15,"oldPrice":20,"coinCount":1}]}""")
        val (host, earnings) = earningsFromStart("coin@example.com", "30")
        earnings.binding.cardShop.performClick()
        // Searches the redeem screen's view tree for the first multi-package card.
        val card = await("the redeem card") { host.supportFragmentManager.findFragmentByTag("shop_redeem_screen")?.view?.let { views(it).filterIsInstance<trivia.flow.shops.package_views.ShopMultiPackageView>().firstOrNull() } }
        for (id in listOf(trivia.flow.shops.R.id.text_price, trivia.flow.shops.R.id.text_old_price)) {
            // Both price fields are read as Spanned, so a styled span can be checked on the coin.
            val price = await("the price") { card.requireViewById<TextView>(id).text.takeIf { it.isNotEmpty() } } as android.text.Spanned
            // No unresolved placeholder may remain, and the amount leads the text.
            assertTrue(price.toString(), !price.contains("{okf-okcoin}") && price.startsWith(if (id == trivia.flow.shops.R.id.text_price) "15" else "20"))
            val coin = price.indexOf('\ue800')
            // The character found must carry an icon typeface span, so it is drawn as a glyph
            // rather than in the text font.
            assertTrue(price.toString(), price.getSpans(coin, coin + 1, com.mikepenz.iconics.utils.IconicsTypefaceSpan::class.java).isNotEmpty())
        }
    }

    @Test
    fun `a deposit from the earnings card connects the wallet, verifies its address, then sends the transfer to the wallet`() {
        // The string 0x followed by 40 hex characters, the account the test wallet approves.
        val wallet = "0x" + "5a".repeat(20)
        val (host, earnings, user) = earningsFromStart("deposit@example.com", "10")
        earnings.binding.cardDeposit.performClick()
        val screen = await("deposit screen") { host.supportFragmentManager.findFragmentByTag("deposit_screen") as? DepositScreen }
        val vm = screen.walletConnectV2VM
        // finally deletes wallet sessions and pairings even when an await fails, so they do not
        // carry into later tests.
        try {
            // the screen has drawn the state (its button acts on it) once the button has its listener
            await("Connect") { (vm.walletState.value as? WalletUIStateV2.Connect)?.takeIf { screen.binding.buttonDeposit.hasOnClickListeners() } }
            // Starts pairing; the test wallet then approves the proposal for the account in
            // chain-qualified form.
            screen.binding.buttonDeposit.performClick()
            val pairing = await("pairing") { CoreClient.Pairing.getPairings().firstOrNull() }
            // approve can fail until the proposal has reached the wallet, so runCatching lets
            // await retry it.
            await("proposal") { runCatching { Wallet.approve(pairing.uri, listOf("eip155:56:$wallet")) }.getOrNull() }
            // the screen has drawn the state (its button acts on it) once the account shows
            await("VerifyAddress") { (vm.walletState.value as? WalletUIStateV2.VerifyAddress)?.takeIf { screen.binding.textAccount.text.isNotEmpty() } }

            // Verifying asks the wallet for a personal_sign; answering it should move the state to
            // ShowAddress and store the address at the server.
            screen.binding.buttonDeposit.performClick()
            val sign = await("personal_sign") { Wallet.pendingRequests().firstOrNull { it.method == "personal_sign" } }
            // A 65-byte signature as 130 hex characters.
            Wallet.respond(sign.requestId, "0x" + "ab".repeat(65))
            await("ShowAddress") { (vm.walletState.value as? WalletUIStateV2.ShowAddress)?.takeIf { screen.binding.inputAmount.isEnabled } }
            // The server now holds the approved account as the user's wallet.
            assertEquals(wallet, EarningRoutes.walletAddress(server, user))

            screen.binding.inputAmount.setText("5")
            screen.binding.buttonDeposit.performClick()
            // Sending 5 makes the screen ask the wallet for an eth_sendTransaction.
            val transfer = await("eth_sendTransaction") { Wallet.pendingRequests().firstOrNull { it.method == "eth_sendTransaction" } }
            // The params must hold the deposit address left-padded to 64 hex digits, the 32-byte
            // word in which ABI-encoded call data carries an address.
            assertTrue(transfer.params, transfer.params.contains(HomeRoutes.DEPOSIT_ADDRESS.removePrefix("0x").padStart(64, '0')))
            // A 32-byte transaction hash as the wallet's reply.
            Wallet.respond(transfer.requestId, "0x" + "77".repeat(32))
            val success = screen.getString(trivia.library.localization.R.string.deposit_success_content)
            // Matches the shown dialog whose views contain the success text anywhere in its
            // window.
            await("success popup") { ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && arrayListOf<View>().also { d.window!!.decorView.findViewsWithText(it, success, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        } finally {
            SignClient.getListOfActiveSessions().forEach { Wallet.deleteSession(it.topic) }
            CoreClient.Pairing.getPairings().forEach { CoreClient.Pairing.disconnect(it.topic) }
        }
    }

    /** Every Compose node shown: in the host's window and in its dialogs (as the user sees them). */
    private fun composeNodes(host: HomeScreenHost): List<SemanticsNode> {
        // Collects Compose roots by walking the view tree; a view that is a root is not searched
        // further down.
        fun roots(view: View): List<RootForTest> = when {
            view is RootForTest -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Depth-first list of a node and all its descendants, each parent before its children.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The host window comes first, then the showing dialogs, so lastOrNull in click favours a
        // dialog's node when both hold the text.
        val windows = listOf(host.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        // Unmerged nodes are used, so each text stays on its own node instead of being folded into
        // a clickable parent.
        return windows.flatMap { roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Joins the node's texts with the default separator; gives an empty string when it has none.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()

    /** Taps what shows [text] (the nearest clickable node holding it). */
    private fun click(host: HomeScreenHost, text: String) {
        // The failure message is built once, when click is called, from the texts shown at that
        // moment; lastOrNull takes the last match in traversal order.
        var node: SemanticsNode? = await("'$text' in ${composeNodes(host).map { it.text() }.filter { it.isNotEmpty() }}") { composeNodes(host).lastOrNull { it.text() == text } }
        // Climbs to the nearest ancestor with an OnClick action, since the text usually sits
        // inside a clickable container.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        // Invokes the action directly instead of dispatching touch events.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Enters [amount] for the 30-day plan (switched on) on the add-stake screen, then taps Add stake. */
    private fun enterStake(host: HomeScreenHost, amount: String) {
        // The amount field is the first node that accepts SetText.
        val field = await("amount field") { composeNodes(host).firstOrNull { SemanticsActions.SetText in it.config } }
        // The first toggleable node is taken as the plan switch; it is clicked only when Off, so a
        // repeated call leaves it on.
        if (composeNodes(host).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsProperties.ToggleableState] == ToggleableState.Off)
            composeNodes(host).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(amount))
        shadowOf(Looper.getMainLooper()).idle()
        // Drains the looper after the text is set, so the typed amount is in place before Add
        // stake is tapped.
        click(host, "Add stake")
    }

    @Test
    // the stake screens' Compose icons are drawn into bitmaps, which only the native graphics make
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun `a stake under its plan's minimum says why, and one above it is added from the stake summary, then cancelled from it`() {
        val (host, earnings, user) = earningsFromStart("stake@example.com", "100")
        // Opens the stake summary from the earnings screen's staking info.
        earnings.binding.composeStakingInfo.performClick()
        await("stake summary") { host.supportFragmentManager.findFragmentByTag("stake_summary_screen") as? StakeSummaryScreen }
        click(host, "New stake")
        await("add stake") { host.supportFragmentManager.findFragmentByTag("add_stake_screen") as? AddStakeScreen }
        // 4 is under the plan's minimum of 10, so it must be refused.
        enterStake(host, "4")
        click(host, "STAKE")
        // the snackbar, shown (its slide-in waits for frames the test does not draw)
        await("the minimum said") { views(host.window.decorView).firstOrNull { it is TextView && it.text.endsWith("must be at least 10") } }
        // The balance is unchanged: the refused stake took nothing.
        assertEquals(BigDecimal("100"), EarningRoutes.balance(server, user))

        // 40 clears the minimum and leaves 60 of the 100.
        enterStake(host, "40")
        click(host, "STAKE")
        await("stake") { EarningRoutes.balance(server, user).takeIf { it.compareTo(BigDecimal("60")) == 0 } }

        // Back to the stake summary, where the new stake can be cancelled.
        host.navigateBack()
        click(host, "Cancel stake")
        click(host, "YES, CANCEL")
        // Cancelling returns the 40, bringing the balance back to 100.
        await("cancel") { EarningRoutes.balance(server, user).takeIf { it.compareTo(BigDecimal("100")) == 0 } }
    }

    @Test
    fun `the staking card shows a failed stakes call with a retry, which brings the not-staked card`() {
        // The key names the earner, the user that openEarnings signs in.
        server.store["earning:stakes:earner"] = "unreadable" // the stakes call fails
        val (host, earnings) = openEarnings("0")
        val retry = earnings.getString(trivia.library.localization.R.string.stake_info_retry_button)
        await("error card") { composeNodes(host).firstOrNull { it.text() == retry } }

        // With the entry gone, the retry's stakes call succeeds with no stakes.
        server.store.remove("earning:stakes:earner")
        click(host, retry)
        val notStaked = earnings.getString(trivia.library.localization.R.string.staking_info_not_staked)
        // With no stakes, the retry leads to the not-staked card.
        await("not-staked card") { composeNodes(host).firstOrNull { it.text() == notStaked } }
    }

    @Test
    fun `the first visit walks through the earnings tutorial, the deposit step included on the blockchain flavor, and marks it shown`() {
        // the remote config turns the tutorials on (the stand-in's values last as long as the process: turned off again below)
        val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        // Turns the tutorials on for this test.
        remoteConfig.setDefaultsAsync(mapOf("tutorial_enabled" to true))
        // finally turns the setting off again even when the walk-through fails.
        try {
            walkThroughTutorial()
        } finally {
            remoteConfig.setDefaultsAsync(mapOf("tutorial_enabled" to false))
        }
    }

    @Test
    fun `the earnings tutorial's cash-out step names the least a cash-out takes`() {
        val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(mapOf("tutorial_enabled" to true))
        try {
            val repository = GlobalContext.get().get<trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository>()
            // Marks the home tutorial as seen, so only the earnings one can appear.
            runBlocking { repository.updateIsTutorialShown(true, trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation.HomeScreen) }
            val (host, _) = openEarnings("0")
            // The showcase is looked up among the decor view's direct children.
            fun showcase() = (host.window.decorView as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
                .filterIsInstance<me.toptas.fancyshowcase.FancyShowCaseView>().firstOrNull()
            // Clicking the first step moves on to the cash-out step.
            await("the tutorial") { showcase() }.performClick()
            val text = await("the cash-out step") { showcase()?.findViewById<TextView>(R.id.label_desc2) }.text.toString()
            // the cash-out refuses less than the server's minimum, whatever the transaction fee
            assertEquals(host.getString(trivia.library.localization.R.string.tutorial_earnings_cashout_desc2, EarningRoutes.MIN_CASHOUT.toPlainString()), text)
        } finally {
            remoteConfig.setDefaultsAsync(mapOf("tutorial_enabled" to false))
        }
    }

    /** [v] and every view under it. */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Counts the tutorial steps by clicking each showcase until none is attached to the window,
     * then checks that the earnings tutorial is stored as shown.
     */
    private fun walkThroughTutorial() {
        val repository = GlobalContext.get().get<trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository>()
        // the home screen's own tutorial, seen before: only the earnings one may show
        runBlocking { repository.updateIsTutorialShown(true, trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation.HomeScreen) }
        val (host, _) = openEarnings("0")
        fun showcase() = (host.window.decorView as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .filterIsInstance<me.toptas.fancyshowcase.FancyShowCaseView>().firstOrNull()
        // Waits for the first showcase to appear over the earnings screen.
        val first = await("the tutorial") { showcase() }
        val balanceText = host.getString(trivia.library.localization.R.string.tutorial_earnings_balance_desc1)
        // The first step shows the balance description.
        assertTrue(arrayListOf<View>().also { first.findViewsWithText(it, balanceText, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty())
        var steps = 0
        var step: View? = first
        while (step != null) {
            // Each pass counts and clicks the step currently shown.
            steps++
            step.performClick()
            // Waits until the clicked step has left the window before looking again, so one step
            // is not counted twice.
            await("step $steps closed") { step!!.takeIf { it.parent == null } }
            // Null once no further step is shown, which ends the loop.
            step = showcase()
        }
        // balance, cash-out, redeem, deposit, summary
        assertEquals(5, steps)
        val location = trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation.EarningsScreen
        // After the last step the earnings tutorial is no longer in progress, and the repository
        // records it as shown.
        assertTrue(!GlobalContext.get().get<trivia.flow.core.TutorialOverlay>().isTutorialInProgress(location))
        assertTrue(runBlocking { repository.isTutorialShown(location) })
    }
}
