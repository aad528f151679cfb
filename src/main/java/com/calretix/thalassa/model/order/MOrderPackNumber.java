/*
 * Pairs the package waybills, typed by MOrderPackageWayBills from the ui.order package, with the
 * MOrderGoods lines. Each list stays null when its key is absent, and nothing in this class links
 * a waybill to its goods.
 */
package com.calretix.thalassa.model.order;

import com.calretix.thalassa.ui.order.MOrderPackageWayBills;

import java.util.List;

public class MOrderPackNumber {

    private List<MOrderPackageWayBills> package_waybills;
    private List<MOrderGoods> goods_infos;

    public List<MOrderPackageWayBills> getPackage_waybills() {
        return package_waybills;
    }

    public void setPackage_waybills(List<MOrderPackageWayBills> package_waybills) {
        this.package_waybills = package_waybills;
    }

    public List<MOrderGoods> getGoods_infos() {
        return goods_infos;
    }

    public void setGoods_infos(List<MOrderGoods> goods_infos) {
        this.goods_infos = goods_infos;
    }
}
