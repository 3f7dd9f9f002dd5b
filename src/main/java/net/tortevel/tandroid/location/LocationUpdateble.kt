package net.tortevel.tandroid.location

import android.location.Location

/**
 * A screen or view holder that MainActivity hands each new location fix to.
 */
interface LocationUpdateble {
    fun updateLocation(location: Location?)
}
