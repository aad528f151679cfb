/*
 * Exercises the checkout confirmation screen, OrderMakeSure, against a fresh ShopServer.
 * `checkout` logs in through NetWorkFun, puts goods in the cart and follows CartActivity's
 * checkout intent to the confirmation screen. `choose` runs a sub-screen that a page started, lets
 * a lambda act on it, and feeds its result code and intent back into the page, in place of the
 * platform's activity-result round trip. `lastOrder` reads the newest unpaid order back from the
 * server, so each test can assert what was actually placed. MainLooper.ask turns NetWorkFun
 * callbacks into blocking calls, and pump waits on UI conditions; the logged-in User and the
 * server's data carry state from step to step.
 */
package com.calretix.thalassa.ui.order;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.person.PerAddressList;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Checking out the cart on OrderMakeSure: another address, a coupon the user holds and an
 * exchange goods, all chosen on their screens, reach the placed order; overseas goods ask for
 * the consignee's ID card, which is verified; a placed order's wrong ID card is mended.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutChoicesTest {

    /**
     * A new server for each test, so addresses, coupons and orders never leak between tests.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // Reassigned each time because the static domain would otherwise still point at an earlier
        // test's server.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in, puts number of goodsSn in the cart and checks it out; returns the confirmation screen. */
    private static OrderMakeSure checkout(String skuId, String goodsSn, int number) throws Exception {
        // Logs in over the network first, then stores the user in the User singleton, so the cart
        // call and the cart screen act as that user.
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));
        // The goods are added on the server, and CartActivity then loads them from there.
        ask(h -> NetWorkFun.getInstance().addCart(h, skuId, number, goodsSn));
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        // The cart list fills asynchronously, so checkout is pressed only once at least one group
        // has loaded.
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        cart.findViewById(R.id.cart_checkout).performClick();
        // A one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes each intent from the queue when it reads it.
        Intent[] next = new Intent[1];
        pump(10000, () -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
        assertNotNull("checkout started nothing", next[0]);
        // The confirmation screen is built from the cart's own intent, so it receives the extras
        // the cart put on it.
        return Robolectric.buildActivity(OrderMakeSure.class, next[0]).setup().get();
    }

    /** What the user does on a screen. */
    private interface Choice<T> {
        /**
         * Declared to throw Exception so choices can call pump and other code that throws checked
         * exceptions.
         */
        void accept(T screen) throws Exception;
    }

    /** Runs the screen that page started, lets choose act on it, and gives its result back to page. */
    private static <T extends Activity> void choose(Activity page, Class<T> screen, Choice<T> choose) throws Exception {
        // Reads the page's next started intent, so `choose` must be called right after the click
        // that opens the screen and before anything else drains the queue.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not opened", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        choose.accept(opened);
        // The choice must have finished the screen. Its result code and intent are then delivered
        // to the page as onActivityResult would receive them.
        assertTrue(opened.isFinishing());
        shadowOf(page).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static JSONObject lastOrder() throws Exception {
        // Takes the first entry on page "1" of the "wait_pay" orders as the last one placed, then
        // fetches that order's full detail by its sn.
        MResponse list = ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null));
        String sn = new JSONObject(list.getData()).getJSONArray("orders").getJSONObject(0)
                .getJSONObject("order_info").getString("sn");
        return new JSONObject(ask(h -> NetWorkFun.getInstance().getOrdersDetail(sn, h)).getData());
    }

    @Test
    public void chosenAddressCouponAndExchangeGoodsReachTheOrder() throws Exception {
        // A second address, not marked as default, so checkout still opens on the default address
        // and has to be switched to this one.
        MAddressDetail office = new MAddressDetail();
        office.setConsignee("李洋");
        office.setMobile("13900000002");
        office.setProvince_id("110000");
        office.setCity_id("110100");
        office.setDistrict_id("110105");
        office.setAddress("建国路1号");
        office.setDefault_use("false");
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
        // AddAddress declares a checked exception that the ask callback cannot throw, so it is
        // rethrown as an AssertionError to fail the test.
        ask(h -> {
            try {
                NetWorkFun.getInstance().AddAddress(office, h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Two creams, 198.00: WELCOME10 (10 off from 99) and the 9.90 exchange (from 99) apply.
        final OrderMakeSure sure = checkout("1011", "SKU1011", 2);
        final TextView receiver = (TextView) sure.findViewById(R.id.txtReceiverName);
        // Before any change, the screen shows the default address's consignee.
        assertEquals("张海", receiver.getText().toString());

        sure.findViewById(R.id.inAddress).performClick();
        choose(sure, PerAddressList.class, picker -> {
            ListView rows = (ListView) picker.findViewById(R.id.list);
            // Waits until both addresses are listed: row 0 is the default and row 1 is the one
            // just added.
            pump(10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
            // getView builds a fresh row and clicks that row itself, so the pick goes through the
            // row's own click listener rather than the list's item click.
            rows.getAdapter().getView(1, null, rows).performClick();
        });
        // The receiver name updates asynchronously after the picker's result is delivered.
        pump(10000, () -> "李洋".equals(receiver.getText().toString()));

        ListView buckets = (ListView) sure.findViewById(R.id.list);
        View bucket = buckets.getAdapter().getView(0, null, buckets);
        // The first goods bucket reports exactly one usable coupon.
        assertEquals("1张可用", ((TextView) bucket.findViewById(R.id.item_order_sure_quan_show)).getText().toString());
        bucket.findViewById(R.id.item_order_sure_quan_layer).performClick();
        choose(sure, OrderCouponSelect.class, coupons -> {
            ListView rows = (ListView) coupons.findViewById(R.id.list);
            // An item click at position 0 selects the only coupon, and btnMakeTrue confirms it and
            // finishes the screen.
            rows.performItemClick(null, 0, 0);
            coupons.findViewById(R.id.btnMakeTrue).performClick();
        });
        final TextView total = (TextView) sure.findViewById(R.id.itemShouldPaySum);
        // Worked total: 2 × 99.00 = 198.00, minus the 10 off = 188.00, so the text must contain
        // "188".
        pump(10000, () -> total.getText().toString().contains("188"));

        // The row is rebuilt after the coupon change, so the exchange control clicked belongs to
        // the current state.
        bucket = buckets.getAdapter().getView(0, null, buckets);
        bucket.findViewById(R.id.item_order_sure_huangou_layer).performClick();
        choose(sure, OrderChangeGoodSelect.class, exchange -> {
            ExpandableListView rows = (ExpandableListView) exchange.findViewById(R.id.home_expandable_list);
            // The first child of the first group is the 9.90 exchange goods.
            rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows).performClick();
            exchange.findViewById(R.id.btnMakeTrue).performClick();
        });
        // Worked total: 188.00 + 9.90 = 197.90.
        pump(10000, () -> total.getText().toString().contains("197.9"));

        sure.findViewById(R.id.btnConfirm).performClick();
        // A pump that never succeeds waits the full 3 s, giving the order request time to complete
        // before lastOrder reads it.
        pump(3000, () -> false);
        JSONObject order = lastOrder();
        assertEquals("李洋", order.getJSONObject("order_info").getString("consignee"));
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        // The placed order must carry the coupon's 10.00, the exchange goods as the second goods
        // entry at 9.90, and the 197.90 total.
        assertEquals("10.00", item.getString("coupon_fee"));
        assertEquals("SKU1021", item.getJSONArray("goods").getJSONObject(1).getString("goods_sn"));
        assertEquals("9.90", item.getJSONArray("goods").getJSONObject(1).getString("goods_price"));
        assertEquals("197.90", item.getString("pay_amount"));
        // The coupon is used up.
        MResponse held = ask(h -> NetWorkFun.getInstance().getCoupons("all", null, null, h));
        // Zero coupons held in the "all" list shows the coupon was consumed by the order.
        assertEquals(0, new JSONObject(held.getData()).getJSONArray("coupons").length());
    }

    @Test
    public void anEmptyAddressBookIsAskedToBeFilled() throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
        ask(h -> {
            try {
                // Deletes address "1", after which the account has no address.
                NetWorkFun.getInstance().DelAddressList("1", h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final OrderMakeSure sure = checkout("1011", "SKU1011", 1);
        // With no address, the receiver name is left empty.
        assertEquals("", ((TextView) sure.findViewById(R.id.txtReceiverName)).getText().toString());
        sure.findViewById(R.id.btnConfirm).performClick();
        // Confirming is refused with the incomplete-address toast.
        assertEquals("收货地址信息不完整，请先完善省/市/区信息.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After a 1 s wait, no unpaid order may exist on the server.
        pump(1000, () -> false);
        MResponse list = ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null));
        assertEquals(0, new JSONObject(list.getData()).getJSONArray("orders").length());
    }

    @Test
    public void overseasGoodsAskForTheConsigneesIdCard() throws Exception {
        // SKU2011 is overseas goods, so the terms row and the overseas notice must both be
        // visible.
        final OrderMakeSure sure = checkout("2011", "SKU2011", 1);
        assertEquals(View.VISIBLE, sure.findViewById(R.id.rlTiaokuan).getVisibility());
        assertEquals(View.VISIBLE, sure.findViewById(R.id.order_makersure_haitaomsg).getVisibility());

        // No card on file for 张海: confirming asks for it.
        sure.findViewById(R.id.btnConfirm).performClick();
        // Confirming does not place the order; instead it shows the ID-card popup,
        // OrderMakerSureShiming.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof OrderMakerSureShiming && popup.isShowing());
        View card = popup.getContentView();
        ((EditText) card.findViewById(R.id.shiming_cardnum_input)).setText("310115199001011233");
        card.findViewById(R.id.shiming_send).performClick();
        // A full 3 s wait passes before checking that the first number was rejected with the
        // wrong-number toast and that the popup stayed open.
        pump(3000, () -> false);
        assertTrue("a wrong number passed", popup.isShowing());
        assertEquals("身份证号码有误，请核对", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.shiming_cardnum_input)).setText("310115199001011232");
        card.findViewById(R.id.shiming_send).performClick();
        // The second number verifies, and the popup closes itself.
        pump(10000, () -> !popup.isShowing());
        assertFalse(popup.isShowing());

        // Confirming again, with the card now verified, places the order.
        sure.findViewById(R.id.btnConfirm).performClick();
        pump(3000, () -> false);
        JSONObject order = lastOrder();
        // The order is stored as "haitao_replace" goods, and it needs no ID-card update because
        // the verified number was used.
        assertEquals("haitao_replace", order.getJSONArray("items").getJSONObject(0)
                .getJSONObject("order_type_group").getString("order_goods_type"));
        assertFalse(order.getJSONObject("order_info").getBoolean("is_need_update_idcard"));
    }

    /** Taps a side of the ID card in the popup and picks a photo from the album for it. */
    private static void idCardPhoto(Activity page, View card, int side) throws Exception {
        // Grants storage permission first so the chooser opens without a permission request.
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(side).performClick();
        // Waits for the photo-source dialog, whose item 1 opens the album; the album intent is
        // then taken from the page's queue.
        pump(10000, () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(page).getNextStartedActivity();
        // The file is named after the side's view id, so the front and back images do not
        // overwrite each other.
        java.io.File png = new java.io.File(page.getCacheDir(), side + ".png");
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        // Filled with a solid colour so the PNG has content to compress and upload.
        photo.eraseColor(0xFF90CAF9);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.calretix.thalassa.custom.photopicker.model.ImageItem item = new com.calretix.thalassa.custom.photopicker.model.ImageItem();
        item.sourcePath = png.getPath();
        java.util.ArrayList<com.calretix.thalassa.custom.photopicker.model.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        // The pick is placed in the RunTimeData singleton before the result arrives, because the
        // RESULT_OK delivered below carries no data intent.
        com.calretix.thalassa.utils.RunTimeData.getInstance().setChoseImage(picked);
        // Dismissed so that a later call, which waits for a showing dialog, waits for a new
        // chooser instead of finding this one.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, null);
    }

    @Test
    public void bigOverseasOrdersTakeBothIdCardPhotos() throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
        // The card the user last verified is 李洋's; 16 nappies (2048.00) ask for 张海's photos.
        ask(h -> NetWorkFun.getInstance().sendIDCardInfosVerify(h, "李洋", "110105198503150043", "", ""));
        // 16 units at 2048.00 means 128.00 each; this order must ask for the card photos as well
        // as the number.
        final OrderMakeSure sure = checkout("2011", "SKU2011", 16);
        sure.findViewById(R.id.btnConfirm).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View card = popup.getContentView();
        ((EditText) card.findViewById(R.id.shiming_cardnum_input)).setText("310115199001011232");
        card.findViewById(R.id.shiming_send).performClick();
        // Once the number verifies, the popup stays open and shows its photo section instead of
        // closing.
        pump(10000, () -> card.findViewById(R.id.shiming_photo_layer).getVisibility() == View.VISIBLE);

        // The photo reads as 李洋's card: refused.
        idCardPhoto(sure, card, R.id.shuoming_idcard_true);
        String refused = "经核验，您的真实姓名与身份证照片不匹配，请重新上传";
        // Waits for the dialog that refuses the photo, because the card last verified belongs to
        // another name.
        pump(10000, () -> refused.equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(refused, shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Once 张海's card is the one verified, both sides pass and upload; the order is placed with them.
        ask(h -> NetWorkFun.getInstance().sendIDCardInfosVerify(h, "张海", "310115199001011232", "", ""));
        // Closing the refusal first keeps idCardPhoto from taking this still-showing dialog for
        // its chooser.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idCardPhoto(sure, card, R.id.shuoming_idcard_true);
        pump(10000, () -> "身份证上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Extra time for the front upload to settle before the back side is picked.
        pump(3000, () -> false);
        idCardPhoto(sure, card, R.id.shuoming_idcard_false);
        pump(3000, () -> false);
        // With both sides uploaded, sending again closes the popup.
        card.findViewById(R.id.shiming_send).performClick();
        pump(10000, () -> !popup.isShowing());
        assertFalse(popup.isShowing());
        sure.findViewById(R.id.btnConfirm).performClick();
        pump(3000, () -> false);
        String sn = lastOrder().getJSONObject("order_info").getString("sn");
        // The server returns the order's card images, and both the front and back entries must be
        // non-empty.
        JSONObject idcard = new JSONObject(ask(h -> NetWorkFun.getInstance().sendGetOrderIDCardInfo(h, sn)).getData());
        assertTrue(idcard.getString("idcard_img_front").length() > 0);
        assertTrue(idcard.getString("idcard_img_back").length() > 0);
    }

    @Test
    public void aPlacedOrdersWrongIdCardIsMended() throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
        // An overseas order placed with a number whose check digit is wrong.
        MResponse confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU3011\",\"goods_id\":\"3011\",\"number\":1}]", "", "", "", "", 0));
        final String options = new JSONObject(confirm.getData()).getJSONObject("order_options").toString();
        MResponse made = ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "-1",
                "{\"idcard\":\"310115199001011233\",\"name\":\"张海\"}", ""));
        // merge_sn is the order number the detail screen is opened with.
        String sn = new JSONObject(made.getData()).getString("merge_sn");
        long second = System.currentTimeMillis() / 1000;
        // Sleeps in 20 ms steps until the current Unix second has passed, so the screens below
        // start in a later second than the order was created.
        while (System.currentTimeMillis() / 1000 <= second) {
            Thread.sleep(20);
        }

        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("ordersn", sn)).setup().get();
        final View warning = detail.findViewById(R.id.order_error_idcard_tishi_layout);
        // The card warning appears only once the detail loads an order whose card needs mending.
        pump(10000, () -> warning.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        choose(detail, OrderIDCardModifyActivity.class, modify -> {
            final TextView name = (TextView) modify.findViewById(R.id.shiming_cardnum_name);
            // The modify screen loads the order's name and number asynchronously.
            pump(10000, () -> "张海".equals(name.getText().toString()));
            EditText number = (EditText) modify.findViewById(R.id.shiming_cardnum_input);
            assertEquals("310115199001011233", number.getText().toString());
            modify.findViewById(R.id.shiming_send).performClick(); // the same wrong number
            pump(10000, () -> "身份证号码有误，请核对".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("身份证号码有误，请核对", ShadowToast.getTextOfLatestToast());
            // A rejected number leaves the screen open.
            assertFalse(modify.isFinishing());
            number.setText("310115199001011232");
            modify.findViewById(R.id.shiming_send).performClick();
            // The valid number finishes the screen, and choose then hands its result back to the
            // detail page.
            pump(10000, modify::isFinishing);
        });
        JSONObject info = new JSONObject(ask(h -> NetWorkFun.getInstance().getOrdersDetail(sn, h)).getData());
        // The server has cleared the order's need to update its card.
        assertFalse(info.getJSONObject("order_info").getBoolean("is_need_update_idcard"));
    }

    @Test
    public void theFixIdCardScreenChecksAPhoto() throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
        // The number is already verified, so the screen can only be asking for the photo.
        ask(h -> NetWorkFun.getInstance().sendIDCardInfosVerify(h, "张海", "310115199001011232", "", ""));
        // 16 nappies (2048.00) ordered with a wrong number: the fix-ID-card screen asks for the photos too.
        MResponse confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU2011\",\"goods_id\":\"2011\",\"number\":16}]", "", "", "", "", 0));
        final String options = new JSONObject(confirm.getData()).getJSONObject("order_options").toString();
        String sn = new JSONObject(ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "-1",
                "{\"idcard\":\"310115199001011233\",\"name\":\"张海\"}", "")).getData()).getString("merge_sn");
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("ordersn", sn)).setup().get();
        final View warning = detail.findViewById(R.id.order_error_idcard_tishi_layout);
        pump(10000, () -> warning.getVisibility() == View.VISIBLE);
        warning.performClick();
        // Built directly from the detail's started intent rather than through choose, because this
        // screen is not expected to finish here.
        OrderIDCardModifyActivity modify = Robolectric.buildActivity(OrderIDCardModifyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final View photos = modify.findViewById(R.id.shiming_photo_layer);
        pump(10000, () -> photos.getVisibility() == View.VISIBLE);
        ((EditText) modify.findViewById(R.id.shiming_cardnum_input)).setText("310115199001011232");
        // The activity's decor view stands in for the popup's card, since here the photo controls
        // sit in the activity's own layout.
        idCardPhoto(modify, modify.getWindow().getDecorView(), R.id.shuoming_idcard_true);
        pump(10000, () -> "身份证上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("身份证上传成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
