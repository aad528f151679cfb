/*
 * Collects an after-sale appeal: a text explanation of up to 250 characters plus up to six
 * uploaded proof images, then submits them against the after-sale id received in the launching
 * intent. Adding an image first fetches an upload policy and signature from the server. Only once
 * that arrives does a camera-or-gallery chooser open, and each chosen file is then posted by its
 * own UploadTask. Each successful upload appends its returned URL to urlList and its item to the
 * static mDataList, then rebuilds the grid. Submitting checks that the text is not empty and that
 * at least one image exists, confirms with a dialog, sends the appeal, and on a "0" biz action
 * opens the after-sale detail page. A broadcast receiver registered in init and released in
 * onDestroy refreshes the unread-message red dot.
 */
package com.calretix.thalassa.ui.custservice;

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
import android.text.Editable;
import android.text.TextUtils;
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

/**
 * Receives both network results, the upload config and the appeal submission, through the
 * UIDataListener callbacks, routing them by request tag.
 */
public class CusApply extends BaseActivity implements UIDataListener<MResponse> {
    Context context = this;
    /**
     * Returned URLs of uploaded images; the text of each grid cell comes from here. Entries are
     * added and removed together with mDataList in the same order, so the same index refers to the
     * same image in both.
     */
    List<String> urlList = new ArrayList<String>();
    // 判断仍是选择照片过来
    private static final int TAKE_PICTURE = 0x000000;

    /**
     * Static, so it outlives the instance; init resets it to an empty list each time the screen is
     * created. Its size, not urlList's, decides whether the grid shows the add tile and how many
     * more images may be picked.
     */
    public static List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Filled by the upload-config response and read by both updatePic overloads to sign every
     * upload request.
     */
    private static OssConfig ossConfig;
    /** 当前选择的图片序号 **/
    private int thisPicIndex;
    private ComProgressDialog _progressDialog;

