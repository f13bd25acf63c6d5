package com.velviria.linghit.login.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.permissionshelper.PermissionsListener;

/**
 * Avatar source picking: selectedIndex 0 takes a photo with the camera, any other index picks one
 * from the gallery. The screen that shows the source list (AvatarCameraClickListener) gets the
 * picture in onActivityResult with REQUEST_CAMERA or REQUEST_GALLERY, and forwards its permission
 * results to permissionsHelper.onRequestPermissionsResult.
 */
public class AvatarUtil {

    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_GALLERY = 102;

    public int selectedIndex;
    public final PermissionsHelper permissionsHelper = new PermissionsHelper();
    public Activity activity;
    /** The fragment the pick runs for, or null when it runs for the activity itself. */
    public Fragment fragment;

    public static void openSelected(AvatarUtil util) {
        Intent intent;
        int requestCode;
        if (util.selectedIndex == 0) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            requestCode = REQUEST_GALLERY;
        }
        try {
            if (util.fragment != null) {
                util.fragment.startActivityForResult(intent, requestCode);
            } else {
                util.activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one runtime permission and tells listener the outcome; rationale[0] is shown when the
     * user has refused it before.
     */
    public static class PermissionsHelper {
        public PermissionsListener listener;
        public Activity activity;
        public int requestCode;

        public void requestPermissions(Fragment fragment, int requestCode, String[] rationale, String permission) {
            this.requestCode = requestCode;
            if (isGranted(permission)) {
                return;
            }
            showRationale(fragment.shouldShowRequestPermissionRationale(permission), rationale);
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }

        public void requestPermissions(Activity activity, int requestCode, String[] rationale, String permission) {
            this.requestCode = requestCode;
            if (isGranted(permission)) {
                return;
            }
            showRationale(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission), rationale);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }

        /**
         * A permission already granted goes straight to onGranted.
         */
        public final boolean isGranted(String permission) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted();
                return true;
            }
            return false;
        }

        public final void showRationale(boolean show, String[] rationale) {
            if (show && rationale != null && rationale.length > 0) {
                Toast.makeText(activity, rationale[0], Toast.LENGTH_LONG).show();
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                listener.onDenied(denied.toArray(new String[0]));
            }
        }
    }
}
