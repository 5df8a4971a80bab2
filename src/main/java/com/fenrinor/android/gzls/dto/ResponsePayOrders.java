/*
 * Wraps a reply holding a code string and a list of PayOrder entries; payOrders stays null if the
 * reply has no such key. It has no ignoreUnknown annotation, so extra top-level keys are handled
 * by the mapper's own settings.
 */
package com.fenrinor.android.gzls.dto;

import java.util.List;

public class ResponsePayOrders {

    private List<PayOrder> payOrders;

    private String code;

    public ResponsePayOrders() {
    }

    public String getCode() {
        return code;
    }

    public List<PayOrder> getPayOrders() {
        return payOrders;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPayOrders(List<PayOrder> payOrders) {
        this.payOrders = payOrders;
    }

    @Override
    public String toString() {
        return "ResponsePayOrders{" +
                "code='" + code + '\'' +
                ", payOrders=" + payOrders +
                '}';
    }
}
