/*
 * Adapts a LinkInfoData model and a click time to the public ResolvedLinkData getters; each getter
 * returns null when its nested campaign, social or Android section is absent.
 */
package com.huawei.agconnect.applinking.internal;

import android.net.Uri;

import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.internal.model.LinkInfoData;

class ResolvedLinkDataImpl extends ResolvedLinkData {
    /**
     * Never null: both constructors fill it, using an empty LinkInfoData when none is given.
     */
    private LinkInfoData linkInfo;
    private long clickTime;

    public ResolvedLinkDataImpl(LinkInfoData data, long clickTime) {
        if (data == null) {
            linkInfo = new LinkInfoData();
        } else {
            linkInfo = data;
        }
        this.clickTime = clickTime;
    }

    /**
     * Used when the server is not asked or does not resolve the link, so only the generic deep
     * link is known.
     */
    public ResolvedLinkDataImpl(String deepLink, long clickTime) {
        linkInfo = new LinkInfoData();
        linkInfo.setDeepLink(deepLink);
        this.clickTime = clickTime;
    }

    @Override
    public String getCampaignMedium() {
        return linkInfo.getCampaignInfoData() != null
                ? linkInfo.getCampaignInfoData().getMedium() : null;
    }

    @Override
    public String getCampaignName() {
        return linkInfo.getCampaignInfoData() != null
                ? linkInfo.getCampaignInfoData().getName() : null;
    }

    /**
     * The source reported to callers is the campaign's channel field.
     */
    @Override
    public String getCampaignSource() {
        return linkInfo.getCampaignInfoData() != null
                ? linkInfo.getCampaignInfoData().getChannel() : null;
    }

    @Override
    public long getClickTimestamp() {
        return clickTime;
    }

    @Override
    public Uri getDeepLink() {
        // The Android-specific deep link, when set, overrides the generic one; when neither is set
        // the result is null rather than an empty Uri.
        String link = linkInfo.getAndroidInfoData() != null
                && linkInfo.getAndroidInfoData().getDeepLink() != null
                ? linkInfo.getAndroidInfoData().getDeepLink() : linkInfo.getDeepLink();
        return link != null ? Uri.parse(link) : null;
    }

    @Override
    public long getMinimumAppVersion() {
        // Always 0, because the link info carries no minimum version.
        return 0;
    }

    @Override
    public String getSocialDescription() {
        return linkInfo.getSocialCardData() != null
                ? linkInfo.getSocialCardData().getDescription() : null;
    }

    @Override
    public String getSocialImageUrl() {
        return linkInfo.getSocialCardData() != null
                ? linkInfo.getSocialCardData().getImageUrl() : null;
    }

    @Override
    public String getSocialTitle() {
        return linkInfo.getSocialCardData() != null
                ? linkInfo.getSocialCardData().getTitle() : null;
    }
}
