package net.tortevel.tandroid.settings

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so a keyword and value pair can travel in Bundles and Intents.
 */
@Parcelize
data class Setting(val keyword: String, val value: String) : Parcelable
