package trivia.feature.cia.domain

/**
 * How strictly a police acts on what it finds, as the remote config's role number says: from
 * looking away (0) to blocking without a report (3). An unknown number looks away.
 */
enum class PoliceRole(val value: Int) {
    CloseYourEyes(0),
    SilentAnalysis(1),
    AnalysisAndControl(2),
    StrictControl(3);

    companion object {
        fun fromValue(value: Int): PoliceRole = entries.firstOrNull { it.value == value } ?: CloseYourEyes
    }
}
