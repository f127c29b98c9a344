/*
 * Checks ButtonStateful under Robolectric. LOADING swaps the label for the progress wheel and
 * makes the button unclickable, and IDLE brings the label back with its earlier text. getTagLabel
 * reads a tag's label from the app resources.
 */
package trivia.ui_adapter.core.widget

import android.view.View
import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.widget.TextView
import com.pnikosis.materialishprogress.ProgressWheel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.R
import trivia.ui_adapter.core.result_wrapper.getTagLabel

@RunWith(RobolectricTestRunner::class)
class ButtonStatefulTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun loadingHidesTheTextAndIdleBringsItBack() {
        // Even with a null attribute set, the button inflates its text and progress_wheel
        // children, which are found here by id.
        val button = ButtonStateful(context, null)
        val text = button.findViewById<TextView>(R.id.text)!!
        val wheel = button.findViewById<ProgressWheel>(R.id.progress_wheel)!!
        button.setText("Deposit")

        button.setButtonState(ButtonState.LOADING)
        assertEquals(View.GONE, text.visibility)
        assertEquals(View.VISIBLE, wheel.visibility)
        assertFalse(button.isClickable)

        button.setButtonState(ButtonState.IDLE)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(View.GONE, wheel.visibility)
        // The text set before loading survives the round trip through LOADING.
        assertEquals("Deposit", text.text.toString())
    }

    @Test
    fun tagLabelsComeFromTheAppResources() {
        assertEquals("E-mail", context.getTagLabel(ValidationTag.Email))
    }
}
