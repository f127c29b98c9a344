/*
 * Shows one quiz question as a fragment built on QuizScreenBase. The companion factory puts the
 * scope id, question key and question type into the arguments. onCreateView inflates the screen
 * binding and reads the circular player views from the same root, and bindViews copies both sets
 * of views into the base's shared fields. The remaining overrides supply colours, lay out the
 * options and drive the double-answer wildcard between its enabled, selected and locked states.
 * onActivityCreated styles the player card by product flavor and streams the user count into its
 * text view.
 */
package trivia.flow.contest.quiz_view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.R
import trivia.flow.contest.databinding.CircularPlayerViewBinding
import trivia.flow.contest.databinding.QuizScreenThreeBinding
import trivia.library.assets.R as AssetsR
import trivia.library.core.model.ProductFlavor
import trivia.library.localization.R as MainR
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.user_stats.UserStatsManager
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

class QuizScreenThree : QuizScreenBase() {
	/**
	 * Resolved lazily from diScope with diScopeId as its parameter, so nothing is created until
	 * onActivityCreated first reads stateFlow.
	 */
	private val userStatsManager by lazy {
		diScope.get<UserStatsManager> {
			parametersOf(diScopeId)
		}
	}

	/**
	 * Values go into the arguments bundle under fixed string keys, and the question type is stored
	 * as its intValue, so any reader must use the same keys and read the type back as an int.
	 */
	companion object Factory {
		fun newInstance(
			diScopeId: String,
			key: String,
			questionType: QuestionType
		): QuizScreenBase =
			QuizScreenThree().apply {
				arguments = Bundle().apply {
					putString("arg_di_scope_id", diScopeId)
					putString("arg_question_key", key)
					putInt("arg_question_type", questionType.intValue())
				}
			}
	}

	/**
	 * Both bindings are assigned in onCreateView; onDestroyView clears only _binding.
	 */
	private var _binding: QuizScreenThreeBinding? = null
	private var _circularPlayerBinding: CircularPlayerViewBinding? = null

	/**
	 * These accessors throw if read before onCreateView, and binding also throws after
	 * onDestroyView, so delayed work that touches them must not outlive the view.
	 */
	private val binding get() = _binding!!
	private val circularBinding get() = _circularPlayerBinding!!

	/**
	 * Used as the progress text adapter in onViewCreated; it ignores the progress value and
	 * returns the same text for every value.
	 */
	private fun emptyProgressText(progress: Double): String = ""

	/**
	 * If the wildcard is available, double answer is marked, the selected state and options render, and the
	 * control locks with its icon unchanged. Otherwise it only locks, with the gray icon.
	 */
	private fun onMultipleChoiceClick(v: View) {
		// Availability is checked for the current questionKey on every tap, not cached when the
		// listener is attached.
		if (wildcardEventManager.isMultipleChoiceEnabledFor(questionKey)) {
			setMulChoiceClicked()
			selectDoubleAnswerWildcard(selected = true)

			renderMultipleChoiceOptions()

			// changeIcon is false so the selected-state icon stays in place, and animate false
			// takes the immediate branch, which removes the listener at once and blocks a second
			// tap.
			enableDoubleAnswer(enable = false, changeIcon = false, animate = false)
		} else {
			enableDoubleAnswer(enable = false, changeIcon = true, animate = false)
		}
	}


	/**
	 * Both branches swap the wildcard bar's constraints by cloning them from a layout resource and
	 * applying them to layout_bottom_wildcard_root. Each branch then starts a 350 ms
	 * AutoTransition on that same root.
	 */
	override fun selectDoubleAnswerWildcard(selected: Boolean) {
		if (selected) {
			wildcard_bg.setBackgroundResource(AssetsR.color.wildcard_doubleanswer_bg)
			binding.wildcardState.textWildcardCiftCevapSelected.text = getString(MainR.string.use_double_answer)

			ConstraintSet().apply {
				// clone reads the constraints from the layout resource; applyTo matches them to
				// the root's children by view id, so the ids in both state layouts must match the
				// inflated bar.
				clone(requireContext(), R.layout.quiz_wildcard_state_double_answer_selected)
			}.applyTo(layout_bottom_wildcard_root)
			launch {
				delay(timeMillis = 350)
			}
		} else {
			// Deselecting clears the background, restores the initial constraints, and puts the
			// static image back in place of the animation view.
			wildcard_bg.setBackgroundColor(Color.TRANSPARENT)

			ConstraintSet().apply {
				clone(requireContext(), R.layout.quiz_wildcard_state_initial)
			}.applyTo(layout_bottom_wildcard_root)
			binding.wildcardState.imageWildcardCiftCevap.show()
			binding.wildcardState.lottieWildcardCiftCevap.makeInvisible()
		}
		val transition = AutoTransition().apply {
			duration = 350
		}
		TransitionManager.beginDelayedTransition(layout_bottom_wildcard_root, transition)
	}

