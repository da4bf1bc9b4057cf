/*
 * Holds an SDK order id and a store SKU as public fields with plain getters and setters.
 */
package com.veldavel.sq.bean;

public class WxOrderBean {
    public String sdkWxOrderId;
    public String googleSku;

    public void setSdkWxOrderId(String sdkWxOrderId) {
        this.sdkWxOrderId = sdkWxOrderId;
    }

    public String getSdkWxOrderId() {
        return sdkWxOrderId;
    }

    public void setGoogleSku(String googleSku) {
        this.googleSku = googleSku;
    }

    public String getGoogleSku() {
        return googleSku;
    }
}
