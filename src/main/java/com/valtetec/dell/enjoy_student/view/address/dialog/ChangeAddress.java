/*
 * Builds a three-wheel province, city and district picker: onCreate binds the views, parses the
 * raw JSON into a province list and two lookup maps, then installs the adapters. Changing a wheel
 * stores its text in the matching current-name field and cascades downward, so a new province
 * rebuilds the city wheel at its first entry and a new city rebuilds the district wheel the same
 * way. The sure button hands the three current names to the registered listener; sure, cancel and
 * the outer layout close the dialog, while taps on the inner panel do not.
 */
package com.valtetec.dell.enjoy_student.view.address.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.dialog.ChangeBirthDialog;
import com.valtetec.dell.enjoy_student.dialog.ChangeBirthDialog.CalendarTextAdapter;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelChangedListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelClickedListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelScrollListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地区选择(省/市/区三个滚轮), 数据来自 res/raw/address_data.json
 */
public class ChangeAddress extends Dialog implements View.OnClickListener {

    /**
     * Largest and smallest item text sizes, passed to every CalendarTextAdapter and to
     * ChangeBirthDialog.setTextviewSize.
     */
    private static final int MAX_TEXT_SIZE = 18;
    private static final int MIN_TEXT_SIZE = 14;

    private Context context;
    private WheelView wheelView_province, wheelView_city, wheelView_district;
    private CalendarTextAdapter provinceAdapter, cityAdapter, districtAdapter;
    private TextView btnSure, btnCancel;
    private LinearLayout ly_myinfo_changeaddress, ly_myinfo_changeaddress_child;
    private OnAddressListener onAddressListener;

    //所有省
    private ArrayList<String> mProvinceDatas = new ArrayList<>();
    //省 -> 市
    private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<>();
    //市 -> 区(key为 省+市, 避免同名)
    private Map<String, ArrayList<String>> mDistrictDatasMap = new HashMap<>();

    /**
     * Current selections, kept in step by the wheel listeners and the update methods; they stay
     * empty strings when a level has no data.
     */
    private String mCurrentProviceName = "";
    private String mCurrentCityName = "";
    private String mCurrentDistrictName = "";

