/*
 * Lets a user add photos and a text description as further evidence for an existing after-sales
 * request, then submits them. On start it reads the order identifiers from the launching intent
 * and asks for the voucher details, which set the title and the order id used in upload names.
 * Tapping the add tile first fetches storage upload credentials, and only a successful fetch opens
 * the camera or gallery choice. The captured or chosen images are posted by background tasks whose
 * results fill urlList and mDataList and rebuild the grid. Submitting passes validation, sends the
 * description with urlList, and a successful reply closes the screen. Replies to requests made
 * through networkHelper arrive in onDataChanged or onErrorHappened, told apart by tag.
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
import com.calretix.thalassa.model.cusorder.CMGoods;
import com.calretix.thalassa.model.cusorder.MCusVoucher;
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
 * Registered as the listener of its own network helper, so each request started here reports back
 * through the two callbacks at the end of the class.
 */
public class CusUploadAgain extends BaseActivity implements UIDataListener<MResponse> {
    Context context = this;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName; // 标题名称

    @InjectView(id = R.id.edit_text)
    EditText edit_text;
    @InjectView(id = R.id.txtTip)
    TextView txtTip;

    @InjectView(click = "btnDoClick", id = R.id.btnDefaultAddress)
    Button btnDefaultAddress;
    @InjectView(click = "btnDoClick", id = R.id.btnCancel)
    Button btnCancel;

    List<gridItem> gridDataList;

    GridView gridView;

    /**
     * Locations returned by successful uploads, in completion order; entry i matches entry i of
     * mDataList, which the delete handler relies on, and the whole list is sent on submit.
     */
    List<String> urlList = new ArrayList<>();

    /**
     * Last description that fit within the length limit; the watcher restores it when an edit goes
     * over.
     */
    private String txtValue = "";

    private int indexYuanyin = -1;

    private String path = "";

    private ComProgressDialog _progressDialog;

    private String order_id;

    private String serviceTime;

    private int thisPicIndex;

    Long days;

    List<CMGoods> selectGoods = new ArrayList<>();

    MCusVoucher mreason;

    /**
     * Counts finished upload tasks of the current batch, success or failure; reset when a batch
     * starts and again when it completes.
     */
    private int allUpdateNum = 0;

    /**
     * Static, so credentials fetched by one instance stay visible to later ones; updatePic needs
     * it set, which is why the picker is only opened from the success branch of the credential
     * fetch.
     */
    private static OssConfig ossConfig;

    String bizMessageString = "订单内已没有可售后的商品.";

