package trivia.library.ads;

public final class R {
}
