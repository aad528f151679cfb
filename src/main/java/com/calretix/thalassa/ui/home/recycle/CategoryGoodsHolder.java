/*
 * Binds one goods row in a category list: a square image sized from the screen width, a sold-out
 * overlay, the name, the price and a collection counter that toggles on tap. initData stores the
 * bound MHomeBeanBase in item, and the click handlers read it later. Tapping the row opens goods
 * details. Tapping the counter does one of three things: it prompts for login, sends a network
 * add, or runs an AsyncTask delete. Both async paths capture the item when they start and update
 * its flag and count on success. They redraw only if the holder still shows that item, because a
 * recycled holder may have been rebound in the meantime.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;

public class CategoryGoodsHolder extends BaseViewHolder{
    private Context context;
    /**
     * Null until the first initData call; both click handlers dereference it, so they rely on a
     * bind having happened.
     */
    private MHomeBeanBase item;

    private View bottomLine;

    private SimpleDraweeView icon;
    private SimpleDraweeView iconNull;
    private TextView name;
    private TextView price;
    private EduSohoIconTextView collectionNum;

    /**
     * May be null; initData checks it before use.
     */
    private CategoryGoodsHolderListener listener;

    public CategoryGoodsHolder(View itemView, Context context_, CategoryGoodsHolderListener listener) {
        super(itemView,context_);
        this.context=context_;
        this.listener=listener;

        bottomLine=itemView.findViewById(R.id.items_goods_icon_bottomview_line);
        icon= (SimpleDraweeView) itemView.findViewById(R.id.items_goods_icon);

        int width= RunTimeData.getInstance().getmScreenWidth();
        // width/75 is integer division. For example, width 1080 gives 14, times 24 gives 336.
        // Subtracting DipToPixels(context,20), say 60, gives a 276 px side.
        double hei = ((width/75)*24-ComFunc.DipToPixels(context,20));

        // One params object, with margins of 5 left and 10 top and bottom, is shared by icon and
        // iconNull. This keeps the overlay exactly over the image.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams((int)hei,(int)hei);
        lp.setMargins(ComFunc.DipToPixels(context,5),ComFunc.DipToPixels(context,10),0,ComFunc.DipToPixels(context,10));
        icon.setLayoutParams(lp);

        iconNull= (SimpleDraweeView) itemView.findViewById(R.id.items_goods_icon_null);
        iconNull.setLayoutParams(lp);
        name= (TextView) itemView.findViewById(R.id.items_goods_name);
        price= (TextView) itemView.findViewById(R.id.items_goods_money);
        collectionNum= (EduSohoIconTextView) itemView.findViewById(R.id.items_goods_num);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(CategoryGoodsHolder.this.context, GoodsDetailsActivity.class);
                // The row passes spu_sn, not spu_id, under the SPU_ID key.
                intent.putExtra("SPU_ID", item.getSpu_sn());
                CategoryGoodsHolder.this.context.startActivity(intent);
            }
        });

        collectionNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged out when the User instance or its id is null, or the id
                // is empty. A toast is shown and Login opens, and the collection state is left
                // unchanged.
                if(User.getInstance()==null||User.getInstance().getId()==null||"".equals(User.getInstance().getId())){
                    Intent intent = new Intent();
                    intent.setClass(CategoryGoodsHolder.this.context, Login.class);
                    T.showShort(CategoryGoodsHolder.this.context, "您还没有登录，请先登录");
                    CategoryGoodsHolder.this.context.startActivity(intent);
                }else if(item.isIs_collected()){
                    // The JSON body is built now from the current item. The task also captures
                    // that same item in its target field when it is constructed.
                    deleteColection task = new deleteColection(CategoryGoodsHolder.this.context,delGoodsCollections());
                    task.execute();
                }else{
                    sendAddCollection(item.getSpu_sn(), item.getSpu_id());
                }
            }
        });

    }


    /**
     * Wraps the single spu_id in a list and serializes it with Gson, e.g. "123" becomes ["123"].
     */
    private String delGoodsCollections() {
        ArrayList<String> removeList = new ArrayList<String>();
        removeList.add(item.getSpu_id());
        Gson gson = new Gson();
        return gson.toJson(removeList);
    }

    @Override
    public void initData(Object data) {
        item= (MHomeBeanBase) data;
        Uri uri=Uri.parse(item.getProfile_img());
        icon.setImageURI(uri);
        // A stock of zero or below shows the sold-out drawable. Otherwise the overlay's image is
        // cleared and the overlay hidden, so a recycled holder does not keep a previous item's
        // overlay.
        if (item.getStock_num() <= 0){
            iconNull.setBackgroundResource(R.drawable.klm_none);
            iconNull.setVisibility(View.VISIBLE);
        }else{
            iconNull.setImageURI("");
            iconNull.setVisibility(View.GONE);
        }
        name.setText(item.getSpu_name());
        // The vip price is turned into a string and formatted by ComFunc.get2Double, then prefixed
        // with "￥ ".
        price.setText("￥ "+ComFunc.get2Double(String.valueOf(item.getVip_price())));
        showCollection();


        // The divider is hidden on the row whose current number equals the total minus one. For
        // example, with a total of 5 the row with current 4 hides it, and every other row shows
        // it.
        if(item.getCategoryAllGoodsNum()-1==item.getCurrentCategoryAllGoodsNum() )
        {
            bottomLine.setVisibility(View.GONE);
        }
        else{
            bottomLine.setVisibility(View.VISIBLE);
        }
        if (null!=RunTimeData.getInstance()){
            // Only the first item passes its counter view, and only while RunTimeData's flag asks
            // for it.
            if (RunTimeData.getInstance().isNeedShowCollectionPos()&&item.isFirstItem()){
                //获取第一个item控件位置
                if (null!=listener){
                    listener.getCollectionPosition(collectionNum);
                }
            }
        }
    }


    /**
     * Both branches build the same text: the collect icon string, two spaces, then the formatted
     * count. They differ only in the style of the first span: one style when collected, another
     * when not. The boundary between the two spans is the length of R.string.icon_vip, not the
     * icon string that is actually prepended.
     */
    private void showCollection(){
        if(item.isIs_collected()){
            String des = context.getResources().getString(R.string.icon_shoucang) + "  " + ComFunc.formatSellerNum(item.getCollection_count());
            SpannableString styledText = new SpannableString(des);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_home_category_shoucang), 0, context.getString(R.string.icon_vip).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_home_category_shoucang_name), context.getString(R.string.icon_vip).length(), des.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            collectionNum.setText(styledText, TextView.BufferType.SPANNABLE);
        }else{
            String des = context.getResources().getString(R.string.icon_shoucang) + "  " + ComFunc.formatSellerNum(item.getCollection_count());
            SpannableString styledText = new SpannableString(des);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_home_category_shoucang_un), 0, context.getString(R.string.icon_vip).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_home_category_shoucang_name), context.getString(R.string.icon_vip).length(), des.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            collectionNum.setText(styledText, TextView.BufferType.SPANNABLE);
        }
    }

    private void sendAddCollection(String spu_sn, String spu_id) {
        // The tapped item is captured so the callback updates that item even if the holder is
        // rebound before the response arrives.
        final MHomeBeanBase target = item;
        UIDataListener uIDataListener = new UIDataListener() {
            @Override
            public void onDataChanged(Object data, Object tag) {
                // On success the local item is marked collected and its count raised by one
                // without a refetch, then the text is redrawn if the row still shows that item.
                target.setIs_collected(true);
                target.setCollection_count(target.getCollection_count()+1);
                // The first successful collection shows the longer toast telling the user where to
                // find collected goods. The preference is then cleared, so later collections show
                // only the short toast.
                if(SharePreferenceUtil.getInstance(context).getFirstCollection()){
                    SharePreferenceUtil.getInstance(context).setFirstCollection(false);
                    T.showShort(context, "收藏成功，可至个人中心我收藏的商品中查看");
                }else{
                    T.showShort(context, "收藏成功");
                }

                // Compares references: the counter is redrawn only while this holder still shows
                // the collected item.
                if(item==target){
                    showCollection();
                }
            }

            @Override
            public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
                // On error the item's flag and count are left untouched, and the server's message
                // is shown in a dialog.
                ComFunc.ShowTipDialog("", errorMessage, context);
            }
        };
        NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(context);
        // The listener is attached before the request is issued, so the response always has a
        // listener to reach.
        networkHelper.setUiDataListener(uIDataListener);
        NetWorkFun.getInstance().addGoodsCollections(networkHelper,spu_sn,spu_id);
    }



    /**
     * 取消收藏
     */

    protected class deleteColection extends AsyncTask<Object, Integer, MResponse> {
        private Context _context;
        private ComProgressDialog _progressDialog;
        private String deleteMsg;
        /**
         * This field initializer runs when the task is constructed. It reads the enclosing
         * holder's current item, the same one delGoodsCollections used.
         */
        private final MHomeBeanBase target = item;

        public deleteColection(Context context,String deleteMsg) {
            _context = context;
            this.deleteMsg=deleteMsg;
        }

        @Override
        protected void onPreExecute() {
            // 在执行后台任务前，提示用户后台任务开始执行
            try {
                _progressDialog = new ComProgressDialog(_context);
                // The message string comes from the holder's context, while the dialog itself is
                // built on _context.
                _progressDialog.setMessage(context.getResources().getString(R.string.save_data_message));
                _progressDialog.showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected MResponse doInBackground(Object... params) {
            MResponse response = null;
            try {
                // Runs on a background thread; any exception from the call leaves response null.
                response = JsonFuncMgr.getInstance().sendDeleteCollection(deleteMsg);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ee) {
                    ee.printStackTrace();
                    response = null;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(MResponse response) {
            _progressDialog.dismiss();
            // Both a null response and any biz_action other than "0" show the same failure dialog
            // and leave the item unchanged.
            if (response == null) {
                ComFunc.ShowTipDialog(response, "取消收藏失败，请重试", _context);
                return;
            }
            if (!response.getBiz_action().equals("0")) {
                ComFunc.ShowTipDialog(response, "取消收藏失败，请重试", _context);
                return;
            }

            try {
                // Only on success is the captured item marked uncollected, its count lowered by
                // one and the server's biz_msg shown.
                target.setIs_collected(false);
                target.setCollection_count(target.getCollection_count()-1);
                T.showBaseErrorShortByDex(_context, response.getBiz_msg());
                if(item==target){
                    showCollection();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
