/*
 * Supplies device behaviour for Robolectric tests. Two static helpers set the package manager's
 * app icon and feed GPS fixes. Three shadow classes replace how services are started and bound and
 * where external storage lies. The Services shadow keeps static maps of created controllers,
 * started flags and live bindings, all guarded by the class lock, and decides from them when a
 * service is created or destroyed; its resetter clears them between tests. Storage and UserStorage
 * both resolve to the same folder under Robolectric's temp directory, so public and app-specific
 * external paths agree.
 */
package com.jalleto.android.app.land.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The device's part that Robolectric leaves out, for the start and for tests that go through it
 * ({@code @Config(shadows = {PhoneHost.Services.class, PhoneHost.Storage.class, PhoneHost.UserStorage.class})}):
 * the app's own services run when started or bound, external storage lies under /storage/emulated/0, the package
 * manager knows the app's icon ({@link #icon}) and the location manager gets GPS fixes ({@link #gpsFix}).
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    /** the package manager answers the app's icon with the manifest's one */
    public static void icon(Application app) {
        // The drawable is loaded from the application's own icon resource id, so the icon the
        // package manager returns is the one the manifest declares.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(app.getApplicationInfo().icon));
    }

    /** a GPS fix at lon, lat, as the receiver gives one each second */
    public static void gpsFix(Context context, double lon, double lat) {
        LocationManager lm = context.getSystemService(LocationManager.class);
        // The GPS provider is enabled before the fix is simulated, so the fix is given under an
        // enabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix looks
        // current to code that checks its age either way.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Services: a start or bind of a service of the app's own manifest creates it (once) and hands it the start
     * command, a bind answers with the service's own onBind binder, as Android does on the main thread. Other
     * services (other apps) are only recorded, as Robolectric does.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {
        /**
         * One controller per created service, keyed by component; insertion order is the order
         * listRunning reports them in.
         */
        private static final Map<ComponentName, ServiceController<?>> running = new LinkedHashMap<>();
        /**
         * Set to true when a posted start runs and removed by stopService; while it is true, no
         * unbind destroys the service.
         */
        private static final Map<ComponentName, Boolean> started = new HashMap<>();
        /**
         * Each live connection mapped to a copy of the intent it bound with; binding the same
         * connection again replaces its intent.
         */
        private static final Map<ServiceConnection, Intent> bindings = new LinkedHashMap<>();
        /**
         * Pre-incremented for every start across all services, so the first start gets 1; reset()
         * leaves it untouched, so ids keep rising from one test to the next.
         */
        private static int startId;

        /**
         * Robolectric calls this between tests, so controllers and bindings from an earlier test
         * are not seen in the next one.
         */
        @Resetter
        public static synchronized void reset() {
            running.clear();
            started.clear();
            bindings.clear();
        }

        /** the app's own service an intent names; null for any other */
        private static ComponentName own(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            // Resolving through the package manager finds only services the manifest declares; an
            // intent for another package or an unknown class yields null, and callers then fall
            // back to Robolectric's recording behaviour.
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)
                    ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        /**
         * Returns the existing instance if there is one. Otherwise it builds the controller,
         * registers it and only then calls create(), so the running list already includes it and a
         * nested start or bind made during onCreate reuses the same controller.
         */
        @SuppressWarnings("unchecked")
        private static synchronized Service create(ComponentName c) {
            ServiceController<?> controller = running.get(c);
            if (controller == null) {
                try {
                    Intent intent = new Intent().setComponent(c);
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(c.getClassName()), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(c, controller);
                listRunning();
                controller.create();
            }
            return controller.get();
        }

        /**
         * Destroys only when the service exists, is not started, and no remaining binding resolves
         * to it. For example, a service that was started and bound survives stopService and is
         * destroyed when its last connection unbinds.
         */
        private static synchronized void destroyIfUnused(ComponentName c) {
            if (Boolean.TRUE.equals(started.get(c)) || running.get(c) == null) {
                return;
            }
            for (Intent bound : bindings.values()) {
                if (c.equals(own(bound))) {
                    return;
                }
            }
            // Removed from the map before listRunning, so the list no longer shows it once
            // onDestroy has run.
            running.remove(c).destroy();
            listRunning();
        }

        /** ActivityManager.getRunningServices lists the running ones */
        private static void listRunning() {
            // Every caller holds the class lock, so the maps are read consistently; the
            // ActivityManager shadow is handed a freshly built list each time.
            List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            for (ComponentName c : running.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = c;
                info.started = Boolean.TRUE.equals(started.get(c));
                info.process = RuntimeEnvironment.getApplication().getPackageName();
                list.add(info);
            }
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(list);
        }

        @Override
        @Implementation
        protected ComponentName startService(Intent service) {
            // super still records the intent as Robolectric does; for the app's own services the
            // resolved component is returned instead of super's value.
            ComponentName recorded = super.startService(service);
            ComponentName c = own(service);
            if (c == null) {
                return recorded;
            }
            // The intent is copied so that later changes by the caller do not reach the start that
            // runs on the looper.
            Intent intent = new Intent(service);
            // Posted to the main looper: the service is created and gets onStartCommand only when
            // that looper runs, after startService has already returned.
            post(() -> {
                Service s = create(c);
                synchronized (Services.class) {
                    started.put(c, true);
                    listRunning();
                }
                s.onStartCommand(intent, 0, ++startId);
            });
            return c;
        }

        @Override
        @Implementation
        protected ComponentName startForegroundService(Intent service) {
            // Treated as a plain start.
            return startService(service);
        }

        @Override
        @Implementation
        protected boolean stopService(Intent name) {
            // super is called for every intent so Robolectric's record stays complete; for own
            // services the result is whether a controller existed at the time of the call.
            boolean recorded = super.stopService(name);
            ComponentName c = own(name);
            if (c == null) {
                return recorded;
            }
            synchronized (Services.class) {
                boolean wasRunning = running.containsKey(c);
                started.remove(c);
                // The started flag is cleared before the check, so a service that still has a
                // binding stays alive and one without a binding is destroyed immediately.
                destroyIfUnused(c);
                return wasRunning;
            }
        }

        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
            // The older overload passes a null executor, which the next method uses to choose the
            // matching super overload for other apps' services.
            return bindService(intent, flags, null, conn);
        }

        @Override
        @Implementation
        protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection conn) {
            ComponentName c = own(intent);
            if (c == null) {
                return executor == null ? super.bindService(intent, conn, flags) : super.bindService(intent, flags, executor, conn);
            }
            // This copy doubles as an identity token: the posted connect checks against this exact
            // object.
            Intent bound = new Intent(intent);
            synchronized (Services.class) {
                // Recorded at once rather than inside the posted task, so an unbind that happens
                // before the looper runs removes it and the posted connect is skipped.
                bindings.put(conn, bound);
            }
            post(() -> {
                synchronized (Services.class) {
                    // The connect is dropped if the connection was unbound or bound again in the
                    // meantime, or if the service is not running and BIND_AUTO_CREATE is absent,
                    // because without that flag a bind never creates the service.
                    if (bindings.get(conn) != bound || (!running.containsKey(c) && (flags & Context.BIND_AUTO_CREATE) == 0)) {
                        return;
                    }
                }
                // onBind is called on every bind here, with the intent of that bind.
                IBinder binder = create(c).onBind(bound);
                if (binder != null) {
                    conn.onServiceConnected(c, binder);
                } else {
                    conn.onNullBinding(c);
                }
            });
            // Returns true for the app's own services even when the posted connect is later
            // skipped.
            return true;
        }

        @Override
        @Implementation
        protected void unbindService(ServiceConnection conn) {
            Intent bound;
            synchronized (Services.class) {
                // The connection is removed first, so the last-binding check below counts only the
                // other connections.
                bound = bindings.remove(conn);
            }
            if (bound == null) {
                // The connection was not bound through this shadow, so it is handed to
                // Robolectric's own unbind.
                super.unbindService(conn);
                return;
            }
            ComponentName c = own(bound);
            synchronized (Services.class) {
                ServiceController<?> controller = running.get(c);
                if (controller != null) {
                    // last stays true only if no remaining binding resolves to this component.
                    // With two connections to one service, the first unbind skips onUnbind; the
                    // second calls it and, if the service was not started, leads to its
                    // destruction.
                    boolean last = true;
                    for (Intent other : bindings.values()) {
                        last &= !c.equals(own(other));
                    }
                    if (last) {
                        controller.get().onUnbind(bound);
                    }
                }
                destroyIfUnused(c);
            }
        }
    }

    /** external storage: a folder whose path holds /storage/emulated/0, mounted, as on a phone */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        static File root() {
            // The folder is created under Robolectric's temp directory on every call, so callers
            // can write into it without creating it first.
            File root = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("phone").toFile(), "storage/emulated/0");
            root.mkdirs();
            return root;
        }

        @Implementation
        protected static File getExternalStorageDirectory() {
            return root();
        }

        @Implementation
        protected static String getExternalStorageState() {
            // Reported as mounted for every path.
            return Environment.MEDIA_MOUNTED;
        }

        @Implementation
        protected static String getExternalStorageState(File path) {
            return Environment.MEDIA_MOUNTED;
        }
    }

    /** the app-specific external folders (getExternalFilesDir...) lie on that storage too */
    @Implements(className = "android.os.Environment$UserEnvironment", isInAndroidSdk = false)
    public static class UserStorage extends ShadowEnvironment.ShadowUserEnvironment {
        @Implementation
        protected File[] getExternalDirs() {
            // Returns a single entry, the same root, so the app-specific folders are created
            // beneath it.
            return new File[]{Storage.root()};
        }
    }
}
