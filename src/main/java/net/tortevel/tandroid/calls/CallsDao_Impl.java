package net.tortevel.tandroid.calls;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.a;
import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l_2;
import androidx.room.p_2;
import androidx.room.u;
import androidx.room.y.b;
import androidx.room.y.c;

import e.s.a.f_2;

import j.t;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tortevel.tandroid.tools.Converters;

/**
 * Data access for the calls table. The two BigDecimal targets are stored as text through
 * Converters. savedOrders is either the stored column or, in the join queries, a count of
 * saved_orders rows worked out at read time.
 */
public final class CallsDao_Impl implements CallsDao {
  private final l_2 __db;

  private final e_2<Call> __insertionAdapterOfCall;

  private final d_2<Call> __updateAdapterOfCall;

  private final u __preparedStmtOfClear;

  /**
   * One Converters instance serves every bind and every read, so the text that decimalToString
   * writes is the text that fromString has to read back.
   */
  private final Converters __converters = new Converters();

  public CallsDao_Impl(l_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfCall = new e_2<Call>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique constraint is
        // deleted and the new row is written. Adding the same Call twice therefore overwrites it
        // rather than failing. The eleven placeholders follow this column list, and bind() must
        // use the same order.
        return "INSERT OR REPLACE INTO `calls` (`savedOrders`,`id`,`date`,`sequence`,`customer_code`,`volumeTarget`,`linesTarget`,`objectives`,`status`,`start`,`end`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, Call value) {
        // Index n is the n-th column in the INSERT list: 1 is savedOrders, 2 is id, 3 is date, and
        // so on up to 11 for end. Reordering one side without the other silently writes values
        // into the wrong columns.
        stmt.x0(1, value.getSavedOrders());
        stmt.x0(2, value.getId());
        // Each nullable field is tested first, so a null never reaches the call that binds a
        // value.
        if (value.getDate() == null) {
          stmt.S(3);
        } else {
          stmt.z(3, value.getDate());
        }
        stmt.x0(4, value.getSequence());
        if (value.getCustomer_code() == null) {
          stmt.S(5);
        } else {
          stmt.z(5, value.getCustomer_code());
        }
        // A target that decimalToString turns into null takes the null branch, the same as the
        // plain text fields.
        final String _tmp = __converters.decimalToString(value.getVolumeTarget());
        if (_tmp == null) {
          stmt.S(6);
        } else {
          stmt.z(6, _tmp);
        }
        final String _tmp_1 = __converters.decimalToString(value.getLinesTarget());
        if (_tmp_1 == null) {
          stmt.S(7);
        } else {
          stmt.z(7, _tmp_1);
        }
        if (value.getObjectives() == null) {
          stmt.S(8);
        } else {
          stmt.z(8, value.getObjectives());
        }
        stmt.x0(9, value.getStatus());
        if (value.getStart() == null) {
          stmt.S(10);
        } else {
          stmt.z(10, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.S(11);
        } else {
          stmt.z(11, value.getEnd());
        }
      }
    };
    this.__updateAdapterOfCall = new d_2<Call>(__db) {
      @Override
      public String createQuery() {
        // There are twelve placeholders. The first eleven mirror the INSERT list and the twelfth
        // is the WHERE id. If no row has that id, nothing changes and no error is raised. OR ABORT
        // undoes only this statement on a constraint violation and lets the exception out.
        return "UPDATE OR ABORT `calls` SET `savedOrders` = ?,`id` = ?,`date` = ?,`sequence` = ?,`customer_code` = ?,`volumeTarget` = ?,`linesTarget` = ?,`objectives` = ?,`status` = ?,`start` = ?,`end` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, Call value) {
        stmt.x0(1, value.getSavedOrders());
        stmt.x0(2, value.getId());
        if (value.getDate() == null) {
          stmt.S(3);
        } else {
          stmt.z(3, value.getDate());
        }
        stmt.x0(4, value.getSequence());
        if (value.getCustomer_code() == null) {
          stmt.S(5);
        } else {
          stmt.z(5, value.getCustomer_code());
        }
        final String _tmp = __converters.decimalToString(value.getVolumeTarget());
        if (_tmp == null) {
          stmt.S(6);
        } else {
          stmt.z(6, _tmp);
        }
        final String _tmp_1 = __converters.decimalToString(value.getLinesTarget());
        if (_tmp_1 == null) {
          stmt.S(7);
        } else {
          stmt.z(7, _tmp_1);
        }
        if (value.getObjectives() == null) {
          stmt.S(8);
        } else {
          stmt.z(8, value.getObjectives());
        }
        stmt.x0(9, value.getStatus());
        if (value.getStart() == null) {
          stmt.S(10);
        } else {
          stmt.z(10, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.S(11);
        } else {
          stmt.z(11, value.getEnd());
        }
        // The WHERE id reads the same getId() as the SET at index 2. An update therefore never
        // moves a row to a new id, and the row to change is found by the Call's own id.
        stmt.x0(12, value.getId());
      }
    };
    this.__preparedStmtOfClear = new u(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in calls is removed.
        final String _query = "delete from calls";
        return _query;
      }
    };
  }

  /**
   * Inserts one Call inside its own transaction. setTransactionSuccessful is reached only when
   * insert returns, so a failing insert leaves nothing committed.
   */
  @Override
  public Object add(final Call call, j.w.d_2<? super t> arg1) {
    return a.a(__db, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCall.insert(call);
          __db.setTransactionSuccessful();
          return t.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public void clear() {
    // This method blocks on the calling thread, so the check comes before any statement or
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally after
    // endTransaction, so it is returned even when the delete throws.
    final f_2 _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.J();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * The whole list is written in one transaction: if one row fails, none of the list is committed.
   * An empty list commits an empty transaction. When two Calls in the list clash, OR REPLACE lets
   * the later one win.
   */
  @Override
  public void insertCalls(final List<? extends Call> calls) {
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
   * Returns at most one Call for the given date, or null when none matches. The ORDER BY picks the
   * lowest status, then the lowest sequence, then customer_code. For rows (status 1, sequence 2)
   * and (status 0, sequence 5), the second is returned. SQLite sorts NULL before other values, so
   * a NULL customer_code wins a tie.
   */
  @Override
  public Object first(String date, j.w.d_2<? super Call> arg1) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code limit 1";
    final p_2 _statement = p_2.c(_sql, 1);
    int _argIndex = 1;
    // In SQL a comparison with NULL is never true. If the argument is bound as NULL, no row
    // matches and the result is null.
    if (date == null) {
      _statement.S(_argIndex);
    } else {
      _statement.z(_argIndex, date);
    }
    return a.a(__db, false, new Callable<Call>() {
      @Override
      public Call call() throws Exception {
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSavedOrders = b.c(_cursor, "savedOrders");
          final int _cursorIndexOfId = b.c(_cursor, "id");
          final int _cursorIndexOfDate = b.c(_cursor, "date");
          final int _cursorIndexOfSequence = b.c(_cursor, "sequence");
          final int _cursorIndexOfCustomerCode = b.c(_cursor, "customer_code");
          final int _cursorIndexOfVolumeTarget = b.c(_cursor, "volumeTarget");
          final int _cursorIndexOfLinesTarget = b.c(_cursor, "linesTarget");
          final int _cursorIndexOfObjectives = b.c(_cursor, "objectives");
          final int _cursorIndexOfStatus = b.c(_cursor, "status");
          final int _cursorIndexOfStart = b.c(_cursor, "start");
          final int _cursorIndexOfEnd = b.c(_cursor, "end");
          final Call _result;
          // An empty cursor falls to the else branch, so callers must handle a null result.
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
            // This column has no isNull check. Whatever getString returns goes straight to
            // fromString, which decides what a stored NULL becomes.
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
            // savedOrders is not a constructor argument of Call, so it is set on the new object
            // right after construction.
            _result = new Call(_tmpId,_tmpDate,_tmpSequence,_tmpCustomer_code,_tmpVolumeTarget,_tmpLinesTarget,_tmpObjectives,_tmpStatus,_tmpStart,_tmpEnd);
            final long _tmpSavedOrders;
            _tmpSavedOrders = _cursor.getLong(_cursorIndexOfSavedOrders);
            _result.setSavedOrders(_tmpSavedOrders);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally so it is released even if mapping a row throws.
          _cursor.close();
          _statement.f();
        }
      }
    }, arg1);
  }

  /**
   * Blocking read of every Call for one date, ordered the same way as first(). Returns an empty
   * list, never null, when nothing matches. The read runs inside a transaction that is marked
   * successful only after the last row is mapped.
   */
  @Override
  public List<Call> queryByDate(final String date) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code";
    final p_2 _statement = p_2.c(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.S(_argIndex);
    } else {
      _statement.z(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = c.b(__db, _statement, false, null);
      try {
        final int _cursorIndexOfSavedOrders = b.c(_cursor, "savedOrders");
        final int _cursorIndexOfId = b.c(_cursor, "id");
        final int _cursorIndexOfDate = b.c(_cursor, "date");
        final int _cursorIndexOfSequence = b.c(_cursor, "sequence");
        final int _cursorIndexOfCustomerCode = b.c(_cursor, "customer_code");
        final int _cursorIndexOfVolumeTarget = b.c(_cursor, "volumeTarget");
        final int _cursorIndexOfLinesTarget = b.c(_cursor, "linesTarget");
        final int _cursorIndexOfObjectives = b.c(_cursor, "objectives");
        final int _cursorIndexOfStatus = b.c(_cursor, "status");
        final int _cursorIndexOfStart = b.c(_cursor, "start");
        final int _cursorIndexOfEnd = b.c(_cursor, "end");
        // The list is sized from getCount so it never has to grow while rows are added.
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
        _statement.f();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same query and row mapping as queryByDate. The statement and its bound date are created once
   * and reused by every run of call(), so watching a different date needs a new call to this
   * method.
   */
  @Override
  public LiveData<List<Call>> queryByDateLiveData(final String date) {
    final String _sql = "select `calls`.`savedOrders` AS `savedOrders`, `calls`.`id` AS `id`, `calls`.`date` AS `date`, `calls`.`sequence` AS `sequence`, `calls`.`customer_code` AS `customer_code`, `calls`.`volumeTarget` AS `volumeTarget`, `calls`.`linesTarget` AS `linesTarget`, `calls`.`objectives` AS `objectives`, `calls`.`status` AS `status`, `calls`.`start` AS `start`, `calls`.`end` AS `end` from calls where date == ? order by status, sequence, customer_code";
    final p_2 _statement = p_2.c(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.S(_argIndex);
    } else {
      _statement.z(_argIndex, date);
    }
    // Only calls is named, because it is the single table this query reads.
    return __db.getInvalidationTracker().d(new String[]{"calls"}, true, new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.f();
      }

      @Override
      public List<Call> call() throws Exception {
        // Each run reads inside a transaction, so all rows of one result come from the same
        // database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = c.b(__db, _statement, false, null);
          try {
            final int _cursorIndexOfSavedOrders = b.c(_cursor, "savedOrders");
            final int _cursorIndexOfId = b.c(_cursor, "id");
            final int _cursorIndexOfDate = b.c(_cursor, "date");
            final int _cursorIndexOfSequence = b.c(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = b.c(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = b.c(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = b.c(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = b.c(_cursor, "objectives");
            final int _cursorIndexOfStatus = b.c(_cursor, "status");
            final int _cursorIndexOfStart = b.c(_cursor, "start");
            final int _cursorIndexOfEnd = b.c(_cursor, "end");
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
   * Unlike queryByDate, savedOrders here is computed; the stored calls.savedOrders column is not
   * selected. The LEFT JOIN keeps calls that have no saved orders. count(saved_orders.id) ignores
   * the NULL id such a call joins to, so that call gets 0 instead of 1, while a call with three
   * saved orders gets 3. GROUP BY calls.id folds the joined rows back to one row per call.
   */
  @Override
  public LiveData<List<Call>> queryByDateWithOrdersLiveData(final String date) {
    final String _sql = "select `calls`.`id`, `calls`.`date`, `calls`.`sequence`, `calls`.`customer_code`, `calls`.`volumeTarget`, `calls`.`linesTarget`, `calls`.`objectives`, `calls`.`status`, `calls`.`start`, `calls`.`end`, count(saved_orders.id) as savedOrders \n        from calls LEFT JOIN saved_orders ON calls.id = saved_orders.call \n        where date = ?\n        group by calls.id\n        order by status, sequence, customer_code\n        ";
    final p_2 _statement = p_2.c(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.S(_argIndex);
    } else {
      _statement.z(_argIndex, date);
    }
    // Both tables read by the query, calls and saved_orders, are named here.
    return __db.getInvalidationTracker().d(new String[]{"calls","saved_orders"}, true, new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.f();
      }

      @Override
      public List<Call> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = c.b(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = b.c(_cursor, "id");
            final int _cursorIndexOfDate = b.c(_cursor, "date");
            final int _cursorIndexOfSequence = b.c(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = b.c(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = b.c(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = b.c(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = b.c(_cursor, "objectives");
            final int _cursorIndexOfStatus = b.c(_cursor, "status");
            final int _cursorIndexOfStart = b.c(_cursor, "start");
            final int _cursorIndexOfEnd = b.c(_cursor, "end");
            // savedOrders is the alias of the count and is the last selected column.
            final int _cursorIndexOfSavedOrders = b.c(_cursor, "savedOrders");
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
   * Writes the Call over the row with the same id inside a transaction. An aborted statement skips
   * setTransactionSuccessful, so nothing is committed.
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
   * sequence order the rows. A NULL id matches no row.
   */
  @Override
  public LiveData<List<Call>> queryByCustomer(final String id) {
    final String _sql = "select `calls`.`id`, `calls`.`date`, `calls`.`sequence`, `calls`.`customer_code`, `calls`.`volumeTarget`, `calls`.`linesTarget`, `calls`.`objectives`, `calls`.`status`, `calls`.`start`, `calls`.`end`, count(saved_orders.id) as savedOrders \n        from calls LEFT JOIN saved_orders ON calls.id = saved_orders.call \n        where customer_code = ? \n        group by calls.id\n        order by date desc, status, sequence, customer_code\n        ";
    final p_2 _statement = p_2.c(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.S(_argIndex);
    } else {
      _statement.z(_argIndex, id);
    }
    // The statement and its bound customer_code are created once, so a different customer needs a
    // new call to this method.
    return __db.getInvalidationTracker().d(new String[]{"calls","saved_orders"}, true, new Callable<List<Call>>() {
      @Override
      protected void finalize() {
        _statement.f();
      }

      @Override
      public List<Call> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = c.b(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = b.c(_cursor, "id");
            final int _cursorIndexOfDate = b.c(_cursor, "date");
            final int _cursorIndexOfSequence = b.c(_cursor, "sequence");
            final int _cursorIndexOfCustomerCode = b.c(_cursor, "customer_code");
            final int _cursorIndexOfVolumeTarget = b.c(_cursor, "volumeTarget");
            final int _cursorIndexOfLinesTarget = b.c(_cursor, "linesTarget");
            final int _cursorIndexOfObjectives = b.c(_cursor, "objectives");
            final int _cursorIndexOfStatus = b.c(_cursor, "status");
            final int _cursorIndexOfStart = b.c(_cursor, "start");
            final int _cursorIndexOfEnd = b.c(_cursor, "end");
            final int _cursorIndexOfSavedOrders = b.c(_cursor, "savedOrders");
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
}
