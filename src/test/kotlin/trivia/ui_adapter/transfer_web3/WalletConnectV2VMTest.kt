/*
 * Drives WalletConnectV2VM through pairing, address verification by personal_sign, account
 * switching and a token deposit, with the test playing the wallet through Wallet's approve,
 * respond, reject, updateAccounts and pendingRequests. setUp seeds EarningSession's configs and
 * profiles maps with the web3 configuration and the profile answers, then takes the view model
 * from a per-test Koin scope. Callbacks append their outcomes to results, and await polls by
 * idling the main looper. tearDown ends every session and pairing, destroys the screen and stops
 * the session's server.
 */
package trivia.ui_adapter.transfer_web3

import android.os.Looper
import com.walletconnect.android.CoreClient
import com.walletconnect.android.WalletConnectRelay.Wallet
import com.walletconnect.sign.client.SignClient
import java.math.BigInteger
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.earning.EarningSession
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

/** The deposit's wallet steps through WalletConnectV2VM, the WalletConnect stand-in's wallet answering. */
@RunWith(RobolectricTestRunner::class)
class WalletConnectV2VMTest {
    private val session = EarningSession()
    /**
     * Addresses of 40 hex digits after 0x, made of one repeated byte pair so each is easy to find
     * in request parameters.
     */
    private val wallet = "0x" + "5a".repeat(20)
    private val depositAddress = "0x" + "d0".repeat(20)
    private val contract = "0x" + "c1".repeat(20)
    /**
     * A flow so tests can set the profile's address before connecting; observeProfile answers with
     * it.
     */
    private val profile = MutableStateFlow<Outcome<ProfileModel>>(Outcome.Success(profileWith(null)))
    private val tag = "deposit_screen"
    private lateinit var vm: WalletConnectV2VM
    private val results = mutableListOf<Any>()

    private fun profileWith(address: String?) = ProfileModel("u", "p1", null, "m", null, null, null, address, null)

    @Before
    fun setUp() {
        // The chain is 0x38, which is 56, matching the eip155:56 accounts the tests approve; the
        // RPC URL points at the session's own server.
        session.configs["web3Configs"] = Web3Configs(depositAddress, 1, true, java.math.BigDecimal.ONE, contract, session.server.baseUrl + "rpc", "0x38", "", true)
        session.profiles["observeProfile"] = profile
        session.profiles["fetchVerifyNonce"] = Outcome.Success("n0nce")
        // Saving a wallet address also pushes it into the profile flow, so the view model sees the
        // verified address in the profile.
        session.profiles["updateWalletAddress"] = { args: List<Any?> ->
            profile.value = Outcome.Success(profileWith(args[1] as String))
            Outcome.Success(args[1])
        }
        // The view model lives in a Koin scope created for this test and receives that scope as a
        // parameter; addScreen(tag) here pairs with onDestroy(tag) at teardown.
        val scope = GlobalContext.get().createScope("wc-test", named("walletconnect"))
        vm = scope.get { parametersOf(scope) }
        vm.addScreen(tag)
    }

    @After
    fun tearDown() {
        // The relay stand-in lives as long as the process: end this test's sessions and pairings.
        SignClient.getListOfActiveSessions().forEach { Wallet.deleteSession(it.topic) }
        CoreClient.Pairing.getPairings().forEach { CoreClient.Pairing.disconnect(it.topic) }
        vm.onDestroy(tag)
        session.stop()
    }

    /**
     * Idles the main looper for 50 ms of looper time per round, for up to 30 s of wall time, and
     * returns the first non-null value. On timeout the message carries the wallet state and the
     * callback results.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what; state ${vm.walletState.value}, results $results")
    }

    /** Pairs, and the wallet approves with the given account; returns the wallet state that follows. */
    private fun connect(account: String): WalletUIStateV2 {
        await("Connect") { vm.walletState.value as? WalletUIStateV2.Connect }
        val pairing = runBlocking { vm.createNewPairing() }!!
        vm.startPairingAndSessionAsync(pairing, {}, { results += it })
        // approve fails until the proposal has reached the wallet, and runCatching turns those
        // failures into null so await keeps trying. Accounts are CAIP-10 strings,
        // eip155:chain:address.
        await("proposal") { runCatching { Wallet.approve(pairing.uri, listOf(account)) }.getOrNull() }
        // Connect and Loading are passing states; the first other state is what the approval led
        // to.
        return await("session state") { vm.walletState.value.takeUnless { it is WalletUIStateV2.Connect || it is WalletUIStateV2.Loading } }
    }

    private fun verify(state: WalletUIStateV2.VerifyAddress) = vm.verifyAddressAsync(
        tag, state.sessionTopic, state.addressInWalletConnect, "Verify", { it.name },
        { results += "requested" }, { results += "verified" }, { results += it },
    )

