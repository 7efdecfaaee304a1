/*
 * Robolectric tests of DeviceUtils and its device classes on a 360x640 dp xhdpi screen: screen
 * size and dp conversion, reading and caching the IMEI once the phone-state permission is granted,
 * and the lookups used when no IMEI is set.
 */
package com.syneren.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The id cached by the tests that ran before in this JVM.
        ReflectionHelpers.setStaticField(DeviceUtils.class, "cachedImei", null);
    }

    @Test
    public void readsScreenAndDeviceIdOnAPlainAndroidDevice() {
        // xhdpi is 2 px per dp, so 360x640 dp gives 720*1280 px and 13 dp gives 26 px.
        assertEquals("720*1280", DeviceUtils.getScreenSize(app));
        assertEquals(26, DeviceUtils.dpToPx(app, 13));
        assertFalse(DeviceUtils.isFlymeRom());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("867530900000001");
        assertEquals("867530900000001", DeviceUtils.getImei(app));
        // The IMEI just read is kept, so getCachedImei returns it without another lookup.
        assertEquals("867530900000001", DeviceUtils.getCachedImei());
    }

    @Test
    public void deviceWithoutImeiFallsBackToAndroidId() {
        // No IMEI is set on the telephony shadow here, so only ANDROID_ID gives a value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // DefaultDevice answers with the ANDROID_ID when the device has no IMEI.
        assertEquals("9774d56d682e549c", new DefaultDevice().getImei(app));
    }

    @Test
    public void meizuDeviceFallsBackToDefaultWithoutMeizuClasses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("867530900000003");
        // With its own vendor classes absent, MzDevice falls back to the default lookup, so its
        // guest id is the IMEI set above.
        assertEquals("867530900000003", new MzDevice().getGuestDeviceId(app));
    }
}
