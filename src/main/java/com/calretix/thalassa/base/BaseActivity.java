package com.calretix.thalassa.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.library.utils.ActivityManager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;

/**
 * Base of the app's activities: sets the layout of getLayoutId(), fills the @InjectView fields,
 * calls initView, keeps the activity on the ActivityManager stack, shows the unread red point and
 * runs single-permission runtime requests (a granted request calls onRequestPermissionsGranted).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The request codes, reached as Companion.getX() as a Kotlin companion object would be. */
    public static final Companion Companion = new Companion();

    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CALL_PHONE_REQUEST_CODE = 3;
    private static final int ACCESS_COARSE_LOCATION = 7;

    public static final class Companion {
        private Companion() {
        }

        public int getWRITE_EXTERNAL_STORAGE_REQUEST_CODE() {
            return WRITE_EXTERNAL_STORAGE_REQUEST_CODE;
        }

        public int getCAMERA_REQUEST_CODE() {
            return CAMERA_REQUEST_CODE;
        }

        public int getCALL_PHONE_REQUEST_CODE() {
            return CALL_PHONE_REQUEST_CODE;
        }

        public int getACCESS_COARSE_LOCATION() {
            return ACCESS_COARSE_LOCATION;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // 0 means the subclass sets its own content (LocationActivity's default).
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            InjectViewManager.initInjectedView(this);
        }
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /** The layout set in onCreate; 0 for none. */
    public abstract int getLayoutId();

    /** Runs at the end of onCreate, after the layout is set and the views are injected. */
    protected void initView(Bundle savedInstanceState) {
    }

    /** The number of unread chat messages. */
    public int getRedPoint() {
        return BaichuanTools.getInstance().getTotlaUnReadCount();
    }

    /**
     * Shows the red point when a user is logged in and has unread messages, else hides it.
     */
    public void changeRedPoint(View vRedPoint) {
        ComFunc.changeRedPoint(vRedPoint);
    }

    public void backToLogin() {
        finish();
    }

    /** Finishes every open activity. */
    public void exit() {
        ActivityManager.getInstance().exit();
    }

    /*权限申请相关 -----start*/

    /**
     * True when the permission of requestCode is missing and a request for it has been made; the
     * answer comes to onRequestPermissionsGranted or onRequestPermissionsDenied.
     */
    protected boolean doesNeedCheckoutPermission(int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        String permission;
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            permission = Manifest.permission.CAMERA;
        } else if (requestCode == CALL_PHONE_REQUEST_CODE) {
            permission = Manifest.permission.CALL_PHONE;
        } else if (requestCode == ACCESS_COARSE_LOCATION) {
            permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        } else {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return true;
        }
        return false;
    }

    protected boolean doesNeedCheckoutPermissionWriteExternalStorage() {
        return doesNeedCheckoutPermission(WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }

    protected boolean doesNeedCheckoutPermissionCamera() {
        return doesNeedCheckoutPermission(CAMERA_REQUEST_CODE);
    }

    protected boolean doesNeedCheckoutPermissionCallPhone() {
        return doesNeedCheckoutPermission(CALL_PHONE_REQUEST_CODE);
    }

    public boolean doesNeedCheckoutPermissionApproximateLocation() {
        return doesNeedCheckoutPermission(ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results. Each request asks for one permission.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsGranted(requestCode);
        } else {
            onRequestPermissionsDenied(requestCode);
        }
    }

    /** The default only shows a toast; override it to carry on with the action. */
    protected void onRequestPermissionsGranted(int requestCode) {
        T.showShort(this, "授权权限成功");
    }

    protected void onRequestPermissionsDenied(int requestCode) {
        showDeniedPermissionsAlert(requestCode);
    }

    protected void onRequestPermissionsDialogDismiss(int requestCode) {
    }

    private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启存储空间权限，以正常使用喵秘功能";
    private final String CAMERA_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启相机权限，以正常使用喵秘功能";
    private final String CALL_PHONE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启电话权限，以正常使用喵秘功能";
    private final String ACCESS_COARSE_LOCATION_MESSAGE = "请在在设置-应用-喵秘-权限中开启定位服务，以正常使用喵秘功能";

    private void showDeniedPermissionsAlert(final int requestCode) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        // The custom content is set after show(), which installs the dialog's own layout first.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.view_permissions_show);
        TextView tvContent = (TextView) window.findViewById(R.id.v_p_content);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE);
        } else if (requestCode == CALL_PHONE_REQUEST_CODE) {
            tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE);
        } else if (requestCode == ACCESS_COARSE_LOCATION) {
            tvContent.setText(ACCESS_COARSE_LOCATION_MESSAGE);
        }
        Button btnCancel = (Button) window.findViewById(R.id.v_p_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onRequestPermissionsDialogDismiss(requestCode);
            }
        });
        Button btnSet = (Button) window.findViewById(R.id.v_p_set);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                alertDialog.dismiss();
                onRequestPermissionsDialogDismiss(requestCode);
            }
        });
    }
    /*权限申请相关 -----end*/
}
