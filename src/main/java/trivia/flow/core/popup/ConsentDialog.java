/*
 * Shows a cancelable, title-less ad consent dialog whose middle area switches between an intro
 * screen and a partners list. onCreate inflates the outer consent view and the two swappable views
 * once. Each show method moves one of them into the center layout and binds its listeners again.
 * Tapping yes or skip sends PERSONALIZED or NON_PERSONALIZED to the registered callback and
 * dismisses; a link in the intro text opens the partners list, and its back button returns to the
 * intro.
 */
package trivia.flow.core.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import trivia.library.ads.consent.model.AdConsentStatus;
import trivia.library.ads.consent.model.AdProviderForConsent;
import trivia.library.assets.R;

public class ConsentDialog extends Dialog {
  public Button yesButton;
  public Button skipButton;
  public Button backButton;
  public TextView initContent;
  public TextView partnersContent;
  public View consentView;
  public View contentView;
  public View partnerListView;
  public LinearLayout centerLayout;
  public Context context;
  public TextView titleText;
  public LayoutInflater inflater;
  public List<AdProviderForConsent> providers;
  public ConsentDialogCallback callback;

  /**
   * The provider list is stored by reference, read each time the partners list is shown, and may
   * be null.
   */
  public ConsentDialog(Context context, List<AdProviderForConsent> providers) {
    super(context, R.style.consent_dialog);
    this.context = context;
    this.providers = providers;
  }

  public final void setCenterContent(View centerContent) {
    centerLayout = (LinearLayout) findViewById(trivia.flow.core.R.id.consent_center_layout);

    // Clearing first keeps only one screen in the center area, and it detaches the previous screen
    // so that screen can be added again later; a view that still has a parent cannot be added.
    centerLayout.removeAllViews();

    centerLayout.addView(centerContent);
  }

  public final void bindInitViews(View centerContent) {
    yesButton = (Button) centerContent.findViewById(trivia.flow.core.R.id.btn_consent_init_yes);
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onConsentChosen(ConsentDialog.this, AdConsentStatus.PERSONALIZED);
        dismiss();
      }
    });
    skipButton = (Button) centerContent.findViewById(trivia.flow.core.R.id.btn_consent_init_skip);
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onConsentChosen(ConsentDialog.this, AdConsentStatus.NON_PERSONALIZED);
        dismiss();
      }
    });
    initContent = (TextView) centerContent.findViewById(trivia.flow.core.R.id.consent_center_init_content);
    initContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    String consentString = context.getString(trivia.library.localization.R.string.consent_init_text);
    SpannableStringBuilder ssb = new SpannableStringBuilder(consentString);
    ClickableSpan clickSpan = new ClickableSpan() {
      @Override public void onClick(View view) {
        openPartnersList(ConsentDialog.this);
      }
    };
    ForegroundColorSpan cs = new ForegroundColorSpan(Color.parseColor("#0000FF"));
    // The clickable range comes from localized integer resources, so it must match offsets inside
    // consent_init_text for the same locale; offsets past the string length make setSpan throw.
    int start = context.getResources().getInteger(trivia.library.localization.R.integer.full_partners_start);
    int end = context.getResources().getInteger(trivia.library.localization.R.integer.full_partners_end);
    ssb.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    initContent.setText(ssb);
    // Replaces the scrolling method set above; LinkMovementMethod still scrolls, and it is what
    // routes taps to the ClickableSpan.
    initContent.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public final void bindPartnersViews(final View centerContent) {
    // Looked up through consentView rather than partnerListView, which is why showPartnersList
    // attaches the list before calling this.
    backButton = (Button) centerContent.findViewById(trivia.flow.core.R.id.btn_partners_list_back);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        returnToInitScreen(ConsentDialog.this);
      }
    });
  }

  public void setCallback(ConsentDialogCallback callback) {
    this.callback = callback;
  }

  public final void showInitScreen(){
    // The content is attached before binding because bindInitViews searches consentView, which
    // reaches views from contentView only once they sit in the center layout.
    setCenterContent(contentView);
    titleText.setVisibility(View.VISIBLE);
    bindInitViews(consentView);
  }

  public final void showPartnersList() {
    partnersContent = (TextView) partnerListView.findViewById(trivia.flow.core.R.id.partners_list_content);
    partnersContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    partnersContent.setText("");
    // A null list shows a fallback message, while an empty list leaves the text blank.
    if (providers != null) {
      for (AdProviderForConsent partner : providers) {
        // Each provider becomes a blue HTML link to its URL, with two spaces before the next one.
        String partnerPoint = "<font color='#0000FF'><a href=" + partner.getUrl() + ">" + partner.getName() + "</a>";
        partnersContent.append(Html.fromHtml(partnerPoint));
        partnersContent.append("  ");
      }
    } else {
      partnersContent.append(" 3rd party\u2019s full list of advertisers is empty");
    }
    partnersContent.setMovementMethod(LinkMovementMethod.getInstance());
    setCenterContent(partnerListView);
    bindPartnersViews(consentView);
    titleText.setVisibility(View.GONE);
  }

  /**
   * The anonymous listeners call these static helpers with ConsentDialog.this to reach the
   * instance methods.
   */
  public static void onConsentChosen(final ConsentDialog dialog, AdConsentStatus status) {
    dialog.dispatchStatus(status);
  }

  public static void openPartnersList(final ConsentDialog dialog) {
    dialog.showPartnersList();
  }

  public static void returnToInitScreen(final ConsentDialog dialog) {
    dialog.showInitScreen();
  }

  public final void dispatchStatus(AdConsentStatus status) {
    // With no callback the choice is dropped, though the button still dismisses the dialog;
    // cancelling with back never reaches this method.
    ConsentDialogCallback callback = this.callback;
    if (callback != null) {
      callback.onConsentStatus(status);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
    Window window = getWindow();
    // requestFeature must run before setContentView, which is called below.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    inflater = LayoutInflater.from(context);
    consentView = inflater.inflate(trivia.flow.core.R.layout.dialog_consent, null);
    setContentView(consentView);
    titleText = (TextView) findViewById(trivia.flow.core.R.id.consent_dialog_title_text);
    String title = context.getString(trivia.library.localization.R.string.consent_title, "Trivians");
    titleText.setText(title);
    contentView = inflater.inflate(trivia.flow.core.R.layout.dialog_consent_content, null);
    partnerListView = inflater.inflate(trivia.flow.core.R.layout.dialog_consent_partner_list, null);
    showInitScreen();
  }

  public interface ConsentDialogCallback {
    void onConsentStatus(AdConsentStatus status);
  }
}
