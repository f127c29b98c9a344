/*
 * Extension functions that turn StringResource, DrawableResource and ColorResource values into
 * Android strings, drawables and colors through a given Context.
 */
package trivia.flow.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import trivia.library.core.ColorResource
import trivia.library.core.DrawableResource
import trivia.library.core.StringResource

/**
 * Interface to resolve Android resources
 */
interface AndroidResourceResolver {

    /**
     * The stored arguments are spread into getString as format arguments.
     */
    fun StringResource.resolveString(context: Context): String =
        context.getString(resource, *arguments)

    fun DrawableResource.resolveDrawable(context: Context): Drawable? =
        context.getDrawableCompat(resource)

    fun ColorResource.resolveColor(context: Context) = ContextCompat.getColor(context, resource)
}
