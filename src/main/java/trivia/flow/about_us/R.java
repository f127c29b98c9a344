package trivia.flow.about_us;

/** Application resources. */
public final class R {
  public static final class id {
    public static int button_gonder = 2131362098;
    public static int card_can = 2131362120;
    public static int card_diger = 2131362124;
    public static int card_donma = 2131362125;
    public static int card_faq = 2131362128;
    public static int card_gdpr = 2131362130;
    public static int card_joker = 2131362131;
    public static int card_joker_hesaba_yuklenmeme = 2131362132;
    public static int card_nasil_oynanir = 2131362133;
    public static int card_parami_cekemiyorum = 2131362135;
    public static int card_rate = 2131362137;
    public static int card_rules = 2131362139;
    public static int card_uygulama_calismiyor = 2131362143;
    public static int card_vodafone = 2131362146;
    public static int card_yarismaya_giremiyorum = 2131362147;
    public static int divider = 2131362267;
    public static int guide_horizontal_50 = 2131362495;
    public static int image_back = 2131362748;
    public static int image_can = 2131362753;
    public static int image_diger = 2131362765;
    public static int image_donma = 2131362767;
    public static int image_facebook = 2131362774;
    public static int image_faq = 2131362775;
    public static int image_gdpr = 2131362779;
    public static int image_instagram = 2131362785;
    public static int image_joker = 2131362786;
    public static int image_joker_hesaba_yuklenmeme = 2131362787;
    public static int image_nasil_oynanir = 2131362797;
    public static int image_parami_cekemiyorum = 2131362801;
    public static int image_rate = 2131362805;
    public static int image_rules = 2131362810;
    public static int image_twitter = 2131362820;
    public static int image_uygulama_calismiyor = 2131362823;
    public static int image_vodafone = 2131362827;
    public static int image_yarismaya_giremiyorum = 2131362832;
    public static int image_youtube = 2131362833;
    public static int input_diger = 2131362848;
    public static int label_can = 2131362929;
    public static int label_diger = 2131362944;
    public static int label_donma = 2131362945;
    public static int label_faq = 2131362951;
    public static int label_gdpr = 2131362955;
    public static int label_geribildirim_content = 2131362957;
    public static int label_gizlilik = 2131362958;
    public static int label_joker = 2131362967;
    public static int label_joker_hesaba_yuklenmeme = 2131362968;
    public static int label_nasil_oynanir = 2131362976;
    public static int label_parami_cekemiyorum = 2131362993;
    public static int label_rate = 2131362999;
    public static int label_rules = 2131363001;
    public static int label_sartlar = 2131363002;
    public static int label_screen_title = 2131363003;
    public static int label_uygulama_calismiyor = 2131363020;
    public static int label_version = 2131363022;
    public static int label_vodafone = 2131363024;
    public static int label_yarismaya_giremiyorum = 2131363026;
    public static int layout_root = 2131363058;
    public static int player_view = 2131363298;
    public static int progress_wheel = 2131363332;
    public static int view_loading = 2131363838;
    public static int view_toolbar = 2131363847;
  }
  public static final class layout {
    public static int about_screen = 2131558428;
    public static int feedback_screen = 2131558548;
    public static int how_to_play_screen = 2131558658;
  }
}
