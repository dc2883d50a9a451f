/*
 * Order id plus the WeChat payment parameters in WXBean, which are all read-only Strings.
 */
package com.melneza.livemall.entity;

import com.google.gson.annotations.SerializedName;

public class WXPayIntent {
    private String order_id;
    /**
     * The field is named WX in capitals because Gson matches JSON keys to field names by default.
     */
    private WXBean WX;

    public String getOrder_id() {
        return order_id;
    }

    public WXBean getWX() {
        return WX;
    }

    public static class WXBean {
        private String appid;
        private String noncestr;
        /**
         * package is a Java keyword, so the field is named packageX and Gson maps the JSON key
         * package onto it.
         */
        @SerializedName("package")
        private String packageX;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * Kept as a String, so it is never parsed as a number here.
         */
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
