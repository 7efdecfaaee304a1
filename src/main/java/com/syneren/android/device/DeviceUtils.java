/*
 * Static entry points for device facts: display metrics, locale, build strings, last known
 * location and device identifiers. Identifier calls go through one lazily built DeviceIdSource
 * chosen by isFlymeRom: MzDevice when the reflective probe succeeds, DefaultDevice otherwise. The
 * probe answer, the source and the guest id live in static fields for the life of the process, and
 * getDeviceId combines the guest id with getImei as a fallback.
 */
package com.syneren.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.android.reflect.Reflect;

import java.util.Locale;

public class DeviceUtils {

    private static DeviceIdSource deviceIdSource;
    private static String cachedImei;
    /**
     * Tri-state: null until isFlymeRom has run, then the stored answer.
     */
    private static Boolean flymeRom;

    private static DeviceIdSource getDeviceIdSource() {
        // Built on the first identifier request and reused for every later one.
        if (deviceIdSource == null) {

            if (isFlymeRom()) {
                deviceIdSource = new MzDevice();
            } else {
                deviceIdSource = new DefaultDevice();
            }
        }
        return deviceIdSource;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Width comes before height, joined by an asterisk, e.g. "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static Rect getScreenRect(Context context) {
        // left and top keep their default 0, so the rect spans the full display size in pixels.
        Rect rect = new Rect();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        rect.right = dm.widthPixels;
        rect.bottom = dm.heightPixels;
        return rect;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * density + 0.5f);
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }

    public static String getLocaleString(Context context) {
        Locale locale = getLocale(context);
        return locale != null ? locale.toString() : null;
    }

    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        if (locale != null && locale.getLanguage() != null) {
            return locale.getLanguage();
        } else {
            return null;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getImei(Context context) {
        return getDeviceIdSource().getImei(context);
    }

    public static String getSerialNumber() {
        return getDeviceIdSource().getSerial();
    }

    @SuppressLint("HardwareIds")
    public static String getCachedImei() {
        // Only a non-null guest id is kept, so while it can't be read every call asks the source
        // again.
        if (cachedImei != null) {
            return cachedImei;
        }

        // Uses the application context from AppContext because this method takes none.
        Context context = AppContext.getContext();
        cachedImei = getDeviceIdSource().getGuestDeviceId(context);
        return cachedImei;
    }

    /**
     * The id this device is known by: the guest device id (getCachedImei), or else getImei, which
     * falls back to the Android id. May be null when neither can be read.
     */
    public static String getDeviceId() {
        String deviceId = getCachedImei();
        return deviceId != null ? deviceId : getImei(AppContext.getContext());
    }

    /**
     * 介绍:获取设备地理位置信息
     *
     * @return 经度和纬度
     */
    public static Location getLocation(Context mContext) {
        Location location = null;
        try {

            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // The passive provider returns the last fix that other requests obtained and
                // starts no new one; the result is null when no fix exists.
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        } catch (SecurityException e) {
            // A missing location permission ends here and the method returns null.
            Logger.e("DeviceUtils", "getLocation error: " + e.getMessage());
        }

        return location;
    }


    /**
     * Synchronized so concurrent first calls can't both run the probe and race on flymeRom.
     */
    public static synchronized boolean isFlymeRom() {
        if (flymeRom != null) {
            return flymeRom;
        }

        // Treated as Flyme when the BuildExt method can be invoked at all
        try {
            // Class and method lookup failures arrive unchecked from ReflectionCache, and the
            // catch on Exception covers them as well as failures inside the invoked method.
            Reflect.invokeStatic("android.os.BuildExt", "isFlymeRom", null);
            flymeRom = true;
        } catch (Exception e) {
            flymeRom = false;
            Log.e("DeviceUtils", "isFlymeRom :" + e.toString());
        }
        Log.i("DeviceUtils", "isFlymeRom: " + flymeRom);
        return flymeRom;
    }


}
