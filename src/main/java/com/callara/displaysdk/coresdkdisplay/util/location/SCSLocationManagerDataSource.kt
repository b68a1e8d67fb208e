package com.callara.displaysdk.coresdkdisplay.util.location

import android.location.Location

/**
 * Gives the location sent with the ad calls: the forced one first, else the automatic one.
 */
interface SCSLocationManagerDataSource {
    /**
     * Takes precedence over automaticLocation when not null.
     */
    val forcedLocation: Location?

    val automaticLocation: Location?
}
