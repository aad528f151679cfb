/*
 * Follows a placed order through what comes after it: payment through a shadowed Alipay SDK, its
 * parcel's waybill, refunds, a return with voucher photos, and an appraisal of its goods. Orders
 * come from OrderListAndCancelTest.orderFromCart, and the server's shopAdvances moves each order
 * into the state under test (paid, delivered) before the screen opens. `status` reads an order's
 * state from the server, and `detailShowing` waits for OrderDetail to display a state, so each
 * step is checked on both sides. Photo picks answer the chooser dialog and then call
 * PhonePictures.fromAlbum or fromCamera. The static paidTo links the Alipay shadow to the current
 * test's server and must be set before payment starts.
 */
package com.calretix.thalassa.ui.order;

import static com.calretix.thalassa.MainLooper.pump;
import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.ui.order.OrderListAndCancelTest.orderFromCart;
import static com.calretix.thalassa.ui.order.OrderListAndCancelTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.PhonePictures;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cusorder.CMGoods;
import com.calretix.thalassa.ui.custservice.CusCancelOrder;
import com.calretix.thalassa.ui.custservice.CusGoodsSelect;
import com.calretix.thalassa.ui.custservice.CusUploadImage;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.evaluation.EvaluationSelfActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * After the order: its parcel's logistics, a refund (from the detail, or asked through after-sale),
 * a return with a voucher photo and an appraisal of its goods, each as the order's detail then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterSaleTest {

    /**
     * Started fresh for each test and stopped afterwards, so order states never carry over.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String status(String sn) throws Exception {
        // Returns order_info.status from the server's detail for the order.
        MResponse d = ask(h -> NetWorkFun.getInstance().getOrdersDetail(sn, h));
        return new JSONObject(d.getData()).getJSONObject("order_info").getString("status");
    }

    /** The shop the paid Alipay below tells of a payment, as Alipay's notice tells the shop's server. */
    private static ShopServer paidTo;

    /** Alipay as when the user pays: the shop's side marks the order paid, and the SDK answers 9000. */
    @org.robolectric.annotation.Implements(com.alipay.sdk.app.PayTask.class)
    public static class PaidAlipay {
        @org.robolectric.annotation.Implementation
        protected String pay(String orderInfo) {
            // The regex keeps the quoted value of the leading out_trade_no field. For example,
            // out_trade_no="ABC"&total_fee="1" yields ABC, and that order is then advanced to paid
            // on paidTo.
            paidTo.shopAdvances(orderInfo.replaceAll("^out_trade_no=\"([^\"]*)\".*$", "$1"), "paid");
            return "resultStatus={9000};memo={};result={}";
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PaidAlipay.class)
    public void anOrderPaidThroughAlipayShowsItsPayComplete() throws Exception {
        // Set before the confirm click, because the shadow reads it as soon as payment starts.
        paidTo = server;
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), com.calretix.thalassa.model.MUser.class));
        // The confirmation is fetched through the API and passed as the "detail" extra, so
        // OrderMakeSure opens without going through the cart.
        MResponse confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":2}]", null, null, null, null, 0));
        Intent open = new Intent().putExtra("detail", NetWorkFun.getInstance().fromJson(confirm,
                com.calretix.thalassa.model.orderconfirm.COrderConfirmResult.class));
        OrderMakeSure sure = Robolectric.buildActivity(OrderMakeSure.class, open).setup().get();
        // A short pump lets the screen settle before confirm is pressed.
        pump(200, () -> false);
        sure.findViewById(R.id.btnConfirm).performClick();

        // Paid, the order's status is confirmed (OrderConfirmStatus) and OrderPayComplete opens with it.
        final java.util.concurrent.atomic.AtomicReference<Intent> next = new java.util.concurrent.atomic.AtomicReference<Intent>();
        // As in the other tests, keeps the first intent found, because reading an intent removes
        // it from the shadow's queue.
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(sure).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals(OrderPayComplete.class.getName(), next.get().getComponent().getClassName());
        String sn = next.get().getStringExtra("order_sn");
        // The shadowed payment has already moved the server's order to wait_deliver.
        assertEquals("wait_deliver", status(sn));
        OrderPayComplete done = Robolectric.buildActivity(OrderPayComplete.class, next.get()).setup().get();
        final TextView paid = (TextView) done.findViewById(R.id.txtOrderMomey);
        pump(10000, () -> paid.getText().length() > 0);
        // Worked amount: 2 × 99.00 = 198.00, shown with the currency prefix.
        assertEquals("￥ 198.00", paid.getText().toString());
    }

    @Test
    public void sentParcelShowsItsWaybill() throws Exception {
        String sn = orderFromCart();
        // shopAdvances returns true only when the move is applied, so the order is paid and then
        // delivered before the page opens.
        assertTrue(server.shopAdvances(sn, "paid"));
        assertTrue(server.shopAdvances(sn, "delivered"));

        OrderLogistics page = Robolectric.buildActivity(OrderLogistics.class, new Intent().putExtra("orderSn", sn)).setup().get();
        final ListView bills = (ListView) page.findViewById(R.id.listBills);
        pump(10000, () -> bills.getAdapter() != null && bills.getAdapter().getCount() > 0);
        assertEquals(1, bills.getAdapter().getCount());
        // The waybill number is "SF" plus the sn without its first character: for an sn of "O123",
        // it is "SF123".
        assertEquals("SF" + sn.substring(1), ((MOrderPackageWayBills) bills.getAdapter().getItem(0)).getWaybill_no());
    }

    /** The order's detail page once it shows the order's state. */
    private static OrderDetail detailShowing(String sn, int state) throws Exception {
        // Opens OrderDetail for the sn and waits up to 10 s for the state text to match the given
        // string resource, so callers use it both to open the page and to assert the state.
        final OrderDetail page = Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("ordersn", sn)).setup().get();
        final TextView shown = (TextView) page.findViewById(R.id.txtOrderType);
        final String expected = page.getString(state);
        pump(10000, () -> expected.equals(shown.getText().toString()));
        assertEquals(expected, shown.getText().toString());
        return page;
    }

    @Test
    public void paidOrderIsRefundedFromItsDetail() throws Exception {
        String sn = orderFromCart();
        assertTrue(server.shopAdvances(sn, "paid"));

        OrderDetail page = detailShowing(sn, R.string.order_wait_deliver);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.btnTuikuan).getVisibility());
        page.findViewById(R.id.btnTuikuan).performClick();
        // Accepts the refund confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView shown = (TextView) page.findViewById(R.id.txtOrderType);
        pump(10000, () -> page.getString(R.string.order_refunded).equals(shown.getText().toString()));
        assertEquals(page.getString(R.string.order_refunded), shown.getText().toString());
        // The refund-completed field is filled in once the order is refunded.
        assertTrue(((TextView) page.findViewById(R.id.txtOrderTuikuanWC)).getText().length() > 0);
    }

    @Test
    public void paidOrderIsRefundedThroughAfterSale() throws Exception {
        String sn = orderFromCart();
        assertTrue(server.shopAdvances(sn, "paid"));

        // "days" must be a long, because the screen reads it as one.
        Intent open = new Intent().putExtra("orderid", sn).putExtra("ordersn", sn).putExtra("days", 7L);
        final CusCancelOrder page = Robolectric.buildActivity(CusCancelOrder.class, open).setup().get();
        final TextView title = (TextView) page.findViewById(R.id.titlePageName);
        // A paid order that has not been delivered titles the form as a refund request.
        pump(10000, () -> "申请退款".equals(title.getText().toString()));
        assertEquals("申请退款", title.getText().toString());

        // The goods chosen on CusGoodsSelect come back as its result.
        ArrayList<CMGoods> chosen = new ArrayList<CMGoods>();
        CMGoods g = new CMGoods();
        g.setGoods_sn("SKU1011");
        g.setGoods_name("玻尿酸保湿面霜");
        g.setGoods_num("2");
        chosen.add(g);
        page.findViewById(R.id.etGoodsSelect).performClick();
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(CusGoodsSelect.class.getName(), select.getComponent().getClassName());
        // Delivering result code 1 with RESULT_SELECT_ITEM gives the form its goods without
        // running CusGoodsSelect itself.
        shadowOf(page).receiveResult(select, 1, new Intent().putExtra("RESULT_SELECT_ITEM", chosen));

        page.findViewById(R.id.etYuanyin).performClick();
        android.app.AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Reason position 3 must fill the field with the text asserted below.
        reasons.getListView().performItemClick(null, 3, 3);
        pump(1000, () -> false);
        assertEquals("不想要了", ((TextView) page.findViewById(R.id.etYuanyin)).getText().toString());
        ((EditText) page.findViewById(R.id.etMobile)).setText("13800000000");
        ((EditText) page.findViewById(R.id.edit_text)).setText("拍错了");

        // Here btnDefaultAddress submits the form, which opens JumpToActivity.
        page.findViewById(R.id.btnDefaultAddress).performClick();
        Intent[] next = new Intent[1];
        pump(10000, () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("no after-sale page opened", next[0]);
        assertEquals(JumpToActivity.class.getName(), next[0].getComponent().getClassName());
        // The after-sale id in the URL is "A" plus the sn without its first character.
        assertTrue(next[0].getStringExtra("url").contains("afterid=A" + sn.substring(1)));
        // The server has moved the order to refunding.
        assertEquals("refunding", status(sn));
        OrderDetail refunding = detailShowing(sn, R.string.order_refunding);
        assertTrue(((TextView) refunding.findViewById(R.id.txtOrderTuikuansq)).getText().length() > 0);
    }

    @Test
    public void deliveredOrderIsReturnedWithAVoucherPhoto() throws Exception {
        String sn = orderFromCart();
        assertTrue(server.shopAdvances(sn, "paid"));
        assertTrue(server.shopAdvances(sn, "delivered"));

        OrderDetail detail = detailShowing(sn, R.string.order_delivered);
        detail.findViewById(R.id.btnShenQingSH).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(CusCancelOrder.class.getName(), open.getComponent().getClassName());
        final CusCancelOrder page = Robolectric.buildActivity(CusCancelOrder.class, open).setup().get();
        final TextView title = (TextView) page.findViewById(R.id.titlePageName);
        pump(10000, () -> "申请退货".equals(title.getText().toString()));
        assertEquals("申请退货", title.getText().toString());

        ArrayList<CMGoods> chosen = new ArrayList<CMGoods>();
        CMGoods g = new CMGoods();
        g.setGoods_sn("SKU1011");
        g.setGoods_num("1");
        chosen.add(g);
        page.findViewById(R.id.etGoodsSelect).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 1,
                new Intent().putExtra("RESULT_SELECT_ITEM", chosen));
        page.findViewById(R.id.etYuanyin).performClick();
        // Reason position 2 is a return reason that makes the voucher photo section appear.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        final android.view.View photos = page.findViewById(R.id.linPhone);
        pump(2000, () -> photos.getVisibility() == android.view.View.VISIBLE);
        assertEquals("a return asks for a voucher", android.view.View.VISIBLE, photos.getVisibility());
        ((EditText) page.findViewById(R.id.edit_text)).setText("盒子压坏了");

        // The voucher: the upload configuration, the album screen, the upload to the file store.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.rlImgPhone).performClick();
        // Waits for the two-entry source chooser. Entry 1 takes a photo from the album here, and
        // entry 0 uses the camera further down.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Delivers an album pick to the form.
        PhonePictures.fromAlbum(page);
        final GridView grid = (GridView) page.findViewById(R.id.grid);
        // The grid holds one cell more than the number of photos: 2 cells for one photo here, 3
        // for two photos later.
        pump(10000, () -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        // The vouchers' page shows it, takes another with the camera, and hands the list back.
        page.findViewById(R.id.rlImgPhone).performClick();
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(CusUploadImage.class.getName(), manage.getComponent().getClassName());
        CusUploadImage upload = Robolectric.buildActivity(CusUploadImage.class, manage).setup().get();
        final GridView shots = (GridView) upload.findViewById(R.id.grid);
        assertEquals(2, shots.getAdapter().getCount());
        // a second voucher, taken with the camera
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Cell 1 is the one after the existing photo, and clicking it offers the chooser again.
        shots.getAdapter().getView(1, null, shots).performClick();
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PhonePictures.fromCamera(upload);
        pump(10000, () -> shots.getAdapter().getCount() == 3);
        assertEquals(3, shots.getAdapter().getCount());
        upload.findViewById(R.id.btnDefaultAddress).performClick();
        assertTrue(upload.isFinishing());
        Intent back = shadowOf(upload).getResultIntent();
        // Passes CusUploadImage's result back to the form, which then reports 2 photos.
        shadowOf(page).receiveResult(manage, shadowOf(upload).getResultCode(), back);
        assertEquals("共2张", ((TextView) page.findViewById(R.id.txtImgTip)).getText().toString());
        // The first returned URL must answer HTTP 200, showing the voucher reached the server's
        // file store.
        String voucher = ((List<String>) back.getSerializableExtra("urlList")).get(0);
        HttpURLConnection served = (HttpURLConnection) new URL(voucher).openConnection();
        assertEquals(200, served.getResponseCode());
        served.disconnect();

        page.findViewById(R.id.btnDefaultAddress).performClick();
        Intent[] next = new Intent[1];
        pump(10000, () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("no after-sale page opened", next[0]);
        assertEquals(JumpToActivity.class.getName(), next[0].getComponent().getClassName());
        // The submitted return puts the order in after_sale.
        assertEquals("after_sale", status(sn));
        detailShowing(sn, R.string.order_after_sale);
    }

    @Test
    public void receivedGoodsGetAnAppraisal() throws Exception {
        String sn = orderFromCart();
        assertTrue(server.shopAdvances(sn, "paid"));
        // received, from OrderListAndCancelTest, moves the order on to received before the detail
        // is opened.
        received(server, sn);

        assertEquals(android.view.View.VISIBLE,
                detailShowing(sn, R.string.order_confirmed).findViewById(R.id.btnPinlun).getVisibility());

        Intent open = new Intent().putExtra("from", "orderdetail").putExtra("ordersn", sn);
        final EvaluationSelfActivity page = Robolectric.buildActivity(EvaluationSelfActivity.class, open).setup().get();
        final ListView rows = (ListView) page.findViewById(R.id.evaluation_self_list);
        pump(10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());

        // two photos for the goods: one from the album screen, one taken with the camera
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Two rounds: source 1 picks from the album into the first photo layer, then source 0 uses
        // the camera for the second. The same number is the chooser's item index.
        for (int source = 1; source >= 0; source--) {
            // The row may be rebuilt after each photo, so the add control is looked up again every
            // round.
            pump(2000, () -> rows.getChildCount() > 0);
            View add = rows.getChildAt(0).findViewById(R.id.item_evaluation_my_photo);
            assertTrue(add.isShown());
            add.performClick();
            pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
            if (source == 1) {
                PhonePictures.fromAlbum(page);
            } else {
                PhonePictures.fromCamera(page);
            }
            final int layer = source == 1 ? R.id.evaluation_my_photo1_layer : R.id.evaluation_my_photo2_layer;
            pump(10000, () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(layer).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(layer).getVisibility());
        }

        page.findViewById(R.id.evaluation_self_commit).performClick();
        // Accepts the submit confirmation, and the page finishes once the appraisal is posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(10000, page::isFinishing);
        assertTrue(page.isFinishing());
        // The goods' appraisals (first page, 20 per page) must contain the submitted text.
        MResponse a = ask(h -> NetWorkFun.getGoodsAppraises(h, "SPU101", "all", 1, 20));
        assertTrue(a.getData().contains("质量非常好"));
        // The goods' reviews show it.
        final com.calretix.thalassa.ui.evaluation.EvaluationActivity reviews = Robolectric.buildActivity(
                com.calretix.thalassa.ui.evaluation.EvaluationActivity.class, new Intent().putExtra("SPU_ID", "SPU101")).setup().get();
        final ListView shown = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                reviews.findViewById(R.id.evaluation_list)).getRefreshableView();
        final java.util.concurrent.atomic.AtomicReference<android.view.View> found = new java.util.concurrent.atomic.AtomicReference<android.view.View>();
        pump(10000, () -> {
            // Walks only the data rows, skipping the pull-to-refresh list's headers and footers,
            // and builds each one to find the row with the submitted text.
            for (int i = shown.getHeaderViewsCount(); shown.getAdapter() != null && i < shown.getAdapter().getCount() - shown.getFooterViewsCount(); i++) {
                android.view.View row = shown.getAdapter().getView(i, null, shown);
                if (((TextView) row.findViewById(R.id.item_pl_content)).getText().toString().contains("质量非常好")) {
                    found.set(row);
                }
            }
            return found.get() != null;
        });
        android.view.View review = found.get();
        assertNotNull("the review is not among the goods' reviews", review);
        // Both image views are visible, one for each attached photo.
        assertEquals(android.view.View.VISIBLE, review.findViewById(R.id.item_pl_image).getVisibility());
        assertEquals(android.view.View.VISIBLE, review.findViewById(R.id.item_pl_image_1).getVisibility());
        // Reviewed, the order no longer offers 评价.
        assertEquals(android.view.View.GONE,
                detailShowing(sn, R.string.order_confirmed).findViewById(R.id.btnPinlun).getVisibility());
    }
}
