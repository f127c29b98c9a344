/*
 * Stand-in for ConstraintLayout for Compose (androidx.constraintlayout:constraintlayout-compose, which
 * no registry here serves): a layout whose children are placed by linking their top, bottom, start
 * and end to the parent's or to other children's edges, with margins. A child linked on both sides
 * of an axis is centred between the two anchors; linked on one side it sits at that anchor plus the
 * margin; not linked it sits at the start/top. Only these links are supported (what the contest's
 * avatar and single-player cards use).
 */
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** One edge of a reference: [side] 0 is top/start, 1 is bottom/end. */
class HorizontalAnchor internal constructor(val ref: ConstrainedLayoutReference, val side: Int)
class VerticalAnchor internal constructor(val ref: ConstrainedLayoutReference, val side: Int)

class ConstrainedLayoutReference(val id: Any) {
    val top = HorizontalAnchor(this, 0)
    val bottom = HorizontalAnchor(this, 1)
    val start = VerticalAnchor(this, 0)
    val end = VerticalAnchor(this, 1)
}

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
    operator fun component13() = refs[12]
    operator fun component14() = refs[13]
    operator fun component15() = refs[14]
    operator fun component16() = refs[15]
}

class HorizontalLink internal constructor() {
    internal var anchor: HorizontalAnchor? = null
    internal var margin: Dp = 0.dp
    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp) {
        this.anchor = anchor
        this.margin = margin
    }
}

class VerticalLink internal constructor() {
    internal var anchor: VerticalAnchor? = null
    internal var margin: Dp = 0.dp
    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp) {
        this.anchor = anchor
        this.margin = margin
    }
}

class ConstrainScope internal constructor(val id: ConstrainedLayoutReference, val parent: ConstrainedLayoutReference) {
    val top = HorizontalLink()
    val bottom = HorizontalLink()
    val start = VerticalLink()
    val end = VerticalLink()
}

class ConstraintLayoutScope internal constructor() {
    internal val parent = ConstrainedLayoutReference("parent")
    private var next = 0

    internal fun reset() {
        next = 0
    }

    fun createRef(): ConstrainedLayoutReference = ConstrainedLayoutReference(next++)

    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences(List(16) { createRef() })

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        this.then(ConstrainParentData(ConstrainScope(ref, parent).apply(constrainBlock)))
}

private class ConstrainParentData(val scope: ConstrainScope) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = scope
}

@Composable
fun ConstraintLayout(
    modifier: Modifier = Modifier,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    val scope = remember { ConstraintLayoutScope() }
    Layout(content = { scope.reset(); scope.content() }, modifier = modifier) { measurables, constraints ->
        val loose = Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)
        val placeables = measurables.map { it.measure(loose) }
        val scopes = measurables.map { it.parentData as? ConstrainScope }
        val width = if (constraints.hasBoundedWidth && constraints.minWidth == constraints.maxWidth) constraints.maxWidth
        else (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = if (constraints.hasBoundedHeight && constraints.minHeight == constraints.maxHeight) constraints.maxHeight
        else (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)

        val byRef = scopes.withIndex().filter { it.value != null }.associate { it.value!!.id to it.index }
        val xs = arrayOfNulls<Int>(placeables.size)
        val ys = arrayOfNulls<Int>(placeables.size)
        fun edgeX(a: VerticalAnchor): Int? =
            if (a.ref === scope.parent) (if (a.side == 0) 0 else width)
            else byRef[a.ref]?.let { i -> xs[i]?.let { x -> if (a.side == 0) x else x + placeables[i].width } }
        fun edgeY(a: HorizontalAnchor): Int? =
            if (a.ref === scope.parent) (if (a.side == 0) 0 else height)
            else byRef[a.ref]?.let { i -> ys[i]?.let { y -> if (a.side == 0) y else y + placeables[i].height } }
        fun place(size: Int, from: Int?, fromMargin: Int, to: Int?, toMargin: Int, hasFrom: Boolean, hasTo: Boolean): Int? = when {
            hasFrom && hasTo -> if (from == null || to == null) null else (from + fromMargin) + ((to - toMargin) - (from + fromMargin) - size) / 2
            hasFrom -> from?.plus(fromMargin)
            hasTo -> to?.minus(toMargin + size)
            else -> 0
        }
        // Children anchored to other children are placed once those are: a few passes settle them.
        repeat(placeables.size + 1) {
            for (i in placeables.indices) {
                val s = scopes[i]
                if (xs[i] == null) xs[i] = if (s == null) 0 else place(
                    placeables[i].width,
                    s.start.anchor?.let { edgeX(it) }, s.start.margin.roundToPx(),
                    s.end.anchor?.let { edgeX(it) }, s.end.margin.roundToPx(),
                    s.start.anchor != null, s.end.anchor != null
                )
                if (ys[i] == null) ys[i] = if (s == null) 0 else place(
                    placeables[i].height,
                    s.top.anchor?.let { edgeY(it) }, s.top.margin.roundToPx(),
                    s.bottom.anchor?.let { edgeY(it) }, s.bottom.margin.roundToPx(),
                    s.top.anchor != null, s.bottom.anchor != null
                )
            }
        }
        layout(width, height) {
            placeables.forEachIndexed { i, p -> p.place(xs[i] ?: 0, ys[i] ?: 0) }
        }
    }
}
