package trivia.library.ads.model

/**
 * The places in the app where a fullscreen ad can show.
 */
enum class AdLocation {
    BeforePlayNow,
    AfterPlayNow,
    BeforePracticeMode,
    BeforeSinglePlayer,
    AfterPracticeMode,
    AfterSinglePlayer,
    BeforePublicVip,
    AfterPublicVip,
    BeforeVip,
    AfterVip,
    InfoBarScroll,
    AfterAvatarRandomize,
    RewardMultiplier;

    companion object {
        fun all(): List<AdLocation> = values().toList()

        /** Locations whose remote config is not fetched; every location has one here. */
        fun ignorableLocations(): List<AdLocation> = emptyList()
    }
}
