/*
 * Binds a title row fixed at the full screen width and 40dp high, showing the title's name with
 * vFenxian hidden.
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

public class HolderTitleLineLow extends BaseViewHolder {
    private Context context;


    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;
    private View vFenxian;
    LinearLayout linMain;
    public HolderTitleLineLow(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        txtHWTTitleName = (TextView) itemView.findViewById(R.id.txtHWTTitleName);
        vFenxian = itemView.findViewById(R.id.vFenxian);
        linMain = (LinearLayout) itemView.findViewById(R.id.linMain);


        // The height is set once here, and initData leaves it unchanged.
        int width = RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                ComFunc.DipToPixels(context, 40)));
    }

    @Override
    public void initData(Object data) {
        mTitle = (CHWTTitle) data;

        // Hidden on each bind, so a reused row never shows it whatever the layout's default.
        vFenxian.setVisibility(View.GONE);
        txtHWTTitleName.setText(mTitle.getName());


    }
}
