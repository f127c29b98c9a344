package trivia.library.database;

public final class R {
}
