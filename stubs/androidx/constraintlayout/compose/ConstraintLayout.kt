/*
 * Stand-in for ConstraintLayout for Compose (androidx.constraintlayout:constraintlayout-compose,
 * which no registry serves here): a layout that places each child by the constraints of its
 * reference, resolved in the order the children come: centring on the parent or on an earlier
 * child, top and bottom links to an earlier child's edges or a guideline (with margins), a height
 * filling the space between its links, start and end links (a child linked on both sides is centred
 * between them, or fills the space), and a circular position around an earlier child. Only the
 * members the app calls.
 */
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** A child's handle in the layout; its edges are anchors for the children after it. */
class ConstrainedLayoutReference internal constructor() {
    val top: HorizontalAnchor = HorizontalAnchor(this, HorizontalAnchor.TOP)
    val bottom: HorizontalAnchor = HorizontalAnchor(this, HorizontalAnchor.BOTTOM)
    val start: VerticalAnchor = VerticalAnchor(this, false)
    val end: VerticalAnchor = VerticalAnchor(this, true)
}

/** The start or end edge of a reference. */
class VerticalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val isEnd: Boolean)

/** A child's start or end, linked to an anchor. */
class VerticalAnchorable internal constructor(private val link: (VerticalAnchor, Dp) -> Unit) {
    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp) = link(anchor, margin)
}

/** The references createRefs makes, taken apart in order. */
class ConstrainedLayoutReferences internal constructor(private val refs: List<ConstrainedLayoutReference>) {
    operator fun component1() = refs[0]
    operator fun component2() = refs[1]
    operator fun component3() = refs[2]
    operator fun component4() = refs[3]
    operator fun component5() = refs[4]
    operator fun component6() = refs[5]
    operator fun component7() = refs[6]
    operator fun component8() = refs[7]
    operator fun component9() = refs[8]
    operator fun component10() = refs[9]
    operator fun component11() = refs[10]
    operator fun component12() = refs[11]
}

/** The top or bottom edge of a reference, or a horizontal guideline at a fraction of the height. */
class HorizontalAnchor internal constructor(
    internal val ref: ConstrainedLayoutReference?,
    internal val edge: Int,
    internal val fraction: Float = 0f
) {
    internal companion object {
        const val TOP = 0
        const val BOTTOM = 1
        const val GUIDELINE = 2
    }
}

/** A child's top or bottom, linked to an anchor. */
class HorizontalAnchorable internal constructor(private val link: (HorizontalAnchor, Dp) -> Unit) {
    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp) = link(anchor, margin)
}

/** How a side is sized: by its content, or filling the space between its links. */
class Dimension private constructor(internal val fillsConstraints: Boolean) {
    companion object {
        val fillToConstraints: Dimension = Dimension(true)
        val wrapContent: Dimension = Dimension(false)
    }
}

/** The constraints of one child, set in its constrainAs block. */
class ConstrainScope internal constructor(val parent: ConstrainedLayoutReference) {
    internal var centerHorizontally: ConstrainedLayoutReference? = null
    internal var centerVertically: ConstrainedLayoutReference? = null
    internal var topLink: Pair<HorizontalAnchor, Dp>? = null
    internal var bottomLink: Pair<HorizontalAnchor, Dp>? = null
    internal var circle: Triple<ConstrainedLayoutReference, Float, Dp>? = null
    internal var startLink: Pair<VerticalAnchor, Dp>? = null
    internal var endLink: Pair<VerticalAnchor, Dp>? = null

    val top = HorizontalAnchorable { anchor, margin -> topLink = anchor to margin }
    val bottom = HorizontalAnchorable { anchor, margin -> bottomLink = anchor to margin }
    val start = VerticalAnchorable { anchor, margin -> startLink = anchor to margin }
    val end = VerticalAnchorable { anchor, margin -> endLink = anchor to margin }
    var width: Dimension = Dimension.wrapContent
    var height: Dimension = Dimension.wrapContent

    fun centerHorizontallyTo(other: ConstrainedLayoutReference) { centerHorizontally = other }
    fun centerVerticallyTo(other: ConstrainedLayoutReference) { centerVertically = other }