    @InjectView(id = R.id.txtTip)
    TextView txtTip;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    GridView gridView;
    List<gridItem> gridDataList;
    @InjectView(id = R.id.edit_text)
    EditText edit_text;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    private NewMessageBroadcastReceiver receiver;//注册广播接收者
    private String order_id;
    private String afterid;
    private String ordersn;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.btnDefaultAddress)
    Button btnDefaultAddress;
    private NetworkHelper<MResponse> networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper delivers responses back to this activity through onDataChanged and
        // onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        init();

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_shouhou_apply;
    }

    private void init() {
        titlePageName.setText(getResources().getString(R.string.per_appeal));
        // Clears images left in the static list by a previous visit; this must happen before
        // setData, which checks its size.
        mDataList = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.grid);
        setData();
        setGridView();
        // These extras are needed later: afterid is sent with the appeal, and order_id and ordersn
        // go into the detail-page URL and the upload object names.
        order_id = getIntent().getStringExtra("orderid");
        ordersn = getIntent().getStringExtra("ordersn");
        afterid = getIntent().getStringExtra("afterid");
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the remaining count out of 250; for example, 30 typed characters display
                // "220字". The count can go negative if the field itself allows longer input.
                txtTip.setText((250 - s.toString().length()) + "字");
            }
        });
        //注册广播
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action so that a new chat message can update the red dot
        // while this screen is open.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the red dot on every return to the foreground, since broadcasts sent while
        // the screen was not showing may have been missed.
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Click handler bound by the InjectView annotations. Back returns to the detail page; the
     * right-hand icons open chat and cart. The submit button validates the input, then asks for
     * confirmation before sending the text and every uploaded URL for this after-sale id.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            gotoafter();
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            // 客服
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            // 购物车
            ComFunc.intoCart(context);
        }
        if (v.getId() == R.id.btnDefaultAddress) {
            if (ValidateResult()) {
                new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info).setMessage("确认提交申诉吗？")
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    NetWorkFun.getInstance().appealOrder(networkHelper, afterid, edit_text.getText().toString(), urlList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
            }
        }
    }

    /**
     * Returns false after showing a tip for the first missing item. The text is checked before the
     * images, so an empty form only reports the missing explanation.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (edit_text.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入申诉说明", context);
            bReturn = false;
        } else if (urlList.size() == 0) {
            ComFunc.ShowTipDialog("请上传凭证", context);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Rebuilds the grid model: one cell per uploaded URL, whose name is its index as a string. A
     * trailing empty cell, which becomes the add tile, is appended while fewer than six images
     * exist. For example, two uploads give three cells.
     */
    private void setData() {
        gridDataList = new ArrayList<gridItem>();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            gridItem mItem = new gridItem();
            gridItem item = new gridItem();
            item.setUrlString(url);
            item.setName(String.valueOf(i));
            gridDataList.add(item);
        }
        if (mDataList.size() < 6) {
            gridItem item = new gridItem();
            gridDataList.add(item);
        }
    }

    /**
     * Sets a fresh adapter each time, so the grid redraws entirely from the rebuilt gridDataList.
     */
    private void setGridView() {
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), gridDataList);
        gridView.setAdapter(adapter);
    }

    /**
     * Running counter used in upload object names; it is never reset within the activity, so names
     * stay distinct across batches.
     */
    private int alreadyPic;
    /**
     * Row model for the grid; name carries the cell's index and urlString the uploaded image URL.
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

    /**
     * Inflates a new row on every call without reusing convertView. This keeps the add-tile and
     * image-cell layouts from mixing, at the cost of inflating each time.
     */
    public class GridViewAdapter extends BaseAdapter {
        public RelativeLayout ivLastSelected;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_shouhou_pic, null);
            ImageView photo_close = (ImageView) view.findViewById(R.id.photo_close);
            KLMImageView imgPhoto = (KLMImageView) view.findViewById(R.id.imgPhoto);
            final gridItem item = list.get(position);
            // The last cell is the add tile only while fewer than six images exist; at six, the
            // last cell is an ordinary image.
            if (position == list.size() - 1 && mDataList.size() < 6) {

                photo_close.setVisibility(View.GONE);
                imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_upload_pic));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Guards against a tap arriving after the limit was reached. Otherwise it
                        // fetches the upload config, whose response then opens the source chooser.
                        if (6 == mDataList.size()) {
                            Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
                        } else {

                            getOssConfig();

                        }

                    }
                });

            } else {

                imgPhoto.setImageUrl(item.getUrlString());

                photo_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        new AlertDialog.Builder(CusApply.this).setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info).setMessage("确认删除吗？")
                                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // Removes the same position from both lists to keep
                                            // them aligned, then rebuilds the model and adapter so
                                            // the positions captured by later cells are fresh.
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
                        // Passes the full uploaded-item list and the tapped index, so the zoom
                        // screen opens at this image.
                        intent.putExtra("image_list", (Serializable) mDataList); // 传ArrayList
                        intent.putExtra("current_img_position", position);
                        startActivity(intent);

                    }
                });

            }

            return view;
        }
    }

    /**
     * Creates the dialog lazily if it is missing, so later calls reuse one shared progress dialog.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * Starts the request before showing progress; onDataChanged or onErrorHappened dismisses the
     * dialog.
     */
    private void getOssConfig() {
        NetWorkFun.getInstance().getOssConfig(networkHelper);
        showProgress("正在获取上传信息");
    }

    public void showAlert() {
        String[] items = {"拍照", "图库"};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera and index 1 the gallery. The gallery opens only if at
                // least one slot is free, and it is told how many images may still be picked.
                if (which == 1) {
                    // 相册选取
                    int count = getAvailableSize();
                    if (count != 0) {
                        Intent intent = new Intent(context, ImageBucketChooseActivity.class);
                        intent.putExtra("can_add_image_size", count);
                        startActivityForResult(intent, 10086);
                    }
                } else if (which == 0) {
                    // 调用系统照相机
                    takePhoto();
                }
            }
        }).show();
    }

    /**
     * Path of the file the camera is told to write to; onActivityResult reads it because the
     * camera returns no path of its own.
     */
    private String path = "";

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each capture gets a new file in
        // the external storage root.
        File vFile = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // Stored before launching the camera, so the result handler can find the file.
        path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 获取可用的照片张数
     **/
    private int getAvailableSize() {
        // Free slots out of six; for example, four uploaded images leave 2. The value is clamped
        // at 0 so it never goes negative.
        int availSize = 6 - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Accepts a photo only if the camera reported success and a slot is still free, then
            // uploads it as a batch of one.
            case TAKE_PICTURE:
                if (mDataList.size() < 6 && resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(path)) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = path;
                        updatePic(item);
                    }
                }
                break;
            // Gallery picks arrive through the RunTimeData singleton rather than the intent.
            // Setting it back to null stops a later return from uploading the same images again.
            case 10086:
                if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getChoseImage() != null) {
                    List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
                    RunTimeData.getInstance().setChoseImage(null);

                    if (incomingDataList != null) {
                        updatePic(incomingDataList);
                    }
                }
                break;
            default:
        }

    }

    private int allUpdateNum = 0;

    /**
     * Resets the completion counter and then starts one independent upload per image, each
     * numbered from 1 so that only the first one opens the progress dialog. Each upload gets its
     * own object name from getPictureName(i).
     */
    private void updatePic(List<ImageItem> incomingDataList) {

        allUpdateNum = 0;
        for (int i = 0; i < incomingDataList.size(); i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("OSSAccessKeyId", ossConfig.getAccess_id());
            params.put("policy", ossConfig.getPolicy());
            params.put("Signature", ossConfig.getSignature());
            // Asks the storage service to answer with status 201 on success.
            params.put("success_action_status", "201");
            params.put("key", getPictureName(i));

            UploadTask task = new UploadTask(this, params, incomingDataList.get(i), incomingDataList.size(), i + 1);
            task.execute();
        }

    }

    /**
     * Single-image path used by the camera; it uses index 0, so alreadyPic grows by 1.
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
     * Adds index + 1 to the running counter. For a batch of three starting from 0, the counters
     * are 1, 3 and 6. The name also carries order_id and the current time in milliseconds.
     */
    private String getPictureName(int index) {

        alreadyPic = alreadyPic + index + 1;
        return "aftersales/weidian_" + order_id + "_" + alreadyPic + "_" + new Date().getTime() + ".png";
    }

    /**
     * One background upload of a single file. The batch size and this task's 1-based position
     * drive the shared progress dialog and the shared completion counter allUpdateNum.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {

        private Context _context;

        private HashMap<String, String> mapParams;

        private ComProgressDialog progressDialog;

        private File file;

        private ImageItem imageItem;

        private int allNum;
        private int thisNum;

        public UploadTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem, int allNum, int thisNum) {
            this._context = context;
            this.mapParams = mapParams;
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
        }

        @Override
        protected void onPreExecute() {

            try {
                // Only the first task in a batch shows the dialog, starting at "1/allNum", so
                // parallel tasks do not each reopen it.
                if (thisNum == 1) {

                    if (_progressDialog == null) {
                        _progressDialog = new ComProgressDialog(_context);
                    }

                    _progressDialog.setMessage("正在上传图片" + "  " + 1 + "/" + allNum);
                    _progressDialog.showProgress();
                }

            } catch (Exception e) {

            }
        }

        @Override
        protected PostResponse doInBackground(Object... params) {
            PostResponse imgPesponse = null;
            try {
                // Posts the file with the signed form fields; any exception leaves the result
                // null, which onPostExecute treats as a failure.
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

        @Override
        protected void onPostExecute(PostResponse response) {
            // A failed upload still counts toward completion, so the dialog closes once every task
            // in the batch has finished, whether it succeeded or failed.
            if (response == null)

            {

                allUpdateNum++;
                if (allNum == allUpdateNum) {
                    allUpdateNum = 0;
                    if (_progressDialog != null) {
                        _progressDialog.dismiss();
                    }
                }
                Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            } else {

                // The response's location becomes the image URL that is later submitted, and its
                // key becomes the item name.
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                urlList.add(response.getLocation());

                mDataList.add(imageItem);

                setData();
                setGridView();
                allUpdateNum++;
                // Shows the next image number; for example, with allNum 3, the first success
                // displays "2/3".
                _progressDialog.setMessage("正在上传图片" + "  " + (allUpdateNum + 1) + "/" + allNum);
                _progressDialog.showProgress();

                // When the last task of the batch finishes, the counter is reset and the dialog
                // closed, ready for the next batch.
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
    public void onBackPressed() {
        gotoafter();
        finish();
    }

    /**
     * Builds the detail-page URL with a sign made by hashing the user id plus the upper-cased
     * method name, wrapping the result in fixed text, and hashing again. It then opens it in
     * JumpToActivity and closes this screen. Any failure is only logged.
     */
    private void gotoafter() {
        try {
            String method = "afterdetail";
            String sign = ComFunc.md5Encode("after" + ComFunc.md5Encode(User.getInstance().getId() + method.toUpperCase()) + "sale");
            String url = "http://shop-api.example/api/after-sale-for-app?user_id=" + User.getInstance().getId() + "&method=" + method + "&sign=" + sign + "&order_id=" + order_id + "&order_sn=" + ordersn + "&afterid=" + afterid;
            Intent intent = new Intent();
            intent.setClass(context, JumpToActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新消息广播接收者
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in init to avoid leaking this activity; it is skipped
        // if init never created it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }


    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Parses the "oss_conf" object from the response data into the static config, closes the
        // progress dialog and opens the chooser. A parse error is only logged, so the chooser then
        // never opens.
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

            // A biz action of "0" means the appeal was accepted, and the user is sent to the
            // detail page.
            if (data.getBiz_action().equals("0")) {
                gotoafter();
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {

        // On a config failure, shows a server-error toast and closes the dialog, so the add tile
        // can be tapped again.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {

            Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();

            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        }

        // On an appeal failure, shows the server's error message after a fixed prefix.
        if (tag.toString().equals("appealOrder")) {
            Toast.makeText(this, "申诉失败，" + errorMessage, Toast.LENGTH_SHORT).show();

        }
    }
}
