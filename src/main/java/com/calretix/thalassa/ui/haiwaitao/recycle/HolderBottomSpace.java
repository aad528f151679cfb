/*
 * Blank footer strip of fixed size. The constructor makes linMain full screen width and 40dp tall
 * with the content_back colour. initData ignores its argument, so every bind shows the same empty
 * strip.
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

public class HolderBottomSpace extends BaseViewHolder {
    private Context context;
    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;

    public HolderBottomSpace(View view, Context _context) {
        super(view, _context);
        context = _context;
        LinearLayout linMain = (LinearLayout) view.findViewById(R.id.linMain);
        int width = RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,ComFunc.DipToPixels(context,40)));
        linMain.setBackgroundColor(context.getResources().getColor(R.color.content_back));
        
    }

    /**
     * There is nothing to rebind. A recycled holder keeps the size and colour set in the
     * constructor.
     */
    public void initData(Object obj) {
    }
}
