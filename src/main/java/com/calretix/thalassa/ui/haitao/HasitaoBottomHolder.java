/*
 * Footer row that shows either an all-loaded message or a loading message with a progress layer.
 * An integer status, bound through initData, decides which.
 */
package com.calretix.thalassa.ui.haitao;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;

public class HasitaoBottomHolder extends BaseViewHolder{

	private TextView bottomToast;
	private Context context;
	private RelativeLayout pbLayer;
	private int status;// 2全部加载完成

	public HasitaoBottomHolder(View itemView, Context context) {
		super(itemView, context);
		this.context = context;
		this.bottomToast = (TextView) itemView.findViewById(R.id.home_bottom_add);
		this.pbLayer = (RelativeLayout) itemView.findViewById(R.id.home_bottpn_add_goods_progress);
	}

	@Override
	public void initData(Object object) {
		// The payload's text is parsed as an int, so Integer payloads such as 0 or 2 work.
		// Non-numeric text throws NumberFormatException.
		status = Integer.parseInt(object.toString());
		showStatus();
	}

	private void showStatus() {
		// Status 2 hides the progress layer with GONE. Every other value, including the adapter's
		// initial 0, shows it.
		if (status == 2) {
			bottomToast.setText(context.getString(R.string.haitao_look_null));
			pbLayer.setVisibility(View.GONE);
		} else {
			bottomToast.setText(context.getString(R.string.home_look_int));
			pbLayer.setVisibility(View.VISIBLE);
		}
	}
}
