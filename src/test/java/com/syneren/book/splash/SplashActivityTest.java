/*
 * Checks that denying every permission the splash screen asks for still leads to MainActivity, but
 * only after a delay: no activity may start within two seconds of real time, and MainActivity must
 * start within the next three.
 */
package com.syneren.book.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.syneren.book.MainActivity;
import com.syneren.book.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void deniedPermissionsStillWaitTheSplashTimeThenOpenMain() throws Exception {
        TestServers.start();
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Clears any activity started during setup, so the later assertNull sees only starts made
        // after the denial.
        shadowOf(app).getNextStartedActivity();
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1001, asked, denied);
        splash.onBackPressed();

        // A real-time sleep followed by draining the main looper runs whatever the splash has
        // queued by then before the check.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent main = null;
        // Polls every 100 ms for up to 3000 ms; if nothing starts, main stays null and the
        // assertion below fails with a NullPointerException.
        for (int waited = 0; main == null && waited < 3000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
    }
}
