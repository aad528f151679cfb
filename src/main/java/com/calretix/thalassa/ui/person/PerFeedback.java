/*
 * An Android screen for sending feedback: the user types up to 200 units of text, picks one of
 * four categories and attaches up to four images. Tapping the add-image cell first fetches upload
 * credentials (getOssConfig). The reply in onDataChanged stores ossConfig and opens the
 * camera/gallery chooser. Each captured or picked image goes to updatePic, which starts one
 * UploadTask per image; a successful task appends the returned location to urlList and the item to
 * mDataList, then rebuilds the grid. submit sends the text, category, urlList and device details,
 * and server replies return through onDataChanged or onErrorHappened, told apart by tag.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.calretix.thalassa.model.person.CFeedBack;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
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

/**
 * Receives every network reply from networkHelper as the UIDataListener, so both the credential
 * fetch and the submit land in onDataChanged or onErrorHappened.
 */
public class PerFeedback extends BaseActivity implements UIDataListener<MResponse> {
	Context context = this;
	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(click = "btnDoClick", id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;
	@InjectView(click = "btnDoClick", id = R.id.btnGongneng)
	Button btnGongneng;
	@InjectView(click = "btnDoClick", id = R.id.btnTucao)
	Button btnTucao;
	@InjectView(click = "btnDoClick", id = R.id.btnjianyi)
	Button btnjianyi;
	@InjectView(click = "btnDoClick", id = R.id.btnOther)
	Button btnOther;

	@InjectView(id = R.id.btnSubmit)
	Button btnSubmit;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;

	/**
	 * Rebuilt by setData from urlList: one cell per uploaded image, plus a trailing add cell while
	 * fewer than four images are held.
	 */
	List<gridItem> gridDataList;
	GridView gridView;
	@InjectView(id = R.id.edit_text)
	EditText edit_text;
	@InjectView(id = R.id.txtTip)
	TextView txtTip;
	/**
	 * Remote locations of successfully uploaded images, sent as the feedback's images; kept
	 * index-aligned with mDataList, since uploads append to both and a delete removes the same
	 * position from both.
	 */
	List<String> urlList = new ArrayList<String>();
	private NetworkHelper<MResponse> networkHelper;
	private ComProgressDialog _progressDialog;
	/**
	 * Category values sent as record_type; btnDoClick picks one, and gongneng is the default.
	 */
	final private String gongneng = "gongneng";
	final private String tucao = "tucao";
	final private String suggestion = "suggestion";
	final private String other_type = "other_type";
	private Boolean isMax = false;
	/**
	 * Last text that fit the limit; restored into the box when an edit goes over it.
	 */
	private String txtValue = "";
	private String record_type = gongneng;
	private String path = "";
	private NewMessageBroadcastReceiver receiver;
	/**
	 * Request code for the camera capture; the gallery picker uses the literal 10086.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Static, so it outlives the activity instance; init replaces it with an empty list on each
	 * creation. Its size is what caps images at four throughout.
	 */
	public static List<ImageItem> mDataList = new ArrayList<>();// 传回来的用户所选择的图片的List
	/**
	 * Filled only by the credential reply; updatePic reads it with no null check, so an upload
	 * must follow a successful getOssConfig, as the add-cell path ensures.
	 */
	private static OssConfig ossConfig;
	/**
	 * Count of finished tasks in the current upload batch; reset by updatePic and again when a
	 * batch completes.
	 */
	private int allUpdateNum = 0;
	/**
	 * Running counter that makes upload keys distinct; only grows while the activity lives.
	 */
	private int alreadyPic;
	private int thisPicIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must be set before any request is sent, or replies would not reach this
		// activity.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));

		// The cart button and its badge are hidden on this screen; the null checks let creation go
		// on if either view is absent.
		if (home_top_right != null) {
			home_top_right.setVisibility(View.GONE);
		}

		if (home_top_right_point != null) {
			home_top_right_point.setVisibility(View.GONE);
		}

		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_per_feedback;
	}

