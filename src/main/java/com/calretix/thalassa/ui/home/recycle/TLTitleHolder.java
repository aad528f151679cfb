/*
 * Renders a three-tab header for time-limited activities. initData labels the tabs with the titles
 * of the first three activities and picks the highlighted tab from the entry's time type, then
 * onDataBackBtnChanged restyles all three tabs. A tap goes through onTypeClick, which forwards the
 * tab's index and time type to the registered listener only when the tab is not already current.
 * The highlight itself moves only when the owner calls setTypeChanged. Tab indices 0, 1 and 2
 * stand for the left, centre and right button and for the same positions in the activity list.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBaseType;
import com.calretix.thalassa.model.marketingtools.MTimeLimitActivities;

import java.util.List;

public class TLTitleHolder extends BaseViewHolder {
    private TextView currentBtn, lastBtn, nextBtn;
    private ImageView currentIcon, lastIcon, nextIcon;
    private Context context;
    // 当前type
    private int mCurrentType;
    // 选项卡数据
    private List<MTimeLimitActivities> mTLActivitys;
    // 选项卡监听器
    private TLTitleHolderListener mListener;
    /**
     * Entry stored by initData. Its time type decides the starting tab.
     */
    private MHomeBaseType timeLimit;

    public TLTitleHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        lastBtn = (TextView) itemView.findViewById(R.id.item_tl_button_pre);
        currentBtn = (TextView) itemView.findViewById(R.id.item_tl_button_center);
        nextBtn = (TextView) itemView.findViewById(R.id.item_tl_button_next);

        lastIcon = (ImageView) itemView.findViewById(R.id.item_tl_button_pre_line);
        currentIcon = (ImageView) itemView.findViewById(R.id.item_tl_button_center_line);
        nextIcon = (ImageView) itemView.findViewById(R.id.item_tl_button_next_line);

        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the left tab, 1 the centre tab and 2 the right tab. Each index is
                // also the position in mTLActivitys.
                onTypeClick(0);
            }
        });
        currentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeClick(1);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeClick(2);
            }
        });
    }

    /**
     * 设定选项卡监听器
     *
     * @param listener
     */
    public void setTLTitleHolderListener(TLTitleHolderListener listener) {
        mListener = listener;
    }

    /**
     * 上层改变当前位置
     */
    public void setTypeChanged(int type) {
        // The value is not checked. Anything outside 0 to 2 matches no branch in
        // onDataBackBtnChanged, so the tabs keep their last styling.
        mCurrentType = type;
        onDataBackBtnChanged();
    }

    /**
     * 选项卡点击
     *
     * @param type 时间标签type
     */
    private void onTypeClick(int type) {
        // A repeated tap on the highlighted tab is dropped. So is any tap before a listener is
        // set.
        if (type != mCurrentType && null != mListener) {
            // The tab index doubles as the list position. Tapping the right tab (2) sends the time
            // type of the third activity.
            mListener.onTypeClick(type, mTLActivitys.get(type).getTime_type());
        }
    }

    @Override
    public void initData(Object data) {
        timeLimit = (MHomeBaseType) data;
        mTLActivitys = timeLimit.getActivities();
        // get(0), get(1) and get(2) need a list of at least three entries, otherwise get throws
        // IndexOutOfBoundsException.
        lastBtn.setText(mTLActivitys.get(0).getTitle());
        currentBtn.setText(mTLActivitys.get(1).getTitle());
        nextBtn.setText(mTLActivitys.get(2).getTitle());
        // equals is called on the entry's time type, so it must not be null. For example,
        // "about_to_start" selects tab 2 (right), and any string other than the two checked
        // selects tab 1 (centre).
        if (timeLimit.getTime_type().equals("finally_snapped_up")) { // 已经抢完
            mCurrentType = 0;
        } else if (timeLimit.getTime_type().equals("about_to_start")) {// 即将开始
            mCurrentType = 2;
        } else { // 疯狂抢购
            mCurrentType = 1;
        }
        onDataBackBtnChanged();
    }

    /**
     * BackBtnChanged
     */
    private void onDataBackBtnChanged() {
        // Each branch sets all three buttons so no styling from the previous tab is left over. The
        // chosen tab gets full white, 16sp text, the selected state and a visible underline. The
        // other two get white_40, 14sp and an INVISIBLE underline, which keeps its space so the
        // row does not shift.
        if (mCurrentType == 0) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            lastBtn.setTextSize(16);
            currentBtn.setTextSize(14);
            nextBtn.setTextSize(14);
            lastBtn.setSelected(true);
            currentBtn.setSelected(false);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(View.VISIBLE);
            currentIcon.setVisibility(View.INVISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
        } else if (mCurrentType == 1) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            lastBtn.setTextSize(14);
            currentBtn.setTextSize(16);
            nextBtn.setTextSize(14);
            lastBtn.setSelected(false);
            currentBtn.setSelected(true);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(View.INVISIBLE);
            currentIcon.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
        } else if (mCurrentType == 2) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white));
            lastBtn.setTextSize(14);
            currentBtn.setTextSize(14);
            nextBtn.setTextSize(16);
            lastBtn.setSelected(false);
            currentBtn.setSelected(false);
            nextBtn.setSelected(true);
            lastIcon.setVisibility(View.INVISIBLE);
            currentIcon.setVisibility(View.INVISIBLE);
            nextIcon.setVisibility(View.VISIBLE);
        }
    }
}
