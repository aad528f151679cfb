/*
 * Runs EvaluationActivity for SPU101 against a ShopServer started for each test. The setup points
 * the app's static request domain at that server, and the teardown stops it. The test then taps
 * the review filter buttons and pumps the main looper until each answer shows on screen. The
 * empty-notice layer is what tells the bad-review filter apart from the good-review filter.
 */
package com.calretix.thalassa.ui.evaluation;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.utils.ComConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The goods page's reviews (SPU101 has one 好评 and one 中评): tapping the 差评 filter asks for the
 * bad reviews and shows the empty notice; tapping 好评 brings a review back.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationFilterTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // This static domain is what the app's requests are built from, so it must be set before
        // any activity is built. Every test's setup overwrites it.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void filterButtonsReloadTheReviews() throws Exception {
        Intent open = new Intent().putExtra("SPU_ID", "SPU101");
        final EvaluationActivity page = Robolectric.buildActivity(EvaluationActivity.class, open).setup().get();
        final View empty = page.findViewById(R.id.view_nodata_layer);
        final TextView all = (TextView) page.findViewById(R.id.btnAll);
        // The label only ends in the count 2 once the reviews answer has been applied, so checking
        // it earlier would see the label as it was first drawn.
        pump(10000, () -> all.getText().toString().endsWith("\n2"));
        assertEquals("全部评价\n2", all.getText().toString());
        assertEquals(View.INVISIBLE, empty.getVisibility());

        page.findViewById(R.id.btnCha).performClick();
        // Tapping 差评 sends a new request, and the empty layer turns VISIBLE only after its answer,
        // with no reviews, has been handled.
        pump(10000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        page.findViewById(R.id.btnHao).performClick();
        // Going back to 好评 must hide the empty layer again, so the filter reloads rather than only
        // hiding rows.
        pump(10000, () -> empty.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, empty.getVisibility());
    }
}
