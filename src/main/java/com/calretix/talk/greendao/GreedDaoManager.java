/*
 * Lazily created singleton that opens the "klm-db" SQLite database and hands out one DaoSession,
 * with helpers for UserShow and CShareGoodsItem rows. setDatabase must run before any other
 * method, because the queries use mDaoSession, which is null until then. The two insert helpers
 * tag a UserShow with type 0 for pictures or 1 for show posts, status 0, the current time in
 * seconds and the logged-in user id from LoginHelper. Most queries filter by that same user id and
 * by type.
 */
package com.calretix.talk.greendao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.calretix.library.logutils.LogUtil;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.pictures.CPictures;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class GreedDaoManager {

    protected static GreedDaoManager greedDaoManager;
    protected DaoMaster mDaoMaster;
    protected DaoSession mDaoSession;
    protected DaoMaster.DevOpenHelper mHelper;
    protected SQLiteDatabase db;

    /**
     * The first call only creates the object; no database is opened here.
     */
    public static GreedDaoManager getInstance() {
        if (greedDaoManager == null) {
            greedDaoManager = new GreedDaoManager();
        }
        return greedDaoManager;
    }

    public void setDatabase(Application context) {
        // Calling this again replaces the helper, database and session, while a DaoSession fetched
        // earlier still refers to the old one.
        mHelper = new DaoMaster.DevOpenHelper(context, "klm-db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }


    /*
     * Stores a picture post locally with type = 0
     */
    public long setUserPicture(CPictures cPictures) {
        // Type 0 marks a picture post; the whole CPictures object is also kept as JSON in
        // image_json.
        UserShow userShow = new UserShow();
        userShow.setType(0);
        userShow.setStatus(0);
        userShow.setTitle(cPictures.getTitle());
        userShow.setContent(cPictures.getContent());
        // Milliseconds divided by 1000 and stored as a string, for example 12345678 ms becomes
        // "12345".
        userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
        userShow.setImage_json(JsonFuncMgr.toJson(cPictures));
        // Only the first image URL is kept, and only when the list is non-empty; otherwise
        // first_iamge stays unset.
        if (cPictures.getImg() != null && cPictures.getImg().size() > 0) {
            userShow.setFirst_iamge(cPictures.getImg().get(0).getImg_url());
        }
        LogUtil.d("DIM", "setUserPicture USER ID = " + LoginHelper.getInstance().getmKLMUserId());
        userShow.setUser_id(LoginHelper.getInstance().getmKLMUserId());

        // Returns the row id that the DAO's insert returns.
        return getDaoSession().getUserShowDao().insert(userShow);
    }

    /*
     * Stores a show post locally with type = 1
     */
    public long setUserShow(MShowItemBean s) {
        // Type 1 marks a show post; the title is an empty string rather than null, and the first
        // image comes from link_url instead of img_url.
        UserShow userShow = new UserShow();
        userShow.setType(1);
        userShow.setStatus(0);
        userShow.setTitle("");
        userShow.setContent(s.getDescription());
        userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
        userShow.setImage_json(JsonFuncMgr.toJson(s));
        if (s.getImages() != null && s.getImages().size() > 0) {
            userShow.setFirst_iamge(s.getImages().get(0).getLink_url());
        }
        LogUtil.d("DIM", "setUserPicture USER ID = " + LoginHelper.getInstance().getmKLMUserId());
        userShow.setUser_id(LoginHelper.getInstance().getmKLMUserId());

        return getDaoSession().getUserShowDao().insert(userShow);
    }

    /**
     * Counts by loading every matching row into memory; the type is compared as its string form,
     * so 1 matches "1".
     */
    public int getTotalUnPassNum(int type) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()), UserShowDao.Properties.Type.eq(String.valueOf(type)))
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList.size() : 0;
    }

    /**
     * Same filter as getTotalUnPassNum, but returns the rows, with an empty list in place of null.
     */
    public List<UserShow> getTotalUnPass(int type) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()), UserShowDao.Properties.Type.eq(String.valueOf(type)))
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * between is inclusive at both ends, and the results come newest first.
     */
    public List<UserShow> getLocalUnPassByTime(int type, String startTime, String entTime) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()), UserShowDao.Properties.Type.eq(String.valueOf(type)), UserShowDao.Properties.Update_time.between(startTime, entTime))
            .orderDesc(UserShowDao.Properties.Update_time)
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * Pages of 10 rows, newest first; offset counts rows, so offset 20 gives the third page.
     */
    public List<UserShow> getLocalUnPass(int type, int offset) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.Type.eq(String.valueOf(type)), UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()))
            .limit(10)
            .orderDesc(UserShowDao.Properties.Update_time)
            .offset(offset)
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * Matches on id and type only, so it is not limited to the logged-in user as the time-based
     * queries are.
     */
    public List<UserShow> getLocalUnPassByID(int type, String id) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.Id.eq(id), UserShowDao.Properties.Type.eq(String.valueOf(type)))
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * Same filter as getLocalUnPassByID, but capped at one row.
     */
    public List<UserShow> getLocalOneUnPassByID(int type, String id) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.Id.eq(id), UserShowDao.Properties.Type.eq(String.valueOf(type)))
            .limit(1)
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * The fixed upper bound turns the range into "startTime onward", and at most the 10 newest
     * rows are returned.
     */
    public List<UserShow> getLocalUnPassByTimeStart(int type, String startTime) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()), UserShowDao.Properties.Type.eq(String.valueOf(type)), UserShowDao.Properties.Update_time.between(startTime, "9999999999999999"))
            .orderDesc(UserShowDao.Properties.Update_time)
            .limit(10)
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * The lower bound "0" makes this "up to endTime", returning at most the 10 newest rows.
     */
    public List<UserShow> getLocalUnPassByTimeEnd(int type, String endTime) {
        Query<UserShow> query = mDaoSession.getUserShowDao().queryBuilder()
            .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()), UserShowDao.Properties.Type.eq(String.valueOf(type)), UserShowDao.Properties.Update_time.between("0", endTime))
            .limit(10)
            .orderDesc(UserShowDao.Properties.Update_time)
            .build();
        List<UserShow> showList = query.list();
        return showList != null ? showList : new ArrayList<>();
    }

    /**
     * Any exception from insert, such as a constraint failure, is printed and ignored, so the
     * caller cannot tell whether the row was stored.
     */
    public void setSxShare(CShareGoodsItem cShareGoodsItem) {
        try {
            getDaoSession().getCShareGoodsItemDao().insert(cShareGoodsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try/catch, so failures reach the caller; the item's id must match an existing
     * row.
     */
    public void setSxShareUpdate(CShareGoodsItem cShareGoodsItem) {
        getDaoSession().getCShareGoodsItemDao().update(cShareGoodsItem);
    }

    // Returns null when nothing is stored for this user and park
    public List<CShareGoodsItem> getSXShare(String user_id, String park_id) {
        // Unlike the UserShow helpers, an empty result is turned into null here, so callers must
        // check for null instead of an empty list.
        List<CShareGoodsItem> showList = null;
        Query<CShareGoodsItem> query = mDaoSession.getCShareGoodsItemDao().queryBuilder()
            .where(CShareGoodsItemDao.Properties.User_id.eq(user_id), CShareGoodsItemDao.Properties.Park_id.eq(park_id))
            .build();
        if (query != null) {
            showList = query.list();
            if (showList == null || showList.size() == 0) {
                showList = null;
            }
        }

        return showList;
    }
}
