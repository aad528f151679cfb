package com.calretix.thalassa.ui.shangxin;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.stub.ShopServer;
import com.calretix.talk.greendao.CShareGoodsItem;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.shangxin.transmit.ShangxinTransmitActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * New arrivals (尚新) against the shop stand-in: the venue list, one venue's goods, and the forward
 * screen, which skips the goods an earlier forward of that venue already sent (greenDAO record), and
 * the forward itself: the share pictures go to the media store and the share chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class NewArrivalsTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().setId("7");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int count(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        if (a instanceof HeaderAndFooterAdapter) {
            a = ((HeaderAndFooterAdapter<?>) a).getInnerAdapter();
        }
        return a == null ? 0 : a.getItemCount();
    }

    @Test
    public void venuesGoodsAndForwardChoice() throws Exception {
        // The venues on now (31 and 32; 33 opens later, 34 has ended).
        ShangxinListActivity venues = Robolectric.buildActivity(ShangxinListActivity.class).setup().get();
        final RecyclerView hot = (RecyclerView) venues.findViewById(R.id.act_sx_recycler_hot);
        pump(10000, () -> count(hot) >= 2);
        assertEquals(2, count(hot));

        // Venue 31 has two goods.
        Intent open = new Intent(AppData.getInstance(), ShangxinParkActivity.class)
                .putExtra("id", 31).putExtra("name", "美妆护肤专场");
        ShangxinParkActivity park = Robolectric.buildActivity(ShangxinParkActivity.class, open).setup().get();
        final RecyclerView goods = (RecyclerView) park.findViewById(R.id.act_sx_park_recycler);
        pump(10000, () -> count(goods) >= 2);
        assertEquals(2, count(goods));

        // An earlier forward of venue 31 sent goods 101, so only 102 is chosen now.
        CShareGoodsItem earlier = new CShareGoodsItem();
        earlier.setUser_id("7");
        earlier.setPark_id("31");
        earlier.setLast_pos(0);
        earlier.setLast_goodsn("101");
        earlier.setEnd_time("0");
        earlier.setChosed_data("{\"101\":0}");
        GreedDaoManager.getInstance().setSxShare(earlier);

        Intent forward = new Intent(AppData.getInstance(), ShangxinTransmitActivity.class)
                .putExtra("id", 31).putExtra("name", "美妆护肤专场");
        ShangxinTransmitActivity transmit = Robolectric.buildActivity(ShangxinTransmitActivity.class, forward).setup().get();
        final RecyclerView list = (RecyclerView) transmit.findViewById(R.id.act_sx_zf_recycler);
        final TextView chosen = (TextView) transmit.findViewById(R.id.act_sx_zf_bottom_chose);
        pump(10000, () -> count(list) == 2);
        assertEquals(2, count(list));
        assertEquals("共选中1件商品", chosen.getText().toString());

        // Tapping the first row adds 101 again; 转发 asks the shop for the share text, which goes to the clipboard.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_sx_zf_root).performClick();
        assertEquals("共选中2件商品", chosen.getText().toString());
        SharePreferenceUtil.getInstance(transmit).setFirstShare(false);
        transmit.findViewById(R.id.act_sx_zf_bottom_send).performClick();
        final ClipboardManager clip = (ClipboardManager) transmit.getSystemService(Context.CLIPBOARD_SERVICE);
        pump(10000, () -> clip.hasPrimaryClip());
        String info = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info, info.startsWith("美妆护肤专场\n"));
        assertTrue(info, info.endsWith("共2件，长按图片识别购买"));

        // Both share pictures are composed and saved to the phone's media store; the chooser opens
        // with them, and the forward is recorded (101 and 102 of venue 31, last 102).
        pump(20000, () -> shadowOf(transmit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(transmit).getNextStartedActivityForResult();
        assertNotNull("the chooser opens", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> pictures = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pictures.size());
        for (Uri picture : pictures) {
            InputStream in = transmit.getContentResolver().openInputStream(picture);
            assertEquals("a JPEG picture", 0xFF, in.read());
            assertEquals(0xD8, in.read());
            in.close();
        }
        CShareGoodsItem saved = GreedDaoManager.getInstance().getSXShare("7", "31").get(0);
        assertEquals("102", saved.getLast_goodsn());
        assertEquals(1, saved.getLast_pos());
        assertEquals(2, new JSONObject(saved.getChosed_data()).length());
    }
}
