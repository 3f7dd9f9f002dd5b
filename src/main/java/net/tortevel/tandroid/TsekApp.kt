/*
 * An Application subclass that opens two Room databases and exposes key/value settings through
 * static helpers. One is a device-wide settings database; the other is a company database whose
 * file name comes from a name stored in the first. onCreate sets the static instance first, then
 * reads "company_database" to open the company database, so companion helpers that reach instance
 * or db fail before onCreate has run. The day-begun, day-ended and calls-enabled flags store
 * T.today() and count as set only while a fresh T.today() still equals the stored text. Every
 * settings read and write blocks the calling thread until it finishes.
 */
package net.tortevel.tandroid

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.provider.Settings
import androidx.room.Room
import com.jakewharton.threetenabp.AndroidThreeTen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.tortevel.tandroid.db.SettingsDB
import net.tortevel.tandroid.db.TsekDatabase
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.settings.Setting
import net.tortevel.tandroid.tools.toLongOrZero

class TsekApp : Application() {
    lateinit var database: TsekDatabase

    /**
     * Built on first access. Main-thread queries are allowed because save runs on whichever thread
     * calls it.
     */
    val settingsDB by lazy {
        Room.databaseBuilder(this, SettingsDB::class.java, "tsek_settings.db").allowMainThreadQueries().build()
    }

    fun getApp(ctx: Context): TsekApp = ctx.applicationContext as TsekApp

    // Walks the chain of wrapped contexts until the application instance is found
    fun getDatabase(context: Context): TsekDatabase {
        // The sequence stops at the first context that is not a ContextWrapper, and first() throws
        // if no TsekApp was reached on the way.
        val app = generateSequence(context.applicationContext) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<TsekApp>()
            .first()

        return app.database
    }

    fun initializeDatabase(name: String) {
        // Each call builds a new database object for the name. Companion helpers read the field on
        // every use, so they see the newest one.
        database = Room.databaseBuilder(this, TsekDatabase::class.java, "tsek__${name}.db").allowMainThreadQueries().build()
        // The name is kept in the device database so that a new process reopens the same file.
        save("company_database", name)
    }


    override fun onCreate() {
        super.onCreate()
        // This must come before initializeDatabase, because get() reaches the settings database
        // through instance.
        instance = this

        AndroidThreeTen.init(this)
        // get() returns an empty string when no name has been saved yet, so a first start opens
        // "tsek__.db".
        initializeDatabase(get("company_database"))
    }


    companion object {
        lateinit var instance: TsekApp
            private set

        fun clearData() {
            // Blocks until every table of the company database is cleared. Company settings such
            // as the token and the day flags live in its settings table, so they are wiped too;
            // settingsDB is left untouched.
            return runBlocking(Dispatchers.IO) {
                async {
                    getdb().clearAllTables()
                }.await()
            }
        }

        fun enableCalls() { // set the current date as the date when enable_calls was last modified
            saveCompanySetting("enable_calls", T.today())
        }

        val begunDaySP get() = getCompanySetting("day_has_begun")

        fun getdb() = instance.database

        /**
         * Reads the same key as begunDaySP.
         */
        val lastWorkedDate get() = getCompanySetting("day_has_begun")

        val username get() = get("username")

        /**
         * An unset part becomes an empty string, so a missing last_name leaves a trailing space.
         */
        val name get() = String.format("%s %s", getCompanySetting("first_name"), getCompanySetting("last_name"))

        val db get() = instance.database

        @JvmStatic
        val appContext: Context
            get() = instance.applicationContext

        fun hasBegunDay() = getCompanySetting("day_has_begun") == T.today()

        fun setDayHasBegun(date: String = T.today()) { // set the given date, today unless told, as the date when the day was begun
            saveCompanySetting("day_has_begun", date)
        }

        fun setDayHasEnded() { // set the current date as the date when the day was ended
            saveCompanySetting("day_has_ended", T.today())
        }

        fun hasEndedDay() = getCompanySetting("day_has_ended") == T.today()

        /**
         * Reads the device-wide settingsDB, which stays the same when the company database
         * changes. An absent row or a null value gives an empty string.
         */
        fun get(key: String): String = runBlocking(Dispatchers.IO) {
                val setting = async {
                    instance.settingsDB.settings().getValue(key)
                }.await()
                (setting?.value ?: "")
            }

        /**
         * The value is stored as its toString() text, so numbers become decimal strings.
         */
        fun save(key: String, value: Any) {
            runBlocking {
                instance.settingsDB.settings()
                    .save(Setting(key, value.toString()))
            }
        }

        /**
         * The result depends on which company database initializeDatabase last opened.
         */
        fun getCompanySetting(key: String): String {
            return runBlocking(Dispatchers.IO) {
                val setting = async {
                    (db.settings().getValue(key))
                }.await()
                (setting?.value ?: "")
            }
        }

        fun saveCompanySetting(key: String, value: Any) {
            runBlocking {
                db.settings()
                    .save(Setting(key, value.toString()))
            }
        }

        val token: String
            get() = getCompanySetting("token")

        fun setToken(token: String) {
            saveCompanySetting("token", token)
        }

        /**
         * Stores an empty token rather than deleting the row, so token returns an empty string
         * both after logout and when it was never set.
         */
        fun logout() {
            setToken("")
        }

        @JvmStatic
        val serialNumber: String
            @SuppressLint("HardwareIds")
            get() {
                return Settings.Secure.getString(
                    appContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }

        @JvmStatic
        var lastSyncedDate: Long
            get() = getCompanySetting("last_synced_date").toLongOrZero()
            set(value) {
                // The Long is saved as decimal text and parsed back by the getter.
                saveCompanySetting("last_synced_date", value)
            }

        fun isCallsEnabled(): Boolean = getCompanySetting("enable_calls") == T.today()

        val userId get() = getCompanySetting("user_id").toLongOrZero()

        const val NEW_MSG_ACTION = "net.tortevel.tandroid.NEW_MESSAGE"
        const val NEW_CALL_ACTION = "net.tortevel.tandroid.NEW_CALL"

        const val PREFS_NAME = "tsek.preferences"
        const val ITEM_UPDATED_ACTION = "net.tortevel.tandroid.ITEM_UPDATED"
        const val SETTINGS_UPDATED_ACTION = "net.tortevel.tandroid.SETTINGS_UPDATED"
        const val SHOW_SAVED_ORDERS_ACTION = "nets.tsek.tandroid.SHOW_SAVED_ORDERS"
        const val CUSTOMER_HOLD_ACTION = "net.tortevel.tandroid.CUSTOMER_HOLD"
        const val CUSTOMER_RELEASE_ACTION = "net.tortevel.tandroid.CUSTOMER_RELEASE"

        /**
         * Zero marks the version as not yet loaded; appVersion fills it once from BuildConfig.
         */
        private var VERSION = 0

        /**
         * Get the version of this app.
         * @return This app's version code
         */
        @JvmStatic
        val appVersion: Int get() {
            if (VERSION > 0) {
                return VERSION
            }
            VERSION = BuildConfig.VERSION_CODE
            return VERSION
        }

        /**
         * Get the name of the device used, as manufacturer + model
         * @return The friendly model of the device
         */
        @JvmStatic
        val model: String
            get() {
                val manufacturer = Build.MANUFACTURER
                var model = Build.MODEL
                // The check is case-sensitive. With manufacturer "Acme", the model "X1" becomes
                // "Acme X1", while "Acme X1" is kept as it is.
                if (!model.contains(manufacturer)) {
                    model = manufacturer + " " + model
                }
                return model
            }

    }
}