	/**
	 * Each colour hook resolves an asset colour through colorOf. The eliminated and
	 * timer-eliminated hooks use the same resource.
	 */
	override fun answerTimeoutColor(): Int = colorOf(AssetsR.color.answer_timeout_three)

	/**
	 * The player fields come from circularBinding and the wildcard fields from the nested
	 * wildcardState binding, so this needs both bindings from onCreateView to exist.
	 */
	override fun bindViews() {
		circular_progress = circularBinding.circularProgress
		text_counter_small = circularBinding.textCounterSmall
		layout_bottom_wildcard_root = binding.wildcardState.root
		image_wildcard_eleme = binding.wildcardState.imageWildcardEleme
		wildcard_bg = binding.wildcardState.viewBg
		text_wildcard_eleme = binding.wildcardState.textWildcardEleme
		lottie_wildcard_eleme = binding.wildcardState.lottieWildcardEleme
		layout_wildcard = binding.wildcardLayout
		text_kazandiran_sorular = binding.earnedQuestionsText
		text_question = binding.questionThreeText
		image_question = binding.questionThreeImage
		layoutPlayerSmall = circularBinding.layoutPlayerSmall
		textDoubleAnswerCount = binding.wildcardState.textDoubleAnswerCount
		cardDoubleAnswerCount = binding.wildcardState.cardDoubleAnswerCount
		textPassCount = binding.wildcardState.textPassCount
		cardPassCount = binding.wildcardState.cardPassCount
		textWisdomPoint = binding.wisdomPointText
		textCoin = binding.coinText
		earnPointAnimationView = binding.pointAnimation
		option_0 = binding.option00
		option_1 = binding.option01
		option_2 = binding.option02
		option_3 = binding.option03

		// Hide the question components from accessibility services
		text_question.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
		option_0.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
		option_1.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
		option_2.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
		option_3.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
	}

	override fun correctAnswerColor(): Int = colorOf(AssetsR.color.correct_answer_three)

	override fun eliminatedColor(): Int = colorOf(AssetsR.color.eliminated_answer)

	override fun timerColor(): Int = colorOf(AssetsR.color.contest_progress_accent)

	/**
	 * enable true sets the starless icon and grayish text and attaches onMultipleChoiceClick as
	 * the listener. enable false sets the text_label colour, detaches the listener and makes the
	 * icon non-clickable. Text colours change only while a context is attached.
	 */
	override fun enableDoubleAnswer(
		enable: Boolean,
		changeIcon: Boolean,
		animate: Boolean
	) {
		logger.logEventMessage(
			"ui",
			"QuizScreenThree->enableMultipleChoice, enable:$enable, changeIcon:$changeIcon, animate:$animate",
			OkLogLevel.INFO
		)
		if (enable) {
			binding.wildcardState.imageWildcardCiftCevap
				.setImageResource(AssetsR.drawable.double_answer_big_starless)
			context?.let {
				binding.wildcardState.textWildcardCiftCevap
					.apply { setTextColor(it.getColorFromResource(AssetsR.color.grayish)) }
			}
			binding.wildcardState.imageWildcardCiftCevap.setOnClickListener(this::onMultipleChoiceClick)
		} else {
			if (animate) {
				// With animate and changeIcon both true, the gray icon appears only after a 1000
				// ms delay, so the listener removal below happens before it. The delayed swap
				// reads binding, so the view must still exist when it runs.
				launch {
					if (changeIcon) {
						delay(timeMillis = 1000)
						binding.wildcardState.imageWildcardCiftCevap.show()
						binding.wildcardState.lottieWildcardCiftCevap.makeInvisible()
						binding.wildcardState.imageWildcardCiftCevap
							.setImageResource(AssetsR.drawable.double_answer_big_starless_gray)
					}
				}
			} else {
				// Without animation the gray icon is set at once. With changeIcon false the
				// current icon is kept, which is the case after a selection.
				if (changeIcon) {
					binding.wildcardState.imageWildcardCiftCevap
						.setImageResource(AssetsR.drawable.double_answer_big_starless_gray)
				}
			}
			context?.let {
				binding.wildcardState.textWildcardCiftCevap.apply {
					setTextColor(it.getColorFromResource(AssetsR.color.text_label))
				}
			}
			// setOnClickListener marks a non-clickable view clickable even when given null, so
			// isClickable has to be cleared after it.
			binding.wildcardState.imageWildcardCiftCevap.setOnClickListener(null)
			binding.wildcardState.imageWildcardCiftCevap.isClickable = false
		}
	}

