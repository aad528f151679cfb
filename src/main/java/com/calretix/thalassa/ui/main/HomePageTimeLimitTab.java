/*
 * Draws a strip of three tab buttons for time-limited activities, titled from entries 0, 1 and 2
 * of a shared list, and highlights the button at index mCurrentType. setHomePageTimeLimitTab
 * supplies the list, listener and index together. setActivitys and setTypeChanged each later
 * replace one of these and redraw through onDataBackBtnChanged. A tap is only reported to the
 * listener, so the highlight moves only when the caller passes the new index back through
 * setTypeChanged.
 */
package com.calretix.thalassa.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBaseType;
import com.calretix.thalassa.model.marketingtools.MTimeLimitActivities;

import java.util.List;

public class HomePageTimeLimitTab extends RelativeLayout {

    /**
     * Only indexes 0 to 2 are read, so the list needs at least three entries before any redraw or
     * tap.
     */
    private List<MTimeLimitActivities> mTLActivitys;
    /**
     * 0 selects lastBtn, 1 currentBtn and 2 nextBtn; any other value leaves the previous styling
     * in place.
     */
    private int mCurrentType;

    private TextView lastBtn, currentBtn, nextBtn;
    private ImageView lastIcon, currentIcon, nextIcon;

    private HomePageTimeLimitTabListener mListener;

    /**
     * Set only by setHomePageTimeLimitTab, so isDoesInit tells callers whether list and listener
     * have been supplied.
     */
    private boolean doesInit = false;
    private Context context;

    /**
     * The layout is inflated before initView because the findViewById lookups there need the
     * inflated children.
     */
    public HomePageTimeLimitTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_miaosha_tab, this);
        this.context = context;
        initView();
    }

    private void initView() {
        lastBtn = (TextView) findViewById(R.id.item_tl_button_pre);
        currentBtn = (TextView) findViewById(R.id.item_tl_button_center);
        nextBtn = (TextView) findViewById(R.id.item_tl_button_next);

        lastIcon = (ImageView) findViewById(R.id.item_tl_button_pre_line);
        currentIcon = (ImageView) findViewById(R.id.item_tl_button_center_line);
        nextIcon = (ImageView) findViewById(R.id.item_tl_button_next_line);

        // Each button passes its fixed position, which is both its list index and its mCurrentType
        // value.
        lastBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeClick(0);
            }
        });

        currentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeClick(1);
            }
        });

        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeClick(2);
            }
        });
    }

    public void setHomePageTimeLimitTab(List<MTimeLimitActivities> mLimitActivitys, HomePageTimeLimitTabListener mListener, int mCurrentType) {
        this.doesInit = true;
        this.mListener = mListener;
        this.mCurrentType = mCurrentType;
        this.mTLActivitys = mLimitActivitys;
        setTypeChanged(this.mCurrentType);
    }

    public boolean isDoesInit() {
        return this.doesInit;
    }

    /**
     * Keeps the current index and redraws the titles from the new activities.
     */
    public void setActivitys(MHomeBaseType timeLimit) {
        mTLActivitys = timeLimit.getActivities();
        onDataBackBtnChanged();
    }

    public void setTypeChanged(int changedType) {
        this.mCurrentType = changedType;
        onDataBackBtnChanged();
    }

    /**
     * Taps on the highlighted button are ignored, and nothing is reported before a listener is
     * set; with mCurrentType 1, tapping nextBtn reports type 2 with the time type of list entry 2.
     */
    private void onTypeClick(int type) {
        if (type != this.mCurrentType) {
            if (this.mListener != null) {
                this.mListener.onTypeClick(type, mTLActivitys.get(type).getTime_type());
            }
        }
    }

    /**
     * The selected button gets white 16sp text, selected state and a visible underline. The other
     * two get white_40 14sp text and an icon that is invisible but still takes up space.
     */
    private void onDataBackBtnChanged() {
        lastBtn.setText(this.mTLActivitys.get(0).getTitle());
        currentBtn.setText(this.mTLActivitys.get(1).getTitle());
        nextBtn.setText(this.mTLActivitys.get(2).getTitle());

        if (mCurrentType == 0) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white_40));

            lastBtn.setTextSize(16f);
            currentBtn.setTextSize(14f);
            nextBtn.setTextSize(14f);

            lastBtn.setSelected(true);
            currentBtn.setSelected(false);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(VISIBLE);
            currentIcon.setVisibility(INVISIBLE);
            nextIcon.setVisibility(INVISIBLE);
        } else if (mCurrentType == 1) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white_40));

            lastBtn.setTextSize(14f);
            currentBtn.setTextSize(16f);
            nextBtn.setTextSize(14f);

            lastBtn.setSelected(false);
            currentBtn.setSelected(true);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(INVISIBLE);
            currentIcon.setVisibility(VISIBLE);
            nextIcon.setVisibility(INVISIBLE);
        } else if (mCurrentType == 2) {
            lastBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(context.getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(context.getResources().getColor(R.color.white));

            lastBtn.setTextSize(14f);
            currentBtn.setTextSize(14f);
            nextBtn.setTextSize(16f);

            lastBtn.setSelected(false);
            currentBtn.setSelected(false);
            nextBtn.setSelected(true);
            lastIcon.setVisibility(INVISIBLE);
            currentIcon.setVisibility(INVISIBLE);
            nextIcon.setVisibility(VISIBLE);
        }
    }

    public interface HomePageTimeLimitTabListener {

        void onTypeClick(int type, String cur_type);

    }

}
