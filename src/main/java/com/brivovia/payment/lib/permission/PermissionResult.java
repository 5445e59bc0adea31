/*
 * Outcomes that PermissionCallback dispatches; fromName wraps valueOf, which throws
 * IllegalArgumentException for unknown names.
 */
package com.brivovia.payment.lib.permission;

enum PermissionResult {
    GRANTED,
    DENIED,
    FORBIDDEN,
    NOT_FOUND;

    public static PermissionResult fromName(final String name) {
        return PermissionResult.valueOf(name);
    }
}
