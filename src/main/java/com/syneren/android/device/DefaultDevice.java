/*
 * Reads hardware identifiers through the platform telephony and build APIs, choosing the call by
 * SDK level, and serves as the base that MzDevice extends and falls back to. getImei and getSerial
 * keep their first non-null result in instance fields and return it on later calls, while
 * getGuestDeviceId queries again every time. A SecurityException from a missing permission is
 * logged and becomes a null result instead of propagating.
 */
package com.syneren.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syneren.android.log.Logger;
import com.syneren.android.reflect.SystemProperties;

public class DefaultDevice implements DeviceIdSource {

    private String serial;
    private String imei;
    private String guestDeviceId;

    @Override
    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        // A null field means either the first call or an earlier failed one, so failures are
        // retried on the next call.
        if (imei != null) {
            return imei;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }

            // Fall back to the Android id when no Imei is available
            if (imei == null) {
                // Only reached when no SecurityException was thrown above; a denied telephony read
                // skips this fallback and the method returns null.
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e) {
            Logger.e("DefaultDevice", "getImei error: " + e.getMessage());
        }

        return imei;
    }

    @Override
    public String getSerial() {
        if (serial != null) {
            return serial;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String tempSerial = Build.getSerial();
                // Build.UNKNOWN is treated as no value so that the ro.serialno property below
                // still gets a chance.
                if (!Build.UNKNOWN.equals(tempSerial)) {
                    serial = tempSerial;
                }
            } catch (SecurityException e) {
                Logger.warn("getSerial error: " + e.getMessage());
            }
        } else {
            String tempSerial = Build.SERIAL;
            if (!Build.UNKNOWN.equals(tempSerial)) {
                serial = tempSerial;
            }
        }

        // SystemProperties returns an empty string when the property can't be read; since only
        // null triggers a new lookup, that empty result is kept and returned on later calls.
        if (serial == null || serial.length() == 0) {
            serial = SystemProperties.getSystemProperty("ro.serialno");
        }

        return serial;
    }


    @Override
    @SuppressLint("MissingPermission")
    public String getGuestDeviceId(Context context) {
        // Cleared first so a failed read returns null rather than an earlier call's value; unlike
        // getImei there is no Android id fallback.
        guestDeviceId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                guestDeviceId = telephonyManager.getImei();
            } else {
                guestDeviceId = telephonyManager.getDeviceId();
            }

        } catch (SecurityException e) {

            Logger.e("DefaultDevice", "getGuestDeviceId error1: " + e.getMessage());
        }

        return guestDeviceId;
    }
}
