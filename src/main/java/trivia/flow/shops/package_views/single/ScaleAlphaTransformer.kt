/*
 * Shrinks and fades each carousel item by its distance from the centre slot: the scroll view
 * passes a signed offset, where 0 is centred and ±1 is one slot away, and scale and alpha fall
 * linearly from their maximum of 1 toward the configured minimums.
 */
package trivia.flow.shops.package_views.single

import android.view.View
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer
import com.yarolegovich.discretescrollview.transform.Pivot
import kotlin.math.abs

class ScaleAlphaTransformer : DiscreteScrollItemTransformer {

    private var pivotX: Pivot = Pivot.X.CENTER.create()
    private var pivotY: Pivot = Pivot.Y.CENTER.create()

    private val maxScale: Float = 1f
    private var minScale: Float = 0.8f
    private var scaleRange: Float = 0.2f

    private val maxAlpha: Float = 1f
    private var minAlpha: Float = 0.6f
    private var alphaRange: Float = 0.4f

    override fun transformItem(item: View?, position: Float) {
        pivotX.setOn(item)
        pivotY.setOn(item)

        // With the defaults, position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9; beyond |position| 1 the
        // factor keeps falling below minScale.
        val scaleFactor: Float = minScale + scaleRange * (1 - abs(position))
        item?.scaleX = scaleFactor
        item?.scaleY = scaleFactor

        val alphaFactor: Float = minAlpha + alphaRange * (1 - abs(position))
        item?.alpha = alphaFactor
    }

    /**
     * Range is recomputed here so that position 0 still reaches exactly maxScale.
     */
    fun setMinScale(minScale: Float) {
        this.minScale = minScale
        scaleRange = maxScale - minScale
    }

    fun setMinAlpha(minAlpha: Float) {
        this.minAlpha = minAlpha
        alphaRange = maxAlpha - minAlpha
    }
}
