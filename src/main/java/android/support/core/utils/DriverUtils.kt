/*
 * Checks whether the device's GPS location provider is turned on.
 */
package android.support.core.utils

import android.content.Context
import android.location.LocationManager

object DriverUtils {
    fun isGPSEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
