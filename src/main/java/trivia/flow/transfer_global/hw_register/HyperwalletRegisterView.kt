/*
 * A scrollable registration form that collects name, address, postal code, birth date and a
 * country, state and city, and keeps its pickers in step with HwRegisterViewModel's LiveData. The
 * secondary constructor supplies the view model, lifecycle owner and host callbacks.
 * onAttachedToWindow then creates a parent job and registers observers and click listeners, but
 * only if the host reports the screen as attached; onDetachedFromWindow cancels that job and
 * removes the observers. Status observers toggle the selectors and progress indicators and pass
 * errors to renderError, while selection observers write display text into the picker fields. The
 * host reads values through getInputs and getInputViews and drives the action button through
 * setupAction and renderState.
 */
package trivia.flow.transfer_global.hw_register

import al.z2_2

import analytics.ScreenTracker

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

import common.ErrorData
import common.Status
import common.resolveTagResource

import databinding.HyperwalletRegisterBinding

import dispatchers.DispatcherProvider

import dropdown.DropdownOverlaySheet

import extensions.hide
import extensions.show

import fn.a_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import trivia.flow.transfer_global.R

import viewmodel.HwRegisterViewModel

import widgets.ButtonState

/**
 * Only the secondary constructor fills the lateinit dependencies, so a view made through this
 * constructor alone throws UninitializedPropertyAccessException on attach, when
 * isScreenViewAttached is read.
 */
class HyperwalletRegisterView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ScrollView(context, attrs, defStyleAttr), a_2 {
    private lateinit var hwRegisterViewModel: HwRegisterViewModel
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Checked on every attach, and decides whether this view wires itself to the view model at
     * all.
     */
    private lateinit var isScreenViewAttached: () -> Boolean
    private lateinit var renderError: (ErrorData) -> Unit
    /**
     * May return null, in which case the date picker and the dropdown sheets are simply not shown.
     */
    private lateinit var getSupportFragmentManager: () -> FragmentManager?

