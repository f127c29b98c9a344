package trivia.ui_adapter.schedule_list;

public final class R {
}
