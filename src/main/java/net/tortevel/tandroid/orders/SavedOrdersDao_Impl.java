/*
 * Room-backed storage of draft orders in saved_orders. save and delete each run one prepared
 * statement inside a write transaction, and getSavedOrders reads the drafts of one call ordered by
 * id. The constructor builds one insertion adapter and one deletion adapter on the shared
 * RoomDatabase, and every call reuses them. Rows move between SavedOrder and the table in the
 * column order id, call, name, items, remarks, sent, with sent stored as 0 or 1.
 */
package net.tortevel.tandroid.orders;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the saved_orders table. Every method suspends: Room runs the statement on its
 * own executor and resumes the caller.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SavedOrdersDao_Impl implements SavedOrdersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedOrder> __insertionAdapterOfSavedOrder;

  private final EntityDeletionOrUpdateAdapter<SavedOrder> __deletionAdapterOfSavedOrder;

  public SavedOrdersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedOrder = new EntityInsertionAdapter<SavedOrder>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite generates the next id.
        return "INSERT OR REPLACE INTO `saved_orders` (`id`,`call`,`name`,`items`,`remarks`,`sent`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedOrder value) {
        // The id is bound as is. Saving an order with id 7 replaces row 7. Nothing here writes a
        // generated id back into the SavedOrder, so saving the same id-0 object twice inserts two
        // rows.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCall());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getItems() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItems());
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemarks());
        }
        final int _tmp;
        _tmp = value.getSent() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Deletion matches on id alone and ignores the other fields. An id with no row deletes nothing
    // and does not throw.
    this.__deletionAdapterOfSavedOrder = new EntityDeletionOrUpdateAdapter<SavedOrder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `saved_orders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedOrder value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Object save(final SavedOrder order, final Continuation<? super Unit> p1) {
    // Same pattern as delete below: the write runs on Room's transaction executor, and if the
    // adapter throws, endTransaction rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSavedOrder.insert(order);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object delete(final SavedOrder order, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity's id and runs the DELETE once.
          __deletionAdapterOfSavedOrder.handle(order);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object getSavedOrders(final long callId, final Continuation<? super List<SavedOrder>> p1) {
    final String _sql = "SELECT * FROM saved_orders WHERE `call` = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callId);
    // false: a plain read outside a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<SavedOrder>>() {
      @Override
      public List<SavedOrder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCall = CursorUtil.getColumnIndexOrThrow(_cursor, "call");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
          final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
          // A call with no drafts yields an empty list.
          final List<SavedOrder> _result = new ArrayList<SavedOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SavedOrder _item;
            final int _tmpId;
            // id is read with getInt and call with getLong, matching the int and long locals
            // passed to the SavedOrder constructor.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpCall;
            _tmpCall = _cursor.getLong(_cursorIndexOfCall);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpItems;
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            final boolean _tmpSent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSent);
            // Any nonzero stored value reads as true, and only 0 reads as false.
            _tmpSent = _tmp != 0;
            _item = new SavedOrder(_tmpId,_tmpCall,_tmpName,_tmpItems,_tmpRemarks,_tmpSent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement returns to the pool after this single run, so this Callable must not run
          // a second time.
          _statement.release();
        }
      }
    }, p1);
  }
}
