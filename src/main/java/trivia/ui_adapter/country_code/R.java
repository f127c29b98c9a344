package trivia.ui_adapter.country_code;

public final class R {
}
