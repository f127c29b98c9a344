/*
 * Implements App Linking on Android in two parts: building long link URIs and short links from a
 * JSON description, and resolving an incoming link into ResolvedLinkData. Short-link creation maps
 * the JSON into a ShortLinkRequest tree of model objects and sends it through AppLinkingRequests.
 * Resolution picks one source in a fixed order: legacy link data in an intent extra, then a
 * referrer on first open, then the intent's data string (click id, al_applink_data bundle or plain
 * URI), then the clipboard. Each asynchronous path completes a TaskCompletionSource created for
 * that call, and its task is returned to the caller. The clipboard setting is read from manifest
 * meta-data in the constructor and shared with ReferrerManager.
 */
package com.huawei.agconnect.applinking.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.applinking.internal.referrer.ClipboardReader;
import com.huawei.agconnect.applinking.internal.referrer.ReferrerManager;
import com.huawei.agconnect.applinking.internal.model.AndroidInfoData;
import com.huawei.agconnect.applinking.internal.model.AppStoreCampaignData;
import com.huawei.agconnect.applinking.internal.model.CampaignInfoData;
import com.huawei.agconnect.applinking.internal.model.IosInfoData;
import com.huawei.agconnect.applinking.internal.model.IpadInfoData;
import com.huawei.agconnect.applinking.internal.model.LinkInfoData;
import com.huawei.agconnect.applinking.internal.model.ResolveRequest;
import com.huawei.agconnect.applinking.internal.model.ResolveResponse;
import com.huawei.agconnect.applinking.internal.model.ShortLinkRequest;
import com.huawei.agconnect.applinking.internal.model.ShortLinkResponse;
import com.huawei.agconnect.applinking.internal.model.SocialCardData;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Holds one mutable flag; all other per-link state lives in the completion sources created for
 * each call.
 */
@Singleton
public class AppLinkingImpl extends AGConnectAppLinking {

    /**
     * Set only by readClipboardPermission. It stays false unless the manifest meta-data says
     * Available, and it gates the clipboard fallback in resolveFromIntent.
     */
    private boolean clipboardEnabled = false;

    /**
     * The instance argument is not stored; only the clipboard setting is read here, so it is fixed
     * for the object's lifetime.
     */
    public AppLinkingImpl(Context context, AGConnectInstance instance) {
        readClipboardPermission(context);

    }

    /**
     * A non-empty long_app_linking string wins outright and the parameters are ignored. Otherwise
     * scheme, authority and path come from uri_prefix, and each known parameter that is present is
     * appended in the fixed order below, not in JSON order.
     */
    public Uri buildUri(JSONObject json) {
        String longUrl = json.optString("long_app_linking");
        // optString returns an empty string for a missing key, so an absent key and an empty value
        // both fall through to building the URI.
        if (longUrl.length() > 0) {
            return Uri.parse(longUrl);
        }
        Uri.Builder builder = new Uri.Builder();
        Uri uriPrefix = Uri.parse(json.optString("uri_prefix"));
        builder.scheme(uriPrefix.getScheme());
        builder.authority(uriPrefix.getAuthority());
        builder.path(uriPrefix.getPath());

        // Without a parameters object the result is just the prefix URI with no query.
        JSONObject params = json.optJSONObject("parameters");
        if (params != null) {
            appendParam(builder, params, "deeplink");

            appendParam(builder, params, "android_deeplink");
            appendParam(builder, params, "android_fallback_url");
            appendParam(builder, params, "android_open_type");
            appendParam(builder, params, "android_package_name");

            appendParam(builder, params, "campaign_channel");
            appendParam(builder, params, "campaign_medium");
            appendParam(builder, params, "campaign_name");

            appendParam(builder, params, "ios_link");
            appendParam(builder, params, "ios_bundle_id");
            appendParam(builder, params, "ios_fallback_url");

            appendParam(builder, params, "ipad_bundle_id");
            appendParam(builder, params, "ipad_fallback_url");

            appendParam(builder, params, "at");
            appendParam(builder, params, "pt");
            appendParam(builder, params, "ct");
            appendParam(builder, params, "mt");

            appendParam(builder, params, "preview_type");

            appendParam(builder, params, "social_desc");
            appendParam(builder, params, "social_image");
            appendParam(builder, params, "social_title");

            appendParam(builder, params, "region_id");
        }
        return builder.build();
    }

