/*
 * Binds one sort/filter header row of a list. With two or more tags it draws a horizontal strip of
 * tag chips; otherwise it shows a fixed row of sort tabs. Both paths share two pieces of state:
 * tag_id, the selected tag's id as text, and orderID, an index into ComConst.hwt_order_by. Each
 * tap changes one of them and passes both to cateLintener.getHWTCate. isThisClick links a chip tap
 * to the next initData, so that rebind keeps the user's choice instead of taking the values
 * carried by CHWTTagMain, and popup choices arrive through onItemClick.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.haiwaitao.cate.CHWTTagMain;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;
import com.calretix.thalassa.ui.haiwaitao.popwindow.HaiWaiTaoPopToaListener;
import com.calretix.thalassa.ui.haiwaitao.popwindow.HaiWaiTaoPopToas;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfaceHWTCate;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HolderPaiXu extends BaseViewHolder implements View.OnClickListener,HaiWaiTaoPopToaListener {
    private Context context;
    private GridView gridView;
    private LinearLayout linGrid;
    private RelativeLayout root_view, rlRight;
    private EduSohoIconTextView showTv1, showTv2, showTv3, showTv4;
    /**
     * Parallel to orderName: index i is a sort mode in ComConst.hwt_order_by, tv.get(i) is the
     * view showing it and orderName.get(i) its text; indices 2 and 3 share one view.
     */
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();
    private int per_page = 40, orderID = 0;
    private ArrayList<String> orderName = new ArrayList<String>();
    private List<GridItem> itemList;
    private GridItem selectItem;
    public RelativeLayout ivLastSelected;
    String tag_id;
    private List<MHWTTag> homePic;
    InterfaceHWTCate cateLintener;
    /**
     * Set by a chip tap and cleared by the next initData once it has been read.
     */
    Boolean isThisClick = false;
    HaiWaiTaoPopToas toastView;

    LinearLayout linTab;

    /**
     * Screen y at which the popup is placed, recomputed on each showToastBuyView.
     */
    private int fromY = 0;

    public HolderPaiXu(View itemView, Context context,InterfaceHWTCate _cateLintener) {
        super(itemView, context);
        this.context = context;
        this.cateLintener = _cateLintener;

        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
        root_view = (RelativeLayout) itemView.findViewById(R.id.root_view);
        rlRight = (RelativeLayout) itemView.findViewById(R.id.rlRight);
        linTab = (LinearLayout) itemView.findViewById(R.id.linTab);
        // The sort tab row gets the full screen width and a 41dp height; showToastBuyView uses the
        // same 41dp as its popup offset.
        linTab.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), ComFunc.DipToPixels(context, 41)));
        showTv1 = (EduSohoIconTextView) itemView.findViewById(R.id.srarch_tv1);
        showTv1.setOnClickListener(this);
        showTv2 = (EduSohoIconTextView) itemView.findViewById(R.id.srarch_tv2);
        showTv2.setOnClickListener(this);
        showTv3 = (EduSohoIconTextView) itemView.findViewById(R.id.srarch_tv3);
        showTv3.setOnClickListener(this);
        showTv4 = (EduSohoIconTextView) itemView.findViewById(R.id.srarch_tv4);
        showTv4.setOnClickListener(this);
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        CHWTTagMain main = (CHWTTagMain) data;

        homePic = main.getTags();
        // Both lists start empty on each bind, so initViewFlow can fill them again when the sort
        // tabs are shown; in the tag-strip case they stay empty.
        tv = new ArrayList<EduSohoIconTextView>();
        orderName = new ArrayList<String>();
        if (main.getIs_refulsh()&&!isThisClick){//仅在刷新且不是点击触发时重置
            //默认给0
            orderID=0;
            // Taken from the first tag when getTags() holds at least one entry.
            if (homePic != null && !homePic.isEmpty()) {
                tag_id= String.valueOf( homePic.get(0).getId());
            }
        }else if(!isThisClick) {
            orderID = main.getOrder_by_selected();
            tag_id=main.getTag_id_selected();
        }
        //重置为false
        isThisClick=false;
        // Runs after tag_id is settled, since setLinlayout highlights the chip whose id matches
        // it.
        initViewFlow(homePic);



        // setMainReflush is only called on a refresh, but setMainDate receives the tag list on
        // every bind.
        if(main.getIs_refulsh()){
            cateLintener.setMainReflush(homePic);
        }
        cateLintener.setMainDate(homePic);


        // The listener is replaced on each bind; this tap passes true to setMainGoToTop, while tab
        // and chip taps pass false.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cateLintener.setMainGoToTop(true);

            }
        });


    }

    /**
     * Each sort tab sets orderID, repaints the tabs, then requests data with the matching
     * ComConst.hwt_order_by entry and the current tag_id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == showTv1.getId()) {
            orderID = 0;
            showChosed();
            cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            cateLintener.setMainGoToTop(false);
        } else if (v.getId() == showTv2.getId()) {
            orderID = 1;
            showChosed();
            cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            cateLintener.setMainGoToTop(false);
        } else if (v.getId() == showTv3.getId()) {
            // The third tab toggles: from 2 a tap goes to 3, and from 3 or any other value it goes
            // to 2, so the first tap on it selects 2.
            if (orderID == 2) {
                orderID = 3;
            } else {
                orderID = 2;
            }
            showChosed();
            cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            cateLintener.setMainGoToTop(false);
        } else if (v.getId() == showTv4.getId()) {
            orderID = 4;
            showChosed();
            cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            cateLintener.setMainGoToTop(false);
        }
    }

    /**
     * Repaints every tab with its text from orderName, using the selected colour for the index
     * equal to orderID and grey (102,102,102) for the rest.
     */
    private void showChosed() {
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID) {
                tv.get(i).setTextColor(context.getResources().getColor(R.color.botton_selected_new));
            } else {
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
            }
        }
        // Needed because indices 2 and 3 are the same view and the loop's later pass wins. With
        // orderID 2, i=2 sets the up icon in the selected colour, then i=3 overwrites it with the
        // down icon in grey, and this block puts index 2's text and colour back. With orderID 3
        // the loop already ends right and the block only repeats it.
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(context.getResources().getColor(R.color.botton_selected_new));
        }
    }

    /**
     * Two or more tags show the chip strip and hide the sort tabs; a null, empty or single-tag
     * list shows the sort tabs instead.
     */
    private void initViewFlow(List<MHWTTag> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        if (homePic != null && homePic.size() != 0 && homePic.size() != 1) {
            linTab.setVisibility(View.GONE);
            root_view.setVisibility(View.VISIBLE);

            //下面这部分是tab
            itemList = new ArrayList<GridItem>();
            for (int i = 0; i < homePic.size(); i++) {
                // Null tags are skipped, so itemList can be shorter than homePic.
                if (homePic.get(i) != null) {
                    GridItem item = new GridItem();
                    item.setTag(homePic.get(i));
                    itemList.add(item);
                }
            }

            setLinlayout(linGrid, itemList);
        } else {
            // initData empties tv just before this call, so the five sort entries are filled on
            // each such bind; showTv3 is added twice so indices 2 and 3 both map to it, with the
            // two icon strings as their texts.
            if (tv.size()==0){
                linTab.setVisibility(View.VISIBLE);
                root_view.setVisibility(View.GONE);
                tv.add(showTv1);
                tv.add(showTv2);
                tv.add(showTv3);
                tv.add(showTv3);
                tv.add(showTv4);
                orderName.add("默认");
                orderName.add("销量");
                orderName.add(context.getString(R.string.icon_xiangshang));
                orderName.add(context.getString(R.string.icon_xiangxia));
                orderName.add("新品");
                // Paints the restored orderID before any tap happens.
                showChosed();
            }

        }
    }

    /**
     * 显示排序弹窗
     */
    private void showToastBuyView() {
        // The popup is built once and reused on later calls.
        if (toastView == null) {
            toastView = new HaiWaiTaoPopToas(context, this);
            toastView.setFocusable(true);
        }

        int[] location = new int[2];
        root_view.getLocationOnScreen(location);
        // Places the popup 41dp below the top of root_view on screen, matching the tab row height;
        // with root_view at screen y 300 and 41dp converting to 123 px, fromY is 423.
        fromY = location[1] + ComFunc.DipToPixels(context, 41);

        toastView.showAtLocation(root_view, Gravity.TOP, 0, fromY,orderID);
    }

    /**
     * Width reserves 84dp per column while each column is 80dp wide, with no spacing and no
     * stretch, so 5 items give a 420dp grid holding 400dp of columns.
     */
    private void setGridView() {
        int columNumbers = itemList.size();
        int width=ComFunc.DipToPixels(context, columNumbers * 84);//计算这么多columns需要占多少宽度
        int itemWidth = ComFunc.DipToPixels(context, 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(columNumbers);
        GridViewAdapter adapter = new GridViewAdapter(context, itemList);
        gridView.setAdapter(adapter);
    }


    /*
    *
    * 根据List<GridItem>在页面中添加标签
    */
    private void setLinlayout(LinearLayout linGrid, final List<GridItem> gitems) {
        // Old chips are cleared first, so rebuilding with the same list after a tap replaces them
        // rather than adding duplicates.
        linGrid.removeAllViews();

        for (int i = 0; i < gitems.size(); i++) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.row_hwt_paixu_tab, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);

            final GridItem city = gitems.get(i);

            tvCity.setText(city.getTag().getName());
            // Ids are compared as text because tag_id is a String; the matching chip gets the
            // selected colour on a white rounded background, and its container is kept in
            // ivLastSelected.
            if (String.valueOf(city.getTag().getId()).equals(tag_id)) {
                ivLastSelected = (RelativeLayout) convertView.findViewById(R.id.rlItemContent);
                tvCity.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                Drawable db = context.getResources().getDrawable(R.drawable.corners_bg_white2);
                tvCity.setBackgroundDrawable(db);
            } else {
                tvCity.setTextColor(context.getResources().getColor(R.color.white));
                tvCity.setBackgroundColor(context.getResources().getColor(R.color.botton_selected_new));
            }
            tvCity.setPadding(15,0,15,0);

            int txtsize = ComFunc.getStrLength(city.getTag().getName());
            // Width grows with the name: screen width times ComFunc.getStrLength of the name,
            // divided by 35, plus 30dp. Multiplying first keeps the integer division from rounding
            // small results to zero; 1080 px and length 4 give 4320/35 = 123 px, plus 30dp.
            convertView.setLayoutParams(new LinearLayout.LayoutParams((RunTimeData.getInstance().getmScreenWidth() * txtsize / 35) + ComFunc.DipToPixels(context,30), LinearLayout.LayoutParams.MATCH_PARENT));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            convertView.setOnClickListener(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag_id and isThisClick are set before the request so the following initData
                    // keeps this tag.
                    tag_id=String.valueOf( city.getTag().getId());
                    isThisClick=true;


                    // The strip is rebuilt 50 ms later from the same list, which moves the
                    // highlight to the new tag_id.
                    Handler handler = new Handler();
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setLinlayout(linGrid, gitems);
                            }
                        }, 50);
                    }


                    // The request keeps the current sort mode and uses the newly chosen tag.
                    cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
                    cateLintener.setMainGoToTop(false);



                }
            });


            linGrid.addView(convertView);

        }


    }

    @Override
    public void onItemClick(int index) {
        // The popup's index becomes orderID directly, so it must be a valid index into
        // ComConst.hwt_order_by; the popup closes after the request.
        orderID = index;
        cateLintener.getHWTCate(ComConst.hwt_order_by[index], tag_id);
        toastView.dismiss();
    }

    @Override
    public void dismiss() {
        // Forwards the listener's dismiss to the popup's disMisPopwindow.
        toastView.disMisPopwindow();
    }

    /**
     * 表示一个标签
     */
    public class GridItem {
        private MHWTTag tag;

        public MHWTTag getTag() {
            return tag;
        }

        public void setTag(MHWTTag tag) {
            this.tag = tag;
        }

    }

    /**
     * Inflates a fresh row for each position without reusing convertView; lastSelectIndex starts
     * at 0, so the first item is highlighted until a tap.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;
        List<GridItem> list;
        public RelativeLayout ivLastSelected;
        int lastSelectIndex;

        public GridViewAdapter(Context context, List<GridItem> list) {
            this.list = list;
            this.context = context;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.row_hwt_paixu_tab, null);

            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            ImageView cursorView = (ImageView) view.findViewById(R.id.cursor);
            final GridItem city = list.get(position);

            tvCity.setText(city.getTag().getName());
            if (lastSelectIndex == position) {
                ivLastSelected = (RelativeLayout) view.findViewById(R.id.rlItemContent);
                tvCity.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                Drawable db = context.getResources().getDrawable(R.drawable.corners_bg_white2);
                tvCity.setBackgroundDrawable(db);
            } else {
                tvCity.setTextColor(context.getResources().getColor(R.color.white));
                tvCity.setBackgroundColor(context.getResources().getColor(R.color.botton_selected_new));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap records the position, sets the outer tag_id and requests data with the
                    // current orderID; notifyDataSetChanged then redraws all rows so the highlight
                    // moves.
                    lastSelectIndex = position;
                    tag_id=String.valueOf( city.getTag().getId());
                    cateLintener.getHWTCate(ComConst.hwt_order_by[orderID],tag_id);

                    notifyDataSetChanged();

                }
            });

            return view;
        }
    }

}
