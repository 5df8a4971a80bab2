package com.fenrinor.pay;

/**
 * Host names of the pay servers (used when going through a WAP proxy) and the UnionPay order page.
 * Their values are hidden and not in the sources, so they are declared with no value (null).
 */
final class HostConfig {

    private static String appHost, payHost, cardHost, bankHost, tenHost, orderUrl;

    private HostConfig() {
    }

    static String getAppHost() {
        return appHost;
    }

    static String getPayHost() {
        return payHost;
    }

    static String getCardHost() {
        return cardHost;
    }

    static String getBankHost() {
        return bankHost;
    }

    static String getTenHost() {
        return tenHost;
    }

    static String orderUrl() {
        return orderUrl;
    }
}
