/*
 * Fragment counterpart of the location base class, with a permission gate in front of the fix.
 * startLocationOnce saves the attempt time. If coarse location is not granted, it then either
 * answers with an empty location at once or requests the permission, depending on the stored
 * first-permission flag; otherwise it configures the AMap client for one high-accuracy fix.
 * onLocationChanged stops the client and hands "longitude,latitude" or an empty string to
 * onLocationBack. isLocation guards against overlapping starts and is cleared by stopLocation.
 */
package com.calretix.thalassa.base;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.utils.SharePreferenceUtil;

public abstract class LocationFrament extends BaseFragment implements AMapLocationListener {

        public boolean isLocation() {
            return isLocation;
        }

    @Override
    public void onAttach(Activity activity) {
        // This class keeps its own private thisActivity, separate from the one in BaseFragment, so
        // both are set: this one here and the parent's through super.onAttach.
        this.thisActivity = activity;
        super.onAttach(activity);
    }

    @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setLastLocationDingweiTime();
                stopLocation();
                onLocationBack(aMapLocation.getErrorCode() == 0 ? String.format("%s,%s", String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude())) : "");
            } else {
                onLocationBack("");
            }
        }

        public abstract void onLocationBack(String location);


        //声明AMapLocationClient类对象
        private AMapLocationClient locationClient = null;
        //声明AMapLocationClientOption对象
        private AMapLocationClientOption locationOption = null;

        public void startLocationOnce() {
            if (!isLocation) {
                // The time is saved on every start attempt, including the ones that return early
                // below, and again when a fix arrives.
                SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setLastLocationDingweiTime();
                if (!doesHaveCheckoutPermissionApproximateLocation()) {
                    // When the stored flag reads false, the method gives up and reports an empty
                    // location instead of asking again.
                    if (!SharePreferenceUtil.getInstance(thisActivity.getApplicationContext()).getDoesFirstLocationPermission()) {
                        onLocationBack("");
                        return;
                    }
                    // If a request was just sent, the flag is saved and the method returns, and
                    // this class does not restart the fix when the permission result arrives;
                    // below API 23 this returns false and the fix proceeds.
                    if (doesNeedCheckoutPermissionApproximateLocationFragment()) {
                        SharePreferenceUtil.getInstance(thisActivity.getApplicationContext()).setDoesFirstLocationPermission();
                        return;
                    }
                }
                if (locationOption == null) {
                    locationOption = new AMapLocationClientOption();
                }
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(thisActivity.getApplicationContext());
                }
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationListener(this);
                locationOption.setOnceLocation(true);
                locationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
                locationOption.setGpsFirst(false);//可选，设置是否gps优先
                locationOption.setLocationCacheEnable(false);
                locationOption.setOnceLocationLatest(false);
                locationClient.setLocationOption(locationOption);
                isLocation = true;
                locationClient.startLocation();//启动定位
            }
        }

        private boolean isLocation = false;
    private Activity thisActivity;
    public void stopLocation() {
            if (locationClient != null) {
                // 取消定位请求
                locationClient.stopLocation();
                // 销毁定位
                locationClient.onDestroy();
                locationClient = null;
            }
            if (locationOption != null) {
                locationOption = null;
            }
            isLocation = false;
        }
    }
