/*
 * Holds one DAO for each of the two entities over a shared Database. The constructor clones each
 * DAO's config from the passed map and sets up an identity scope of the given type on it. It then
 * builds the DAO on that config and registers it under its entity class. clear() empties both
 * identity scopes.
 */
package com.calretix.talk.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cShareGoodsItemDaoConfig;
    private final DaoConfig userShowDaoConfig;

    private final CShareGoodsItemDao cShareGoodsItemDao;
    private final UserShowDao userShowDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope; a missing map entry makes get return
        // null and the clone call throw.
        cShareGoodsItemDaoConfig = daoConfigMap.get(CShareGoodsItemDao.class).clone();
        cShareGoodsItemDaoConfig.initIdentityScope(type);

        userShowDaoConfig = daoConfigMap.get(UserShowDao.class).clone();
        userShowDaoConfig.initIdentityScope(type);

        cShareGoodsItemDao = new CShareGoodsItemDao(cShareGoodsItemDaoConfig, this);
        userShowDao = new UserShowDao(userShowDaoConfig, this);

        registerDao(CShareGoodsItem.class, cShareGoodsItemDao);
        registerDao(UserShow.class, userShowDao);
    }
    
    /**
     * Drops only cached entity instances; rows in the database are untouched.
     */
    public void clear() {
        cShareGoodsItemDaoConfig.getIdentityScope().clear();
        userShowDaoConfig.getIdentityScope().clear();
    }

    public CShareGoodsItemDao getCShareGoodsItemDao() {
        return cShareGoodsItemDao;
    }

    public UserShowDao getUserShowDao() {
        return userShowDao;
    }

}
