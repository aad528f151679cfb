/*
 * Binds a 66dp-high, screen-wide title row that shows the title's name and makes vFenxian visible.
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

public class HolderTitleLineSpace extends BaseViewHolder {
    private Context context;


    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;
    View  vFenxian;

    public HolderTitleLineSpace(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        txtHWTTitleName = (TextView) itemView.findViewById(R.id.txtHWTTitleName);


        // linMain is only needed to fix the row size, so it stays a local rather than a field.
        LinearLayout linMain = (LinearLayout) itemView.findViewById(R.id.linMain);
        vFenxian = itemView.findViewById(R.id.vFenxian);
        int width = RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                ComFunc.DipToPixels(context, 66)));
    }

    @Override
    public void initData(Object data) {
        mTitle = (CHWTTitle) data;

        txtHWTTitleName.setText(mTitle.getName());

       // Set on every bind rather than relying on the layout's default or on a previous bind.
       vFenxian.setVisibility(View.VISIBLE);
    }
}
