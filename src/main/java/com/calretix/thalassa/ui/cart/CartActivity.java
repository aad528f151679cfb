/*
 * Hosts a CartPage fragment in fragment_layer, with back navigation enabled and the optional
 * "goods_id_list" intent extra passed in. Back presses go to the fragment instead of closing the
 * activity, and pressForFinish is the public way to close it.
 */
package com.calretix.thalassa.ui.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.ui.main.CartPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CartActivity extends BaseActivity {

    @InjectView(id = R.id.fragment_layer)
    private LinearLayout fragment_layer;

    private CartPage cartFragment;

    private final String GOODS_ID_LIAT = "goods_id_list";
    private ArrayList<String> goodsIdList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_cart;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goodsIdList = getIntent().getStringArrayListExtra(GOODS_ID_LIAT);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        cartFragment = new CartPage();
        cartFragment.setDoesCanBack(true);   //可以返回上一页的
        // The extra may be absent; only a non-empty list is handed over, so an empty one leaves
        // CartPage's own default.
        if (null != goodsIdList && goodsIdList.size() > 0) {
            cartFragment.setGoodsIdList(goodsIdList);   //传入的商品goodid集合
        }
        transaction.add(R.id.fragment_layer, cartFragment);
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void changeRedPoint(View vRedPoint) {
        super.changeRedPoint(vRedPoint);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open unless something calls finish, for
        // example pressForFinish.
        cartFragment.onCartActivityBackPressed();
    }

    public void pressForFinish() {
        finish();
    }
}
