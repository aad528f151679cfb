/*
 * Shows a dialog with three linked wheels for province, city and district, filled from a tree of
 * MCity nodes whose children are the next level down. onCreate binds the views, attaches the
 * listeners and loads the data. The province wheel is built once; each province change rebuilds
 * the city wheel, which in turn rebuilds the district wheel. An id-to-node map is filled as each
 * level is shown, and the CAddress passed in is written in place as the wheels move, then handed
 * back on confirm.
 */
package com.calretix.thalassa.ui.person;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.person.CAddress;
import com.calretix.thalassa.model.person.MCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CityWheel extends Dialog implements
        View.OnClickListener, OnWheelChangedListener {
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button mBtnConfirm;
    /**
     * Id-to-node index used to find the children of the chosen province or city; an id is only
     * added the first time it is seen, so on duplicate ids the earlier node wins.
     */
    HashMap<String, MCity> hashMap = new HashMap<String, MCity>();
    private String name;
    List<MCity> list;
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int districtIndex = 0;
    /**
     * True only during the first setUpData, so the ids already stored in currAddress preselect the
     * wheels once; after that every rebuild starts at index 0.
     */
    Boolean isFristLoading = true;

    /**
     * Only stores references; views and data are set up later in onCreate, and the same CAddress
     * instance is written to by the update methods and passed back to the listener.
     */
    public CityWheel(Context _context, List<MCity> _list, CAddress _currAddress,
                     OnCustomDialogListener _customDialogListener) {
        super(_context);
        this.context = _context;
        this.list = _list;
        customDialogListener = _customDialogListener;
        currAddress = _currAddress;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_city_wheel);
        setUpViews();
        setUpListener();
        setUpData();
        // Cleared after the first load so later wheel changes stop matching the stored city and
        // district ids.
        isFristLoading = false;
    }

    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
    }

    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
                mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        // provinceIndex was found by initProvinceDatas (0 if no id matched); updateCities reads
        // this position back from the wheel.
        mViewProvince.setCurrentItem(provinceIndex);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so the district wheel is built twice
        // on load; both passes run while isFristLoading is still true and pick the same district.
        updateCities();
        updateAreas();
    }

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    protected String mCurrentDistrictCode = "";


    Context context;

    List<MCity> listAreas = new ArrayList<MCity>();
    List<MCity> listcity = new ArrayList<MCity>();

    /**
     * Province labels keep list order, so wheel index i is list element i. E.g. with provinces A,
     * B, C and province_id equal to B's id, provinceIndex becomes 1.
     */
    private void initProvinceDatas() {
        mProvinceDatas = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = list.get(i).getName();
            if (hashMap.get(list.get(i).getId()) == null)
                hashMap.put(list.get(i).getId(), list.get(i));
            if (list.get(i).getId().equals(currAddress.getProvince_id())) {
                provinceIndex = i;
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only province and city moves cascade; the district position is read when confirm is
        // pressed.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {

        }
    }

    CAddress currAddress;

    /**
     * Takes the city wheel's position (reset to 0 if past the end of listcity), writes that city's
     * name and id to the address and shows its children. With no cities the city fields are
     * blanked and the district wheel shows a single empty entry.
     */
    private void updateAreas() {
        districtIndex = 0;
        int pCurrent = mViewCity.getCurrentItem();
        // 获取指定坐标市的数据
        if (listcity == null || listcity.isEmpty()) {
            currAddress.setCity_name("");
            currAddress.setCity_id("");
            listAreas = null;
        } else {
            if (listcity.size() <= pCurrent) {
                pCurrent = 0;
                System.out.print("");
            }
            currAddress.setCity_name(listcity.get(pCurrent).getName());
            currAddress.setCity_id(listcity.get(pCurrent).getId());
            listAreas = hashMap.get(currAddress.getCity_id()).getChild();
        }
        String[] areas;
        if (listAreas == null) {
            areas = new String[]{""};
        } else {
            areas = new String[listAreas.size()];
            for (int i = 0; i < listAreas.size(); i++) {
                areas[i] = listAreas.get(i).getName();
                if (hashMap.get(listAreas.get(i).getId()) == null)
                    hashMap.put(listAreas.get(i).getId(), listAreas.get(i));
                // Preselection only on the first load; if no child id matches, districtIndex stays
                // 0.
                if (isFristLoading) {
                    if (listAreas.get(i).getId().equals(currAddress.getDistrict_id())) {
                        districtIndex = i;
                    }
                }
            }
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context,
                areas));
        mViewDistrict.setCurrentItem(districtIndex);

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Reads the province wheel position (0 if beyond the province list), writes province name
        // and id, and takes the children from the map, falling back to the first province's
        // children when the id is not mapped. The city wheel is then rebuilt and the change
        // cascades to the district wheel.
        cityIndex = 0;
        int pCurrent = mViewProvince.getCurrentItem();
        // 获取指定坐标省的数据
        if (mProvinceDatas.length <= pCurrent) {
            pCurrent = 0;
            System.out.print("");
        }
        currAddress.setProvince_name(list.get(pCurrent).getName());
        currAddress.setProvince_id(list.get(pCurrent).getId());
        if (hashMap.get(currAddress.getProvince_id()) != null)
            listcity = hashMap.get(currAddress.getProvince_id()).getChild();
        else
            listcity = list.get(0).getChild();
        if (hashMap.get(currAddress.getProvince_id()) != null)
            currAddress.setProvince_id(hashMap.get(currAddress.getProvince_id()).getId());
        String[] cities;
        if (listcity == null) {
            cities = new String[]{""};
        } else {
            cities = new String[listcity.size()];
            for (int i = 0; i < listcity.size(); i++) {
                cities[i] = listcity.get(i).getName();
                if (hashMap.get(listcity.get(i).getId()) == null)
                    hashMap.put(listcity.get(i).getId(), listcity.get(i));

                if (isFristLoading) {
                    if (listcity.get(i).getId().equals(currAddress.getCity_id())) {
                        cityIndex = i;
                    }
                }
            }
        }
        if (cities == null)
            cities = new String[]{""};

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        mViewCity.setCurrentItem(cityIndex);
        updateAreas();
    }

    /**
     * Receives the filled-in address when confirm is pressed.
     */
    public interface OnCustomDialogListener {
        public void back(CAddress _currentAddress);
    }

    private OnCustomDialogListener customDialogListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showSelectedResult();
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
        // A null district list or a position past its end blanks the district fields; the listener
        // gets the same CAddress instance and the dialog then closes.
        int pCurrent = mViewDistrict.getCurrentItem();
        if (listAreas != null && pCurrent < listAreas.size()) {
            currAddress.setDistrict_name(listAreas.get(pCurrent).getName());
            currAddress.setDistrict_id(listAreas.get(pCurrent).getId());
        } else {
            currAddress.setDistrict_name("");
            currAddress.setDistrict_id("");
        }
        customDialogListener.back(currAddress);
        this.dismiss();
    }
}
