/*
 * Returns true when any of several Build strings matches a pattern that an emulator image carries,
 * or when the network operator name equals "android", ignoring case. A null context, or a service
 * that is not a TelephonyManager, leaves the operator null, and then only the Build checks decide.
 */
package com.rallavik.waimaiii.waimai_plugin

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Tells an emulator from a real phone by the build values an emulator image carries, and by the
 * network operator name the emulator's radio reports.
 */
object CheckSimulator {
    fun isSimulator(context: Context?): Boolean {
        val operator = (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
        // The checks are ORed and stop at the first match, and the Build values are read again on
        // each call.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator") || Build.FINGERPRINT.contains("sdk_gphone")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" || Build.PRODUCT.startsWith("sdk_")
                || Build.PRODUCT.contains("vbox86") || Build.PRODUCT.contains("emulator")
                || "android".equals(operator, ignoreCase = true)
    }
}
