/*
 * Orders sessions so larger a() values come first, by passing o2 before o1 to compareValues.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.sign.client.Sign

/**
 * Sorts sessions in descending order.
 */
internal class DescendingSessionComparator : Comparator<Sign.Model.Session> {

    override fun compare(
        o1: Sign.Model.Session,
        o2: Sign.Model.Session,
    ): Int = compareValues(
        o2.a(),
        o1.a(),
    )
}
