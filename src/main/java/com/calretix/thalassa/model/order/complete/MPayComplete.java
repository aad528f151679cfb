/*
 * Bundles an OrderBean, an MRecommendContent and a remind_bind_weixin flag. The OrderBean carries
 * the order's sn, consignee, phone, address, paid amount and an identity-card flag. OrderBean is a
 * static nested class, so it can be built on its own. Booleans read false and objects read null
 * when the reply omits them.
 */
package com.calretix.thalassa.model.order.complete;

public class MPayComplete {

    private OrderBean order;
    private MRecommendContent recommend_content;
    /**
     * This is false when absent, so a missing key is treated like an explicit false.
     */
    private boolean remind_bind_weixin;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public MRecommendContent getRecommend_content() {
        return recommend_content;
    }

    public void setRecommend_content(MRecommendContent recommend_content) {
        this.recommend_content = recommend_content;
    }

    /**
     * Gson fills remind_bind_weixin through the field itself, so the name of this getter has no
     * bearing on parsing.
     */
    public boolean getRemind_bind_weixin() {
        return remind_bind_weixin;
    }

    public void setRemind_bind_weixin(boolean remind_bind_weixin) {
        this.remind_bind_weixin = remind_bind_weixin;
    }

    public static class OrderBean {

        private String order_sn;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * The amount is text as received; "88.00" becomes 88.0 only after an explicit parse.
         */
        private String pay_amount;
        private boolean is_need_update_idcard;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        /**
         * The method takes the field's own name. Gson reads the field directly, so renaming this
         * method does not change parsing.
         */
        public boolean is_need_update_idcard() {
            return is_need_update_idcard;
        }

        public void setIs_need_update_idcard(boolean is_need_update_idcard) {
            this.is_need_update_idcard = is_need_update_idcard;
        }
    }
}
