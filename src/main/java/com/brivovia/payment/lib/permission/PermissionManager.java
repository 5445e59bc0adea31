/*
 * Requests Android runtime permissions for an Activity or support Fragment and reports each
 * outcome to weakly held PermissionCallbacks. loadSystemPermissions collects the platform's
 * permission names, so unknown names are answered with -3 instead of being requested.
 * requestPermissions records the request, answers known outcomes at once and sends the rest to the
 * system with request code 1. The system reply must then be handed to onRequestPermissionsResult,
 * which notifies every registered callback, delivers each summary Bundle and drops all callbacks.
 * All public request and result methods synchronize on the singleton.
 */
package com.brivovia.payment.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static final String TAG = PermissionManager.class.getSimpleName();

    public static final int MIN_API_M = 23;

    private static PermissionManager instance = null;

    /**
     * Permissions sent to the system and still awaiting a reply; later requests skip them until
     * onRequestPermissionsResult removes them or requestPermissions clears the set.
     */
    private final Set<String> requestingPermissions = new HashSet<>(1);
    /**
     * Platform permission names from Manifest.permission, not the app's manifest; may contain null
     * if a field could not be read.
     */
    private final Set<String> manifestPermissions = new HashSet<>(1);
    /**
     * Permissions of the latest requestPermissions call; every summary Bundle has one entry for
     * each name here.
     */
    private final Set<String> requestedPermissions = new HashSet<>(1);
    /**
     * Permissions this process has sent to the system at least once.
     */
    private final Set<String> askedPermissions = new HashSet<>(1);
    /**
     * Weak references, so a callback that nothing else holds can be collected and is then pruned;
     * the caller must keep its own reference until results arrive.
     */
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    private PermissionManager() {
        loadSystemPermissions();
    }

    /**
     * Lazy singleton; the constructor loads the platform permission names once.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Removes the given callback and, in the same pass, any reference the garbage collector has
     * already cleared; a null argument removes only cleared ones.
     */
    private synchronized void removeCallback(@Nullable final PermissionCallback callback) {
        Iterator<WeakReference<PermissionCallback>> it = callbacks.iterator();
        while (it.hasNext()) {
            WeakReference<PermissionCallback> cb = it.next();
            if (cb.get() == callback || cb.get() == null) {
                it.remove();
            }
        }
    }

    /**
     * The permissions argument is not stored; each call adds one entry, so registering the same
     * callback twice means it is notified twice.
     */
    private synchronized void addCallback(@NonNull @SuppressWarnings("unused") final String[] permissions,
                                          @Nullable final PermissionCallback callback) {
        if (callback != null) {
            callbacks.add(new WeakReference<>(callback));
        }
    }

    @NonNull
    private synchronized String[] getManifestPermissions(@NonNull Activity activity) {
        final List<String> permissions = new ArrayList<>(1);
        PackageInfo info = null;
        try {
            Log.d(TAG, activity.getPackageName());
            // Reads the permissions that the app's own package declares; if the package lookup
            // fails, an empty array is returned.
            info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS
            );
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "A problem occurred when retrieving permissions", e);
        }
        if (info != null) {
            final String[] requested = info.requestedPermissions;
            if (requested != null) {
                for (final String permission : requested) {
                    Log.d(TAG, "Manifest contained permission: " + permission);
                    permissions.add(permission);
                }
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * One entry for each permission of the last request: the callback's stored code, or "-1" if
     * none was recorded. For example, a request for CAMERA and SMS where only CAMERA was answered
     * 0 gives {CAMERA:"0", SMS:"-1"}.
     */
    private Bundle buildResultBundle(PermissionCallback callback) {
        Bundle bundle = new Bundle();
        for (String requestedPermission : requestedPermissions) {
            String storedResult = callback.getStoredResult(requestedPermission);
            if (storedResult == null) {
                bundle.putString(requestedPermission, "-1");
            } else {
                bundle.putString(requestedPermission, storedResult);
            }
        }
        return bundle;
    }

    private synchronized void loadSystemPermissions() {
        final Class permClass = Manifest.permission.class;
        final Field[] fields = permClass.getFields();
        String perm;
        for (final Field f : fields) {
            try {
                // The fields are static, so the object argument is ignored; each one holds a
                // permission name string.
                perm = (String) f.get("");
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "Could not access field", e);
                perm = null;
            }
            manifestPermissions.add(perm);
        }
    }

    /**
     * Below API 23, permissions are granted at install time and no dialog appears, so each name is
     * answered from checkSelfPermission, or with -3 if unknown. With no callback nothing is done.
     */
    private void dispatchPreMarshmallow(@NonNull final Activity activity,
                                        @NonNull final String[] permissions,
                                        @Nullable final PermissionCallback callback) {
        final boolean hasCallback = (callback != null);
        for (final String permission : permissions) {
            if (!hasCallback) {
                continue;
            }
            if (!manifestPermissions.contains(permission)) {
                // not a known system permission
                callback.notifyResult(permission, -3);
            } else if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                callback.notifyResult(permission, PackageManager.PERMISSION_DENIED);
            } else {
                callback.notifyResult(permission, PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    /**
     * Returns true below API 23 or when the app targets below 23; otherwise it stops at the first
     * permission not granted. An empty list gives true.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= MIN_API_M && context.getApplicationInfo().targetSdkVersion >= MIN_API_M) {
            for (String p : permissions) {
                boolean hasPermission = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    @NonNull
    private List<String> collectPermissionsToRequest(@NonNull Activity activity,
                                                     @NonNull final String[] permissions,
                                                     @Nullable final PermissionCallback callback) {
        // Splits the request: unknown names get -3, already granted ones get 0, and only denied
        // ones not already in flight go into the returned list for the system dialog.
        final List<String> permissionsToRequest = new ArrayList<>(permissions.length);
        final boolean hasCallback = (callback != null);
        for (final String permission : permissions) {
            if (!manifestPermissions.contains(permission)) {
                if (hasCallback) {
                    // not a known system permission
                    callback.notifyResult(permission, -3);
                }
            } else if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // A permission already awaiting a system reply is neither asked for again nor
                // reported.
                if (!requestingPermissions.contains(permission)) {
                    // A permission is requested the first time this process asks for it, and later
                    // only while Android reports a rationale. Every other denied permission is
                    // reported as -2, which is FORBIDDEN.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                            || askedPermissions.add(permission)) {
                        permissionsToRequest.add(permission);
                    } else if (hasCallback) {
                        // permission denied and refused to see the request
                        callback.notifyResult(permission, -2);
                    }
                }
            } else if (hasCallback) {
                // permission was accepted before
                callback.notifyResult(permission, PackageManager.PERMISSION_GRANTED);
            }
        }
        return permissionsToRequest;
    }

    public synchronized void requestManifestPermissions(
            @Nullable final Activity activity,
            @Nullable final PermissionCallback callback) {
        // A null activity is ignored, and no callback is made.
        if (activity == null) {
            return;
        }
        // Asks for every permission the app declares; an empty declaration list still produces a
        // summary Bundle with no entries.
        requestPermissions(activity, getManifestPermissions(activity), callback);
    }

    public synchronized void requestPermissions(
            @Nullable final Activity activity,
            @NonNull final String[] permissions,
            @Nullable final PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        // Both sets are reset, so a reply still pending from an earlier call no longer blocks
        // asking again, and its permissions drop out of the next summary.
        requestedPermissions.clear();
        requestingPermissions.clear();
        for (String p : permissions) {
            if (!requestedPermissions.contains(p)) {
                requestedPermissions.add(p);
            }
        }

        // Registered before any result is delivered, so onRequestPermissionsResult can find it.
        addCallback(permissions, callback);
        // marshmallow check
        if (Build.VERSION.SDK_INT < MIN_API_M) {
            dispatchPreMarshmallow(activity, permissions, callback);
            // No system reply follows here either, so the summary is posted at once.
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = buildResultBundle(callback);
                        callback.onPermissionsResult(bundle);
                    }
                });
            }
            // The posted Runnable holds the callback directly, so removing it from the list here
            // does not stop the summary.
            removeCallback(callback);
        } else {
            List<String> permissionsToRequest = collectPermissionsToRequest(activity, permissions, callback);
            if (!permissionsToRequest.isEmpty()) {
                final String[] requesting = permissionsToRequest.toArray(
                        new String[permissionsToRequest.size()]);
                requestingPermissions.addAll(permissionsToRequest);
                // The system answers through the host's onRequestPermissionsResult, which must
                // pass the arrays on to this manager's method of the same name; until then the
                // callback stays registered.
                ActivityCompat.requestPermissions(activity, requesting, 1);
            } else {
                // Nothing to ask: every result has already been dispatched, so the summary is
                // posted to the main thread and the callback is dropped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            Bundle bundle = buildResultBundle(callback);
                            callback.onPermissionsResult(bundle);
                        }
                    }
                });
                removeCallback(callback);
            }
        }
    }

    public synchronized void requestPermissionsFromFragment(
            @NonNull final Fragment fragment,
            @NonNull final String[] permissions,
            @Nullable final PermissionCallback callback) {
        // Unlike requestPermissions, this neither resets requestedPermissions and
        // requestingPermissions nor posts a summary Bundle, whether below API 23 or when nothing
        // needs asking.
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        addCallback(permissions, callback);
        // marshmallow check
        if (Build.VERSION.SDK_INT < MIN_API_M) {
            dispatchPreMarshmallow(activity, permissions, callback);
            removeCallback(callback);
        } else {
            final List<String> permissionsToRequest
                    = collectPermissionsToRequest(activity, permissions, callback);
            if (!permissionsToRequest.isEmpty()) {
                final String[] requesting = permissionsToRequest.toArray(
                        new String[permissionsToRequest.size()]);
                requestingPermissions.addAll(permissionsToRequest);
                // The reply comes through the fragment's onRequestPermissionsResult and must be
                // passed on in the same way.
                fragment.requestPermissions(requesting, 1);
            } else {
                removeCallback(callback);
            }
        }
    }

    public synchronized void onRequestPermissionsResult(
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {

        // Uses the shorter array so neither is indexed past its end; for example, three names with
        // two results deliver only the first two, and an empty grantResults delivers none.
        final int length = grantResults.length < permissions.length
                ? grantResults.length
                : permissions.length;

        // Every live callback receives every result, not only the one that started this request;
        // when length is above zero, a cleared reference is removed on first sight.
        for (final Iterator<WeakReference<PermissionCallback>> it = callbacks.iterator();
             it.hasNext(); ) {
            final PermissionCallback callback = it.next().get();
            for (int i = 0; i < length; i++) {
                if (callback == null) {
                    it.remove();
                    break;
                }
                callback.notifyResult(permissions[i], grantResults[i]);
            }
        }

        // Frees the answered permissions so later requests may ask for them again.
        for (int i = 0; i < length; i++) {
            requestingPermissions.remove(permissions[i]);
        }

        // Called directly on the current thread, while notifyResult posts the per-permission
        // hooks; on the callback's looper thread the summary can therefore arrive before those
        // hooks.
        for (final WeakReference<PermissionCallback> pair : callbacks) {
            final PermissionCallback callback = pair.get();
            if (callback != null) {
                Bundle bundle = buildResultBundle(callback);
                callback.onPermissionsResult(bundle);
            }
        }

        // All callbacks are dropped after one reply, including ones registered for a different
        // request that is still in flight.
        callbacks.clear();
    }

    public synchronized boolean isGranted(@Nullable final Context context,
                                          @NonNull final String permission) {
        // With a null context the target is taken as 23, so only the API level decides the first
        // test.
        int targetSdkVersion = context == null ? MIN_API_M : context.getApplicationInfo().targetSdkVersion;
        // True below API 23, or when the permission is not a known system permission. From API 23
        // a null context gives false.
        return !(Build.VERSION.SDK_INT >= MIN_API_M && targetSdkVersion >= MIN_API_M)
                || context != null && ((ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED)
                || !manifestPermissions.contains(permission));
    }

    public synchronized boolean areAllGranted(@Nullable final Context context,
                                              @NonNull final String[] permissions) {
        // A null context gives false even below API 23; with a context, older platforms or targets
        // give true without checking. An empty array gives true.
        boolean result = context != null;
        if (context != null && Build.VERSION.SDK_INT >= MIN_API_M && context.getApplicationInfo().targetSdkVersion >= MIN_API_M) {
            result = true;
            for (final String permission : permissions) {
                // Checks every permission even after one fails; through isGranted, unknown names
                // count as granted.
                result &= isGranted(context, permission);
            }
        }
        return result;
    }
}
