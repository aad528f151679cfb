package com.calretix.thalassa.talk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the emoji panel: each cell shows an emoji (by its file name, e.g. "emoji_001") as
 * SmileUtils draws it, and "delete_expression" as a delete key.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getContext().getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        String filename = getItem(position);
        if ("delete_expression".equals(filename)) {
            cell.setText("⌫");
        } else {
            cell.setText(SmileUtils.getSmiledText(getContext(), SmileUtils.keyOf(filename), false));
        }
        return cell;
    }
}