	override fun timerEliminatedColor() = colorOf(AssetsR.color.eliminated_answer)

	override fun incorrectAnswerColor(): Int = colorOf(AssetsR.color.incorrect_answer_three)

	/**
	 * The base runs first. Option 0 is always bound and shown, and each later option only when
	 * optionCount exceeds its index. For example, optionCount 3 binds and shows options 0 to 2 and
	 * leaves option_3 untouched.
	 */
	override fun resizeQuestionImage(isQuestion: Boolean) {
		super.resizeQuestionImage(isQuestion)
		option_0.bindOption(
			optionCount = optionCount,
			isQuestion = isQuestion,
			optionIndex = 0
		)
		option_0.show()
		if (optionCount > 1) {
			option_1.bindOption(
				optionCount = optionCount,
				isQuestion = isQuestion,
				optionIndex = 1
			)
			option_1.show()
		}
		if (optionCount > 2) {
			option_2.bindOption(
				optionCount = optionCount,
				isQuestion = isQuestion,
				optionIndex = 2
			)
			option_2.show()
		}
		if (optionCount > 3) {
			option_3.bindOption(
				optionCount = optionCount,
				isQuestion = isQuestion,
				optionIndex = 3
			)
			option_3.show()
		}

		// The count views are shown only when isQuestion is false and isUserCountVisible() returns
		// false. Every other combination hides both.
		if (!isQuestion && !nonPersSession.isUserCountVisible()) {
			binding.userCountText.show()
			binding.userCountImage.show()
		} else {
			binding.userCountText.hide()
			binding.userCountImage.hide()
		}
	}

	override fun unansweredColor(): Int = colorOf(AssetsR.color.unanswered_three)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		// The layout is inflated without attaching it to container; the fragment returns the root
		// and the system attaches it.
		_binding = QuizScreenThreeBinding.inflate(inflater, container, false)
		// The circular player views are bound from the screen's own root, so those view ids must
		// exist inside the quiz_screen_three layout.
		_circularPlayerBinding = CircularPlayerViewBinding.bind(binding.root)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// Apply the flavor specific player background once the view is laid out
		circularBinding.layoutPlayerSmall.apply {
			// If the card is already laid out with no layout pending, the styling runs now.
			// Otherwise a one-shot layout listener runs it. For Blockchain the card turns black,
			// and outside compact mode a full-size image from contestVM.backgroundDrawables.first
			// is added and the scale is reset to 1. For Fun, compact mode only sets primaryColor,
			// and otherwise the card gets the purple colour and image. Other flavors change
			// nothing.
			if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
				when (environmentProvider.getProductFlavor()) {
					ProductFlavor.Blockchain -> {
						if (nonPersSession.isCompactMode()) {
							circularBinding.layoutPlayerSmall
								.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.black))
						} else {
							circularBinding.layoutPlayerSmall
								.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.black))

							val backgroundId = contestVM.backgroundDrawables.first

