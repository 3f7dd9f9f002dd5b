/*
 * Maps rows of the calls table to Call objects and back on a Room database, with insert, bulk
 * insert, update, delete-all and several date or customer queries. The constructor builds three
 * reusable write statements (insert-or-replace, update keyed by id, delete-all) that the write
 * methods borrow for each use. Every write and read runs inside a database transaction; add and
 * first are suspending and go through CoroutinesRoom, while the other plain methods block the
 * calling thread. The LiveData queries re-run whenever the calls table changes, or saved_orders
 * too for the joined ones. Decimal targets cross the boundary as text through one shared
 * Converters instance.
 */
package net.tortevel.tandroid.calls;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tortevel.tandroid.tools.Converters;

public final class CallsDao_Impl implements CallsDao {
  /**
   * Database handle shared by every statement and query here; all transactions begin and end on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement used by both add and insertCalls; it binds all eleven columns in the table
   * order written in its SQL.
   */
  private final EntityInsertionAdapter<Call> __insertionAdapterOfCall;

  /**
   * Update statement used by update, which matches the stored row by its id.
   */
  private final EntityDeletionOrUpdateAdapter<Call> __updateAdapterOfCall;

  /**
   * Delete-all statement used by clear; it is acquired and released around each use so one
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Turns BigDecimal targets into text for binding and text back into BigDecimal for reading; one
   * instance serves every bind and read in this class.
   */
  private final Converters __converters = new Converters();

