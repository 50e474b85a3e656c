/*
 * Replacement for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry
 * serves: runtime permission requests through a headless fragment's Activity Result API
 * (RequestMultiplePermissions), results as RxJava 2 Observables.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        fragment = f;
    }

    private boolean logging;

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** true 当且仅当全部授予 */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** 每个权限一个结果，按传入顺序 */
    public Observable<Permission> requestEach(String... permissions) {
        // Permissions are checked and requested as soon as this is called, unlike the
        // RxPermissions library, which asks only once the returned Observable is subscribed.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return Observable.fromIterable(results(null, permissions));
        }
        ReplaySubject<Permission> subject = ReplaySubject.create();
        fragment.pending.add(result -> {
            for (Permission p : results(result, permissions)) {
                subject.onNext(p);
            }
            subject.onComplete();
        });
        if (logging) {
            android.util.Log.d(TAG, "requesting " + missing);
        }
        fragment.launcher.launch(missing.toArray(new String[0]));
        return subject;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** result: 本次申请的结果，未申请的权限按当前状态 */
    private List<Permission> results(Map<String, Boolean> result, String... permissions) {
        List<Permission> list = new ArrayList<>();
        for (String p : permissions) {
            boolean granted = result != null && result.containsKey(p) ? result.get(p) : isGranted(p);
            list.add(new Permission(p, granted, !granted && activity.shouldShowRequestPermissionRationale(p)));
        }
        return list;
    }

    public static class RxPermissionsFragment extends Fragment {
        final ArrayDeque<Consumer<Map<String, Boolean>>> pending = new ArrayDeque<>();
        final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    Consumer<Map<String, Boolean>> r = pending.poll();
                    if (r != null) {
                        r.accept(result);
                    }
                });
    }
}
