/*
 * Shows a city picker and keeps the chosen city in SharePreferenceUtil. On create it loads the
 * saved current city, shows a progress dialog and requests the city list. A TAG_GET_CITYS reply
 * fills the sticky list, the letter side bar and a header holding hot cities, the current city and
 * the located city. A location result from onLocationBack starts an address-parse request, and its
 * reply stores the located city and may offer a switch. Every selection path writes the shared
 * cityID and cityName, saves them as the current city and finishes; closing is refused until both
 * are set.
 */
package com.calretix.thalassa.ui.pintuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.utils.BaseToast;
import com.calretix.thalassa.R;
import com.calretix.thalassa.base.LocationActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.city.sticky.StickyListHeadersListView;
import com.calretix.thalassa.custom.city.view.SideBar;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.city.MAddressParse;
import com.calretix.thalassa.model.city.MCity;
import com.calretix.thalassa.model.city.MCitysAll;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 这是城市选择界面
 */
public class CityMainActivity extends LocationActivity implements UIDataListener<MResponse> {

    private LinearLayout noDataLayer;
    private StickyListHeadersListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private TextView mTvTitle;
    private CityListAdapter adapter;
    /**
     * Flat list of every normal city, in group order. The header takes list row 0, so list
     * position p maps to mCityList.get(p - 1).
     */
    private List<MCity> mCityList;
    private TextView currentCity;
    private EduSohoIconTextView dingweiCity;
    private EduSohoIconTextView close;
    /**
     * Working selection shared by all paths. Both this and cityName must be non-empty before
     * onCloseClick lets the screen close.
     */
    private String cityID;
    private String cityName;
    /**
     * Stays null until the first TAG_GET_CITYS reply arrives. initHeadView and onHotCityClick
     * index into its hot cities.
     */
    private MCitysAll allCities;
    private ComProgressDialog _progressDialog;
    private ReverseRegisterNetworkHelper networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself receives the helper's replies through onDataChanged and
        // onErrorHappened. getCitys rebuilds the helper if it is null.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        cityID = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationCurrentID();
        cityName = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationCurrentName();
        _progressDialog = new ComProgressDialog(this);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        initViews();
        getCitys();
        // The result is set here, before any finish, so every way out of the screen returns
        // RESULT_OK with back = 1.
        Intent intent = new Intent();
        intent.putExtra("back", 1);
        setResult(RESULT_OK, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_act_main;
    }

    private void initViews() {

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        sortListView = (StickyListHeadersListView) findViewById(R.id.country_lvcountry);

        close = (EduSohoIconTextView) findViewById(R.id.tv_close);
        close.setOnClickListener(view -> onCloseClick());

        noDataLayer = (LinearLayout) findViewById(R.id.view_nodata_layer);
        initNodataLayer();
        // Tapping the failure layer sends the city request again.
        noDataLayer.setOnClickListener(view -> {
            getCitys();
        });

    }

    private void initNodataLayer() {
        TextView des = (TextView) noDataLayer.findViewById(R.id.view_nodata_des);
        des.setText("加载失败,点击重新加载");
    }

    private void onCloseClick() {
        // Finishes only when both the id and the name are non-empty. Otherwise a toast asks the
        // user to pick a city first.
        if (!(TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName))) {
            finish();
        } else {
            BaseToast.showShort(this, "请先选择所在城市");
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running location before closing, because the close may succeed and finish the
        // screen.
        if (isLocation()) {
            stopLocation();
        }
        onCloseClick();
    }

    private void onDinweiCityClick() {
        String dingweiCityID = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationDingweiID();
        String dingweiCityName = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationDingweiName();
        // Reuses the stored located city when both its parts exist. Otherwise it starts a single
        // location, and the answer comes back through onLocationBack.
        if (!TextUtils.isEmpty(dingweiCityName) && !TextUtils.isEmpty(dingweiCityID)) {
            cityID = dingweiCityID;
            cityName = dingweiCityName;
            setLocationCitys();
        } else {
            startLocationOnce();
            if (_progressDialog != null) {
                _progressDialog.show();
            }
        }
    }


    private void setAdapter() {
        adapter = new CityListAdapter(this, mCityList);
        // The header is added before the adapter is set, so the header is row 0 and every city row
        // is shifted by one.
        sortListView.addHeaderView(initHeadView());
        sortListView.setAdapter(adapter);
        sideBar.setLetterList(adapter.getmSectionLetters());
        // allCities must already be filled, because initHeadView reads its hot cities.
        showLocation();

    }

