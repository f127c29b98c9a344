package trivia.flow.profile;

public final class R {
  public static final class id {
    public static int barrierFields=2131362030;
    public static int bottomBg=2131362047;
    public static int buttonSet=2131362087;
    public static int cardDiamondCount=2131362111;
    public static int cardDoubleAnswerCount=2131362112;
    public static int cardExtraLifeCount=2131362113;
    public static int cardPassCount=2131362114;
    public static int cardVipCount=2131362115;
    public static int cardVipTicket=2131362116;
    public static int discordBg=2131362265;
    public static int dividerAvatar=2131362268;
    public static int dividerNotification=2131362269;
    public static int genderDivider=2131362429;
    public static int groupDiamond=2131362439;
    public static int groupLoggedInDetails=2131362441;
    public static int groupTicket=2131362447;
    public static int guideImageDiamond=2131362483;
    public static int guideImageDoubleAnswer=2131362484;
    public static int guideImageExtraLife=2131362485;
    public static int guideImagePass=2131362486;
    public static int guideVip=2131362487;
    public static int imageAvatar=2131362682;
    public static int imageAvatarCountry=2131362683;
    public static int imageClose=2131362690;
    public static int imageCoin=2131362691;
    public static int imageCountry=2131362695;
    public static int imageDiamond=2131362698;
    public static int imageDoubleAnswer=2131362699;
    public static int imageExtraLife=2131362703;
    public static int imageGender=2131362706;
    public static int imagePass=2131362713;
    public static int imageRandomize=2131362720;
    public static int imageReferral=2131362722;
    public static int inputLocale=2131362843;
    public static int inputUsername=2131362845;
    public static int labelAbout=2131362888;
    public static int labelCancel=2131362892;
    public static int labelCountry=2131362894;
    public static int labelDiscord=2131362896;
    public static int labelDiscordDesc=2131362897;
    public static int labelEdit=2131362899;
    public static int labelFeedback=2131362900;
    public static int labelGender=2131362903;
    public static int labelLocale=2131362904;
    public static int labelLogout=2131362905;
    public static int labelNotification=2131362906;
    public static int labelOr=2131362908;
    public static int labelSave=2131362909;
    public static int labelSignIn=2131362911;
    public static int labelTitle=2131362913;
    public static int labelUpdatePhoto=2131362915;
    public static int labelUsername=2131362917;
    public static int notificationBg=2131363215;
    public static int notificationItemParent=2131363216;
    public static int progressCountry=2131363325;
    public static int progressWheel=2131363326;
    public static int spaceDiscordBottom=2131363476;
    public static int spaceLogoutBottom=2131363477;
    public static int spaceNotificationBottom=2131363478;
    public static int switch_bildirim=2131363535;
    public static int textCoinBalance=2131363563;
    public static int textCountry=2131363566;
    public static int textDiamondCount=2131363569;
    public static int textDoubleAnswerCount=2131363570;
    public static int textExtraLifeCount=2131363573;
    public static int textGender=2131363577;
    public static int textLocation=2131363579;
    public static int textPassCount=2131363584;
    public static int textReferral=2131363586;
    public static int textUsername=2131363594;
    public static int textVipCount=2131363596;
    public static int text_bildirim_name=2131363617;
    public static int text_from_gallery=2131363651;
    public static int text_take_picture=2131363714;
    public static int viewBottomBg=2131363828;
    public static int viewLoading=2131363829;
    public static int viewTopBg=2131363832;
    public static int wisdomPointView=2131363873;
  }

  public static final class layout {
    public static int image_picker_popup=2131558660;
    public static int profile_edit_popup=2131558784;
    public static int profile_edit_screen_new=2131558785;
    public static int push_notification_item_view=2131558791;
    public static int push_notification_view=2131558792;
    public static int set_referral_user_popup=2131558806;
  }

  public static final class style {
    public static int AccentTheme=2132082688;
    public static int GreenTheme=2132083059;
  }
}
