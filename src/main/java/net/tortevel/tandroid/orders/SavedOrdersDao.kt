package net.tortevel.tandroid.orders

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Draft orders kept on the device until they are resumed.
 */
@Dao
interface SavedOrdersDao {
    /**
     * REPLACE: saving a draft again overwrites the stored row. An id of 0 gets a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(order: SavedOrder)

    @Delete
    suspend fun delete(order: SavedOrder)

    @Query("SELECT * FROM saved_orders WHERE `call` = :callId ORDER BY id")
    suspend fun getSavedOrders(callId: Long): List<SavedOrder>
}
