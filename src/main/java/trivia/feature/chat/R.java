package trivia.feature.chat;

/** Application resources. */
public final class R {
}