    /**
     * Sends the request built from json. A success reply becomes a ShortLinkResult holding the
     * short link and the test link. A reply that is not a success becomes an AppLinkingException
     * with the server's message and code. A failed transport task passes its exception on
     * unchanged.
     */
    public Task<ShortAppLinking> createShortLink(JSONObject json) {
        final TaskCompletionSource<ShortAppLinking> completer = new TaskCompletionSource<ShortAppLinking>();
        AppLinkingRequests.sendShortLinkRequest(buildShortLinkRequest(json)).addOnSuccessListener(
                TaskExecutors.b(), new OnSuccessListener<ShortLinkResponse>() {
                    @Override
                    public void onSuccess(ShortLinkResponse response) {
                        if (response.isSuccess()) {
                            ShortLinkResult shortLinkResult = new
                                    ShortLinkResult(response.getShortLink(), response.getTestLink());
                            completer.d(shortLinkResult);
                        } else {
                            completer.c(new AppLinkingException(
                                    response.getRetMsg(), response.getRetCode()));
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.b(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        completer.c(e);
                    }
                });
        return completer.b();
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity) {
        // Uses the activity's own intent as the link source.
        return getAppLinking(activity, activity.getIntent());
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, Intent intent) {
        // A null intent falls back to the activity's intent. The checks below run in order: the
        // legacy extra first, then the first-open referrer, then the intent data.
        if (intent == null) {
            intent = activity.getIntent();
        }
        String json = null;
        try {
            // Reading the extra is guarded; a failure is only logged and treated as if there were
            // no legacy data.
            json = intent.getStringExtra("com.huawei.agc.links.AGC_LINK_DATA");
        } catch (Exception e) {
            Logger.e("AppLinkingSDK", "intent get extra fail", e);
        }
        if (!TextUtils.isEmpty(json)) {
            // Resolve link from V1 extra data
            return resolveFromExtraData(intent);
        }

        // isFirstOpen is captured before markOpened runs, so the value passed on as isFirstRequest
        // reflects the state before this call.
        boolean isReadClipboard = ReferrerSettings.getInstance().isFirstOpen();
        if (isReadClipboard) {
            ReferrerSettings.getInstance().markOpened();
            // The referrer replaces intent-based resolution only when the activity's intent has no
            // data string; otherwise the intent path runs with isFirstRequest true.
            if (activity.getIntent().getDataString() == null) {
                return resolveFromReferrer(activity);
            }
        }
        return resolveFromIntent(activity, intent, isReadClipboard);
    }

    /**
     * Asks ReferrerManager for a referrer string and hands it to resolveLinkFrom as a first
     * request. A failed referrer task fails the returned task with the same exception.
     */
    private Task<ResolvedLinkData> resolveFromReferrer(final Activity activity) {
        final TaskCompletionSource<ResolvedLinkData> completer
                = new TaskCompletionSource<ResolvedLinkData>();
        ReferrerManager.getInstance().getReferrer(activity).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    completer.c(task.getException());
                } else {
                    resolveLinkFrom(AppLinkingImpl.this, task.getResult(), true, completer);
                }
            }
        });
        return completer.b();
    }

    /**
     * Resolves a short or long URL through the backend. A success reply yields the link info plus
     * the server click time. One specific return code, which the log reports as prefix not found,
     * is not treated as an error: it yields the raw url as the deep link with the current time.
     * Any other reply becomes an AppLinkingException.
     */
    private void resolveUrl(final String url, final boolean isFirstRequest,
            final TaskCompletionSource<ResolvedLinkData> completer) {
        ResolveRequest request = new ResolveRequest(isFirstRequest);
        request.setShortOrLongUrl(url);
        Task<ResolveResponse> resolveResponseTask
                = AppLinkingRequests.sendResolveRequest(request);
        resolveResponseTask.addOnCompleteListener(new OnCompleteListener<ResolveResponse>() {
            @Override
            public void onComplete(Task<ResolveResponse> task) {
                if (!task.isSuccessful()) {
                    completer.c(task.getException());
                    return;
                }
                if (task.getResult().isSuccess()) {
                    completer.d(new ResolvedLinkDataImpl(
                            task.getResult().getLinkInfoData(), task.getResult().getClickTime()));
                } else if (task.getResult().getRetCode()
                        == 204865576) {
                    Logger.i("AppLinkingSDK",
                            "open request is prefix not found, return link url");
                    completer.d(new ResolvedLinkDataImpl(url, System.currentTimeMillis()));
                } else {
                    completer.c(new AppLinkingException(
                            task.getResult().getRetMsg(),
                            task.getResult().getRetCode()));
                }
            }
        });
    }

    /**
     * Without a data string, the clipboard is tried if it is enabled; otherwise the task fails
     * with code 1. With data, some activity must accept the URI, or the task fails with code 106.
     * Then the first match wins: an agc_click_id query parameter, a target_url in the
     * al_applink_data bundle, a non-https URI returned as it is, or an https URI resolved by the
     * server.
     */
    private Task<ResolvedLinkData> resolveFromIntent(
            final Activity activity, final Intent intent, final boolean isFirstRequest) {
        final TaskCompletionSource<ResolvedLinkData> completer
                = new TaskCompletionSource<ResolvedLinkData>();
        final ClipboardReader reader = new ClipboardReader();
        String inputString = intent.getDataString();
        if (inputString == null) {
            if (clipboardEnabled) {
                reader.readLink(activity).addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            public void onSuccess(String link) {
                                // The clipboard text is passed on as the link, and the reader's
                                // clear is called after resolution starts. A failed read fails the
                                // task with the read's exception.
                                resolveLinkFrom(AppLinkingImpl.this, link, isFirstRequest, completer);
                                Logger.d("AppLinkingSDK", "read referrer from clipboard : "
                                        + link);
                                reader.clear(activity);
                            }
                        }).addOnFailureListener(
                        new OnFailureListener() {
                            public void onFailure(Exception exception) {
                                completer.c(exception);
                            }
                        });
            } else {
                completer.c(new AppLinkingException("no intent data", 1));
            }

            return completer.b();
        }

        // resolveActivity on an ACTION_VIEW intent for the same URI checks that some installed
        // activity accepts it.
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(inputString));
        if (target.resolveActivity(activity.getPackageManager()) == null) {
            completer.c(new AppLinkingException(
                    "not from intent filter", 106));
        } else {
            // A click id takes priority over every other part of the URI.
            String clickId = UrlParams.getParameter(inputString, "agc_click_id");
            if (clickId != null) {
                resolveClickId(clickId, isFirstRequest, completer);
            } else {
                BaseBundle facebookData = intent.getBundleExtra("al_applink_data");
                if (facebookData != null && facebookData.getString(
                        "target_url") != null) {
                    Logger.d("AppLinkingSDK", "link form facebook");
                    resolveUrl(facebookData.getString("target_url"),
                            isFirstRequest, completer);
                } else {
                    // Example: a URI with a custom scheme such as myapp is returned directly, with
                    // the current time as click time and no network call; only https links go to
                    // the server.
                    if (!"https".equals(Uri.parse(inputString).getScheme())) {
                        completer.d(new ResolvedLinkDataImpl(
                                inputString, System.currentTimeMillis()));
                    } else {
                        resolveUrl(inputString, isFirstRequest, completer);
                    }
                }
            }
        }
        return completer.b();
    }

    /**
     * Unlike resolveUrl, every reply that is not a success is an error here; no return code gets
     * special handling.
     */
    private void resolveClickId(String clickId, boolean isFirstRequest,
            final TaskCompletionSource<ResolvedLinkData> completer) {
        ResolveRequest request = new ResolveRequest(isFirstRequest);
        request.setClickId(clickId);
        AppLinkingRequests.sendResolveRequest(request).addOnCompleteListener(new
                OnCompleteListener<ResolveResponse>() {
                    public void onComplete(Task<ResolveResponse> task) {
                        if (!task.isSuccessful()) {
                            completer.c(task.getException());
                            return;
                        }
                        if (!task.getResult().isSuccess()) {
                            completer.c(new AppLinkingException(task.getResult().getRetMsg(),
                                    task.getResult().getRetCode()));
                            return;
                        }
                        ResolvedLinkData resolved = new
                                ResolvedLinkDataImpl(task.getResult().getLinkInfoData(),
                                task.getResult().getClickTime());
                        completer.d(resolved);
                    }
                });
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, Uri uri) {
        // Wraps the Uri in an otherwise empty intent, so no legacy extra is found and the result
        // depends only on first-open state and this URI.
        Intent intent = new Intent();
        intent.setData(uri);
        return getAppLinking(activity, intent);
    }

    /**
     * The Callable re-reads the extra and takes deepLink (an empty string if missing) and
     * clickTimestamp (0 if missing). Malformed JSON makes call throw a JSONException, and a
     * missing extra yields null.
     */
    private Task<ResolvedLinkData> resolveFromExtraData(final Intent intent) {
        Logger.d("AppLinkingSDK", "From V1 extra data");
        return Tasks.d(new Callable<ResolvedLinkData>() {
            @Override
            public ResolvedLinkData call() throws Exception {
                String json = intent.getStringExtra("com.huawei.agc.links.AGC_LINK_DATA");
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String link = jsonObject.optString("deepLink");
                    long clickTimestamp = jsonObject.optLong(
                            "clickTimestamp", 0L);
                    ResolvedLinkDataImpl result = new ResolvedLinkDataImpl(link, clickTimestamp);
                    return result;
                }
                return null;
            }
        });
    }

    /**
     * Only the exact meta-data values Unavailable and Available change anything, and each sets
     * both this flag and ReferrerManager's flag. A missing entry, missing meta-data or any other
     * value leaves this flag false and ReferrerManager untouched.
     */
    private void readClipboardPermission(Context context) {
        String available = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                available = ai.metaData.getString("com.huawei.agconnect.applinking.READ_CLIPBOARD_PERMISSION");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and then handled like an absent entry.
            Logger.e("AppLinkingSDK", "not found", e);
        }
        if ("Unavailable".equals(available)) {
            ReferrerManager.getInstance().readClipboardEnabled = false;
            this.clipboardEnabled = false;
        } else if ("Available".equals(available)) {
            ReferrerManager.getInstance().readClipboardEnabled = true;
            this.clipboardEnabled = true;
        }
    }

    /**
     * Keys absent from params are skipped; any value that is present, including a number, is
     * written with toString.
     */
    private void appendParam(Uri.Builder builder, JSONObject params, String key) {
        Object value = params.opt(key);
        if (value != null) {
            builder.appendQueryParameter(key, value.toString());
        }
    }

    /**
     * Sends a referrer or clipboard link through resolveClickId, so the link string is sent as the
     * click id.
     */
    public static void resolveLinkFrom(AppLinkingImpl impl, String link,
            boolean isFirstRequest, TaskCompletionSource<ResolvedLinkData> completer) {
        impl.resolveClickId(link, isFirstRequest, completer);
    }

    @Override
    public void setCustomReferrer(ReferrerProvider provider) {
        // The provider goes to the shared ReferrerManager, which resolveFromReferrer queries on
        // first open.
        ReferrerManager.getInstance().setCustomReferrer(provider);
    }

    /**
     * long_app_linking takes precedence over parameters. If neither is present, an error is logged
     * and the request carries only the suffix and the expiry.
     */
    private ShortLinkRequest buildShortLinkRequest(JSONObject input) {
        ShortLinkRequest shortLinkRequest = new ShortLinkRequest();
        shortLinkRequest.setSuffixLength((String) input.opt("suffix"));
        // Expiry defaults to 1051200, is raised to at least 5 and is then multiplied by 60. For
        // example, an input of 3 gives 5 and then 300, and the default gives 63072000.
        long expireTime = input.optLong("expire_time", 1051200L);
        if (expireTime <= 5L) {
            expireTime = 5L;
        }
        expireTime = expireTime * 60;
        shortLinkRequest.setExpireTime(expireTime);
        if (input.opt("long_app_linking") != null) {
            shortLinkRequest.setLongUrl((String) input.opt("long_app_linking"));
        } else if (input.optJSONObject("parameters") != null) {
            JSONObject params = input.optJSONObject("parameters");
            if (params != null) { // 之前检测过, 不应该为空
                LinkInfoData linkInfoData = new LinkInfoData();
                linkInfoData.setUriPrefix((String)input.opt("uri_prefix"));
                linkInfoData.setDeepLink((String)params.opt("deeplink"));
                linkInfoData.setAndroidInfoData(buildAndroidInfo(params));
                linkInfoData.setIosInfoData(buildIosInfo(params));
                linkInfoData.setSocialCardData(buildSocialCard(params));
                linkInfoData.setCampaignInfoData(buildCampaignInfo(params));
                // Values are cast, not converted: preview_type and android_open_type must be
                // Integer and the text fields must be String, or the cast throws.
                linkInfoData.setPreviewType((Integer) params.opt("preview_type"));
                shortLinkRequest.setLinkInfoData(linkInfoData);
            }
        } else {
            Logger.e("AppLinkingSDK",
                    "call setUriPrefix() or setLongLink() first.");
        }

        return shortLinkRequest;
    }

    /**
     * Returns null unless android_deeplink or android_package_name is present; an open type or
     * fallback URL alone does not create the object.
     */
    private AndroidInfoData buildAndroidInfo(JSONObject params) {
        if (params.opt("android_deeplink") == null
                && params.opt("android_package_name") == null) {
            return null;
        }
        AndroidInfoData data = new AndroidInfoData();
        data.setDeepLink((String) params.opt("android_deeplink"));
        data.setPackageName((String) params.opt("android_package_name"));
        data.setOpenType((Integer) params.opt("android_open_type"));
        data.setFallbackUrl((String) params.opt("android_fallback_url"));
        return data;
    }

    /**
     * Any one of the title, description or image is enough to create a social card.
     */
    private SocialCardData buildSocialCard(JSONObject params) {
        if (params.opt("social_title") == null
                && params.opt("social_desc") == null
                && params.opt("social_image") == null) {
            return null;
        }
        SocialCardData data = new SocialCardData();
        data.setTitle((String) params.opt("social_title"));
        data.setDescription((String) params.opt("social_desc"));
        data.setImageUrl((String) params.opt("social_image"));
        return data;
    }

    /**
     * Any one of name, medium or channel creates the data; ResolvedLinkDataImpl later reports the
     * channel as the campaign source.
     */
    private CampaignInfoData buildCampaignInfo(JSONObject params) {
        if (params.opt("campaign_name") == null
                && params.opt("campaign_medium") == null
                && params.opt("campaign_channel") == null) {
            return null;
        }
        CampaignInfoData data = new CampaignInfoData();
        data.setName((String) params.opt("campaign_name"));
        data.setMedium((String) params.opt("campaign_medium"));
        data.setChannel((String) params.opt("campaign_channel"));
        return data;
    }

    /**
     * Created only if ios_link, ios_bundle_id or ipad_bundle_id is present, so an iPad bundle id
     * alone still produces iOS data to hold the nested iPad part. ios_fallback_url on its own is
     * dropped.
     */
    private IosInfoData buildIosInfo(JSONObject params) {
        if (params.opt("ios_link") == null
                && params.opt("ios_bundle_id") == null
                && params.opt("ipad_bundle_id") == null) {
            return null;
        }
        IosInfoData data = new IosInfoData();
        data.setDeepLink((String) params.opt("ios_link"));
        data.setBundleId((String) params.opt("ios_bundle_id"));
        data.setFallbackUrl((String) params.opt("ios_fallback_url"));
        data.setiPadInfoData(buildIpadInfo(params));
        data.setAppStoreCampaignData(buildAppStoreCampaign(params));
        return data;
    }

    private IpadInfoData buildIpadInfo(JSONObject params) {
        // ipad_fallback_url is kept only when ipad_bundle_id is present.
        if (params.opt("ipad_bundle_id") != null) {
            IpadInfoData data = new IpadInfoData();
            data.setBundleId((String) params.opt("ipad_bundle_id"));
            data.setFallbackUrl((String) params.opt("ipad_fallback_url"));
            return data;
        }
        return null;
    }

    private AppStoreCampaignData buildAppStoreCampaign(JSONObject params) {
        // Any one of mt, ct, pt or at creates the data; the keys map to media type, campaign
        // token, provider token and affiliate token.
        if (params.opt("mt") == null
                && params.opt("ct") == null
                && params.opt("pt") == null
                && params.opt("at") == null) {
            return null;
        }
        AppStoreCampaignData data = new AppStoreCampaignData();
        data.setMediaType((String) params.opt("mt"));
        data.setCampaignToken((String)params.opt("ct"));
        data.setProviderToken((String)params.opt("pt"));
        data.setAffiliateToken((String)params.opt("at"));
        return data;
    }

}
