package com.mellavo.jssapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for taking or picking a picture.
 */
public class PermissionUtil {

    /**
     * True from Android 6.0 on, where permissions are asked at run time.
     */
    public boolean checkMarshMellowPermission() {
        // Below 6.0 permissions are granted at install, so callers can skip the runtime check
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True if all the permissions are granted.
     */
    public boolean verifyPermissions(Activity activity, String[] permissions) {
        // An empty array returns true, since there is nothing left ungranted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public String[] getGalleryPermissions() {
        // Every permission listed must be granted for verifyPermissions to pass.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
