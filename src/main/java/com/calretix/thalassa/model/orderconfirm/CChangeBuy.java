/*
 * Describes one activity, with its id, title and activity number, plus the SKUs it offers as
 * COrderConfirmGoods entries. Those entries are Serializable too, so the whole object can pass
 * through Java serialization; the skus list is shared by reference, not copied.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;
import java.util.List;

public class CChangeBuy implements Serializable {

    private String activity_id;
    private String title;
    private String activity_number;
    private List<COrderConfirmGoods> skus;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivity_number() {
        return activity_number;
    }

    public void setActivity_number(String activity_number) {
        this.activity_number = activity_number;
    }

    public List<COrderConfirmGoods> getSkus() {
        return skus;
    }

    public void setSkus(List<COrderConfirmGoods> skus) {
        this.skus = skus;
    }
}