    private fun pendingRequest(method: String) = await(method) { Wallet.pendingRequests().firstOrNull { it.method == method } }

    @Test
    fun `a deposit from a verified address sends the token transfer to the deposit address`() {
        // With no address in the profile, the approved account must be verified first.
        val state = connect("eip155:56:$wallet") as WalletUIStateV2.VerifyAddress
        assertEquals(wallet, state.addressInWalletConnect)

        verify(state)
        val sign = pendingRequest("personal_sign")
        assertTrue(sign.params.contains(wallet))
        // A 65-byte signature, the length personal_sign returns; after it, the state moves to
        // ShowAddress.
        Wallet.respond(sign.requestId, "0x" + "ab".repeat(65))
        val shown = await("ShowAddress") { vm.walletState.value as? WalletUIStateV2.ShowAddress }
        assertEquals(listOf("requested", "verified"), results)
        assertEquals(wallet, shown.address)

        // 5 × 10^18, which is 0x4563918244f40000 in the hex of the call data.
        val amount = BigInteger.TEN.pow(18).multiply(BigInteger.valueOf(5))
        vm.depositTokenAsync(tag, shown.sessionTopic, amount, { it.name }, { results += "sent" }, { results += "deposited" }, { results += it })
        val transfer = pendingRequest("eth_sendTransaction")
        // ERC-20 transfer(deposit address, 5 * 10^18) on the token contract, with the node's gas.
        assertTrue(transfer.params, transfer.params.contains("\"to\":\"$contract\""))
        // a9059cbb is the transfer(address,uint256) selector, followed by the deposit address and
        // the amount, each left-padded to 64 hex digits (32 bytes).
        assertTrue(transfer.params.contains("a9059cbb" + depositAddress.removePrefix("0x").padStart(64, '0') + amount.toString(16).padStart(64, '0')))
        // 0x12a05f200 is 5 × 10^9.
        assertTrue(transfer.params.contains("\"gasPrice\":\"0x12a05f200\""))
        Wallet.respond(transfer.requestId, "0x" + "77".repeat(32))
        await("deposited") { results.takeIf { "deposited" in it } }
    }

    @Test
    fun `a rejected signature leaves the address unverified`() {
        val state = connect("eip155:56:$wallet") as WalletUIStateV2.VerifyAddress
        verify(state)
        Wallet.reject(pendingRequest("personal_sign").requestId)

        val error = await("error") { results.filterIsInstance<UIResultState.Error<*>>().firstOrNull() }
        assertTrue(error.error is FailureType.Unknown)
        assertNull(session.profiles["updateWalletAddress"].takeIf { it is List<*> })
        assertTrue(vm.walletState.value is WalletUIStateV2.VerifyAddress)
    }

    @Test
    fun `a wallet on another chain has no account to verify and no request is sent`() {
        // Chain 1 differs from the configured 56, so no address is taken from the account.
        val state = connect("eip155:1:$wallet") as WalletUIStateV2.VerifyAddress
        assertEquals("", state.addressInWalletConnect)

        verify(state)
        await("error") { results.filterIsInstance<UIResultState.Error<*>>().firstOrNull() }
        assertTrue(Wallet.pendingRequests().isEmpty())
    }

    @Test
    fun `a wallet on another account than the profile's asks to switch, and the account picked in the wallet shows`() {
        profile.value = Outcome.Success(profileWith(wallet))
        val other = "0x" + "6b".repeat(20)
        val state = connect("eip155:56:$other") as WalletUIStateV2.SwitchAccount
        assertEquals(wallet, state.addressInProfile)
        assertEquals(other, state.addressInWalletConnect)

        // the user picks the profile's account in the wallet app, which updates the session
        Wallet.updateAccounts(SignClient.getListOfActiveSessions().single().topic, listOf("eip155:56:$wallet"))
        assertEquals(wallet, await("ShowAddress") { vm.walletState.value as? WalletUIStateV2.ShowAddress }.address)
    }

    @Test
    fun `a zero amount is refused before the wallet is asked`() {
        // The profile already holds the wallet's address, so connecting goes straight to
        // ShowAddress without a verification step.
        profile.value = Outcome.Success(profileWith(wallet))
        val shown = connect("eip155:56:$wallet") as WalletUIStateV2.ShowAddress

        vm.depositTokenAsync(tag, shown.sessionTopic, BigInteger.ZERO, { it.name }, {}, {}, { results += it })
        val error = await("error") { results.filterIsInstance<UIResultState.Error<*>>().firstOrNull() }
        assertEquals(listOf(ValidationTag.Amount), (error.error as FailureType.Validation).invalidOutcomes.map { it.tag })
        assertTrue(Wallet.pendingRequests().isEmpty())
    }
}
