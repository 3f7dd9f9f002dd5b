/*
 * Implements TsekDatabase for Room across seven tables. createOpenHelper returns a SQLite helper
 * whose callback creates every table and index, drops them on destructive migration, records the
 * open connection and checks on each open that the file's columns, keys and indices match what the
 * entities expect. createInvalidationTracker watches the same tables, clearAllTables empties them
 * in one transaction, and the six DAO getters each build their DAO once. The table list is
 * repeated in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so adding a table means adding it to each.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.tortevel.tandroid.settings.SettingsDao;
import net.tortevel.tandroid.settings.SettingsDao_TsekDatabase_Impl;
import net.tortevel.tandroid.calls.CallsDao;
import net.tortevel.tandroid.calls.CallsDao_Impl;
import net.tortevel.tandroid.customers.v60.CustomerDao;
import net.tortevel.tandroid.customers.v60.CustomerDao_Impl;
import net.tortevel.tandroid.items.ItemsDao;
import net.tortevel.tandroid.items.ItemsDao_Impl;
import net.tortevel.tandroid.orders.SavedOrdersDao;
import net.tortevel.tandroid.orders.SavedOrdersDao_Impl;
import net.tortevel.tandroid.messaging.MessagesDao;
import net.tortevel.tandroid.messaging.MessagesDao_Impl;

/**
 * Written by hand in the layout Room generates for a @Database class. The schema follows the
 * entities and the SQL of the DAO implementations; BigDecimal columns hold text (Converters).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TsekDatabase_Impl extends TsekDatabase {
  // Each DAO field starts null and is set once by its getter; volatile lets the unlocked null
  // check in the getter see an instance another thread finished building.
  private volatile SettingsDao _settingsDao;

  private volatile CallsDao _callsDao;

  private volatile CustomerDao _customerDao;

  private volatile ItemsDao _itemsDao;

  private volatile SavedOrdersDao _savedOrdersDao;

  private volatile MessagesDao _messagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching the @Database version; RoomOpenHelper
    // compares it with the file's stored version to choose between creating, migrating and plain
    // opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Same tsek_key_value shape as in SettingsDB, but in this user's file, so these rows stay
        // apart from the ones SettingsDB holds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tsek_key_value` (`keyword` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`keyword`))");
        // id has no AUTOINCREMENT, so callers supply it and a second row with an existing id
        // conflicts; every column is NOT NULL, so the entity must fill each one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calls` (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `customer_code` TEXT NOT NULL, `volumeTarget` TEXT NOT NULL, `linesTarget` TEXT NOT NULL, `objectives` TEXT NOT NULL, `status` INTEGER NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, `savedOrders` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Non-unique indexes on date and customer_code; onValidateSchema expects exactly these
        // two, so an index added here must be added there too.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calls_date` ON `calls` (`date`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calls_customer_code` ON `calls` (`customer_code`)");
        // street, barangay and hold_code are the only nullable customer columns; latitude and
        // longitude are REAL and required, so a customer without a known position must still store
        // numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customer` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `street` TEXT, `barangay` TEXT, `town` TEXT NOT NULL, `province` TEXT NOT NULL, `type` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hold_code` TEXT, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `brand` TEXT NOT NULL, `category` TEXT NOT NULL, `supplier` TEXT NOT NULL, PRIMARY KEY(`code`))");
        // Composite key (item, unit): one item can have several unit rows but not two with the
        // same unit; no foreign key links item to items.code, so these rows are not removed along
        // with their item.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `units` (`item` TEXT NOT NULL, `barcode` TEXT NOT NULL, `unit` TEXT NOT NULL, `conversion` TEXT NOT NULL, `price` TEXT NOT NULL, PRIMARY KEY(`item`, `unit`))");
        // The only table whose id SQLite assigns; with AUTOINCREMENT an id is not handed out again
        // after its row is deleted. call is a plain integer with no foreign key to calls.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saved_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call` INTEGER NOT NULL, `name` TEXT NOT NULL, `items` TEXT NOT NULL, `remarks` TEXT NOT NULL, `sent` INTEGER NOT NULL)");
        // Keyed by the text uid; every other column, timestamp and status included, is also TEXT
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`uid` TEXT NOT NULL, `topic` TEXT NOT NULL, `sender` TEXT NOT NULL, `message` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `type` TEXT NOT NULL, `version` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The hash written here must equal both strings passed to RoomOpenHelper after the
        // delegate; on open, a file whose stored hash differs is refused.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b075f295e0a63fdc08418d955b4889d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration: the seven drops mirror the seven creates, and callbacks
        // hear of it only afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `tsek_key_value`");
        _db.execSQL("DROP TABLE IF EXISTS `calls`");
        _db.execSQL("DROP TABLE IF EXISTS `customer`");
        _db.execSQL("DROP TABLE IF EXISTS `items`");
        _db.execSQL("DROP TABLE IF EXISTS `units`");
        _db.execSQL("DROP TABLE IF EXISTS `saved_orders`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables when the file is first made, so callbacks see the full
        // schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the connection first, since internalInitInvalidationTracker and the callbacks
        // that follow use it.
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
        // Drops any FTS sync triggers before migration steps run; onPostMigrate adds nothing back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked in turn: its expected columns, foreign keys and indices are built,
        // TableInfo.read describes the file's table the same way, and the first mismatch returns
        // false with both shapes in the message, leaving later tables unchecked.
        final HashMap<String, TableInfo.Column> _columnsTsekKeyValue = new HashMap<String, TableInfo.Column>(2);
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
        final HashMap<String, TableInfo.Column> _columnsCalls = new HashMap<String, TableInfo.Column>(11);
        // The fourth Column argument is the position in the primary key, 0 meaning not in it; id
        // is the only key column of calls.
        _columnsCalls.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("customer_code", new TableInfo.Column("customer_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("volumeTarget", new TableInfo.Column("volumeTarget", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("linesTarget", new TableInfo.Column("linesTarget", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("objectives", new TableInfo.Column("objectives", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("start", new TableInfo.Column("start", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("end", new TableInfo.Column("end", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("savedOrders", new TableInfo.Column("savedOrders", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalls = new HashSet<TableInfo.Index>(2);
        // Names and columns must match the CREATE INDEX statements exactly, or the comparison
        // fails and the file is rejected.
        _indicesCalls.add(new TableInfo.Index("index_calls_date", false, Arrays.asList("date")));
        _indicesCalls.add(new TableInfo.Index("index_calls_customer_code", false, Arrays.asList("customer_code")));
        final TableInfo _infoCalls = new TableInfo("calls", _columnsCalls, _foreignKeysCalls, _indicesCalls);
        final TableInfo _existingCalls = TableInfo.read(_db, "calls");
        if (! _infoCalls.equals(_existingCalls)) {
          return new RoomOpenHelper.ValidationResult(false, "calls(net.tortevel.tandroid.calls.Call).\n"
                  + " Expected:\n" + _infoCalls + "\n"
                  + " Found:\n" + _existingCalls);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomer = new HashMap<String, TableInfo.Column>(10);
        // Only street, barangay and hold_code have notNull false, matching the nullable columns
        // created above.
        _columnsCustomer.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("barangay", new TableInfo.Column("barangay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("town", new TableInfo.Column("town", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("province", new TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("hold_code", new TableInfo.Column("hold_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomer = new TableInfo("customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
        final TableInfo _existingCustomer = TableInfo.read(_db, "customer");
        if (! _infoCustomer.equals(_existingCustomer)) {
          return new RoomOpenHelper.ValidationResult(false, "customer(net.tortevel.tandroid.customers.v60.Customer).\n"
                  + " Expected:\n" + _infoCustomer + "\n"
                  + " Found:\n" + _existingCustomer);
        }
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(5);
        _columnsItems.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("brand", new TableInfo.Column("brand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("supplier", new TableInfo.Column("supplier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        final TableInfo _existingItems = TableInfo.read(_db, "items");
        if (! _infoItems.equals(_existingItems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(net.tortevel.tandroid.items.ItemEntity).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        final HashMap<String, TableInfo.Column> _columnsUnits = new HashMap<String, TableInfo.Column>(5);
        // item and unit take key positions 1 and 2, in the order of PRIMARY KEY(`item`, `unit`);
        // swapping them here would fail validation.
        _columnsUnits.put("item", new TableInfo.Column("item", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnits.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnits.put("unit", new TableInfo.Column("unit", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnits.put("conversion", new TableInfo.Column("conversion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnits.put("price", new TableInfo.Column("price", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnits = new TableInfo("units", _columnsUnits, _foreignKeysUnits, _indicesUnits);
        final TableInfo _existingUnits = TableInfo.read(_db, "units");
        if (! _infoUnits.equals(_existingUnits)) {
          return new RoomOpenHelper.ValidationResult(false, "units(net.tortevel.tandroid.items.ItemUnit).\n"
                  + " Expected:\n" + _infoUnits + "\n"
                  + " Found:\n" + _existingUnits);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedOrders = new HashMap<String, TableInfo.Column>(6);
        // TableInfo records no AUTOINCREMENT, so validation checks only that id is the INTEGER key
        // column.
        _columnsSavedOrders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedOrders.put("call", new TableInfo.Column("call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedOrders.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedOrders.put("items", new TableInfo.Column("items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedOrders.put("remarks", new TableInfo.Column("remarks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedOrders.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedOrders = new TableInfo("saved_orders", _columnsSavedOrders, _foreignKeysSavedOrders, _indicesSavedOrders);
        final TableInfo _existingSavedOrders = TableInfo.read(_db, "saved_orders");
        if (! _infoSavedOrders.equals(_existingSavedOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "saved_orders(net.tortevel.tandroid.orders.SavedOrder).\n"
                  + " Expected:\n" + _infoSavedOrders + "\n"
                  + " Found:\n" + _existingSavedOrders);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(8);
        // uid is the single key column; the other seven are TEXT NOT NULL.
        _columnsMessages.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(net.tortevel.tandroid.messaging.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Reached only when each of the seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3b075f295e0a63fdc08418d955b4889d", "3b075f295e0a63fdc08418d955b4889d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder's configuration picks the SQLite implementation; the helper is
    // returned unopened, and the callback runs when Room first asks it for a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to these seven table names refresh observing queries; a table left out here would not
    // refresh its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tsek_key_value","calls","customer","items","units","saved_orders","messages");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven DELETEs share one transaction, so a failure part way rolls back the earlier ones
      // and no table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tsek_key_value`");
      _db.execSQL("DELETE FROM `calls`");
      _db.execSQL("DELETE FROM `customer`");
      _db.execSQL("DELETE FROM `items`");
      _db.execSQL("DELETE FROM `units`");
      _db.execSQL("DELETE FROM `saved_orders`");
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE failed, ending the transaction before the checkpoint and VACUUM
      // below.
      super.endTransaction();
      // Flushes the write-ahead log into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skipped while an outer transaction is still open, since SQLite does not allow VACUUM
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SettingsDao settings() {
    // Fast path without the lock once the DAO exists; the repeated null check inside the lock
    // keeps two threads from each building one.
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          // SettingsDao_TsekDatabase_Impl, not the implementation SettingsDB uses, so settings
          // read here come from this database.
          _settingsDao = new SettingsDao_TsekDatabase_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  @Override
  public CallsDao calls() {
    if (_callsDao != null) {
      return _callsDao;
    } else {
      synchronized(this) {
        if(_callsDao == null) {
          // Same once-only construction as settings().
          _callsDao = new CallsDao_Impl(this);
        }
        return _callsDao;
      }
    }
  }

  @Override
  public CustomerDao customers() {
    // Each getter locks on this database object, so first builds of different DAOs wait for one
    // another.
    if (_customerDao != null) {
      return _customerDao;
    } else {
      synchronized(this) {
        if(_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }

  @Override
  public ItemsDao items() {
    if (_itemsDao != null) {
      return _itemsDao;
    } else {
      synchronized(this) {
        if(_itemsDao == null) {
          // Built once, as for the other DAOs.
          _itemsDao = new ItemsDao_Impl(this);
        }
        return _itemsDao;
      }
    }
  }

  @Override
  public SavedOrdersDao savedOrders() {
    if (_savedOrdersDao != null) {
      return _savedOrdersDao;
    } else {
      synchronized(this) {
        if(_savedOrdersDao == null) {
          // Built once, as for the other DAOs.
          _savedOrdersDao = new SavedOrdersDao_Impl(this);
        }
        return _savedOrdersDao;
      }
    }
  }

  @Override
  public MessagesDao messages() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          // Receives this database, so its queries run against this user's file.
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }
}
