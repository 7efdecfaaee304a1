/*
 * DeviceIdSource used where isFlymeRom succeeds: it asks vendor telephony classes for identifiers
 * by reflection and falls back to DefaultDevice only when those give nothing. getImei and
 * getGuestDeviceId try the two MzTelephonyManager classes in turn, treating null and empty alike,
 * then call the superclass. getSerial replaces the superclass logic with its own order and keeps
 * no cached value.
 */
package com.syneren.android.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syneren.android.log.Logger;
import com.syneren.android.reflect.Reflect;
import com.syneren.android.reflect.SystemProperties;

class MzDevice extends DefaultDevice {

    /**
     * Static, so one IMEI is shared by every MzDevice instance once any call has found a non-null
     * value.
     */
    private static String mzImei;
    private String mzGuestDeviceId;

    @Override
    public String getImei(Context context) {
        if (mzImei != null) {
            return mzImei;
        }

        try {
            // Reflect.invokeStatic with no arguments looks up the no-parameter getDeviceId; a
            // missing class or method lands in the catch.
            mzImei = (String) Reflect.invokeStatic("android.telephony.MzTelephonyManager", "getDeviceId", null);
        } catch (Exception e) {
            Log.e("MzDevice", "getIMEI :" + e.getMessage());
        }

        if (TextUtils.isEmpty(mzImei)) {
            // Fall back to the com.meizu.telephony variant
            try {
                mzImei = (String) Reflect.invokeStatic("com.meizu.telephony.MzTelephonymanager", "getDeviceId", null);
            } catch (Exception e) {
                Log.e("MzDevice", "getIMEI :" + e.getMessage());
            }
        }

        if (mzImei == null || mzImei.length() <= 0) {
            Log.e("MzDevice", "Get Mz Device IMEI " + mzImei);
            // This also fills DefaultDevice's own imei field, and whatever it returns, even an
            // Android id, becomes the shared mzImei.
            mzImei = super.getImei(context);
        }

        return mzImei;
    }

    @Override
    public String getSerial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On O and later the ro.serialno property is read before Build.getSerial, the
                // reverse of DefaultDevice's order.
                String serial = SystemProperties.getSystemProperty("ro.serialno");
                if (serial == null || serial.length() == 0) {
                    serial = Build.getSerial();
                }
                return serial;
            } catch (SecurityException e) {
                Logger.e("MzDevice", "", e);
                // Yields an empty string, not null, when Build.getSerial is refused.
                return "";
            }
        } else {
            return Build.SERIAL;
        }
    }

    @Override
    public String getGuestDeviceId(Context context) {
        if (TextUtils.isEmpty(mzGuestDeviceId)) {
            try {
                mzGuestDeviceId = (String) Reflect.invokeStaticTyped("android.telephony.MzTelephonyManager", "getDeviceId", null, null);
            } catch (Exception e) {
                Logger.e("MzDevice", "getGuestDeviceId error1: " + e.getMessage());
            }
        }

        if (TextUtils.isEmpty(mzGuestDeviceId)) {
            try {
                // Explicit parameter types let the lookup match a primitive int parameter, which
                // types taken from the argument objects would give as Integer.
                mzGuestDeviceId = (String) Reflect.invokeStaticTyped("com.meizu.telephony.MzTelephonymanager", "getDeviceId", new Class<?>[]{Context.class, int.class}, new Object[]{context, 0});
            } catch (Exception e) {
                Logger.e("MzDevice", "getGuestDeviceId error2: " + e.getMessage());
            }
        }

        if (TextUtils.isEmpty(mzGuestDeviceId)) {
            mzGuestDeviceId = super.getGuestDeviceId(context);
        }

        return mzGuestDeviceId;
    }
}