    // Resolved lazily from the Koin root scope
    private val dispatcherProvider: DispatcherProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().f().j().j<DispatcherProvider>(DispatcherProvider::class, null, null)
    }
    /**
     * The scope is built on each use from whatever parentJob holds at that moment.
     * Touching it before the first successful attach throws, because parentJob is lateinit.
     */
    private val coroutineScope: CoroutineScope get() = CoroutineScope(dispatcherProvider.main() + parentJob)
    private val screenTracker: ScreenTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().f().j().j<ScreenTracker>(ScreenTracker::class, null, null)
    }
    /**
     * Inflating with this as the parent adds the layout straight into the ScrollView, so binding
     * is usable from init onward.
     */
    private val binding: HyperwalletRegisterBinding = HyperwalletRegisterBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set only when the attach gate passes; detach checks it so it never touches parentJob before
     * one has been created.
     */
    private var isAttached = false
    /**
     * Each observer is kept so removeObservers can unregister exactly the instance that was
     * registered.
     */
    private var countryStatusObserver: Observer<Status<Unit>>? = null
    private var citiesStatusObserver: Observer<Status<Unit>>? = null
    private var selectedCountryObserver: Observer<String?>? = null
    private var selectedProvinceObserver: Observer<String?>? = null
    private var selectedCityObserver: Observer<String?>? = null
    private lateinit var parentJob: Job

    /**
     * Runs before the secondary constructor body, so only binding and the lazy lookups may be used
     * here; the view model is not yet assigned. A screen view is tracked on every construction.
     */
    init {
        isFillViewport = false
        screenTracker.trackScreen("hw_register")
        binding.disabledInput.isEnabled = false
        // Without LinkMovementMethod, link spans in linkedText would render but not respond to
        // taps.
        binding.linkedText.movementMethod = LinkMovementMethod.getInstance()
    }

    constructor(
        context: Context,
        hwRegisterViewModel: HwRegisterViewModel,
        lifecycleOwner: LifecycleOwner,
        isScreenViewAttached: () -> Boolean,
        renderError: (ErrorData) -> Unit,
        getSupportFragmentManager: () -> FragmentManager?,
    ) : this(context, null, 0) {
        this.hwRegisterViewModel = hwRegisterViewModel
        this.lifecycleOwner = lifecycleOwner
        this.isScreenViewAttached = isScreenViewAttached
        this.renderError = renderError
        this.getSupportFragmentManager = getSupportFragmentManager
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Returning here leaves isAttached false and parentJob unset, so no observers or listeners
        // are installed.
        if (!isScreenViewAttached()) return
        isAttached = true
        // New parent job for the coroutines launched while attached
        parentJob = z2_2.b()
        setupObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isAttached) return
        // Cancelling first stops any display-name lookups still running before the observers that
        // launched them are removed.
        parentJob.cancel()
        removeObservers()
    }

    /**
     * LiveData delivers the current value to an active observer as soon as it registers, so the
     * status and selection observers fill the fields right away. Click listeners and the country
     * tag resolver come last.
     */
    private fun setupObservers() {
        observeCountryStatus()
        observeCitiesAndProvincesStatus()
        observeSelectedCountry()
        observeSelectedProvince()
        observeSelectedCity()
        setupClickListeners()
        hwRegisterViewModel.setCountryTagResolver { tag -> context.resolveTagResource(tag) }
    }

    /**
     * Text fields and the action button are toggled through isEnabled, but the four picker fields
     * only through isClickable, so they keep an enabled look while ignoring taps.
     */
    fun setInputsEnabled(enabled: Boolean) {
        binding.inputFirstname.isEnabled = enabled
        binding.inputLastname.isEnabled = enabled
        binding.inputAddressLine1.isEnabled = enabled
        binding.inputAddressLine2.isEnabled = enabled
        binding.inputPostalCode.isEnabled = enabled
        binding.actionButton.isEnabled = enabled
        binding.inputBirthDate.isClickable = enabled
        binding.inputCountry.isClickable = enabled
        binding.inputState.isClickable = enabled
        binding.inputCity.isClickable = enabled
    }

    /**
     * The postal code field's window token stands in for the whole form, since every field shares
     * the same window.
     */
    fun clearFocusAndHideKeyboard() {
        binding.inputFirstname.clearFocus()
        binding.inputLastname.clearFocus()
        binding.inputAddressLine1.clearFocus()
        binding.inputAddressLine2.clearFocus()
        binding.inputPostalCode.let { inputField ->
            inputField.clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                inputField.windowToken,
                0
            )
        }
    }

    fun getInputViews(): List<Pair<String, EditText>> {
        return listOf(
            context.getString(R.string.tag_name) to binding.inputFirstname,
            context.getString(R.string.tag_surname) to binding.inputLastname,
            context.getString(R.string.tag_address) to binding.inputAddressLine1,
            context.getString(R.string.tag_postal_code) to binding.inputPostalCode,
            context.getString(R.string.tag_date_of_birth) to binding.inputBirthDate,
            context.getString(R.string.tag_country) to binding.inputCountry,
            context.getString(R.string.tag_city) to binding.inputCity,
            context.getString(R.string.tag_state) to binding.inputState,
        )
    }

    fun getInputs(): List<String> {
        return listOf(
            binding.inputFirstname.text.toString(),
            binding.inputLastname.text.toString(),
            binding.inputBirthDate.text.toString(),
            binding.inputAddressLine1.text.toString(),
            binding.inputAddressLine2.text.toString(),
            binding.inputPostalCode.text.toString(),
        )
    }

    private fun setupClickListeners() {
        binding.inputBirthDate.setOnClickListener { onBirthDateClick(it) }
        binding.inputCountry.setOnClickListener { onCountryClick(it) }
        binding.inputCity.setOnClickListener { onCityClick(it) }
        binding.inputState.setOnClickListener { onStateClick(it) }
    }

    private fun showDatePicker() {
        val builder = MaterialDatePicker.Builder.datePicker().apply {
            setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            val tv = TypedValue()
            // With resolveRefs set to true, tv.data holds the resolved theme resource id; if the
            // attribute is absent, the picker keeps its default theme.
            if (context.theme.resolveAttribute(
                    R.attr.materialCalendarTheme,
                    tv,
                    true,
                )
            ) {
                setTheme(tv.data)
            }
        }
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener(MaterialPickerOnPositiveButtonClickListener {
            onDateSelected(it)
        })

        // When no fragment manager is available, the built picker is dropped without being shown.
        getSupportFragmentManager()?.let { picker.show(it, "datePicker") }
    }

    /**
     * The picker reports epoch milliseconds; Locale.US keeps the digits ASCII on any device
     * locale, giving text like "1990-05-17".
     */
    private fun onDateSelected(selectedDateEpoch: Long) {
        binding.inputBirthDate.setText(
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(selectedDateEpoch))
        )
    }

    /**
     * Field errors from an earlier attempt are cleared before the host action runs, so any errors
     * left afterward come from this click.
     */
    private fun onActionClick(clickAction: () -> Unit, view: View) {
        clearErrors()
        clickAction.invoke()
    }

    private fun onBirthDateClick(view: View) {
        showDatePicker()
    }

    private fun onCountryClick(view: View) {
        // In country tag mode a tap only reinstalls the tag resolver and opens no dropdown.
        if (hwRegisterViewModel.isCountryTagModeEnabled()) {
            hwRegisterViewModel.setCountryTagResolver { tag -> context.resolveTagResource(tag) }
            return
        }

        getSupportFragmentManager()?.let { fragmentManager ->
            DropdownOverlaySheet(
                onOptionSelected = { option -> hwRegisterViewModel.selectedCountry.value = option.value.code },
                queryDataSource = { query -> hwRegisterViewModel.countryOptions(query) },
            ).show(fragmentManager, "dropdown_overlay_sheet")
        }
    }

    private fun onCityClick(view: View) {
        // City and state check isTagModeEnabled, not the country-specific flag used above.
        if (hwRegisterViewModel.isTagModeEnabled()) {
            hwRegisterViewModel.setTagResolver { tag -> context.resolveTagResource(tag) }
            return
        }

        getSupportFragmentManager()?.let { fragmentManager ->
            DropdownOverlaySheet(
                onOptionSelected = { option -> hwRegisterViewModel.selectedCity.value = option.value },
                queryDataSource = { query -> hwRegisterViewModel.cityOptions(query) },
            ).show(fragmentManager, "dropdown_overlay_sheet")
        }
    }

    private fun onStateClick(view: View) {
        if (hwRegisterViewModel.isTagModeEnabled()) {
            hwRegisterViewModel.setTagResolver { tag -> context.resolveTagResource(tag) }
            return
        }

        getSupportFragmentManager()?.let { fragmentManager ->
            DropdownOverlaySheet(
                onOptionSelected = { option -> hwRegisterViewModel.selectedProvince.value = option.value.code },
                queryDataSource = { query -> hwRegisterViewModel.provinceOptions(query) },
            ).show(fragmentManager, "dropdown_overlay_sheet")
        }
    }

    private fun removeObservers() {
        countryStatusObserver?.let { hwRegisterViewModel.countryStatus.removeObserver(it) }
        citiesStatusObserver?.let { hwRegisterViewModel.citiesStatus.removeObserver(it) }
        selectedCountryObserver?.let { hwRegisterViewModel.selectedCountry.removeObserver(it) }
        selectedProvinceObserver?.let { hwRegisterViewModel.selectedProvince.removeObserver(it) }
        selectedCityObserver?.let { hwRegisterViewModel.selectedCity.removeObserver(it) }
    }

    /**
     * Covers only the three pickers and the action button, so text entry stays possible while
     * options load.
     */
    private fun setSelectorsEnabled(enabled: Boolean) {
        binding.inputCountry.isEnabled = enabled
        binding.inputCity.isEnabled = enabled
        binding.inputState.isEnabled = enabled
        binding.actionButton.isEnabled = enabled
    }

    private fun clearErrors() {
        binding.inputFirstname.error = null
        binding.inputLastname.error = null
        binding.inputAddressLine1.error = null
        binding.inputAddressLine2.error = null
        binding.inputPostalCode.error = null
        binding.inputBirthDate.error = null
        binding.inputCountry.error = null
        binding.inputState.error = null
        binding.inputCity.error = null
    }

    private fun observeCountryStatus() {
        // Loading disables the selectors and the action button and shows a spinner; Error and
        // Success both re-enable them and hide it, and Error also sends the message to
        // renderError.
        countryStatusObserver = Observer { status ->
            when (status) {
                is Status.Loading -> {
                    setSelectorsEnabled(false)
                    binding.progressCountry.show()
                }

                is Status.Error -> {
                    setSelectorsEnabled(true)
                    binding.progressCountry.hide()
                    renderError(ErrorData(status.message))
                }

                is Status.Success -> {
                    setSelectorsEnabled(true)
                    binding.progressCountry.hide()
                }
            }
        }

        // The non-null assertion holds because the observer was assigned just above.
        hwRegisterViewModel.countryStatus.observe(lifecycleOwner, countryStatusObserver!!)
    }

    private fun observeCitiesAndProvincesStatus() {
        citiesStatusObserver = Observer { status ->
            when (status) {
                is Status.Loading -> {
                    setSelectorsEnabled(false)
                    binding.progressCity.show()
                    // The state spinner is shown only while the state field is visible, so a
                    // hidden province row shows no progress.
                    if (binding.inputState.visibility == View.VISIBLE) {
                        binding.progressState.show()
                    }
                }

                is Status.Error -> {
                    setSelectorsEnabled(true)
                    binding.progressCity.hide()
                    binding.progressState.hide()
                    renderError(ErrorData(status.message))
                }

                is Status.Success -> {
                    setSelectorsEnabled(true)
                    binding.progressCity.hide()
                    binding.progressState.hide()
                    // Province visibility is decided inside the coroutine, using whatever country
                    // is selected when it runs rather than when the status changed.
                    coroutineScope.launch {
                        val country = hwRegisterViewModel.selectedCountry.value
                        if (hwRegisterViewModel.isProvinceHidden(country)) {
                            binding.groupProvince.hide()
                        } else {
                            binding.groupProvince.show()
                        }
                    }
                }
            }
        }

        hwRegisterViewModel.citiesStatus.observe(lifecycleOwner, citiesStatusObserver!!)
    }

    /**
     * Button state and enabled flag are set together; callers that omit enabled always re-enable
     * the button.
     */
    fun renderState(state: ButtonState, enabled: Boolean = true) {
        binding.actionButton.applyState(state)
        binding.actionButton.isEnabled = enabled
    }

    fun setupAction(clickAction: () -> Unit) {
        // Setting a new listener replaces any earlier one, so only the latest clickAction runs.
        binding.actionButton.setOnClickListener { onActionClick(clickAction, it) }
    }

    private fun observeSelectedCountry() {
        selectedCountryObserver = Observer { selectedCountry ->
            when {
                // A missing or blank country shows the placeholder and hides the province row,
                // since there is nothing to choose from.
                selectedCountry == null || selectedCountry.isNullOrBlank() -> {
                    binding.inputCountry.setText(resources.getString(R.string.choose_dropdown))
                    binding.groupProvince.hide()
                }

                else -> coroutineScope.launch {
                    // The name is looked up in a coroutine on the main dispatcher, so setText runs
                    // on the UI thread once the lookup returns.
                    val displayName = hwRegisterViewModel.countryDisplayName(selectedCountry)
                    binding.inputCountry.setText(displayName)
                }.also {
                    // Runs right after launch returns, not after the display name arrives, so the
                    // tag resolver is reinstalled on every non-blank country change.
                    hwRegisterViewModel.setTagResolver { tag -> context.resolveTagResource(tag) }
                }
            }
        }

        hwRegisterViewModel.selectedCountry.observe(lifecycleOwner, selectedCountryObserver!!)
    }

    private fun observeSelectedProvince() {
        selectedProvinceObserver = Observer { selectedProvince ->
            when {
                selectedProvince == null || selectedProvince.isNullOrBlank() -> {
                    binding.inputState.setText(resources.getString(R.string.choose_dropdown))
                }

                else -> coroutineScope.launch {
                    // As with country, the stored code is turned into a readable name before
                    // display.
                    val displayName = hwRegisterViewModel.provinceDisplayName(selectedProvince)
                    binding.inputState.setText(displayName)
                }
            }
        }

        hwRegisterViewModel.selectedProvince.observe(lifecycleOwner, selectedProvinceObserver!!)
    }

    private fun observeSelectedCity() {
        selectedCityObserver = Observer { selectedCity ->
            when {
                selectedCity == null || selectedCity.isNullOrBlank() -> {
                    binding.inputCity.setText(resources.getString(R.string.choose_dropdown))
                }

                else -> {
                    // The city value is shown unchanged, with no lookup, because onCityClick
                    // stores the option value itself.
                    binding.inputCity.setText(selectedCity)
                }
            }
        }

        hwRegisterViewModel.selectedCity.observe(lifecycleOwner, selectedCityObserver!!)
    }
}
