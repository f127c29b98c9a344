/*
 * Activity helpers that read the full display size, including system bar areas, from the default
 * display's real metrics, and that set the status bar color and icon shade.
 */
package trivia.flow.core

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

fun Activity.getScreenWidth(): Int {
    @Suppress("DEPRECATION") val display =
        windowManager.defaultDisplay
    val size = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getRealMetrics(size)
    return size.widthPixels
}

fun Activity.getScreenHeight(): Int {
    @Suppress("DEPRECATION") val display =
        windowManager.defaultDisplay
    val size = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getRealMetrics(size)
    return size.heightPixels
}

fun Activity.getScreenAspectRatio(): Float {
    @Suppress("DEPRECATION") val display =
        windowManager.defaultDisplay
    val size = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getRealMetrics(size)
    // Height over width as floats, e.g. 2340 by 1080 gives about 2.17.
    return size.heightPixels.toFloat() / size.widthPixels
}

fun Activity.setStatusBarColor(@ColorInt color: Int, blackStatusBarIcons: Boolean = false) {
    val window = window
    // Without this flag the window does not draw the status bar background, so statusBarColor
    // would not show.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    if (blackStatusBarIcons) {
        // Assigning systemUiVisibility replaces every other system UI flag, not only the light
        // status bar one.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else if (!blackStatusBarIcons) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = 0
    }
    window.statusBarColor = color
}
