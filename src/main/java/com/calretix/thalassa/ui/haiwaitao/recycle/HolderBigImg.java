/*
 * Binds a full-width banner image with an optional description that can be folded to two lines.
 * The constructor sizes the image and sets a click listener that reads item, so a tap relies on
 * initData having run. initData loads the image, shows or hides the description, resizes the image
 * for title and normal items, and picks the triangle marker from getSanjiao. When there is a
 * description, initData starts MyOpenTask. That task's onPostExecute runs later on the main
 * thread, reads the line count, and decides whether to show the fold toggle that flips isFold.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.CHWTBigImg;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

public class HolderBigImg extends BaseViewHolder {
	/**
	 * isFold is true while the description is limited to two lines. The rlBottom listener toggles
	 * it.
	 */
	Boolean isFold = true;
	private TextView txtDetail;
	private Context context;
	private View currView;
	private KLMImageView imageView;
	private KLMImageView iconNull;
	private KLMImageView ivSanjiao;
	private LinearLayout linTxtDetail;
	private CHWTBigImg item;

	public HolderBigImg(View view, Context _context) {
		super(view, _context);
		context = _context;
		currView = view;
		imageView = (KLMImageView) view.findViewById(R.id.imgView);
		iconNull = (KLMImageView) view.findViewById(R.id.imageview_null);
		txtDetail = (TextView) view.findViewById(R.id.txtDetail);
		ivSanjiao = (KLMImageView) view.findViewById(R.id.ivSanjiao);
		linTxtDetail = (LinearLayout) view.findViewById(R.id.linTxtDetail);
		txtDetail.setVisibility(View.GONE);
		int width = RunTimeData.getInstance().getmScreenWidth();
		// The height is 316/700 of the width plus 10. For 1080 px this is 487.5 + 10, truncated to
		// 497.
		double hei = (double)width * 316 / 700 + 10;
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(width,
				(int) hei));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComFunc.goToHaiWaiTao(context, item.getData_type(),
						item.getHref_url(), item.getBrand_id(),
						item.getSpu_sn(), item.getNation_id(), "");
			}
		});
	}

	public void initData(Object obj) {
		item = (CHWTBigImg) obj;
		imageView.setImageUrl(item.getImg_url());
		// An empty description clears the fold icon and detaches the rlBottom listener, so a
		// toggle left by an earlier bind stops acting.
		if (item.getDescription() == null || item.getDescription().equals("")) {
			txtDetail.setVisibility(View.GONE);
			((ImageView) currView.findViewById(R.id.ivFold)).setImageDrawable(null);
			currView.findViewById(R.id.rlBottom).setOnClickListener(null);
		} else {
			txtDetail.setVisibility(View.VISIBLE);
			// Foldable items start with unlimited lines so the task can count the full text. Other
			// items are capped at two lines.
			txtDetail.setMaxLines(item.getIsFold() ? Integer.MAX_VALUE : 2);
			txtDetail.setText(item.getDescription());
			// Reading the line count is deferred to onPostExecute, a later main-thread callback.
			MyOpenTask task = new MyOpenTask();
			task.execute();
		}

		if (item.getIsGuoJiaTitle()) {
			int width = RunTimeData.getInstance().getmScreenWidth();
			// This is integer arithmetic, truncated before the 10 is added. For 1080 px,
			// 1080*250/750 = 360, giving 370.
			double hei = (width * 250 / 750) + 10;
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(width,
					(int) hei));
		} else {
			int width = RunTimeData.getInstance().getmScreenWidth();
			double hei = (double)width * 316 / 700 + 10;
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(width,
					(int) hei));
		}
		// 0 hides the triangle, 1 shows the white one, and 2 shows the gray one and tints the text
		// area. Any other value leaves the previous state.
		if (item.getSanjiao() == 0) {
			ivSanjiao.setVisibility(View.GONE);
		} else if (item.getSanjiao() == 1) {
			ivSanjiao.setVisibility(View.VISIBLE);
			ivSanjiao.setImageDrawable(context.getResources().getDrawable(
					R.drawable.img_sanjiao_bai));
		} else if (item.getSanjiao() == 2) {
			ivSanjiao.setVisibility(View.VISIBLE);
			ivSanjiao.setImageDrawable(context.getResources().getDrawable(
					R.drawable.img_sanjiao_hui));
			linTxtDetail.setBackgroundColor(context.getResources().getColor(
					R.color.content_back));
		}
	}

	/**
	 * doInBackground returns 1 without doing any work. The fold decision happens in onPostExecute
	 * on the main thread.
	 */
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {

		private int[] location = new int[2];

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		public void start() {
			execute(0);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int linecount = txtDetail.getLineCount();
			Log.e("MvDetail", "linecount1::" + linecount);
			RelativeLayout rlBottom = (RelativeLayout) currView
					.findViewById(R.id.rlBottom);
			final ImageView ivFold = (ImageView) currView
					.findViewById(R.id.ivFold);
			// Folding applies only when the item allows it and the text exceeds two lines. isFold
			// is per holder and is reset to folded on each bind that folds.
			if (item.getIsFold() && linecount > 2) {
				txtDetail.setMaxLines(2);
				isFold = true;
				ivFold.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.next_click));
				rlBottom.setVisibility(View.VISIBLE);
				rlBottom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isFold) {
							txtDetail.setMaxLines(Integer.MAX_VALUE);
							ivFold.setImageDrawable(context.getResources()
									.getDrawable(R.drawable.per_click));
							isFold = false;
						} else {
							txtDetail.setMaxLines(2);
							ivFold.setImageDrawable(context.getResources()
									.getDrawable(R.drawable.next_click));
							isFold = true;
						}
					}
				});
			} else {
				// Items that cannot fold, or whose text fits in two lines, get no toggle row.
				rlBottom.setVisibility(View.GONE);
			}

		}
	}
}
