package trivia.flow.schedule_list;

public final class BuildConfig {
}
