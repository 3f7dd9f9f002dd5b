/*
 * Declares a static, no-argument getItems method that returns nothing.
 */
package net.tortevel.android.items;

public final class ItemKt {

    public static final void getItems() {
    }

}
