/*
 * Maps UserShow objects to rows of the USER_SHOW table for greenDAO. Properties gives each field's
 * ordinal and column name, and createTable and dropTable are run by DaoMaster. bindValues copies
 * an entity into an insert or update statement, while readKey and readEntity turn cursor rows back
 * into entities. Every method relies on one fixed column order: ordinal n is cursor column offset
 * + n and statement parameter n + 1.
 */
package com.calretix.talk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SHOW".
 */
public class UserShowDao extends AbstractDao<UserShow, Long> {

    public static final String TABLENAME = "USER_SHOW";

    /**
     * Properties of entity UserShow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property; its type is Long rather than long so that null can mark an
         * entity that has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * type and status are primitive ints with NOT NULL columns, so they are bound and read
         * without null checks.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Update_time = new Property(5, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property Image_json = new Property(6, String.class, "image_json", false, "IMAGE_JSON");
        /**
         * The property and its column share this spelling; QueryBuilder conditions should use this
         * constant rather than a hand-written column name.
         */
        public final static Property First_iamge = new Property(7, String.class, "first_iamge", false, "FIRST_IAMGE");
        public final static Property User_id = new Property(8, String.class, "user_id", false, "USER_ID");
    }

    public UserShowDao(DaoConfig config) {
        super(config);
    }

    public UserShowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS "USER_SHOW", which does nothing when
        // the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SHOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"UPDATE_TIME\" TEXT," + // 5: update_time
                "\"IMAGE_JSON\" TEXT," + // 6: image_json
                "\"FIRST_IAMGE\" TEXT," + // 7: first_iamge
                "\"USER_ID\" TEXT);"); // 8: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false gives DROP TABLE "USER_SHOW", which fails with an SQL error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SHOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserShow entity) {
        // Bindings from the previous entity would otherwise remain, so a null field that is left
        // unbound below is stored as NULL only because of this clear.
        stmt.clearBindings();

        // An unbound id puts NULL in _id, so AUTOINCREMENT picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based: type (ordinal 1) binds at 2, status at 3, and user_id (ordinal
        // 8) at 9.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(6, update_time);
        }

        String image_json = entity.getImage_json();
        if (image_json != null) {
            stmt.bindString(7, image_json);
        }

        String first_iamge = entity.getFirst_iamge();
        if (first_iamge != null) {
            stmt.bindString(8, first_iamge);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserShow entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; keep the two in step
        // whenever columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(6, update_time);
        }

        String image_json = entity.getImage_json();
        if (image_json != null) {
            stmt.bindString(7, image_json);
        }

        String first_iamge = entity.getFirst_iamge();
        if (first_iamge != null) {
            stmt.bindString(8, first_iamge);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the row; with offset 0 that is column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserShow readEntity(Cursor cursor, int offset) {
        // The isNull guards keep SQL NULL as Java null for the Long id and the strings, while type
        // and status are read directly because their columns are NOT NULL.
        UserShow entity = new UserShow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // update_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image_json
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // first_iamge
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // user_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserShow entity, int offset) {
        // Overwrites every field of the given entity in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage_json(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirst_iamge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserShow entity, long rowId) {
        // Stores the generated row id on the entity, so hasKey becomes true and later update or
        // delete calls target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserShow entity) {
        // A null entity gets a null key here rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserShow entity) {
        // Dereferences the entity, so it must not be null; a null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO that these entities may be changed through update calls.
        return true;
    }
}
