/*
 * Chains setup calls on one instance per fragment; request then asks the system only for
 * permissions not yet held, or reports success at once when none are missing. The fragment must
 * forward its onRequestPermissionsResult to this same instance, which sorts the answer into
 * granted or denied. Callbacks go only to a fragment that implements IPermissionsCallback;
 * otherwise nothing is reported.
 */
package com.jaldebex.smartproperty.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 运行时权限申请：已全部授权时直接回调onPermissionsGranted，否则向系统申请缺少的权限，
 * 系统的结果经onRequestPermissionsResult回调granted或denied
 */

public class PermissionsUtilX {

    private static final String TAG = "PermissionsUtilX";

    private Fragment mFragment;
    private IPermissionsCallback mCallback;
    private int mRequestCode;
    private boolean mDebug;
    /**
     * Empty by default, so request without permissions reports success at once with an empty
     * array.
     */
    private String[] mPermissions = new String[0];

    private PermissionsUtilX(Fragment fragment) {
        this.mFragment = fragment;
        if (fragment instanceof IPermissionsCallback) {
            this.mCallback = (IPermissionsCallback) fragment;
        }
    }

    public static PermissionsUtilX with(Fragment fragment) {
        return new PermissionsUtilX(fragment);
    }

    public PermissionsUtilX requestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public PermissionsUtilX isDebug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public PermissionsUtilX permissions(String... permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public PermissionsUtilX request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            // requireContext throws if the fragment is not attached, so request must be called
            // while it is.
            if (ContextCompat.checkSelfPermission(mFragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        log("missing permissions: " + missing);
        if (missing.isEmpty()) {
            if (mCallback != null) {
                mCallback.onPermissionsGranted(mRequestCode, mPermissions);
            }
        } else {
            mFragment.requestPermissions(missing.toArray(new String[0]), mRequestCode);
        }
        return this;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mCallback == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied: for permissions [A, B] with results
            // [GRANTED], only B is denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        log("denied permissions: " + denied);
        // An empty permissions array, as when the request is interrupted, is reported as denied.
        // On success only the permissions asked of the system are passed, not the full configured
        // list.
        if (denied.isEmpty() && permissions.length > 0) {
            mCallback.onPermissionsGranted(requestCode, permissions);
        } else {
            mCallback.onPermissionsDenied(requestCode, denied.toArray(new String[0]));
        }
    }

    private void log(String message) {
        if (mDebug) {
            Log.d(TAG, message);
        }
    }

    public interface IPermissionsCallback {
        void onPermissionsGranted(int requestCode, String... permission);

        void onPermissionsDenied(int requestCode, String... permission);
    }
}
