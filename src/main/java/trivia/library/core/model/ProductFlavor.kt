/*
 * Fixes the product flavors as two singletons, each carrying a lowercase name string.
 */
package trivia.library.core.model

sealed class ProductFlavor(val name: String) {
    object Blockchain : ProductFlavor("blockchain")
    object Fun : ProductFlavor("fun")
}
