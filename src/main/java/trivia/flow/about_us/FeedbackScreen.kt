/*
 * Lets the user pick one feedback category from a set of radio-style cards, or type free text for
 * the last one. It then reports the choice to the event tracker and Bugfender, and opens an email
 * chooser with a body carrying device and app details. The chosen card is kept in selectedIndex:
 * selectOption writes it and sendFeedback reads it. The view binding only exists between
 * onCreateView and onDestroyView, and the click listeners are attached in onViewCreated and
 * onActivityCreated, both of which run after the view is inflated.
 */
package trivia.flow.about_us

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bugfender.sdk.Bugfender
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.about_us.databinding.FeedbackScreenBinding
import trivia.flow.core.screen.BaseScreen
import trivia.flow.core.screen.showSnackbar
import trivia.flow.core.setStatusBarColor
import trivia.library.core.ColorResource
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.profile.ProfileViewModel

@Deprecated("")
class FeedbackScreen : BaseScreen() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FeedbackScreenBinding? = null
    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()
    private val screenTracker: OKScreenTracker by inject()
    /**
     * -1 means no card has been chosen yet; sendFeedback refuses to send in that state.
     */
    private var selectedIndex = -1
    private val profileViewModel: ProfileViewModel by viewModel()
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val binding: FeedbackScreenBinding get() = checkNotNull(_binding)

    override fun onScreenResume() {
        super.onScreenResume()
        // Runs on every resume, so returning to the screen records another "feedback" screen view.
        screenTracker.trackScreen("feedback")
        activity?.let { act ->
            act.setStatusBarColor(act.getColorFromResource(trivia.library.assets.R.color.gray_status_bar))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Asks for the profile up front so that profileViewModel.displayName can be used in the
        // email body and the Bugfender report when the user sends; the lambda turns a validation
        // tag into a display label.
        profileViewModel.requestMyProfile { tag: ValidationTag ->
            getTagLabel(requireContext(), tag)
        }

        binding.imageBack.setOnClickListener { goBack() }
        binding.buttonGonder.setOnClickListener { sendFeedback() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FeedbackScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each card passes a fixed index: 0, 1, then 3 through 7; these same numbers pick the
        // label in sendFeedback.
        binding.cardUygulamaCalismiyor.setOnClickListener { selectOption(0) }
        binding.cardYarismayaGiremiyorum.setOnClickListener { selectOption(1) }
        binding.cardDonma.setOnClickListener { selectOption(3) }
        binding.cardCan.setOnClickListener { selectOption(4) }
        binding.cardJokerHesabaYuklenmeme.setOnClickListener { selectOption(5) }
        binding.cardParamiCekemiyorum.setOnClickListener { selectOption(6) }
        binding.cardDiger.setOnClickListener { selectOption(7) }
    }

    /**
     * Stores the index, then redraws all seven radio images so that only the one matching the
     * index is checked. For example, selectOption(4) checks imageCan and unchecks the other six.
     */
    private fun selectOption(index: Int) {
        selectedIndex = index
        if (index in 0..7) {
            binding.imageUygulamaCalismiyor.setImageResource(if (index == 0) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageYarismayaGiremiyorum.setImageResource(if (index == 1) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageDonma.setImageResource(if (index == 3) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageCan.setImageResource(if (index == 4) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageJokerHesabaYuklenmeme.setImageResource(if (index == 5) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageParamiCekemiyorum.setImageResource(if (index == 6) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
            binding.imageDiger.setImageResource(if (index == 7) trivia.library.assets.R.drawable.radio_checked else trivia.library.assets.R.drawable.radio_unchecked)
        }
    }

    private fun sendFeedback() {
        // Shows a short red snackbar and returns before anything is tracked or sent.
        if (selectedIndex == -1) {
            showSnackbar(
                SnackbarMessageModel(
                    TextModel(getString(trivia.library.localization.R.string.feedback_empty_error)),
                    GeneralDuration.SHORT,
                    ColorResource(trivia.library.assets.R.color.saturated_red)
                )
            )
            return
        }
        // Option 7 needs non-blank text in inputDiger, because that text becomes the subject and
        // the first line of the body.
        if (selectedIndex == 7 && binding.inputDiger.text.toString().trim().isBlank()) {
            showSnackbar(
                SnackbarMessageModel(
                    TextModel(getString(trivia.library.localization.R.string.feedback_empty_error)),
                    GeneralDuration.SHORT,
                    ColorResource(trivia.library.assets.R.color.saturated_red)
                )
            )
            return
        }

        // For cards 0 to 6 the category is the visible label text. Index 7 falls to else and uses
        // the trimmed free text.
        val categoryText = when (selectedIndex) {
            0 -> binding.labelUygulamaCalismiyor.text.toString()
            1 -> binding.labelYarismayaGiremiyorum.text.toString()
            3 -> binding.labelDonma.text.toString()
            4 -> binding.labelCan.text.toString()
            5 -> binding.labelJokerHesabaYuklenmeme.text.toString()
            6 -> binding.labelParamiCekemiyorum.text.toString()
            else -> binding.inputDiger.text.toString().trim()
        }
        val subject = categoryText

        // The category goes on the first line, followed by a dashed separator and one "key: value"
        // line per device, app and user detail.
        val emailBody = buildString {
            append(categoryText)
            append("\n\n--------------------")
            append("\nPlatform: Android")
            append("\nPlatform Version: ${environmentProvider.sdkVersionString}")
            append("\nDevice Manufacturer: ${android.os.Build.MANUFACTURER}")
            append("\nDevice Model: ${android.os.Build.MODEL}")
            append("\nApp Version Name: ${environmentProvider.appVersion}")
            append("\nApp Version Code: ${environmentProvider.buildNumber}")
            append("\nUsername: ${profileViewModel.displayName}")
        }
        // Same as categoryText except for index 7, where the localized "other" string replaces the
        // user's free text, so the tracked item_name stays one of a fixed set of values.
        val categoryLabel = when (selectedIndex) {
            0 -> binding.labelUygulamaCalismiyor.text.toString()
            1 -> binding.labelYarismayaGiremiyorum.text.toString()
            3 -> binding.labelDonma.text.toString()
            4 -> binding.labelCan.text.toString()
            5 -> binding.labelJokerHesabaYuklenmeme.text.toString()
            6 -> binding.labelParamiCekemiyorum.text.toString()
            else -> getString(trivia.library.localization.R.string.feedback_other)
        }
        tracker.trackEvent("email_feedback", mapOf("item_name" to categoryLabel))

        // A blank display name, such as "", falls back to the literal string.
        val username = profileViewModel.displayName.ifBlank { "Geribildirim" }
        val feedbackBody = emailBody
        // The Bugfender report gets the username as its title and the category as its text.
        // forceSendOnce then requests an upload of the pending data.
        Bugfender.sendUserFeedback(username, subject)
        Bugfender.forceSendOnce()

        // Nothing is opened when the fragment is detached. The email subject is the fixed literal,
        // not the category, and the category reaches the email only through feedbackBody.
        activity?.let { act ->
            val supportEmail = "support@trivia.example"
            val emailIntent = NavActions.createEmailChooserIntent(
                emails = listOf(supportEmail),
                subject = "Geribildirim",
                text = feedbackBody,
                sendTitle = act.getString(trivia.library.localization.R.string.send_feedback)
            )
            // The helper can return null, in which case no chooser is shown.
            if (emailIntent != null) {
                try {
                    // Any Throwable from startActivity is caught, so a failed launch leaves the
                    // user on this screen with no message.
                    act.startActivity(emailIntent)
                } catch (e: Throwable) {
                    // Failures to start the chooser are ignored.
                }
            }
        }
    }

}