  public CallsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCall = new EntityInsertionAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that breaks a uniqueness constraint, such as an id already
        // stored, removes the old row and writes the new one instead of failing; inserting two
        // Calls with the same id leaves one row holding the second Call's values.
        return "INSERT OR REPLACE INTO `calls` (`savedOrders`,`id`,`date`,`sequence`,`customer_code`,`volumeTarget`,`linesTarget`,`objectives`,`status`,`start`,`end`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        // Placeholders are 1-based and follow the column list: savedOrders is 1, id is 2, and so
        // on up to end at 11. Primitive fields bind directly; each nullable String binds SQL NULL
        // when it is null.
        stmt.bindLong(1, value.getSavedOrders());
        stmt.bindLong(2, value.getId());
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        stmt.bindLong(4, value.getSequence());
        if (value.getCustomer_code() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomer_code());
        }
        // volumeTarget and linesTarget are stored as text; when the converter gives back null the
        // column gets SQL NULL rather than a string.
        final String _tmp = __converters.decimalToString(value.getVolumeTarget());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __converters.decimalToString(value.getLinesTarget());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getObjectives() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getObjectives());
        }
        stmt.bindLong(9, value.getStatus());
        if (value.getStart() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnd());
        }
      }
    };
    this.__updateAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and fail the update; if no row
        // has the given id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `calls` SET `savedOrders` = ?,`id` = ?,`date` = ?,`sequence` = ?,`customer_code` = ?,`volumeTarget` = ?,`linesTarget` = ?,`objectives` = ?,`status` = ?,`start` = ?,`end` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        // Binds the same eleven values in the same order as the insert adapter, so the two must
        // change together whenever a column is added or moved.
        stmt.bindLong(1, value.getSavedOrders());
        stmt.bindLong(2, value.getId());
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        stmt.bindLong(4, value.getSequence());
        if (value.getCustomer_code() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomer_code());
        }
        final String _tmp = __converters.decimalToString(value.getVolumeTarget());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __converters.decimalToString(value.getLinesTarget());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getObjectives() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getObjectives());
        }
        stmt.bindLong(9, value.getStatus());
        if (value.getStart() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnd());
        }
        // The twelfth placeholder is the WHERE id; since id is also written back in position 2,
        // the matched row keeps its id.
        stmt.bindLong(12, value.getId());
      }
    };
    // Deletes every row of calls in one statement; no other table is touched by it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from calls";
        return _query;
      }
    };
  }

  /**
   * Suspending form of a single insert: the Callable goes to CoroutinesRoom.execute with the
   * in-transaction flag set, and the continuation receives Unit when the insert has finished.
   */
  @Override
  public Object add(final Call call, kotlin.coroutines.Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is marked successful only after insert returns; if insert throws,
        // endTransaction in the finally block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCall.insert(call);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking delete of all calls rows inside its own transaction.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // acquire borrows the shared compiled statement; the finally block ends the transaction first
    // and then hands the statement back, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Writes the whole list in one transaction, so either every Call is stored or, if one insert
   * throws, none are. Each row uses OR REPLACE, so a later Call with an id already in the list or
   * table overwrites the earlier one; an empty list just commits an empty transaction.
   */
  @Override
  public void insertCalls(final List<Call> calls) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(calls);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspending lookup of the one row for a date that sorts first by status, then sequence, then
   * customer_code; the continuation receives null when nothing matches. Example: with rows (status
   * 0, sequence 5) and (status 1, sequence 1), the status 0 row is returned, because status is
   * compared before sequence.
   */
  @Override
  public Object first(String date, kotlin.coroutines.Continuation<? super Call> continuation) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and date == NULL is never true in SQL, so a null argument finds no
    // row at all rather than rows whose date is NULL.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The false flag runs this read without the extra transaction wrapper that add asks for.
    return CoroutinesRoom.execute(__db, false, new Callable<Call>() {
      @Override
      public Call call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by their alias names, and getColumnIndexOrThrow throws if one is
          // missing, so the aliases in the SQL must match these names.
          final int _cursorIndexOfSavedOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "savedOrders");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfVolumeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeTarget");
          final int _cursorIndexOfLinesTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "linesTarget");
          final int _cursorIndexOfObjectives = CursorUtil.getColumnIndexOrThrow(_cursor, "objectives");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final Call _result;
          // Only the first row is mapped; limit 1 already keeps the cursor to at most one row.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            final String _tmpCustomer_code;
            if (_cursor.isNull(_cursorIndexOfCustomerCode)) {
              _tmpCustomer_code = null;
            } else {
              _tmpCustomer_code = _cursor.getString(_cursorIndexOfCustomerCode);
            }
            final BigDecimal _tmpVolumeTarget;
            final String _tmpVolumeTarget_1;
            // Targets come back as the stored text and pass through the same converter used when
            // binding, which turns them into BigDecimal again.
            _tmpVolumeTarget_1 = _cursor.getString(_cursorIndexOfVolumeTarget);
            _tmpVolumeTarget = __converters.fromString(_tmpVolumeTarget_1);
            final BigDecimal _tmpLinesTarget;
            final String _tmpLinesTarget_1;
            _tmpLinesTarget_1 = _cursor.getString(_cursorIndexOfLinesTarget);
            _tmpLinesTarget = __converters.fromString(_tmpLinesTarget_1);
            final String _tmpObjectives;
            if (_cursor.isNull(_cursorIndexOfObjectives)) {
              _tmpObjectives = null;
            } else {
              _tmpObjectives = _cursor.getString(_cursorIndexOfObjectives);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStart;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmpStart = null;
            } else {
              _tmpStart = _cursor.getString(_cursorIndexOfStart);
            }
            final String _tmpEnd;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmpEnd = null;
            } else {
              _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            }
            // Call's constructor takes ten values and savedOrders is not one of them, so it is set
            // afterwards, here from the calls table's own savedOrders column.
            _result = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
            final long _tmpSavedOrders;
            _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
            _result.setSavedOrders(_tmpSavedOrders);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally returns both even when
          // mapping throws; the statement was acquired for this call alone.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking read of every Call on one date, ordered by status, sequence and customer_code; an
   * empty list comes back when none match, and savedOrders is the stored column, not a count.
   */
  @Override
  public List<Call> queryByDate(final String date) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The read runs inside a transaction that is marked successful only after every row has been
    // mapped.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfSavedOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "savedOrders");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
        final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
        final int _cursorIndexOfVolumeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeTarget");
        final int _cursorIndexOfLinesTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "linesTarget");
        final int _cursorIndexOfObjectives = CursorUtil.getColumnIndexOrThrow(_cursor, "objectives");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
        final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
        // getCount sizes the list up front, so adding every row never grows it.
        final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Call _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          final int _tmpSequence;
          _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
          final String _tmpCustomer_code;
          if (_cursor.isNull(_cursorIndexOfCustomerCode)) {
            _tmpCustomer_code = null;
          } else {
            _tmpCustomer_code = _cursor.getString(_cursorIndexOfCustomerCode);
          }
          final BigDecimal _tmpVolumeTarget;
          final String _tmpVolumeTarget_1;
          _tmpVolumeTarget_1 = _cursor.getString(_cursorIndexOfVolumeTarget);
          _tmpVolumeTarget = __converters.fromString(_tmpVolumeTarget_1);
          final BigDecimal _tmpLinesTarget;
          final String _tmpLinesTarget_1;
          _tmpLinesTarget_1 = _cursor.getString(_cursorIndexOfLinesTarget);
          _tmpLinesTarget = __converters.fromString(_tmpLinesTarget_1);
          final String _tmpObjectives;
          if (_cursor.isNull(_cursorIndexOfObjectives)) {
            _tmpObjectives = null;
          } else {
            _tmpObjectives = _cursor.getString(_cursorIndexOfObjectives);
          }
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final String _tmpStart;
          if (_cursor.isNull(_cursorIndexOfStart)) {
            _tmpStart = null;
          } else {
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
          }
          final String _tmpEnd;
          if (_cursor.isNull(_cursorIndexOfEnd)) {
            _tmpEnd = null;
          } else {
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
          }
          _item = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
          final long _tmpSavedOrders;
          _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
          _item.setSavedOrders(_tmpSavedOrders);
          _result.add(_item);
        }
        // Reached only when the loop finishes; if any row fails to map, the exception propagates
        // and the transaction ends unsuccessful.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * LiveData that re-runs the same date query each time the calls table changes, giving the same
   * rows and order as queryByDate.
   */
  @Override
  public LiveData<List<Call>> queryByDateLiveData(final String date) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The statement is bound once above and reused by every re-run; it is released only in
    // finalize, when the Callable itself is collected, never inside call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"calls"}, true, new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Call> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfSavedOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "savedOrders");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = CursorUtil.getColumnIndexOrThrow(_cursor, "objectives");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
            final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
            final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Call _item;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              final int _tmpSequence;
              _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
              final String _tmpCustomer_code;
              if (_cursor.isNull(_cursorIndexOfCustomerCode)) {
                _tmpCustomer_code = null;
              } else {
                _tmpCustomer_code = _cursor.getString(_cursorIndexOfCustomerCode);
              }
              final BigDecimal _tmpVolumeTarget;
              final String _tmpVolumeTarget_1;
              _tmpVolumeTarget_1 = _cursor.getString(_cursorIndexOfVolumeTarget);
              _tmpVolumeTarget = __converters.fromString(_tmpVolumeTarget_1);
              final BigDecimal _tmpLinesTarget;
              final String _tmpLinesTarget_1;
              _tmpLinesTarget_1 = _cursor.getString(_cursorIndexOfLinesTarget);
              _tmpLinesTarget = __converters.fromString(_tmpLinesTarget_1);
              final String _tmpObjectives;
              if (_cursor.isNull(_cursorIndexOfObjectives)) {
                _tmpObjectives = null;
              } else {
                _tmpObjectives = _cursor.getString(_cursorIndexOfObjectives);
              }
              final int _tmpStatus;
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              final String _tmpStart;
              if (_cursor.isNull(_cursorIndexOfStart)) {
                _tmpStart = null;
              } else {
                _tmpStart = _cursor.getString(_cursorIndexOfStart);
              }
              final String _tmpEnd;
              if (_cursor.isNull(_cursorIndexOfEnd)) {
                _tmpEnd = null;
              } else {
                _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
              }
              _item = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
              final long _tmpSavedOrders;
              _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
              _item.setSavedOrders(_tmpSavedOrders);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same rows as queryByDateLiveData, but savedOrders is counted from saved_orders, so the
   * LiveData watches saved_orders too and refreshes when an order is added or removed.
   */
  @Override
  public LiveData<List<Call>> queryByDateWithOrdersLiveData(final String date) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"calls","saved_orders"}, true, queryByDateWithOrdersCallable(date));
  }

  /** The same query as queryByDateWithOrdersLiveData, run once on the calling thread. */
  @Override
  public List<Call> queryByDateWithOrders(final String date) {
    try {
      return queryByDateWithOrdersCallable(date).call();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the Callable shared by both queryByDateWithOrders forms. The LEFT JOIN keeps calls with
   * no saved order, count(saved_orders.id) skips the NULL such rows get, and group by calls.id
   * folds the joined rows back to one per call. Example: a call with two saved_orders rows gets
   * savedOrders 2; a call with none gets 0.
   */
  private Callable<List<Call>> queryByDateWithOrdersCallable(final String date) {
    final String _sql = "select `calls`.`id`, `calls`.`date`, `calls`.`sequence`, `calls`.`customer_code`, `calls`.`volumeTarget`, `calls`.`linesTarget`, `calls`.`objectives`, `calls`.`status`, `calls`.`start`, `calls`.`end`, count(saved_orders.id) as savedOrders \n        from calls LEFT JOIN saved_orders ON calls.id = saved_orders.call \n        where date = ?\n        group by calls.id\n        order by status, sequence, customer_code\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Each use of this factory makes a new statement and Callable; the statement stays bound to
    // date, is reused by every call(), and is released in finalize.
    return new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Call> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // savedOrders is the last column here and comes from the count alias, but lookup by
            // name makes the column order irrelevant to mapping.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = CursorUtil.getColumnIndexOrThrow(_cursor, "objectives");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
            final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
            final int _cursorIndexOfSavedOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "savedOrders");
            final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Call _item;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              final int _tmpSequence;
              _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
              final String _tmpCustomer_code;
              if (_cursor.isNull(_cursorIndexOfCustomerCode)) {
                _tmpCustomer_code = null;
              } else {
                _tmpCustomer_code = _cursor.getString(_cursorIndexOfCustomerCode);
              }
              final BigDecimal _tmpVolumeTarget;
              final String _tmpVolumeTarget_1;
              _tmpVolumeTarget_1 = _cursor.getString(_cursorIndexOfVolumeTarget);
              _tmpVolumeTarget = __converters.fromString(_tmpVolumeTarget_1);
              final BigDecimal _tmpLinesTarget;
              final String _tmpLinesTarget_1;
              _tmpLinesTarget_1 = _cursor.getString(_cursorIndexOfLinesTarget);
              _tmpLinesTarget = __converters.fromString(_tmpLinesTarget_1);
              final String _tmpObjectives;
              if (_cursor.isNull(_cursorIndexOfObjectives)) {
                _tmpObjectives = null;
              } else {
                _tmpObjectives = _cursor.getString(_cursorIndexOfObjectives);
              }
              final int _tmpStatus;
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              final String _tmpStart;
              if (_cursor.isNull(_cursorIndexOfStart)) {
                _tmpStart = null;
              } else {
                _tmpStart = _cursor.getString(_cursorIndexOfStart);
              }
              final String _tmpEnd;
              if (_cursor.isNull(_cursorIndexOfEnd)) {
                _tmpEnd = null;
              } else {
                _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
              }
              _item = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
              final long _tmpSavedOrders;
              // The count is read as a long and stored through the setter, replacing whatever
              // savedOrders the column held.
              _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
              _item.setSavedOrders(_tmpSavedOrders);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    };
  }

  /**
   * Blocking update of one Call, matched by id, in its own transaction; handle reports the
   * changed-row count, which this method does not return.
   */
  @Override
  public void update(final Call call) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCall.handle(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every Call for one customer_code, each with its saved-order count worked out as in
   * queryByDateWithOrdersLiveData. Dates compare as text, so date desc puts the newest first only
   * if the stored format sorts lexically, as year-month-day does. Within one date, status and then
   * sequence order the rows. A NULL customer matches no row.
   */
  @Override
  public LiveData<List<Call>> queryByCustomer(final String customer) {
    final String _sql = "select `calls`.`id`, `calls`.`date`, `calls`.`sequence`, `calls`.`customer_code`, `calls`.`volumeTarget`, `calls`.`linesTarget`, `calls`.`objectives`, `calls`.`status`, `calls`.`start`, `calls`.`end`, count(saved_orders.id) as savedOrders \n        from calls LEFT JOIN saved_orders ON calls.id = saved_orders.call \n        where customer_code = ? \n        group by calls.id\n        order by date desc, status, sequence, customer_code\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (customer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customer);
    }
    // Re-runs whenever calls or saved_orders changes, since both the rows and their counts depend
    // on them; the bound statement is released in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"calls","saved_orders"}, true, new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Call> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = CursorUtil.getColumnIndexOrThrow(_cursor, "objectives");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
            final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
            // The count column is found by its savedOrders alias, just as in the date query with
            // orders.
            final int _cursorIndexOfSavedOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "savedOrders");
            final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Call _item;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
              }
              final int _tmpSequence;
              _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
              final String _tmpCustomer_code;
              if (_cursor.isNull(_cursorIndexOfCustomerCode)) {
                _tmpCustomer_code = null;
              } else {
                _tmpCustomer_code = _cursor.getString(_cursorIndexOfCustomerCode);
              }
              final BigDecimal _tmpVolumeTarget;
              final String _tmpVolumeTarget_1;
              _tmpVolumeTarget_1 = _cursor.getString(_cursorIndexOfVolumeTarget);
              _tmpVolumeTarget = __converters.fromString(_tmpVolumeTarget_1);
              final BigDecimal _tmpLinesTarget;
              final String _tmpLinesTarget_1;
              _tmpLinesTarget_1 = _cursor.getString(_cursorIndexOfLinesTarget);
              _tmpLinesTarget = __converters.fromString(_tmpLinesTarget_1);
              final String _tmpObjectives;
              if (_cursor.isNull(_cursorIndexOfObjectives)) {
                _tmpObjectives = null;
              } else {
                _tmpObjectives = _cursor.getString(_cursorIndexOfObjectives);
              }
              final int _tmpStatus;
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              final String _tmpStart;
              if (_cursor.isNull(_cursorIndexOfStart)) {
                _tmpStart = null;
              } else {
                _tmpStart = _cursor.getString(_cursorIndexOfStart);
              }
              final String _tmpEnd;
              if (_cursor.isNull(_cursorIndexOfEnd)) {
                _tmpEnd = null;
              } else {
                _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
              }
              // Built from the ten joined call columns; the counted savedOrders is set on the next
              // lines.
              _item = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
              final long _tmpSavedOrders;
              _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
              _item.setSavedOrders(_tmpSavedOrders);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
