/*
 * Gives fragments a runtime-permission flow on top of the support Fragment. A caller asks for one
 * permission through doesNeedCheckoutPermission or one of its wrappers. On API 23 and later, a
 * missing permission is requested with the same int used as both permission type and request code,
 * so onRequestPermissionsResult can route the answer back by that code. A grant goes to
 * onRequestPermissionsGrantedFragment, and a denial opens a non-cancelable dialog whose buttons
 * report through onRequestPermissionsDialogDismissFragment. Every check and the dialog use
 * thisActivity, which is only set once onAttach has run.
 */
package com.calretix.thalassa.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.talk.utils.T;

public class BaseFragment extends Fragment {

    /**
     * Host activity captured in onAttach; it stays null until then, so the permission checks and
     * the dialog must not run before the fragment is attached.
     */
    private Activity thisActivity;
    @Override
    public void onAttach(Activity activity) {
        this.thisActivity = activity;
        super.onAttach(activity);
    }

    // 返回 true 表示缺少该权限且已发起请求
    protected boolean doesNeedCheckoutPermission(int permissionType){
        // Below API 23 permissions are granted at install time, so the method returns false for
        // every type without checking anything.
        if(Build.VERSION.SDK_INT>=23){
            // Each branch checks one permission and, if it is not granted, requests it with the
            // type itself as request code; e.g. CAMERA_REQUEST_CODE 2 requests CAMERA with code 2,
            // and the answer later arrives in onRequestPermissionsResult with requestCode 2.
            if(permissionType==WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
                int hasWriteContactsPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    return true;
                }
            }else if(permissionType==CAMERA_REQUEST_CODE){
                int hasWriteContactsPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.CAMERA);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_CODE);
                    return true;
                }
            }else if(permissionType==CALL_PHONE_REQUEST_CODE){
                int hasWriteContactsPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.CALL_PHONE);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PHONE_REQUEST_CODE);
                    return true;
                }
            }else if(permissionType==READ_PHONE_STATE){
                int hasPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.READ_PHONE_STATE);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            READ_PHONE_STATE);
                    return true;
                }
            }else if(permissionType==ACCESS_FINE_LOCATION){
                int hasPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            ACCESS_FINE_LOCATION);
                    return true;
                }
            }else if(permissionType==ACCESS_COARSE_LOCATION){
                int hasPermission =
                        ContextCompat.checkSelfPermission(thisActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            ACCESS_COARSE_LOCATION);
                    return true;
                }
            }
        }
        // Reached when the permission is already granted, when the type matches none of the six
        // constants, or below API 23; in these cases nothing is requested.
        return false;
    }

    /**
     * Only reports whether ACCESS_COARSE_LOCATION is granted; unlike the doesNeed methods it never
     * starts a request.
     */
    public boolean doesHaveCheckoutPermissionApproximateLocation(){
        int hasWriteContactsPermission =
                ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }else{
            return true;
        }
    }
    /**
     * Each wrapper passes one constant to doesNeedCheckoutPermission; true means a request is now
     * pending and the answer will come through the hooks below.
     */
    protected boolean doesNeedCheckoutPermissionWriteExternalStorage(){
        return doesNeedCheckoutPermission(WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }
    protected boolean doesNeedCheckoutPermissionCamera(){
        return doesNeedCheckoutPermission(CAMERA_REQUEST_CODE);
    }
    protected boolean doesNeedCheckoutPermissionCallPhone(){
        return doesNeedCheckoutPermission(CALL_PHONE_REQUEST_CODE);
    }
    public boolean doesNeedCheckoutPermissionPreciseLocation() {
        return doesNeedCheckoutPermission(ACCESS_FINE_LOCATION);
    }
    public boolean doesNeedCheckoutPermissionApproximateLocationFragment() {
        return doesNeedCheckoutPermission(ACCESS_COARSE_LOCATION);
    }
    /**
     * These values serve both as permissionType arguments and as request codes, so they must stay
     * distinct from each other; 4 is not used among them.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=1;
    public static final int CAMERA_REQUEST_CODE=2;
    public static final int CALL_PHONE_REQUEST_CODE=3;
    public static final int READ_PHONE_STATE=5;
    public static final int ACCESS_FINE_LOCATION=6;
    public static final int ACCESS_COARSE_LOCATION=7;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsNext(requestCode,grantResults);
    }

    private void doRequestPermissionsNext(int requestCode, int[] grantResults) {
        // An empty result array occurs when the request is interrupted, and then neither hook
        // runs.
        if (grantResults.length == 0) {
            return;
        }
        // Only grantResults[0] is read because each request made by doesNeedCheckoutPermission
        // asks for exactly one permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsGrantedFragment(requestCode);
        } else {
            onRequestPermissionsDeniedFragment(requestCode);
        }
    }

    /**
     * Default grant hook only shows a short toast; subclasses override it to continue the work
     * that needed the permission.
     */
    protected void onRequestPermissionsGrantedFragment(int requestCode){
        T.showShort(thisActivity, "授权权限成功");
    }
    /**
     * Default denial hook opens the settings prompt; an override that does not call super
     * suppresses the dialog.
     */
    protected void onRequestPermissionsDeniedFragment(int requestCode){
        showDeniedPermissionsAlertFragment(requestCode);
    }

    /**
     * Called after the denial dialog closes; doesGoToSetPermissions is true when the user chose
     * the settings button and false for cancel. Empty by default.
     */
    protected void onRequestPermissionsDialogDismissFragment(int requestCode,boolean doesGoToSetPermissions){

    }

        /**
         * Dialog texts chosen by request code; the CALL_PHONE and READ_PHONE_STATE texts are
         * identical, as are the two location texts.
         */
        private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE="请在在设置-应用-示例应用-权限中开启存储空间权限，以正常使用示例应用功能";
        private final String CAMERA_REQUEST_CODE_MESSAGE="请在在设置-应用-示例应用-权限中开启相机权限，以正常使用示例应用功能";
        private final String CALL_PHONE_REQUEST_CODE_MESSAGE="请在在设置-应用-示例应用-权限中开启电话权限，以正常使用示例应用功能";
        private final String READ_PHONE_STATE_MESSAGE_KLM="请在在设置-应用-示例应用-权限中开启电话权限，以正常使用示例应用功能";
        private final String ACCESS_FINE_LOCATION_MESSAGE_KLM="请在在设置-应用-示例应用-权限中开启定位服务，以正常使用示例应用功能";
        private final String ACCESS_COARSE_LOCATION_MESSAGE_KLM="请在在设置-应用-示例应用-权限中开启定位服务，以正常使用示例应用功能";
        private void showDeniedPermissionsAlertFragment(final int requestCode) {
            final AlertDialog alertDialog = new AlertDialog.Builder(thisActivity).create();
            // Non-cancelable, so back presses and outside touches do nothing and the dialog closes
            // only through its two buttons, which makes sure the dismiss hook always runs.
            alertDialog.setCancelable(false);
            alertDialog.show();
            // The layout is set after show(), so it replaces the content the dialog built while
            // showing; the views are then found through the dialog's window.
            alertDialog.setContentView(R.layout.view_permissions_show);
            Window window=alertDialog.getWindow();
            TextView tvContent=(TextView) window.findViewById(R.id.v_p_content);
            // A request code outside the six constants leaves the layout's default text in place.
            if(requestCode==WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
                tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE);
            }else if(requestCode==CAMERA_REQUEST_CODE){
                tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE);
            }else if(requestCode==CALL_PHONE_REQUEST_CODE){
                tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE);
            }else if(requestCode==ACCESS_FINE_LOCATION){
                tvContent.setText(ACCESS_FINE_LOCATION_MESSAGE_KLM);
            }else if(requestCode==ACCESS_COARSE_LOCATION){
                tvContent.setText(ACCESS_COARSE_LOCATION_MESSAGE_KLM);
            }else if(requestCode==READ_PHONE_STATE){
                tvContent.setText(READ_PHONE_STATE_MESSAGE_KLM);
            }
            Button btnCancel=(Button)  window.findViewById(R.id.v_p_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then the hook gets false so subclasses know
                    // the user declined to open settings.
                    alertDialog.dismiss();
                    onRequestPermissionsDialogDismissFragment(requestCode, false);
                }
            });
            Button btnSet=(Button)  window.findViewById(R.id.v_p_set);
            btnSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings is launched before dismissing and the hook gets true; the
                    // permission is not re-checked here, so a subclass has to check again when the
                    // user returns.
                    gotoSetPermissions();
                    alertDialog.dismiss();
                    onRequestPermissionsDialogDismissFragment(requestCode,true);
                }
            });
        }
        private void cancleClick(){

        }
        private void gotoSetPermissions() {
            Intent intent = new Intent();
            // ACTION_APPLICATION_SETTINGS opens the system's application settings rather than this
            // app's own detail page.
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            startActivity(intent);
        }




}
