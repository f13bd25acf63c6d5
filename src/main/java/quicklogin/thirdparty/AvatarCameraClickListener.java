/*
 * Handles a click in the avatar-source dialog. It stores the chosen item index in the shared
 * AvatarUtil. On Android 6.0 (M) and later, it requests the runtime permission that item needs
 * before opening it; on older versions it opens the item directly. A granted request reaches
 * AvatarUtil.openSelected through AvatarPermissionListener, which receives only the same util.
 */
package quicklogin.thirdparty;

import android.content.DialogInterface;
import android.os.Build;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.helper.AvatarUtil;

public class AvatarCameraClickListener implements DialogInterface.OnClickListener {

    public final AvatarUtil util;

    public AvatarCameraClickListener(AvatarUtil util) {
        this.util = util;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored on util before any request, because the permission callback later gets only util
        // and has no other way to know which item was picked.
        util.selectedIndex = which;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission;
            // Index 0 needs the camera; any other index needs write access to external storage.
            if (util.selectedIndex == 0) {
                permission = android.Manifest.permission.CAMERA;
            } else {
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            // Listener and activity are set on the shared permissions helper before the request,
            // so the result reaches this util.
            util.permissionsHelper.listener = new AvatarPermissionListener(util);
            util.permissionsHelper.activity = util.activity;
            // Requests through the fragment when one is set, otherwise through the activity, both
            // with request code 105 and the same rationale text.
            if (util.fragment != null) {
                util.permissionsHelper.requestPermissions(util.fragment, 105,
                        new String[]{util.activity.getString(R.string.linghit_profile_change_permission_text)},
                        permission);
            } else {
                util.permissionsHelper.requestPermissions(util.activity, 105,
                        new String[]{util.activity.getString(R.string.linghit_profile_change_permission_text)},
                        permission);
            }
        } else {
            AvatarUtil.openSelected(util);
        }
    }
}
