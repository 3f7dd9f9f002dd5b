/*
 * Reads and writes the items and units tables of a Room database. Two insertion adapters bind
 * entity fields to INSERT OR REPLACE statements, storing decimals as text through Converters, and
 * two shared DELETE statements empty the tables. The list queries run through Room's coroutine
 * executor inside a transaction. Each scans the item rows twice: once to collect item codes and
 * once to build the results. Between the passes, one IN query per batch of codes loads the
 * matching unit rows and files each under its item code.
 */
package net.tortevel.tandroid.items;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.tortevel.tandroid.orders.OrderItem;
import net.tortevel.tandroid.tools.Converters;

public final class ItemsDao_Impl implements ItemsDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<ItemEntity> __insertionAdapterOfItemEntity;
   private final EntityInsertionAdapter<ItemUnit> __insertionAdapterOfItemUnit;
   private final SharedSQLiteStatement __preparedStmtOfClearItems;
   private final SharedSQLiteStatement __preparedStmtOfClearUnits;
   /**
    * One converter instance serves both the unit insert adapter and the relationship loader, so
    * writes and reads use the same decimalToString and fromString pair.
    */
   private final Converters __converters = new Converters();

   public ItemsDao_Impl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfItemEntity = new EntityInsertionAdapter<ItemEntity>(database) {
         public String createQuery() {
            // OR REPLACE means that a row clashing with an existing unique or primary key replaces
            // the old row instead of failing the insert.
            return "INSERT OR REPLACE INTO `items` (`code`,`name`,`brand`,`category`,`supplier`) VALUES (?,?,?,?,?)";
         }

         public void bind(SupportSQLiteStatement statement, ItemEntity entity) {
            // Placeholders are 1-based and follow the column list: code 1, name 2, brand 3,
            // category 4, supplier 5. The ItemEntity constructor rejects nulls, so the null
            // branches are not taken for instances built through it.
            if (entity.getCode() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getCode());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getName());
            }

            if (entity.getBrand() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getBrand());
            }

            if (entity.getCategory() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getCategory());
            }

            if (entity.getSupplier() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getSupplier());
            }

         }
      };
      // Unit rows carry item as their link to an item's code; the relationship loader matches on
      // it. Placeholders follow item, barcode, unit, conversion, price.
      this.__insertionAdapterOfItemUnit = new EntityInsertionAdapter<ItemUnit>(database) {
         public String createQuery() {
            return "INSERT OR REPLACE INTO `units` (`item`,`barcode`,`unit`,`conversion`,`price`) VALUES (?,?,?,?,?)";
         }

         public void bind(SupportSQLiteStatement statement, ItemUnit unit) {
            if (unit.getItem() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, unit.getItem());
            }

            if (unit.getBarcode() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, unit.getBarcode());
            }

            if (unit.getUnit() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, unit.getUnit());
            }

            // Decimals are stored as strings: the converter's text goes to placeholder 4 for
            // conversion and placeholder 5 for price. A null result is stored as SQL NULL.
            String value = __converters.decimalToString(unit.getConversion());
            if (value == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value);
            }

            value = __converters.decimalToString(unit.getPrice());
            if (value == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value);
            }

         }
      };
      // SharedSQLiteStatement compiles the DELETE once and hands out the same statement from
      // acquire, so each caller must release it afterwards.
      this.__preparedStmtOfClearItems = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "delete from items";
         }
      };
      this.__preparedStmtOfClearUnits = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "delete from units";
         }
      };
   }

   public void insertAllItems(List<? extends ItemEntity> list) {
      // Room's guard against running this blocking call from a context inherited from a suspending
      // transaction.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The whole list goes in one transaction. If any row fails, setTransactionSuccessful is
         // skipped and endTransaction in finally rolls back every row, so the list is stored fully
         // or not at all.
         this.__insertionAdapterOfItemEntity.insert(list);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void insertAllUnits(List<ItemUnit> list) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfItemUnit.insert(list);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public Object clear(Continuation<? super Unit> continuation) {
      return RoomDatabaseKt.withTransaction(this.__db, new kotlin.jvm.functions.Function1<Continuation<? super Unit>, Object>() {
         public Object invoke(Continuation<? super Unit> innerContinuation) {
            // withTransaction wraps the interface's default clear body in one transaction, so the
            // DAO calls it makes commit together or not at all. The inner continuation carries
            // that transaction.
            return ItemsDao.DefaultImpls.clear(ItemsDao_Impl.this, innerContinuation);
         }
      }, continuation);
   }

   public Object clearItems(Continuation<? super Unit> continuation) {
      // Passing true selects Room's transaction dispatcher. When the database is already inside a
      // transaction, Room runs the callable directly instead.
      return androidx.room.CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = __preparedStmtOfClearItems.acquire();
            __db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               // Release comes after endTransaction and still runs when the delete throws, so the
               // shared statement goes back for the next caller.
               __preparedStmtOfClearItems.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   public Object clearUnits(Continuation<? super Unit> continuation) {
      return androidx.room.CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            // Same acquire, delete, release sequence as clearItems, but on the units statement.
            // The two clears are separate transactions.
            SupportSQLiteStatement statement = __preparedStmtOfClearUnits.acquire();
            __db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               __preparedStmtOfClearUnits.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   public Object getAll(Continuation<? super List<? extends ItemWithUnits>> continuation) {
      // The query is acquired before the coroutine starts and released in the inner finally, after
      // the cursor closes.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select `code`, `name`, `brand`, `category`, `supplier` from items order by name", 0);
      return androidx.room.CoroutinesRoom.execute(this.__db, true, new Callable<List<? extends ItemWithUnits>>() {
         public List<? extends ItemWithUnits> call() {
            // The transaction keeps the item scan and the follow-up units query on one consistent
            // view of both tables.
            __db.beginTransaction();

            List<ItemWithUnits> result;
            try {
               Cursor cursor = DBUtil.query(__db, statement, true, null);

               try {
                  int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                  int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                  int brandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brand");
                  int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                  int supplierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supplier");
                  // Maps each item code to the list its units will be added to. ArrayMap accepts a
                  // null key, so a null code gets an entry like any other.
                  ArrayMap<String, ArrayList<ItemUnit>> unitsByItem = new ArrayMap<>();

                  // The first pass only collects codes. A code that appears on several rows gets a
                  // single list, which those rows then share.
                  while (cursor.moveToNext()) {
                     String key = cursor.getString(codeIndex);
                     if (unitsByItem.get(key) == null) {
                        unitsByItem.put(key, new ArrayList<ItemUnit>());
                     }
                  }

                  // Rewinds to before the first row, so the second loop's moveToNext starts again
                  // at row 0.
                  cursor.moveToPosition(-1);
                  // Fills the lists in unitsByItem in place. Afterwards each code maps to every
                  // unit row whose item equals it, in the order the units query returns them.
                  __fetchRelationshipunitsAsnetTsekTandroidItemsItemUnit(unitsByItem);
                  result = new ArrayList<>(cursor.getCount());

                  while (cursor.moveToNext()) {
                     String code = cursor.getString(codeIndex);
                     String name = cursor.getString(nameIndex);
                     String brand = cursor.getString(brandIndex);
                     String category = cursor.getString(categoryIndex);
                     String supplier = cursor.getString(supplierIndex);
                     // Every code was entered in the first pass, so this yields that code's list,
                     // which is empty when the item has no units.
                     ArrayList<ItemUnit> units = unitsByItem.get(cursor.getString(codeIndex));
                     if (units == null) {
                        units = new ArrayList<>();
                     }

                     // The ItemEntity constructor rejects nulls. A row with any null column
                     // therefore ends the query with an exception, and the finally blocks close
                     // the cursor, release the query and end the transaction without marking it
                     // successful.
                     ItemWithUnits item = new ItemWithUnits(code, name, brand, category, supplier);
                     item.setUnits(units);
                     result.add(item);
                  }

                  __db.setTransactionSuccessful();
               } finally {
                  cursor.close();
                  statement.release();
               }
            } finally {
               __db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   public Object getAllOrderItem(Continuation<? super List<OrderItem>> continuation) {
      // Runs the same two-pass scan as getAll, with columns qualified by table name. Each row
      // becomes an OrderItem whose units are sorted by conversion.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select `items`.`code` AS `code`, `items`.`name` AS `name`, `items`.`brand` AS `brand`, `items`.`category` AS `category`, `items`.`supplier` AS `supplier` from items order by name", 0);
      return androidx.room.CoroutinesRoom.execute(this.__db, true, new Callable<List<OrderItem>>() {
         public List<OrderItem> call() {
            __db.beginTransaction();

            List<OrderItem> result;
            try {
               Cursor cursor = DBUtil.query(__db, statement, true, null);

               try {
                  int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                  int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                  int brandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brand");
                  int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                  int supplierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supplier");
                  ArrayMap<String, ArrayList<ItemUnit>> unitsByItem = new ArrayMap<>();

                  while (cursor.moveToNext()) {
                     String key = cursor.getString(codeIndex);
                     if (unitsByItem.get(key) == null) {
                        unitsByItem.put(key, new ArrayList<ItemUnit>());
                     }
                  }

                  cursor.moveToPosition(-1);
                  __fetchRelationshipunitsAsnetTsekTandroidItemsItemUnit(unitsByItem);
                  result = new ArrayList<>(cursor.getCount());

                  while (cursor.moveToNext()) {
                     ItemEntity entity;
                     // The entity is null only when all five columns are null. If just some of
                     // them are null, the ItemEntity constructor rejects the row.
                     if (cursor.isNull(codeIndex) && cursor.isNull(nameIndex) && cursor.isNull(brandIndex) && cursor.isNull(categoryIndex) && cursor.isNull(supplierIndex)) {
                        entity = null;
                     } else {
                        String code = cursor.getString(codeIndex);
                        String name = cursor.getString(nameIndex);
                        String brand = cursor.getString(brandIndex);
                        String category = cursor.getString(categoryIndex);
                        String supplier = cursor.getString(supplierIndex);
                        entity = new ItemEntity(code, name, brand, category, supplier);
                     }

                     // The list found here is then sorted in place, using its first element as the
                     // comparator. That works because compare never reads its receiver. Rows
                     // sharing a code share, and re-sort, the same list.
                     ArrayList<ItemUnit> units = unitsByItem.get(cursor.getString(codeIndex));
                     if (units == null) {
                        units = new ArrayList<>();
                     }

                     // Order entry steps through the units by conversion (ItemUnit's order), smallest first.
                     if (!units.isEmpty()) units.sort(units.get(0));
                     OrderItem orderItem = new OrderItem();
                     // The fields are assigned directly, and the entity may be null from the
                     // all-null case above.
                     orderItem.item = entity;
                     orderItem.units = units;
                     result.add(orderItem);
                  }

                  __db.setTransactionSuccessful();
               } finally {
                  cursor.close();
                  statement.release();
               }
            } finally {
               __db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Loads the units for every key of unitsByItem and appends each unit to its item's list. It
    * mutates the lists already in the map and adds no map entries.
    */
   private void __fetchRelationshipunitsAsnetTsekTandroidItemsItemUnit(ArrayMap<String, ArrayList<ItemUnit>> unitsByItem) {
      Set<String> keys = unitsByItem.keySet();
      // With no keys there is nothing to fill, so no query is built.
      if (keys.isEmpty()) {
         return;
      }

      // Large key sets are fetched in batches of 999.
      if (unitsByItem.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
         ArrayMap<String, ArrayList<ItemUnit>> batch = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
         int size = unitsByItem.size();
         int batchCount = 0;
         for (int index = 0; index < size; ++index) {
            // Each batch entry holds the same list object as the outer map, so units added through
            // the batch appear in the caller's map. With 2100 keys this makes calls of 999, 999
            // and then 102 keys, each small enough to take the single-query path.
            batch.put(unitsByItem.keyAt(index), unitsByItem.valueAt(index));
            ++batchCount;
            if (batchCount == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
               __fetchRelationshipunitsAsnetTsekTandroidItemsItemUnit(batch);
               batch = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
               batchCount = 0;
            }
         }

         // Sends the leftover keys that did not fill a whole batch.
         if (batchCount > 0) {
            __fetchRelationshipunitsAsnetTsekTandroidItemsItemUnit(batch);
         }
         return;
      }

      StringBuilder query = androidx.room.util.StringUtil.newStringBuilder();
      query.append("SELECT `item`,`barcode`,`unit`,`conversion`,`price` FROM `units` WHERE `item` IN (");
      int keyCount = keys.size();
      // Appends one ? per key, separated by commas; for 3 keys the query ends in IN (?,?,?).
      androidx.room.util.StringUtil.appendPlaceholders(query, keyCount);
      query.append(")");
      // The argument count equals the placeholder count, so every key is bound below, starting at
      // index 1 in keySet iteration order.
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query.toString(), keyCount + 0);
      int argIndex = 1;
      for (String key : keys) {
         if (key == null) {
            // A null key is bound as NULL, which item IN (...) never matches in SQL, so no units
            // load for a null code.
            statement.bindNull(argIndex);
         } else {
            statement.bindString(argIndex, key);
         }
         ++argIndex;
      }

      // No transaction is begun here, because every caller in this class already holds one.
      Cursor cursor = DBUtil.query(this.__db, statement, false, null);
      try {
         int keyIndex = CursorUtil.getColumnIndex(cursor, "item");
         // Without an item column, rows cannot be matched to keys, so nothing is loaded.
         if (keyIndex == -1) {
            return;
         }

         int itemIndex = CursorUtil.getColumnIndex(cursor, "item");
         int barcodeIndex = CursorUtil.getColumnIndex(cursor, "barcode");
         int unitIndex = CursorUtil.getColumnIndex(cursor, "unit");
         int conversionIndex = CursorUtil.getColumnIndex(cursor, "conversion");
         int priceIndex = CursorUtil.getColumnIndex(cursor, "price");
         while (cursor.moveToNext()) {
            ArrayList<ItemUnit> units = unitsByItem.get(cursor.getString(keyIndex));
            // The IN filter already limits rows to the map's keys, so this check only guards the
            // lookup.
            if (units != null) {
               String item = itemIndex == -1 ? null : cursor.getString(itemIndex);
               String barcode = barcodeIndex == -1 ? null : cursor.getString(barcodeIndex);
               String unit = unitIndex == -1 ? null : cursor.getString(unitIndex);
               BigDecimal conversion;
               if (conversionIndex == -1) {
                  conversion = null;
               } else {
                  // Stored text is turned back into a BigDecimal by the converter that wrote it.
                  // The ItemUnit constructor then rejects a null conversion or price.
                  conversion = this.__converters.fromString(cursor.getString(conversionIndex));
               }
               BigDecimal price;
               if (priceIndex == -1) {
                  price = null;
               } else {
                  price = this.__converters.fromString(cursor.getString(priceIndex));
               }
               units.add(new ItemUnit(item, barcode, unit, conversion, price));
            }
         }
      } finally {
         cursor.close();
      }
   }
}
