/*
 * Implements SettingsDB for Room. createOpenHelper returns a SQLite helper whose callback creates,
 * drops, opens and validates the table, clearAllTables empties it, and settings() hands out one
 * shared DAO. The hash inserted at creation must equal both strings passed to RoomOpenHelper, and
 * the CREATE statement must agree with what onValidateSchema expects, or the file is refused on
 * open.
 */
package net.tortevel.tandroid.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.tortevel.tandroid.settings.SettingsDao;
import net.tortevel.tandroid.settings.SettingsDao_SettingsDB_Impl;

/**
 * Written by hand in the layout Room generates for a @Database class: one table, tsek_key_value.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDB_Impl extends SettingsDB {
  // Starts null and is set once by settings(); volatile so the unlocked first check there sees a
  // DAO that another thread finished building.
  private volatile SettingsDao _settingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, the @Database version; RoomOpenHelper compares it with
    // the file's stored version to choose between creating, migrating and opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // keyword alone is the key, so each keyword has at most one row; both columns are NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tsek_key_value` (`keyword` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`keyword`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '534d504b77f069166044805197232a73')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; registered callbacks are told only after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `tsek_key_value`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Recorded before the tracker is set up and the callbacks run, since both work on this
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTsekKeyValue = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the primary-key position: 1 puts keyword in the key, 0 leaves
        // value out. TableInfo.read describes the file's table the same way, and any difference
        // fails with both shapes in the message.
        _columnsTsekKeyValue.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTsekKeyValue.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTsekKeyValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTsekKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTsekKeyValue = new TableInfo("tsek_key_value", _columnsTsekKeyValue, _foreignKeysTsekKeyValue, _indicesTsekKeyValue);
        final TableInfo _existingTsekKeyValue = TableInfo.read(_db, "tsek_key_value");
        if (! _infoTsekKeyValue.equals(_existingTsekKeyValue)) {
          return new RoomOpenHelper.ValidationResult(false, "tsek_key_value(net.tortevel.tandroid.settings.Setting).\n"
                  + " Expected:\n" + _infoTsekKeyValue + "\n"
                  + " Found:\n" + _existingTsekKeyValue);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "534d504b77f069166044805197232a73", "534d504b77f069166044805197232a73");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned unopened; the callback runs when Room first asks it for a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tsek_key_value is watched, so only writes to it refresh observing queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tsek_key_value");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tsek_key_value`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the DELETE failed: the checkpoint flushes the write-ahead log into the main
      // file, then VACUUM rebuilds it unless an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SettingsDao settings() {
    // Double-checked locking: once built, the DAO is returned without the lock; the second check
    // inside it keeps two threads from each building one.
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_SettingsDB_Impl(this);
        }
        return _settingsDao;
      }
    }
  }
}
