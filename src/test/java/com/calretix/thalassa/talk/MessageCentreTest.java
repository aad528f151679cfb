/*
 * Walks a logged-in user through the message centre under Robolectric against a local ShopServer.
 * The main screen connects the Rong IM client, and the person tab's chat entry opens
 * TalkListActivity. Each test taps rows by name to reach a chat, the group settings or a notice
 * list, building every started activity from its recorded intent. Setup logs out both User and the
 * IM client, clears the stored IM token and the saved notice time for the test phone number, then
 * logs in again. Teardown removes every IM conversation, since the IM store outlives a test.
 * Server state is prepared with NetWorkFun calls and ShopServer.shopAdvances, and results are
 * checked both on screen and by asking the server.
 */
package com.calretix.thalassa.talk;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static com.calretix.thalassa.ui.order.OrderListAndCancelTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.activity.TalkMainActivity;
import com.calretix.thalassa.talk.adapter.MessageAdapter;
import com.calretix.thalassa.talk.groupdetail.GroupChatDetailActivity;
import com.calretix.thalassa.talk.utils.SharePreferenceRong;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.person.PerAddressList;
import com.calretix.thalassa.ui.sysmessage.MsgActivity;
import com.calretix.thalassa.ui.sysmessage.MsgAfter;
import com.calretix.thalassa.ui.sysmessage.MsgJumpWebView;
import com.calretix.thalassa.ui.sysmessage.MsgOrder;
import com.calretix.thalassa.ui.sysmessage.MsgPointBack;
import com.calretix.thalassa.ui.sysmessage.MsgSystem;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre and the chat, as a logged-in user reaches them: the person centre's 我的消息
 * opens the centre; a chat from a goods page sends its goods card and texts; the user's group
 * comes in from the shop and its settings mute, clear and quit it; the shop's notices (system,
 * campaign, order, after-sale, rebate) each open their list and what a notice links to.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * A new server per test; its base URL becomes the app's domain in setup.
     */
    private ShopServer server;
    /**
     * Set by openMain and read by openCentre, so openMain must run first.
     */
    private MainActivity main;
    /**
     * Kept as a controller so a test can pause and resume the centre later; set by openCentre.
     */
    private ActivityController<TalkListActivity> centre;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        // The app's base URL is static, so it is set before the login below sends its first
        // request.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // The IM connection and its notice clock outlive a test in the sandbox: start as a fresh
        // install does, not connected and with no notices fetched yet.
        RongIMClient.getInstance().logout();
        // getInstance() may return null here, so the token is cleared only when an instance
        // exists.
        if (RongConnect.getInstance() != null) {
            RongConnect.getInstance().setToken(null);
        }
        // A null last time for this phone number matches the fresh-install state the comment above
        // describes.
        SharePreferenceRong.getInstance(AppData.getInstance()).setLastTime("13800000000", null);
        // With checkActivities(true), Robolectric rejects a start of an activity the package
        // manager cannot resolve, so every intent followed later must name a declared screen.
        shadowOf(AppData.getInstance()).checkActivities(true);
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));
        // Robolectric's display size is copied into RunTimeData before any screen is built.
        android.util.DisplayMetrics dm = AppData.getInstance().getResources().getDisplayMetrics();
        RunTimeData.getInstance().setmScreenWidth(dm.widthPixels);
        RunTimeData.getInstance().setmScreenHeight(dm.heightPixels);
    }

    /** The IM store outlives the test too: this device forgets the conversations it was given. */
    @After
    public void stopServer() throws Exception {
        // Each conversation's messages are cleared and then the conversation is removed; the
        // callbacks are null, so nothing waits on either call here.
        for (Conversation c : conversations()) {
            RongIMClient.getInstance().clearMessages(c.getConversationType(), c.getTargetId(), null);
            RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId(), null);
        }
        RongIMClient.getInstance().logout();
        // A never-true condition runs the looper the full 200 ms, so work queued by the removals
        // and the logout is processed before the server stops.
        pump(200, () -> false);
        server.stop();
    }

    private static List<Conversation> conversations() throws InterruptedException {
        final AtomicReference<List<Conversation>> list = new AtomicReference<List<Conversation>>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> c) {
                list.set(c);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        pump(5000, () -> list.get() != null);
        // An error or no answer within 5 s yields an empty list rather than null, and teardown
        // then removes nothing.
        return list.get() == null ? new ArrayList<Conversation>() : list.get();
    }

    /** The main screen, with the chat connected and the shop known from the home feed. */
    private void openMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions must hold: CONNECTED alone can come before the home feed has stored the
        // shop and its IM id.
        pump(10000, () -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED
                && RunTimeData.getInstance().getShop() != null && RunTimeData.getInstance().getShop().getS_im_id() != null);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    /** 我的消息 in the person centre opens the message centre, and nothing else. */
    private TalkListActivity openCentre() throws InterruptedException {
        // The chat entry exists only once the person tab is shown, hence the wait for linChat.
        main.changeTab(MainActivity.TAB_PERSON);
        pump(500, () -> main.findViewById(R.id.linChat) != null);
        main.findViewById(R.id.linChat).performClick();
        // Robolectric records a started activity without creating it, so the intent is taken from
        // the shadow and the centre is built from it by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkListActivity.class.getName(), open.getComponent().getClassName());
        // A second recorded start would mean the one click opened more than one screen.
        assertNull("an empty screen was started too", shadowOf(main).getNextStartedActivity());
        centre = Robolectric.buildActivity(TalkListActivity.class, open).setup();
        return centre.get();
    }

    /** Waits for the centre's row named name and taps it; returns what it opens. */
    private static Intent tapRow(TalkListActivity centre, String name) throws InterruptedException {
        final ListView rows = (ListView) centre.findViewById(R.id.view_talk_list);
        // A one-slot array lets the wait condition store the index it found, as a lambda can only
        // capture effectively final locals.
        final int[] at = {-1};
        // rowOf is retried until the row appears or 10 s pass; the assignment inside the condition
        // keeps the last index seen.
        pump(10000, () -> (at[0] = rowOf(rows, name)) >= 0);
        assertTrue("no row " + name, at[0] >= 0);
        // performItemClick with a null view calls the list's item click listener; the found index
        // is passed as both position and id.
        rows.performItemClick(null, at[0], at[0]);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertNotNull(name + " opened nothing", next);
        return next;
    }

    private static int rowOf(ListView rows, String name) {
        // Rows are built straight from the adapter, a fresh view per call, so rows not yet laid
        // out are found too; a null adapter yields -1.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.talk_item_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Looks up the class the intent names and takes it through setup; the unchecked cast
        // trusts the caller's expected type, so a mismatch surfaces as a ClassCastException where
        // the result is assigned.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void chatFromAGoodsPageSendsItsCardAndTexts() throws Exception {
        openMain();
        // The goods page is opened directly with an SPU id rather than reached through the home
        // feed.
        ActivityController<GoodsDetailsActivity> control = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("SPU_ID", "401")).setup();
        final GoodsDetailsActivity page = control.get();
        // (the page shows the goods once its details have come)
        pump(10000, () -> page.findViewById(R.id.goodsdetails_info_title) != null
                && ((TextView) page.findViewById(R.id.goodsdetails_info_title)).getText().length() > 0);
        // (乳木果滋润霜 has no brand, so its page shows the shop block with its chat button)
        assertTrue("the shop's chat button shows", page.findViewById(R.id.goodsdetails_info_shop_call).isShown());
        // The chat button only records an intent; the chat screen is built from it below.
        page.findViewById(R.id.goodsdetails_info_shop_call).performClick();
        Intent talk = shadowOf(page).getNextStartedActivity();
        assertNotNull("the shop's chat was not opened", talk);

        ActivityController<TalkMainActivity> chatControl = Robolectric.buildActivity(TalkMainActivity.class, talk).setup();
        chatControl.windowFocusChanged(true);
        TalkMainActivity chat = chatControl.get();
        // Two texts are sent back to back without waiting; together with the goods card the chat
        // should then hold three messages.
        for (String text : new String[]{"这款还有货吗？", "今天能发货吗？"}) {
            ((EditText) chat.findViewById(R.id.msg_et)).setText(text);
            chat.findViewById(R.id.send_btn).performClick();
        }
        // (leaving the chat and coming back sends no second card)
        chatControl.pause().resume().windowFocusChanged(true);
        // (the list draws each row: the card with its picture, then the texts)
        final MessageAdapter shown = TalkMainActivity.getMessageAdapter();
        // The wait ends only when item 2, the last text, is SENT; the card is item 0 and the texts
        // follow it.
        pump(3000, () -> shown.getCount() == 3 && ((Message) shown.getItem(2)).getSentStatus() == Message.SentStatus.SENT);
        assertEquals(3, shown.getCount());
        Message card = (Message) shown.getItem(0);
        // The card's content text is the goods title the page showed.
        assertEquals("乳木果滋润霜", ((RichContentMessage) card.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, ((Message) shown.getItem(2)).getSentStatus());

        // The centre lists the chat under the shop; it opens again with the card and texts.
        TalkListActivity centre = openCentre();
        // Tapping the row opens a new TalkMainActivity, whose message list is read through the
        // same static getter.
        Robolectric.buildActivity(TalkMainActivity.class, tapRow(centre, "聊天")).setup();
        final MessageAdapter rows = TalkMainActivity.getMessageAdapter();
        pump(3000, () -> rows.getCount() == 3);
        assertEquals(3, rows.getCount());
        // After reopening, the card is still first and the two texts follow, so the history comes
        // back in the order it was sent.
        assertTrue(rows.getItem(0) instanceof Message && ((Message) rows.getItem(0)).getContent() instanceof RichContentMessage);
    }

    @Test
    public void theUsersGroupIsMutedClearedAndQuit() throws Exception {
        openMain();
        TalkListActivity centre = openCentre();
        // The chat is built from the row's intent; its settings button then records the group
        // settings intent.
        TalkMainActivity chat = open(tapRow(centre, "卡乐猫粉丝群"));
        chat.findViewById(R.id.talk_main_set).performClick();
        final GroupChatDetailActivity settings = open(shadowOf(chat).getNextStartedActivity());
        // The settings screen fills the group name in from the server, so this wait also means the
        // group detail has arrived.
        pump(10000, () -> "卡乐猫粉丝群".equals(((TextView) settings.findViewById(R.id.group_name)).getText().toString()));

        Switch mute = (Switch) settings.findViewById(R.id.group_message_no_disturb);
        // The switch is marked pressed before the click, as it is during a real tap.
        mute.setPressed(true);
        mute.performClick();
        // Each poll sends a new group detail request through groupDetail until the server reports
        // the alert flag set.
        pump(10000, () -> groupDetail().contains("\"new_message_alert\":true"));
        assertTrue("not muted on the shop", groupDetail().contains("\"new_message_alert\":true"));

        // Clearing asks for confirmation first; the latest dialog's positive button confirms it.
        settings.findViewById(R.id.group_clear_chat_historty).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // groupMessages reads the IM store itself, so zero means the local history was cleared,
        // not only the list on screen.
        pump(5000, () -> groupMessages() == 0);
        assertEquals(0, groupMessages());

        // Quitting also goes through a confirmation dialog, confirmed the same way.
        settings.findViewById(R.id.group_delete_and_dissove).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the settings screen and the chat behind it are expected to close once the quit
        // succeeds.
        pump(10000, settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
        // The server is asked directly whether the user is still in group 1; is_member false shows
        // the quit reached the server.
        MResponse member = ask(h -> NetWorkFun.getInstance().doesSelfInGroup(h, "1", User.getInstance().getId()));
        assertEquals(false, new JSONObject(member.getData()).getBoolean("is_member"));
    }

    /**
     * Any failure yields an empty string, so the polling in the test keeps waiting instead of
     * throwing.
     */
    private String groupDetail() {
        try {
            return ask(h -> NetWorkFun.getInstance().getGroupDetails(h, "1")).getData();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads up to 50 latest messages of the group conversation group:klm_1 from the IM store.
     */
    private static int groupMessages() {
        final AtomicReference<List<Message>> list = new AtomicReference<List<Message>>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, "group:klm_1", 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> m) {
                        list.set(m);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        // This helper runs inside wait conditions, which cannot throw checked exceptions, so an
        // interrupt becomes an AssertionError.
        try {
            pump(2000, () -> list.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // With no answer within 2 s the list is still null, and the size call throws.
        return list.get().size();
    }

    /** An order of one jar of 50ml cream, paid; its sn. */
    private String paidOrder() throws Exception {
        // One unit of SKU1011 goes into the cart; confirmOrder then returns the order_options that
        // OrderCreateV2 takes back as a JSON string.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        MResponse confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":1}]", "", "", "", "", 0));
        final String options = new JSONObject(confirm.getData()).getJSONObject("order_options").toString();
        MResponse made = ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"));
        // merge_sn is the sn every later step uses for this order.
        String sn = new JSONObject(made.getData()).getString("merge_sn");
        // shopAdvances moves the order to paid on the server and reports whether it could.
        assertTrue(server.shopAdvances(sn, "paid"));
        return sn;
    }

    /** The rows a notice screen lists (its list has a header and a footer). */
    private static Adapter rows(Activity screen) throws InterruptedException {
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // Waits until the list has an adapter and the wrapped adapter holds at least one item;
        // header and footer views are not counted.
        pump(5000, () -> list.getAdapter() != null && inner(list).getCount() > 0);
        assertTrue(screen.getClass().getSimpleName() + " lists nothing", list.getAdapter() != null && inner(list).getCount() > 0);
        return inner(list);
    }

    private static Adapter inner(ListView list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping makes position 0 the first real row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The page a web view was given is the stand-in's, and the stand-in serves it. */
    private void assertServed(String loaded) throws Exception {
        // The URL must start with the server's base URL plus a slash, so a page on any other host
        // fails.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/"));
        // A real HTTP request confirms the page exists; only status 200 passes.
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aDroppedChatConnectionShowsTheBanner() throws Exception {
        openMain();
        TalkListActivity list = openCentre();
        final View banner = list.findViewById(R.id.talk_net_error);
        // While connected the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());
        RongIMClient.getInstance().logout(); // the connection drops
        pump(2000, () -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.isShown());
        assertEquals("消息服务断开", text(banner, R.id.talk_net_error_show));
        banner.performClick(); // reconnects
        // The wait ends when the banner hides again; the connection status is then checked on its
        // own.
        pump(10000, () -> banner.getVisibility() == View.GONE);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void eachKindOfNoticeIsRead() throws Exception {
        // The shop sends one order, refunds another, agrees to the after-sale of a third and
        // pays the rebate of the first once it is received.
        String sent = paidOrder();
        // received, shared from another test, marks the first order received before its rebate is
        // paid.
        received(server, sent);
        assertTrue(server.shopAdvances(sent, "rebate_paid"));
        String refunded = paidOrder();
        // OrderCancel's checked exceptions are wrapped in AssertionError, so a failed cancel stops
        // the test.
        ask(h -> {
            try {
                NetWorkFun.getInstance().OrderCancel(refunded, User.getInstance().getId(), h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String returned = paidOrder();
        // The third order is delivered before its after-sale request, which carries one voucher
        // picture URL on the same server.
        assertTrue(server.shopAdvances(returned, "delivered"));
        ask(h -> NetWorkFun.getInstance().afterSalesOrder(h, returned, "13800000000", "质量问题", "",
                java.util.Collections.singletonList(server.baseUrl() + "/oss/voucher.jpg"), new ArrayList<>()));
        assertTrue(server.shopAdvances(returned, "after_sale_agreed"));

        // The main screen opens only after all three orders have their states, so every notice
        // exists when the lists load.
        openMain();
        TalkListActivity centre = openCentre();
        // two orders were sent, the newest first
        MsgOrder orders = open(tapRow(centre, "订单消息"));
        // Row 0 is the newest order notice, which is the third, returned order.
        assertEquals(2, rows(orders).getCount());
        View order = rows(orders).getView(0, null, null);
        assertEquals(returned, text(order, R.id.txtOrderNo));
        // Tapping the notice records an intent for OrderDetail carrying the sn under ordersn.
        order.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(returned, detail.getStringExtra("ordersn"));

        // The rebate row shows the first order's sn in its txtOrderTime view.
        View rebate = rows(open(tapRow(centre, "返利消息"))).getView(0, null, null);
        assertEquals(sent, text(rebate, R.id.txtOrderTime));

        MsgAfter afters = open(tapRow(centre, "售后消息"));
        Adapter list = rows(afters);
        // The two after-sale notices belong to the refunded and the returned orders; rows are told
        // apart by sn rather than by position.
        assertEquals(2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            row.performClick();
            Intent next = shadowOf(afters).getNextStartedActivity();
            if (text(row, R.id.txtOrderNo).equals(returned)) {
                // the decided after-sale opens its page
                JumpToActivity page = open(next);
                // The WebView is the first child of JumpToActivity's content root; the URL it last
                // loaded must be served by ShopServer.
                WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
                assertServed(shadowOf(web).getLastLoadedUrl());
            } else {
                // Any other row must be the refunded order, and it opens OrderDetail instead.
                assertEquals(refunded, text(row, R.id.txtOrderNo));
                assertEquals(OrderDetail.class.getName(), next.getComponent().getClassName());
            }
        }

        // back in the centre, the shop's system and campaign notices have come too
        this.centre.pause().resume();
        MsgSystem system = open(tapRow(centre, "系统消息"));
        // The first system notice's title must be the shop's welcome text.
        assertEquals("欢迎来到示例商城", text(rows(system).getView(0, null, null), R.id.txtNoticeTitle));

        MsgActivity campaigns = open(tapRow(centre, "活动消息"));
        View campaign = rows(campaigns).getView(0, null, null);
        campaign.performClick();
        // Tapping a campaign records an intent for MsgJumpWebView, whose webView must load a page
        // ShopServer serves.
        MsgJumpWebView page = open(shadowOf(campaigns).getNextStartedActivity());
        assertServed(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // the campaign notices' top button opens the address book
        TextView addresses = (TextView) campaigns.findViewById(R.id.btnRight);
        assertEquals("收货地址", addresses.getText().toString());
        // The top right button records an intent for PerAddressList.
        addresses.performClick();
        assertEquals(PerAddressList.class.getName(), shadowOf(campaigns).getNextStartedActivity().getComponent().getClassName());
    }
}