    private NetworkHelper<MResponse> networkHelper;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    /**
     * Sent with the voucher request issued at the end of init.
     */
    private String ordersn;// 订单编号
    /**
     * Identifies the after-sales record when the description and images are resubmitted.
     */
    private String afterid;// 售后表id
    /** 已上传的图片 **/
    public static List<ImageItem> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before init, because init issues the voucher request through it;
        // setting this activity as listener routes replies to onDataChanged and onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // Created before init so the submit path and both callbacks can call it directly;
        // showProgress and UploadTask still create one if it is missing.
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_shouhou_shangchuan_again;
    }

    private void init() {

        if (home_top_right != null) {
            home_top_right.setVisibility(View.GONE);
        }
        if (home_top_right_point != null) {
            home_top_right_point.setVisibility(View.GONE);
        }
        if (imgbtn_right != null) {
            imgbtn_right.setVisibility(View.GONE);
        }

        // mDataList is static, so it is replaced here to drop images left by an earlier instance
        // of this screen; setData and the adapter use its size to decide whether the add tile is
        // shown.
        mDataList = new ArrayList<ImageItem>();
        gridView = (GridView) findViewById(R.id.grid);
        // urlList is still empty here, so the grid starts with the add tile alone.
        setData();
        setGridView();

        order_id = getIntent().getStringExtra("orderid");
        ordersn = getIntent().getStringExtra("ordersn");
        afterid = getIntent().getStringExtra("afterid");
        // Falls back to 0 when the intent carries no days extra.
        days = getIntent().getLongExtra("days", 0);

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining allowance is 250 minus the length ComFunc.getStrLength reports; a
                // reported length of 240 shows 10 in the tip, while 251 gives -1 and takes the
                // else branch.
                int index = 250 - com.calretix.thalassa.utils.ComFunc.getStrLength(s.toString());
                if (index >= 0) {
                    txtTip.setText("" + index + "字符");
                    txtValue = s.toString();
                } else {
                    T.show(context, "超出250字符限制！", Toast.LENGTH_SHORT);
                    // Putting back the last accepted text fires this watcher again with that text,
                    // which refreshes the tip; the cursor is then moved to the end.
                    edit_text.setText(txtValue);
                    edit_text.setSelection(txtValue.length());
                }
            }
        });
        // The reply, tagged getAfterVoucher, sets the title and replaces order_id with the
        // voucher's own order id.
        NetWorkFun.getInstance().getAfterVoucher(networkHelper, ordersn);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics record for this screen is paired
        // by onPause.
        MobclickAgent.onPageStart("CusUploadAgain"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CusUploadAgain");
        MobclickAgent.onPause(this);
    }

    /**
     * Shared click handler for the annotated buttons, dispatching on view id; back and cancel both
     * just finish.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();

        } else if (v.getId() == R.id.imgbtn_right) {
            // 联系客服
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            // 进入购物车
            ComFunc.intoCart(context);
        } else if (v.getId() == R.id.btnDefaultAddress) {
            // 提交
            if (ValidateResult()) {
                // The dialog stays up until onDataChanged or onErrorHappened dismisses it; on
                // success the reply tagged afterSalesUploadAgain closes the screen.
                _progressDialog.show();
                NetWorkFun.getInstance().afterSalesUploadAgain(networkHelper, afterid, edit_text.getText()
                        .toString(), urlList);
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

    /**
     * Rules are checked in order, so a missing description is reported before missing images and
     * only the first failing rule shows a tip.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (edit_text.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入凭证描述", context);
            bReturn = false;
        } else if (urlList.size() == 0) {
            ComFunc.ShowTipDialog("请上传凭证", context);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Backing item for one grid cell; upload cells carry an image location and their index as
     * name, while the trailing add cell has no fields set.
     */
    public class gridItem {

        private String name; // 名称
        private String urlString;// 图片地址
        private String gridType; // 类别

        public String getName() {
            return name;
        }

        public void setName(String cityName) {
            this.name = cityName;
        }

        public String getUrlString() {
            return urlString;
        }

        public void setUrlString(String cityCode) {
            this.urlString = cityCode;
        }

        public String getGridType() {
            return gridType;
        }

        public void setGridType(String gridType) {
            this.gridType = gridType;
        }

    }

    // 装载gridview数据
    private void setData() {
        // Rebuilt from urlList on each call, so it runs after every upload and delete. With two
        // uploaded images the list holds three items and the third is the add tile; with nine, no
        // add tile is appended.
        gridDataList = new ArrayList<gridItem>();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            gridItem gi = new gridItem();
            gi.setUrlString(url);
            gi.setName(String.valueOf(i));
            gridDataList.add(gi);
        }

        if (mDataList.size() < 9) {
            gridItem gi = new gridItem();
            gridDataList.add(gi);
        }

    }

    // 装载gridview控件
    private void setGridView() {

        // A new adapter is set over the fresh list each time, then the grid's height is recomputed
        // from its children so it grows with the number of rows.
        GridViewAdapter gridViewAdapter = new GridViewAdapter(getApplicationContext(), gridDataList);
        gridView.setAdapter(gridViewAdapter);
        ComFunc.setGridViewHeightBasedOnChildren(gridView);
    }

    /**
     * Draws the upload cells and the add cell; the click handlers capture the cell position, which
     * is also the index into urlList and mDataList.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<gridItem> list;
        Context context;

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

        public RelativeLayout ivLastSelected;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_shouhou_pic, null);

            ImageView photo_close = (ImageView) view.findViewById(R.id.photo_close);
            KLMImageView imgPhoto = (KLMImageView) view.findViewById(R.id.imgPhoto);

            gridItem item = list.get(position);

            // The last cell is the add tile only while fewer than nine images are held, the same
            // condition setData uses, so with nine images the last cell is drawn as a normal
            // image.
            if (position == list.size() - 1 && mDataList.size() < 9) {
                photo_close.setVisibility(View.GONE);
                imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_cus_item_phone));
                // 添加增加图片
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the nine-image cap before starting the credential fetch that
                        // leads to the source chooser.
                        if (9 == mDataList.size()) {
                            Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
                        } else {
                            // 获取上传配置后再选择图片
                            getOssConfig();
                        }
                    }
                });
            } else {
                imgPhoto.setImageUrl(item.getUrlString());

                // 删除图片
                photo_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(CusUploadAgain.this)
                                .setTitle(getResources().getString(R.string.maketrue))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("确认删除吗？")
                                .setPositiveButton(
                                        getResources().getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Both lists drop the same position because each
                                                    // successful upload appends to both at once; the
                                                    // grid is then rebuilt. An exception from the
                                                    // removal is printed and the grid is left as it was.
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
                        // Opens the zoom viewer on the whole uploaded list, starting at the tapped
                        // position.
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        intent.putExtra("image_list", (Serializable) mDataList);
                        intent.putExtra("current_img_position", position);
                        startActivity(intent);
                    }
                });
            }
            return view;

        }
    }

    /**
     * Sets the message and shows the shared dialog, creating it first if it was never made.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null)
            _progressDialog = new ComProgressDialog(this);
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * First step of adding images: the reply tagged TAG_GET_OSSCONFIG fills ossConfig and then
     * opens the source chooser.
     */
    private void getOssConfig() {

        NetWorkFun.getInstance().getOssConfig(networkHelper);
        showProgress("正在获取上传信息");
    }

    /**
     * Request code for camera capture, matched in onActivityResult; the gallery picker uses 10086.
     */
    private static final int TAKE_PICTURE = 0x000000;

    /**
     * Item 0 starts the camera and item 1 the gallery. When the base class reports that a
     * permission still has to be requested, the action stops here and onRequestPermissionsGranted
     * resumes it later.
     */
    public void showAlert() {
        String[] items = { "拍照", "图库" };
        AlertDialog alertDialog2 = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            if (doesNeedCheckoutPermissionWriteExternalStorage()) {
                                return;
                            }
                            takePicture();
                        } else if (which == 0) {
                            if (doesNeedCheckoutPermissionCamera()) {
                                return;
                            }
                            takePhoto();
                        }
                    }
                }).show();
    }

    /**
     * Resumes the action showAlert held back: the camera request code leads to takePhoto and the
     * storage one to takePicture.
     */
    @Override
    protected void onRequestPermissionsGranted(int requestCode) {
        if (requestCode == Companion.getCAMERA_REQUEST_CODE()) {
            takePhoto();
        } else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()) {
            takePicture();
        }
    }

    /**
     * Opens the gallery picker with the number of images still allowed, and does nothing when none
     * are left. The selection comes back through RunTimeData in onActivityResult under code 10086.
     */
    public void takePicture() {
        // 计算剩余可用数量
        int count = getAvailableSize();
        if (count == 0) {
            return;
        } else {
            Intent cameraIntent = new Intent(context, ImageBucketChooseActivity.class);
            // 计算剩余可用数量，传递给“图库”，表示还能选择多少图片
            cameraIntent.putExtra("can_add_image_size", count);
            startActivityForResult(cameraIntent, 10086);
        }
    }

    /**
     * Captures into one fixed file, klm/test.jpg under external storage, which onActivityResult
     * reads back under TAKE_PICTURE; each capture overwrites the previous one.
     */
    public void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
            try {
                // 调用系统相机
                File out = new File(Environment.getExternalStorageDirectory() + "/klm");
                if (!out.exists()) {
                    out.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File carmefile = new File(out, "test.jpg");
                if (intent.resolveActivity(ApplicationInit.getContext().getPackageManager()) != null) {
                    // From API 24, apps targeting it may not hand file URIs to other apps, so a
                    // content URI from the FileProvider authority is used, with read and write
                    // grants for the camera app.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri photoURI = FileProvider.getUriForFile(ApplicationInit.getContext(), "com.calretix.thalassa.provider", carmefile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        // Older versions accept a plain file URI as the output target.
                        Uri u = Uri.fromFile(carmefile);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    }
                }
                startActivityForResult(intent, TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ApplicationInit.getContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ApplicationInit.getContext(), "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With seven images held it returns 2; the clamp keeps the result from going negative.
     */
    private int getAvailableSize() {
        int availSize = 9 - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE:
            // Accepted only while under the cap and when the camera reported success; the image is
            // read from the path takePhoto gave the camera.
            if (mDataList.size() < 9 && resultCode == RESULT_OK) {
                File temp = new File(Environment.getExternalStorageDirectory() + "/klm/"
                        + "test.jpg");
                ImageItem item = new ImageItem();
                item.sourcePath = temp.getPath();
                updatePic(item);
            }
            break;

        case 10086:
            // The picker hands its selection over through the RunTimeData singleton, not the
            // result intent, so both null checks guard that handover.
            if (RunTimeData.getInstance() == null) {
                break;
            }
            if (RunTimeData.getInstance().getChoseImage() == null) {
                break;
            }
            List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
            // Cleared after reading so a later result cannot upload the same selection again.
            RunTimeData.getInstance().setChoseImage(null);
            if (incomingDataList != null) {
                updatePic(incomingDataList);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts one UploadTask per chosen image, and all of them run at once. Each task carries the
     * batch size and its own 1-based number, so only the first one opens the progress dialog.
     * allUpdateNum is reset here so that onPostExecute can count this batch's finished tasks up to
     * allNum.
     */
    private void updatePic(List<ImageItem> incomingDataList) {

        allUpdateNum = 0;
        for (int i = 0; i < incomingDataList.size(); i++) {
            HashMap<String, String> mapParams;
            mapParams = new HashMap<String, String>();
            // Form fields for a signed POST to the storage service, taken from ossConfig;
            // success_action_status asks for a 201 reply, and key is the object name built by
            // getPictureName.
            mapParams.put("OSSAccessKeyId", ossConfig.getAccess_id());
            mapParams.put("policy", ossConfig.getPolicy());
            mapParams.put("Signature", ossConfig.getSignature());
            mapParams.put("success_action_status", "201");
            // getPictureName receives i, so the name counter moves by i+1 for each image of the
            // batch.
            mapParams.put("key", getPictureName(i));

            UploadTask uploadTask = new UploadTask(this, mapParams, incomingDataList.get(i),
                    incomingDataList.size(), i + 1);
            uploadTask.execute();
        }
    }

    private void updatePic(ImageItem imageItem) {
        // A single camera image is a batch of one, so this task both opens and closes the dialog.
        allUpdateNum = 0;
        HashMap<String, String> mapParams;
        mapParams = new HashMap<String, String>();
        mapParams.put("OSSAccessKeyId", ossConfig.getAccess_id());
        mapParams.put("policy", ossConfig.getPolicy());
        mapParams.put("Signature", ossConfig.getSignature());
        mapParams.put("success_action_status", "201");
        mapParams.put("key", getPictureName(0));

        UploadTask uploadTask = new UploadTask(this, mapParams, imageItem, 1, 1);
        uploadTask.execute();

    }

    /**
     * Running counter woven into upload names; nothing resets it while the activity lives.
     */
    private int alreadyPic;

    /**
     * Adds i+1 to the counter and builds a name from order_id, the counter and the current time in
     * milliseconds. Starting from 0, a batch of three yields counters 1, 3 and 6, and the
     * timestamp further separates names.
     */
    private String getPictureName(int i) {
        alreadyPic = alreadyPic + i + 1;
        return "aftersales/weidian_" + order_id + "_" + alreadyPic + "_" + new Date().getTime()
                + ".png";
    }

    /**
     * Uploads one image file with its form fields off the UI thread and, on success, records the
     * result in the activity's lists; the tasks of one batch share the activity's dialog and
     * allUpdateNum.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {
        private Context _context;
        private HashMap<String, String> mapParams;
        private File file;
        private int allNum;
        private int thisNum;
        private ImageItem imageItem;

        public UploadTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem,
                int allNum, int thisNum) {
            _context = context;
            this.mapParams = mapParams;
            // sourcePath is the local path set by the camera branch or by the gallery picker.
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
        }

        /**
         * 运行在UI线程中，在调用doInBackground()之前执行
         */
        @Override
        protected void onPreExecute() {
            try {
                // Only the first task of a batch shows the dialog, so the other tasks of the same
                // batch do not reopen it.
                if (thisNum == 1) {
                    if (_progressDialog == null)
                        _progressDialog = new ComProgressDialog(_context);
                    // 对_progressDialog进行初始化
                    _progressDialog.setMessage("正在上传图片  " + 1 + "/" + allNum);
                    // 进度条显示
                    _progressDialog.showProgress();
                }
            } catch (Exception e) {
            }
        }

        /**
         * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
         */
        @Override
        protected PostResponse doInBackground(Object... params) {

            PostResponse imgPesponse = null;

            try {
                // Any exception from the upload leaves the result null, which onPostExecute treats
                // as a failure.
                imgPesponse = JsonFuncMgr.getInstance().avatarUpload(file, mapParams);
            } catch (Exception e) {

                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    imgPesponse = null;
                }
            }
            return imgPesponse;
        }

        /**
         * 运行在ui线程中，在doInBackground()执行完毕后执行
         */
        @Override
        protected void onPostExecute(PostResponse response) {
            // A failure closes the dialog and counts toward the batch but adds nothing to either
            // list.
            if (response == null) {
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                allUpdateNum = allUpdateNum + 1;

                Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();

            } else {

                // The uploaded location becomes both the image's url and the new urlList entry,
                // keeping the two lists the same length.
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                urlList.add(response.getLocation());

                mDataList.add(imageItem);

                // Rebuilding from urlList makes the new image appear and drops the add tile once
                // nine are held.
                setData();
                setGridView();

                allUpdateNum = allUpdateNum + 1;

                // Shows the number of the next image; with allNum 3, the first success sets the
                // counter to 1 and the message to 2/3.
                _progressDialog.setMessage("正在上传图片  " + (allUpdateNum + 1) + "/" + allNum);
                _progressDialog.showProgress();

                // The dialog is closed once every task in the batch has finished. A failed task
                // dismisses it in the null branch instead, and is counted there too.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Each reply dismisses the dialog first, whichever request it answers.
        _progressDialog.dismiss();

        // TAG_GET_OSSCONFIG is compared with equals on the tag itself, the other tags through
        // toString.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {

                // The credentials sit under oss_conf inside the reply's data string and are mapped
                // onto OssConfig; a parse failure shows a toast and the chooser is not opened.
                JSONObject dataJson = new JSONObject(data.getData());
                dataJson = dataJson.getJSONObject("oss_conf");
                ossConfig = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(),
                        ossConfig.getClass());

                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                // 选择图片来源
                showAlert();

            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(this, "获取上传信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        if (tag.toString().equals("appealOrder")) {
            // 申诉订单
            if (data.getBiz_action().equals("0")) {

            }
        }

        if (tag.toString().equals("getAfterVoucher")) { // 获取凭证信息
            // biz_action "0" marks a successful reply here and in the submit branch below.
            if (data.getBiz_action().equals("0")) {
                try {
                    bizMessageString = data.getBiz_msg();
                    mreason = JsonFuncMgr.getInstance().fromJson(data, MCusVoucher.class);

                    // Overwrites the intent's order id, so names built by getPictureName use the
                    // voucher's order id once this reply has arrived.
                    order_id = mreason.getOrder_id();

                    // The voucher's type becomes the page title.
                    titlePageName.setText(mreason.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (tag.toString().equals("afterSalesUploadAgain")) {
            // 上传凭证
            if (data.getBiz_action().equals("0")) {
                // After a successful submit the screen closes; any other biz_action keeps it open
                // with no message.
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {

        // Dismisses the dialog on every failure; the tag picks the toast, a fixed text for some
        // tags and the server's errorMessage for the rest.
        _progressDialog.dismiss();

        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {

            Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();

            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }

        } else if (tag.toString().equals("appealOrder")) {
            Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (tag.toString().equals("getAfterVoucher")) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

        } else if (tag.toString().equals("afterSalesOrder")) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        } else if (tag.toString().equals("getOrdersDetail")) {
            Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