	private void init() {
		titlePageName.setText(getResources().getString(R.string.per_feedback_title));
		// A fresh list here clears images left in the static list by an earlier screen.
		mDataList = new ArrayList<ImageItem>();
		// Submit starts gray with no listener; afterTextChanged enables it once text exists.
		btnSubmit.setBackgroundColor(getResources().getColor(R.color.diable_gray));
		btnSubmit.setOnClickListener(null);
		gridView = (GridView) findViewById(R.id.grid);

		// setData must run before setGridView, because the adapter is bound to the list setData
		// creates; at first urlList is empty, so only the add cell shows.
		setData();
		setGridView();
		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int iMax = 200;
				// Remaining allowance, measured by ComFunc.getStrLength; e.g. a measure of 150
				// shows 50. A negative result rejects the edit, and setText then re-enters this
				// callback with the old text, which fits.
				int iSub = iMax - ComFunc.getStrLength(s.toString());
				if (iSub >= 0) {
					txtTip.setText(iSub + "字符");
					txtValue = s.toString();

				} else {
					T.show(context, "超出200字符限制！", Toast.LENGTH_SHORT);
					edit_text.setText(txtValue);
					// Puts the cursor back at the end of the restored text.
					edit_text.setSelection(txtValue.length());
				}
				// The button follows the raw length, so any non-empty text enables it; a new
				// listener replaces the previous one on each change.
				if (s.toString().length() > 0) {
					btnSubmit.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
					btnSubmit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							submit();
						}
					});
				} else {
					btnSubmit.setBackgroundColor(getResources().getColor(R.color.diable_gray));
					btnSubmit.setOnClickListener(null);
				}
			}
		});
		// Listens for "ChatReceiver" broadcasts to refresh the red badge; unregistered in
		// onDestroy.
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen returns to the front.
		changeRedPoint(vRedPoint);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Bound through the click attribute of InjectView. Each category branch sets record_type, then
	 * paints the chosen button red with white text and the other three gray.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			PerFeedback.this.finish();
		} else if (v.getId() == R.id.imgbtn_right) {
			ComFunc.intoChat(context);
		} else if (v.getId() == R.id.home_top_right) {
			ComFunc.intoCart(context);
		} else if (v.getId() == R.id.btnGongneng) {
			record_type = gongneng;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_red_new_all_selector));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));

			btnGongneng.setTextColor(getResources().getColor(R.color.white));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));

		} else if (v.getId() == R.id.btnTucao) {
			record_type = tucao;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_red_new_all_selector));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));

			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.white));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));

		} else if (v.getId() == R.id.btnjianyi) {
			record_type = suggestion;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_red_new_all_selector));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));

			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.white));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));

		} else if (v.getId() == R.id.btnOther) {
			record_type = other_type;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_gray_all_selector));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_red_new_all_selector));

			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void submit() {
		if (ValidateResult()) {
			try {
				CFeedBack feedBack = new CFeedBack();
				feedBack.setRecord_type(record_type);
				feedBack.setContent(edit_text.getText().toString());
				// Version string is "android" followed by the version name, e.g. "android1.2.3".
				feedBack.setKlm_version("android" + ComFunc.getAppVersionName(context));

				// Only remote URLs of images that uploaded successfully are sent, never local
				// paths.
				feedBack.setImages(urlList);
				feedBack.setDevice_id(ComFunc.getUUID(context));
				feedBack.setDevice_os("android");// 操作系统
				feedBack.setDevice_os_version(Build.VERSION.RELEASE);// 操作系统版本
				feedBack.setDevice_brand(Build.BRAND);// 设备品牌
				feedBack.setDevice_version(Build.MODEL);// 设备型号
				feedBack.setBrowser("");// 浏览器
				feedBack.setBrowser_version("");// 浏览器版本

				// The reply arrives later in onDataChanged or onErrorHappened with the tag
				// "submitFeedBack".
				NetWorkFun.getInstance().submitFeedBack(feedBack, networkHelper);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rejects only an exactly empty box, showing a tip dialog; any other text passes.
	 */
	public Boolean ValidateResult() {
		Boolean bReturn = true;
		if (edit_text.getText().toString().equals("")) {
			ComFunc.ShowTipDialog("请输入反馈意见", context);
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Two uploaded images give cells named "0" and "1" plus the add cell, three in all; four
	 * images give four cells and no add cell. The loop reads urlList while the add-cell check
	 * reads mDataList, which stay the same size.
	 */
	private void setData() {
		gridDataList = new ArrayList<PerFeedback.gridItem>();
		for (int i = 0; i < urlList.size(); i++) {
			String url = urlList.get(i);
			gridItem item = new gridItem();
			item.setUrlString(url);
			item.setName(String.valueOf(i));
			gridDataList.add(item);
		}
		// trailing "add picture" cell while fewer than 4 images are uploaded
		if (mDataList.size() < 4) {
			gridItem item = new gridItem();
			gridDataList.add(item);
		}
	}

	/**
	 * Grid cell model; the add cell leaves url and name null, and the shown code never sets
	 * gridType.
	 */
	public class gridItem {
		private String urlString;
		private String name;
		private String gridType;

		public String getName() {
			return name;
		}

		public void setName(String cityName) {
			name = cityName;
		}

		public String getUrlString() {
			return urlString;
		}

		public void setUrlString(String cityCode) {
			urlString = cityCode;
		}

		public String getGridType() {
			return gridType;
		}

		public void setGridType(String gridType) {
			this.gridType = gridType;
		}
	}

	public class GridViewAdapter extends BaseAdapter {
		List<gridItem> list;
		Context context;
		public RelativeLayout ivLastSelected;

		public GridViewAdapter(Context _context, List<gridItem> _list) {
			list = _list;
			context = _context;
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
			// A new row is inflated on every call, without reusing convertView, so each row's
			// listeners capture its current position.
			final View view = LayoutInflater.from(context).inflate(R.layout.row_feedback_pic, null);
			KLMImageView photo_close = (KLMImageView) view.findViewById(R.id.photo_close);
			KLMImageView imgPhoto = (KLMImageView) view.findViewById(R.id.imgPhoto);
			gridItem item = list.get(position);
			// The last cell is treated as the add cell only below four images; with four images it
			// is an ordinary image cell.
			if (position == list.size() - 1 && mDataList.size() < 4) {
				photo_close.setVisibility(View.GONE);
				imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_upload_pic4));

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Credentials are fetched again before every pick; the chooser appears
						// only after they arrive.
						if (4 == mDataList.size()) {
							Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
						} else {
							getOssConfig();
						}
					}
				});
			} else {
				imgPhoto.setImageUrl(item.getUrlString());
				photo_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(PerFeedback.this).setTitle(getResources().getString(R.string.maketrue))
								.setIcon(android.R.drawable.ic_dialog_info).setMessage("确认删除吗？")
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {

											// The cell position equals the list index, because
											// setData adds images first, in urlList order; both
											// lists drop that index, then the grid is rebuilt.
											urlList.remove(position);
											mDataList.remove(position);
											setData();
											setGridView();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								}).setNegativeButton(getResources().getString(R.string.cancel), null).show();

					}

				});
				imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageZoomActivity.class);
						intent.putExtra("current_img_position", position);
						// mDataList is an ArrayList, so the cast to Serializable holds for the
						// intent extra.
						intent.putExtra("image_list", (Serializable) mDataList);
						PerFeedback.this.startActivity(intent);
					}
				});
			}

			return view;
		}
	}

	private void setGridView() {
		// A new adapter is built on every rebuild, and rows are inflated with the application
		// context.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), gridDataList);
		gridView.setAdapter(adapter);

	}

	/**
	 * Creates the dialog lazily if needed, then replaces its message and shows it.
	 */
	private void showProgress(String msg) {
		if (_progressDialog == null) {
			_progressDialog = new ComProgressDialog(this);
		}
		_progressDialog.setMessage(msg);
		_progressDialog.showProgress();
	}

	/**
	 * The progress dialog is closed by onDataChanged or onErrorHappened when the credential reply
	 * arrives.
	 */
	private void getOssConfig() {
		NetWorkFun.getInstance().getOssConfig(networkHelper);
		showProgress("正在获取上传信息");
	}

	/**
	 * Index 0 opens the camera and 1 the gallery; if a permission request is needed, the action
	 * runs later from onRequestPermissionsGranted.
	 */
	public void showAlert() {
		String[] items = { "拍照", "图库" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					// 图库点击
					if (!doesNeedCheckoutPermissionWriteExternalStorage()) {
						takePicture();

					}
				} else if (which == 0) {
					// 拍照
					if (!doesNeedCheckoutPermissionCamera()) {
						takePhoto();
					}
				}
			}
		}).show();
	}

	@Override
	protected void onRequestPermissionsGranted(int requestCode) {
		if (requestCode == Companion.getCAMERA_REQUEST_CODE()) {
			takePhoto();
		} else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()) {
			takePicture();
		}
	}

	/**
	 * 相册
	 */
	public void takePicture() {
		// Passes the number of free slots to the picker and does nothing at zero; the chosen
		// images return under code 10086.
		int count = getAvailableSize();
		if (count != 0) {
			Intent intent = new Intent(context, ImageBucketChooseActivity.class);
			intent.putExtra("can_add_image_size", count);
			startActivityForResult(intent, 10086);
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// Every capture writes the same klm/test.jpg, overwriting the last one;
				// onActivityResult reads that same path.
				File dir = new File(Environment.getExternalStorageDirectory() + "/klm");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File newFile = new File(dir, "test.jpg");
				if (takePictureIntent.resolveActivity(ApplicationInit.getContext().getPackageManager()) != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Uri photoURI = FileProvider.getUriForFile(ApplicationInit.getContext(), "com.calretix.thalassa.provider", newFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					} else {
						Uri u = Uri.fromFile(newFile);
						takePictureIntent.putExtra("orientation", 0);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					}
				}

				// Started even if no camera app resolved; that case ends in the
				// ActivityNotFoundException toast.
				startActivityForResult(takePictureIntent, TAKE_PICTURE);
			} catch (ActivityNotFoundException localActivityNotFoundException) {
				Toast.makeText(ApplicationInit.getContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ApplicationInit.getContext(), "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	private int getAvailableSize() {
		// Four minus the held images, clamped at zero; e.g. three held leaves one slot.
		int availSize = 4 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A canceled capture, or one taken when four images are already held, is ignored.
			if (mDataList.size() < 4 && resultCode == RESULT_OK) {// 这个response_ok再拍摄到拍照好了之后返回了。
				File f = new File(Environment.getExternalStorageDirectory() + "/klm/test.jpg");
				ImageItem item = new ImageItem();
				item.sourcePath = f.getPath();
				updatePic(item);

			}
			break;

		case 10086:
			// The gallery picker hands its result through RunTimeData rather than the intent;
			// clearing it after reading stops a later result from reprocessing it.
			if (RunTimeData.getInstance() == null || RunTimeData.getInstance().getChoseImage() == null)
				return;
			List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
			RunTimeData.getInstance().setChoseImage(null);
			if (incomingDataList != null) {
				updatePic(incomingDataList);
			}
			break;
		}
	}

	/**
	 * Every image gets its own key and its own task; thisNum is 1 only for the first task, so only
	 * that task opens the progress dialog.
	 */
	private void updatePic(List<ImageItem> incomingDataList) {
		allUpdateNum = 0;
		for (int i = 0; i < incomingDataList.size(); i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("OSSAccessKeyId", ossConfig.getAccess_id());
			params.put("policy", ossConfig.getPolicy());
			params.put("Signature", ossConfig.getSignature());
			params.put("success_action_status", "201");
			params.put("key", getPictureName(i));
			UploadTask task = new UploadTask(PerFeedback.this, params, incomingDataList.get(i), incomingDataList.size(), i + 1);
			task.execute();
		}
	}

	private void updatePic(ImageItem imageItem) {
		allUpdateNum = 0;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OSSAccessKeyId", ossConfig.getAccess_id());
		params.put("policy", ossConfig.getPolicy());
		params.put("Signature", ossConfig.getSignature());
		params.put("success_action_status", "201");
		params.put("key", getPictureName(0));
		UploadTask task = new UploadTask(PerFeedback.this, params, imageItem, 1, 1);
		task.execute();
	}

	/**
	 * Adds index + 1 to the counter: from 1, a two-image batch gives 2 for index 0 and 4 for index
	 * 1, e.g. "aftersales/weidian_feedback_4_<millis>.png"; the timestamp keeps keys apart across
	 * launches.
	 */
	private String getPictureName(int index) {
		alreadyPic = alreadyPic + index + 1;
		return "aftersales/weidian_feedback_" + alreadyPic + "_" + new Date().getTime() + ".png";
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in init.
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * An inner class, so it writes the activity's urlList, mDataList, allUpdateNum and
	 * _progressDialog directly.
	 */
	protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {

		private HashMap<String, String> mapParams;
		private File file;
		private int allNum;
		private int thisNum;
		private Context _context;
		private ComProgressDialog progressDialog;
		private ImageItem imageItem;

		public UploadTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem, int allNum, int thisNum) {
			_context = context;
			this.mapParams = mapParams;
			this.file = new File(imageItem.sourcePath);
			this.allNum = allNum;
			this.thisNum = thisNum;
			this.imageItem = imageItem;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Only the first task of a batch creates or shows the dialog, starting at "1/N".
				if (thisNum == 1) {
					if (_progressDialog == null) {
						_progressDialog = new ComProgressDialog(_context);
					}
					_progressDialog.setMessage("正在上传图片  1/" + allNum);
					_progressDialog.showProgress();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected PostResponse doInBackground(Object... params) {
			PostResponse imgPesponse = null;
			try {
				// Posts the file with the credential fields; any exception leaves the result null,
				// which counts as a failure.
				imgPesponse = JsonFuncMgr.getInstance().avatarUpload(this.file, mapParams);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					imgPesponse = null;
				}
			}
			return imgPesponse;
		}

		@Override
		protected void onPostExecute(PostResponse response) {
			// A failure counts toward the batch, closes the dialog and asks the user to retry.
			if (response == null) {
				allUpdateNum = allUpdateNum + 1;
				_progressDialog.dismiss();
				Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				// Stores the remote location and key on the item, appends to both lists and
				// rebuilds the grid. With allNum 3, the first success sets allUpdateNum to 1 and
				// shows "2/3"; the third makes it 3, so the dialog closes.
				imageItem.setUrl(response.getLocation());
				imageItem.setName(response.getKey());
				urlList.add(response.getLocation());
				mDataList.add(imageItem);
				setData();
				setGridView();
				allUpdateNum = allUpdateNum + 1;
				_progressDialog.setMessage("正在上传图片  " + (allUpdateNum + 1) + "/" + allNum);
				_progressDialog.showProgress();
				// The dialog is dismissed once every image in the batch has finished, failures
				// included. A failure also dismisses it at once through the null branch.
				if (allNum == allUpdateNum) {
					if (_progressDialog != null) {
						allUpdateNum = 0;
						_progressDialog.dismiss();

					}
				}
			}
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Reads "oss_conf" from the data JSON into ossConfig, closes the dialog and opens the
		// chooser. If parsing throws, ossConfig stays the empty object created first, the dialog
		// stays up and no chooser appears.
		if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
			ossConfig = new OssConfig();
			try {
				JSONObject dataJson = new JSONObject(data.getData());
				JSONObject conf = dataJson.getJSONObject("oss_conf");

				ossConfig = NetWorkFun.getInstance().fromJsonDate(conf.toString(), ossConfig.getClass());

				if (_progressDialog != null) {
					_progressDialog.dismiss();
				}
				showAlert();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only biz_action "0" counts as success; it shows thanks and closes the screen, and any
		// other value does nothing.
		if (tag.toString().equals("submitFeedBack")) {
			if (data.getBiz_action().equals("0")) {
				Toast.makeText(context, "提交成功，感谢您的反馈。", Toast.LENGTH_LONG).show();
				finish();
			}

		}

	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
			Toast.makeText(PerFeedback.this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
		}

		if (tag.toString().equals("submitFeedBack")) {
			Toast.makeText(PerFeedback.this, "反馈意见失败，" + errorMessage, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Each chat broadcast refreshes the red badge; any exception from the refresh is swallowed.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {

				changeRedPoint(vRedPoint);
			} catch (Exception localException) {
			}
		}
	}

}
