/*
 * Callbacks for reporting empty goods or data and toggling pull-up loading.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain;

public interface iPintuan {
	void setNoGoods();//无商品
	void setNoData();//无数据
	void setCanPullFromEnd(Boolean pull) ;//是否可以上拉加载
	}
