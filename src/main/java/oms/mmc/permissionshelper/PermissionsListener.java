package oms.mmc.permissionshelper;

/**
 * Result of a runtime permission request.
 */
public interface PermissionsListener {
    void onGranted();

    void onDenied(String[] deniedPermissions);
}
