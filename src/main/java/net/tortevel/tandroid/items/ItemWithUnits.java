/*
 * Extends an item with its list of units. The constructor leaves the list null until setUnits is
 * called, as the DAO's getAll does after loading.
 */
package net.tortevel.tandroid.items;

import java.util.List;

public class ItemWithUnits extends ItemEntity {
    private List<ItemUnit> units;

    public final List<ItemUnit> getUnits() {
        return this.units;
    }

    public final void setUnits(List<ItemUnit> units) {
        this.units = units;
    }

    public ItemWithUnits(String code, String name, String brand, String category, String supplier) {
        super(code, name, brand, category, supplier);
    }
}
