/*
 * A horizontal bar of three sort choices that inflates its layout into itself and keeps the
 * selected sort key in currentType. The matching label is shown in klm_red and the other two in
 * klm_666. Clicks go through setTypeChanged, which repaints and notifies the listener only when
 * the key actually changes. setTypeChangedUI repaints without notifying anyone.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.R;

public class ViewSortView extends LinearLayout {

    private Context mContext;
    private ViewSortViewListener mListener;
    private TextView zonghe;
    private TextView dianzan;
    private TextView xinfabu;
    /**
     * Holds "default", "like" or "new"; the constructor overwrites this initial value before
     * initView reads it.
     */
    private String currentType = "default";

    /**
     * The type must be stored before initView runs, because initView paints the selection from it;
     * a null type makes the equals calls in setTypeChangedUI throw.
     */
    public ViewSortView(Context context, String currenrType, ViewSortViewListener listener) {
        super(context);
        mContext = context;
        currentType = currenrType;
        mListener = listener;
        initView();
    }

    public void initView() {
        // With this view as root and attachToRoot true, inflate returns this view itself, so the
        // cast holds and the layout params set next apply to ViewSortView.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pictures_sort, this, true);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        zonghe = (TextView) layout.findViewById(R.id.view_pic_sort_zonghe);
        dianzan = (TextView) layout.findViewById(R.id.view_pic_sort_dianzan);
        xinfabu = (TextView) layout.findViewById(R.id.view_pic_sort_xinfabu);

        setTypeChangedUI(currentType);

        zonghe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTypeChanged("default");
            }
        });
        dianzan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTypeChanged("like");
            }
        });
        xinfabu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTypeChanged("new");
            }
        });
    }


    /**
     * Repaints without calling the listener, so callers can sync the bar with a type chosen
     * elsewhere; an unmatched string is stored but leaves every color as it was.
     */
    public void setTypeChangedUI(String currenrType) {
        currentType = currenrType;
        if (currentType.equals("default")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_666));
        } else if (currentType.equals("like")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_666));
        } else if (currentType.equals("new")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_red));

        }
    }


    /**
     * Tapping the label that is already selected does nothing: with currentType "like",
     * setTypeChanged("like") neither repaints nor calls onSortTypeClick, while
     * setTypeChanged("new") does both.
     */
    public void setTypeChanged(String currenrType) {
        if (!currentType.equals(currenrType)) {
            currentType = currenrType;
            setTypeChangedUI(currentType);
            if (mListener != null) {
                mListener.onSortTypeClick(currentType);
            }
        }
    }


    /**
     * Receives the new key after the bar has already been repainted.
     */
    public interface ViewSortViewListener {
        void onSortTypeClick(String type);
    }
}
