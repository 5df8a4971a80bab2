/*
 * A Jackson-mapped record of one ad order: the ad, time, order id, package, user, device, points
 * and status. The public no-argument constructor and the setters let Jackson build it from JSON,
 * while the full constructor builds one directly in code. Unlike PayOrder, it is Serializable.
 */
package com.fenrinor.android.gzls.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * With ignoreUnknown, keys the class has no field for are skipped; without it, one extra key in
 * the JSON would make Jackson fail to read the whole object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {

    private String ad;

    private String time;

    /**
     * Maps the JSON key ad_order to this field; the other fields use their own names as keys.
     */
    @JsonProperty("ad_order")
    private String adOrder;

    private String pkg;

    private String user;

    private String device;

    /**
     * Points are stored as a float, so fractional amounts such as 2.5 are kept, though values such
     * as 0.1 are held only approximately.
     */
    private float points;

    private String status;

    public Order() {
    }

    public Order(String ad, String time, String adOrder, String pkg, String user, String device, float points, String status) {
        this.ad = ad;
        this.time = time;
        this.adOrder = adOrder;
        this.pkg = pkg;
        this.user = user;
        this.device = device;
        this.points = points;
        this.status = status;
    }

    public String getAd() {
        return ad;
    }

    public String getAdOrder() {
        return adOrder;
    }

    public String getDevice() {
        return device;
    }

    public String getPkg() {
        return pkg;
    }

    public float getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAdOrder(String adOrder) {
        this.adOrder = adOrder;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Unlike a plain number, points is printed in quotes like the strings, for example
        // points='2.5'.
        return "Order{" +
                "ad='" + ad + '\'' +
                ", time='" + time + '\'' +
                ", adOrder='" + adOrder + '\'' +
                ", pkg='" + pkg + '\'' +
                ", user='" + user + '\'' +
                ", device='" + device + '\'' +
                ", points='" + points + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
