package com.syneren.android.device;

import android.content.Context;

/**
 * Device identifier lookups. DeviceUtils picks the implementation once. Any result may be null or
 * empty when the id cannot be read.
 */
interface DeviceIdSource {

    /**
     * Get the Imei of current device
     *
     * @param context the context
     * @return the Imei, or null if it cannot be read
     */
    String getImei(Context context);

    /**
     * Get the Serial Number of current device
     *
     * @return the serial number
     */
    String getSerial();

    /**
     * Get device id of current device.
     *
     * @param context the context
     * @return device id
     */
    String getGuestDeviceId(Context context);
}
