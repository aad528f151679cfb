/*
 * Binds each appraisal in the list to an item_evaluation row showing avatar, name, text, formatted
 * time and up to five images. Rows are reused through a ViewHolder kept in the view's tag, so
 * every field, visibility and listener is set again on each bind. Tapping an image opens
 * ImageZoomActivity with the row's image items and the tapped index. The activity swaps the data
 * through setList whenever it redraws.
 */
package com.calretix.thalassa.ui.evaluation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageZoomActivity;
import com.calretix.thalassa.model.goodsdetails.MAllAppraises;
import com.calretix.thalassa.utils.ComFunc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public KLMCircleImageView head;
        public KLMImageView icon1;
        public KLMImageView icon2;
        public KLMImageView icon3;
        public KLMImageView icon4;
        public KLMImageView icon5;
        public TextView time;
        public TextView name;
        public TextView content;
        public LinearLayout picLayer;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; setList swaps it and refreshes the rows.
     */
    private List<MAllAppraises> list;

    public EvaluationAdapter(Context c, List<MAllAppraises> data) {
        this.mContext = c;
        this.list = data;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<MAllAppraises> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the appraisal.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        MAllAppraises data = list.get(position);
        List<ImageItem> mDataList = null;
        // Rebuilt on each bind so the five image slots can be walked by index.
        ArrayList<KLMImageView> img = new ArrayList<>();
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_evaluation, null);
            vh.head = (KLMCircleImageView) convertView.findViewById(R.id.item_pl_head);
            vh.time = (TextView) convertView.findViewById(R.id.item_pl_time);
            vh.name = (TextView) convertView.findViewById(R.id.item_pl_name);
            vh.content = (TextView) convertView.findViewById(R.id.item_pl_content);
            vh.picLayer = (LinearLayout) convertView.findViewById(R.id.item_pl_image);
            vh.icon1 = (KLMImageView) convertView.findViewById(R.id.item_pl_image_1);
            vh.icon2 = (KLMImageView) convertView.findViewById(R.id.item_pl_image_2);
            vh.icon3 = (KLMImageView) convertView.findViewById(R.id.item_pl_image_3);
            vh.icon4 = (KLMImageView) convertView.findViewById(R.id.item_pl_image_4);
            vh.icon5 = (KLMImageView) convertView.findViewById(R.id.item_pl_image_5);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        img.add(vh.icon1);
        img.add(vh.icon2);
        img.add(vh.icon3);
        img.add(vh.icon4);
        img.add(vh.icon5);
        // Image items for the zoom screen, one per shown image, in slot order.
        mDataList = new ArrayList<>();
        vh.head.setImageUrl(data.getUser_big_face());
        vh.name.setText(data.getScreen_name());
        vh.content.setText(data.getAppraise_text());
        // Slot i shows the i-th URL and is hidden when there are fewer URLs: 3 URLs show icon1 to
        // icon3, hide icon4 and icon5, and give a 3-item zoom list. URLs past the fifth are
        // neither shown nor added. With no images the whole picture row is gone.
        if (data.getAppraise_img() != null && data.getAppraise_img().size() != 0) {
            for (int i = 0; i < img.size(); i++) {
                if (data.getAppraise_img().size() > i) {
                    img.get(i).setImageUrl(data.getAppraise_img().get(i));
                    img.get(i).setVisibility(View.VISIBLE);
                    ImageItem item = new ImageItem();
                    item.setUrl(data.getAppraise_img().get(i));
                    mDataList.add(item);
                } else {
                    img.get(i).setVisibility(View.GONE);
                }
            }
            vh.picLayer.setVisibility(View.VISIBLE);
        } else {
            vh.picLayer.setVisibility(View.GONE);
        }
        // Long.parseLong throws NumberFormatException when the insert time is null or not a
        // decimal number.
        vh.time.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(data.getInsert_time())));
        // Final copy so the click listeners can capture this row's items.
        final List<ImageItem> mDataListFianl = mDataList;
        // Listeners are set again on each bind, so a recycled row opens its current appraisal's
        // images; each slot passes its fixed index 0 to 4, which matches the list because shown
        // slots are filled in order from the first.
        vh.icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataListFianl != null) {
                    Intent intent = new Intent(mContext, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataListFianl);
                    intent.putExtra("current_img_position", 0);
                    mContext.startActivity(intent);
                }
            }
        });
        vh.icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataListFianl != null) {
                    Intent intent = new Intent(mContext, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataListFianl);
                    intent.putExtra("current_img_position", 1);
                    mContext.startActivity(intent);
                }
            }
        });
        vh.icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataListFianl != null) {
                    Intent intent = new Intent(mContext, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataListFianl);
                    intent.putExtra("current_img_position", 2);
                    mContext.startActivity(intent);
                }
            }
        });
        vh.icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataListFianl != null) {
                    Intent intent = new Intent(mContext, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataListFianl);
                    intent.putExtra("current_img_position", 3);
                    mContext.startActivity(intent);
                }
            }
        });
        vh.icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataListFianl != null) {
                    Intent intent = new Intent(mContext, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataListFianl);
                    intent.putExtra("current_img_position", 4);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

}
