/*
 * Implements SettingsDao with Room against the tsek_key_value table of keyword and value strings,
 * using the constructor's RoomDatabase for every call. getValue fills a one-argument pooled query
 * and lets CoroutinesRoom run it, turning the first row into a Setting or returning null. save
 * wraps an INSERT OR REPLACE in an explicit transaction.
 */
package net.tortevel.tandroid.settings;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.Callable;

public final class SettingsDao_TsekDatabase_Impl implements SettingsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Setting> __insertionAdapterOfSetting;

    public SettingsDao_TsekDatabase_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Under SQLite's REPLACE rule, a new row that collides with an existing one on a unique
        // key overwrites it rather than being rejected.
        this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tsek_key_value` (`keyword`,`value`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Setting value) {
                // Each of the two placeholders gets bindNull for a null field, since bindString
                // rejects null.
                if (value.getKeyword() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKeyword());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
            }
        };
    }

    @Override
    public Object getValue(final String keyword, Continuation<? super Setting> $completion) {
        // Acquired from Room's query pool with room for one bound argument; it is released in the
        // finally block below, after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select `tsek_key_value`.`keyword` AS `keyword`, `tsek_key_value`.`value` AS `value` from tsek_key_value where keyword == ?", 1);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // Passing false keeps this read out of a transaction; the Callable runs on Room's
        // executor, and its return value resumes the caller.
        return CoroutinesRoom.execute(__db, false, new Callable<Setting>() {
            @Override
            public Setting call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow fails with IllegalArgumentException if the result
                    // lacks a named column, rather than returning -1.
                    final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final Setting _result;
                    // If moveToFirst returns false, no row matched and the caller receives null;
                    // when rows do match, any after the first are ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpKeyword;
                        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
                        final String _tmpValue;
                        _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        _result = new Setting(_tmpKeyword,_tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object save(final Setting setting, Continuation<? super Unit> $completion) {
        // With true, Room runs this on its transaction path. The begin and end pair commits only
        // when setTransactionSuccessful is reached, so a failed insert leaves the table unchanged.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSetting.insert(setting);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
