/*
 * Binds a section title row. initData shows the entry's icon, its name and a category label
 * followed by an icon glyph. A tap on the whole row opens MainSearchCategoryActivity for the
 * entry's category. The tap handler reads the group field that initData sets, so a tap does
 * nothing if the row is not yet bound or if its entry has no category id.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.home.MHomeView;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;

public class TitleHolder extends BaseViewHolder {

    private TextView textView;
    private EduSohoIconTextView tvMore;
    private KLMImageView imageView;
    private Context context;
    private MHomeView group;

    public TitleHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        textView = (TextView) itemView.findViewById(R.id.texView);
        tvMore = (EduSohoIconTextView) itemView.findViewById(R.id.tv_more);
        imageView = (KLMImageView) itemView.findViewById(R.id.imgView);
        // The height comes from the inflated layout, and the width is derived from it by integer
        // division. A 42px height gives 163px width; an 84px height gives 326px.
        int hei = imageView.getLayoutParams().height;
        // 图片宽高比163:42
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(hei * 163 / 42, hei);
        imageView.setLayoutParams(rLayoutParams);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a null and an empty category id skip navigation.
                if (group != null && group.getCategory_id() != null && !"".equals(group.getCategory_id())) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainSearchCategoryActivity.class);
                    intent.putExtra("TITLE_NAME", group.getFull_name());
                    intent.putExtra("CATEGORY_ID", group.getCategory_id());
                    intent.putExtra("SEARCH", true);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData(Object data) {
        group = (MHomeView) data;
        imageView.setImageUrl(group.getIcon());
        // A missing name clears the text, so a recycled row does not keep the previous entry's
        // title.
        if (ComFunc.doesStringIsNull(group.getName())) {
            textView.setText("");
        } else {
            textView.setText(group.getName());
        }
        if (ComFunc.doesStringIsNull(group.getCategory_name())) {
            tvMore.setText("");
        } else {
            // The icon_right string is appended directly after the category name. For example,
            // "Fruit" shows as "Fruit" followed by that glyph.
            tvMore.setText(String.format("%s%s", group.getCategory_name(), context.getString(R.string.icon_right)));
        }
    }
}
