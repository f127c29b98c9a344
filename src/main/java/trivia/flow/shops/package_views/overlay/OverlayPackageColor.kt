package trivia.flow.shops.package_views.overlay

/** The colour theme of a package card in the contest shop, by its place in the list. */
enum class OverlayPackageColor {
    Red,
    Orange,
    Yellow,
}
