/*
 * Builds a full-screen popup that lists applicable coupons under a header image, on a coloured
 * card sized relative to screen width. showShareWindow must be called first: it inflates the
 * layout, binds the close and action buttons, sizes and fills the views through showView, then
 * sets the content. The action button either sends a logged-in user to the coupon info URL or
 * opens the login screen, and closes the popup in both cases. The card height is capped only after
 * the first layout pass, when its natural height is known.
 */
package com.calretix.thalassa.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.coupon.MApplyCoupons;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

public class PopwindowCoupon extends PopupWindow {

	private Context context;
	private RelativeLayout base_layout;
	private EduSohoIconTextView closeIcon;
	private SimpleDraweeView headImage;
	private ListView couponListview;
	private PopwindowCouponAdapter mAdapter;
	private MApplyCoupons mApplyCoupons;
	private RelativeLayout baseBg;
	private TextView couponsButton;

	/**
	 * Only stores the inputs; no views exist until showShareWindow runs.
	 */
	public PopwindowCoupon(Context cx, MApplyCoupons applyCoupons) {
		this.context = cx;
		mApplyCoupons = applyCoupons;
	}

	/**
	 * Prepares the popup without displaying it; the caller still has to call one of PopupWindow's
	 * show methods.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_coupon, null);
		closeIcon = (EduSohoIconTextView) view.findViewById(R.id.coupon_close);
		headImage = (SimpleDraweeView) view.findViewById(R.id.coupon_head_image);
		couponListview = (ListView) view.findViewById(R.id.coupin_list);
		baseBg = (RelativeLayout) view.findViewById(R.id.coupon_layout);
		base_layout = (RelativeLayout) view.findViewById(R.id.coupon_base_layout);
		couponsButton = (TextView) view.findViewById(R.id.coupons_send);

		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		couponsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
		showView();

		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setOutsideTouchable(true);
		// PopupWindow only lets outside touches dismiss it when a background drawable is set,
		// hence the empty BitmapDrawable.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		ShareSDK.initSDK(context);
	}

	private void onButtonClick() {
		// A logged-in user with an empty URL gets no navigation, only the dismiss below; showView
		// hides the button in that case.
		if (User.getInstance().isLogin()) {
			if (!TextUtils.isEmpty(mApplyCoupons.getInfo().getUrl())) {
				ComFunc.goToWhereByUrl(context, mApplyCoupons.getInfo().getUrl());
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(context, Login.class);
			context.startActivity(intent);
		}
		dismiss();

	}

	private void showView() {
		final int screenWid = RunTimeData.getInstance().getmScreenWidth();
		// The card is 55/75 of the screen width, e.g. a 1080 px screen gives 792 px.
		final int wid = screenWid * 55 / 75;
		// The header keeps a 55:24 ratio, so a 792 px width gives 345 px of height after integer
		// division.
		final int headImageHei = (wid * 24) / 55;
		final int hei = RunTimeData.getInstance().getmScreenHeight();
		// The card height is capped at 66/55 of its width, so 792 px gives a cap of 950 px.
		final int maxRedViewHei = (wid * 66) / 55;

		setWidth(screenWid);
		setHeight(hei);
		// Button labels follow the login state, matching the branches in onButtonClick.
		if (User.getInstance().isLogin()) {
			if (TextUtils.isEmpty(mApplyCoupons.getInfo().getUrl())) {
				couponsButton.setVisibility(View.INVISIBLE);
			} else {
				couponsButton.setText("赶紧去逛逛");
				couponsButton.setVisibility(View.VISIBLE);
			}
		} else {
			couponsButton.setText("登录领取");
			couponsButton.setVisibility(View.VISIBLE);
		}

		headImage.setLayoutParams(new RelativeLayout.LayoutParams(wid, headImageHei));
		Uri uri = Uri.parse(mApplyCoupons.getInfo().getBackground());
		headImage.setImageURI(uri);

		// The colour is expected as decimal "r,g,b" parts with spaces stripped first, e.g. "12,
		// 34, 56" becomes rgb(12,34,56).
		String colorString = mApplyCoupons.getInfo().getBackground_color().replace(" ", "");
		if (!TextUtils.isEmpty(colorString)) {
			String[] sourceStrArray = colorString.split(",");
			// Any number of parts other than three falls back to the fixed default colour. A
			// non-numeric part makes parseInt throw NumberFormatException.
			if (sourceStrArray.length == 3) {
				baseBg.setBackgroundColor(Color.rgb(Integer.parseInt(sourceStrArray[0]), Integer.parseInt(sourceStrArray[1]), Integer.parseInt(sourceStrArray[2])));
			} else {
				baseBg.setBackgroundColor(Color.parseColor("#DD137B"));
			}
		} else {
			baseBg.setBackgroundColor(Color.parseColor("#DD137B"));
		}

		mAdapter = new PopwindowCouponAdapter(context, mApplyCoupons.getData());
		couponListview.setAdapter(mAdapter);

		// 布局完成后限制背景最大高度，并据此定位关闭按钮
		ViewTreeObserver vto2 = baseBg.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed at once, so the resize below, which triggers another
				// layout pass, does not run it again.
				baseBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int aimHei;
				if (baseBg.getHeight() > maxRedViewHei) {
					aimHei = maxRedViewHei;
				} else {
					aimHei = baseBg.getHeight();
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wid, aimHei);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				baseBg.setLayoutParams(lp);
				// Centres the card height plus 60 dp within the screen height, then the next lines
				// lift that by 100 px. E.g. hei 1920, aimHei 950 and 60 dp = 180 px give 395, so
				// the top margin is 295.
				int closeIconTopMarging = (hei - aimHei - ComFunc.DipToPixels(context, 60)) / 2;
				RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The left margin is 644/750 of the screen width, e.g. 927 px on a 1080 px screen.
				closeLp.leftMargin = 644 * screenWid / 750;
				closeLp.topMargin = closeIconTopMarging - 100;
				closeIcon.setLayoutParams(closeLp);
			}
		});
	}
}
