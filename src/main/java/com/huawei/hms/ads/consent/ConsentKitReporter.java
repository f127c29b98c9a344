/*
 * Sends consent data for one package key to the remote consent service through ConsentImpl, each
 * call on TaskRunner. reportCachedConfirmResult reads the batch of confirm-result records that
 * ApiStatisticsProcessor caches under the same key and sends it. The cache is cleared only when
 * the call returns 200, so a failed send keeps the batch for a later attempt. reportConsentToKit
 * reads the stored status, consented DSP and under-age flag for the key and sends them as one JSON
 * object.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.bean.network.ConfirmResultReq;
import com.huawei.hms.ads.consent.bean.network.ConfirmResultRsp;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inner.impl.ConsentImpl;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONObject;

public class ConsentKitReporter implements ConsentReportTask {
    private Context appContext;
    /**
     * Used both as the key for every ConsentCache lookup and as the fast_app_package value sent to
     * the service.
     */
    private String fastAppPackage;

    @Override
    public void reportCachedConfirmResult() {
        ConfirmResultReq confirmResultReq;
        String cached = ConsentCache.getInstance(this.appContext).getConfirmResultCache(this.fastAppPackage);
        // Nothing is sent when the cache is empty or its JSON does not parse.
        if (!TextUtils.isEmpty(cached) && (confirmResultReq = JsonUtil.fromJson(cached, ConfirmResultReq.class)) != null) {
            reportConfirmResult(confirmResultReq);
        }
    }

    public void reportConfirmResult(final ConfirmResultReq confirmResultReq) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ConsentImpl.reportConfirmResult(ConsentKitReporter.this.appContext, "reportconfirmresult", JsonUtil.toJson(confirmResultReq), new RemoteCallResultCallback<ConfirmResultRsp>() {
                    @Override
                    public void onRemoteCallResult(String str, CallResult<ConfirmResultRsp> callResult) {
                        if (callResult.getCode() == 200) {
                            // The cached results were delivered, so the cache is cleared.
                            ConsentCache.getInstance(ConsentKitReporter.this.appContext).saveConfirmResultCache("", ConsentKitReporter.this.fastAppPackage);
                        }
                    }
                }, ConfirmResultRsp.class);
            }
        });
    }

    @Override
    public void reportConsentToKit(final boolean needConsent) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ConsentCache instance = ConsentCache.getInstance(ConsentKitReporter.this.appContext);
                // The cache is read inside the runnable, so the values are those stored when the
                // task runs, not when it was submitted.
                int status = instance.getConsentStatus(ConsentKitReporter.this.fastAppPackage);
                String consentedDsp = instance.getConsentedDsp(ConsentKitReporter.this.fastAppPackage);
                boolean underAge = instance.isUnderAgeOfPromise(ConsentKitReporter.this.fastAppPackage);
                // When consent is not needed, the stored status is replaced by PERSONALIZED; the
                // DSP and under-age values are still sent as stored.
                if (!needConsent) {
                    status = ConsentStatus.PERSONALIZED.getValue();
                }
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("consent_result_status", status);
                    jSONObject.put("consented_dsp", consentedDsp);
                    jSONObject.put("under_age_of_promise", underAge);
                    jSONObject.put("fast_app_package", ConsentKitReporter.this.fastAppPackage);
                    jSONObject.put("need_consent", needConsent);
                } catch (Exception exception) {
                    Log.w("ApiStatisticsProcessor", "report consent to kit error: " + exception.getClass().getSimpleName());
                }
                ConsentImpl.reportConsentToKit(ConsentKitReporter.this.appContext, "reportconsenttokit", jSONObject.toString(), new RemoteCallResultCallback<String>() {
                    @Override
                    public void onRemoteCallResult(String str, CallResult<String> callResult) {
                        // Non-200 results are ignored silently and there is no retry.
                        if (callResult.getCode() == 200) {
                            Log.i("ApiStatisticsProcessor", "report to kit success");
                        }
                    }
                }, String.class);
            }
        });
    }

    public ConsentKitReporter(Context context, String fastAppPackage) {
        this.appContext = context.getApplicationContext();
        this.fastAppPackage = fastAppPackage;
    }
}
