/*
 * Checks many features of GoodsDetailsActivity against a ShopServer started for each test. These
 * include brand, sales, recommendations and description, pictures shown large, saving pictures,
 * the share panel, running out of stock, group buys, and a bargain from start to purchase. Small
 * helpers hold the repeated steps: open waits for a page to load, text reads a TextView, next
 * waits for the activity a screen starts, and logIn stores a user in the shared User singleton. A
 * test that needs a login must call logIn before opening a page, because the setup logs out any
 * earlier user.
 */
package com.calretix.thalassa.ui.goodsdetails;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.talk.share_menu.CShareGoodsBean;
import com.calretix.talk.share_menu.ShareGoodsQRCodeActivty;
import com.calretix.talk.share_menu.SharePopWindowEx;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigSourceActivity;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.ui.haiwaitao.PinPaiRecycleMain;
import com.calretix.thalassa.ui.kanjia.perKanJiaList;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The goods page against the stand-in: brand, sales, description and recommendations; the
 * pictures shown large; the share panel; the group-buy prices; a bargain started, shared and bought.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // The User singleton is shared across tests, so each test starts logged out. Those that
        // need a user call logIn themselves.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the page, then waits until the bottom bar shows, which the tests take as the sign
     * that the goods details are in. The assertion fails if that never happens.
     */
    private static GoodsDetailsActivity open(Intent intent) throws InterruptedException {
        GoodsDetailsActivity page = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        pump(10000, () -> page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility());
        return page;
    }

    /**
     * Returns the text of the TextView with this id under root as a String. It throws if the id is
     * not found under root or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so an id anywhere on the screen is found.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so compareAndSet keeps the first one
     * found until the wait ends.
     */
    private static Intent next(android.app.Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("nothing was started", next.get());
        return next.get();
    }

    /**
     * Logs in through NetWorkFun and stores the parsed MUser in User. It blocks until the answer
     * comes.
     */
    private static void logIn() throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
    }

    @Test
    public void pageShowsBrandSalesDescriptionAndRecommendationsAndOpensTheBrand() throws Exception {
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "101"));
        assertEquals("已售320件", text(page, R.id.goodsdetails_info_total));
        assertEquals("a normal goods has no overseas mark", "玻尿酸保湿面霜", text(page, R.id.goodsdetails_info_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gooddetails_info_pinpai_layer).getVisibility());
        assertEquals("海蓝之谜", text(page, R.id.goodsdetails_info_pinpai_name));
        ViewGroup recommended = (ViewGroup) page.findViewById(R.id.linGrid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.inRecommendGoods).getVisibility());
        // The recommendations grid holds four goods, whose first one is 婴儿纸尿裤.
        assertEquals("the four other goods", 4, recommended.getChildCount());
        assertEquals("婴儿纸尿裤", text(recommended.getChildAt(0), R.id.txtName));
        // Swiped up to the lower page, the description loads.
        ((com.calretix.thalassa.custom.details.SnapPageLayout) page.findViewById(R.id.draglayout)).snapToNext();
        WebView desc = (WebView) page.findViewById(R.id.my_web);
        // The description URL is the server's base URL plus /goods/101/desc.
        assertEquals(server.baseUrl() + "/goods/101/desc", shadowOf(desc).getLastLoadedUrl());

        page.findViewById(R.id.gooddetails_info_pinpai_layer).performClick();
        Intent brand = next(page);
        assertEquals(PinPaiRecycleMain.class.getName(), brand.getComponent().getClassName());
        // The brand id goes to PinPaiRecycleMain as the String extra param, with the value "7".
        assertEquals("7", brand.getStringExtra("param"));

        // An overseas goods carries the mark.
        GoodsDetailsActivity haitao = open(new Intent().putExtra("SPU_ID", "201"));
        // The overseas title ends with the goods name but is longer than it, so something is put
        // in front of the name.
        assertTrue(text(haitao, R.id.goodsdetails_info_title).endsWith("婴儿纸尿裤"));
        assertTrue(!text(haitao, R.id.goodsdetails_info_title).equals("婴儿纸尿裤"));
    }

    @Test
    public void loggingInFromThePageShowsTheGoodsCollected() throws Exception {
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "101"));
        // The collect icon is checked by its string resource, not by any state field of the page.
        String un = page.getString(R.string.icon_shoucang_un);
        assertEquals(un, text(page, R.id.goodsdetails_bottom_layer_shoucang_icon));
        page.findViewById(R.id.goodsdetails_bottom_layer_shoucang_layer).performClick();
        // Collecting while logged out starts the login screen, whose intent is needed to send the
        // result back.
        Intent login = next(page);
        logIn();
        // logIn has already run, so when receiveResult hands back RESULT_OK with
        // BACK_FOR_LOG_NAME, the page reloads as a logged-in user.
        shadowOf(page).receiveResult(login, android.app.Activity.RESULT_OK, new Intent().putExtra("BACK_FOR_LOG_NAME", true));
        // The icon changes only after the reload answer says the goods is already collected.
        pump(10000, () -> !un.equals(text(page, R.id.goodsdetails_bottom_layer_shoucang_icon)));
        assertEquals("the user collected it before", page.getString(R.string.icon_shoucang),
                text(page, R.id.goodsdetails_bottom_layer_shoucang_icon));
        page.findViewById(R.id.goodsdetails_bottom_layer_shoucang_layer).performClick();
        pump(10000, () -> un.equals(text(page, R.id.goodsdetails_bottom_layer_shoucang_icon)));
        // The second tap uncollects the goods, so the icon goes back to the empty one and the
        // 已取消收藏 toast shows.
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureOpensLargePageByPage() throws Exception {
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "101"));
        ViewPager pictures = (ViewPager) page.findViewById(R.id.goodsdetails_viewPager);
        assertTrue("the picture pager shows", pictures.isShown());
        assertTrue("看了又买 shows beside it", page.findViewById(R.id.goodsfetails_info_top_pictures_layout).isShown());
        // The pager shows three pictures plus a see-more page, which makes 4. The pic list passed
        // on below has only the 3 pictures.
        assertEquals("three pictures and the see-more page", 4, pictures.getAdapter().getCount());
        // instantiateItem builds the page for position 1 on its own, so it can be clicked without
        // swiping.
        View second = (View) pictures.getAdapter().instantiateItem(pictures, 1);
        second.performClick();
        Intent big = next(page);
        assertEquals(KLMPicturesBigSourceActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(3, big.getStringArrayListExtra("pic").size());

        KLMPicturesBigSourceActivity large = Robolectric.buildActivity(KLMPicturesBigSourceActivity.class, big).setup().get();
        // The large-picture screen puts its ViewPager as the first child of the content view.
        ViewPager pager = (ViewPager) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // The tap on position 1 opens the large view at item 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        // each page gets its picture from the stand-in
        pump(10000, () -> ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        assertNotNull(((ImageView) pager.getChildAt(1)).getDrawable());
    }

    @Test
    public void savePicturesSavesEachPictureOfThePage() throws Exception {
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "101"));
        page.findViewById(R.id.goodsdetails_bottom_layer_fenxiang_layer).performClick();
        View download = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_popup_download);
        // The download entry must be shown before it is tapped.
        assertTrue(download.isShown());
        download.performClick();
        pump(10000, () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // Each saved picture sends one ACTION_MEDIA_SCANNER_SCAN_FILE broadcast, so counting those
        // counts the files saved.
        int saved = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            saved += Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals("its three pictures", 3, saved);

        // With the shop gone the pictures can't be fetched: the page says so and closes its progress.
        server.stop();
        page.findViewById(R.id.goodsdetails_bottom_layer_fenxiang_layer).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_popup_download).performClick();
        pump(10000, () -> "无法链接网络！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无法链接网络！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress shown while downloading, and it must be closed after
        // the failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void soldOutGoodsOffersNoCart() throws Exception {
        logIn();
        // 80 of SKU1021 are added, their confirmation gives order_options, and an order is then
        // created with those options. After that, the page of goods 102 reports 暂无库存.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1021", 80, "SKU1021"));
        String options = new org.json.JSONObject(ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1021\",\"goods_id\":\"1021\",\"number\":80}]", "", "", "", "", 0))
                .getData()).getJSONObject("order_options").toString();
        ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"));
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "102"));
        assertEquals("暂无库存", text(page, R.id.goodsdetails_bottom_layer_none));
        // Once out of stock, the page hides its add-to-cart button.
        assertTrue(!page.findViewById(R.id.goodsdetails_bottom_layer_gouwuche).isShown());
    }

    @Test
    public void shareShowsItsEntriesReachesTheSdkAndOpensThePoster() throws Exception {
        logIn();
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "101"));
        page.findViewById(R.id.goodsdetails_bottom_layer_fenxiang_layer).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        View content = panel.getContentView();
        // All six entries must be VISIBLE, which includes the download entry and the goods QR code
        // entry.
        for (int id : new int[]{R.id.share_popup_weixin, R.id.share_popup_pengyouquan, R.id.share_popup_qq,
                R.id.share_popup_weibo, R.id.share_popup_download, R.id.share_popup_changtu}) {
            assertEquals(View.VISIBLE, content.findViewById(id).getVisibility());
        }
        assertEquals("商品二维码", text(content, R.id.share_popup_changtu));
        content.findViewById(R.id.share_popup_qq).performClick();
        // Sharing to a client that is not installed ends as a cancelled share, with the 分享已取消
        // toast.
        assertEquals("no QQ client here: the share ends cancelled", "分享已取消", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.goodsdetails_bottom_layer_fenxiang_layer).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_popup_changtu).performClick();
        Intent poster = next(page);
        assertEquals(ShareGoodsQRCodeActivty.class.getName(), poster.getComponent().getClassName());
        // The poster screen gets the goods as a Serializable CShareGoodsBean extra.
        assertEquals("玻尿酸保湿面霜", ((CShareGoodsBean) poster.getSerializableExtra("detail")).getSpu_name());
        ShareGoodsQRCodeActivty card = Robolectric.buildActivity(ShareGoodsQRCodeActivty.class, poster).setup().get();
        assertEquals("99.00", text(card, R.id.view_share_pic_back_price));
        // The card shows the sale price 99.00 with no sign, and the normal price 129.00 with a ¥
        // sign.
        assertEquals("¥129.00", text(card, R.id.view_share_pic_back_price_normal));
    }

    @Test
    public void groupBuysShowAndAGroupCanBeJoined() throws Exception {
        GoodsDetailsActivity tomorrow = open(new Intent().putExtra("SPU_ID", "301"));
        // Goods 301's group buy has not opened yet, so the buy button reads 即将开团.
        assertEquals("即将开团", text(tomorrow, R.id.goodsdetails_bottom_layer_buy));

        // From group 502's page (a 3-person group of 婴儿纸尿裤 with 2 members).
        GoodsDetailsActivity join = open(new Intent().putExtra("SPU_ID", "SPU201")
                .putExtra("pintuanid", "502").putExtra("fromSpellDetails", true));
        // The pintuanid and fromSpellDetails extras turn the buy button into the offer to join
        // group 502 at 99.00.
        assertEquals("我要参团 ￥99.00", text(join, R.id.goodsdetails_bottom_layer_buy));
    }

    @Test
    public void bargainIsStartedSharedAndBought() throws Exception {
        logIn();
        GoodsDetailsActivity page = open(new Intent().putExtra("SPU_ID", "401"));
        assertEquals("找人砍价", text(page, R.id.goodsdetails_bottom_layer_buy));
        page.findViewById(R.id.goodsdetails_bottom_layer_buy).performClick();
        // buyView is set by the buy tap just above. The same popup object is used again for the
        // second attempt.
        GoodsDetailsToastBuy popup = page.buyView;
        // Its one SKU (50g) is chosen already.
        popup.getContentView().findViewById(R.id.toast_buy_buy).performClick();
        // Tapping buy in the popup asks for confirmation in an AlertDialog before any bargain is
        // made.
        android.app.AlertDialog sure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定发起砍价？", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A SharePopWindowEx opening is what shows that the server created the bargain.
        pump(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopWindowEx);
        assertTrue("started bargains are shared", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopWindowEx);
        // Starting it again is refused with the stand-in's words, and makes no second bargain.
        page.findViewById(R.id.goodsdetails_bottom_layer_buy).performClick();
        // The second attempt goes through the same popup and confirm dialog, and the server
        // refuses it. The list below shows two bargains, not three.
        popup.getContentView().findViewById(R.id.toast_buy_buy).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(10000, () -> "您已发起过该商品的砍价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已发起过该商品的砍价", ShadowToast.getTextOfLatestToast());

        // The bargain list: the new one first, then the one started before (玻尿酸保湿面霜 at 79.00).
        perKanJiaList list = Robolectric.buildActivity(perKanJiaList.class).setup().get();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // inner unwraps the adapter, so the count checks only the bargain rows and leaves out any
        // header or footer rows.
        pump(10000, () -> rows.getAdapter() != null && inner(rows).getCount() == 2);
        assertEquals(2, inner(rows).getCount());
        // getView with a null convertView builds the first row on its own, outside the list.
        View started = inner(rows).getView(0, null, rows);
        assertEquals("乳木果滋润霜 50g", text(started, R.id.itemName));
        for (int id : new int[]{R.id.btnShare, R.id.btnBuyNow, R.id.btnDetail}) {
            assertEquals(View.VISIBLE, started.findViewById(id).getVisibility());
        }
        // The pattern accepts exactly 2天00时00分00秒 or any time from 1天23时 upward, so up to an hour
        // may pass between creating the bargain and drawing it.
        assertTrue("counts down to its end in 48 hours", text(started, R.id.txtTimeCount).matches("距活动结束: (2天00时00分00秒|1天23时\\d\\d分\\d\\d秒)"));
        started.findViewById(R.id.btnShare).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The second row is the bargain started before, at 79.00, whose buy button is shown.
        View before = inner(rows).getView(1, null, rows);
        assertEquals(View.VISIBLE, before.findViewById(R.id.btnBuyNow).getVisibility());
        before.findViewById(R.id.btnBuyNow).performClick();
        Intent confirm = next(list);
        assertEquals(OrderMakeSure.class.getName(), confirm.getComponent().getClassName());
        COrderConfirmResult detail = (COrderConfirmResult) confirm.getSerializableExtra("detail");
        // 89.00 − 79.00 leaves 10.00, which is charged as shipping because 79.00 is under 99.
        assertEquals("the bargain price and the shipping under 99", "89.00", detail.getTotal_amount());
        OrderMakeSure order = Robolectric.buildActivity(OrderMakeSure.class, confirm).setup().get();
        order.findViewById(R.id.btnConfirm).performClick();
        // The bargain list is asked for on every pump until a bargain is marked is_bought. An
        // interrupted ask counts as not yet.
        pump(10000, () -> {
            try {
                return ask(h -> NetWorkFun.getPerKanJiaList("1", "10", h)).getData().contains("\"is_bought\":true");
            } catch (InterruptedException e) {
                return false;
            }
        });
        assertTrue("the bargain is bought", ask(h -> NetWorkFun.getPerKanJiaList("1", "10", h)).getData().contains("\"is_bought\":true"));
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter. This
     * returns the inner adapter in that case, and the adapter itself otherwise.
     */
    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
