/*
 * Wraps one OrderEntity describing a spell-bulk order with its id, title, title suffix and
 * picture; the outer class only stores and returns that object.
 */
package com.calretix.thalassa.model.goodsdetails;

public class GoodsNerSpellBullks {

    private OrderEntity order;

    public OrderEntity getOrder() {
        return order;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    /**
     * Static nested, so it can be created without an outer instance. spell_bulk_id is an int and
     * reads 0 when never set, while the String fields read null.
     */
    public static class OrderEntity {
        private int spell_bulk_id;
        private String title;
        private String title_suffix;
        private String pic;

        public int getSpell_bulk_id() {
            return spell_bulk_id;
        }

        public void setSpell_bulk_id(int spell_bulk_id) {
            this.spell_bulk_id = spell_bulk_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_suffix() {
            return title_suffix;
        }

        public void setTitle_suffix(String title_suffix) {
            this.title_suffix = title_suffix;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
