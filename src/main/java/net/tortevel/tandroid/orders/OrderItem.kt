/*
 * Holds the order state for one item: a quantity, an index into its units, and a line number that
 * each edit sets to the current time. The amount is quantity times the selected unit's price, and
 * toJson writes code, unit, quantity, conversion and line number under short keys. Both item and
 * units must be assigned before any method reads them.
 */
package net.tortevel.tandroid.orders

import com.google.gson.JsonObject
import java.math.BigDecimal
import net.tortevel.tandroid.items.ItemEntity
import net.tortevel.tandroid.items.ItemUnit

class OrderItem {

  lateinit var item: ItemEntity

  lateinit var units: List<ItemUnit>

  var orderQuantity: BigDecimal = BigDecimal.ZERO

  /**
   * Stays at Long.MAX_VALUE until the first edit, so untouched items sort after edited ones.
   */
  var lineNumber: Long = Long.MAX_VALUE

  var orderUnitIndex = 0

  fun increment() {
    updateLineNumber()
    orderQuantity = orderQuantity + BigDecimal.ONE
  }

  fun incrementUM() {
    updateLineNumber()
    // Cycles through the units: with 3 units, index 2 wraps to 0.
    orderUnitIndex = ++orderUnitIndex % units.size
  }

  fun x10Quantity() {
    updateLineNumber()
    // A zero quantity becomes 1; any other quantity is multiplied by ten, so 3 becomes 30.
    orderQuantity = if (orderQuantity == BigDecimal.ZERO) BigDecimal.ONE else orderQuantity * BigDecimal.TEN
  }

  fun setUnit(unit:String) {
    units.forEachIndexed { index, itemUnit ->
      if (itemUnit.unit == unit) {
        orderUnitIndex = index
        // The first matching unit wins; an unknown unit leaves the index unchanged.
        return
      }
    }
  }

  fun orderUnit() : ItemUnit {
    return units[orderUnitIndex]
  }

  fun updateLineNumber() {
    lineNumber = System.currentTimeMillis()
  }

  fun getAmount(discounted: Boolean = false) : BigDecimal {
    return orderQuantity * orderUnit().price
  }

  fun toJson() : JsonObject {
    val json = JsonObject()
    json.addProperty("c", item.code)
    json.addProperty("u", orderUnit().unit)
    json.addProperty("q", orderQuantity)
    json.addProperty("x", orderUnit().conversion)
    json.addProperty("s", lineNumber)
    return json
  }

}
