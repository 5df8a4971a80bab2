package com.fenrinor.pay;

import java.util.UUID;

/**
 * The SDK's one decoder of hidden strings (also stood under the names HostConfig.decode,
 * PayConfig.decode, core.CryptoUtil.decode and common.CryptoUtil.decrypt; their callers use this one).
 * <p>
 * The real decoding is not in the sources and is not rebuilt: {@link #decode(String)} is the identity
 * function, it hands back exactly what it is given. The server addresses are hidden the same way and
 * are declared with no value (null), so every request of the SDK fails as "no answer".
 */
public final class StringDecoder {

    // hidden: the pay server's base address and pages; not in the sources, so unset
    private static String baseUrl;
    private static String serverUrl, balanceUrl, confirmUrl, orderStatusUrl, orderUrl, queryUrl, redirectUrl,
            payStatusUrl, payecoUrl, rechargeUrl, payRecordUrl, tenpayOrderUrl, unionPayOrderUrl;

    private StringDecoder() {
    }

    /** Identity: hands back what it is given (the real decoder is hidden). */
    public static String decode(String s) {
        return s;
    }

    /** The cached base address of the pay server (hidden, unset). */
    public static String baseUrl() {
        return baseUrl;
    }

    /** Drops the cached base address after the server answered wrongly to the connect check. */
    public static void clearCache() {
        baseUrl = null;
    }

    /** A fresh random key for one request (also named HostConfig.newRandomKey). */
    public static String newNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getBalanceUrl() {
        return balanceUrl;
    }

    public static String getConfirmUrl() {
        return confirmUrl;
    }

    public static String getOrderStatusUrl() {
        return orderStatusUrl;
    }

    public static String getOrderUrl() {
        return orderUrl;
    }

    public static String getQueryUrl() {
        return queryUrl;
    }

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    public static String getPayStatusUrl() {
        return payStatusUrl;
    }

    public static String getPayecoUrl() {
        return payecoUrl;
    }

    public static String getRechargeUrl() {
        return rechargeUrl;
    }

    /** Also named payRecordUrl() (Tenpay and UnionPay top-up). */
    public static String getPayRecordUrl() {
        return payRecordUrl;
    }

    public static String tenpayOrderUrl() {
        return tenpayOrderUrl;
    }

    public static String unionPayOrderUrl() {
        return unionPayOrderUrl;
    }
}
