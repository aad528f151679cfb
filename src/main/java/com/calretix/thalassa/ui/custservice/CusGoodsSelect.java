/*
 * Lets the user pick goods from an order and set a quantity for each, then hands the picks back to
 * the calling screen. The goods come from the "mreason" intent extra and any earlier picks from
 * the "selectGoods" extra, and both feed the row adapter. Each row's checkbox area toggles an
 * entry in selectGoods. Its plus and minus buttons and text field edit a quantity bounded by 1 and
 * the item's goods_number, which is recorded in notSelectGoods and, for a ticked item, on its
 * selectGoods entry. Confirming returns selectGoods as the result, while the close and blank areas
 * finish without it.
 */
package com.calretix.thalassa.ui.custservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cusorder.CMGoods;
import com.calretix.thalassa.model.cusorder.MCurGoodsDetail;
import com.calretix.thalassa.model.cusorder.MCusReason;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CusGoodsSelect extends BaseActivity implements UIDataListener<MResponse>{

	private ComProgressDialog _progressDialog ;
	private NetworkHelper<MResponse> networkHelper;

	@InjectView(id = R.id.list)
	ListView listView;
	NoticeHistoryAdapter adapter;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;

	@InjectView(id = R.id.rlWu,click="btnDoClick")
	RelativeLayout rlWu;

	@InjectView(id = R.id.btnMakeTrue,click="btnDoClick")
	Button btnMakeTrue;

	@InjectView(id = R.id.imgbtn_back,click="btnDoClick")
	ImageButton imgbtn_back;

	@InjectView(id = R.id.txtClose,click="btnDoClick")
	ImageButton txtClose;

	@InjectView(id = R.id.rlKongbai,click="btnDoClick")
	RelativeLayout rlKongbai;


	Context context = this;

	private MPerAddressList addresslist;
	private int isSelect = -1;

	/**
	 * Goods the user has ticked, one CMGoods per goods_sn with the chosen quantity; it starts from
	 * the caller's list and is what the confirm button returns.
	 */
	List<CMGoods> selectGoods = new ArrayList<CMGoods>();
	/**
	 * Quantities the user has edited, kept per goods_sn whether or not the item is ticked, so a
	 * recycled row shows the edited number instead of the item's default.
	 */
	List<CMGoods> notSelectGoods = new ArrayList<CMGoods>();

	private int PageIndex = 1;
	MCusReason mreason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to the full screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);

		_progressDialog=new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_cur_pop_select_goods;
	}

	/**
	 * Runs once from onCreate, so the incoming selection is read from the intent a single time
	 * and the list is built.
	 */
	private void init(){
		String amount = getIntent().getStringExtra("amount");
		String orderOption = getIntent().getStringExtra("orderOption");
		String order_type = getIntent().getStringExtra("order_type");
		String order_goods_type = getIntent().getStringExtra("order_goods_type");

		mreason = (MCusReason) getIntent().getSerializableExtra("mreason");
		// Falls back to an empty reason so the order_goods check below sees a null list and shows
		// the empty view instead of failing.
		if(mreason == null)
			mreason = new MCusReason();

		selectGoods = (List<CMGoods>) getIntent().getSerializableExtra("selectGoods");
		if(selectGoods == null)
			selectGoods = new ArrayList<CMGoods>();

		// With no goods the rlWu view is shown and the list hidden; otherwise the adapter is built
		// straight over the reason's own goods list.
		if(mreason.getOrder_goods() != null && mreason.getOrder_goods().size() != 0){
			rlWu.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new NoticeHistoryAdapter(context, 1, mreason.getOrder_goods());
			listView.setAdapter(adapter);
		}else{
			rlWu.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); //统计时长
	}

	public void btnDoClick(View v) {
		if(v.getId() == R.id.rlWu){
			//不做处理
		}
		if(v.getId() == R.id.btnMakeTrue){

			Intent intent = new Intent();
			// Passes the live selectGoods list with result code 1; closing any other way finishes
			// without setResult, so the caller gets RESULT_CANCELED and no data.
			intent.putExtra("RESULT_SELECT_ITEM", (Serializable) selectGoods);
			setResult(1, intent);
			finish();

		}
		if(v.getId() == R.id.txtClose){
			finish();
		}
		if(v.getId() == R.id.rlKongbai){
			finish();
		}
	}

	/**
	 * Plain holder of an id and a sub_title with getters and setters.
	 */
	public class extra
	{
		public String id;

		public String sub_title;

		public String getSub_title()
		{
			return sub_title;
		}

		public void setSub_title(String sub_title)
		{
			this.sub_title = sub_title;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// The progress dialog is dismissed on every response and error, whatever the tag.
		_progressDialog.dismiss();
		if(tag.toString().equals("getCoupons")){

		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag, String data) {
		_progressDialog.dismiss();
		if(tag.toString().equals("getCoupons")){

		}
	}




	/**
	 * Draws one row per goods detail with a checkbox, name, cover image and quantity editor,
	 * reading and writing the activity's selectGoods and notSelectGoods lists.
	 */
	class NoticeHistoryAdapter extends ArrayAdapter<MCurGoodsDetail> {
		private LayoutInflater inflater;
		private List<MCurGoodsDetail> noticeList;
		private Boolean isFrist = true;





		public NoticeHistoryAdapter(Context context, int textViewResourceId,
									List<MCurGoodsDetail> objects) {
			super(context, textViewResourceId, objects);
			noticeList = objects;
			this.inflater = LayoutInflater.from(context);
		}


		/**
		 * 设置选中和非选中
		 * */
		private void setNotSelect(MCurGoodsDetail item,String inputNum){
			// Replaces any entry for the item's goods_sn with a new one holding inputNum, so the
			// list keeps at most one entry per item and the latest quantity wins.
			Boolean isHave = false;
			for(int i = 0;i< notSelectGoods.size();i++){
				CMGoods notGood = notSelectGoods.get(i);
				if(notGood.getGoods_sn().equals(item.getGoods_sn())){
					isHave = true;
					notSelectGoods.remove(notGood);
					break;
				}
			}
			CMGoods good = new CMGoods();
			good.setGoods_sn(item.getGoods_sn());
			good.setGoods_num(inputNum);
			good.setGoods_name(item.getGoods_name());
			notSelectGoods.add(good);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_cur_goods_selected, parent, false);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			if (null == holder) {
				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.item_good_all_layer = (RelativeLayout) convertView.findViewById(R.id.item_good_all_layer);
				holder.name = (TextView) convertView.findViewById(R.id.items_goods_name);
				holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon);
				holder.bianjiLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_num_layer);
				holder.showLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_show_layer);
				holder.statusLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_bianji_layer);
				holder.jia = (Button) convertView.findViewById(R.id.items_good_jia);
				holder.jian = (Button) convertView.findViewById(R.id.items_good_jian);
				convertView.setTag(holder);
			}

			// The field is looked up on every call. The watcher left by the view's previous item
			// is removed first, so the setText calls below don't write this item's numbers into
			// that item's entries.
			final EditText tvInput = (EditText) convertView.findViewById(R.id.items_good_input);
			if (holder.watcher != null) {
				tvInput.removeTextChangedListener(holder.watcher);
			}

			try {

				final MCurGoodsDetail item = noticeList.get(position);

				// Every row starts unticked and is switched on only if selectGoods holds its
				// goods_sn, since recycled views keep the previous row's image.
				holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_off));

				// The quantity shown follows a precedence: the ticked entry's number, then an
				// edited number from notSelectGoods, then the item's goods_number, which is also
				// the upper bound. For example, an unticked item with goods_number "5" that was
				// edited to 2 shows 2.
				Boolean loadType = false;

				//选中集合有值传值
			  	for(CMGoods good:selectGoods){
					if(good.getGoods_sn().equals(item.getGoods_sn())){

						holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_on));
						tvInput.setText(good.getGoods_num());
						loadType = true;

					}
				}

			  	//没选中有值传值
				if(!loadType){
					for(CMGoods good:notSelectGoods){
						if(good.getGoods_sn().equals(item.getGoods_sn())){
							tvInput.setText(good.getGoods_num());
							loadType = true;
						}
					}
				}

				//没有任何值则传接口初始值
				if(!loadType){
					tvInput.setText(item.getGoods_number());

				}

				holder.name.setText(item.getGoods_name());
				try{
					Uri uri= Uri.parse(item.getCover_pic());
					holder.icon.setImageURI(uri);
				}catch(Exception e){

				}
				// Plus raises the count by one while it is below goods_number. Text that doesn't
				// parse counts as 1, so "abc" becomes 2, and at "5" with goods_number "5" nothing
				// changes. The setText also fires the watcher, which updates a ticked entry too.
				holder.jia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Integer numberInteger = 1;
						try{
							numberInteger = Integer.parseInt(tvInput.getText().toString());
						}catch (Exception e){
							numberInteger = 1;
						}
						if(numberInteger<Integer.parseInt(item.getGoods_number())) {
							tvInput.setText(String.valueOf(numberInteger+1));
							setNotSelect(item,tvInput.getText().toString());
						}
					}
				});
				// Minus lowers the count by one but never below 1, so "3" becomes "2" and "1"
				// stays.
				holder.jian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Integer numberInteger = 1;
						try{
							numberInteger = Integer.parseInt(tvInput.getText().toString());
						}catch (Exception e){
							numberInteger = 1;
						}
						if(numberInteger>1) {
							tvInput.setText(String.valueOf(numberInteger-1));
							setNotSelect(item,tvInput.getText().toString());
						}
					}
				});

				//编辑框监听
				class EditChangedListener implements TextWatcher {
					/**
					 * Clamps typed input to the range 1 to goods_number. With goods_number "5",
					 * typing 9 sets the text to 5, which re-enters this method while the watcher
					 * is attached; that pass is in range, so no further setText happens. The value
					 * is then copied to a ticked entry, recorded via setNotSelect, and the cursor
					 * is moved to the end.
					 */
					public void afterTextChanged(Editable s) {
						Integer numberInteger = 1;
						try{
							numberInteger = Integer.parseInt(tvInput.getText().toString());
						}catch (Exception e){
							numberInteger = 1;
						}
						if(numberInteger>Integer.parseInt(item.getGoods_number())) {
							tvInput.setText(item.getGoods_number());
						}
						if(numberInteger<1){
							tvInput.setText(String.valueOf(1));
						}

						for(CMGoods good:selectGoods){
							if(good.getGoods_sn().equals(item.getGoods_sn())){
								good.setGoods_num(tvInput.getText().toString());
							}
						}
						setNotSelect(item,tvInput.getText().toString());
						Selection.setSelection(tvInput.getText(), tvInput.getText().length());
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				}

				// A new watcher is bound on each getView call and kept in the holder, so the next
				// reuse of this view can detach it.
				holder.watcher = new EditChangedListener();
				tvInput.addTextChangedListener(holder.watcher);

				// Toggles the tick. An existing selectGoods entry for the goods_sn is removed;
				// otherwise a new one is added with the quantity currently in the field.
				// notifyDataSetChanged then redraws every row so the checkbox images follow.
				holder.statusLayer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Boolean isHaveBoolean = false;
						for(int i = 0;i< selectGoods.size();i++){
							CMGoods good = selectGoods.get(i);
							if(good.getGoods_sn().equals(item.getGoods_sn())){
								isHaveBoolean = true;
								selectGoods.remove(good);
								i--;
								break;
							}
						}
						if(!isHaveBoolean){
							CMGoods good = new CMGoods();
							good.setGoods_sn(item.getGoods_sn());
							good.setGoods_num(tvInput.getText().toString());
							good.setGoods_name(item.getGoods_name());
							selectGoods.add(good);

						}
						notifyDataSetChanged();
					}
				});

			} catch (Exception e) {
				// A failure while binding is printed and the row is still returned, possibly only
				// partly filled.
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the row's views on the convert view's tag, along with the current text watcher so
		 * it can be removed when the view is reused.
		 */
		private class ViewHolder {
			public TextView name,num,price;
			public ImageView ivSelect;
			public SimpleDraweeView icon;
			public RelativeLayout item_good_all_layer,bianjiLayer;
			public Button jia,jian;
			public RelativeLayout showLayer;
			public RelativeLayout statusLayer;
			public TextWatcher watcher;
		}
	}



}
