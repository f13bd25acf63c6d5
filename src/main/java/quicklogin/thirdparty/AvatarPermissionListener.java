/*
 * Receives the outcome of the avatar permission request. On grant it opens the source already
 * stored in util; on denial it shows the permission text as an error toast.
 */
package quicklogin.thirdparty;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.helper.AvatarUtil;

import oms.mmc.permissionshelper.PermissionsListener;
import lib.app.login.core.toast.ErrorToast;

public class AvatarPermissionListener implements PermissionsListener {

    public final AvatarUtil util;

    public AvatarPermissionListener(AvatarUtil util) {
        this.util = util;
    }

    @Override
    public void onGranted() {
        AvatarUtil.openSelected(util);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        ErrorToast.getInstance().showRes(util.activity, R.string.linghit_profile_change_permission_text);
    }
}
