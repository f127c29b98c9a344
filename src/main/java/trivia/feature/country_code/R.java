package trivia.feature.country_code;

/** Application resources. */
public final class R {
}
