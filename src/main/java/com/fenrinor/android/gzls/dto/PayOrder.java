/*
 * A Jackson-mapped record of one payment order: its id, points, goods name, result code and text,
 * point status and creation time. It has only the implicit no-argument constructor, so it is
 * filled through setters, and JSON keys it has no field for are skipped rather than failing the
 * read.
 */
package com.fenrinor.android.gzls.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayOrder {

    private String orderId;

    /**
     * A float cannot be null, so when the JSON lacks this key, points stays 0.0.
     */
    private float points;

    private String goodsName;

    /**
     * resultCode and resultString are kept as plain text; nothing here checks or interprets them.
     */
    private String resultCode;

    private String resultString;

    private String pointStatus;

    /**
     * Jackson reads and writes this property under the key startTime, so a JSON startTime value
     * ends up in createTime and comes back from getCreateTime.
     */
    @JsonProperty("startTime")
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPointStatus() {
        return pointStatus;
    }

    public float getPoints() {
        return points;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultString() {
        return resultString;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPointStatus(String pointStatus) {
        this.pointStatus = pointStatus;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        return "PayOrder{" +
                "orderId='" + orderId + '\'' +
                ", points=" + points +
                ", goodsName='" + goodsName + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultString='" + resultString + '\'' +
                ", pointStatus='" + pointStatus + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
