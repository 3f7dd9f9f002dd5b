/*
 * Flattens order items into one delimited string and stores it, with call and remarks, as a new
 * SavedOrder.
 */
package net.tortevel.tandroid.orders.v60

import net.tortevel.tandroid.orders.OrderItem
import net.tortevel.tandroid.orders.SavedOrder

fun saveOrder(call: Long, remarks:String, items:List<OrderItem>, name: String = "") {

    val stringBuilder = StringBuilder()
    items.forEach {
        // Each item becomes code, quantity and unit separated by double tabs, ending in "||", e.g.
        // "A1\t\t2\t\tPC||".
        stringBuilder.append(it.item.code + "\t\t" + it.orderQuantity + "\t\t" + it.orderUnit().unit + "||")
    }

    SavedOrder(call = call, name = name, items = stringBuilder.toString(), remarks = remarks).save()

}
