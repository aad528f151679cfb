/*
 * Lays out a list of MPintuanFocus entries as a grid of images, four per row, inside linGrid, and
 * sizes the holder to fit. initData casts the bound object to the list, and initViewFlow wraps
 * each entry in a GridItem; setLinlayout then rebuilds the rows from scratch. The constructor
 * fixes the image width and cell height from the screen width once, and both the cells and the
 * holder height use them. Tapping a cell opens a web page or a category screen, depending on the
 * entry's data type.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanFocus;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNavItem;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder4ViewFolwInfo;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.pintuan.pintuanmain.PinttuanCate;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class PintuanHolder4GridViewImg extends BaseViewHolder {


    private boolean resumeResult = false;
    private GridView gridView;
    private int chosePosition;
    private List<GridItem> items;
    private List<MPintuanFocus> homePic;
    private Context context;
    private Holder4ViewFolwInfo.MyAdapter adapter;

    LinearLayout linGrid;
    private View currView;
    private int imgwidth;
    private int hei;
    private View vBottomSpace;

    public PintuanHolder4GridViewImg(View view, Context context) {
        super(view, context);
        LogUtils.i("vvvv", "PintuanHolder4GridViewImg");
        this.context = context;
        linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
        currView = view;
        gridView = (GridView) view.findViewById(R.id.grid);
        view.findViewById(R.id.vSpace).setVisibility(View.GONE);
        vBottomSpace = view.findViewById(R.id.vBottomSpace);
        vBottomSpace.setVisibility(View.VISIBLE);

        // Each image takes a quarter of the screen less 10 dp; the cell height is the image height
        // at a 162:90 ratio plus 10 dp, e.g. a 1080 px screen where 10 dp is 30 px gives imgwidth
        // 270 - 30 = 240 and hei 240 * 90 / 162 = 133, plus 30 = 163.
        imgwidth = RunTimeData.getInstance().getmScreenWidth() / 4 - ComFunc.DipToPixels(context, 10);

        hei = imgwidth - ComFunc.DipToPixels(context, 0);
        hei = hei * 90 / 162;
        hei = hei + ComFunc.DipToPixels(context, 10);


    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        // Unchecked cast; a list holding other element types fails only when an element is read as
        // MPintuanFocus.
        homePic = (List<MPintuanFocus>) data;
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MPintuanFocus> homePic) {

        LogUtils.i("vvvv", "initViewFlow");
        // A null or empty list returns early, leaving whatever grid the previous bind built.
        if (homePic == null || homePic.size() == 0) {
            return;
        }

        // The row count is the list size divided by four, rounded up, e.g. 6 entries give 2 rows.
        int index = homePic.size() / 4;
        if (homePic.size() % 4 != 0) {
            index++;
        }
        items = new ArrayList<GridItem>();
        for (int j = 0; j < homePic.size(); j++) {
            GridItem item = new GridItem();
            item.setInfo(homePic.get(j));

            items.add(item);
        }
        setLinlayout(linGrid, items);
        // Holder height is one cell height per row plus 10 dp, e.g. 2 rows of 163 px plus 30 px
        // gives 356 px.
        int hight = hei * index + ComFunc.DipToPixels(context, 10);
        currView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), hight));


    }

    private void setLinlayout(LinearLayout linGrid, List<GridItem> gitems) {
        int index = gitems.size() / 4;
        if (gitems.size() % 4 != 0) {
            index++;
        }
        // Old rows are removed first so a rebind does not append to the previous grid.
        linGrid.removeAllViews();
        for (int i = 0; i < index; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            // Row ids start at 10, so the rows get ids 10, 11, 12 and so on.
            lLayout.setId(10 + i);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            // Every row gets four cells of weight 1, so a short last row keeps the same column
            // widths as the full rows.
            for (int j = 0; j < 4; j++) {
                ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hei, 1.0f);
                final View convertView = LayoutInflater.from(context).inflate(
                        R.layout.row_pintuan_heng_img, null);
                convertView.setLayoutParams(param);
                KLMImageView imgGood = (KLMImageView) convertView
                        .findViewById(R.id.imgGood);

                ViewGroup.LayoutParams para = imgGood.getLayoutParams();
                para.height = imgwidth * 90 / 162;
                para.width = imgwidth;
                imgGood.setLayoutParams(para);
                // i * 4 + j maps row and column back to the list index; cells past the end keep
                // their place but hide the image and get no click listener.
                if (i * 4 + j < gitems.size()) {
                    final GridItem gridItem = gitems.get(i * 4 + j);
                    imgGood.setImageUrl(gridItem.getInfo().getImg_url());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MPintuanFocus item = gridItem.getInfo();
                            // Data type web opens the link in the web view; any other type opens
                            // the category screen with a nav item carrying that type, the entry's
                            // name as title, and the same link.
                            if (item.getData_type().equals("web")) {
                                Intent intent = new Intent();
                                intent.setClass(context, MainWebViewActivity.class);
                                intent.putExtra("other", "other");
                                intent.putExtra("SEARCH_URL", item.getHref_url());
                                context.startActivity(intent);
                            } else {
                                MPintuanNavItem navItem = new MPintuanNavItem();
                                navItem.setData_type(item.getData_type());

                                Intent intent = new Intent();
                                intent.setClass(context, PinttuanCate.class);
                                intent.putExtra("navItem", navItem);
                                intent.putExtra("titleName", item.getName());
                                intent.putExtra("SEARCH_URL", item.getHref_url());
                                context.startActivity(intent);

                            }
                        }
                    });
                } else {
                    imgGood.setVisibility(View.GONE);
                }


                lLayout.addView(convertView);
            }

            linGrid.addView(lLayout);
        }
    }

    /**
     * Wraps one focus entry for the grid; setLinlayout reads only info.
     */
    public class GridItem {
        private MPintuanFocus info;
        private String name;

        public MPintuanFocus getInfo() {
            return info;
        }

        public void setInfo(MPintuanFocus info) {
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
