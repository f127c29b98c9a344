package trivia.ui_adapter.purchase_packages;

public final class R {
}
