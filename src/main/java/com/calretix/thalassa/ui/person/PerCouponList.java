/*
 * Shows the signed-in user's coupons and lets them redeem a code, gift an active coupon to a phone
 * number, or open the search page or web link a coupon points to. Each time the screen resumes,
 * init asks the server for all coupons, and replies come back through onDataChanged or
 * onErrorHappened, which branch on the request tag. A successful list reply is parsed into main,
 * and NoticeHistoryAdapter draws the rows, comparing each expiry against the server time sent with
 * that reply. The item click listeners read coupons from main by position. The gift flow passes
 * the chosen coupon id from the long-press menu through sendCoupousID to the request sent from the
 * overlay panel view_zeng.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MCouponMain;
import com.calretix.thalassa.model.person.MCoupons;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The network helper calls back into this activity through UIDataListener, so every request made
 * here is answered in onDataChanged or onErrorHappened.
 */
public class PerCouponList extends BaseActivity implements UIDataListener<MResponse> {

	
	/**
	 * Holds the activity itself, for building dialogs, adapters and intents inside anonymous
	 * listeners, where this would mean the listener.
	 */
	Context context = this;
	/**
	 * onCreate uses titlePageName and listView right after super.onCreate, so the injected views
	 * must already be filled in by then.
	 */
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	/**
	 * The click attribute names btnDoClick as a string, so renaming that method must be matched in
	 * every annotation that routes to it.
	 */
	@InjectView(click = "btnDoClick", id = R.id.btnRight)
	Button btnRight;
	@InjectView(id = R.id.list)
	ListView listView;
	NoticeHistoryAdapter adapter;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	//所有优惠券数据
	List<MCoupons> coupons;
	/**
	 * Remembers the coupon whose row shows the expired-section header, so the header stays on the
	 * same coupon when rows are recycled and redrawn.
	 */
	MCoupons FristEx;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
	 */
	private NewMessageBroadcastReceiver receiver;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(click = "btnDoClick", id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;

	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	//消息显示变量
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	//没有优惠券时显示
	@InjectView(click = "btnDoClick", id = R.id.rlWu)
	RelativeLayout rlWu;
	@InjectView(id = R.id.description)
	private TextView des;
	@InjectView(id = R.id.input)
	private EditText input;
	/**
	 * send, view_zeng and base_layout route their clicks to viewClick instead of btnDoClick.
	 */
	@InjectView(click = "viewClick", id = R.id.send)
	private TextView send;
	@InjectView(click = "viewClick", id = R.id.view_zeng)
	private RelativeLayout view_zeng;
	@InjectView(click = "viewClick", id = R.id.base_layout)
	private RelativeLayout base_layout;
	/**
	 * Shown only by sendCoupous, and dismissed at the start of every response or error callback.
	 */
	private ComProgressDialog _progressDialog;
	private NetworkHelper<MResponse> networkHelper;
	/**
	 * Set by showSendPhoneView from the long-pressed coupon and read by sendCoupous, so it always
	 * names the coupon most recently chosen for gifting.
	 */
	private String sendCoupousID;
	//收货地址
	private MPerAddressList addresslist;
	private int isSelect = -1;//选中位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper and its listener must be set before onResume runs init, which sends the first
		// request through it.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		titlePageName.setText(getResources().getString(R.string.per_coupon));
		if(home_top_right != null)
			home_top_right.setVisibility(View.GONE);
		if(home_top_right_point != null)
			home_top_right_point.setVisibility(View.GONE);

		receiver = new NewMessageBroadcastReceiver();
		// Listens for the "ChatReceiver" broadcast so the message red point can update while this
		// screen is open.
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
		
		// Only active coupons offer the gift menu. Returning true consumes the long press, so the
		// normal item click does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// main is the last parsed list reply, and the adapter was built from that same
				// list, so a row position indexes main.getCoupons() directly.
				if(main!=null&&main.getCoupons()!=null&&main.getCoupons().size()!=0&&position<=main.getCoupons().size()){
					MCoupons item = main.getCoupons().get(position);
					
					if(item.is_active()){
						showSendChoice(item.getId());
					}
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(main!=null&&main.getCoupons()!=null&&main.getCoupons().size()!=0&&position<=main.getCoupons().size()){
					MCoupons item = main.getCoupons().get(position);

					// A "native" link opens the category search filtered by this coupon's id. A
					// "wap" link opens its URL. Any other link type does nothing.
					if(item.getLink_type().equals("native")){
						Intent intent = new Intent();
						intent.setClass(context, MainSearchCategoryActivity.class);
						intent.putExtra("TITLE_NAME", item.getName());//点击标签页的搜索,专用
						intent.putExtra("SEARCH", true);
						intent.putExtra("couponsID",item.getId() );//优惠券的搜索
						context.startActivity(intent);
					}else if(item.getLink_type().equals("wap")){
						if(item.getLink_url()!=null){
							ComFunc.goToWhereByUrl(context, item.getLink_url());
						}
					}
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_per_coupon;
	}

	/**
	 * Sets the exchange button label, hides the chat button and requests every coupon with type
	 * "all". onDataChanged expects the reply under the getCoupons tag.
	 */
	private void init() {

		btnRight.setText("兑 换");
		if(imgbtn_right != null)
			imgbtn_right.setVisibility(View.GONE);
		try {
			NetWorkFun.getInstance().getCoupons( "all", null, "", networkHelper);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloading on every resume makes the list current again after returning from the pages that
	 * the item clicks open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Uses INVISIBLE rather than GONE for the cart dot, so the header layout keeps its space when
	 * the count is zero.
	 */
	private void showCartNum() {
		if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
			home_top_right_point.setVisibility(View.VISIBLE);
		} else {
			home_top_right_point.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back first closes the gift panel if it is open. Only when the panel is hidden does it finish
	 * the activity.
	 */
	private void clivkToBack() {
		if(view_zeng.getVisibility()==View.VISIBLE){
			view_zeng.setVisibility(View.GONE);
		}else {
			finish();
		}
	}



	@Override
	public void onBackPressed() {
		clivkToBack();
	}

	/**
	 * The address check is a separate if, not part of the else-if chain below. With 20 or more
	 * saved addresses, a tip is shown and the method returns; with fewer, the address page opens
	 * in add mode with the current count.
	 */
	public void btnDoClick(View v) {
		if(v.getId()==R.id.btnAddAddress){
			int addressInt = 0;
			
			if(addresslist != null && addresslist.getAddresses() != null)
				addressInt = addresslist.getAddresses().size();

			if(addressInt>=20){
				ComFunc.ShowTipDialog(getResources().getString(R.string.msg_address_size),context);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(context, PerShouhuoAddress.class);
			intent.putExtra("isAdd", true);
			intent.putExtra("size",addressInt);
			startActivity(intent);
		}
		if (v.getId() == R.id.imgbtn_back) {
			clivkToBack();
		}else if (v.getId() == R.id.imgbtn_right) {
			ComFunc.intoChat(context);
		} else if (v.getId() == R.id.home_top_right) {
			ComFunc.intoCart(context);
		} else if(v.getId() == R.id.btnRight){//兑换优惠券
			// Replaces dialogUpLoad and txtInput with freshly built ones. The keyboard toggle is
			// posted 500 ms later, after the dialog has been shown and its input has taken focus.
			dialogUpLoad = createLoadingDialog();
			txtInput.setFocusable(true);
			txtInput.requestFocus();

			Handler hand = new Handler();
			hand.postDelayed(new Runnable() {
				public void run() {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示输入法
				}
			}, 500);
		}
	}
	/**
	 * Reassigned on each createLoadingDialog call. The dialog's button listeners read these fields
	 * rather than locals, so they always act on the latest dialog.
	 */
	EditText txtInput;
	TextView tipTextView;
	Dialog dialogUpLoad;
	Button vercode_code_cancle;
	Button vercode_code_sure;
	/**
	 * Inflates the code-entry layout, wires Cancel and Exchange, shows the dialog and only then
	 * sets its content, returning the shown dialog. A blank code, or one that is only spaces,
	 * shows a toast and keeps the dialog open. Otherwise the untrimmed text is sent and the reply
	 * comes back under TAG_SEND_DUIHUAN_COUPON.
	 */
	public Dialog createLoadingDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_text_input_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
		txtInput = (EditText)v.findViewById(R.id.txtInput);
		txtInput.setHint("请输入优惠券兑换码");
		tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		tipTextView.setText("请输入优惠券兑换码");
		vercode_code_cancle = (Button)v.findViewById(R.id.vercode_code_cancle);
		vercode_code_cancle.setText("取消");
		vercode_code_sure = (Button)v.findViewById(R.id.vercode_code_sure);
		vercode_code_sure.setText("兑换");
		vercode_code_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogUpLoad.dismiss();
			}

		});
		vercode_code_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtInput.getText().toString().trim().equals("")) {
					T.show(context, "请输入兑换码", 1);
					return;
				}
				NetWorkFun.getInstance().sendDuihuanCoupon(networkHelper, txtInput.getText().toString());
				dialogUpLoad.dismiss();
			}

		});
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		// A colour of 0 is fully transparent, so only the inflated layout's own background is
		// visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Offers a one-entry menu. Choosing it opens the gift panel for the captured coupon id.
	 */
	private void showSendChoice(String id) {
		String[] items = {"赠  送"};
		AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		final String ID = id;
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showSendPhoneView(ID);
			}
		});
		listDialog.show();
	}


	/**
	 * Hides any error text left over from an earlier gift attempt before the panel is shown again.
	 */
	private void showSendPhoneView(String id){
		//记录要赠送的是哪一张优惠券
		sendCoupousID=id;
		//显示赠送界面
		des.setVisibility(View.INVISIBLE);
		view_zeng.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty phone number shows a toast and sends nothing. Taps on base_layout are consumed with
	 * no effect, so touching the panel's content does not reach view_zeng, whose own tap closes
	 * the panel.
	 */
	public void viewClick(View v) {
		if(v.getId()==send.getId()){
			String phone = input.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				T.showShort(this, "手机号不能为空");
			} else {
				sendCoupous(phone);
			}
		}else if(v.getId()==base_layout.getId()){
			//点击赠送界面内容区域不做处理
		}else if(v.getId()==view_zeng.getId()){
			view_zeng.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the gift request for sendCoupousID, then shows progress until the callback dismisses
	 * it.
	 */
	private void sendCoupous(String phone){
		NetWorkFun.getInstance().sendCouponsSend(networkHelper, sendCoupousID,phone );
		if(_progressDialog == null)
			_progressDialog = new ComProgressDialog(PerCouponList.this);
		_progressDialog.showProgress();
	}
	/**
	 * Starts non-null so the item listeners' checks pass before any reply arrives, and so
	 * main.getClass() can give the target type for parsing.
	 */
	MCouponMain main = new MCouponMain();
	private int PageIndex = 1;
	@Override
	public void onDataChanged(MResponse data, Object tag) {
		_progressDialog.dismiss();
		if (tag.toString().equals("getCoupons")) {
			if(data.getBiz_action().equals("0")){//请求成功
				try {
					main=JsonFuncMgr.getInstance().fromJson(data, main.getClass());
					if(main.getCoupons()==null||main.getCoupons().size()==0){
						rlWu.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{

						rlWu.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						coupons = main.getCoupons();
						// Server time is parsed from the reply so expiry checks use the server's
						// clock, not the device's.
						adapter = new NoticeHistoryAdapter(context,1, coupons, Long.parseLong(data.getServer_time()));
						listView.setAdapter(adapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{//请求失败
				ComFunc.ShowTipDialog( "获取优惠券失败，"+data.getBiz_msg(), context);
			}

		}else if (tag.toString().equals("ChangeCoupon")) {
			T.show(context, "兑换成功",1);
		}else if (tag.equals(NetWorkFun.TAG_SEND_DUIHUAN_COUPON)) {//兑换
			if (TextUtils.isEmpty(data.getAll_data()))
				return;
			if(data.getBiz_action().equals("0")){
				NetWorkFun.getInstance().getCoupons( "all", null, "", networkHelper);
				new AlertDialog.Builder(this)
						.setTitle("系统消息")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("兑换成功")
						.setNegativeButton("知道了", null).show();
			}else{
				new AlertDialog.Builder(this)
						.setTitle("系统消息")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(data.getBiz_msg())
						.setNegativeButton("知道了", null).show();
			}
			
		}
		// Checked outside the chain above: a gift response with biz_action "0" counts as success,
		// then the list is reloaded; otherwise the message is shown in the gift panel.
		if(tag.equals(NetWorkFun.TAG_SEND_COUPONS)){
			if("0".equals(data.getBiz_action())){
				T.showShort(this, "优惠券赠送成功");
				view_zeng.setVisibility(View.GONE);
				// init requests the whole list again after a successful gift.
				init();
			}else{
				des.setText(data.getBiz_msg());
				des.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Gift errors appear inline in the panel, so the user can correct the number and retry. List
	 * errors get a dialog, and all others a toast.
	 */
	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag,String data) {
		_progressDialog.dismiss();
		if(tag.equals(NetWorkFun.TAG_SEND_COUPONS)){
			des.setText(errorMessage);
			des.setVisibility(View.VISIBLE);
		}else if (tag.toString().equals("getCoupons")) {
			ComFunc.ShowTipDialog(errorMessage, context);
		} else {
			T.show(context, errorMessage,1);
		}
	}
	/**
	 * 优惠券列表适配器
	 */
	class NoticeHistoryAdapter extends ArrayAdapter<MCoupons> {
		private LayoutInflater inflater;
		private List<MCoupons> noticeList;
		/**
		 * True until the first inactive row has been drawn. Together with FristEx, this puts the
		 * header on one coupon.
		 */
		private Boolean isFrist=true;
		
		/**
		 * Compared directly with expired_at and subtracted from it, so both must be in the same
		 * units.
		 */
		private Long seviceTime;


		/**
		 * Keeps the caller's list itself, which is the list inside main, so changes made here are
		 * seen by the item click listeners.
		 */
		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<MCoupons> objects,Long _seviceTime) {
			super(context, textViewResourceId, objects);
			noticeList = objects;
			inflater = LayoutInflater.from(context);
			seviceTime = _seviceTime;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run once
			// per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_pre_coupon, parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();

				holder.txtY = (TextView) convertView.findViewById(R.id.txtY);

				holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.txtCouponName = (TextView) convertView.findViewById(R.id.txtCouponName);
				holder.txtCouponDetail = (TextView) convertView.findViewById(R.id.txtCouponDetail);
				holder.txtClockDetail = (TextView) convertView.findViewById(R.id.txtClockDetail);
				holder.txtYouXiaoQi = (TextView) convertView.findViewById(R.id.txtYouXiaoQi);
				holder.txtYouxiaoQiDetail = (TextView) convertView.findViewById(R.id.txtYouxiaoQiDetail);
				holder.linGuoqi = (RelativeLayout) convertView.findViewById(R.id.linGuoqi);
				holder.linMenoy = (LinearLayout) convertView.findViewById(R.id.linMenoy);
				holder.txtUseNow = (TextView) convertView.findViewById(R.id.txtUseNow);

				convertView.setTag(holder);
			}
			
			try {
				MCoupons item = noticeList.get(position);
				holder.txtMoney.setText(item.getAmount());

				
				holder.ivSelect.setVisibility(View.GONE);
				
				
				//判断是否是已过期
				if(Long.parseLong(item.getExpired_at())<=seviceTime){
					item.setIs_active(false);
				}

				//第一张失效的优惠券显示分隔标题
				if((item.is_active()==false&&isFrist)||(FristEx!=null&&FristEx.getId().equals(item.getId()))){
					holder.linGuoqi.setVisibility(View.VISIBLE);
					FristEx=item;
					isFrist=false;
				}else{
					holder.linGuoqi.setVisibility(View.GONE);
				}

				// Inactive rows are greyed, lose the use-now label and have their click listener
				// cleared.
				if(item.is_active()==false){//已使用或已过期
					holder.linMenoy.setBackgroundResource(R.drawable.img_coupon_right_gray);
					holder.txtUseNow.setVisibility(View.GONE);
					holder.txtClockDetail.setTextColor(getResources().getColor(R.color.btn_text999));
					holder.txtClockDetail.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(null);

					//已转赠他人时显示被赠人
					if(item.is_presented()){

						holder.txtYouxiaoQiDetail.setText("已转增至");
						holder.txtYouXiaoQi.setText(item.getReceiver());
						holder.txtClockDetail.setText("");
						holder.txtClockDetail.setVisibility(View.GONE);
					}else{
						//过期日期
						holder.txtYouxiaoQiDetail.setText("有效期至");
						holder.txtYouXiaoQi.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.parseLong(item.getExpired_at())));
							holder.txtClockDetail.setText("已过期");
							holder.txtClockDetail.setVisibility(View.VISIBLE);
						}
					
				}else{
					// When doesStart() is true, the row shows the start date with an available
					// label. Otherwise it shows the expiry date and a countdown.
					if(item.doesStart()){
						//用户优惠券生效时间
						holder.txtYouxiaoQiDetail.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.parseLong(item.getStarted_at())));
						holder.txtYouXiaoQi.setText("可用");
						holder.linMenoy.setBackgroundResource(R.drawable.img_coupon_right);
						holder.txtUseNow.setText("先看看");
						holder.txtUseNow.setVisibility(View.VISIBLE);
						holder.txtClockDetail.setVisibility(View.GONE);
					}else{
						holder.txtYouxiaoQiDetail.setText("有效期至");
						//用户优惠券过期时间
						holder.txtYouXiaoQi.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.parseLong(item.getExpired_at())));
						holder.linMenoy.setBackgroundResource(R.drawable.img_coupon_right);
						holder.txtUseNow.setText("立即使用");
						holder.txtUseNow.setVisibility(View.VISIBLE);
						//距离过期的剩余秒数
						long day= Long.parseLong(item.getExpired_at())-seviceTime;

						// Whole days remain, truncated, and the label shows c+1. Example: a
						// difference of 100000 gives c = 1, shown as "2天后过期". Three full days or
						// more hides the label.
						int c = (int)day/(24*60*60);

						if(c < 3){

							holder.txtClockDetail.setVisibility(View.VISIBLE);
							holder.txtClockDetail.setTextColor(getResources().getColor(R.color.botton_selected_new));
							holder.txtClockDetail.setText((c+1)+"天后过期");
						}else{
							holder.txtClockDetail.setVisibility(View.GONE);
						}
						
					}

				}
				holder.txtCouponName.setText(item.getName());
				
				holder.txtCouponDetail.setText(item.getUse_scope_explain());
				// A positive threshold appends "满¥X可用". A zero threshold, an empty one or a
				// missing one appends "无门槛".
				if(item.getCondition_amount()!=null&&!item.getCondition_amount().equals("")){
					double amount = Double.parseDouble(item.getCondition_amount());
					if(amount>0d){
						holder.txtCouponDetail.setText(item.getUse_scope_explain()+"满¥"+item.getCondition_amount()+"可用");
					}else{
						holder.txtCouponDetail.setText(item.getUse_scope_explain()+"无门槛");
					}
				}else{
					holder.txtCouponDetail.setText(item.getUse_scope_explain()+"无门槛");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}



		/**
		 * Caches the row's child views so getView does not look them up again on every draw.
		 */
		private class ViewHolder {
			ImageView ivSelect;
			LinearLayout linMenoy;
			//金额
			TextView txtMoney;
			TextView txtY;
			TextView txtCouponName;

			//使用条件
			TextView txtCouponDetail;

			TextView txtClockDetail;
			TextView txtYouXiaoQi;

			TextView txtYouxiaoQiDetail;

			RelativeLayout linGuoqi;
			TextView txtUseNow;

		}
	}

	/**
	 * A plain holder for an id and a sub-title, with public fields as well as getters and setters.
	 */
	public class extra{

		public String id;
		public String sub_title;

		public String getSub_title() {
			return sub_title;
		}

		public void setSub_title(String sub_title) {
			this.sub_title = sub_title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

	/**
	 * Passes vRedPoint to changeRedPoint on each broadcast. Any exception from it is swallowed.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage","NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				changeRedPoint(vRedPoint);
			} catch (Exception e) {
			}
		}
	}
}
