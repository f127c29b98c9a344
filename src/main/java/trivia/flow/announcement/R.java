package trivia.flow.announcement;

public final class R {
  public static final class id {
    public static int bottom_space = 2131362059;

    public static int empty_image = 2131362302;

    public static int image_layout = 2131362789;

    public static int layout_root = 2131363058;

    public static int progress_wheel = 2131363332;
  }

  public static final class layout {
    public static int announcement_screen = 2131558439;
  }
}
