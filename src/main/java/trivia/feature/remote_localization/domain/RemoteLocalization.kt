/*
 * Declares setup and lookup of localized text by key, with a default string.
 */
package trivia.feature.remote_localization.domain

public interface RemoteLocalization {
    public fun initialize()
    public fun localize(textKey: String, defaultLocalized: String): String
}
