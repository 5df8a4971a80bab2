package com.fenrinor.pay;

import android.content.Context;

import org.apache.http.HttpResponse;

/**
 * The SDK's HTTP client (also named HttpHelper; its callers use this one).
 * request(url, params) sends a GET of url + params (the pages end in '?' or '&amp;' and the params are
 * "name=value&amp;..." pieces) and hands back the body of the answer, or null when there is none.
 */
public class HttpRequester {

    private final PayTools tools;
    private boolean wap = false; // on a WAP access point: go through the carrier's proxy

    public HttpRequester(Context context) {
        this.tools = new PayTools(context);
    }

    /** true when the active access point is a WAP one (see PayConnect.setCmwapConnected). */
    public void setWap(boolean wap) {
        this.wap = wap;
    }

    public String request(String url, String params) {
        try {
            String urlStr = url + (params == null ? "" : params);
            Object[] answer = wap ? tools.getHttpResponseFromWap(urlStr, null, null)
                    : tools.getHttpResponseFromHttp(urlStr, null, null);
            if (answer == null || answer[0] == null) {
                return null;
            }
            HttpResponse response = (HttpResponse) answer[0];
            if (response.getEntity() == null) {
                return null;
            }
            return PayTools.convertStreamToString(response.getEntity().getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
