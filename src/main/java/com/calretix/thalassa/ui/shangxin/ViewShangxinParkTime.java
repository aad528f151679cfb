package com.calretix.thalassa.ui.shangxin;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;

/**
 * The venue's header row above the goods grid: the countdown to the venue's end and its
 * purchase limits, as one text.
 */
public class ViewShangxinParkTime extends LinearLayout {

    private final TextView timeText;

    public ViewShangxinParkTime(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_shangxin_park_time, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        timeText = (TextView) findViewById(R.id.view_sx_park_time_text);
    }

    public void setShowTime(String text) {
        timeText.setText(text);
    }

}
