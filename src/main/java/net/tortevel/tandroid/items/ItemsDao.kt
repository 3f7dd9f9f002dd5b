/*
 * Declares reads, inserts and clears for items, their units and order items; only the two inserts
 * are not suspend functions.
 */
package net.tortevel.tandroid.items

import net.tortevel.tandroid.orders.OrderItem

interface ItemsDao {
    suspend fun getAll(): List<ItemWithUnits>

    fun insertAllItems(items: List<ItemEntity>)

    fun insertAllUnits(units: List<ItemUnit>)

    suspend fun getAllOrderItem(): List<OrderItem>

    suspend fun clearUnits()

    suspend fun clearItems()

    /**
     * Runs clearUnits to completion before clearItems starts.
     */
    suspend fun clear() {
        clearUnits()
        clearItems()
    }
}
