package net.tortevel.tandroid.settings;

import android.database.Cursor;

import androidx.room.a;
import androidx.room.e_2;
import androidx.room.l_2;
import androidx.room.p_2;
import androidx.room.y.b;
import androidx.room.y.c;

import e.s.a.f_2;

import j.t;
import j.w.d_2;

import java.util.concurrent.Callable;

/**
 * Same statements as SettingsDao_TsekDatabase_Impl; both read and write the tsek_key_value table.
 */
public final class SettingsDao_SettingsDB_Impl implements SettingsDao {
    private final l_2 __db;

    private final e_2<Setting> __insertionAdapterOfSetting;

    public SettingsDao_SettingsDB_Impl(l_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfSetting = new e_2<Setting>(__db) {
            public String createQuery() {
                // OR REPLACE makes a row that conflicts on a unique column replace the stored one
                // instead of failing the save.
                return "INSERT OR REPLACE INTO `tsek_key_value` (`keyword`,`value`) VALUES (?,?)";
            }

            public void bind(f_2 stmt, Setting value) {
                // Parameter indexes are 1-based and follow the column list: 1 is keyword, 2 is
                // value.
                if (value.getKeyword() == null) {
                    stmt.S(1);
                } else {
                    stmt.z(1, value.getKeyword());
                }
                if (value.getValue() == null) {
                    stmt.S(2);
                } else {
                    stmt.z(2, value.getValue());
                }
            }
        };
    }

    @Override
    public Object getValue(final String keyword, d_2<? super Setting> $completion) {
        final p_2 _statement = p_2.c("select `tsek_key_value`.`keyword` AS `keyword`, `tsek_key_value`.`value` AS `value` from tsek_key_value where keyword == ?", 1);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.S(_argIndex);
        } else {
            _statement.z(_argIndex, keyword);
        }
        return a.a(__db, false, new Callable<Setting>() {
            @Override
            public Setting call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKeyword = b.c(_cursor, "keyword");
                    final int _cursorIndexOfValue = b.c(_cursor, "value");
                    final Setting _result;
                    // Only the first matching row is read; with no match the result is null.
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
                    // Cursor and statement are both released on every path, including when reading
                    // a column throws.
                    _cursor.close();
                    _statement.f();
                }
            }
        }, $completion);
    }

    @Override
    public Object save(final Setting kv, d_2<? super t> $completion) {
        return a.a(__db, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                // The insert runs between beginTransaction and endTransaction; success is marked
                // only after insert returns, and endTransaction runs even if it throws.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSetting.insert(kv);
                    __db.setTransactionSuccessful();
                    return t.a;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
