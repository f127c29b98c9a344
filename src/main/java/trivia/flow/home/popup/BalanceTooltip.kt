/*
 * A view for a tooltip that reveals itself when the staked wildcard total is high enough. It reads
 * notification settings and the total from injected session objects. Callers run updateVisibility
 * to check again, and a tap hides the tooltip for as long as this view lives.
 */
package trivia.flow.home.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import java.math.BigDecimal
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.home.databinding.BalanceTooltipBinding
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

class BalanceTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    private var _binding: BalanceTooltipBinding? = null
    private val binding get() = _binding!!

    /**
     * Set only by a tap and never reset, so later updateVisibility calls leave the view hidden.
     */
    private var dismissed: Boolean = false

    private val sessionConfigs: SessionConfigs by inject()
    private val wildcardsContainer: WildcardsContainer by inject()

    init {
        _binding = BalanceTooltipBinding.inflate(LayoutInflater.from(context), this)
        setOnClickListener {
            dismissed = true
            hide()
        }
    }

    fun updateVisibility() {
        // When notifications are off, the method returns without changing visibility.
        if (dismissed || !sessionConfigs.isNotificationsEnabled) {
            return
        }
        // The comparison is strict: a total of 3000 stays hidden and 3000.01 shows. BigDecimal
        // comparison ignores scale, so 3000.00 counts the same as 3000.
        if (wildcardsContainer.totalStaked > MIN_BALANCE) {
            show()
        } else {
            hide()
        }
    }

}

private val MIN_BALANCE = BigDecimal("3000")
