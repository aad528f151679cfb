/*
 * Offers the user a prompt to bind WeChat, unless a stored flag suppresses it. isShowDialogBind
 * reads the flag and builds and shows the dialog only when the flag is neither null nor "true".
 * The three buttons lead to binding (through the listener), a plain dismiss, or a dismiss that
 * also stores "true" so the prompt never appears again.
 */
package com.calretix.thalassa.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.utils.ComFunc;

/**
 * 绑定微信提示对话框
 */
public class TipBindWeiXin {

	Context context;

	OrderBindWeiXinLinseter linseter;

	public interface OrderBindWeiXinLinseter {
		public void onBindWeiXinClick();
	}

	public TipBindWeiXin(Context _context, OrderBindWeiXinLinseter _linseter) {
		this.context = _context;
		this.linseter = _linseter;
	}

	Dialog dialogTip;

	Button btnBindNow, btnNotBindNow, btnNotTiXingAgain;

	public void isShowDialogBind() {

		String notTip = ComFunc.read("ORDER_BIND_WEIXIN_NOTTIP", context);
		// A null value from read suppresses the dialog just as the stored "true" does.
		if (notTip == null || notTip.equals(String.valueOf(true))) {

		} else {
			// The click handlers dismiss the dialogTip field, so the dialog has to be kept there
			// before any button is pressed, as is done here.
			dialogTip = createLoadingDialog();
			dialogTip.show();
		}

	}

	public Dialog createLoadingDialog() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_per_bind_mobile, null); // 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

		btnBindNow = (Button) v.findViewById(R.id.btnBindNow);
		btnNotBindNow = (Button) v.findViewById(R.id.btnNotBindNow);
		btnNotTiXingAgain = (Button) v.findViewById(R.id.btnNotTiXingAgain);

		TextView txtInfo = (TextView) v.findViewById(R.id.txtInfo);
		txtInfo.setText("为给您提供更好的服务，推荐绑定微信哦");
		// 绑定
		btnBindNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog closes even when no listener was supplied.
				if (linseter != null) {
					linseter.onBindWeiXinClick();
				}

				dialogTip.dismiss();

			}
		});

		// 取消
		btnNotBindNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTip.dismiss();
			}
		});
		// 不再提醒我
		btnNotTiXingAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After this write, every later isShowDialogBind call finds "true" and shows
				// nothing.
				ComFunc.write("ORDER_BIND_WEIXIN_NOTTIP", String.valueOf(true),
						context);
				dialogTip.dismiss();
			}
		});

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// The inner dialog_view layout, rather than the inflated root, becomes the dialog content,
		// sized to wrap its contents.
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));// 设置布局

		loadingDialog.setTitle("卡乐猫温馨提示");
		return loadingDialog;

	}

}
