/*
 * Runs RxPermissions against a Robolectric FragmentActivity whose granted permissions are set on
 * the shadow application, checking which permissions are actually requested and what each
 * subscriber receives. The permission dialog is answered by calling onRequestPermissionsResult
 * with the request code and names taken from the shadow's last recorded request.
 */
package com.tbruyelle.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        // Pre-granting CAMERA means request must emit true straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> got = new ArrayList<>();
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(got::add);
        assertEquals(List.of(true), got);
        // No request was recorded, so no dialog was shown for an already granted permission.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedAndEachAnswerIsReported() {
        // Only WAKE_LOCK is granted beforehand; the other two must be asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> each = new ArrayList<>();
        List<Boolean> all = new ArrayList<>();
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.CAMERA)
                .subscribe(p -> each.add(p.name + "=" + p.granted));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the two missing permissions are requested, in the order given; the granted one is
        // left out.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), List.of(request.requestedPermissions));
        // The answer grants RECORD_AUDIO and denies CAMERA, matching the order of the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // requestEach reports all three names in the order given, with the pre-granted WAKE_LOCK
        // as true.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO + "=true", Manifest.permission.WAKE_LOCK + "=true",
                Manifest.permission.CAMERA + "=false"), each);

        // request combines its permissions into one boolean; with CAMERA denied, the single
        // emission is false.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(all::add);
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), all);
    }
}
