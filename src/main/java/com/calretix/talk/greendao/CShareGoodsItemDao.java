/*
 * Maps CShareGoodsItem objects to rows of the CSHARE_GOODS_ITEM table for greenDAO. Properties
 * fixes each field's ordinal and column name. createTable and dropTable build the schema and are
 * called from DaoMaster. The bindValues overloads write an entity into an insert or update
 * statement, and readKey and the readEntity overloads rebuild entities from a cursor. Column order
 * is the contract they all share: property ordinal n is cursor column offset + n and statement
 * parameter n + 1, so a new column has to go in the same place in every method.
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
 * DAO for table "CSHARE_GOODS_ITEM".
 */
public class CShareGoodsItemDao extends AbstractDao<CShareGoodsItem, Long> {

    public static final String TABLENAME = "CSHARE_GOODS_ITEM";

    /**
     * Properties of entity CShareGoodsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property, mapped to the _id column; its type is Long so that null
         * can mean the entity has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * last_pos is a primitive int, so its column is NOT NULL and it is bound and read without
         * null checks; the String properties after it may be null.
         */
        public final static Property Last_pos = new Property(1, int.class, "last_pos", false, "LAST_POS");
        public final static Property Park_id = new Property(2, String.class, "park_id", false, "PARK_ID");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property Last_goodsn = new Property(4, String.class, "last_goodsn", false, "LAST_GOODSN");
        public final static Property End_time = new Property(5, String.class, "end_time", false, "END_TIME");
        public final static Property Chosed_data = new Property(6, String.class, "chosed_data", false, "CHOSED_DATA");
    }

    public CShareGoodsItemDao(DaoConfig config) {
        super(config);
    }

    public CShareGoodsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "CSHARE_GOODS_ITEM"
        // (...), which does nothing on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CSHARE_GOODS_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAST_POS\" INTEGER NOT NULL ," + // 1: last_pos
                "\"PARK_ID\" TEXT," + // 2: park_id
                "\"USER_ID\" TEXT," + // 3: user_id
                "\"LAST_GOODSN\" TEXT," + // 4: last_goodsn
                "\"END_TIME\" TEXT," + // 5: end_time
                "\"CHOSED_DATA\" TEXT);"); // 6: chosed_data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this is DROP TABLE IF EXISTS "CSHARE_GOODS_ITEM"; with false,
        // dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CSHARE_GOODS_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CShareGoodsItem entity) {
        // A reused statement keeps its earlier bindings, so clearing first is what makes every
        // null field skipped below end up as SQL NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so _id is NULL and AUTOINCREMENT assigns the row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based: ordinal n binds at n + 1, so last_pos (ordinal 1) goes
        // to parameter 2 and chosed_data (ordinal 6) to parameter 7.
        stmt.bindLong(2, entity.getLast_pos());

        String park_id = entity.getPark_id();
        if (park_id != null) {
            stmt.bindString(3, park_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String last_goodsn = entity.getLast_goodsn();
        if (last_goodsn != null) {
            stmt.bindString(5, last_goodsn);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(6, end_time);
        }

        String chosed_data = entity.getChosed_data();
        if (chosed_data != null) {
            stmt.bindString(7, chosed_data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CShareGoodsItem entity) {
        // Same bindings as the DatabaseStatement overload, for the plain SQLiteStatement type;
        // when columns change, both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLast_pos());

        String park_id = entity.getPark_id();
        if (park_id != null) {
            stmt.bindString(3, park_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String last_goodsn = entity.getLast_goodsn();
        if (last_goodsn != null) {
            stmt.bindString(5, last_goodsn);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(6, end_time);
        }

        String chosed_data = entity.getChosed_data();
        if (chosed_data != null) {
            stmt.bindString(7, chosed_data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index where this entity's columns start in the cursor row, so the key is
        // the first of them; with offset 3, for example, the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CShareGoodsItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the constructor's arguments in column order. The isNull guards
        // turn SQL NULL into Java null for the id and the strings, while last_pos is read with
        // getInt directly because its column is NOT NULL.
        CShareGoodsItem entity = new CShareGoodsItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // last_pos
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // park_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // last_goodsn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // chosed_data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CShareGoodsItem entity, int offset) {
        // Refills an entity the caller already holds, in place, reading the columns in the same
        // order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLast_pos(cursor.getInt(offset + 1));
        entity.setPark_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLast_goodsn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChosed_data(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CShareGoodsItem entity, long rowId) {
        // After an insert the generated rowid becomes the entity's id, so later update or delete
        // calls find this row; because _id is INTEGER PRIMARY KEY, it is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CShareGoodsItem entity) {
        // A null entity yields a null key here rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CShareGoodsItem entity) {
        // Reads the id directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for these entities.
        return true;
    }
}
