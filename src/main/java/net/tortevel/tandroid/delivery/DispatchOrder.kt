/*
 * Bundles one dispatch's driver, helpers, plate and date with its delivery jobs and remarks.
 */
package net.tortevel.tandroid.delivery

data class DispatchOrder(
    val dispatchNumber: String,
    val driver: String,
    val helpers: List<String>,
    val licensePlate: String,
    val date: String,
    val jobs: List<DeliveryJob>,
    val remarks: List<String>
)
