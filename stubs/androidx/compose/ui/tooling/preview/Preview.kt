/*
 * Stand-in for Compose's @Preview (androidx.compose.ui:ui-tooling-preview, which no registry serves
 * here): the annotation an IDE reads to render a composable; the app never reads it.
 */
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
@Repeatable
annotation class Preview(
    val name: String = "",
    val widthDp: Int = -1,
    val showBackground: Boolean = false,
    val backgroundColor: Long = 0,
    val showSystemUi: Boolean = false,
    val device: String = "",
    val group: String = "",
    val apiLevel: Int = -1,
    val heightDp: Int = -1,
    val locale: String = "",
)
