/*
 * Runs the customer table's SQL on a Room database: a blocking select by code that maps the first
 * row into a Customer, and three suspend writes that each run in their own transaction. The
 * constructor builds two reusable statements for the writes: an insertion adapter whose bind order
 * follows its INSERT OR REPLACE column list, and a delete-all statement. Every write goes through
 * CoroutinesRoom.execute, which suspends the caller while the callable runs. Each callable begins
 * its transaction, marks it successful and ends it, so an exception thrown midway leaves the
 * transaction unmarked and it rolls back.
 */
package net.tortevel.tandroid.customers.v60;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.Callable;

public final class CustomerDao_Impl implements CustomerDao {

    /**
     * Database that every query and transaction here runs against; the two prepared statements
     * built in the constructor are also tied to it.
     */
    private final RoomDatabase __db;
    /**
     * Shared by add and insertAll; it binds a Customer's ten values and executes the insert.
     */
    private final EntityInsertionAdapter<Customer> __insertionAdapterOfCustomer;
    /**
     * Compiled delete statement shared across calls; each use must acquire it and release it
     * afterwards, as clear does.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    @Nullable
    @Override
    public Customer queryByCode(@NotNull String code) {
        // The second argument is the number of bind parameters, here the single ? for code. The
        // statement comes from Room's pool and goes back to it through release in the finally
        // block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select `customer`.`code` AS `code`, `customer`.`name` AS `name`, `customer`.`street` AS `street`, `customer`.`barangay` AS `barangay`, `customer`.`town` AS `town`, `customer`.`province` AS `province`, `customer`.`type` AS `type`, `customer`.`latitude` AS `latitude`, `customer`.`longitude` AS `longitude`, `customer`.`hold_code` AS `hold_code` from customer where code == ?", 1);
        int _argIndex = 1;
        // A null code binds SQL NULL, and code == NULL is never true, so a null lookup matches no
        // row and the method returns null.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        // Room's guard against running this blocking query from inside a suspending transaction;
        // in that case it throws.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        try {
            // Each lookup throws IllegalArgumentException if the result lacks that column, so a
            // renamed column fails here instead of reading the wrong field.
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
            int _cursorIndexOfBarangay = CursorUtil.getColumnIndexOrThrow(_cursor, "barangay");
            int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
            int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            int _cursorIndexOfHoldCode = CursorUtil.getColumnIndexOrThrow(_cursor, "hold_code");
            Customer _result;
            // Only the first row is read. With no rows the result is null, and any further rows
            // are ignored.
            if (_cursor.moveToFirst()) {
                String _tmpCode = _cursor.getString(_cursorIndexOfCode);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                String _tmpBarangay = _cursor.getString(_cursorIndexOfBarangay);
                String _tmpTown = _cursor.getString(_cursorIndexOfTown);
                String _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                String _tmpType = _cursor.getString(_cursorIndexOfType);
                double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                String _tmpHold_code = _cursor.getString(_cursorIndexOfHoldCode);
                _result = new Customer(_tmpCode, _tmpName, _tmpStreet, _tmpBarangay, _tmpTown, _tmpProvince, _tmpType, _tmpLatitude, _tmpLongitude, _tmpHold_code);
            } else {
                _result = null;
            }

            return _result;
        } finally {
            // Closes the cursor and returns the statement to the pool, whether the mapping
            // succeeded or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @NotNull
    @Override
    public Object add(@NotNull final Customer customer, @NotNull Continuation<? super Unit> $completion) {
        // The true flag asks Room to run the callable as a transaction. The caller suspends until
        // the insert finishes and then gets Unit back.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()

            {

                @Override
                public Unit call() {
                    CustomerDao_Impl.this.__db.beginTransaction();

                    try {
                        CustomerDao_Impl.this.__insertionAdapterOfCustomer.insert(customer);
                        // Reached only when insert did not throw; without this mark,
                        // endTransaction rolls the insert back.
                        CustomerDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        CustomerDao_Impl.this.__db.endTransaction();
                    }

                }
            }, $completion);
    }

    @NotNull
    @Override
    public Object insertAll(@NotNull final List<Customer> customers, @NotNull Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()

            {

                @Override
                public Unit call() {
                    CustomerDao_Impl.this.__db.beginTransaction();

                    try {
                        // Inserts the whole list in one transaction, so either every customer is
                        // written or, if one insert throws, none are. An empty list commits with
                        // no rows changed.
                        CustomerDao_Impl.this.__insertionAdapterOfCustomer.insert(customers);
                        CustomerDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        CustomerDao_Impl.this.__db.endTransaction();
                    }

                }
            }, $completion);
    }

    @NotNull
    @Override
    public Object clear(@NotNull Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Acquired before the transaction starts and released only after it ends, so the
                // shared compiled statement is held for the whole delete.
                SupportSQLiteStatement _stmt = CustomerDao_Impl.this.__preparedStmtOfClear.acquire();
                CustomerDao_Impl.this.__db.beginTransaction();

                try {
                    _stmt.executeUpdateDelete();
                    CustomerDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CustomerDao_Impl.this.__db.endTransaction();
                    CustomerDao_Impl.this.__preparedStmtOfClear.release(_stmt);
                }

            }
        }, $completion);
    }

    public CustomerDao_Impl(@NotNull RoomDatabase __db) {
        this.__db = __db;
        // Bind positions 1 to 10 must match the column order in createQuery: code, name, street,
        // barangay, town, province, type, latitude, longitude, hold_code.
        this.__insertionAdapterOfCustomer = new EntityInsertionAdapter<Customer>(__db) {
            @Override
            public void bind(@NotNull SupportSQLiteStatement stmt, @NotNull Customer value) {
                // Each text field binds SQL NULL when its getter returns null, because bindString
                // does not accept null.
                if (value.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCode());
                }

                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                if (value.getStreet() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStreet());
                }

                if (value.getBarangay() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBarangay());
                }

                if (value.getTown() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTown());
                }

                if (value.getProvince() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getProvince());
                }

                if (value.getType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getType());
                }

                // Latitude and longitude are primitive doubles, so they are always bound as values
                // and never as NULL.
                stmt.bindDouble(8, value.getLatitude());
                stmt.bindDouble(9, value.getLongitude());
                if (value.getHold_code() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getHold_code());
                }

            }

            @NotNull
            @Override
            public String createQuery() {
                // With OR REPLACE, an insert that hits an existing primary or unique key deletes
                // the old row and writes this one, so add and insertAll also act as updates.
                return "INSERT OR REPLACE INTO `customer` (`code`,`name`,`street`,`barangay`,`town`,`province`,`type`,`latitude`,`longitude`,`hold_code`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @NotNull
            @Override
            public String createQuery() {
                return "delete from customer";
            }
        };
    }
}
