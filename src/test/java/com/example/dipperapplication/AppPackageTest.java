/*
 * Checks that the application's package name, version name and version code from the package
 * manager match BuildConfig, and that the app name resource resolves.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {
    @Test
    public void appSeesItsOwnManifestAndResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Flag 0 asks for the basic package info only, which is enough for the version fields.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
        assertEquals(BuildConfig.VERSION_CODE, info.versionCode);
        // app_name must resolve to this literal string.
        assertEquals("北斗终端", context.getString(R.string.app_name));
    }
}
