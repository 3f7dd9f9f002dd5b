package net.tortevel.tandroid.messaging

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MessagesDao {
    /**
     * REPLACE: a message received again with the same uid overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: Message)

    /**
     * In the order stored; the caller sorts the list.
     */
    @Query("SELECT * FROM messages")
    fun getAll(): LiveData<MutableList<Message>>
}
