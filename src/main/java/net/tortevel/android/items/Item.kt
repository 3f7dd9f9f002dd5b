/*
 * Pairs an item code with its name; equality compares both fields.
 */
package net.tortevel.android.items

data class Item(
    val code :String,
    val name: String)
