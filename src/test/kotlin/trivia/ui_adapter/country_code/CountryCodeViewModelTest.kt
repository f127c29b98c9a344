/*
 * Loads the country picker's list through CountryCodeViewModel from the app's Koin graph, then
 * checks its name order and the country preselected for the device locale.
 */
package trivia.ui_adapter.country_code

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trivia.feature.country_code.domain.model.CountryCodeModel
import trivia.ui_adapter.core.result_wrapper.UIResultState

@RunWith(RobolectricTestRunner::class)
class CountryCodeViewModelTest {

    /** Loads the picker's list (assets/countries.json) through the app's graph; returns it with the selection. */
    private fun load(): Pair<List<CountryCodeModel>, Pair<CountryCodeModel, Int>?> {
        RuntimeEnvironment.getApplication()
        val vm = GlobalContext.get().get<CountryCodeViewModel>()
        vm.getCountryCodeMap()
        val end = System.currentTimeMillis() + 60_000
        // Polls for up to 60 seconds, idling the main looper every 5 ms, until countryCodes holds
        // any value. That value must be a Success, or the assertion below fails and prints the
        // state.
        while (vm.countryCodes.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val state = vm.countryCodes.value
        assertTrue("$state", state is UIResultState.Success)
        return (state as UIResultState.Success).value to vm.selectedCountryLiveData.value
    }

    @Test
    fun `the picker lists the countries by name and selects the device's country`() {
        val (countries, selected) = load()

        assertTrue(countries.size > 30)
        assertEquals(countries.map { it.name }.sorted(), countries.map { it.name })
        // Under the default test locale the selection is United States, paired with its index in
        // the name-sorted list.
        assertEquals(CountryCodeModel("United States", "+1", "US"), selected!!.first)
        assertEquals(countries.indexOf(selected.first), selected.second)
    }

    @Test
    @Config(qualifiers = "is-rIS")
    fun `a device country missing from the list selects the first country by name`() {
        val (countries, selected) = load()

        assertTrue(countries.none { it.code == "IS" })
        assertEquals(countries[0] to 0, selected)
    }
}
