/*
 * Request factory that sets a 5000 ms connect timeout and a 60000 ms read timeout for each
 * connection it opens.
 */
package com.fenrinor.android.gzls.cloud;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class TimeoutRequestFactory extends SimpleClientHttpRequestFactory {
    public TimeoutRequestFactory() {
        setConnectTimeout(5000);
        setReadTimeout(60000);
    }
}
