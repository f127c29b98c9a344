package trivia.flow.login;

public final class R {
  public static final class id {
    public static int button_apple=2131362093;
    public static int button_google=2131362099;
    public static int button_huawei=2131362101;
    public static int button_whatsapp=2131362104;
    public static int country_code_container=2131362225;
    public static int entrance_container=2131362328;
    public static int guide_40_h=2131362488;
    public static int guide_50=2131362489;
    public static int guide_50_h=2131362490;
    public static int image_back=2131362748;
    public static int image_background=2131362750;
    public static int image_bg=2131362752;
    public static int image_coins=2131362761;
    public static int image_logo=2131362792;
    public static int layout_root=2131363058;
    public static int progress_wheel=2131363332;
    public static int providerLoginRoot=2131363336;
    public static int splash_container=2131363486;
    public static int view_dialog_background=2131363837;
    public static int view_loading=2131363838;
  }

  public static final class layout {
    public static int entrance_screen_host=2131558535;
    public static int provider_login_screen=2131558786;
    public static int splash_screen=2131558824;
  }
}
