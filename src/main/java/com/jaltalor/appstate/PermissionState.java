package com.jaltalor.appstate;

// What the permission authorization has found so far
public final class PermissionState {
    // Every permission that the app asks for is granted
    public static volatile boolean permissionsGranted;
    // Some permissions are missing and the user has been asked for them
    public static volatile boolean pendingPermissions;
    // A permission request is open and its answer has not come back yet
    public static volatile boolean permissionRequestOpen;

    private PermissionState() {
    }
}
