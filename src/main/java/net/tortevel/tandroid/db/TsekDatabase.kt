/*
 * Declares the per-user Room database: seven entity classes mapped to tables at schema version 1,
 * and one abstract accessor per DAO, each of which the implementation builds once and then reuses.
 */
package net.tortevel.tandroid.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.calls.CallsDao
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.customers.v60.CustomerDao
import net.tortevel.tandroid.items.ItemEntity
import net.tortevel.tandroid.items.ItemUnit
import net.tortevel.tandroid.items.ItemsDao
import net.tortevel.tandroid.messaging.Message
import net.tortevel.tandroid.messaging.MessagesDao
import net.tortevel.tandroid.orders.SavedOrder
import net.tortevel.tandroid.orders.SavedOrdersDao
import net.tortevel.tandroid.settings.Setting
import net.tortevel.tandroid.settings.SettingsDao
import net.tortevel.tandroid.tools.Converters

/**
 * The database of one signed-in user of one company, in the file tsek__<company>__<id>.db. The
 * implementation is TsekDatabase_Impl, which Room.databaseBuilder finds by its name.
 */
@Database(
    entities = [Setting::class, Call::class, Customer::class, ItemEntity::class, ItemUnit::class,
        SavedOrder::class, Message::class], version = 1, exportSchema = false
)
/**
 * Converters supplies the conversions Room applies to entity fields that SQLite cannot hold
 * directly, for every entity and DAO of this database.
 */
@TypeConverters(Converters::class)
abstract class TsekDatabase : RoomDatabase() {
    /**
     * Same SettingsDao type as SettingsDB, but here it reads and writes this user's own
     * tsek_key_value table.
     */
    abstract fun settings(): SettingsDao

    abstract fun calls(): CallsDao

    abstract fun customers(): CustomerDao

    abstract fun items(): ItemsDao

    abstract fun savedOrders(): SavedOrdersDao

    abstract fun messages(): MessagesDao
}
