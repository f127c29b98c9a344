/*
 * Returns true only when session.b() has an entry under the VM's namespace key whose c() and d()
 * contain every subscribed event and request method.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign

/**
 * Checks that a wallet session covers the required namespace, events, methods and chain account.
 */
internal fun sessionContainsRequiredFields(
    session: Sign.Model.Session,
    vm: WalletConnectV2VM,
): Boolean {
    if (!session.b().containsKey(vm.getNamespaceOf())) return false

    val namespace = session.b()[vm.getNamespaceOf()]!!
    val hasCorrectEvents = namespace.c().containsAll(vm.getSubscribedEvents())
    val hasCorrectRequests = namespace.d().containsAll(vm.getRequestMethods())
    val hasCorrectChain = namespace.a().any {
        // For namespace "ns" and chain "1", "NS:1:x" matches, but "ns:10:x" fails because of the
        // trailing colon.
        it.startsWith("${vm.getNamespaceOf()}:${vm.getChainIdOf()}:", ignoreCase = true)
    }

    return hasCorrectEvents && hasCorrectRequests && hasCorrectChain
}