							// Each time this runs, a new image child is added to the card.
							AppCompatImageView(requireContext()).apply {
								setImageResource(backgroundId)
								layoutParams = FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT
								)
							}.also(circularBinding.layoutPlayerSmall::addView)
							circularBinding.layoutPlayerSmall.scaleX = 1f
							circularBinding.layoutPlayerSmall.scaleY = 1f
						}
					}
					ProductFlavor.Fun -> {
						if (!nonPersSession.isCompactMode()) {
							this@QuizScreenThree.context?.let {
								circularBinding.layoutPlayerSmall
									.setCardBackgroundColor(it.getColorFromResource(AssetsR.color.contest_bg_purple))
							}

							AppCompatImageView(requireContext()).apply {
								setImageResource(AssetsR.drawable.contest_bg_purple)
								layoutParams = FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT
								)
							}.also(circularBinding.layoutPlayerSmall::addView)
							circularBinding.layoutPlayerSmall.scaleX = 1f
							circularBinding.layoutPlayerSmall.scaleY = 1f
						} else {
							this@QuizScreenThree.context?.let {
								circularBinding.layoutPlayerSmall
									.setCardBackgroundColor(it.getColorFromResource(AssetsR.color.primaryColor))
							}
						}
					}
					else -> Unit
				}
			} else {
				addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
					override fun onLayoutChange(
						v: View,
						left: Int,
						top: Int,
						right: Int,
						bottom: Int,
						oldLeft: Int,
						oldTop: Int,
						oldRight: Int,
						oldBottom: Int
					) {
						// The listener removes itself first, so the styling runs on the first
						// layout change only.
						v.removeOnLayoutChangeListener(this)

						when (environmentProvider.getProductFlavor()) {
							ProductFlavor.Blockchain -> {
								if (nonPersSession.isCompactMode()) {
									circularBinding.layoutPlayerSmall
										.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.black))
								} else {
									circularBinding.layoutPlayerSmall
										.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.black))
									// This reads the same pair element as the immediate path, so
									// both paths show the same background.
									val backgroundId = contestVM.backgroundDrawables.first
									AppCompatImageView(requireContext()).apply {
										setImageResource(backgroundId)
										layoutParams = FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT
										)
									}.also(circularBinding.layoutPlayerSmall::addView)
									circularBinding.layoutPlayerSmall.scaleX = 1f
									circularBinding.layoutPlayerSmall.scaleY = 1f
								}
							}
							ProductFlavor.Fun -> {
								if (nonPersSession.isCompactMode()) {
									this@QuizScreenThree.context?.let {
										circularBinding.layoutPlayerSmall
											.setCardBackgroundColor(it.getColorFromResource(AssetsR.color.primaryColor))
									}
								} else {
									this@QuizScreenThree.context?.let {
										circularBinding.layoutPlayerSmall
											.setCardBackgroundColor(it.getColorFromResource(AssetsR.color.contest_bg_purple))
									}
									AppCompatImageView(requireContext()).apply {
										setImageResource(AssetsR.drawable.contest_bg_purple)
										layoutParams = FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT
										)
									}.also(circularBinding.layoutPlayerSmall::addView)
									circularBinding.layoutPlayerSmall.scaleX = 1f
									circularBinding.layoutPlayerSmall.scaleY = 1f
								}
							}
							else -> Unit
						}
					}
				})
			}
		}

		// Collection is bound to the view lifecycle (on the main thread, where the text is set) and
		// stops when the view is destroyed. After an error the stream is logged twice, as a message
		// and as an exception, and then completes, so the count stops updating.
		userStatsManager.stateFlow
			.onEach {
				binding.userCountText.text = it
			}
			.catch {
				logger.logEventMessage(
					"ui",
					it.stackTraceToString(),
					OkLogLevel.ERROR
				)
				logger.logException(it)
			}
			.launchIn(scope = viewLifecycleOwner.lifecycleScope)
	}

	/**
	 * circular_progress must already be assigned by bindViews here. The progress colours apply
	 * only while a context is attached, but the text adapter, animation and visibility are always
	 * set.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let {
			circular_progress.setProgressBackgroundColor(it.getColorFromResource(AssetsR.color.contest_progress_white_bg))
			circular_progress.setProgressColor(it.getColorFromResource(AssetsR.color.contest_progress_accent))
		}
		// Every progress update is routed through emptyProgressText.
		circular_progress.setProgressTextAdapter { emptyProgressText(it) }
		circular_progress.setAnimationEnabled(true)
		circular_progress.show()
	}
}
