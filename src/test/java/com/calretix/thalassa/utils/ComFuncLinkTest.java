/*
 * A single test drives ComFunc's routing from one bare host activity and reads back what it
 * started. Robolectric queues each started intent instead of opening it, and each
 * getNextStartedActivity call takes one off that queue, so the checks must run in the order the
 * intents were started.
 */
package com.calretix.thalassa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Server links open their screens: goods, category and brand links in-app, other links in the
 * web page screen, which loads them; chat asks a logged-out user to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class ComFuncLinkTest {

    @Test
    public void linksOpenTheirScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The goods id is the last path segment and travels as the string extra SPU_ID.
        ComFunc.goToWhereByUrl(host, "http://shop.example/goods/1001");
        Intent goods = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity", goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("SPU_ID"));

        // The category id from the path becomes the int 7, and the title is taken from the query
        // parameter.
        ComFunc.goToWhereByUrl(host, "http://shop.example/categories/7?title=Shoes");
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calretix.thalassa.ui.search.MainSearchCategoryActivity", category.getComponent().getClassName());
        assertEquals(7, category.getIntExtra("CATEGORY_ID", -1));
        assertEquals("Shoes", category.getStringExtra("TITLE_NAME"));

        // The brand id goes in as the int 12 but arrives as the string "12" in the extra param.
        ComFunc.goToHaiWaiTao(host, "brand", "", 12, "", -1, "Acme");
        Intent brand = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calretix.thalassa.ui.haiwaitao.PinPaiRecycleMain", brand.getComponent().getClassName());
        assertEquals("12", brand.getStringExtra("param"));

        String page = "http://shop.example/f2e/promo.html";
        ComFunc.goToWhereByUrl(host, page);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The recorded intent is really built here so its WebView loads, and the URL it loads is
        // ComConst.mapUrl(page), not the raw link.
        MainWebViewActivity webScreen = Robolectric.buildActivity(MainWebViewActivity.class, web).setup().get();
        WebView webView = (WebView) webScreen.findViewById(R.id.web_view);
        assertEquals(ComConst.mapUrl(page), shadowOf(webView).getLastLoadedUrl());

        // Logging out first sends intoChat down its login branch; the null check afterwards proves
        // that nothing else was started.
        User.getInstance().LoginOutSelf();
        ComFunc.intoChat(host);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calretix.thalassa.ui.person.Login", login.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
