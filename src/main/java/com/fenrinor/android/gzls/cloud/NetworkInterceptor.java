/*
 * Spring request interceptor that checks connectivity before every request. When offline, it shows
 * a no-network error and throws it, so the request never executes; otherwise the request passes
 * through unchanged. The context field must be set, as subclasses do, before the first request.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import com.fenrinor.android.gzls.util.LoginChecker;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class NetworkInterceptor implements ClientHttpRequestInterceptor {
    Context context;
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        if(!LoginChecker.isNetworkConnected(context)) {
            AppError error = AppError.noNetwork(null);
            reportError(error);
            // AppError is unchecked, so it escapes even though only IOException is declared. It is
            // not a NestedRuntimeException, so OrderApiClient's catch blocks let it reach the
            // caller.
            throw error;
        }
        return execution.execute(request, body);
    }

    void reportError(AppError error) {
        error.showError(context);
    }
}
