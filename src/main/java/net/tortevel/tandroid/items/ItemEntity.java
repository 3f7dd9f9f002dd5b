/*
 * Holds one catalogue item as five non-null strings and lets Android pass it between components as
 * a Parcelable. writeToParcel flattens the fields in a fixed order, and the nested Creator
 * rebuilds an instance by reading them back in that same order.
 */
package net.tortevel.tandroid.items;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class ItemEntity implements Parcelable {
    private final String code;
    private final String name;
    private final String brand;
    private final String category;
    private final String supplier;

    public ItemEntity(String code, String name, String brand, String category, String supplier) {
        // Every field is checked before it is assigned, so an instance never holds a null,
        // including one rebuilt from a parcel.
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(brand, "brand");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(supplier, "supplier");
        this.code = code;
        this.name = name;
        this.brand = brand;
        this.category = category;
        this.supplier = supplier;
    }

    public final String getBrand() {
        return this.brand;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSupplier() {
        return this.supplier;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // A parcel carries no field names. The write order code, name, brand, category, supplier
        // must therefore stay in step with the read order in Creator.createFromParcel.
        parcel.writeString(this.code);
        parcel.writeString(this.name);
        parcel.writeString(this.brand);
        parcel.writeString(this.category);
        parcel.writeString(this.supplier);
    }

    public static final Parcelable.Creator CREATOR = new Creator();


    public static final class Creator implements  Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates arguments left to right, so each readString lands in the field
            // written at the same position.
            return new ItemEntity(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        public final Object[] newArray(int size) {
            return new ItemEntity[size];
        }
    }
}
