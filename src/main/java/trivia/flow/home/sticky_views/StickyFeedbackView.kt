/*
 * Shows a card that opens the support desk screen when tapped. Each attach creates a fresh
 * main-dispatcher scope and cancels any earlier one. The click listener launches the intent lookup
 * and the activity start in that scope, so the work is tied to the view's time in the window. The
 * added flags bring an existing instance of the target activity to the front instead of stacking a
 * new one.
 */
package trivia.flow.home.sticky_views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.support_desk.SupportDesk
import trivia.flow.home.databinding.StickyFeedbackViewBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider

class StickyFeedbackView : MaterialCardView, KoinComponent {
    private lateinit var binding: StickyFeedbackViewBinding
    private val environmentProvider: EnvironmentProvider by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private lateinit var coroutineScope: CoroutineScope
    private val supportDesk: SupportDesk by inject()

    /**
     * This constructor passes a null context to the card.
     */
    protected constructor() : super(null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels a scope left over from an earlier attach before replacing it.
        if (::coroutineScope.isInitialized) {
            coroutineScope.cancel()
        }
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        setOnClickListener {
            // Runs in the scope for the current attach, so a detach cancels a launch that has not
            // yet started.
            coroutineScope.launch {
                val intentSD = supportDesk.getSupportDeskIntent(context)
                intentSD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intentSD)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Relies on onAttachedToWindow having run first, since coroutineScope is lateinit.
        coroutineScope.cancel()
    }
}
