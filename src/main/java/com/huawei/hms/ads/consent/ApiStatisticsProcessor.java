/*
 * Records consent-related API calls as statistics requests and sends them off the calling thread.
 * The constructor fixes the start time, so each record's callTime is the construction time and
 * costTime is the time elapsed until the callback method ran. setConsentStatus records are also
 * appended to a cache under cacheKey before the report. Both consent callbacks then hand off to a
 * ConsentKitReporter sharing that key, which sends the cached records and the current consent
 * state.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.bean.network.ApiStatisticsReq;
import com.huawei.hms.ads.consent.bean.network.ApiStatisticsRsp;
import com.huawei.hms.ads.consent.bean.network.ConfirmResultReq;
import com.huawei.hms.ads.consent.inner.impl.ConsentImpl;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONObject;

public class ApiStatisticsProcessor implements ApiStatisticsReporter {
    private Context appContext;
    private String cacheKey;
    private long startTime;

    private ApiStatisticsReq buildStatistics(int result, int resultCode, JSONObject params) {
        ApiStatisticsReq ApiStatisticsReq = new ApiStatisticsReq();
        ApiStatisticsReq.setService("consentsdk");
        ApiStatisticsReq.setResult(result);
        ApiStatisticsReq.setResultCode(resultCode);
        ApiStatisticsReq.setCallTime(this.startTime);
        // Example: built at 1000 ms and called at 1120 ms gives callTime 1000 and costTime 120.
        ApiStatisticsReq.setCostTime(System.currentTimeMillis() - this.startTime);
        // Params stay unset when null rather than being stored as a string.
        if (params != null) {
            ApiStatisticsReq.setParams(params.toString());
        }
        return ApiStatisticsReq;
    }

    @Override
    public void onSetUnderAgeOfPromise(int result, int resultCode, JSONObject params) {
        ApiStatisticsReq ApiStatisticsReq = buildStatistics(result, resultCode, params);
        ApiStatisticsReq.setApiName("setUnderAgeOfPromise");
        reportStatistics(ApiStatisticsReq);
    }

    @Override
    public void onSetConsentStatus(int result, int resultCode, JSONObject params, boolean needConsent) {
        ApiStatisticsReq ApiStatisticsReq = buildStatistics(result, resultCode, params);
        ApiStatisticsReq.setApiName("setConsentStatus");
        // Saving before reportConsent means the cached batch it sends already holds this record.
        saveStatistics(ApiStatisticsReq);
        reportStatistics(ApiStatisticsReq);
        reportConsent(needConsent);
    }

    /**
     * Appends the record to the cached confirm result, keeping at most 50 entries.
     */
    private void saveStatistics(ApiStatisticsReq apiStatisticsReq) {
        ConfirmResultReq confirmResultReq;
        ConsentCache instance = ConsentCache.getInstance(this.appContext);
        String cached = instance.getConfirmResultCache(this.cacheKey);
        if (!TextUtils.isEmpty(cached)) {
            confirmResultReq = JsonUtil.fromJson(cached, ConfirmResultReq.class);
        } else {
            confirmResultReq = null;
        }
        // A missing, unparsable or cache-less entry restarts from an empty request.
        if (confirmResultReq == null || confirmResultReq.getCaches() == null) {
            confirmResultReq = new ConfirmResultReq();
        }
        // Dropping the oldest entry before adding keeps the list at 50: a full list of 50 loses
        // index 0 and then gains the new record.
        if (confirmResultReq.getCaches().size() >= 50) {
            confirmResultReq.getCaches().remove(0);
        }
        confirmResultReq.getCaches().add(apiStatisticsReq);
        instance.saveConfirmResultCache(JsonUtil.toJson(confirmResultReq), this.cacheKey);
    }

    @Override
    public void onRequestConsentUpdate(int result, int resultCode, JSONObject params, boolean needConsent) {
        ApiStatisticsReq ApiStatisticsReq = buildStatistics(result, resultCode, params);
        ApiStatisticsReq.setApiName("requestConsentUpdate");
        reportStatistics(ApiStatisticsReq);
        reportConsent(needConsent);
    }

    public void reportStatistics(final ApiStatisticsReq apiStatisticsReq) {
        // The remote call runs on TaskRunner, so callers do not wait on it; only non-200 codes are
        // logged and nothing is retried.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ConsentImpl.reportApiStistics(ApiStatisticsProcessor.this.appContext, "apistatistics", JsonUtil.toJson(apiStatisticsReq), new RemoteCallResultCallback<ApiStatisticsRsp>() {
                    @Override
                    public void onRemoteCallResult(String str, CallResult<ApiStatisticsRsp> callResult) {
                        if (callResult.getCode() == 200) {
                            return;
                        }
                        Log.e("ApiStatisticsProcessor", "api statistics report to hms failed");
                    }
                }, ApiStatisticsRsp.class);
            }
        });
    }

    private void reportConsent(boolean needConsent) {
        // Uses the same cacheKey as saveStatistics, so the reporter reads the cache this class
        // writes; the cached batch is submitted before the consent report.
        ConsentReportTask consentKitReporter = new ConsentKitReporter(this.appContext, this.cacheKey);
        consentKitReporter.reportCachedConfirmResult();
        consentKitReporter.reportConsentToKit(needConsent);
    }

    public ApiStatisticsProcessor(Context context, String cacheKey) {
        // Only the application context is kept, so a short-lived caller context is not retained.
        this.appContext = context.getApplicationContext();
        this.startTime = System.currentTimeMillis();
        this.cacheKey = cacheKey;
    }
}
