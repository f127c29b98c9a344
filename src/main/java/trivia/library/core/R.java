package trivia.library.core;

public final class R {
}