    /** Centres the child [distance] from [other]'s centre, [angle] degrees clockwise from the top. */
    fun circular(other: ConstrainedLayoutReference, angle: Float, distance: Dp) {
        circle = Triple(other, angle, distance)
    }
}

class ConstraintLayoutScope internal constructor() {
    val parent = ConstrainedLayoutReference()
    internal val blocks = HashMap<ConstrainedLayoutReference, ConstrainScope.() -> Unit>()

    internal fun reset() = blocks.clear()

    fun createRef(): ConstrainedLayoutReference = ConstrainedLayoutReference()

    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences(List(12) { createRef() })

    fun createGuidelineFromTop(fraction: Float): HorizontalAnchor =
        HorizontalAnchor(null, HorizontalAnchor.GUIDELINE, fraction)

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier {
        blocks[ref] = constrainBlock
        return this.layoutId(ref)
    }
}

private class Placed(val x: Int, val y: Int, val width: Int, val height: Int)

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    val scope = remember { ConstraintLayoutScope() }
    Layout(content = { scope.reset(); scope.content() }, modifier = modifier) { measurables, constraints ->
        val layoutWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
        val layoutHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
        val placedRefs = HashMap<ConstrainedLayoutReference, Placed>()
        placedRefs[scope.parent] = Placed(0, 0, layoutWidth, layoutHeight)

        fun anchorY(anchor: HorizontalAnchor): Int? = when (anchor.edge) {
            HorizontalAnchor.GUIDELINE -> (layoutHeight * anchor.fraction).roundToInt()
            HorizontalAnchor.TOP -> placedRefs[anchor.ref]?.y
            else -> placedRefs[anchor.ref]?.let { it.y + it.height }
        }
        fun anchorX(anchor: VerticalAnchor): Int? = placedRefs[anchor.ref]?.let { if (anchor.isEnd) it.x + it.width else it.x }

        val placements = measurables.map { measurable ->
            val ref = measurable.layoutId as? ConstrainedLayoutReference
            val spec = ConstrainScope(scope.parent).also { s -> ref?.let { scope.blocks[it] }?.invoke(s) }
            val top = spec.topLink?.let { (anchor, margin) -> anchorY(anchor)?.plus(margin.roundToPx()) }
            val bottom = spec.bottomLink?.let { (anchor, margin) -> anchorY(anchor)?.minus(margin.roundToPx()) }
            val start = spec.startLink?.let { (anchor, margin) -> anchorX(anchor)?.plus(margin.roundToPx()) }
            val end = spec.endLink?.let { (anchor, margin) -> anchorX(anchor)?.minus(margin.roundToPx()) }
            val fillWidth = spec.width.fillsConstraints && start != null && end != null
            val (minW, maxW) = if (fillWidth) (end!! - start!!).coerceAtLeast(0).let { it to it } else 0 to layoutWidth
            val childConstraints = if (spec.height.fillsConstraints && top != null && bottom != null) {
                val h = (bottom - top).coerceAtLeast(0)
                Constraints(minW, maxW, h, h)
            } else {
                Constraints(minW, maxW, 0, layoutHeight)
            }
            val placeable = measurable.measure(childConstraints)
            val w = placeable.width
            val h = placeable.height
            var x = when {
                start != null && end != null -> start + (end - start - w) / 2
                else -> start ?: end?.minus(w) ?: 0
            }
            var y = top ?: bottom?.minus(h) ?: 0
            spec.centerHorizontally?.let { placedRefs[it] }?.let { x = it.x + (it.width - w) / 2 }
            spec.centerVertically?.let { placedRefs[it] }?.let { y = it.y + (it.height - h) / 2 }
            spec.circle?.let { (other, angle, distance) ->
                placedRefs[other]?.let { center ->
                    val radians = Math.toRadians(angle.toDouble())
                    val d = distance.toPx()
                    x = (center.x + center.width / 2f + d * sin(radians) - w / 2f).roundToInt()
                    y = (center.y + center.height / 2f - d * cos(radians) - h / 2f).roundToInt()
                }
            }
            ref?.let { placedRefs[it] = Placed(x, y, w, h) }
            Triple(placeable, x, y)
        }
        layout(layoutWidth, layoutHeight) {
            placements.forEach { (placeable, x, y) -> placeable.place(x, y) }
        }
    }
}
