/*
 * Wraps a CartPage and an int position in a View.OnClickListener. Each click calls
 * CartPage._lambda$addHeadView$57 with the stored position and the clicked view.
 */
package com.calretix.thalassa.ui.main;

import android.view.View;

final class CartPageClickListener1 implements View.OnClickListener {
    private final CartPage page;
    private final int position;

    private CartPageClickListener1(CartPage page, int position) {
        this.page = page;
        this.position = position;
    }

    private static View.OnClickListener getLambda(CartPage page, int position) {
        return new CartPageClickListener1(page, position);
    }

    /**
     * This is the only way to build one from outside, because the constructor and getLambda are
     * private. The position is fixed when the listener is made, not when it fires.
     */
    public static View.OnClickListener lambdaFactory(CartPage page, int position) {
        return CartPageClickListener1.getLambda(page, position);
    }

    @Override
    public void onClick(View view) {
        page._lambda$addHeadView$57(position, view);
    }
}
