/*
 * Drives one chat session end to end under Robolectric against a local ShopServer. A user logged
 * in through NetWorkFun opens MainActivity, which must bring the Rong IM client to CONNECTED. Then
 * TalkMainActivity is built from an intent naming a private chat, and a text is sent. The text is
 * checked in the message adapter, on screen, in the IM client's conversation list and as a row in
 * TalkListActivity. A last step binds adapter rows out of order to check how a row's time label is
 * decided.
 */
package com.calretix.thalassa.talk;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.activity.TalkMainActivity;
import com.calretix.thalassa.talk.adapter.MessageAdapter;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat: a logged-in user's main screen connects the chat (IM token from the shop stand-in),
 * then the user opens a private chat, sends a text, and finds the chat in the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    /**
     * Started fresh before each test and stopped after it; every app request goes to its base URL.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        // The app's base URL is a static field, so it is pointed at this server right after start
        // and before any request is made.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // User is a singleton that outlives a test in the sandbox; logging out first makes each
        // test begin without a session.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs in through the app's own network layer and turns the response into an MUser; ask hands
     * the call a listener and returns the response it delivers, so the login reads as one
     * synchronous step.
     */
    private MUser logIn(String mobile, String password) throws Exception {
        return NetWorkFun.getInstance().fromJson(ask(h -> NetWorkFun.getInstance().login(mobile, password, h)), MUser.class);
    }

    private static boolean findText(ListView rows, String text) {
        // Only the list's child views are searched, that is rows already laid out, not every
        // adapter item; rows without textView2 are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView line = (TextView) rows.getChildAt(i).findViewById(R.id.textView2);
            if (line != null && text.equals(line.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The last-message text of the message-centre row with that name, or null. */
    private static String rowText(ListView rows, String name) {
        // Like findText this looks only at laid-out children, and the first row whose name matches
        // exactly wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.talk_item_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.talk_item_msg)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void mainScreenConnectsTheChatAndATextIsSent() throws Exception {
        // The session is set up before the main screen is created, as that screen's IM connection
        // is what the next wait depends on.
        User.getInstance().Login(logIn("13800000000", "123456"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 10 s for the IM connection; the assert after it restates the condition so
        // the test checks the state rather than only waiting for it.
        pump(10000, () -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        // The expected IM id is the user id with a fixed prefix, so a user id of 1 would give
        // user:klm_1.
        assertEquals("user:klm_" + User.getInstance().getId(), RongContext.getInstance().getMyImId());

        // The extras pick chat type 1 with peer user:klm_2 and a title; later asserts expect a
        // PRIVATE conversation with that same target id.
        Intent open = new Intent(AppData.getInstance(), TalkMainActivity.class)
                .putExtra("chat_type", 1)
                .putExtra("chat_to_id", "user:klm_2")
                .putExtra("chat_title", "小林");
        TalkMainActivity chat = Robolectric.buildActivity(TalkMainActivity.class, open).setup().get();
        // A condition that is never true makes pump run its full 300 ms, letting the chat screen
        // finish loading before text is typed.
        pump(300, () -> false);

        EditText input = (EditText) chat.findViewById(R.id.msg_et);
        input.setText("你好，在吗？");
        chat.findViewById(R.id.send_btn).performClick();
        // The wait below needs both one item and SENT status, since the message can be listed
        // before the IM client confirms it.
        final MessageAdapter adapter = TalkMainActivity.getMessageAdapter();
        pump(3000, () -> adapter.getCount() == 1
                && ((Message) adapter.getItem(0)).getSentStatus() == Message.SentStatus.SENT);

        // An empty input shows the send handler cleared the field after sending.
        assertEquals("", input.getText().toString());
        assertEquals(1, adapter.getCount());
        Message shown = (Message) adapter.getItem(0);
        assertEquals(Message.SentStatus.SENT, shown.getSentStatus());
        assertEquals("你好，在吗？", ((TextMessage) shown.getContent()).getContent());
        assertEquals("小海", shown.getContent().getUserInfo().getName());
        // and the chat screen shows it as the user's own text row
        ListView rows = (ListView) chat.findViewById(R.id.msg_listView);
        // The ListView lays out its rows on the looper, so the sent row may appear only after
        // pumping.
        pump(500, () -> findText(rows, "你好，在吗？"));
        assertTrue("the sent text is not shown", findText(rows, "你好，在吗？"));

        // The IM client keeps one private conversation, with this text as its latest message.
        final AtomicReference<List<Conversation>> list = new AtomicReference<List<Conversation>>();
        // getConversationList answers through a callback; the AtomicReference carries the list out
        // of it, and onError leaves it null so the wait below runs until its timeout.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                list.set(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
        pump(1000, () -> list.get() != null);
        // Exactly one private conversation: the send created no duplicate and the IM store holds
        // no other private chat.
        assertEquals(1, list.get().size());
        Conversation conversation = list.get().get(0);
        assertEquals("user:klm_2", conversation.getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, conversation.getConversationType());
        assertTrue(conversation.getLatestMessage() instanceof TextMessage);
        assertEquals("你好，在吗？", ((TextMessage) conversation.getLatestMessage()).getContent());

        // and shows it as a row named after the chat, with the text (beside the shop's notices)
        TalkListActivity centre = Robolectric.buildActivity(TalkListActivity.class).setup().get();
        // A freshly built message centre must read the conversation from the IM client and name
        // its row after the title given in the chat intent.
        final ListView talks = (ListView) centre.findViewById(R.id.view_talk_list);
        pump(2000, () -> rowText(talks, "小林") != null);
        assertEquals("你好，在吗？", rowText(talks, "小林"));

        // Scrolling up binds a row after the one below it; its time still goes by the row above.
        input.setText("第二句");
        chat.findViewById(R.id.send_btn).performClick();
        input.setText("第三句");
        chat.findViewById(R.id.send_btn).performClick();
        // Two more sends make three items; only the count is awaited, not their SENT status.
        pump(3000, () -> adapter.getCount() == 3);
        // The times are rewritten by hand: with the first at t, item 1 sits at t+10 min and item 2
        // at t+11 min.
        long first = ((Message) adapter.getItem(0)).getSentTime();
        ((Message) adapter.getItem(1)).setSentTime(first + 10 * 60 * 1000);
        ((Message) adapter.getItem(2)).setSentTime(first + 11 * 60 * 1000);
        // Binding item 2 first imitates scrolling up, where the lower row is bound before the one
        // above it.
        adapter.getView(2, null, rows);
        // Item 1 is 10 minutes after item 0 but only 1 minute before item 2, so its time label
        // shows only if it is compared with the row above and not with the row bound last.
        assertEquals(View.VISIBLE, adapter.getView(1, null, rows).findViewById(R.id.datetime).getVisibility());
    }
}
