package com.calretix.thalassa.ui.pintuan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.city.sticky.StickyListHeadersAdapter;
import com.calretix.thalassa.model.city.MCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the city picker. A city's section is the first letter of its pinyin (or of its name);
 * the first row of each section shows the letter above the city name. The server sends the
 * cities already grouped in order, so the sections follow the list order. The list pins the
 * letter of the first visible row at its top (getHeaderView).
 */
public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<MCity> cities;
    private final List<String> mSectionLetters = new ArrayList<>();

    public CityListAdapter(Context context, List<MCity> cities) {
        this.context = context;
        this.cities = cities == null ? new ArrayList<MCity>() : cities;
        for (MCity city : this.cities) {
            String letter = getLetter(city);
            if (!mSectionLetters.contains(letter)) {
                mSectionLetters.add(letter);
            }
        }
    }

    private static String getLetter(MCity city) {
        String source = !TextUtils.isEmpty(city.getPinyin()) ? city.getPinyin() : city.getName();
        if (TextUtils.isEmpty(source)) {
            return "#";
        }
        String first = source.substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

    public List<String> getmSectionLetters() {
        return mSectionLetters;
    }

    /**
     * The adapter position of the first city under this letter, or -1 if no city has it.
     */
    public int getSectionForPositionByText(String letter) {
        for (int i = 0; i < cities.size(); i++) {
            if (getLetter(cities.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public MCity getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
        }
        TextView letterView = (TextView) convertView.findViewById(R.id.city_item_letter);
        TextView nameView = (TextView) convertView.findViewById(R.id.city_item_name);
        String letter = getLetter(cities.get(position));
        if (getSectionForPositionByText(letter) == position) {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(letter);
        } else {
            letterView.setVisibility(View.GONE);
        }
        nameView.setText(cities.get(position).getName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
            convertView.findViewById(R.id.city_item_name).setVisibility(View.GONE);
        }
        TextView letterView = (TextView) convertView.findViewById(R.id.city_item_letter);
        letterView.setVisibility(View.VISIBLE);
        letterView.setText(getLetter(cities.get(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return mSectionLetters.indexOf(getLetter(cities.get(position)));
    }
}
