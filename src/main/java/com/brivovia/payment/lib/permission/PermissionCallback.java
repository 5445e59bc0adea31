/*
 * Receives per-permission outcomes from PermissionManager and relays them to subclass hooks on a
 * chosen Looper, which is the main one unless the constructor supplies another. notifyResult
 * records each raw result code in a concurrent map, maps it to a PermissionResult and posts the
 * matching hook. getStoredResult later feeds those codes into the summary Bundle passed to
 * onPermissionsResult.
 */
package com.brivovia.payment.lib.permission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PermissionCallback {
    private static final String TAG = PermissionCallback.class.getSimpleName();

    private Looper looper = Looper.getMainLooper();
    /**
     * Last raw code per permission, as a string: "0" granted, "-1" denied, "-2" forbidden, "-3"
     * not a known system permission.
     */
    private Map<String, String> results = new ConcurrentHashMap<String, String>();

    public PermissionCallback(@NonNull final Looper looper) {
        this.looper = looper;
    }

    public PermissionCallback() {
    }

    @CallSuper
    protected final synchronized boolean notifyResult(
            @NonNull final String permission,
            final int result) {
        if (results.containsKey(permission)) {
            results.remove(permission);
        }
        results.put(permission, Integer.toString(result));
        // 0 means granted and -2 forbidden; every other code, including -1 and -3, is reported as
        // denied.
        if (result == 0) {
            return dispatchResult(permission, PermissionResult.GRANTED);
        } else if  (result == -2) {
            return dispatchResult(permission, PermissionResult.FORBIDDEN);
        } else {
            return dispatchResult(permission, PermissionResult.DENIED);
        }
    }

    public abstract void onPermissionGranted(@NonNull final String permission);
    public abstract void onPermissionDenied(@NonNull final String permission);
    public abstract void onPermissionForbidden(@NonNull final String permission);
    public abstract void onPermissionsResult(Bundle bundle);

    @CallSuper
    private final synchronized boolean dispatchResult(
            @NonNull final String permission,
            @NonNull final PermissionResult result) {
        // A new Handler each time; the hook runs later on the looper's thread, not inside this
        // call, and the method always returns true.
        new Handler(looper)
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (result == PermissionResult.GRANTED) {
                                    onPermissionGranted(permission);
                                } else if (result == PermissionResult.DENIED) {
                                    onPermissionDenied(permission);
                                } else if (result == PermissionResult.FORBIDDEN) {
                                    onPermissionForbidden(permission);
                                } else if (handleNotFound(permission)) {
                                    onPermissionGranted(permission);
                                } else {
                                    onPermissionDenied(permission);
                                }
                            }
                        });
        return true;
    }

    public synchronized boolean handleNotFound(@NonNull final String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }

    /**
     * Null when no result has been recorded; PermissionManager turns that into "-1".
     */
    public String getStoredResult(@NonNull final String permission) {
        if (results.containsKey(permission)) {
            return results.get(permission);
        } else {
            return null;
        }
    }
}
