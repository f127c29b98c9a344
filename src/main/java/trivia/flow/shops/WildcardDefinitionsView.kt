/*
 * Shows a wildcard definitions panel that switches between an expanded and a collapsed layout with
 * an animated transition. The constructor inflates the layout that matches the starting state into
 * this view. It inflates the other layout into a throwaway ConstraintLayout, so both layouts are
 * captured as ConstraintSets. A toggle, from the click listener set by setClickAction or from a
 * direct call to toggle, starts a delayed transition on a parent view. It then applies the
 * opposite set, reapplies the two groups' visibility from SessionConfigs and flips the collapsed
 * flag, which must always match the set in effect.
 */
package trivia.flow.shops

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.shops.databinding.WildcardDefinitionsCollapsedViewBinding
import trivia.flow.shops.databinding.WildcardDefinitionsViewBinding
import trivia.library.core.app_session.SessionConfigs
import trivia.ui_adapter.core.setVisible

class WildcardDefinitionsView(
	context: Context,
	private var collapsed: Boolean,
) : ConstraintLayout(context, null, 0), KoinComponent {

	private val sessionConfigs by inject<SessionConfigs>()
	private val expandedConstraintSet by lazy { ConstraintSet() }
	private val collapsedConstraintSet by lazy { ConstraintSet() }
	/**
	 * Runs the fade-out first and the bounds change after it, both at a linear rate, on whichever
	 * parent view the toggle receives.
	 */
	private val transitionSet = TransitionSet().apply {
		ordering = TransitionSet.ORDERING_SEQUENTIAL
		addTransition(Fade(Fade.OUT))
		addTransition(ChangeBounds())
		interpolator = LinearInterpolator()
	}

	private lateinit var groupDiamond: Group
	private lateinit var groupTicket: Group

	init {
		if (collapsed) {
			val binding = WildcardDefinitionsCollapsedViewBinding.inflate(LayoutInflater.from(context), this)
			setBackgroundResource(trivia.library.assets.R.drawable.wildcard_definitions_bg)

			collapsedConstraintSet.apply {
				// Captures the constraints of the layout just inflated into this view as the
				// collapsed state.
				clone(this@WildcardDefinitionsView)
			}

			// Inflate the other layout off-screen only to capture its constraints
			val tempExpandedView = ConstraintLayout(context)
			// ConstraintSet entries are keyed by view id, so applying this set to the real view
			// only moves children whose ids match in both layouts.
			LayoutInflater.from(context).inflate(R.layout.wildcard_definitions_view, tempExpandedView, true)
			expandedConstraintSet.apply {
				clone(tempExpandedView)
			}

			groupDiamond = binding.groupDiamond
			groupTicket = binding.groupTicket
		} else {
			val binding = WildcardDefinitionsViewBinding.inflate(LayoutInflater.from(context), this)
			setBackgroundResource(trivia.library.assets.R.drawable.wildcard_definitions_bg)

			expandedConstraintSet.apply {
				clone(this@WildcardDefinitionsView)
			}

			// Inflate the other layout off-screen only to capture its constraints
			val tempCollapsedView = ConstraintLayout(context)
			LayoutInflater.from(context).inflate(R.layout.wildcard_definitions_collapsed_view, tempCollapsedView, true)
			collapsedConstraintSet.apply {
				clone(tempCollapsedView)
			}

			groupDiamond = binding.groupDiamond
			groupTicket = binding.groupTicket
		}

		// Group visibility comes from session settings rather than from the layout, so it is set
		// after inflation.
		groupDiamond.setVisible(sessionConfigs.isSoundEnabled)
		groupTicket.setVisible(sessionConfigs.isWalletConnected)
	}

	fun setClickAction(parentView: ViewGroup) {
		setOnClickListener { onToggleClicked(parentView, this@WildcardDefinitionsView, it) }
	}

	private fun onToggleClicked(parentView: ViewGroup, view: WildcardDefinitionsView, clickedView: View) {
		// Starting the transition before the constraints change lets the framework animate from
		// the old bounds to the new ones, including siblings inside the parent that shift.
		TransitionManager.beginDelayedTransition(parentView, view.transitionSet)
		if (view.collapsed) {
			view.expandedConstraintSet.applyTo(view)
		} else {
			view.collapsedConstraintSet.applyTo(view)
		}
		// applyTo also writes each child's visibility stored in the cloned set, so the groups are
		// set again afterwards to keep the session-driven visibility.
		view.groupDiamond.setVisible(view.sessionConfigs.isSoundEnabled)
		view.groupTicket.setVisible(view.sessionConfigs.isWalletConnected)
		view.collapsed = !view.collapsed
	}

	fun toggle(parentView: ViewGroup) {
		TransitionManager.beginDelayedTransition(parentView, transitionSet)
		if (collapsed) {
			expandedConstraintSet.applyTo(this)
		} else {
			collapsedConstraintSet.applyTo(this)
		}
		groupDiamond.setVisible(sessionConfigs.isSoundEnabled)
		groupTicket.setVisible(sessionConfigs.isWalletConnected)
		// Inverted only after the new set is applied, so the flag always names the state now on
		// screen.
		collapsed = !collapsed
	}
}
