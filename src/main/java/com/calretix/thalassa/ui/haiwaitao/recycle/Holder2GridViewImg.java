/*
 * Lays out a list of MHWTImage banners as rows of two tappable images inside the holder's linGrid
 * container, then fixes the item's own height to fit those rows. initData casts the bound object
 * and hands it to initViewFlow, which clears linGrid and builds one horizontal LinearLayout per
 * pair. The width and hei fields are shared: the constructor sets them, initViewFlow overwrites
 * hei for every cell, and GridViewAdapter.getView reads both. A GridView path, setGridView with
 * its adapter and GridItem, builds the same kind of cells from the items list.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTImage;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class Holder2GridViewImg extends BaseViewHolder {

    private GridItem selectItem;
    private int chosePosition;
    private boolean resumeResult = false;
    private Context context;
    private List<MHWTImage> homePic;
    private List<GridItem> items;
    private Holder4ViewFolwInfo.MyAdapter adapter;
    /**
     * Root view of the holder; initViewFlow replaces its layout params so its height matches the
     * rows.
     */
    private View currView;
    /**
     * Cell size in pixels: width is half the screen less a dip offset, and hei is scaled from
     * width by a ratio that depends on the first image.
     */
    private int width, hei;

    LinearLayout linGrid;
    private GridView gridView;

    public Holder2GridViewImg(View itemView, Context context) {
        super(itemView, context);
        LogUtils.i("vvvv", "Holder2GridView");
        this.context = context;
        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
        currView = itemView;
        gridView = (GridView) itemView.findViewById(R.id.grid);
        itemView.findViewById(R.id.vSpace).setVisibility(View.GONE);
        // If the dip offset converts to 0, a 1080 px screen gives width 540 and hei 540 * 216 /
        // 370 = 315.
        width = (RunTimeData.getInstance().getmScreenWidth() - ComFunc.DipToPixels(context, 0)) / 2;
        hei = (width - ComFunc.DipToPixels(context, 0)) * 216 / 370;
    }

    @Override
    public void initData(Object info) {
        LogUtils.i("vvvv", "initData");
        // The cast is unchecked, so a list of some other element type only fails when initViewFlow
        // reads an element as MHWTImage.
        homePic = (List<MHWTImage>) info;
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MHWTImage> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // Returning here leaves whatever rows an earlier bind added to linGrid in place.
        if (homePic == null || homePic.size() == 0) {
            return;
        }

        // two images per row
        int index = homePic.size() / 2;
        // Rounds up so an odd count still gets a row, e.g. 5 images give 2 + 1 = 3 rows.
        if (homePic.size() % 2 != 0) {
            index++;
        }
        // Clears the rows of an earlier bind so rebinding the holder doesn't stack new rows under
        // old ones.
        linGrid.removeAllViews();
        for (int i = 0; i < index; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            lLayout.setId(i + 10);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            lLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            for (int j = 0; j < 2; j++) {
                View convertView = LayoutInflater.from(context).inflate(R.layout.row_img, null);
                KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgTu);

                // Only the first image's flag is checked, so it sets the ratio for every cell, and
                // it rewrites the shared hei that the total height below uses; for width 540 this
                // branch gives 540 * 155 / 370 = 226.
                if (homePic.get(0).getIsGuoJia()) {
                    hei = ((width - ComFunc.DipToPixels(context, 0)) * 155 / 370);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
                            hei, 1);

                    // The right cell gets 5 px of left padding and the left cell 5 px of right
                    // padding, which makes a 10 px gap between the pair.
                    if (j % 2 == 1) {
                        imgGood.setPadding(5, 0, 0, 0);
                    } else if (j % 2 == 0) {
                        imgGood.setPadding(0, 0, 5, 0);
                    }
                    convertView.setLayoutParams(param);
                } else {
                    hei = (width - ComFunc.DipToPixels(context, 0)) * 216 / 370;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
                            hei, 1);

                    if (j % 2 == 1) {
                        imgGood.setPadding(5, 0, 0, 0);
                    } else if (j % 2 == 0) {
                        imgGood.setPadding(0, 0, 5, 0);
                    }
                    convertView.setLayoutParams(param);
                }

                // Cell j of row i shows element i * 2 + j; with 5 images, row 2 cell 1 maps to 5,
                // which is out of range.
                if (i * 2 + j < homePic.size()) {
                    final MHWTImage item = homePic.get(i * 2 + j);
                    imgGood.setImageUrl(item.getImg_url());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComFunc.goToHaiWaiTao(context, item.getData_type(), item.getHref_url(), item.getBrand_id(), "", -1, "");
                        }
                    });
                } else {
                    // The image is hidden but the cell is still added, so a lone last image keeps
                    // half the row instead of stretching.
                    imgGood.setVisibility(View.GONE);
                }
                lLayout.addView(convertView);
            }
            linGrid.addView(lLayout);
        }

        // Total height is hei per row of images, e.g. 4 images at hei 315 give 630.
        int hight = (hei + ComFunc.DipToPixels(context, 0)) * index;
        // The row heights are set explicitly rather than wrapped, so the item is given this
        // computed height and the full screen width.
        currView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), hight));
    }

    /**
     * Sets up a two-column GridView at screen width with 5 px column and 10 px row spacing and
     * attaches an adapter over items, so items must be filled before the call.
     */
    private void setGridView(GridView gridView) {
        int size = items.size();
        int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();
        int itemWidth = gridviewWidth / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(10);
        gridView.setNumColumns(2);

        GridViewAdapter adapter = new GridViewAdapter(context, items);
        gridView.setAdapter(adapter);
    }

    public class GridViewAdapter extends BaseAdapter {

        List<GridItem> list;
        Context context;
        public RelativeLayout ivLastSelected;
        int lastSelectIndex;

        public GridViewAdapter(Context _context, List<GridItem> _list) {
            list = _list;
            context = _context;
            lastSelectIndex = 0;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row_img view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.row_img,
                    null);
            // Cells take the holder's current width and hei, so they match the height that the
            // last initViewFlow run left in hei.
            view.setLayoutParams(new AbsListView.LayoutParams(width,
                    hei));
            KLMImageView imgGood = (KLMImageView) view.findViewById(R.id.imgTu);

            final GridItem item = list.get(position);
            Uri uri = Uri.parse(item.getInfo().getImg_url());
            imgGood.setImageURI(uri);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap passes the wrapped image's data type, link and brand id on, with
                    // fixed "" and -1 for the other arguments.
                    ComFunc.goToHaiWaiTao(context, item.getInfo().getData_type(), item.getInfo().getHref_url(), item.getInfo().getBrand_id(), "", -1, "");
                }
            });
            return view;
        }

    }

    /**
     * Pairs a name with an MHWTImage so GridViewAdapter can read the image's URL and link fields.
     */
    public class GridItem {
        private String name;
        private MHWTImage info;

        public MHWTImage getInfo() {
            return info;
        }

        public void setInfo(MHWTImage info) {
            this.info = info;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
