/*
 * A two-tab header whose height scales with the screen width, with a text label and an underline
 * on each side. Taps go through onButtonClick to onInitButtonStatus, which swaps which underline
 * is visible and which label is darker; the listener then gets the resulting side. The underline
 * color depends on the doesKLMApp flag. removeListener stops callbacks but does not change tab
 * styling.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;

public class ViewTag extends LinearLayout{

    private Context mContext ;
    private onTagViewListener mListener;
    private RelativeLayout leftLayout , rightLayout ;
    private TextView leftText , rightText ;
    private View leftLine , rightLine ;
    /**
     * Starts false so that the onInitButtonStatus(true) call at the end of initView passes its
     * change check and paints the left tab as selected.
     */
    private boolean showLeftSide = false ;
    private boolean mDoesKLMApp ;

    /**
     * initView runs here, so the text and visibility setters can be used right after construction.
     */
    public ViewTag(Context context , onTagViewListener listener ,boolean doesKLMApp ) {
        super(context);
        mContext = context ;
        mListener = listener ;
        mDoesKLMApp = doesKLMApp ;
        initView();
    }

    public void setViewTagLeft(String leftString){
        leftText.setText(leftString);
    }

    public void setViewTagRight(String rightString){
        rightText.setText(rightString);
    }

    /**
     * After this call, taps still switch the tabs visually, but no callback fires.
     */
    public void removeListener(){
        if(mListener != null){
            mListener = null;
        }
    }

    public void setTagLeftVisiable(boolean visiable){
        if(visiable){
            leftLayout.setVisibility(VISIBLE);
        }else{
            leftLayout.setVisibility(GONE);
        }
    }

    public void setTagRightVisiable(boolean visiable){
        if(visiable){
            rightLayout.setVisibility(VISIBLE);
        }else{
            rightLayout.setVisibility(GONE);
        }
    }

    public void initView(){
        // The height is 88/750 of the screen width: for a width of 1080, 1080*88 = 95040, and
        // 95040/750 = 126 after integer truncation. Multiplying first keeps the precision that
        // dividing first would lose.
        int hei = ScreenUtil.getScreenWidth() * 88 / 750 ;
        LinearLayout layout =(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.view_m_show_tag, this , true);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,hei));

        leftLayout = (RelativeLayout)layout.findViewById(R.id.view_m_show_tag_left_layout) ;
        leftText = (TextView)layout.findViewById(R.id.view_m_show_tag_left) ;
        leftLine = layout.findViewById(R.id.view_m_show_tag_left_line) ;
        rightLayout = (RelativeLayout)layout.findViewById(R.id.view_m_show_tag_right_layout) ;
        rightText = (TextView)layout.findViewById(R.id.view_m_show_tag_right) ;
        rightLine = layout.findViewById(R.id.view_m_show_tag_right_line) ;

        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(true);
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(false);
            }
        });

        // Both underlines get com_bg_mm unless doesKLMApp is true, in which case they get klm_red;
        // only their visibility changes afterwards.
        if(!mDoesKLMApp){
            leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.com_bg_mm));
            rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.com_bg_mm));
        }else{
            leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.klm_red));
            rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.klm_red));
        }
        onInitButtonStatus(true);
    }

    /**
     * The listener receives showLeftSide after the update: true for a left tap and false for a
     * right tap, even when the tapped tab was already selected.
     */
    private void onButtonClick(boolean left){
        onInitButtonStatus(left);
        if(mListener!=null){
            mListener.onTagCLick(showLeftSide);
        }
    }

    /**
     * Does nothing when left already matches showLeftSide. Otherwise the chosen side shows its
     * underline and gets klm_333 text, while the other side's underline becomes INVISIBLE, keeping
     * its space, and its text turns klm_666. Calling this directly switches tabs without firing
     * the listener.
     */
    public void onInitButtonStatus(boolean left){
        if(showLeftSide != left){
            showLeftSide = left ;
            if(showLeftSide){
                leftLine.setVisibility(VISIBLE);
                rightLine.setVisibility(INVISIBLE);
                leftText.setTextColor(mContext.getResources().getColor(R.color.klm_333));
                rightText.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            }else{
                rightLine.setVisibility(VISIBLE);
                leftLine.setVisibility(INVISIBLE);
                rightText.setTextColor(mContext.getResources().getColor(R.color.klm_333));
                leftText.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            }
        }


    }

    public interface onTagViewListener{
        void onTagCLick(boolean showLeftSide);
    }

}
