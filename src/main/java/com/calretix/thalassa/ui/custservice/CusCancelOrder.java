/*
 * Runs the after-sales request screen for one order. The buyer picks goods, a reason, a phone
 * number and a description, and attaches up to 9 proof images. On start, init() asks the server
 * for the order's reasons and goods; onDataChanged() routes each network reply by its tag. Each
 * image upload first fetches an upload policy (ossConfig), then lets the user pick camera or
 * gallery. onActivityResult() starts one UploadTask per image, and each task appends to urlList
 * and the static mDataList in step. btnDoClick() checks the form with ValidateResult() and then
 * submits it with afterSalesOrder.
 */
package com.calretix.thalassa.ui.custservice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageBucketChooseActivity;
import com.calretix.thalassa.custom.photopicker.view.ImageZoomActivity;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.json.PostResponse;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cusorder.CMGoods;
import com.calretix.thalassa.model.cusorder.MCusReason;
import com.calretix.thalassa.model.cusorder.MCusResult;
import com.calretix.thalassa.model.order.MOrderDetailInfoType;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2Items;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CusCancelOrder extends BaseActivity implements UIDataListener<MResponse> {
	@InjectView(id = R.id.etMobile)
	EditText etMobile;
	
	@InjectView(click = "btnDoClick",id = R.id.etYuanyin)
	TextView etYuanyin;
	
	@InjectView(click = "btnDoClick",id = R.id.etGoodsSelect)
	TextView etGoodsSelect;
	@InjectView(id = R.id.edit_text)
	EditText edit_text;
	
	@InjectView(id = R.id.txtTip)
	TextView txtTip;
	

	@InjectView(id = R.id.txtPhoneTip)
	TextView txtPhoneTip;
	
	@InjectView(click = "btnDoClick",id = R.id.imgPhone1)
	KLMImageView imgPhone1;
	@InjectView(click = "btnDoClick",id = R.id.imgPhone2)
	KLMImageView imgPhone2;
	@InjectView(click = "btnDoClick",id = R.id.imgPhone3)
	KLMImageView imgPhone3;
	@InjectView(id = R.id.txtImgTip)
	TextView txtImgTip;
	
	@InjectView(id = R.id.txtPhoneRed)
	TextView txtPhoneRed;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	@InjectView(id = R.id.sView)
	ScrollView sView;
	
	@InjectView(id = R.id.linPhone)
	LinearLayout linPhone;

	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(click = "btnDoClick",id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;
	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	@InjectView(click = "btnDoClick",id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick",id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(click = "btnDoClick",id = R.id.btnDefaultAddress)
	Button btnDefaultAddress;
	
	/**
	 * Stored so anonymous listeners and dialog builders can reach the activity without a qualified
	 * this.
	 */
	Context context = this;
	private NetworkHelper<MResponse> networkHelper;
	private String order_id;
	private String ordersn;
	/**
	 * Read from the "days" intent extra in init(), defaulting to 0 when absent.
	 */
	Long days;
	/**
	 * Reason labels from the getAfterSalesReasons reply; while null, tapping the reason field does
	 * nothing.
	 */
	public List<String> reasons;
	@InjectView(click = "btnDoClick",id = R.id.rlImgPhone)
	RelativeLayout rlImgPhone;
	
	GridView gridView;
	List<gridItem> gridDataList;
	
	private ComProgressDialog _progressDialog;
	/**
	 * Parsed getAfterSalesReasons reply, holding the order goods, reasons, per-reason tips and the
	 * reasons that need no proof.
	 */
	MCusReason mreason;
	/**
	 * Remote locations of uploaded images, kept index-aligned with mDataList because both are
	 * appended together on upload and removed together on delete.
	 */
	List<String> urlList = new ArrayList<String>();
	/**
	 * Last description text that fit the 250 limit, restored into the field when an edit goes over
	 * it.
	 */
	private String txtValue = "";
	/**
	 * Position of the chosen reason in the single-choice dialog; -1 means no item is preselected.
	 */
	private int indexYuanyin = -1;// 原因选择
	/**
	 * Whether proof images are required and sent; cleared only when the chosen reason is in the
	 * unconfirmed reasons list.
	 */
	private Boolean isNeedPhone = true;

	List<CMGoods> selectGoods = new ArrayList<CMGoods>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper must be wired to this listener before init() runs, because init() fires the
		// reasons request whose reply lands in onDataChanged().
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(this.context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_shouhou_change;
	}

	private void init() {
		if (home_top_right != null)
			home_top_right.setVisibility(View.GONE);
		if (home_top_right_point != null)
			home_top_right_point.setVisibility(View.GONE);
		if (imgbtn_right != null)
			imgbtn_right.setVisibility(View.GONE);
		// mDataList is static, so it is replaced here each time the screen opens; otherwise images
		// from an earlier screen would still count toward the 9-image limit.
		mDataList = new ArrayList<ImageItem>();
		
		gridView = (GridView)  CusCancelOrder.this.findViewById(R.id.grid);

		// setData() needs mDataList already created, and setGridView() needs both gridView and
		// gridDataList, so these three steps keep this order.
		setData();
		setGridView();
		
		order_id = getIntent().getStringExtra("orderid");
		ordersn = getIntent().getStringExtra("ordersn");
		days = getIntent().getLongExtra("days", 0);
		etMobile.setText(User.getInstance().getUser_mobile());

		edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining allowance is 250 minus the length ComFunc.getStrLength reports; for
				// example, a length of 240 shows 10, and a length of 251 gives -1 and rolls the
				// text back.
				int index = (250 - ComFunc.getStrLength(s.toString()));
				if (index >= 0) {
					txtTip.setText(index + "字符");
					txtValue = s.toString();
				} else {
					T.show(context,"超出250字符限制！", 0);
					// Restoring txtValue fires this watcher again, but that text was accepted
					// before, so the recursion stops after one pass.
					edit_text.setText(txtValue);
					edit_text.setSelection(txtValue.length());
				}
			}
		});
		// The reply sets mreason, reasons, order_id and the page title; the reason and goods
		// pickers stay inert until it arrives.
		NetWorkFun.getInstance().getAfterSalesReasons(networkHelper, ordersn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CusCancelOrder");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CusCancelOrder");
		MobclickAgent.onPause(this);
	}
	
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		} else if (v.getId() == R.id.imgbtn_right) {
			ComFunc.intoChat(context);
		} else if (v.getId() == R.id.home_top_right) {
			ComFunc.intoCart(context);
		}
		
		if (v.getId() == R.id.btnDefaultAddress ) {
			if(!ValidateResult()){
				return;
			}
			List<String> tempUrl = new ArrayList<String>();
			// When the chosen reason needs no proof, uploaded images are left out of the
			// submission even if some were attached.
			if(isNeedPhone){
				tempUrl.addAll(urlList);
			}
			System.out.println("tempUrl" + "---->" +
					tempUrl.size());
			_progressDialog.show();
			NetWorkFun.getInstance().afterSalesOrder(networkHelper,
					order_id, etMobile.getText().toString(), etYuanyin.getText().toString(), 
					edit_text.getText().toString(), tempUrl,selectGoods);
		}

		if (v.getId() == R.id.etYuanyin) {
			if (reasons == null) {
				return;
			}
			// Reasons are copied into an array because the single-choice dialog takes String[] and
			// the listener indexes it by which.
			final String[] itemsDialogs = reasons.toArray(new String[reasons.size()]);
			new AlertDialog.Builder(context)
					.setTitle(getResources().getString(R.string.msg_please_choice))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(itemsDialogs, indexYuanyin, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									etYuanyin.setText(itemsDialogs[which]);
									indexYuanyin = which;
									
									 isNeedPhone = false;
									isNeedPhone = true;
									// reason_hit maps a reason label to an extra tip; the tip line
									// is hidden when the chosen reason has no entry.
									if(mreason.getReason_hit() != null){
										if(mreason.getReason_hit().containsKey(itemsDialogs[which])){
											txtPhoneTip.setVisibility(View.VISIBLE);
											txtPhoneTip.setText(mreason.getReason_hit().get(itemsDialogs[which]));
										}else{
											txtPhoneTip.setVisibility(View.GONE);
										}
									}
									
									
									// Any reason in the unconfirmed list switches off the proof
									// requirement for both validation and submission.
									for(String item : mreason.getUnconfirmed_reasons()){
										if(item.equals(itemsDialogs[which])){
											isNeedPhone = false;
											break;
										}
									}
									Handler hand = new Handler();
									// Visibility of the proof section is applied 500 ms later and
									// then the scroll view is nudged by one pixel.
									hand.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(isNeedPhone){
												linPhone.setVisibility(View.VISIBLE);
											}else{
												linPhone.setVisibility(View.GONE);
											}
											sView.scrollBy(0, 1);
										}
									}, 500);
									
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
		}
		
		if (v.getId() == R.id.etGoodsSelect) {
			Intent intent = new Intent();
			intent.setClass(context, CusGoodsSelect.class);
			// The current selection is passed in so the goods picker can show it; the new list
			// comes back in onActivityResult under request code 101.
			intent.putExtra("selectGoods",(java.io.Serializable)selectGoods);
			intent.putExtra("mreason",mreason);
			startActivityForResult(intent, 101);
		}
		if(v.getId() == R.id.rlImgPhone || v.getId() == R.id.imgPhone1|| v.getId() == R.id.imgPhone2|| v.getId() == R.id.imgPhone3 ){
			// With at least one image present, tapping the preview opens the upload manager
			// (request 102); otherwise the upload flow starts by fetching the upload policy.
			if(mDataList!= null && mDataList.size() >0){
				Intent intent = new Intent();
				intent.setClass(context, CusUploadImage.class);
				intent.putExtra("urlList",(java.io.Serializable)urlList);
				intent.putExtra("mDataList",(java.io.Serializable)mDataList);
				startActivityForResult(intent, 102);
			}else{
				if(9 == mDataList.size()){
					Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
				}else{
					this.getOssConfig();
				}
				
			}
		}
		

	}
	
	
	/**
	 * Checks run in a fixed order and the first failure shows its tip dialog and returns false.
	 * Order: order goods exist, valid mobile number, goods selected, reason chosen, description
	 * entered, and at least one image when isNeedPhone is true.
	 */
	public Boolean ValidateResult(){
		Boolean bReturn = true;
		try {
			// bizMessageString holds the server's message from the reasons reply, or the built-in
			// text when no reply has arrived.
			if(mreason.getOrder_goods() == null || mreason.getOrder_goods().size()==0){
				ComFunc.ShowTipDialog(bizMessageString,context);
				bReturn = false;
				return bReturn;
			}
		} catch (Exception e) {}	
		
		if(!ComFunc.isMobileNO(etMobile.getText().toString())){
			ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile),context);
			bReturn = false;
			return bReturn;
		}
		
		if(selectGoods == null){
			ComFunc.ShowTipDialog("请选择售后商品",context);
			bReturn = false;
			return bReturn;
		}
		if(selectGoods.size() ==0){
			ComFunc.ShowTipDialog("请选择售后商品",context);
			bReturn = false;
			return bReturn;
		}
		if(etYuanyin.getText().toString().equals("")){
			ComFunc.ShowTipDialog("请选择售后原因",context);
			bReturn = false;
			return bReturn;
		}
		if(edit_text.getText().toString().equals("")){
			ComFunc.ShowTipDialog("请输入售后说明",context);
			bReturn = false;
			return bReturn;
		}
		if(urlList.size()==0&&isNeedPhone){
			ComFunc.ShowTipDialog("请上传凭证",context);
			bReturn = false;
			return bReturn;
		}
		return bReturn;
	}

	/**
	 * Rebuilds the grid model with one cell per uploaded URL, plus a trailing empty cell that acts
	 * as the add button while there are fewer than 9 images; for example, 2 URLs give 3 cells.
	 */
	private void setData() {
		gridDataList = new ArrayList<gridItem>();
		gridItem item;
		for (int i = 0; i < urlList.size(); i++) {
			String url = urlList.get(i);
			item = new gridItem();
			item.setUrlString(url);
			item.setName(String.valueOf(i));
			gridDataList.add(item);
		}
		if(mDataList.size()<9){
			item = new gridItem();
			gridDataList.add(item);
		}
	}
	 /**
	  * A new adapter is made on each call, and the grid height is then set from its children.
	  */
	 private void setGridView() {
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), gridDataList);
        gridView.setAdapter(adapter);
        ComFunc.setGridViewHeightBasedOnChildren(gridView);
	}

	 private void showProgress(String str) {
		if (_progressDialog == null) {
			_progressDialog = new ComProgressDialog(this);
		}
		_progressDialog.setMessage(str);
		_progressDialog.showProgress();
	}

	 /***
	  *  这里是上传图片调用的数据
	  */
	private static OssConfig ossConfig;

	/**
	 * Only sends the request; the picker dialog opens in onDataChanged() once the config has been
	 * parsed.
	 */
	private void getOssConfig() {

		NetWorkFun.getInstance().getOssConfig(networkHelper);
		showProgress("正在获取上传信息");
	}

	/**
	 * Request code for the camera intent; onActivityResult handles it as case 0.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/***
	 *  开始上传图片信息
	 */
	public void showAlert() {
		String[] items = new String[]{"拍照", "图库"};
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 opens the gallery and item 0 the camera, each only when its
						// permission check returns false; otherwise onRequestPermissionsGranted()
						// resumes the same action once the permission is granted.
						if (which == 1) {
							if (!doesNeedCheckoutPermissionWriteExternalStorage()){
								takePicture();
							}

						} else if (which == 0) {
							if (!doesNeedCheckoutPermissionCamera()){
								takePhoto();
							}
						}
					}
				})
				.show();
	}

	@Override
	protected void onRequestPermissionsGranted(int requestCode) {
		if (requestCode == Companion.getCAMERA_REQUEST_CODE()){
			takePhoto();
		}else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()){
			takePicture();
		}
	}

	/**
	 * Opens the gallery picker, limited to the slots left under the 9-image cap; it does nothing
	 * when all slots are full. The picked images come back through RunTimeData under request code
	 * 10086.
	 */
	public void takePicture() {
		int count = getAvailableSize();
		if(count!=0){
			Intent intent = new Intent(context, ImageBucketChooseActivity.class);
			intent.putExtra("can_add_image_size", count);
			startActivityForResult(intent, 10086);
		}

	}

	/**
	 * Every capture writes to the same file, klm/test.jpg on external storage, which
	 * onActivityResult case 0 reads back, so each new photo overwrites the last.
	 */
	public void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final String filename = "test";
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/klm");
				if (!dir.exists()){
					dir.mkdirs();
				}

				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(dir, filename + ".jpg");
				if (intentFromCapture.resolveActivity(ApplicationInit.getContext().getPackageManager()) != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Uri photoURI = FileProvider.getUriForFile(ApplicationInit.getContext(), "com.calretix.thalassa.provider", file);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					} else {
						Uri u = Uri.fromFile(file);

						intentFromCapture.putExtra("orientation", 0);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, u);
					}
				}

				startActivityForResult(intentFromCapture, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ApplicationInit.getContext(),
						"没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ApplicationInit.getContext(), "没有储存卡", Toast.LENGTH_LONG)
					.show();
		}

	}
	
	/**
	 * Slots left under the 9-image cap, clamped at 0; for example, 7 images leave 2.
	 */
	private int getAvailableSize(){
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		} 
		return availSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageItem item;
		switch (requestCode) {
			case 101://新增商品
				// Custom child screens report success with resultCode 1, not RESULT_OK.
				if(resultCode == 1) {
					try {
						selectGoods = (List<CMGoods>) data.getSerializableExtra("RESULT_SELECT_ITEM");
						if (selectGoods != null && selectGoods.size() > 0) {
							int GoodSize = 0;
							for (CMGoods item1 : selectGoods) {
								// Quantities are parsed and summed for the label; for example,
								// goods_num values "2" and "3" show 5. A parse failure is caught
								// and leaves the label as it was, though selectGoods has already
								// been replaced.
								GoodSize += Integer.parseInt(item1.getGoods_num());
							}
							etGoodsSelect.setText("共" + GoodSize + "件商品");
						}
					}catch (Exception e){}
				}
				break;
			case 102:
				if (resultCode == 1) {
					// The upload manager returns both lists after the user edits them there; the
					// previews and the grid are rebuilt from the returned lists.
					urlList = (List<String> )(data.getSerializableExtra("urlList"));
					mDataList = (List<ImageItem>)(data.getSerializableExtra("mDataList"));
					setImageDataShow();
					setData();
					setGridView();
				}

				break;
			case 0:// 拍照
				// 判断是否拍了照片
				if (mDataList.size() < 9 && resultCode == -1) {
					item = new ImageItem();
					item.sourcePath = Environment.getExternalStorageDirectory() + "/klm/test.jpg";
					updatePic(item);
				}
				break;
			case 10086:
				if ((RunTimeData.getInstance() != null) && (RunTimeData.getInstance().getChoseImage()!= null)) {
					List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
					// The shared selection is cleared after it is read, so a later result can't
					// upload the same images twice.
					RunTimeData.getInstance().setChoseImage(null);
					if (incomingDataList != null) {
						updatePic(incomingDataList);
					}
				}
				break;
		}
	}

	/**
	 * Shows up to three thumbnail previews from the first three URLs, and either a count label or
	 * the hint text when there are none.
	 */
	private void setImageDataShow(){
		imgPhone1.setVisibility(View.GONE);
		imgPhone2.setVisibility(View.GONE);
		imgPhone3.setVisibility(View.GONE);
		if(urlList == null){
			urlList = new ArrayList<String>();
		}
		if(mDataList == null){
			mDataList = new ArrayList<ImageItem>();
		}
		if(urlList.size()==0){
			txtImgTip.setText("");
			txtImgTip.setHint("上传凭证（最多9张）");
		}
		if(urlList.size()>0){
			txtImgTip.setText("共" + urlList.size() + "张");
			txtImgTip.setHint("");
			imgPhone1.setVisibility(View.VISIBLE);
			imgPhone1.setImageUrl(urlList.get(0));
		}
		if(urlList.size()>1){
			imgPhone2.setVisibility(View.VISIBLE);
			imgPhone2.setImageUrl(urlList.get(1));
		}
		if(urlList.size()>2){
			imgPhone3.setVisibility(View.VISIBLE);
			imgPhone3.setImageUrl(urlList.get(2));
		}
	}
	
	private void updatePic(List<ImageItem> incomingDataList) {
		// Resets the shared completion counter; each task adds 1 when it finishes, and the
		// progress dialog closes when the count reaches the batch size.
		allUpdateNum = 0;
		for (int i = 0; i < incomingDataList.size(); i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("OSSAccessKeyId", ossConfig.getAccess_id());
			params.put("policy", ossConfig.getPolicy());
			params.put("Signature", ossConfig.getSignature());
			params.put("success_action_status", "201");
			// Each image gets a distinct object key made by getPictureName() from its batch index.
			params.put("key", getPictureName(i));
			UploadTask task = new UploadTask(this, params,
					incomingDataList.get(i), incomingDataList.size(), i + 1);
			task.execute();
		}

	}

	/**
	 * Single-image variant used for camera captures: a batch of size 1 with key index 0.
	 */
	private void updatePic(ImageItem imageItem) {
		allUpdateNum = 0;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OSSAccessKeyId", ossConfig.getAccess_id());
		params.put("policy", ossConfig.getPolicy());
		params.put("Signature", ossConfig.getSignature());
		params.put("success_action_status", "201");
		params.put("key", getPictureName(0));
		UploadTask task = new UploadTask(this, params, imageItem, 1, 1);
		task.execute();

	}
	private int thisPicIndex;
	
	/**
	 * alreadyPic grows by index + 1 on each call. For a three-image batch starting from 0, indexes
	 * 0, 1 and 2 give 1, 3 and 6. Together with the order id and the current millisecond time,
	 * this keeps keys from repeating within one screen.
	 */
	private String getPictureName(int index) {
		alreadyPic = (alreadyPic + index + 1);
		return "aftersales/weidian_" + order_id + "_" + alreadyPic + "_" + new Date().getTime() + ".png";
	}
	private int alreadyPic;

	/**
	 * Posts one image file with the upload policy fields on a background thread, then records the
	 * returned location in urlList and mDataList on the UI thread.
	 */
	protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {

		private Context _context;
		private HashMap<String, String> mapParams;
		private File file;
		private int allNum, thisNum;
		private ImageItem imageItem;

		public UploadTask(Context context, HashMap<String, String> params,
				ImageItem imgItem, int _allNum, int _thisNum) {
			_context = context;
			mapParams = params;
			file = new File(imgItem.sourcePath);
			allNum = _allNum;
			thisNum = _thisNum;
			imageItem = imgItem;
		}

		@Override
		protected void onPreExecute() {
			try{
				// Only the first task of a batch opens the progress dialog; later tasks update its
				// text in onPostExecute().
				if(thisNum == 1){
					if (_progressDialog == null)
						_progressDialog = new ComProgressDialog(_context);
					_progressDialog.setMessage("正在上传图片" + "  " + 1 + "/" + allNum);
					_progressDialog.showProgress();
				}
			}catch (Exception e){}

		}

		@Override
		protected PostResponse doInBackground(Object... params) {
			PostResponse imgPesponse = null;
			try {
				// Any failure is turned into a null result, which onPostExecute reports as a
				// failed upload.
				imgPesponse = JsonFuncMgr.getInstance().avatarUpload(file, mapParams);
			} catch (Exception e) {
				imgPesponse = null;
				try {
					e.printStackTrace();
				} catch (Exception ex) {}
			}
			return imgPesponse;
		}

		protected void onPostExecute(PostResponse response) {
			if (response == null) {
				// A failed upload still counts toward the batch, so the dialog can close when the
				// last task finishes even if some failed.
				allUpdateNum++;
				if (_progressDialog != null && allNum == allUpdateNum) {
					allUpdateNum = 0;
					_progressDialog.dismiss();
				}
				Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The response location and key are stored on the item, and the location is
				// appended to urlList in the same step as the item is added to mDataList, which
				// keeps the two lists index-aligned.
				imageItem.setUrl(response.getLocation());
				imageItem.setName(response.getKey());
				urlList.add(response.getLocation());
				mDataList.add(imageItem);
				setData();
				setGridView();
				allUpdateNum++;
				_progressDialog.setMessage("正在上传图片" + "  " + (allUpdateNum + 1) + "/"
						+ allNum);
				_progressDialog.showProgress();
				if (allNum == allUpdateNum) {
					if (_progressDialog != null) {
						allUpdateNum = 0;
						_progressDialog.dismiss();
					}
				}
			}
		}
	}
	private int allUpdateNum = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onDataChanged(MResponse data, Object tag) {
		_progressDialog.dismiss();
		if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
			ossConfig = new OssConfig();
			try {
				// The policy sits under "oss_conf" inside the reply data; after it is parsed, the
				// camera/gallery chooser opens.
				JSONObject dataJson = new JSONObject(data.getData()).getJSONObject("oss_conf");
				ossConfig = (OssConfig) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), ossConfig.getClass());
				if (_progressDialog != null)
					_progressDialog.dismiss();
				showAlert();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		if (tag.toString().equals("appealOrder") && data.getBiz_action().equals("0")) {
		}
		// Replies other than biz_action "0" fall through every branch here without an error
		// message.
		if (tag.toString().equals("getAfterSalesReasons") && data.getBiz_action().equals("0")) {
			try {
			bizMessageString = data.getBiz_msg();
			mreason = JsonFuncMgr.getInstance().fromJson(data,MCusReason.class);
			// The server's order id replaces the one passed in the intent, so the submission uses
			// the id from this reply.
			order_id = mreason.getOrder_id();
			reasons = mreason.getReasons();
			titlePageName.setText(mreason.getType());
			}catch (Exception e){
				e.printStackTrace();
				return;
			}
			try {
				// An order with no goods eligible for after-sales shows the server message and
				// closes the screen.
				if(mreason.getOrder_goods() == null||mreason.getOrder_goods().size()==0){
					Toast.makeText(context, data.getBiz_msg(), Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (Exception e) {}
		}
		if (tag.toString().equals("afterSalesOrder") && data.getBiz_action().equals("0")) {
			Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
			try {
				MCusResult result = JsonFuncMgr.getInstance().fromJson(data,MCusResult.class);

				// The sign is md5 of "after" + md5(user id + "AFTERDETAIL") + "sale", where the
				// inner md5 is encoded first.
				String md5string = ComFunc.md5Encode("after"
						+ ComFunc.md5Encode(User.getInstance().getId() + "afterdetail".toUpperCase()) + "sale");

				String url = "http://shop.example/api/after-sale-for-app?user_id=" + User.getInstance().getId()
						+ "&method=afterdetail&sign=" + md5string + "&order_id=" + order_id + "&order_sn=" + ordersn
						+ "&afterid=" + result.getAfter_sale_id();
				Intent intent = new Intent();
				intent.setClass(context, JumpToActivity.class);
				intent.putExtra("url", url);
				this.startActivity(intent);
				// Closing this screen after opening the detail page keeps the buyer from returning
				// to the submitted form.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (tag.toString().equals("getOrdersDetail")) {
			_progressDialog.dismiss();
			if(data.getBiz_action().equals("0")){
				try{
				serviceTime = data.getServer_time();
				MOrderDetailV2 detail = JsonFuncMgr.getInstance().fromJson(data,MOrderDetailV2.class);
				order_id = detail.getItems().get(0).getOrder_id();
				
				// An existing after-sales record sets the title from its type; otherwise the title
				// comes from the days since confirmation.
				if(detail.getItems().get(0).getAfter_sale() != null && detail.getItems().get(0).getAfter_sale().size()>0){
					if(detail.getItems().get(0).getAfter_sale().get(0).getType().equals("sever")){
						titlePageName.setText("7天无理由退换货");
					}else{
						titlePageName.setText("15天无理由退换货");
					}
				}else{
					long between = 0; 
					try{
						// Both times are in seconds and are scaled to milliseconds. For example,
						// server time 1,000,000 and confirm time 400,000 give 600,000,000 ms,
						// which is 6 whole days, below 7. If parsing fails, the gap stays 0 and
						// the 7-day title is shown.
						between = Long.parseLong(serviceTime) * 1000 - Long.parseLong(detail.getItems().get(0).getConfirm_time())*1000;
					}catch(Exception e){}
					if(between/(24*60*60*1000)<7){
						titlePageName.setText("7天无理由退换货");
					}else{
						titlePageName.setText("15天无理由退换货");
					}
				}
				}catch (Exception e) {}
			}
		}
		
		
	}
	
	private String serviceTime;
	/**
	 * Default tip for ValidateResult() when the order has no goods; the reasons reply replaces it
	 * with the server message.
	 */
	String bizMessageString = "订单内已没有可售后的商品.";
	/**
	 * Dismisses the progress dialog and shows a toast for the failed request: a fixed text for
	 * some tags and the server's error message for the others.
	 */
	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
								Object tag, String data) {
		_progressDialog.dismiss();
		if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {

			Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
			if (_progressDialog != null)
				_progressDialog.dismiss();
		} else if (tag.toString().equals("appealOrder")) {

			Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
		} else if (tag.toString().equals("getAfterSalesReasons")) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else if (tag.toString().equals("afterSalesOrder")) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else if (tag.toString().equals("getOrdersDetail")) {
			Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Image items shown in the grid, index-aligned with urlList. It is static, so it is shared
	 * across instances and read directly by the adapter and the click handlers.
	 */
	public static  List<ImageItem> mDataList = new ArrayList<ImageItem>();  //图片实体

	/**
	 * Binds gridDataList to the grid: the last cell, while there are fewer than 9 images, is the
	 * add button, and every other cell shows an uploaded image with a delete control.
	 */
	public class GridViewAdapter extends BaseAdapter {
		public RelativeLayout ivLastSelected;
		List<gridItem> list;
		Context context;

		public GridViewAdapter(Context _context, List<gridItem> _list) {
			this.list = _list;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view is inflated for each call, so the listeners below always capture the
			// current position.
			View view = LayoutInflater.from(context).inflate(R.layout.row_shouhou_pic, null);
			ImageView photo_close = (ImageView)view.findViewById(R.id.photo_close);



			KLMImageView imgPhoto = (KLMImageView) view.findViewById(R.id.imgPhoto);

			final gridItem item = list.get(position);
			//最后一个添加浏览的图片
			if(position ==(list.size()-1) && mDataList.size() <9 ){
				photo_close.setVisibility(View.GONE);
				imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_cus_item_phone));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(9 == mDataList.size()){
							Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
						}else{
							getOssConfig();
						}

					}
				});

			}else{

				imgPhoto.setImageUrl(item.getUrlString());

				photo_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(CusCancelOrder.this)
								.setTitle(getResources().getString(R.string.maketrue))
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("确认删除吗？")
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Removes the same index from both lists and then
											// rebuilds the grid; any exception is caught and
											// printed, so the dialog never crashes the screen.
											urlList.remove(position);
											mDataList.remove(position);
											setData();
											setGridView();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
								.setNegativeButton(getResources().getString(R.string.cancel), null)
								.show();
					}
				});


				imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageZoomActivity.class);
						// The zoom screen gets the whole image list and starts at the tapped
						// position.
						intent.putExtra("image_list",(Serializable)mDataList);
						intent.putExtra("current_img_position", position);
						CusCancelOrder.this.startActivity(intent);

					}
				});
			}
			return view;
		}

	}
	/**
	 * Model for one grid cell: urlString is null for the trailing add cell, and name holds the
	 * cell's index as text.
	 */
	public class gridItem{
		private String gridType;
		private String name;
		private String urlString;

		public String getName() {
			return name;
		}
		public void setName(String cityName) {
			this.name = cityName;
		}
		public String getUrlString() {
			return urlString;
		}
		public void setUrlString(String urlString) {
			this.urlString = urlString;
		}
		public String getGridType() {
			return gridType;
		}
		public void setGridType(String gridType) {
			this.gridType = gridType;
		}

	}





}
