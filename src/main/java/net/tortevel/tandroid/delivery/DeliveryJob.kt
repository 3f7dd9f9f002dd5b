/*
 * Holds one customer stop, its invoice strings and four Long timestamps that stay zero until set.
 */
package net.tortevel.tandroid.delivery

import net.tortevel.tandroid.customers.v60.Customer

data class DeliveryJob(
    val customer: Customer,
    val invoices: List<String>,
    var arrivalAtStore: Long = 0,
    var startUnloading: Long = 0,
    var finishUnlooading: Long = 0,
    var departStore: Long = 0
)
