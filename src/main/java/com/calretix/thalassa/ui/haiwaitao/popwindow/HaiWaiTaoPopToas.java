/*
 * A screen-wide pop-up window that lists rows through CategoryPopToastAdapter, keeps one row
 * marked as chosen and reports taps and closing to a HaiWaiTaoPopToaListener. The constructor
 * sizes and styles the window, inflates the list and registers itself as the row-click handler.
 * The five-argument showAtLocation marks a row before showing. A tap re-marks the row and forwards
 * its index, and every dismissal, including an outside tap, calls the listener's dismiss().
 */
package com.calretix.thalassa.ui.haiwaitao.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.category.CategoryPopToastAdapter;
import com.calretix.thalassa.utils.RunTimeData;

public class HaiWaiTaoPopToas extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private CategoryPopToastAdapter adapter;
    /**
     * Row marked as chosen; starts at 0 and is replaced by showAtLocation or by a tap.
     */
    private int choseItem = 0;

    private View rootView;
    private HaiWaiTaoPopToaListener listener;

    public HaiWaiTaoPopToas(Context context, HaiWaiTaoPopToaListener listenerr) {
        super(context);
        this.context = context;
        // The listener may be null or swapped later through setCategoryPopToastListener, so each
        // callback checks it first.
        this.listener = listenerr;
        int wid = RunTimeData.getInstance().getmScreenWidth();
        this.setWidth(wid);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is needed for outside touches to close the window on older Android
        // versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_2_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        rootView = LayoutInflater.from(context).inflate(R.layout.view_category_toast, null);

        listView = (ListView) rootView.findViewById(R.id.category_toast_listview);
        listView.setOnItemClickListener(this);
        adapter = new CategoryPopToastAdapter(context);
        listView.setAdapter(adapter);

        this.setContentView(rootView);
    }

    public void disMisPopwindow() {
        dismiss();
    }

    /**
     * The adapter is marked before super.showAtLocation so the list opens with that row already
     * highlighted.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int choseItem) {
        update();
        this.choseItem = choseItem;
        adapter.setChose(choseItem);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setCategoryPopToastListener(HaiWaiTaoPopToaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is updated before the listener runs, so the listener sees the adapter
        // already showing the new choice.
        choseItem = position;
        adapter.setChose(choseItem);
        if (listener != null) {
            listener.onItemClick(choseItem);
        }
    }
}
