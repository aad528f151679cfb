/*
 * Tests GreedDaoManager's share-progress store on Robolectric's SQLite. It stores two rows for
 * user 7 in different parks, looks one up by user and park, checks a user with no rows, and checks
 * that an update survives a cleared session.
 */
package com.calretix.talk.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calretix.thalassa.AppData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share-progress store of the forwarding screen, on SQLite through greenDAO. */
@RunWith(RobolectricTestRunner.class)
public class GreedDaoManagerTest {

    @Test
    public void storesFindsAndUpdatesShareProgressPerUserAndPark() {
        GreedDaoManager manager = GreedDaoManager.getInstance();
        manager.setDatabase(AppData.getInstance());

        manager.setSxShare(new CShareGoodsItem(null, 3, "park-1", "7", "goods-9", "2026-12-31", "[1,2]"));
        manager.setSxShare(new CShareGoodsItem(null, 1, "park-2", "7", "goods-1", "2026-12-31", "[]"));

        List<CShareGoodsItem> found = manager.getSXShare("7", "park-1");
        assertEquals(1, found.size());
        assertEquals("goods-9", found.get(0).getLast_goodsn());
        // A user with no rows gives null, not an empty list.
        assertNull(manager.getSXShare("8", "park-1"));

        CShareGoodsItem item = found.get(0);
        item.setLast_pos(5);
        manager.setSxShareUpdate(item);
        // Clearing the session drops greenDAO's cached entities, so the next read comes from the
        // database and shows the update was written.
        manager.getDaoSession().clear();
        assertEquals(5, manager.getSXShare("7", "park-1").get(0).getLast_pos());
    }
}
