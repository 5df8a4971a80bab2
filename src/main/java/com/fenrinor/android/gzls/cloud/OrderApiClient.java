/*
 * Implements OrderApi with a RestTemplate that has only a Jackson JSON converter. The offline
 * check from DelayedNetworkInterceptor is its sole interceptor, and its timeouts come from
 * AppRequestFactory. Every call is a POST with an empty form body; all arguments go into URL path
 * segments, which Spring expands from the args map after they are appended to baseUrl. When no
 * error handler is set, a NestedRuntimeException is rethrown; otherwise the handler receives it
 * and the method returns null. An AppError thrown by the interceptor bypasses both paths.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import com.fenrinor.android.gzls.dto.Order;
import com.fenrinor.android.gzls.dto.Response;
import com.fenrinor.android.gzls.dto.ResponsePayOrders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class OrderApiClient implements OrderApi {
    private RestTemplate restTemplate;
    private HashMap<String, String> pathParams = new HashMap<String, String>();
    private HashMap<String, String> queryParams = new HashMap<String, String>();
    /**
     * Read once per instance from the system property gzls.order.root, with a built-in root as
     * fallback. The value must end with a slash because each endpoint path is appended with
     * concat.
     */
    private String baseUrl = System.getProperty("gzls.order.root", "http://203.0.113.10:8080/app/mobile/");
    /**
     * Null until setRestErrorHandler is called, and while it is null every request failure is
     * rethrown.
     */
    private RestErrorHandler errorHandler;

    public OrderApiClient(Context context) {
        restTemplate = new RestTemplate();
        // Removing the default converters leaves only JSON, so a reply that is not JSON fails with
        // a RestClientException, which the catch blocks below handle.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // A fresh list replaces the default interceptors, so the network check is the only one.
        this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        this.restTemplate.getInterceptors().add(DelayedNetworkInterceptor.create(context));
        this.restTemplate.setRequestFactory(AppRequestFactory.create(context));
    }

    @Override
    public Response getCallbackRecords( String order) {
        Response result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("order", order);
            // Placeholders are filled by name from args; for example, order "A1" requests the root
            // plus "ad/ymCBRecords/A1".
            ResponseEntity<Response> responseEntity = restTemplate.exchange(baseUrl.concat("ad/ymCBRecords/{order}"), HttpMethod.POST, requestBody, Response.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public Response payOrder( String orderId, int resultCode, String resultString,  String sign) {
        Response result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("orderId", orderId);
            args.put("resultCode", resultCode);
            args.put("resultString", resultString);
            args.put("sign", sign);
            // Non-string values are expanded through toString, so resultCode 0 becomes the segment
            // "0".
            ResponseEntity<Response> responseEntity = restTemplate.exchange(baseUrl.concat("order/payOrder/{orderId}/{resultCode}/{resultString}/{sign}"), HttpMethod.POST, requestBody, Response.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public Response initOrder( String user, String subject, String amount, String goodsName, float points, String sign) {
        Response result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("amount", amount);
            args.put("subject", subject);
            args.put("sign", sign);
            args.put("user", user);
            args.put("goodsName", goodsName);
            args.put("points", points);
            // points is a float, so a value of 5 appears in the path as "5.0".
            ResponseEntity<Response> responseEntity = restTemplate.exchange(baseUrl.concat("order/initOrder/{user}/{subject}/{amount}/{goodsName}/{points}/{sign}"), HttpMethod.POST, requestBody, Response.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public ResponsePayOrders syncPoints( String user, String subject, String sign) {
        ResponsePayOrders result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("subject", subject);
            args.put("sign", sign);
            args.put("user", user);
            // This interface method maps to the synchroPoints path, not a path named after the
            // method.
            ResponseEntity<ResponsePayOrders> responseEntity = restTemplate.exchange(baseUrl.concat("order/synchroPoints/{user}/{subject}/{sign}"), HttpMethod.POST, requestBody, ResponsePayOrders.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public List<Order> getAdRecords( String user, String subject) {
        List<Order> result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("subject", subject);
            args.put("user", user);
            // ParameterizedTypeReference keeps the List<Order> element type at runtime, so Jackson
            // builds Order objects instead of maps.
            ResponseEntity<List<Order>> responseEntity = restTemplate.exchange(baseUrl.concat("ad/ymADRecords/{user}/{subject}"), HttpMethod.POST, requestBody, new ParameterizedTypeReference<List<Order>>(){}, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        // Replaces any earlier handler; passing null restores rethrowing.
        this.errorHandler = errorHandler;
    }

    @Override
    public Response payPoints( String orderId, String sign) {
        Response result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("orderId", orderId);
            args.put("sign", sign);
            // This endpoint's path segment is payPoint, singular, unlike the method name.
            ResponseEntity<Response> responseEntity = restTemplate.exchange(baseUrl.concat("order/payPoint/{orderId}/{sign}"), HttpMethod.POST, requestBody, Response.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }

    @Override
    public ResponsePayOrders getUserOrders( String user, String subject, String sign) {
        ResponsePayOrders result = null;
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            HttpEntity<?> requestBody = new HttpEntity<Object>(map);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("subject", subject);
            args.put("sign", sign);
            args.put("user", user);
            ResponseEntity<ResponsePayOrders> responseEntity = restTemplate.exchange(baseUrl.concat("order/getUserOrders/{user}/{subject}/{sign}"), HttpMethod.POST, requestBody, ResponsePayOrders.class, args);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException ex) {
            //跳转URL异常处理,抛出错误
            if (errorHandler == null) {
                throw ex;
            }
            //调用errorHandler进行异常统一处理
            errorHandler.onRestClientExceptionThrown(ex);
        }
        return result;
    }
}
