package net.tortevel.tandroid.db

import androidx.room.Database
import androidx.room.RoomDatabase

import net.tortevel.tandroid.settings.Setting
import net.tortevel.tandroid.settings.SettingsDao

/**
 * The device database in tsek_settings.db: settings that outlive a change of user or company.
 * The implementation is SettingsDB_Impl.
 */
@Database(entities = [Setting::class], version = 1, exportSchema = false)
abstract class SettingsDB : RoomDatabase() {
    abstract fun settings(): SettingsDao
}
