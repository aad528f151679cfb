/*
 * Wires a shared page header inside a given root layout. It fills in the title, attaches click
 * handlers to the back button and to two right-hand icons, and shows small dot badges for the cart
 * and for unread messages. The show type is fixed at construction. It decides whether the first
 * right icon opens chat or shares, and whether the message badge is updated at all; the second
 * right icon always opens the cart. When no share listener is supplied, setShareData must be
 * called before the share icon is tapped. The badge methods are public so callers can refresh them
 * after counts change.
 */
package com.calretix.thalassa.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.thalassa.R;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

/**
 * 传入根布局、图标类型、标题
 * 监听头部菜单点击事件
 */
public class CommonViewTitle {
	/**
	 * Type 0: the first right icon opens chat and the message badge is kept up to date.
	 */
	private static final int TYPE_CART_MSG = 0;
	/**
	 * Type 1: the icons are relabelled to share and cart, and the message badge is never touched.
	 */
	private static final int TYPE_CART_SHARE = 1;

	/**
	 * 图标类型
	 */
	private int mShowType = 0;
	private EduSohoIconTextView back, rightIcon, rightIcon2;
	private ImageView rightIconPoint, rightIcon2Point;
	private TextView title;
	private Context mContext;
	/**
	 * Optional. When it is non-null it takes precedence over the built-in share popup.
	 */
	private onShareClickListener mListener;
	/**
	 * Stays null until setShareData is called; share() then shows a failure toast instead of a
	 * popup.
	 */
	private MHomeShareConfig shareConfig;
	private ViewGroup rootLayer;

	public CommonViewTitle(ViewGroup root, int showType, String showTitle, Context context, onShareClickListener listener) {
		mShowType = showType;
		mContext = context;
		rootLayer = root;
		mListener = listener;
		title = (TextView) root.findViewById(R.id.common_head_title);
		title.setText(showTitle);

		back = (EduSohoIconTextView) root.findViewById(R.id.common_head_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		rightIcon = (EduSohoIconTextView) root.findViewById(R.id.common_head_right);
		rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightIconClick();
			}
		});

		rightIcon2 = (EduSohoIconTextView) root.findViewById(R.id.common_head_right2);
		rightIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightIcon2Click();
			}
		});

		rightIconPoint = (ImageView) root.findViewById(R.id.common_head_right_point);
		rightIcon2Point = (ImageView) root.findViewById(R.id.common_head_right2_point);
		// Only type 1 changes the icon glyphs; other types keep whatever text the layout gives
		// them.
		if (showType == TYPE_CART_SHARE) {
			rightIcon.setText(R.string.icon_share);
			rightIcon2.setText(R.string.icon_cart);
		}
		// Badges are computed once here from the current user and chat state, so callers must call
		// these methods again to refresh them.
		showCartPoint();
		showMsgPoint();
	}

	public interface onShareClickListener {
		public void onShareClick();
	}

	public void setShareData(MHomeShareConfig share_config) {
		this.shareConfig = share_config;
	}

	/**
	 * 显示购物车提示
	 */
	public void showCartPoint() {
		// A positive cart count shows the dot. A missing user or a zero count hides it with
		// INVISIBLE, which keeps its space in the layout.
		if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
			rightIcon2Point.setVisibility(View.VISIBLE);
		} else {
			rightIcon2Point.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示消息提示
	 */
	public void showMsgPoint() {
		// For type 1 the badge slot sits by the share icon, so its layout state is left as is.
		if (mShowType == TYPE_CART_SHARE) {
			return;
		}
		int unreadCount = BaichuanTools.getInstance().getTotlaUnReadCount();
		// A missing user, a null or empty id, or zero unread messages removes the dot with GONE.
		if (User.getInstance() == null || User.getInstance().getId() == null || User.getInstance().getId().equals("") || unreadCount == 0) {
			rightIconPoint.setVisibility(View.GONE);
		} else {
			// For a type other than 0 or 1 with unread messages, the dot is left unchanged.
			if (mShowType == TYPE_CART_MSG) {
				rightIconPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onBackClick() {
		// Finishes the activity ExitApplication tracks as last, which is not necessarily mContext.
		ExitApplication.getInstance().getLastActivity().finish();
	}

	private void onRightIconClick() {
		if (mShowType == TYPE_CART_MSG) {
			ComFunc.intoChat(mContext);
		} else if (mShowType == TYPE_CART_SHARE) {
			share();
		}
	}

	private void share() {
		//判断是否有外部接口
		if (mListener != null) {
			mListener.onShareClick();
		} else {
			if (shareConfig == null) {
				Toast.makeText(mContext, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				// The SDK is stopped before a new popup is built, in the same order that
				// share(MHomeShareConfig) uses.
				ShareSDK.stopSDK(mContext);
				SharePopupWindow share = new SharePopupWindow(mContext, 5);
				ShareModel model = new ShareModel();
				model.setImageUrl(shareConfig.getImage());
				model.setText(shareConfig.getDescription());
				model.setTitle(shareConfig.getTitle());
				model.setUrl(shareConfig.getUrl());
				share.initShareParams(model);
				share.showShareWindow();
				// The popup is anchored at the bottom centre of the root layout with no offset.
				share.showAtLocation(rootLayer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	/**
	 * Shares the given config directly and ignores both mListener and the stored shareConfig; a
	 * null argument gives the same failure toast.
	 */
	public void share(MHomeShareConfig share_config) {
		if (share_config == null) {
			Toast.makeText(mContext, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			ShareSDK.stopSDK(mContext);
			SharePopupWindow share = new SharePopupWindow(mContext, 5);
			ShareModel model = new ShareModel();
			model.setImageUrl(share_config.getImage());
			model.setText(share_config.getDescription());
			model.setTitle(share_config.getTitle());
			model.setUrl(share_config.getUrl());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation(rootLayer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void onRightIcon2Click() {
		Intent intent = new Intent();
		intent.setClass(mContext, CartActivity.class);
		mContext.startActivity(intent);
	}
}
