/*
 * Shows hot-city names in a grid through ArrayAdapter's own row building, and adds a click
 * listener to each row that passes the row's position to the HotCityCLickListener given at
 * construction.
 */
package com.calretix.thalassa.ui.pintuan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Hot-city cells of the picker's header grid; a tap reports the cell's position.
 */
public class HotCityAdapter extends ArrayAdapter<String> {

    private final HotCityCLickListener listener;

    public HotCityAdapter(Context context, int resource, List<String> cities, HotCityCLickListener listener) {
        super(context, resource, cities);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A recycled row gets a fresh listener on every bind, so a tap reports the position the
        // row shows now, not an older one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (listener != null) {
                    listener.onHotCityClick(position);
                }
            }
        });
        return view;
    }
}
