/*
 * Lets the user attach up to nine proof images to an after-sales request and hands them back to
 * the calling screen. Existing image URLs and items arrive as intent extras and are shown in a
 * grid that ends with an "add" tile while fewer than nine images are held. Tapping that tile first
 * fetches upload credentials (the OSS config). Only when they arrive is the camera or gallery
 * chooser shown, and each chosen image is then posted in an UploadTask. On success the task
 * appends the returned location to urlList and the item to mDataList, which stay index-aligned,
 * and rebuilds the grid. The submit button returns both lists with result code 1, and a broadcast
 * receiver keeps the unread red point current.
 */
package com.calretix.thalassa.ui.custservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMImageView;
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
import com.calretix.thalassa.model.order.detail.MOrderDetailV2;
import com.calretix.thalassa.model.utils.OssConfig;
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

public class CusUploadImage extends BaseActivity implements UIDataListener<MResponse> {

    /**
     * Request code for the camera intent; onActivityResult tells it apart from the gallery
     * picker's code 10086.
     */
    private static final int TAKE_PICTURE = 0;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(click = "btnDoClick", id = R.id.btnDefaultAddress)
    Button btnDefaultAddress;

    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    private ComProgressDialog _progressDialog;

    Long days;

    Context context = this;

    /**
     * Filled by onDataChanged when the OSS-config response arrives; both updatePic overloads read
     * its fields to sign each upload form, so it has to be loaded before any upload starts.
     */
    private static OssConfig ossConfig;
    /**
     * Uploaded image locations, kept at the same indexes as mDataList so a grid position removes
     * or zooms the matching entry in both.
     */
    List<String> urlList = new ArrayList<String>();
    public List<String> reasons;

    GridView gridView;
    List<gridItem> gridDataList;

    MCusReason mreason;

    private int indexYuanyin = -1;

    private String ordersn;

    private String order_id;

    private String serviceTime;

    private int thisPicIndex;

    /**
     * Output file path of the last camera launch; takePhoto sets it before starting the camera and
     * onActivityResult reads it on return.
     */
    private String path = "";

    /**
     * 已经选中的图片
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

    List<CMGoods> selectGoods = new ArrayList<CMGoods>();

    private NetworkHelper<MResponse> networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the listener, so every network reply comes back through
        // onDataChanged or onErrorHappened, told apart by its tag.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_shouhou_shangchuan;
    }

    /**
     * Reads both lists from the launching intent before building the grid. setData calls size() on
     * both of them, so the caller is expected to pass both extras.
     */
    private void init() {

        titlePageName.setText("上传凭证");

        mDataList = new ArrayList<ImageItem>();

        urlList = (List<String>) getIntent().getSerializableExtra("urlList");
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("mDataList");

        gridView = (GridView) findViewById(R.id.grid);
        setData();
        setGridView();

        // The receiver registered here is unregistered in onDestroy, so each screen instance
        // registers exactly once.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the red point on every return to the screen, because broadcasts may have
        // arrived while another screen was in front.
        changeRedPoint(vRedPoint);
        MobclickAgent.onPageStart("CusUploadImage");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume; the two calls are kept as a pair.
        MobclickAgent.onPageEnd("CusUploadImage");
        MobclickAgent.onPause(this);
    }

    /**
     * 按钮点击
     *
     * @param v
     */
    public void btnDoClick(View v) {
        // Back closes the screen without setting a result; the right button opens chat and the
        // top-right icon opens the cart.
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        }

