/*
 * Logs each denied permission name through the shared permission logger, one line per name.
 */
package app.belrera.search

import app.blur.PermissionLogger

import oms.mmc.permissionshelper.PermissionsListener

class PermissionDenyListener : PermissionsListener {
    override fun onDenied(deniedPermissions: Array<out String>) {
        for (s in deniedPermissions) {
            PermissionLogger.getInstance().log("$s 权限被拒绝")
        }
    }

    override fun onGranted() {

    }
}
