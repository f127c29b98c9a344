package trivia.ui_adapter.home;

public final class R {
}
