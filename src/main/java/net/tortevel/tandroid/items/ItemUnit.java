/*
 * Describes one unit of an item: its barcode, a unit name, a conversion factor and a mutable
 * price. It travels between components as a Parcelable, with both decimals written as Serializable
 * objects. It is also its own Comparator, which orders units by conversion factor.
 */
package net.tortevel.tandroid.items;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.util.Comparator;

public final class ItemUnit implements Parcelable, Comparator<ItemUnit> {
    private final String item;

    public final String getItem() {
        return this.item;
    }

    private final String barcode;

    public final String getBarcode() {
        return this.barcode;
    }

    private final String unit;

    public final String getUnit() {
        return this.unit;
    }

    private final BigDecimal conversion;

    public final BigDecimal getConversion() {
        return this.conversion;
    }

    /**
     * Price is the only mutable field, and setPrice keeps the constructor's non-null rule.
     */
    private BigDecimal price;

    public final BigDecimal getPrice() {
        return this.price;
    }

    public final void setPrice(BigDecimal price) {
        Intrinsics.checkParameterIsNotNull(price, "<set-?>");
        this.price = price;
    }

    public static final Parcelable.Creator CREATOR = new Creator();

    public final int compare(ItemUnit first, ItemUnit second) {
        // The ordering uses BigDecimal.compareTo, so scale is ignored: 1.0 and 1.00 compare equal,
        // and 0.5 sorts before 12. The receiver's own fields are never read. A null first unit, or
        // a first unit with no conversion, compares as equal.
        return first != null && first.conversion != null ? first.conversion.compareTo(second  != null ? second .conversion: null) : 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.item);
        parcel.writeString(this.barcode);
        parcel.writeString(this.unit);
        // writeSerializable keeps the exact value and scale of each decimal, and createFromParcel
        // casts them back to BigDecimal in the same order.
        parcel.writeSerializable(this.conversion);
        parcel.writeSerializable(this.price);
    }


    public ItemUnit(String item, String barcode, String unit, BigDecimal conversion, BigDecimal price) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(barcode, "barcode");
        Intrinsics.checkParameterIsNotNull(unit, "unit");
        Intrinsics.checkParameterIsNotNull(conversion, "conversion");
        Intrinsics.checkParameterIsNotNull(price, "price");

        this.item = item;
        this.barcode = barcode;
        this.unit = unit;
        this.conversion = conversion;
        this.price = price;
    }

    // Defaults: conversion falls back to ONE (bit 8), price to ZERO (bit 0x10).
    public ItemUnit(String item, String barcode, String unit, BigDecimal conversion, BigDecimal price, int mask, DefaultConstructorMarker marker) {
        // Only bits 8 and 0x10 are tested. Other bits and the marker are ignored, so item, barcode
        // and unit are passed through exactly as given.
        this(item, barcode, unit, (mask & 8) != 0 ? BigDecimal.ONE : conversion, (mask & 0x10) != 0 ? BigDecimal.ZERO : price);
    }

    public static final class Creator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            return new ItemUnit(parcel.readString(), parcel.readString(), parcel.readString(), (BigDecimal)parcel.readSerializable(), (BigDecimal)parcel.readSerializable());
        }

        public final Object[] newArray(int size) {
            return new ItemUnit[size];
        }
    }
}