        // The submit button returns both lists with result code 1, but only when ValidateResult
        // passes.
        if (v.getId() == R.id.btnDefaultAddress) {
            if (ValidateResult()) {
                Intent intent1 = new Intent();
                intent1.putExtra("urlList", (Serializable) urlList);
                intent1.putExtra("mDataList", (Serializable) mDataList);
                setResult(1, intent1);
                finish();
            }
        }
    }


    /**
     * Fails, and shows a tip dialog, when no image URL has been uploaded yet.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (urlList.size() == 0) {
            ComFunc.ShowTipDialog("请上传凭证", context);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Builds one tile per uploaded URL, with its index as the name, and then adds an empty tile
     * when fewer than nine items are held. For example, three images give four tiles, and the
     * adapter draws tile 3 as the add button.
     */
    private void setData() {
        gridDataList = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            gridItem item = new gridItem();
            item.setUrlString(url);
            item.setName(String.valueOf(i));
            gridDataList.add(item);
        }
        if (mDataList.size() < 9) {
            gridItem item = new gridItem();
            gridDataList.add(item);
        }
    }

    /**
     * 设置GirdView参数，绑定数据
     */
    private void setGridView() {
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), gridDataList);
        gridView.setAdapter(adapter);
    }

    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * The request result is handled in onDataChanged, which dismisses this progress dialog and
     * opens the chooser.
     */
    private void getOssConfig() {
        NetWorkFun.getInstance().getOssConfig(networkHelper);
        showProgress("正在获取上传信息");
    }

    public void showAlert() {
        final String[] items = {
                "拍照", "图库"
        };
        new AlertDialog.Builder(context).setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item (camera) and index 1 the second (gallery).
                        // Each action runs at once only when no permission request is needed;
                        // otherwise onRequestPermissionsGranted starts it after the grant.
                        if (which == 1) {
                            if (!doesNeedCheckoutPermissionWriteExternalStorage()) { takePicture(); }
                        } else if (which == 0) {
                            if (!doesNeedCheckoutPermissionCamera()) { takePhoto(); }
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onRequestPermissionsGranted(int requestCode) {
        // Resumes the action that waited on a permission: the camera grant starts the camera and
        // the storage grant starts the gallery picker.
        if (requestCode == Companion.getCAMERA_REQUEST_CODE()) {
            takePhoto();
        } else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()) {
            takePicture();
        }
    }

    /**
     * Opens the gallery picker limited to the number of free slots and does nothing when none are
     * left.
     */
    public void takePicture() {
        int count = getAvailableSize();
        if (count == 0) {
            return;
        } else {
            Intent intent = new Intent(context, ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", count);
            startActivityForResult(intent, 10086);
        }
    }

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, which keeps each capture separate.
        File vFile =
                new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis())
                        + ".jpg");

        // A new file gets its parent directories created; an existing file with the same name is
        // deleted so the camera writes a fresh one.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }

        path = vFile.getPath();

        // The camera app writes the full image to this file URI, so the result intent carries no
        // image data and the saved path is used instead.
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Free slots out of nine, never below zero. For example, seven held images give 2, and nine
     * give 0.
     */
    private int getAvailableSize() {
        int availSize = 9 - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }

    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A camera result is uploaded only if the limit is not yet reached, the capture
                // succeeded and a path was recorded.
                if (mDataList.size() < 9) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!TextUtils.isEmpty(path)) {
                            ImageItem item = new ImageItem();
                            item.sourcePath = path;
                            updatePic(item);
                        }
                    }
                }
                break;
            case 10086:
                // The gallery picker hands its selection back through the RunTimeData singleton
                // rather than the result intent.
                if (RunTimeData.getInstance() == null || RunTimeData.getInstance().getChoseImage() == null) {
                    return;
                }
                List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
                // Cleared after reading so a later return to this code does not upload the same
                // selection again.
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
     * Starts one UploadTask per image with its own signed form. Each task gets the batch size and
     * a 1-based position, so only the first task opens the progress dialog and onPostExecute can
     * tell when the whole batch is done. allUpdateNum is reset here because it counts finished
     * tasks per batch.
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
            UploadTask task = new UploadTask(this, params, incomingDataList.get(i), incomingDataList.size(), i + 1);
            task.execute();
        }
    }

    /**
     * Single-image version used for camera captures: a batch of one, with position 1.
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

    /**
     * Running counter that getPictureName adds to, so object keys differ across uploads while this
     * screen lives.
     */
    private int alreadyPic;

    /**
     * Adds i + 1 to the running count. Starting from 0, a batch of three gives i=0 → 1, i=1 → 3,
     * i=2 → 6. The key also holds order_id and the current time in milliseconds.
     */
    private String getPictureName(int i) {
        alreadyPic = alreadyPic + i + 1;
        return "aftersales/weidian_" + order_id + "_" + alreadyPic + "_" + (new Date().getTime()) + ".png";
    }

    /**
     * Number of tasks in the current batch that have finished, successfully or not; reset to 0
     * once it reaches the batch size.
     */
    private int allUpdateNum = 0;

    /**
     * Posts one image file with its signed form parameters off the UI thread, then records the
     * result on the UI thread.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {
        private Context _context;
        private File file;
        private ImageItem imageItem;
        private HashMap<String, String> mapParams;
        private int allNum;
        private int thisNum;

        public UploadTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem,
                int allNum,
                int thisNum) {
            _context = context;
            this.mapParams = mapParams;
            // The file is taken from the item's sourcePath, which the camera path or the gallery
            // picker sets.
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Only the batch's first task shows the dialog; later tasks update its message
                // from onPostExecute.
                if (thisNum == 1) {
                    if (_progressDialog == null) {
                        _progressDialog = new ComProgressDialog(_context);
                    }
                    _progressDialog.setMessage("正在上传图片  " + 1 + "/" + allNum);
                    _progressDialog.showProgress();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected PostResponse doInBackground(Object... params) {
            PostResponse imgPesponse = null;
            try {
                // An exception during the post is turned into a null result, which onPostExecute
                // handles as a failed upload.
                imgPesponse = JsonFuncMgr.getInstance().avatarUpload(file, mapParams);
            } catch (Exception e) {
                imgPesponse = null;
                try {
                    e.printStackTrace();
                } catch (Exception e1) {

                }
            }

            return imgPesponse;
        }

        @Override
        protected void onPostExecute(PostResponse response) {
            // A failure still counts toward the batch, so the dialog is dismissed when the last
            // task ends even if some uploads failed.
            if (response == null) {
                allUpdateNum = allUpdateNum + 1;
                if (_progressDialog != null && allNum == allUpdateNum) {
                    allUpdateNum = 0;
                    _progressDialog.dismiss();
                }
                Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                // The returned location and key are stored on the item, and the location is added
                // to urlList at the same index where the item goes into mDataList.
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                urlList.add(response.getLocation());
                mDataList.add(imageItem);
                setData();
                setGridView();
                allUpdateNum = allUpdateNum + 1;

                // Shows the next image's number. For example, in a batch of 3 the first success
                // sets the count to 1 and shows 2/3, and the third success reaches 3 and dismisses
                // the dialog.
                _progressDialog.setMessage("正在上传图片  " + (allUpdateNum + 1) + "/" + allNum);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Unwraps the "oss_conf" object from the response data into ossConfig. Once it is parsed,
        // the dialog closes and the camera/gallery chooser opens; if parsing throws, the chooser
        // is not shown.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {
                JSONObject dataJson = new JSONObject(data.getData());
                dataJson = dataJson.getJSONObject("oss_conf");
                ossConfig = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), ossConfig.getClass());
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                showAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.toString().equals("appealOrder")) {
            if (data.getBiz_action().equals("0")) {
            }
        }

        // On success, stores the reply message, order id, reasons and type title. A reply with no
        // order goods shows that message and closes the screen.
        if (tag.toString().equals("getAfterSalesReasons")) {
            if (data.getBiz_action().equals("0")) {
                try {
                    bizMessageString = data.getBiz_msg();
                    mreason = JsonFuncMgr.getInstance().fromJson(data, MCusReason.class);
                    order_id = mreason.getOrder_id();
                    reasons = mreason.getReasons();
                    titlePageName.setText(mreason.getType());
                    try {
                        if (mreason.getOrder_goods() == null || mreason.getOrder_goods().size() == 0) {
                            Toast.makeText(context, data.getBiz_msg(), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (Exception e1) {

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On success, opens the after-sales detail page in JumpToActivity and closes this screen.
        if (tag.toString().equals("afterSalesOrder")) {
            if (data.getBiz_action().equals("0")) {
                Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
                try {
                    MCusResult result = JsonFuncMgr.getInstance().fromJson(data, MCusResult.class);

                    // Java concatenation applies toUpperCase only to the literal, so the inner
                    // digest is taken over the user id followed by the upper-cased literal,
                    // wrapped in fixed text, and then hashed again below.
                    String sign = "after" + ComFunc.md5Encode(User.getInstance().getId() + "afterdetail".toUpperCase()) + "sale";

                    sign = ComFunc.md5Encode(sign);

                    String URL = "http://shop.example/api/after-sale-for-app?user_id=" + User.getInstance().getId() + "&method=afterdetail&sign=" + sign + "&order_id=" + order_id + "&order_sn=" + ordersn + "&afterid=" + result.getAfter_sale_id();

                    Intent intent = new Intent();
                    intent.setClass(context, JumpToActivity.class);
                    intent.putExtra("url", URL);
                    startActivity(intent);

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Sets the title from the order. An existing after-sales record decides the title by its
        // type; otherwise the title depends on the days passed since the order was confirmed.
        if (tag.toString().equals("getOrdersDetail")) {
            _progressDialog.dismiss();
            if (data.getBiz_action().equals("0")) {
                try {
                    serviceTime = data.getServer_time();
                    MOrderDetailV2 detailData = JsonFuncMgr.getInstance().fromJson(data, MOrderDetailV2.class);
                    order_id = detailData.getItems().get(0).getOrder_id();
                    if (detailData.getItems().get(0).getAfter_sale() != null && detailData.getItems().get(0).getAfter_sale().size() > 0) {
                        if (detailData.getItems().get(0).getAfter_sale().get(0).getType().equals("sever")) {
                            titlePageName.setText("7天无理由退换货");
                        } else {
                            titlePageName.setText("15天无理由退换货");
                        }
                    } else {
                        long dataSub = 0;
                        try {
                            // Server time and confirm time are in seconds and are turned into
                            // milliseconds. If either fails to parse, the difference stays 0.
                            dataSub = (Long.parseLong(serviceTime) * 1000) - (Long.parseLong(detailData.getItems().get(0).getConfirm_time()) * 1000);
                        } catch (Exception e) {

                        }

                        // Whole days elapsed: milliseconds divided by 86,400,000. For example, a
                        // 691,200-second gap is 8 days, which is not below 7, so the second title
                        // is used; a parse failure gives 0 days and the first title.
                        long min = dataSub / (60 * 60 * 24 * 1000);

                        if (min < 7) {
                            titlePageName.setText("7天无理由退换货");
                        } else {
                            titlePageName.setText("15天无理由退换货");
                        }
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // The dialog is dismissed for every error tag before the tag-specific message is shown.
        _progressDialog.dismiss();
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        }
        if (tag.toString().equals("appealOrder")) {
            Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        if (tag.toString().equals("getAfterSalesReasons")) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        if (tag.toString().equals("afterSalesOrder")) {
            Toast.makeText(this, "申请失败" + errorMessage, Toast.LENGTH_SHORT).show();
        }

        if (tag.toString().equals("getOrdersDetail")) {
            Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Data for one grid tile: the image URL and its index as the name. The trailing add tile
     * leaves both empty.
     */
    public class gridItem {
        private String name;
        private String urlString;
        private String gridType;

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

    public class GridViewAdapter extends BaseAdapter {
        Context context;
        List<gridItem> list;
        public RelativeLayout ivLastSelected;

        public GridViewAdapter(Context _context, List<gridItem> _list) {
            list = _list;
            context = _context;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so each grid rebuild
         * starts from clean views.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.row_shouhou_pic, null);

            ImageView photo_close = (ImageView) view.findViewById(R.id.photo_close);

            KLMImageView imgPhoto = (KLMImageView) view.findViewById(R.id.imgPhoto);

            gridItem item = list.get(position);

            // The last tile becomes the add button only while fewer than nine images are held; at
            // nine, every tile shows an image.
            if ((position) == list.size() - 1 && mDataList.size() < 9) {
                photo_close.setVisibility(View.GONE);
                imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_cus_item_phone));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (9 == mDataList.size()) {
                            Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
                        } else {
                            getOssConfig();
                        }
                    }
                });
            } else {
                // Grid positions match list indexes because setData builds the tiles in list
                // order, so position selects the same entry in urlList and mDataList.
                imgPhoto.setImageUrl(item.getUrlString());
                photo_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(CusUploadImage.this)
                                .setTitle(getResources().getString(R.string.maketrue))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("确认删除吗？")
                                .setPositiveButton(getResources().getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                                try {
                                                    // Both lists lose the same index, which keeps them
                                                    // aligned; the grid is then rebuilt so positions
                                                    // match again.
                                                    urlList.remove(position);
                                                    mDataList.remove(position);
                                                    setData();
                                                    setGridView();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.cancel),
                                        null).show();
                    }

                });
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        // The zoom screen gets the whole item list and opens at the tapped index.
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
     * Default text that the reasons response overwrites with the server's message.
     */
    String bizMessageString = "订单内已没有可售后的商品.";

    private NewMessageBroadcastReceiver receiver;

    /**
     * Listens for the "ChatReceiver" broadcast set up in init and refreshes the red point;
     * exceptions from the refresh are ignored.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                changeRedPoint(vRedPoint);
            } catch (Exception e) {

            }
        }
    }

}
