/*
 * Loads one order's details, lets the user rate each distinct item in it with a level, optional
 * text and up to five photos, and then posts all ratings in one request. Every server call goes
 * through one network helper, and its answers come back to onDataChanged or onErrorHappened, told
 * apart by their tag. The order detail must arrive first, because it builds addList and the
 * adapter that commit and the photo callbacks depend on. Adding a photo fetches the upload config
 * first, then shows a camera-or-gallery choice. Each chosen image is uploaded by its own
 * UploadTask, which appends the resulting URL to the row at thisPicIndex.
 */
package com.calretix.thalassa.ui.evaluation;

import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.calretix.thalassa.model.goodsdetails.MAddAppraises;
import com.calretix.thalassa.model.goodsdetails.MSelfEvaluationItem;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2Items;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EvaluationSelfActivity extends BaseActivity implements EvaluationSelfViewListener, UIDataListener<MResponse> {
    /**
     * Request code for the camera result. Gallery results use 10086, and onActivityResult tells
     * the two apart by these codes.
     */
    private static final int TAKE_PICTURE = 0x000000;
    @InjectView(click = "btnClick", id = R.id.txtClose)
    private EduSohoIconTextView back;
    @InjectView(click = "btnClick", id = R.id.evaluation_self_commit)
    private Button commit;
    @InjectView(id = R.id.evaluation_self_list)
    private ListView listView;
    @InjectView(id = R.id.evaluation_self_time)
    private TextView time;
    @InjectView(id = R.id.titlePageName)
    private TextView title;
    @InjectView(id = R.id.evaluation_root)
    private RelativeLayout rootView;

    /**
     * Every request in this activity uses this helper, so each response arrives in onDataChanged
     * or onErrorHappened with a tag naming the request.
     */
    private NetworkHelper<MResponse> networkHelper;

    private EvaluationSelfAdapter adapter;
    /**
     * Holds one entry per distinct goods id, built when the order detail arrives. The adapter and
     * all row callbacks index into it by list position.
     */
    private ArrayList<MAddAppraises> addList;
    /**
     * Running suffix for upload file names. It is only ever increased, so names stay distinct
     * across batches for the life of this activity.
     */
    private int alreadyPic = 0;
    /**
     * Row that receives uploaded photos. It is set in onAddPhotoClick and read by getPictureName
     * and UploadTask.onPostExecute.
     */
    private int thisPicIndex;
    /**
     * Replaced on every upload-config response. updatePic reads its access id, policy and
     * signature for each upload form.
     */
    private static OssConfig ossConfig;
    String orderSn;
    private ComProgressDialog _progressDialog;
    /**
     * Replaced by the parsed order detail. Only the first entry of its items is ever read.
     */
    private MOrderDetailV2 detail = new MOrderDetailV2();
    private String serviceTime;

    /**
     * Creates the dialog lazily. The same dialog is then shared by every request and by the upload
     * tasks, which update its message.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * Made to refer to the current row's image list when that list exists, so getAvailableSize and
     * the camera limit count that row's photos.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();// 这里选中的图片

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is set before the first request, so the order-detail answer reaches this
        // activity.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        title.setText(R.string.pj_self);
        back.setTextSize(15);
        back.setText(getString(R.string.icon_back) + getString(R.string.back));
        // The order serial number comes from the launching intent. The answer to this request
        // carries the tag getOrdersDetail.
        orderSn = this.getIntent().getStringExtra("ordersn");
        // The dialog shown here is closed in both the success and error branches for
        // getOrdersDetail.
        showProgress("");
        NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_self;
    }

    /**
     * The InjectView annotations on back and commit name this method, so it handles clicks on both
     * of them.
     */
    public void btnClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == commit.getId()) {
            onSureCommit();
        }

    }

    /**
     * Only the positive button sends the ratings. The negative button has no listener and just
     * closes the dialog.
     */
    private void onSureCommit() {
        new AlertDialog.Builder(this)
                .setTitle("确认评价吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Default text for a row left without text. Level 3 gives the negative text, level 2 the
     * middling one, and any other level, including the default 1, gives the most positive text.
     */
    private String getAppraiseTextByLevel(int level) {
        String result = "";
        if (level == 3) {
            result = "差的太离谱，与描述严重不符，不满意";
        } else if (level == 2) {
            result = "质量一般，没有描述的那么好";
        } else {
            result = "质量非常好，与描述完全一致，非常满意";
        }
        return result;
    }

    private void commit() {

        // A null adapter means the order detail never loaded or failed to parse, so addList cannot
        // be used.
        if (adapter == null) {
            T.showShort(this, "订单信息加载失败");
            return;
        }
        List<MSelfEvaluationItem> selfEvaluation = new ArrayList<>();
        for (int i = 0; i < addList.size(); i++) {
            MSelfEvaluationItem item = new MSelfEvaluationItem();
            item.setGoods_id(addList.get(i).getGoods_id());

            // Null or empty text is replaced by the level's default. For example, a level 2 row
            // with no text sends the middling default sentence.
            if (addList.get(i).getAppraise_text() != null && !"".equals(addList.get(i).getAppraise_text())) {
                item.setAppraise_text(addList.get(i).getAppraise_text());
            } else {
                item.setAppraise_text(getAppraiseTextByLevel(addList.get(i).getLevel()));
            }

            item.setLevel(addList.get(i).getLevel());
            // Only the uploaded URLs are sent, not the local source paths of the images.
            List<String> str = new ArrayList<String>();
            for (int j = 0; j < addList.get(i).getAppraise_img().size(); j++) {
                str.add(addList.get(i).getAppraise_img().get(j).getUrl());
            }
            item.setAppraise_img(str);
            selfEvaluation.add(item);
        }
        // Builds a JSON array by hand, with each item serialized by Gson and joined by commas. Two
        // items give "[{...},{...}]", and an empty list gives "[]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < selfEvaluation.size(); i++) {
            Gson gsonA = new Gson();
            if (i > 0) {
                sb.append(",");
            }
            sb.append(gsonA.toJson(selfEvaluation.get(i)));
        }
        sb.append("]");

        // The order id comes from the first item of the detail. The reply comes back tagged
        // TAG_SEND_APPREISES, and that branch closes this progress dialog.
        NetWorkFun.getInstance().sendSelfAppraises(networkHelper, detail.getItems().get(0).getOrder_id(), sb.toString());
        showProgress("");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onAddPhotoClick(int pos) {

        // Records which row the photos are for before any dialog or picker opens. Every later
        // upload appends to addList at this index.
        thisPicIndex = pos;
        mDataList = addList.get(thisPicIndex).getAppraise_img();
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        // Five photos is the cap per row. Below the cap, the upload config is fetched, and its
        // response opens the camera-or-gallery chooser.
        if (5 == mDataList.size()) {
            Toast.makeText(this, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
        } else {
            getOssConfig();
        }
    }

    private void getOssConfig() {
        // Fetched again on every add-photo click, so each batch uses a fresh policy and signature.
        NetWorkFun.getInstance().getOssConfig(networkHelper);
        showProgress("正在获取上传信息");
    }

    @Override
    public void onEvaluationClick(int pos, int level) {
        // Stores the chosen level and gives the list back to the adapter so the row redraws.
        addList.get(pos).setLevel(level);
        adapter.setList(addList);
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // OSS config answer: the "oss_conf" object inside the data string is mapped onto
        // OssConfig.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {
                JSONObject jsonObject = new JSONObject(data.getData());
                jsonObject = jsonObject.getJSONObject("oss_conf");
                ossConfig = NetWorkFun.getInstance().fromJsonDate(jsonObject.toString(), ossConfig.getClass());
                // The progress dialog is closed before the chooser is shown. On a parse failure
                // the dialog is closed with a message, and no chooser appears.
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                showAlert();
            } catch (Exception e) {
                e.printStackTrace();
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                T.showShort(this, "获取上传信息失败");
            }
        } else if (tag.equals(NetWorkFun.TAG_SEND_APPREISES)) {
            // On a successful send, the message is shown and the dialog closes before the activity
            // finishes.
            LogUtils.i("cccc", "新增评论成功");
            T.showShort(this, "评论成功");
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            // finish runs in the finally block, so the activity closes after a successful send
            // whatever the from extra holds, even when it is missing.
            try {
                String from = getIntent().getStringExtra("from");
                if (from.equals("orderdetail")) {
                    finish();
                }
            } catch (Exception e) {

            } finally {
                finish();
            }

        }
        // This is a separate if, not an else-if, but the tags differ, so only one branch runs for
        // a given response.
        if (tag.toString().equals("getOrdersDetail")) {
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            // Only biz_action "0" is parsed. Any other value closes the dialog and leaves the list
            // empty.
            if (data.getBiz_action().equals("0")) {
                // Any parse exception is swallowed. The adapter then stays null, and commit shows
                // the load-failed message.
                try {
                    serviceTime = data.getServer_time();

                    detail = JsonFuncMgr.getInstance().fromJson(data, MOrderDetailV2.class);

                    // The confirm time is decoded as a long timestamp and shown as yyyy-MM-dd
                    // HH:mm.
                    time.setText(String.format("成交时间：%s", ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.decode(detail.getItems().get(0).getConfirm_time()))));
                    addList = new ArrayList<MAddAppraises>();

                    // Only the goods of the first order item become rows.
                    for (int i = 0; i < detail.getItems().get(0).getGoods().size(); i++) {
                        MOrderGoods good = (MOrderGoods) detail.getItems().get(0).getGoods().get(i);
                        // 同一商品只加入一次
                        if (doesAlreadyHas(Integer.parseInt(good.getGoods_id()))) {
                        } else {
                            // A new row starts at level 1, which maps to the positive default
                            // text.
                            MAddAppraises appraises = new MAddAppraises();
                            appraises.setAmount(good.getGoods_price());
                            appraises.setGoods_id(Integer.parseInt(good.getGoods_id()));
                            appraises.setIcon(good.getImg());
                            appraises.setLevel(1);
                            appraises.setName(good.getGoods_name());
                            appraises.setNum(Integer.parseInt(good.getGoods_number()));
                            appraises.setOrder_id(good.getOrder_id());
                            // A row is marked as a gift only when is_gift is exactly "1".
                            appraises.setGift(good.getIs_gift().equals("1"));
                            addList.add(appraises);
                        }
                    }


                    // The activity is passed as the row listener, so adapter events call
                    // onAddPhotoClick, onEvaluationClick, onPhotoClick and onEvaluationEidt.
                    adapter = new EvaluationSelfAdapter(EvaluationSelfActivity.this, addList, EvaluationSelfActivity.this);
                    listView.setAdapter(adapter);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Linear scan over the rows built so far. For example, goods ids 7, 7, 9 produce two rows, for
     * 7 and 9.
     */
    private boolean doesAlreadyHas(int id) {
        boolean result = false;
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                if (addList.get(i).getGoods_id() == id) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_SEND_APPREISES)) {
            LogUtils.i("cccc", "新增评论失败");
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            T.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            T.showBaseErrorShortByDex(this, errorMessage);
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        } else if (tag.toString().equals("getOrdersDetail")) {
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            T.showBaseErrorShortByDex(this, errorMessage);
        }
    }

    /**
     * Item 0 opens the camera and item 1 the gallery. When a permission must first be requested,
     * the action resumes from onRequestPermissionsGranted.
     */
    public void showAlert() {

        String[] items = {"拍照", "图库"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {

                            if (!doesNeedCheckoutPermissionWriteExternalStorage()) {

                                gotoPackage();
                            }
                        } else if (which == 0) {
                            if (!doesNeedCheckoutPermissionCamera()) {

                                takePhoto();
                            }

                        }

                    }

                }).show();
    }

    @Override
    protected void onRequestPermissionsGranted(int requestCode) {

        // Continues the action that was waiting on the granted permission.
        if (requestCode == Companion.getCAMERA_REQUEST_CODE()) {
            takePhoto();
        } else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()) {

            gotoPackage();
        }
    }

    private void gotoPackage() {

        // The picker is told how many more images fit. Its selection comes back under request code
        // 10086 through RunTimeData.
        int count = getAvailableSize();


        if (count == 0) {
            return;
        } else {
            Intent intent = new Intent(this,
                    ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", count);
            startActivityForResult(intent, 10086);
        }
    }

    /**
     * 还可以选多少张图片
     */
    private int getAvailableSize() {
        // For example, a row with 3 photos gives 2. The result is kept at 0 or above if the list
        // ever holds more than five.
        int availSize = 5 - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * Each capture is written to the same klm/test.jpg file on external storage, overwriting the
     * one before. onActivityResult reads that fixed path.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment
                        .getExternalStorageDirectory() + "/klm");
                if (!dir.exists())
                    dir.mkdirs();
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                File newFile = new File(dir, "test.jpg");
                Uri u = null;
                if (takePictureIntent.resolveActivity(ApplicationInit.getContext().getPackageManager()) != null) {
                    // From Android N on, a FileProvider content URI with read and write grants is
                    // passed to the camera app. Older versions get a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        takePictureIntent
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri photoURI = FileProvider.getUriForFile(ApplicationInit.getContext(), "com.calretix.thalassa.provider", newFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        u = Uri.fromFile(newFile);
                        takePictureIntent.putExtra("orientation", 0);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    }
                }
                // When no camera app resolves the intent, no output URI is set, and starting it
                // can throw the ActivityNotFoundException caught below.
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ApplicationInit.getContext(),
                        "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ApplicationInit.getContext(), "没有储存卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The five-photo limit is checked again here, and only a confirmed capture is
                // uploaded.
                if (mDataList.size() < 5 && resultCode == Activity.RESULT_OK) {
                    File f = new File(Environment
                            .getExternalStorageDirectory() + "/klm/test.jpg");
                    ImageItem item = new ImageItem();
                    item.sourcePath = f.getPath();

                    updatePic(item);
                }
                break;
            case 10086:
                // The picker hands its selection over through the RunTimeData singleton rather
                // than the result intent.
                if (RunTimeData.getInstance() == null || RunTimeData.getInstance().getChoseImage() == null) {
                    break;
                }
                final List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();

                // The shared selection is cleared after it is read, so a later result cannot
                // upload it a second time.
                RunTimeData.getInstance().setChoseImage(null);
                if (incomingDataList == null) {
                    break;
                }

                updatePic(incomingDataList);
                break;

            default:
                break;
        }
    }

    /**
     * Starts one UploadTask per image. Each task gets its own key, the batch size and its 1-based
     * position, which onPreExecute and onPostExecute use for the dialog.
     */
    private void updatePic(List<ImageItem> incomingDataList) {

        // Resets the completion counter that all tasks in the batch share.
        allUpdateNum = 0;
        for (int i = 0; i < incomingDataList.size(); i++) {
            HashMap<String, String> parems = new HashMap<>();
            parems.put("OSSAccessKeyId", ossConfig.getAccess_id());
            parems.put("policy", ossConfig.getPolicy());
            parems.put("Signature", ossConfig.getSignature());
            // Form fields for a signed POST upload. The key field is the stored object's path.
            parems.put("success_action_status", "201");
            parems.put("key", getPictureName(i));
            UploadTask task = new UploadTask(EvaluationSelfActivity.this,
                    parems, incomingDataList.get(i), incomingDataList.size(), i + 1);
            task.execute();
        }
    }

    /**
     * 获取图片名称
     */
    private String getPictureName(int i) {
        // Adds i + 1 on each call. Starting from 0, a batch of three gives suffixes 1, 3 and 6,
        // and a later single photo gives 7.
        alreadyPic = alreadyPic + i + 1;
        // The key combines the order id, the goods id of the row at thisPicIndex, and the running
        // suffix.
        LogUtils.i("cccc", "name=====  upload/images/appraisal/app_" + detail.getItems().get(0).getOrder_id() + "_" + addList.get(thisPicIndex).getGoods_id() + "_" + alreadyPic + ".png");
        return "upload/images/appraisal/app_" + detail.getItems().get(0).getOrder_id() + "_" + addList.get(thisPicIndex).getGoods_id() + "_" + alreadyPic + ".png";
    }

    /**
     * Single-photo path for the camera, run as a batch of one.
     */
    private void updatePic(ImageItem imageItem) {

        allUpdateNum = 0;
        HashMap<String, String> parems = new HashMap<>();
        parems.put("OSSAccessKeyId", ossConfig.getAccess_id());
        parems.put("policy", ossConfig.getPolicy());
        parems.put("Signature", ossConfig.getSignature());
        parems.put("success_action_status", "201");
        parems.put("key", getPictureName(0));
        UploadTask task = new UploadTask(EvaluationSelfActivity.this, parems, imageItem, 1, 1);
        task.execute();

    }

    private String path = "";
    private int allUpdateNum = 0;

    /**
     * Uploads one image off the main thread. onPreExecute of the first task in a batch shows the
     * dialog, and onPostExecute adds the result to the current row and counts completions in the
     * outer allUpdateNum.
     */
    protected class UploadTask extends
            AsyncTask<Object, Integer, PostResponse> {

        private HashMap<String, String> mapParams;
        private Context _context;
        private File file;
        private int allNum;
        private int thisNum;
        private ImageItem imageItem;

        @Override
        protected void onPostExecute(PostResponse response) {
            // doInBackground returns null on any exception. In that case nothing is added to the
            // row, and the dialog closes once the whole batch has finished.
            if (response == null) {
                allUpdateNum = allUpdateNum + 1;
                if (allNum == allUpdateNum) {
                    allUpdateNum = 0;
                    _progressDialog.dismiss();
                }
                Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();

            } else {
                // The returned location becomes the URL that commit sends, and the returned key
                // becomes the item's name.
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                addList.get(thisPicIndex).getAppraise_img().add(imageItem);
                // After the image is added, the row's image index goes up by one and the adapter
                // redraws.
                addList.get(thisPicIndex).setImageIndex(addList.get(thisPicIndex).getImageIndex() + 1);
                adapter.setList(addList);
                allUpdateNum = allUpdateNum + 1;
                // The message shows the next position in the batch, so after the 1st of 3 it reads
                // 2/3.
                _progressDialog.setMessage("正在上传图片  " + (allUpdateNum + 1) + "/" + allNum);
                _progressDialog.showProgress();
                // The dialog closes only after every upload in the batch has finished. Failed
                // uploads are counted too, so the last task of the batch closes it.
                if (allNum == allUpdateNum) {
                    if (_progressDialog != null) {
                        allUpdateNum = 0;
                        _progressDialog.dismiss();

                    }
                }

            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Only the first task of a batch shows the dialog, so several tasks do not reset
                // it.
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

        public UploadTask(Context context, HashMap<String, String> mapParams,
                          ImageItem imageItem, int allNum, int thisNum) {
            this._context = context;
            this.mapParams = mapParams;
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
        }

        @Override
        protected PostResponse doInBackground(Object... params) {
            PostResponse imgPesponse = null;
            try {
                imgPesponse = JsonFuncMgr.getInstance().avatarUpload(file,
                        mapParams);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    imgPesponse = null;
                }
            }
            return imgPesponse;
        }
    }

    @Override
    public void onPhotoClick(int pos, int id) {
        // The id carries both the action and the position. Ids 1 to 5 open the zoom view at image
        // id - 1, and ids 6 to 10 remove image id - 6, so id 7 removes the second photo.
        if (id > 0 && id <= 5) {
            Intent intent = new Intent(this,
                    ImageZoomActivity.class);
            intent.putExtra("image_list", (Serializable) addList.get(pos).getAppraise_img());
            intent.putExtra("current_img_position", id - 1);
            startActivity(intent);
        } else if (id > 5 && id <= 10) {
            addList.get(pos).getAppraise_img().remove(id - 6);
            adapter.setList(addList);
        }
    }

    @Override
    public void onEvaluationEidt(int pos, String s) {
        // Text is stored as typed. Empty text falls back to the level's default at commit.
        addList.get(pos).setAppraise_text(s);
    }

}
