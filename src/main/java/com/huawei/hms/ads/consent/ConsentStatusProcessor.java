/*
 * Sends an app's consent status and chosen ad provider ids to the remote consent service and
 * records the outcome in ConsentCache. A 200 reply clears the app's sync-pending flag and passes
 * the reply data to the caller's callback. Code 1300 marks the sync as pending, and other codes
 * are only logged; the callback is not called on either of these paths.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.bean.ConsentSyncReq;
import com.huawei.hms.ads.consent.bean.ConsentSyncRsp;
import com.huawei.hms.ads.consent.inner.impl.ConsentImpl;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ConsentStatusProcessor implements ConsentSyncProcessor {

    private String appId;

    private Context context;

    public ConsentStatusProcessor(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void syncConsentStatus(int consentStatus, List<AdProvider> dsps, final Consent.ConsentSyncCallback callback) {
        Log.i("ConsentStatusProcessor", "sync consent status, status: " + consentStatus);
        ConsentSyncReq consentSyncReq;
        // Only provider ids are sent; a null or empty list sends null instead of an empty list.
        if (dsps != null && !dsps.isEmpty()) {
            List arrayList = new ArrayList();
            for (AdProvider adProvider : dsps) {
                arrayList.add(adProvider.getId());
            }
            consentSyncReq = new ConsentSyncReq(arrayList, consentStatus, this.appId);
        } else {
            consentSyncReq = new ConsentSyncReq(null, consentStatus, this.appId);
        }
        Long l = null;
        // Final so the callback can update the same cache after the remote call returns.
        final ConsentCache instance = ConsentCache.getInstance(this.context);
        long timestamp = instance.getTimestamp(this.appId);
        // A stored timestamp of 0 is treated as absent, so the request carries null rather than 0.
        if (timestamp != 0) {
            l = Long.valueOf(timestamp);
        }
        consentSyncReq.setTimestamp(l);

        ConsentImpl.reportConsentStatus(this.context, "syncConsentStatus", JsonUtil.toJson(consentSyncReq), new RemoteCallResultCallback<ConsentSyncRsp>() {
            @Override
            public void onRemoteCallResult(String str, CallResult<ConsentSyncRsp> callResult) {
                if (callResult.getCode() == 200) {
                    Log.i("ConsentStatusProcessor", "sync consent status success");
                    instance.setSyncPending(ConsentStatusProcessor.this.appId, false);
                    ConsentSyncRsp data = callResult.getData();
                    // Null data after a 200 is logged and the callback is not called, though the
                    // pending flag has already been cleared.
                    if (data != null) {
                        callback.onSyncResult(data);
                        return;
                    } else {
                        Log.w("ConsentStatusProcessor", "sync rsp is null");
                        return;
                    }
                }
                if (callResult.getCode() == 1300) {
                    instance.setSyncPending(ConsentStatusProcessor.this.appId, true);
                } else {
                    Log.w("ConsentStatusProcessor", "sync consent status failed, retCode: " + callResult.getCode());
                }
            }
        }, ConsentSyncRsp.class);
    }

    public static String getAppId(ConsentStatusProcessor consentStatusProcessor) {
        return consentStatusProcessor.appId;
    }

}
