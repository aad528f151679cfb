/*
 * Shows a full-screen promotional popup with one centred image, sized from a reference screen,
 * that opens a target link when tapped. As with the coupon popup, showShareWindow prepares the
 * content and the caller shows it. The model's is_dismiss flag controls three things: whether the
 * close icon appears, whether the back key is swallowed, and a shared RunTimeData flag recording
 * whether this popup can be closed.
 */
package com.calretix.thalassa.ui.coupon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.coupon.MHuoDong;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

public class PopwindowHuodong extends PopupWindow {
	private Context context;
	private EduSohoIconTextView closeIcon;
	private KLMImageView ivHuoDong;
	private MHuoDong mApplyCoupons;
	private RelativeLayout mbase;

	public PopwindowHuodong(Context cx, MHuoDong applyCoupons) {
		this.context = cx;
		mApplyCoupons = applyCoupons;
	}

	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_huodong_tip, null);
		closeIcon = (EduSohoIconTextView) view.findViewById(R.id.coupon_close);
		ivHuoDong = (KLMImageView) view.findViewById(R.id.ivHuoDong);
		mbase = (RelativeLayout) view.findViewById(R.id.mRootView);
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showView();
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		ShareSDK.initSDK(context);
	}


	private void showView() {
		int screenWid = RunTimeData.getInstance().getmScreenWidth();
		int screenhei = RunTimeData.getInstance().getmScreenHeight();
		setWidth(screenWid);
		setHeight(screenhei);
		// Scales the image width from the reference screen to the real one. E.g. an image x of 600
		// on a 750 reference with a 1080 px screen gives 864 px.
		int width = (mApplyCoupons.getImage().getX() * screenWid) / mApplyCoupons.getScreen().getX();
		// The height uses the same width ratio so the aspect is kept: an image y of 800 gives 1152
		// px.
		int hei = (mApplyCoupons.getImage().getY() * screenWid) / mApplyCoupons.getScreen().getX();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, hei);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivHuoDong.setLayoutParams(layoutParams);
		ivHuoDong.setImageUrl(mApplyCoupons.getImage().getUrl());
		ivHuoDong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with no link does nothing and leaves the popup open.
				if (!BaseComFunc.isNull(mApplyCoupons.getTarget_link())) {
					ComFunc.goToWhereByUrl(context, mApplyCoupons.getTarget_link());
					dismiss();
				}
			}
		});
		mbase.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consuming the back key when dismissal is not allowed keeps the popup up; this
				// only applies while mbase receives key events.
				if (keyCode == KeyEvent.KEYCODE_BACK && !mApplyCoupons.getIs_dismiss()) {
					return true;
				}
				return false;
			}
		});

		if (mApplyCoupons.getIs_dismiss()) {
			closeIcon.setVisibility(View.VISIBLE);
			// Stored in RunTimeData so other code can read whether this popup may be closed.
			RunTimeData.getInstance().setDoesShouyeTanchuanCanClose(true);
		} else {
			closeIcon.setVisibility(View.INVISIBLE);
			RunTimeData.getInstance().setDoesShouyeTanchuanCanClose(false);
		}

	}
}
