/*
 * Compares by expiry in descending order. compareValues receives the arguments swapped, so
 * pairings with expiries 200 and 100 compare negative, and 200 comes first.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import kotlin.comparisons.compareValues

// Orders pairings by expiry, latest first
class PairingExpiryComparator : Comparator<Core.Model.Pairing> {

    override fun compare(pairingOne: Core.Model.Pairing, pairingTwo: Core.Model.Pairing): Int {
        return compareValues(pairingTwo.expiry, pairingOne.expiry)
    }
}
