package trivia.feature.schedules;

/** Application resources. */
public final class R {
}
