package com.example.dipperapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.MyService.BackGroundRevService;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.git.navmenu.NavMenuLayout;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.impl.PlatformListener;
import com.zallavo.controller.Manager.MsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.LicenceServer;
import standin.PlatformServer;

/**
 * The start (README: mvn -q test -Dtest=Launch). It does the host's part: starts the launcher activity of
 * the manifest, allows the permissions it asks for, creates the services the app starts, runs the main looper in real time (the terminal
 * stand-in answers on the serial port from its own threads), follows the next started activity, and for
 * each screen prints its class and visible texts and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Launch {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int screen;

    /** The device's state: its external storage is mounted, as on a phone. */
    public Launch() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("external", Environment.getExternalStorageDirectory(), "storage",
                        UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
    }

    @Test
    public void start() throws Exception {
        PlatformServer platform = PlatformServer.start();
        LicenceServer licence = LicenceServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        allowPermissions(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = open(launch);
        pump(1500);
        show(start);
        pump(5000);
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity main = open(next);
        pump(4000);
        show(main);
        NavMenuLayout tabs = find(main.getWindow().getDecorView(), NavMenuLayout.class);
        for (int i = 1; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            pump(1500);
            show(main);
        }
        licence.stop();
        platform.stop();
    }

    /** The user allows every permission the manifest asks for. */
    public static void allowPermissions(Application app) throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** A platform listener, added to Bd3PlatFormanager's, that records each callback as {name, args...}. */
    public static PlatformListener hearPlatform(List<Object[]> heard) {
        PlatformListener listener = (PlatformListener) Proxy.newProxyInstance(Launch.class.getClassLoader(),
                new Class[]{PlatformListener.class}, (p, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 1 : "l";
                    }
                    Object[] call = new Object[args.length + 1];
                    call[0] = m.getName();
                    System.arraycopy(args, 0, call, 1, args.length);
                    heard.add(call);
                    return null;
                });
        Bd3PlatFormanager.platformListener.add(listener);
        return listener;
    }

    /** A serial listener, added to COMManager's, that records each sentence the app sends. */
    public static AgentCOMListener recordSends(List<String> sent) {
        AgentCOMListener spy = (AgentCOMListener) Proxy.newProxyInstance(Launch.class.getClassLoader(),
                new Class<?>[]{AgentCOMListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onStrSend")) sent.add((String) a[0]);
                    return m.getName().equals("equals") ? p == a[0] : null;
                });
        COMManager.agentListeners.add(spy);
        return spy;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper for ms of real time, creating each service the app starts. */
    public void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper in real time until done holds; fails after ms. */
    public void pumpUntil(String what, long ms, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + ms + " ms: " + what);
            }
            step();
        }
    }

    /**
     * Runs the main looper until the app's own services run, as they do on their first looper turns: the
     * receiving one takes what comes over the air, the relay one hears the serial and BLE links.
     */
    public void awaitAppServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        pumpUntil("the app's services run", 10000, () -> MsgManager.onRevData_ instanceof BackGroundRevService
                && ((Service) MsgManager.onRevData_).getApplication() == app
                && COMManager.agentListeners.stream()
                        .anyMatch(l -> l instanceof BackGroundSendService && ((Service) l).getApplication() == app));
    }

    /** Whether the latest dialog is up. */
    public static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** 50 ms of the main looper; as Android does, a start of a running service goes to its one instance. */
    private void step() throws Exception {
        Intent si;
        while ((si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> running = services.get(si.getComponent().getClassName());
            if (running == null) {
                running = Robolectric.buildService(Class.forName(si.getComponent().getClassName())
                        .asSubclass(Service.class), si).create();
                services.put(si.getComponent().getClassName(), running);
            }
            running.withIntent(si).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        screen++;
        System.out.println("== " + screen + " " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
