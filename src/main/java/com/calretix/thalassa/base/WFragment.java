/*
 * Base fragment that wires injected views and the subclass hooks once the activity exists, then
 * calls loadData or disData as the user-visible hint changes. It also checks runtime permissions
 * for storage, camera and phone calls. A missing permission is requested, and the outcome is
 * routed to overridable granted or denied hooks. The default denied hook shows a dialog that can
 * open system settings. Subclasses override InitView, loadData, disData and the permission hooks;
 * the other lifecycle overrides only call super.
 */
package com.calretix.thalassa.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.talk.utils.InjectViewManager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.talk.utils.T;

public class WFragment extends Fragment {

    /**
     * Holds the runtime subclass's simple name, not "WFragment", so each subclass gets its own
     * tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected View view;
    /**
     * Mirrors the most recent user-visible hint and is kept even before the view is initialized.
     */
    protected boolean isVisible;
    /**
     * Keeps setUserVisibleHint from calling onVisible or onInvisible before onActivityCreated has
     * run InitView.
     */
    private boolean isViewInitialized;

    public String mCurrentFragment;

    /**
     * Each code selects both the permission that is requested and the message shown when it is
     * denied.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int CALL_PHONE_REQUEST_CODE = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Injection runs before InitView, and the flag is set before loadData, so later visibility
        // changes reach the hooks.
        InjectViewManager.initInjectedView(this, view);

        InitView(view);
        isViewInitialized = true;

        // Runs whatever the visibility hint is, so a fragment that later becomes visible gets
        // loadData a second time through onVisible.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
        disData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the parameter, then updates
        // isVisible in both branches.
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isViewInitialized) {
                onVisible();
            }
        } else {
            isVisible = false;
            if (isViewInitialized) {
                onInvisible();
            }
        }
    }

    protected void loadData() {

    }

    protected void InitView(View v) {

    }

    protected void disData() {

    }

    /*权限申请相关 -----start*/
    protected boolean doesNeedCheckoutPermission(int requestCode) {
        // Returns true only on API 23 or higher when the permission for requestCode is missing; a
        // request is then fired and its result comes back through onRequestPermissionsResult. For
        // example, code 2 with the camera already granted returns false, and so does an unknown
        // code.
        boolean check = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                check = true;
            } else if (requestCode == CAMERA_REQUEST_CODE && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                check = true;
            } else if (requestCode == CALL_PHONE_REQUEST_CODE && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                check = true;
            }
        }

        return check;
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsNext(requestCode, grantResults);
    }

    private void doRequestPermissionsNext(int requestCode, int[] grantResults) {
        // An interrupted request delivers empty results
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, because each request here asks for exactly one
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsGranted(requestCode);
        } else {
            onRequestPermissionsDenied(requestCode);
        }
    }

    /**
     * Messages shown in the denial dialog, chosen by request code.
     */
    private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启存储空间权限，以正常使用喵秘功能";
    private final String CAMERA_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启相机权限，以正常使用喵秘功能";
    private final String CALL_PHONE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启电话权限，以正常使用喵秘功能";

    /**
     * The default feedback is a short toast; subclasses override this to continue the work that
     * needed the permission.
     */
    protected void onRequestPermissionsGranted(int requestCode) {
        T.showShort(getActivity(), "授权权限成功");
    }

    protected void onRequestPermissionsDenied(int requestCode) {
        showDeniedPermissionsAlert(requestCode);
    }

    /**
     * Called after either dialog button closes the denial dialog.
     */
    protected void onRequestPermissionsDialogDismiss(int requestCode) {

    }

    private void showDeniedPermissionsAlert(final int requestCode) {
        // The dialog is shown before setContentView on its window, so the custom layout replaces
        // the AlertDialog's own content.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Not cancelable, so only the two buttons can close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.view_permissions_show);
        TextView tvContent = (TextView) window.findViewById(R.id.v_p_content);

        // An unknown request code leaves the layout's default text in place.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE);
        } else if (requestCode == CALL_PHONE_REQUEST_CODE) {
            tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE);
        }

        Button btnCancel = (Button) window.findViewById(R.id.v_p_cancel);
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onRequestPermissionsDialogDismiss(requestCode);
            }
        });
        Button btnSet = (Button)window.findViewById(R.id.v_p_set);
        btnSet.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings are opened before the dialog is dismissed and the dismiss hook runs.
                gotoSetPermissions();
                alertDialog.dismiss();
                onRequestPermissionsDialogDismiss(requestCode);
            }
        });
    }

    private void gotoSetPermissions() {
        // Opens the general application settings screen, not this app's detail page.
        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        startActivity(mIntent);
    }
    /*权限申请相关 -----end*/
}
