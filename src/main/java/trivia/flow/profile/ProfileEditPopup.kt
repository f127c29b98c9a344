/*
 * Shows a full-width dialog for editing gender, country and avatar, and hands every change to the
 * callbacks passed in, so nothing is saved here. The popup keeps one piece of state, the chosen
 * gender, which starts from the label given to show() and changes when an item is picked in the
 * gender menu. Country and avatar taps go straight to their callbacks and leave the dialog open.
 * Save reads the country from what the country field shows, then closes the dialog before it calls
 * updateProfile.
 */
package trivia.flow.profile

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.PopupMenu
import com.bumptech.glide.Glide
import trivia.feature.profile.domain.model.Gender
import trivia.flow.profile.databinding.ProfileEditPopupBinding
import trivia.library.assets.R
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.loadImageSized
import trivia.library.localization.R as LocalizationR

/**
 * Edits the profile's gender, country and avatar. Save sends the chosen gender and the shown country
 * name (none while the hint shows); the avatar is uploaded or randomized at once.
 */
class ProfileEditPopup(
    private val context: Context,
    private val screenTracker: OKScreenTracker,
    updateProfile: (Gender, String?) -> Unit,
    openCountries: () -> Unit,
    uploadImage: () -> Unit,
    randomizeAvatar: () -> Unit,
) {
    val binding = ProfileEditPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context, R.style.full_screen_dialog)
    /**
     * The gender that Save sends, from show() or from the gender menu; it stays NOT_AVAILABLE
     * until one of them sets it.
     */
    private var gender = Gender.NOT_AVAILABLE

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        // The dialog fills the screen's width but is only as tall as its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.labelCancel.setOnClickListener { dialog.dismiss() }
        binding.textCountry.setOnClickListener { openCountries() }
        binding.labelUpdatePhoto.setOnClickListener { uploadImage() }
        binding.imageAvatar.setOnClickListener { uploadImage() }
        binding.imageRandomize.setOnClickListener { randomizeAvatar() }
        binding.textGender.setOnClickListener { showGenderMenu() }
        binding.labelSave.setOnClickListener {
            // A country only counts when it is not blank and is not the hint; for example, a field
            // that shows the hint gives null, and "  Spain " gives "Spain".
            val country = binding.textCountry.text.toString().trim()
                .takeUnless { it.isEmpty() || it == context.getString(LocalizationR.string.country_hint) }
            // The dialog closes before the callback runs, so the callback sees it already
            // dismissed.
            dialog.dismiss()
            updateProfile(gender, country)
        }
    }

    private fun showGenderMenu() {
        val menu = PopupMenu(context, binding.textGender)
        // Each menu item carries only its label, so a tapped item is mapped back to its gender by
        // comparing the localized label with the item's title.
        val genders = listOf(Gender.MALE to LocalizationR.string.gender_male, Gender.FEMALE to LocalizationR.string.gender_female)
        genders.forEach { (_, label) -> menu.menu.add(label) }
        menu.setOnMenuItemClickListener { item ->
            genders.firstOrNull { context.getString(it.second) == item.title.toString() }?.let { (chosen, label) ->
                gender = chosen
                binding.textGender.setText(label)
            }
            // Returning true marks the click as handled, even when no gender matched and nothing
            // changed.
            true
        }
        menu.show()
    }

    fun show(userName: String, avatarUrl: String, genderLabel: String, country: String?, cacheVersion: String) {
        screenTracker.trackScreen("edit_profile_popup")
        binding.textUsername.text = userName
        binding.textGender.text = genderLabel
        // The label is matched against the localized male and female strings, so any other label,
        // such as one in another language, leaves the gender NOT_AVAILABLE.
        gender = when (genderLabel) {
            context.getString(LocalizationR.string.gender_male) -> Gender.MALE
            context.getString(LocalizationR.string.gender_female) -> Gender.FEMALE
            else -> Gender.NOT_AVAILABLE
        }
        binding.textCountry.text = if (country.isNullOrBlank()) context.getString(LocalizationR.string.country_hint) else country
        // The avatar is requested at 600 by 600 with the empty avatar as its placeholder, and
        // cacheVersion is passed along with the URL.
        binding.imageAvatar.loadImageSized(Glide.with(context), avatarUrl, R.drawable.empty_avatar, 600, 600, false, cacheVersion)
        if (!dialog.isShowing) dialog.show()
    }

    fun isShowing() = dialog.isShowing

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
