/*
 * Declares one navigation call, openCustomerInventoryEntry, for customer screens.
 */
package net.tortevel.android.customers;

public interface CustomerNavigation {
    void openCustomerInventoryEntry();
}
