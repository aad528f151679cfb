/*
 * Builds one list row per MAddAppraises item for a review form, showing the goods line, a
 * three-level rating, an editable text box and up to five photo thumbnails. Each getView call
 * inflates a fresh row and fills it from the item. User actions are passed to the
 * EvaluationSelfViewListener: the adapter itself writes back only the typed text, while rating,
 * add-photo and photo-slot taps are reported by row. Photo and close taps share one MyListener
 * that decodes "row:slot" tags. setList redraws the list after swapping data, and setOnlyList
 * swaps it silently.
 */
package com.calretix.thalassa.ui.evaluation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.model.goodsdetails.MAddAppraises;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;

public class EvaluationSelfAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MAddAppraises> list;
	private LayoutInflater mInflater;
	private EvaluationSelfViewListener listener;

	/**
	 * A single shared instance serves every row's thumbnails and close buttons. It keeps no
	 * per-row state and learns the row and slot only from the clicked view's tag.
	 */
	private MyListener clickListener;
	
	public EvaluationSelfAdapter(Context context, ArrayList<MAddAppraises> l, EvaluationSelfViewListener listener) {
		this.mContext = context;
		this.list = l;
		this.listener = listener;
		clickListener = new MyListener();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<MAddAppraises> l) {
		this.list = l;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the data without notifyDataSetChanged, so rows already on screen keep the old
	 * content until the next notify or layout pass rebinds them.
	 */
	public void setOnlyList(ArrayList<MAddAppraises> l) {
		this.list = l;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MAddAppraises, so callers that want the item must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MAddAppraises addAppraises = list.get(position);

		EvaluationSelfAdapter.ViewHolder vh = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored. No recycled EditText or
		// view can therefore carry a TextWatcher or listener from another position, at the cost of
		// one inflation per bind.
		convertView = mInflater.inflate(R.layout.item_evaluation_self, null);
		vh.icon = (KLMImageView) convertView.findViewById(R.id.items_goods_icon);
		vh.name = (TextView) convertView.findViewById(R.id.items_goods_name);
		vh.price = (TextView) convertView.findViewById(R.id.items_goods_money);
		vh.num = (TextView) convertView.findViewById(R.id.items_goods_num);

		vh.pjGood = (KLMImageView) convertView.findViewById(R.id.item_evaluation_my_good);
		vh.pjMid = (ImageView) convertView.findViewById(R.id.item_evaluation_my_mid);
		vh.pjBad = (ImageView) convertView.findViewById(R.id.item_evaluation_my_bad);

		vh.input = (EditText) convertView.findViewById(R.id.item_evaluation_my_input);
		vh.photo = (KLMImageView) convertView.findViewById(R.id.item_evaluation_my_photo);
		vh.photoLayer = (LinearLayout) convertView.findViewById(R.id.item_evaluation_my_photo_layer);
		// The photo strip spans the screen width and is one fifth as tall. For example, a 1080 px
		// screen gives a 1080 x 216 strip.
		vh.photoLayer.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), RunTimeData.getInstance().getmScreenWidth() / 5));

		vh.bianjiLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_bianji_layer);
		vh.numLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_num_layer);

		vh.goodLayer = (RelativeLayout) convertView.findViewById(R.id.item_evaluation_my_good_layer);
		vh.midLayer = (RelativeLayout) convertView.findViewById(R.id.item_evaluation_my_mid_layer);
		vh.badLayer = (RelativeLayout) convertView.findViewById(R.id.item_evaluation_my_badlayer);

		vh.photo1 = (KLMImageView) convertView.findViewById(R.id.evaluation_my_photo1);
		vh.photo2 = (KLMImageView) convertView.findViewById(R.id.evaluation_my_photo2);
		vh.photo3 = (KLMImageView) convertView.findViewById(R.id.evaluation_my_photo3);
		vh.photo4 = (KLMImageView) convertView.findViewById(R.id.evaluation_my_photo4);
		vh.photo5 = (KLMImageView) convertView.findViewById(R.id.evaluation_my_photo5);
		vh.photoLayer1 = (RelativeLayout) convertView.findViewById(R.id.evaluation_my_photo1_layer);
		vh.photoLayer2 = (RelativeLayout) convertView.findViewById(R.id.evaluation_my_photo2_layer);
		vh.photoLayer3 = (RelativeLayout) convertView.findViewById(R.id.evaluation_my_photo3_layer);
		vh.photoLayer4 = (RelativeLayout) convertView.findViewById(R.id.evaluation_my_photo4_layer);
		vh.photoLayer5 = (RelativeLayout) convertView.findViewById(R.id.evaluation_my_photo5_layer);

		vh.photoLayer1.setOnClickListener(clickListener);
		vh.photoLayer2.setOnClickListener(clickListener);
		vh.photoLayer3.setOnClickListener(clickListener);
		vh.photoLayer4.setOnClickListener(clickListener);
		vh.photoLayer5.setOnClickListener(clickListener);

		vh.close1 = (ImageView) convertView.findViewById(R.id.evaluation_my_photo_close1);
		vh.close2 = (ImageView) convertView.findViewById(R.id.evaluation_my_photo_close2);
		vh.close3 = (ImageView) convertView.findViewById(R.id.evaluation_my_photo_close3);
		vh.close4 = (ImageView) convertView.findViewById(R.id.evaluation_my_photo_close4);
		vh.close5 = (ImageView) convertView.findViewById(R.id.evaluation_my_photo_close5);
		vh.close1.setOnClickListener(clickListener);
		vh.close2.setOnClickListener(clickListener);
		vh.close3.setOnClickListener(clickListener);
		vh.close4.setOnClickListener(clickListener);
		vh.close5.setOnClickListener(clickListener);

		// Each tag encodes "row:slot". Slots 1–5 are the thumbnails and 6–10 their close buttons,
		// so one callback can report both. For example, close3 on row 2 carries "2:8".
		vh.photoLayer1.setTag(position + ":" + "1");
		vh.photoLayer2.setTag(position + ":" + "2");
		vh.photoLayer3.setTag(position + ":" + "3");
		vh.photoLayer4.setTag(position + ":" + "4");
		vh.photoLayer5.setTag(position + ":" + "5");

		vh.close1.setTag(position + ":" + "6");
		vh.close2.setTag(position + ":" + "7");
		vh.close3.setTag(position + ":" + "8");
		vh.close4.setTag(position + ":" + "9");
		vh.close5.setTag(position + ":" + "10");

		vh.input.setTag(position);

		// All five slots start hidden, and the loop below reveals only those that receive an
		// image.
		vh.photoLayer1.setVisibility(View.INVISIBLE);
		vh.photoLayer2.setVisibility(View.INVISIBLE);
		vh.photoLayer3.setVisibility(View.INVISIBLE);
		vh.photoLayer4.setVisibility(View.INVISIBLE);
		vh.photoLayer5.setVisibility(View.INVISIBLE);
		vh.bianjiLayer.setVisibility(View.GONE);
		vh.numLayer.setVisibility(View.INVISIBLE);
		vh.icon.setImageUrl(addAppraises.getIcon());
		vh.name.setText(addAppraises.getName());
		vh.num.setText("x" + String.valueOf(addAppraises.getNum()));
		if (!addAppraises.isGift()) {
			vh.price.setText("￥" + addAppraises.getAmount());
		} else {
			vh.price.setText("赠品");
		}
		vh.input.setText(addAppraises.getAppraise_text());
		if (addAppraises.getAppraise_img() != null && addAppraises.getAppraise_img().size() != 0) {
			// Image index i fills slot i+1, and i == 0 keeps the default first slot. Each element
			// is cast to ImageItem, so the list is expected to hold only that type.
			for (int i = 0; i < addAppraises.getAppraise_img().size(); i++) {
				String url = ((ImageItem) addAppraises.getAppraise_img().get(i)).getUrl();
				KLMImageView temp = vh.photo1;
				RelativeLayout tempLayer = vh.photoLayer1;
				if (i == 4) {
					temp = vh.photo5;
					tempLayer = vh.photoLayer5;
				} else if (i == 3) {
					temp = vh.photo4;
					tempLayer = vh.photoLayer4;
				} else if (i == 2) {
					temp = vh.photo3;
					tempLayer = vh.photoLayer3;
				} else if (i == 1) {
					temp = vh.photo2;
					tempLayer = vh.photoLayer2;
				}
				temp.setImageUrl(url);
				tempLayer.setVisibility(View.VISIBLE);
			}
			// The strip is shown when at least one image exists and removed from layout when the
			// list is null or empty.
			vh.photoLayer.setVisibility(View.VISIBLE);
		} else {
			vh.photoLayer.setVisibility(View.GONE);
		}

		// Level 2 highlights the middle icon and level 3 the bad icon. Any other value falls to
		// the good branch, not only 1 or 0; for example, 5 also shows as good.
		if (addAppraises.getLevel() == 2) {
			vh.pjGood.setBackgroundResource(R.drawable.evaluation_good);
			vh.pjMid.setBackgroundResource(R.drawable.evaluation_mid_click);
			vh.pjBad.setBackgroundResource(R.drawable.evaluation_bad);
		} else if (addAppraises.getLevel() == 3) {
			vh.pjGood.setBackgroundResource(R.drawable.evaluation_good);
			vh.pjMid.setBackgroundResource(R.drawable.evaluation_mid);
			vh.pjBad.setBackgroundResource(R.drawable.evaluation_bad_click);
		} else {
			// 无论addAppraises.getLevel()是1或0都是好评
			vh.pjGood.setBackgroundResource(R.drawable.evaluation_good_click);
			vh.pjMid.setBackgroundResource(R.drawable.evaluation_mid);
			vh.pjBad.setBackgroundResource(R.drawable.evaluation_bad);
		}

		// The watcher is attached after setText above, so filling in the stored text does not
		// trigger a callback. Each edit is stored into the item, so the text survives the row
		// being rebuilt, and it is then reported with its row.
		vh.input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				list.get(position).setAppraise_text(s.toString());
				if (listener != null) {
					listener.onEvaluationEidt(position, s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Only the row position is reported. Choosing and adding images is left to the listener,
		// which must update the item and refresh for the thumbnails to appear.
		vh.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onAddPhotoClick(position);
			}

		});

		// Rating taps report levels 1, 2 and 3 but change neither the item nor the icons. The
		// highlight moves only after the listener updates the level and the list is redrawn, for
		// example through setList.
		vh.pjGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEvaluationClick(position, 1);
				}
			}
		});
		vh.pjMid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEvaluationClick(position, 2);
				}
			}
		});
		vh.pjBad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (listener != null) {
					listener.onEvaluationClick(position, 3);
				}
			}
		});
		return convertView;
	}

	/**
	 * Turns a slot or close tag into two integers and forwards them to onPhotoClick. For example,
	 * "4:6" becomes (4, 6), meaning the close button of the first photo on row 4.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tags set in getView always contain one colon, so the split below yields the two
			// parts it reads.
			String key = String.valueOf(v.getTag());
			if (key != null && !"".equals(key)) {
				String[] strTemp = key.split(":");
				if (strTemp != null) {
					int first = -1;
					int second = -1;
					String f = strTemp[0];
					String s = strTemp[1];
					if (f != null && s != null) {
						// A part that does not parse leaves its value at -1, and the check below
						// then skips the callback.
						try {
							first = Integer.parseInt(f);
							second = Integer.parseInt(s);
						} catch (Exception e) {
						}
					}
					if (first != -1 && second != -1) {
						if(listener != null){
							listener.onPhotoClick(first, second);
						}
						
					}
				}
			}
		}

	}

	/**
	 * A holder only gathers view references for one getView call. It is never stored as the row's
	 * tag, so nothing reuses it later.
	 */
	public class ViewHolder {
		private EditText input;
		private TextView name;
		private TextView price;
		private TextView num;
		public KLMImageView icon;
		private KLMImageView photo;
		private ImageView pjGood;
		private ImageView pjMid;
		private ImageView pjBad;
		private LinearLayout photoLayer;
		private RelativeLayout bianjiLayer;
		private RelativeLayout numLayer;
		public KLMImageView photo1;
		public KLMImageView photo2;
		public KLMImageView photo3;
		public KLMImageView photo4;
		public KLMImageView photo5;
		public ImageView close1;
		public ImageView close2;
		public ImageView close3;
		public ImageView close4;
		public ImageView close5;

		public RelativeLayout photoLayer1;
		public RelativeLayout photoLayer2;
		public RelativeLayout photoLayer3;
		public RelativeLayout photoLayer4;
		public RelativeLayout photoLayer5;
		public RelativeLayout goodLayer;
		public RelativeLayout midLayer;
		public RelativeLayout badLayer;
	}

}
