/*
 * Declares the order and points endpoints that OrderApiClient implements. Each method returns the
 * parsed reply, or null when an installed error handler absorbs the failure.
 */
package com.fenrinor.android.gzls.cloud;

import com.fenrinor.android.gzls.dto.Order;
import com.fenrinor.android.gzls.dto.Response;
import com.fenrinor.android.gzls.dto.ResponsePayOrders;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestErrorHandler;

public interface OrderApi extends RestClientErrorHandling {

    //1.支付发起
    Response initOrder(String user, String subject, String amount, String goodsName, float points, String sign);

    //2.点券支付
    Response payPoints(String orderId, String sign);

    //3.支付回调
    Response payOrder(String orderId, int resultCode, String resultString, String sign);

    //4.有米积分同步
    ResponsePayOrders syncPoints(String user, String subject, String sign);

    //5.有米广告点击记录
    List<Order> getAdRecords(String user, String subject);

    //6.有米回调记录
    Response getCallbackRecords(String order);

    //7.用户订单信息
    ResponsePayOrders getUserOrders(String user, String subject, String sign);

    /**
     * Shorthand that forwards to setRestErrorHandler from RestClientErrorHandling, so both names
     * install the same handler.
     */
    default void setErrorHandler(RestErrorHandler h) { setRestErrorHandler(h); }
}
