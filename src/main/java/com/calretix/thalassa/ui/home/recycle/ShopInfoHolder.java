/*
 * Binds the shop header row from an MHomeShopInfo. initData keeps the shop and its share config,
 * shows the shop image or the app icon, saves the shop token through ComFunc, and styles the icon
 * labels. A single onClick tells the four icons apart by view id. All goods opens the search
 * screen, and the contact icon opens a contact dialog or the login screen depending on login
 * state. The share icon opens a share popup, and the guarantee icon opens a web page. The contact
 * and share paths read the homeShop and shareConfig that initData stored.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.model.home.MHomeShopInfo;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

public class ShopInfoHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Kept as the anchor view for the share popup.
     */
    View rootView;
    private Context context;
    private MHomeShop homeShop;
    private MHomeShareConfig shareConfig;
    private KLMCircleImageView shopHead;
    private TextView shopNmae;
    private EduSohoIconTextView shopShare;
    private EduSohoIconTextView shopPhone;
    private EduSohoIconTextView shopGoods;
    private EduSohoIconTextView shopRight;

    public ShopInfoHolder(View itemView, Context context) {
        super(itemView, context);
        this.rootView = itemView;
        this.context = context;
        shopHead = (KLMCircleImageView) itemView.findViewById(R.id.home_top_info_head);
        shopNmae = (TextView) itemView.findViewById(R.id.home_top_info_name);
        // The share handler is bound to home_top_info_right; shopRight, despite its name, holds
        // the guarantee icon.
        shopShare = (EduSohoIconTextView) itemView.findViewById(R.id.home_top_info_right);
        shopPhone = (EduSohoIconTextView) itemView.findViewById(R.id.home_top_info_phone);
        shopGoods = (EduSohoIconTextView) itemView.findViewById(R.id.home_top_info_all);
        shopRight = (EduSohoIconTextView) itemView.findViewById(R.id.home_top_info_baozheng);

        // All four icons share this holder as listener, and onClick tells them apart by view id.
        shopShare.setOnClickListener(this);
        shopPhone.setOnClickListener(this);
        shopGoods.setOnClickListener(this);
        shopRight.setOnClickListener(this);
    }

    @Override
    public void initData(Object info) {
        MHomeShopInfo shopInfo = (MHomeShopInfo) info;
        homeShop = shopInfo.getShop();
        shareConfig = shopInfo.getShare_config();
        if (homeShop.getTop_img() != null && !"".equals(homeShop.getTop_img())) {
            shopHead.setImageUrl(homeShop.getTop_img());
        } else {
            shopHead.setImageUrl(R.drawable.app_icon);
        }
        // The token is passed to ComFunc.saveCurrentShopToken on every bind, not only the first.
        ComFunc.saveCurrentShopToken(context, homeShop.getShop_token());
        shopNmae.setText(homeShop.getShop_name());
        // Login state is read only at bind time, so the contact label may not match a later login
        // until the row is rebound. The click handler checks login again.
        showInfo();
        setDifSizeTextt(context.getString(R.string.icon_allgoods), shopGoods);
        setDifSizeTextt(context.getString(R.string.icon_baozheng), shopRight);
    }

    private void showInfo() {

        if (User.getInstance() != null && User.getInstance().isLogin()) {
            setDifSizeTextt(context.getString(R.string.icon_lianxidianzhu), shopPhone);
        } else {
            setDifSizeTextt(context.getString(R.string.icon_dengluzhuce), shopPhone);
        }
    }

    /**
     * Applies style0 to the first character and style1 to the rest. For a 5-character string,
     * index 0 gets style0 and indexes 1–4 get style1. The text needs at least one character,
     * because the first span covers index 0 to 1.
     */
    private void setDifSizeTextt(String text, EduSohoIconTextView textView) {
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style1), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, so it relies on the four icons having distinct ids.
        if (v.getId() == shopGoods.getId()) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchCategoryActivity.class);
            intent.putExtra("TITLE_NAME", "全部商品");
            intent.putExtra("SEARCH", true);
            context.startActivity(intent);
        } else if (v.getId() == shopPhone.getId()) {
            // Login is checked again on tap: logged-in users get the contact dialog, and others
            // are sent to Login.
            if (User.getInstance().isLogin()) {
                showLianxiDianzhu();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, Login.class);
                context.startActivity(intent);
            }
        } else if (v.getId() == shopShare.getId()) {
            share();
        } else if (v.getId() == shopRight.getId()) {
            Intent intent = new Intent();
            intent.setClass(context, MainWebViewActivity.class);
            intent.putExtra("SEARCH_URL", "http://guarantee.example/authenticity_guarantee.html");
            context.startActivity(intent);
        }
    }

    private void showLianxiDianzhu() {
        // Official shops get only a phone row. Other shops get online chat and phone, plus a
        // copy-WeChat row only when a WeChat id is set.
        String[] areas = null;
        String weixin = "";
        // getWeixin must not return null, because equals is called on it. An empty id leaves
        // weixin empty, so the copy row is left out.
        if (!homeShop.getWeixin().equals("")) {
            weixin = "复制微信号:" + homeShop.getWeixin();
        }

        if (homeShop.isIs_official()) {
            areas = new String[]{"电话呼叫"};
        } else {

            if (weixin.equals("")) {
                areas = new String[]{"喵喵在线咨询", "电话呼叫"};
            } else {
                areas = new String[]{"喵喵在线咨询", "电话呼叫", weixin};
            }
        }
        new AlertDialog.Builder(context).setTitle("联系店主")
                .setItems(areas, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row indexes depend on shop type. For official shops, index 0 is the only
                        // row and places the call. For other shops, index 0 opens chat through
                        // ComFunc.goToTalkMain and index 1 places the call. Index 2 exists only
                        // when the WeChat row was added.
                        if (which == 1) {
                            // ACTION_CALL with a tel: URI places the call directly and needs the
                            // CALL_PHONE permission.
                            Intent intent = new Intent(
                                    "android.intent.action.CALL", Uri.parse("tel:" + homeShop.getTel()));
                            context.startActivity(intent);
                        } else if (which == 0) {
                            if (homeShop.isIs_official()) {
                                Intent intent = new Intent(
                                        "android.intent.action.CALL", Uri.parse("tel:" + homeShop.getTel()));
                                context.startActivity(intent);
                            } else {
                                ComFunc.goToTalkMain(context, homeShop.getS_im_id(),homeShop.getApp_key());
                            }
                        } else if (which == 2) {
                            // Copies only the raw WeChat id, without the 复制微信号 prefix shown in the
                            // row.
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(homeShop.getWeixin());
                            Toast.makeText(context, "微信号已复制", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes after any row is chosen; the cancel button only
                        // dismisses it.
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("取消", null).show();
    }

    private void share() {
        // With no share config, a retry toast is shown and no popup is built.
        if (shareConfig == null) {
            Toast.makeText(context, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareSDK.stopSDK(context);
        SharePopupWindow share = new SharePopupWindow(context, 5);
        ShareModel model = new ShareModel();
        model.setImageUrl(shareConfig.getImage());
        model.setText(shareConfig.getDescription());
        model.setTitle(shareConfig.getTitle());
        model.setUrl(shareConfig.getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        // The popup is anchored to rootView and shown at the bottom centre of the window.
        share.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
