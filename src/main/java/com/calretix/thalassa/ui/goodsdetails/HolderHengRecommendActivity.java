/*
 * Binds a titled list of promotional activities inside a list item. initData stores the activities
 * model and sets the title. When the list is non-empty, a new adapter is attached and the
 * ListView's height is fixed to the sum of its rows, so every row shows at once. Tapping a row
 * opens that activity's href_url through ComFunc when the URL is non-empty.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.MGoodsRecomendActivities;
import com.calretix.thalassa.model.goodsdetails.MGoodsRecomendActivitiesList;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;

public class HolderHengRecommendActivity extends BaseViewHolder implements AdapterView.OnItemClickListener {
    private Context context;
    private TextView txtRecommedTitle;
    private MGoodsRecomendActivities recommend_activities;
    private ListView listView;
    private HolderHengRecommentAdapter adapter;
    public HolderHengRecommendActivity(View itemView, Context mContext) {
        super(itemView, mContext);
        this.context = mContext;
        listView = (ListView) itemView.findViewById(R.id.linList);
        // The holder itself handles clicks and reads recommend_activities at click time, so it
        // always sees the most recently bound data.
        listView.setOnItemClickListener(this);
        txtRecommedTitle = (TextView) itemView.findViewById(R.id.txtRecommedTitle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the current activity list are ignored.
        if(position < recommend_activities.getActivities().size()){
            MGoodsRecomendActivitiesList activitiesList = recommend_activities.getActivities().get(position);
            String url = activitiesList.getHref_url();
            if(!TextUtils.isEmpty(url)){
                ComFunc.goToWhereByUrl(context,url);
            }
        }
    }

    @Override
    public void initData(Object itemData) {
        recommend_activities = (MGoodsRecomendActivities) itemData;
        txtRecommedTitle.setText(recommend_activities.getTitle());
        initList();
    }

    private void initList() {
        // An empty activity list leaves the ListView as it was.
        if (recommend_activities != null && recommend_activities.getActivities().size() != 0) {
            setLinlayout();
        }
    }

    private void setLinlayout() {
        adapter = new HolderHengRecommentAdapter(context, recommend_activities.getActivities());
        this.listView.setAdapter(adapter);
        fixListViewHeight(listView);
    }

    private void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int size = 0; size < len; size++) {
            View listViewItem = listAdapter.getView(size, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the dividers between them. For example, three rows of 120 px with 2 px
        // dividers give 360 + 2 × 2 = 364.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
