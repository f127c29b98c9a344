package trivia.flow.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * @receiver Canvas
 * Compatibility extension method for [android.graphics.Canvas]
 */
fun Canvas.clipOutPathCompat(path: Path) {
    when {
        // clipOutPath exists only from O, and below that clipPath with DIFFERENCE cuts out the
        // same area.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> @Suppress("DEPRECATION") clipPath(
            path,
            Region.Op.DIFFERENCE
        )
        else -> clipOutPath(path)
    }
}

/**
 * Resolves dimension of a Context
 * @param attr please use ?attr/name_of_attribute / R.attr.name_of_attribute
 * @receiver Context
 * @return dimensionPixelSize
 */
fun Context.resolveDimensionAttr(@AttrRes attr: Int): Int {
    val ta = this.obtainStyledAttributes(intArrayOf(attr)) //Todo appCompatResources?
    // Gives 0 when the attribute is unset. The value is read before recycle because the array
    // can't be used afterwards.
    return ta.getDimensionPixelSize(0, 0).also {
        ta.recycle()
    }
}

/**
 * Compatible implementation for getting drawables from Context
 * @return Drawable
 */
fun Context.getDrawableCompat(@DrawableRes id: Int) =
    AppCompatResources.getDrawable(this, id)

/**
 * Compatible implementation for finding activity from context
 * @return Activity ?: null
 */
fun Context?.findActivity(): Activity? {
    // Unwraps the ContextWrapper chain recursively and returns null once a non-wrapper,
    // non-Activity context is reached.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

/**
 * Only NameNotFoundException means not installed; other exceptions still propagate.
 */
fun Context.isPackageInstalled(packageName: String) = try {
    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/**
 * Easy replacement for view stubs in layouts
 * @param view the view that will replace stub
 * @receiver ViewStub
 */
fun ViewStub.replaceViewStub(view: View, parent: ViewGroup) {
    // The index is taken before removal so the new view lands in the stub's slot.
    val index = parent.indexOfChild(this)
    parent.removeViewInLayout(this)
    parent.addView(view, index)
}
