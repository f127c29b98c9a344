/*
 * Sends the two App Linking backend calls, short-link creation and link resolution, through
 * BackendService with client-token options. A resolution reply also triggers an event through
 * AppLinkingReporter once the request task succeeds.
 */
package com.huawei.agconnect.applinking.internal;

import com.huawei.agconnect.applinking.internal.model.ResolveRequest;
import com.huawei.agconnect.applinking.internal.model.ResolveResponse;
import com.huawei.agconnect.applinking.internal.model.ShortLinkRequest;
import com.huawei.agconnect.applinking.internal.model.ShortLinkResponse;
import com.huawei.agconnect.applinking.internal.report.AppLinkingReporter;
import com.huawei.agconnect.common.api.BackendService;
import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

public class AppLinkingRequests {
    public static Task<ShortLinkResponse> sendShortLinkRequest(ShortLinkRequest request) {
        return sendRequest(request, ShortLinkResponse.class);
    }

    public static Task<ResolveResponse> sendResolveRequest(final ResolveRequest request) {
        Task<ResolveResponse> responseTask = sendRequest(request, ResolveResponse.class);
        // Reports $OpenAppFromAppLinking for a first request and $ReOpenAppFromAppLinking
        // otherwise, with the reply's link info and URL. This runs for any reply the task
        // delivers, including replies whose isSuccess is false.
        return responseTask.addOnSuccessListener(new OnSuccessListener<ResolveResponse>() {
            @Override
            public void onSuccess(ResolveResponse response) {
                AppLinkingReporter.report(request.isFirst() ? "$OpenAppFromAppLinking"
                        : "$ReOpenAppFromAppLinking",
                        response.getLinkInfoData(), response.getShortOrLongUrl());
            }
        });
    }

    /**
     * Both calls share this path, and a new Options with clientToken enabled is built for each
     * request.
     */
    private static <Response> Task<Response> sendRequest(BaseRequest request, Class<Response> clazz) {
        final BackendService.Options optionsAgc = new BackendService.Options.Builder().clientToken(true).build();
        return BackendService.sendRequest(request, 1, clazz, optionsAgc);
    }
}