    private void initEvents() {
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            //该字母首次出现的位置
            onTouchingLetterChangedListener(letter);
        });

        sortListView.setOnItemClickListener((parent, view, position, id) -> {
            onListItemClick(position);
        });
    }

    private void onTouchingLetterChangedListener(String letter) {
        // A result of -1 means the letter has no section. The + 1 below skips the header row.
        int position = adapter.getSectionForPositionByText(letter);
        if (position != -1) {
            sortListView.setSelection(position + 1);
        }
    }

    private void onListItemClick(int position) {
        // The position is reduced by one because row 0 is the header.
        cityID = String.valueOf(mCityList.get(position - 1).getId());
        cityName = mCityList.get(position - 1).getName();
        // Resetting the prompt time here holds back the location-changed prompt for the next 43200
        // seconds after a manual choice.
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationChangedToastTime();
        setLocationCitys();
    }

    private void initDatas() {
        sideBar.setTextView(dialog);
    }

    /**
     * 加入头部
     * @return 头部视图
     */
    private View initHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.city_headview, null);
        GridView mGvCity = (GridView) headView.findViewById(R.id.gv_hot_city);
        ArrayList<String> cityList = new ArrayList<String>();
        // Only the names go to the grid. Grid index i matches hot city i, so onHotCityClick can
        // look the city up by position.
        for (int i = 0; i < allCities.getHot_cities().size(); i++) {
            cityList.add(allCities.getHot_cities().get(i).getName());
        }
        headView.setOnClickListener(null);
        HotCityAdapter adapter = new HotCityAdapter(getApplicationContext(), R.layout.city_gridview_item, cityList, position -> {
            onHotCityClick(position);
        });
        mGvCity.setAdapter(adapter);
        currentCity = (TextView) headView.findViewById(R.id.city_location);
        dingweiCity = (EduSohoIconTextView) headView.findViewById(R.id.city_dingwei_name);
        dingweiCity.setOnClickListener(view -> {
            onDinweiCityClick();
        });
        headView.setOnClickListener(null);

        return headView;
    }

    private void onHotCityClick(int position) {
        cityID = String.valueOf(allCities.getHot_cities().get(position).getId());
        cityName = allCities.getHot_cities().get(position).getName();
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationChangedToastTime();
        setLocationCitys();
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // Routes the failure by request tag. A failed list load shows the retry layer, and a
        // failed address parse just refreshes the header.
        if (tag.equals(NetWorkFun.TAG_GET_CITYS)) {
            showEmptyView();
        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            showLocation();
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    private void showEmptyView() {
        noDataLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GET_CITYS)) {
            noDataLayer.setVisibility(View.GONE);
            // The list is reused and cleared, so a reload after a retry does not append
            // duplicates.
            if (mCityList == null) {
                mCityList = new ArrayList<MCity>();
            }
            mCityList.clear();
            // If parsing fails, getCityssList returns a default MCitysAll instead of throwing.
            allCities = getCityssList(data.getData());
            for (int i = 0; i < allCities.getNormal_cities().size(); i++) {
                for (int j = 0; j < allCities.getNormal_cities().get(i).getCities().size(); j++) {
                    mCityList.add(allCities.getNormal_cities().get(i).getCities().get(j));

                }
            }

            // The side bar's letter view and the listeners are wired up before setAdapter builds
            // the header and the list.
            initDatas();
            initEvents();
            setAdapter();
        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            noDataLayer.setVisibility(View.GONE);
            MAddressParse addressParse = getAddressParse(data.getData());
            // A reply missing either the id or the name counts as a location failure, which clears
            // the stored located city.
            if (TextUtils.isEmpty(addressParse.getCity_id()) || TextUtils.isEmpty(addressParse.getCity_name())) {
                locationError();
                return;
            }
            // With no current city yet, the located city is saved as current. The stored last city
            // then equals it, so the check below shows it without a prompt. Example: prefs are
            // empty and located is "12"/"X", so "12"/"X" is saved and read back as equal.
            if (TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName)) {
                SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentID(addressParse.getCity_id());
                SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentName(addressParse.getCity_name());
            }
            // The selection now holds the located city. locationChangeCancle puts the previous one
            // back if the user declines.
            cityID = addressParse.getCity_id();
            cityName = addressParse.getCity_name();
            String lastCityID = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationCurrentID();
            String lastCityName = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationCurrentName();
            SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationDingweiID(cityID);
            SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationDingweiName(cityName);
            if (!TextUtils.isEmpty(lastCityID) && !TextUtils.isEmpty(lastCityName)) {
                if (cityID.equals(lastCityID) && cityName.equals(lastCityName)) {

                    showLocation();
                } else if (!cityID.equals(lastCityID) || !cityName.equals(lastCityName)) {
                    showAlertForLocationChanged(lastCityID, lastCityName);
                }
            } else {
                showLocation();
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Reads the stored prompt time and compares it with the current clock, both in milliseconds.
     */
    private void showAlertForLocationChanged(String lastCityID, String lastCityName) {
        long lastDingweiTime = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationChangedToastTime();
        long currentTime = System.currentTimeMillis();
        // The prompt only appears when more than 43200 seconds have passed since the stored prompt time.
        // Showing it resets that time.
        if (currentTime - lastDingweiTime > 43200l * 1000l) {
            SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationChangedToastTime();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("系统定位到您在" + cityName + ",需要切换到" + cityName + "吗?");
            builder.setNegativeButton("取消", (dialogInterface, which) -> {
                locationChangeCancle(dialogInterface, lastCityID, lastCityName);
            });
            builder.setPositiveButton("确定", (dialogInterface, which) -> {
                locationChangeSuccess(dialogInterface);
            });
            // The dialog cannot be cancelled, so the user must press one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void locationChangeCancle(DialogInterface dialogInterface, String lastCityID, String lastCityName) {
        showLocation();
        // Restores the selection to the stored current city. The stored values are not rewritten.
        cityID = lastCityID;
        cityName = lastCityName;
        dialogInterface.dismiss();
    }

    private void locationChangeSuccess(DialogInterface dialogInterface) {
        // Confirming saves the located city, already in cityID and cityName, as the current city.
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentID(cityID);
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentName(cityName);
        showLocation();
        dialogInterface.dismiss();
    }

    private void setLocationCitys() {
        // Updates the header text, saves the selection as current and closes the screen.
        currentCity.setText("当前城市: " + cityName + "");
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentID(cityID);
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationCurrentName(cityName);
        finish();
    }

    private void showLocation() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        // Shows the "none" text when either part of the selection is empty.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityID)) {
            currentCity.setText("当前城市: 无");
        } else {
            currentCity.setText("当前城市: " + cityName + "");
        }
        String dingweiCityID = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationDingweiID();
        String dingweiCityName = SharePreferenceUtil.getInstance(getApplicationContext()).getLastLocationDingweiName();
        if (!TextUtils.isEmpty(dingweiCityName) && !TextUtils.isEmpty(dingweiCityID)) {
            dingweiCity.setText(dingweiCityName);
        } else {
            // With no stored located city, the label shows the icon string for a failed location.
            dingweiCity.setText(getResources().getString(R.string.icon_location_error));
        }
        // Scrolls back to row 0 so the header is visible.
        sortListView.setSelection(0);
    }

    private MAddressParse getAddressParse(String json) {
        // The default instance is returned when parsing throws. The exception is only printed.
        MAddressParse addressParse = new MAddressParse();
        try {
            JSONObject dataJson = new JSONObject(json);
            // The text is parsed into a JSONObject and turned back into a string before mapping,
            // so text that is not a JSON object throws here and falls through to the default.
            addressParse = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), addressParse.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressParse;
    }

    private MCitysAll getCityssList(String json) {
        MCitysAll all = new MCitysAll();
        try {
            JSONObject dataJson = new JSONObject(json);
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }


    private void getCitys() {
        // Rebuilds the helper if it is missing, so a retry always has a listener attached.
        if (networkHelper == null) {
            networkHelper = new ReverseRegisterNetworkHelper(this);
            networkHelper.setUiDataListener(this);
        }
        if (_progressDialog != null) {
            _progressDialog.show();
        }
        NetWorkFun.getInstance().getSpellBullksCitys(networkHelper);
    }

    @Override
    public void onLocationBack(String locationAddress) {
        // An empty address is handled as a location failure, and no parse request is sent.
        if (TextUtils.isEmpty(locationAddress)) {
            locationError();
        } else {
            NetWorkFun.getInstance().getAddressParse(networkHelper, locationAddress);
        }
    }

    private void locationError() {
        // Empty strings clear the stored located city, so showLocation falls back to the error
        // icon.
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationDingweiID("");
        SharePreferenceUtil.getInstance(getApplicationContext()).setLastLocationDingweiName("");
        showLocation();
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    protected void onRequestPermissionsGranted(int requestCode) {
        // Once the coarse-location permission is granted, a single location run starts with the
        // progress dialog showing.
        if (requestCode == Companion.getACCESS_COARSE_LOCATION()) {
            startLocationOnce();
            if (_progressDialog != null) {
                _progressDialog.show();
            }
        }
    }

    @Override
    protected void onRequestPermissionsDenied(int requestCode) {
        if (requestCode == Companion.getACCESS_COARSE_LOCATION()) {
            locationError();
        }
        // The dialog is dismissed for any request code, not only the location one.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }
}
