/*
 * Binds a section title row. It shows the title's name with vFenxian hidden, and sizes the row to
 * the full screen width with a height chosen from the name.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.CHWTTitle;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

public class HolderTitleLine extends BaseViewHolder {
    private Context context;


    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;
    private View vFenxian;
    LinearLayout linMain;
    public HolderTitleLine(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        txtHWTTitleName = (TextView) itemView.findViewById(R.id.txtHWTTitleName);
        vFenxian = itemView.findViewById(R.id.vFenxian);
        linMain= (LinearLayout)itemView.findViewById(R.id.linMain);


        // Starts at 56dp, the same height initData gives most titles.
        int width= RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                ComFunc.DipToPixels(context,56)));
    }

    @Override
    public void initData(Object data) {
        mTitle = (CHWTTitle) data;

        vFenxian.setVisibility(View.GONE);
        txtHWTTitleName.setText(mTitle.getName());

        // Titles containing "热门品牌" shrink to 40dp. Every other title is set back to 56dp.
        if (mTitle.getName().indexOf("热门品牌")>-1){
            int width= RunTimeData.getInstance().getmScreenWidth();
            linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                    ComFunc.DipToPixels(context,40)));
        } else {
            // The else is needed because holders are reused; without it, a row bound earlier to a
            // matching title would stay 40dp high.
            int width= RunTimeData.getInstance().getmScreenWidth();
            linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                    ComFunc.DipToPixels(context,56)));
        }
    }
}
