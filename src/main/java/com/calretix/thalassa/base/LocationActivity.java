/*
 * Base activity that fetches one location fix through the AMap client and hands it to subclasses
 * as text. startLocationOnce builds the client and options lazily, marks a fix as in progress and
 * starts it. onLocationChanged records the time, tears the client down through stopLocation and
 * passes the result to onLocationBack. The isLocation flag blocks overlapping starts and is
 * cleared by stopLocation.
 */
package com.calretix.thalassa.base;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.utils.SharePreferenceUtil;

public abstract class LocationActivity extends BaseActivity implements AMapLocationListener {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setLastLocationDingweiTime();
            stopLocation();
            // The result is "longitude,latitude", e.g. longitude 116.4 and latitude 39.9 give
            // "116.4,39.9"; any non-zero error code gives an empty string. stopLocation runs
            // first, so onLocationBack may start a new fix.
            onLocationBack(aMapLocation.getErrorCode() == 0 ? String.format("%s,%s", String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude())) : "");
        } else {
            onLocationBack("");
        }
    }

    public abstract void onLocationBack(String location);

    public boolean isLocation() {
        return isLocation;
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    public void startLocationOnce() {
        if (!isLocation) {
            // When the inherited check returns true, the first-permission flag is saved and no fix
            // starts, so onLocationBack is not called for this attempt.
            if (doesNeedCheckoutPermissionApproximateLocation()) {
                SharePreferenceUtil.getInstance(getApplicationContext()).setDoesFirstLocationPermission();
                return;
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
            locationOption.setGpsFirst(false);//可选，设置是否gps优先
            locationOption.setLocationCacheEnable(false);
            locationOption.setOnceLocationLatest(false);
            locationClient.setLocationOption(locationOption);
            // Set before startLocation so a second call that arrives before the callback is
            // ignored.
            isLocation = true;
            locationClient.startLocation();//启动定位
        }
    }

    private boolean isLocation = false;

    public void stopLocation() {
        if (locationClient != null) {
            // 取消定位请求
            locationClient.stopLocation();
            // 销毁定位
            locationClient.setLocationListener(null);
            locationClient.onDestroy();
            locationClient = null;
        }
        if (locationOption != null) {
            locationOption = null;
        }
        isLocation = false;
    }
}