    public ChangeAddress(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_change_address);
        // The order matters: the wheels must exist before initAdapter attaches adapters to them,
        // and the lists must be filled before the province adapter is built from them.
        initView();
        initProvinceDatas();
        initAdapter();
    }

    /**
     * 地区选择的初始化
     */
    private void initView() {
        wheelView_province = (WheelView) findViewById(R.id.wv_address_province);
        wheelView_city = (WheelView) findViewById(R.id.wv_address_city);
        wheelView_district = (WheelView) findViewById(R.id.wv_address_district);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
        ly_myinfo_changeaddress = (LinearLayout) findViewById(R.id.ly_myinfo_changeaddress);
        ly_myinfo_changeaddress_child = (LinearLayout) findViewById(R.id.ly_myinfo_changeaddress_child);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        ly_myinfo_changeaddress.setOnClickListener(this);
        ly_myinfo_changeaddress_child.setOnClickListener(this);
    }

    /**
     * 读取省市区数据
     */
    private void initProvinceDatas() {
        try {
            // Reads the whole raw file into memory before decoding it as UTF-8, because JSONArray
            // needs the complete text.
            InputStream in = context.getResources().openRawResource(R.raw.address_data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Expected shape: an array of objects with name and cities, each city an object with
            // name and a districts array of strings.
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                String provinceName = province.getString("name");
                ArrayList<String> cityNames = new ArrayList<>();
                JSONArray cities = province.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames.add(city.getString("name"));
                    ArrayList<String> districtNames = new ArrayList<>();
                    JSONArray districts = city.getJSONArray("districts");
                    for (int k = 0; k < districts.length(); k++) {
                        districtNames.add(districts.getString(k));
                    }
                    // Key example: province "P" with city "C" stores its districts under "PC", the
                    // same string updateDistricts builds.
                    mDistrictDatasMap.put(provinceName + city.getString("name"), districtNames);
                }
                // A province enters the list only once all its cities have parsed; a JSONException
                // stops parsing and keeps whatever was read before it.
                mProvinceDatas.add(provinceName);
                mCitisDatasMap.put(provinceName, cityNames);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载适配器
     */
    private void initAdapter() {
        provinceAdapter = new CalendarTextAdapter(context, mProvinceDatas, 0, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_province.setVisibleItems(5);
        wheelView_province.setViewAdapter(provinceAdapter);
        wheelView_province.setCurrentItem(0);
        // The first names are set here by hand, because the changing listeners are only added
        // further down.
        mCurrentProviceName = mProvinceDatas.isEmpty() ? "" : mProvinceDatas.get(0);
        wheelView_city.setVisibleItems(5);
        wheelView_district.setVisibleItems(5);
        // Fills the city wheel for the first province, which in turn fills the district wheel.
        updateCities();

        wheelView_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The province list is read directly because provinceAdapter wraps that same list,
                // so index newValue names the same province.
                mCurrentProviceName = mProvinceDatas.get(newValue);
                setTextviewSize(mCurrentProviceName, provinceAdapter);
                updateCities();
            }
        });
        wheelView_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // cityAdapter is read when the event fires, so after updateCities swaps it this
                // reads the new province's cities.
                mCurrentCityName = (String) cityAdapter.getItemText(newValue);
                setTextviewSize(mCurrentCityName, cityAdapter);
                updateDistricts();
            }
        });
        wheelView_district.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCurrentDistrictName = (String) districtAdapter.getItemText(newValue);
                setTextviewSize(mCurrentDistrictName, districtAdapter);
            }
        });
        // Each of the three wheels also restyles its current item when scrolling stops and moves
        // to a tapped item.
        addFinishedListener(wheelView_province);
        addFinishedListener(wheelView_city);
        addFinishedListener(wheelView_district);
    }

    /**
     * 滑动停下后, 以及点中某一条目时, 调整选中条目的样式
     */
    private void addFinishedListener(WheelView wheelView) {
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // getAdapter returns the adapter field as it is now, so a wheel refilled by a
                // cascade is styled from its new list.
                CalendarTextAdapter adapter = getAdapter(wheel);
                setTextviewSize((String) adapter.getItemText(wheel.getCurrentItem()), adapter);
            }
        });
        wheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });
    }

    /**
     * Matches by reference; any wheel other than the province and city wheels gets
     * districtAdapter.
     */
    private CalendarTextAdapter getAdapter(WheelView wheel) {
        if (wheel == wheelView_province) {
            return provinceAdapter;
        }
        return wheel == wheelView_city ? cityAdapter : districtAdapter;
    }

    /**
     * 省变了: 市从第一个开始
     */
    private void updateCities() {
        // A province with no entry in the map, such as the empty name when no data loaded, gets an
        // empty city list instead of null.
        ArrayList<String> cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new ArrayList<>();
        }
        cityAdapter = new CalendarTextAdapter(context, cities, 0, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_city.setViewAdapter(cityAdapter);
        // The city wheel goes back to index 0 and its name is set by hand to match before the
        // district wheel is rebuilt from it.
        wheelView_city.setCurrentItem(0);
        mCurrentCityName = cities.isEmpty() ? "" : cities.get(0);
        updateDistricts();
    }

    /**
     * 市变了: 区从第一个开始
     */
    private void updateDistricts() {
        // Looks up by the same province-plus-city join used when loading; a missing key falls back
        // to an empty list and an empty district name.
        ArrayList<String> districts = mDistrictDatasMap.get(mCurrentProviceName + mCurrentCityName);
        if (districts == null) {
            districts = new ArrayList<>();
        }
        districtAdapter = new CalendarTextAdapter(context, districts, 0, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_district.setViewAdapter(districtAdapter);
        wheelView_district.setCurrentItem(0);
        mCurrentDistrictName = districts.isEmpty() ? "" : districts.get(0);
    }

    @Override
    public void onClick(View v) {
        // Sure sends the three current names and then falls through to dismiss; the inner panel
        // returns early so taps on it keep the dialog open; cancel and the outer layout only
        // dismiss.
        if (v == btnSure) {
            if (onAddressListener != null) {
                onAddressListener.onClick(mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);//回调选中的地区
            }
        } else if (v == ly_myinfo_changeaddress_child) {
            return;
        }
        dismiss();
    }

    /**
     * 地区选择的回调接口
     */
    public interface OnAddressListener {
        void onClick(String mCurrentProviceName, String mCurrentCityName, String mCurrentDistrictName);
    }

    /**
     * Only one listener is kept, so a later call replaces it, and with none set Sure just closes
     * the dialog.
     */
    public void setAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }

    private void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Delegates to ChangeBirthDialog.setTextviewSize with this dialog's sizes, 18 and 14.
        ChangeBirthDialog.setTextviewSize(curriteItemText, adapter, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
    }
}
