/*
 * Stores seven String values with no checks or conversion; each getter returns its value exactly
 * as it was set.
 */
package com.calretix.thalassa.model.pay;

/**
 * WeChat pay parameters, copied into a PayReq.
 */
public class MPayWeixin {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword and cannot name a field; Gson binds this one to a key spelled
     * package_value.
     */
    private String package_value;
    private String noncestr;
    /**
     * The timestamp passes through as text, with no numeric conversion or range check.
     */
    private String timestamp;
    /**
     * sign is returned exactly as set; changing any other field afterwards leaves sign unchanged,
     * since nothing here recomputes it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
