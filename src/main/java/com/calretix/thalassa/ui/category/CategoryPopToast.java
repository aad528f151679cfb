/*
 * Shows a dropdown as wide as the screen, listing the fixed ordering options of
 * CategoryPopToastAdapter. Taps go through onItemClick, which moves the highlight in the adapter
 * and then passes the position to the CategoryPopToastListener. Whenever the window is dismissed,
 * the same listener is told through dismiss(). The listener can be replaced after construction
 * with setCategoryPopToastListener.
 */
package com.calretix.thalassa.ui.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calretix.thalassa.R;
import com.calretix.thalassa.utils.RunTimeData;

/**
 * 描述：商品列表中的popoWindow
 */
public class CategoryPopToast extends PopupWindow implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;
    private Activity mActivity;
    private Context context;

    private CategoryPopToastListener listener;
    private CategoryPopToastAdapter adapter;

    /**
     * Last tapped row; it starts at 0, which matches the adapter's initial highlighted row.
     */
    private int choseItem = 0;

    public CategoryPopToast(Context context, Activity mActivity, CategoryPopToastListener listener) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        this.listener = listener;
        // The width comes from the screen width cached in RunTimeData, so that value must be
        // filled before the popup is built.
        int wid = RunTimeData.getInstance().getmScreenWidth();
        // 设置弹出窗体的宽
        this.setWidth(wid);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setBackgroundDrawable(new BitmapDrawable());
        // A non-null background together with outside-touchable lets a touch outside the window
        // dismiss it, which then fires the dismiss listener below.
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.timepopwindow_anim_2_style);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (CategoryPopToast.this.listener != null) {
                    CategoryPopToast.this.listener.dismiss();
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_category_toast, null);
        listView = (ListView) rootView.findViewById(R.id.category_toast_listview);
        listView.setOnItemClickListener(this);
        adapter = new CategoryPopToastAdapter(context);
        listView.setAdapter(adapter);
        setContentView(rootView);
    }

    public void disMisPopwindow() {
        dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int chose) {
        // update() reapplies the popup's current settings before it is shown at the given gravity
        // and offsets.
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setCategoryPopToastListener(CategoryPopToastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        choseItem = position;
        // setChose redraws the list, so the tapped row is highlighted before the listener reacts.
        adapter.setChose(choseItem);
        if (listener != null) {
            listener.onItemClick(choseItem);
        }
    }
}
