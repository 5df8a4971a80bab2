package com.fenrinor.android.gzls.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The order server's plain answer: a result code (an order id, points, or an error code,
 * depending on the call) and, for a paid order, the goods name and creation time. JSON keys with
 * no matching field are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    private String code;

    private String goodsName;

    private String createTime;

    public Response() {
    }

    public String getCode() {
        return code;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
