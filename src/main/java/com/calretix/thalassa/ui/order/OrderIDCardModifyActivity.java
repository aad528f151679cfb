/*
 * Lets a user correct the ID-card number, and if required the front and back ID-card photos,
 * attached to an order. On create it loads the order's ID-card record into mOrderIDCardModify,
 * which every later step reads and updates. Picking a photo first fetches the OSS upload config,
 * then the camera or gallery. The image goes through IdCardTask for recognition and only then
 * through UploadTask for upload, with their results written back into the activity's fields.
 * Sending posts the name, number and both image URLs for verification, then returns to the order
 * detail, or updates the remaining-attempts count on error.
 */
package com.calretix.thalassa.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageBucketChooseActivity;
import com.calretix.thalassa.custom.photopicker.view.ImageZoomActivity;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.json.PostResponse;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.order.idcard.MIdCardInfo;
import com.calretix.thalassa.model.order.idcard.MIdCardMain;
import com.calretix.thalassa.model.orderconfirm.COrderIDCardModify;
import com.calretix.thalassa.model.orderconfirm.COrderIDCardModifyError;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.ImageTools;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.calretix.thalassa.talk.utils.T;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 更改身份证activity
 */
public class OrderIDCardModifyActivity extends BaseActivity implements UIDataListener<MResponse> {
    private EduSohoIconTextView back;
    private EduSohoIconTextView title;

    private LinearLayout cardNumLayer;
    private TextView cardNumInfo;
    private TextView cardNumName;
    private MyEditText cardNumInput;

    private RelativeLayout cardPhotoLayer;
    private TextView cardInfoPhotoShow;
    private SimpleDraweeView idCardTrue;
    private SimpleDraweeView idCardFalse;
    private SimpleDraweeView idCardTrueBase;
    private SimpleDraweeView idCardFalseBase;
    private EduSohoIconTextView txtCloseTrue;
    private EduSohoIconTextView txtCloseFalse;

    private Button send;
    private String mServerTime;
    Dialog dialogUpLoad;

    /**
     * Static, so it is shared by every instance and outlives the activity; updatePic reads its
     * access id, policy and signature, so it must be filled by the OSS config response before any
     * upload starts.
     */
    private static OssConfig ossConfig;
    /**
     * ID number read from a front photo whose name and number both matched; onSendClick refuses to
     * send a typed number that differs from it.
     */
    private String sendCardInfo;
    /**
     * Read from the launching intent; when true, a successful save finishes this screen instead of
     * opening a new order detail screen.
     */
    private boolean from_detail = false;
    /**
     * Request code for the camera result; the gallery picker uses 10086, and onActivityResult
     * tells the two apart by these values.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Both start true and are set from the recognition outcome when an uploaded photo is shown; if
     * either is false, onSendClick asks the user to confirm before saving.
     */
    Boolean isFrontSuccess = true;
    Boolean isBackSuccess = true;
    /**
     * Which side is being picked; set by onShowPicSelect and read later by updatePic for the
     * object key and by UploadTask when the result is shown.
     */
    Boolean isFront = true;
    AlertDialog picDialog = null;
    /**
     * File path handed to the camera by takePhoto; onActivityResult reads it back to find the
     * captured image.
     */
    private String path = "";
    /**
     * Count of verified photos handed to UploadTask in the current batch; reset by updatePic and
     * shown as the progress numerator.
     */
    private int allUpdateNum = 0;

    private NetworkHelper<MResponse> networkHelper;
    private ComProgressDialog _progressDialog;
    /**
     * The order's ID-card record from the server, which holds the name, number, image URLs,
     * remaining attempts and recognition app code; it stays null until the first info response
     * arrives.
     */
    private COrderIDCardModify mOrderIDCardModify;

    @Override
    public int getLayoutId() {
        return R.layout.act_idcard_layer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared progress dialog and network helper are created before init and the request,
        // because the response callback dismisses the dialog. A missing orderSN shows an error
        // toast and closes the screen without any request.
        super.onCreate(savedInstanceState);
        _progressDialog = new ComProgressDialog(this);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        init();
        String orderSN = getIntent().getStringExtra("orderSN");
        if (TextUtils.isEmpty(orderSN)) {
            T.showBaseErrorShort(this);
            finish();
        } else {
            from_detail = getIntent().getBooleanExtra("from_detail", false);
            sendGetIDCardInfo(orderSN);
        }
    }

    private void sendGetIDCardInfo(String orderSN) {
        // The request is sent first and the progress dialog shown after; onDataChanged or
        // onErrorHappened dismisses it.
        NetWorkFun.getInstance().sendGetOrderIDCardInfo(networkHelper, orderSN);
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.showProgress();
    }

    private void showStatus() {
        // Runs only after the record is parsed. The number section is always shown, and the photo
        // section is added only when the server demands images.
        cardNumInfo.setText("您的账号今天还有" + mOrderIDCardModify.getRemaining_update_number() + "次修改机会");
        back.setVisibility(View.VISIBLE);
        if (!mOrderIDCardModify.isNeed_push_idcard_img()) {
            cardNumLayer.setVisibility(View.VISIBLE);
            cardPhotoLayer.setVisibility(View.GONE);
            // Number-only case: the photo layer is hidden, so the photo slots need no setup.
            showCardInfoNumLayer();
        } else {
            cardNumLayer.setVisibility(View.VISIBLE);
            cardPhotoLayer.setVisibility(View.VISIBLE);
            // The number layer is set up before the photo layer because showCardInfoNumLayer hides
            // both placeholders, and showCardInfoPhotoLayer must run after it to show them again
            // for empty slots.
            showCardInfoNumLayer();
            showCardInfoPhotoLayer();
        }
    }

    private void showCardInfoNumLayer() {
        if (mOrderIDCardModify != null) {
            TextPaint tpInfo = cardNumInfo.getPaint();
            tpInfo.setFakeBoldText(true);
            if (!TextUtils.isEmpty(mOrderIDCardModify.getName())) {
                cardNumName.setText(mOrderIDCardModify.getName());
                TextPaint tpName = cardNumName.getPaint();
                tpName.setFakeBoldText(true);
            }
            // The stored number is filled in only when the field is empty, so text the user
            // already typed is kept.
            if (TextUtils.isEmpty(cardNumInput.getText().toString())) {
                if (!TextUtils.isEmpty(mOrderIDCardModify.getIdcard())) {
                    cardNumInput.setText(mOrderIDCardModify.getIdcard());
                    // Puts the cursor after the last character, for example at position 18 for an
                    // 18-character number.
                    cardNumInput.setSelection(mOrderIDCardModify.getIdcard().length());
                }
            }
        }
        idCardFalseBase.setVisibility(View.INVISIBLE);
        idCardTrueBase.setVisibility(View.INVISIBLE);
    }


    /**
     * Called by UploadTask after a successful upload. It stores the remote URL on the record as
     * the front or back image and keeps the recognition flag for that side. The preview shows the
     * local file rather than the URL, and the close button for that side is revealed.
     */
    public void showCardSelectPhone(Boolean isFront, String urlCard, Boolean _isSuccess, File file) {
        if (isFront) {
            mOrderIDCardModify.setIdcard_img_front(urlCard);
            isFrontSuccess = _isSuccess;
            Uri uri = Uri.fromFile(file);
            idCardTrue.setImageURI(uri);
            idCardTrueBase.setVisibility(View.INVISIBLE);
            idCardTrue.setVisibility(View.VISIBLE);
            txtCloseTrue.setVisibility(View.VISIBLE);
        } else {
            mOrderIDCardModify.setIdcard_img_back(urlCard);
            isBackSuccess = _isSuccess;
            Uri uri = Uri.fromFile(file);
            idCardFalse.setImageURI(uri);
            idCardFalseBase.setVisibility(View.INVISIBLE);
            idCardFalse.setVisibility(View.VISIBLE);
            txtCloseFalse.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView text = new SimpleDraweeView(this);
        text.setImageURI(Uri.parse(urlCard));
    }

    private void showCardInfoPhotoLayer() {
        TextPaint tpInfo = cardInfoPhotoShow.getPaint();
        tpInfo.setFakeBoldText(true);
        if (mOrderIDCardModify != null) {
            // A stored URL shows the remote image in place of the placeholder; an empty one shows
            // the placeholder through showBasePhoto.
            if (TextUtils.isEmpty(mOrderIDCardModify.getIdcard_img_front())) {
                showBasePhoto(true);
            } else {
                Uri uri = Uri.parse(mOrderIDCardModify.getIdcard_img_front());
                idCardTrue.setImageURI(uri);
                idCardTrue.setVisibility(View.VISIBLE);
                idCardTrueBase.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(mOrderIDCardModify.getIdcard_img_back())) {
                showBasePhoto(false);
            } else {
                Uri uri = Uri.parse(mOrderIDCardModify.getIdcard_img_back());
                idCardFalse.setImageURI(uri);
                idCardFalse.setVisibility(View.VISIBLE);
                idCardFalseBase.setVisibility(View.INVISIBLE);
            }
        } else {
            showBasePhoto(true);
            showBasePhoto(false);
        }
    }

    /**
     * Shows one side's placeholder and hides that side's photo view and close button; true means
     * the front.
     */
    private void showBasePhoto(boolean font_photo) {
        if (font_photo) {
            txtCloseTrue.setVisibility(View.INVISIBLE);
            idCardTrueBase.setVisibility(View.VISIBLE);
            idCardTrue.setVisibility(View.INVISIBLE);
        } else {
            txtCloseFalse.setVisibility(View.INVISIBLE);
            idCardFalseBase.setVisibility(View.VISIBLE);
            idCardFalse.setVisibility(View.INVISIBLE);
        }
    }

    private void showDialogForNoTime() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("今日次数用尽");
        normalDialog.setMessage("对不起，您今日的修改次数已用尽，明日请认真输入");
        normalDialog.setPositiveButton("知道了", null);
        normalDialog.show();
    }

    /**
     * Checks run in order and the first failing one stops the send. Remaining attempts at or below
     * zero show the no-attempts dialog. The number must then be non-empty and exactly 15 or 18
     * characters long. When photos are required, both URLs must exist. The number must match the
     * one read from the front photo, if there is one. A side whose recognition failed needs the
     * user's confirmation, and only then does saveCardInfo run.
     */
    private void onSendClick() {
        if (mOrderIDCardModify.getRemaining_update_number() <= 0) {
            showDialogForNoTime();
        } else {
            String idCardNum = cardNumInput.getText().toString();
            if (TextUtils.isEmpty(idCardNum)) {
                T.showShort(this, "请先输入收货人身份证号码");
            } else if (idCardNum.length() == 15 || idCardNum.length() == 18) {
                if (!mOrderIDCardModify.isNeed_push_idcard_img()) {
                    saveCardInfo();
                } else if (BaseComFunc.isNull(mOrderIDCardModify.getIdcard_img_front())) {
                    T.showShort(this, "请上传身份证正面照");
                } else if (BaseComFunc.isNull(mOrderIDCardModify.getIdcard_img_back())) {
                    T.showShort(this, "请上传身份证反面照");
                } else if (!TextUtils.isEmpty(sendCardInfo) && !idCardNum.equals(sendCardInfo)) {
                    showIDCardImgErrorDialog("经核验，您的身份证号与身份证照片不匹配，请重新上传");
                } else if (!isBackSuccess || !isFrontSuccess) {
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.maketrue))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("检测不到照片中的身份证，建议重新上传，否则下单时可能会被海关退单！")
                            .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    saveCardInfo();
                                }
                            }).setNegativeButton("返回修改", null).show();
                } else if (isBackSuccess && isFrontSuccess) {
                    saveCardInfo();
                }
            } else {
                T.showShort(this, "身份证号码格式错误");
            }
        }
    }

    private void goToOrderDetail() {
        Intent inten = new Intent();
        inten.setClass(this, OrderDetail.class);
        inten.putExtra("ordersn", mOrderIDCardModify.getOrder_sn());
        startActivity(inten);
        finish();
    }

    private void saveCardInfo() {
        // A separate dialog and helper with their own listener, so the verify result reaches this
        // anonymous callback and not the activity's onDataChanged.
        final ComProgressDialog _progressDialog = new ComProgressDialog(this);
        NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(new UIDataListener<MResponse>() {
            @Override public void onDataChanged(MResponse data, Object tag) {
                _progressDialog.dismiss();
                // When opened from the order detail, it flags that screen to refresh and closes,
                // returning to it; otherwise it opens a fresh detail screen.
                if (from_detail) {
                    RunTimeData.getInstance().setRefreshOrderDetail(true);
                    finish();
                } else {
                    goToOrderDetail();
                }
            }

            @Override public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
                T.showShort(OrderIDCardModifyActivity.this, errorMessage);
                COrderIDCardModifyError error = new COrderIDCardModifyError();
                try {
                    // The error body may carry the server's current remaining count. If parsing
                    // returns null the count stays as it was, and if parsing throws the local
                    // count drops by one, for example from 3 to 2.
                    error = JsonFuncMgr.getInstance().fromJsonDate(data, error.getClass());
                    if (error != null) {
                        mOrderIDCardModify.setRemaining_update_number(error.getRemaining_update_number());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mOrderIDCardModify.setRemaining_update_number(mOrderIDCardModify.getRemaining_update_number() - 1);
                } finally {
                    // Runs in every case, so the attempts label always shows the count after this
                    // failed send.
                    cardNumInfo.setText("您的账号今天还有" + mOrderIDCardModify.getRemaining_update_number() + "次修改机会");
                }
                _progressDialog.dismiss();
            }
        });
        // The name comes from the server record, while the number is the current text of the input
        // field.
        NetWorkFun.getInstance()
                .sendIDCardInfosVerify(networkHelper, mOrderIDCardModify.getName(), cardNumInput.getText().toString(),
                        mOrderIDCardModify.getIdcard_img_front(), mOrderIDCardModify.getIdcard_img_back());
        _progressDialog.show();
    }

    public void onSaveFinish(String idCard, String idCardPicFront, String idCardPicBack) {
        mOrderIDCardModify.setIdcard(idCard);
        mOrderIDCardModify.setIdcard_img_front(idCardPicFront);
        mOrderIDCardModify.setIdcard_img_back(idCardPicBack);
    }

    private void onBackClick() {
        finish();
    }

    private void init() {
        back = (EduSohoIconTextView) findViewById(R.id.shiming_back);
        // Binds views and click handlers. Both the photo view and the placeholder of a side open
        // the same handler, so a tap works whether or not a photo is shown.
        back.setOnClickListener(view -> onBackClick());
        title = (EduSohoIconTextView) findViewById(R.id.shiming_name);

        cardNumLayer = (LinearLayout) findViewById(R.id.shiming_cardnum_layer);
        cardNumInfo = (TextView) findViewById(R.id.shiming_cardnum_info);
        cardInfoPhotoShow = (TextView) findViewById(R.id.card_info_photo_show);
        cardNumName = (TextView) findViewById(R.id.shiming_cardnum_name);
        cardNumInput = (MyEditText) findViewById(R.id.shiming_cardnum_input);
        cardPhotoLayer = (RelativeLayout) findViewById(R.id.shiming_photo_layer);
        idCardTrue = (SimpleDraweeView) findViewById(R.id.shuoming_idcard_true);
        idCardTrueBase = (SimpleDraweeView) findViewById(R.id.shuoming_idcard_true_base);
        idCardTrue.setOnClickListener(view -> onIDCardClick(true));
        idCardTrueBase.setOnClickListener(view -> onIDCardClick(true));
        idCardFalse = (SimpleDraweeView) findViewById(R.id.shuoming_idcard_false);
        idCardFalseBase = (SimpleDraweeView) findViewById(R.id.shuoming_idcard_false_base);
        idCardFalse.setOnClickListener(view -> onIDCardClick(false));
        idCardFalseBase.setOnClickListener(view -> onIDCardClick(false));
        txtCloseTrue = (EduSohoIconTextView) findViewById(R.id.txtCloseTrue);
        txtCloseTrue.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the stored URL drops that side's image from the record, and the
                // placeholder comes back.
                mOrderIDCardModify.setIdcard_img_front("");
                showBasePhoto(true);
            }
        });
        txtCloseFalse = (EduSohoIconTextView) findViewById(R.id.txtCloseFalse);
        txtCloseFalse.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mOrderIDCardModify.setIdcard_img_back("");
                showBasePhoto(false);
            }
        });
        send = (Button) findViewById(R.id.shiming_send);
        send.setOnClickListener(view -> onSendClick());
    }

    /**
     * Photo handling requires a number of valid length first, because the number becomes part of
     * the uploaded object's name. An existing image opens in the zoom viewer as a one-item list;
     * otherwise the source picker starts.
     */
    private void onIDCardClick(boolean isFront) {
        String idCardNum = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(idCardNum)) {
            T.showShort(this, "请先输入收货人身份证号码");
        } else if (idCardNum.length() == 15 || idCardNum.length() == 18) {
            if (isFront) {
                if (!BaseComFunc.isNull(mOrderIDCardModify.getIdcard_img_front())) {
                    List<ImageItem> mDataList = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setUrl(mOrderIDCardModify.getIdcard_img_front());
                    mDataList.add(imageItem);
                    Intent intent = new Intent(this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", 0);
                    startActivity(intent);
                } else {
                    onShowPicSelect(true);
                }
            } else {
                if (!BaseComFunc.isNull(mOrderIDCardModify.getIdcard_img_back())) {
                    List<ImageItem> mDataList = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setUrl(mOrderIDCardModify.getIdcard_img_back());
                    mDataList.add(imageItem);
                    Intent intent = new Intent(this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", 0);
                    startActivity(intent);
                } else {
                    onShowPicSelect(false);
                }
            }
        } else {
            T.showShort(this, "身份证号码格式错误");
        }
    }


    /**
     * Only records the side and asks for the OSS config; the picker dialog opens from
     * onDataChanged once the config has arrived, so ossConfig is filled before any upload.
     */
    public void onShowPicSelect(Boolean _isFront) {
        isFront = _isFront;
        NetWorkFun.getInstance().getOssConfig(networkHelper);
    }

    public void showAlert() {
        // A new dialog is built only when none is showing, so repeated taps don't stack pickers.
        if (picDialog == null || !picDialog.isShowing()) {
            String[] items = { "\u62cd\u7167", "\u56fe\u5e93" };
            picDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Item 1 launches the gallery and item 0 the camera. Each starts, and closes
                    // the dialog, only when its permission check returns false; otherwise the
                    // dialog stays open.
                    if (which == 1) {
                        if (!doesNeedCheckoutPermissionWriteExternalStorage()) {
                            takePicture();
                            dialog.dismiss();
                        }
                    } else if (which == 0) {
                        if (!doesNeedCheckoutPermissionCamera()) {
                            takePhoto();
                            dialog.dismiss();
                        }
                    }
                }
            }).show();
        }
    }

    public void takePicture() {
        Intent intent = new Intent(this, ImageBucketChooseActivity.class);
        // Limits the gallery selection to one image; the result comes back through RunTimeData and
        // is handled in onActivityResult with code 10086.
        intent.putExtra("can_add_image_size", 1);
        startActivityForResult(intent, 10086);
    }

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new file named by the current millis in external storage receives the camera's output.
        // Its parent directory is created first, and any existing file of that name is removed.
        File vFile = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // Saved so onActivityResult can find the picture, because the camera returns it only by
        // writing to the EXTRA_OUTPUT URI.
        path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override public void onDataChanged(MResponse data, Object tag) {
        // Dispatches on the request tag, so tag must be non-null. The progress dialog is dismissed
        // at the end for every tag.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {
                // The config sits under an oss_conf object inside the response data. If parsing
                // throws, the picker is not shown and the error is only logged.
                JSONObject dataJson = new JSONObject(data.getData()).getJSONObject("oss_conf");
                ossConfig = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), ossConfig.getClass());
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                showAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.equals(NetWorkFun.TAG_GET_ORDER_IDCARD_INFO)) {
            // Only the first load, while the record is still null, can show the no-attempts
            // dialog, so a later reload does not pop it up again.
            boolean needShowErrorFirst = false;
            if (mOrderIDCardModify == null) {
                needShowErrorFirst = true;
            }
            mOrderIDCardModify = new COrderIDCardModify();
            try {
                mOrderIDCardModify = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), mOrderIDCardModify.getClass());
                showStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (needShowErrorFirst && mOrderIDCardModify.getRemaining_update_number() <= 0) {
                showDialogForNoTime();
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog for any tag, then shows the server message only for the two
     * requests this activity sends.
     */
    @Override public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            T.showBaseErrorShortByDex(this, errorMessage);
        }
        if (tag.equals(NetWorkFun.TAG_GET_ORDER_IDCARD_INFO)) {
            T.showBaseErrorShortByDex(this, errorMessage);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            // The gallery screen returns its choice through the RunTimeData holder, not through
            // the intent, so nothing happens if that holder is empty.
            if (RunTimeData.getInstance() == null || RunTimeData.getInstance().getChoseImage() == null) return;
            List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
            // Cleared right after reading, so a later result cannot handle the same selection
            // twice.
            RunTimeData.getInstance().setChoseImage(null);
            if (incomingDataList != null) {
                // The object key uses the ID number stored on the server record, not the number
                // typed into the field.
                updatePic(incomingDataList, mOrderIDCardModify.getIdcard());
            }
        }
        if (requestCode == TAKE_PICTURE) {
            // Needs a successful camera result and the path that takePhoto recorded.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                updatePic(item, mOrderIDCardModify.getIdcard());
            }
        }
    }


    private void updatePic(List<ImageItem> incomingDataList, String idCardNunm) {
        // Starts one IdCardTask per chosen image, each with its own upload form fields and key.
        // The tasks are numbered 1..n so the upload progress can show n of the total.
        allUpdateNum = 0;
        for (int i = 0; i < incomingDataList.size(); i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("OSSAccessKeyId", ossConfig.getAccess_id());
            params.put("policy", ossConfig.getPolicy());
            params.put("Signature", ossConfig.getSignature());
            // Asks the storage service to answer a successful form upload with status 201.
            params.put("success_action_status", "201");
            params.put("key", getPictureName(isFront, i, idCardNunm));
            IdCardTask task = new IdCardTask(OrderIDCardModifyActivity.this, params, incomingDataList.get(i), incomingDataList.size(), i + 1, isFront);
            task.execute();
        }
    }


    /**
     * Camera variant of the method above: it runs a single task, numbered 1 of 1.
     */
    private void updatePic(ImageItem imageItem, String idCardNunm) {
        allUpdateNum = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OSSAccessKeyId", ossConfig.getAccess_id());
        params.put("policy", ossConfig.getPolicy());
        params.put("Signature", ossConfig.getSignature());
        params.put("success_action_status", "201");
        params.put("key", getPictureName(isFront, 0, idCardNunm));
        IdCardTask task = new IdCardTask(OrderIDCardModifyActivity.this, params, imageItem, 1, 1, isFront);
        task.execute();
    }

    private int alreadyPic;

    /**
     * Builds the storage key from the side, the ID number and the current time in millis. A front
     * image for a number N becomes upload/images/appraisal/idcard_true_N_<millis>.png, so keys
     * from separate uploads differ by time.
     */
    private String getPictureName(boolean isFront, int index, String idCardNunm) {
        final String qiniuHostURL = "upload/images/appraisal/";
        this.alreadyPic += index + 1;
        return qiniuHostURL + "idcard_" + String.valueOf(isFront) + "_" + idCardNunm + "_" + new Date().getTime() + ".png";
    }

    private void showIDCardImgErrorDialog(String errorMsg) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("错误提醒");
        normalDialog.setMessage(errorMsg);
        normalDialog.setPositiveButton("确定", null);
        normalDialog.show();
    }

    /**
     * 图片上传
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {
        private Context _context;
        private ComProgressDialog progressDialog;
        private HashMap<String, String> mapParams;
        private File file;
        private int allNum;
        private int thisNum;
        private ImageItem imageItem;

        /**
         * Uploads the original file at the item's sourcePath, not the scaled PNG that IdCardTask
         * saved for recognition.
         */
        public UploadTask(Context context, HashMap<String, String> params, ImageItem imageItem, int allNum, int thisNum) {
            this._context = context;
            this.mapParams = params;
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PostResponse doInBackground(Object... param) {
            PostResponse imgPesponse = null;
            try {
                // Posts the file with the OSS form fields; any exception is logged and leaves the
                // response null.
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
            // A null response means the upload failed, so only a retry toast is shown and the
            // record keeps its old URL.
            if (response == null) {
                _progressDialog.dismiss();
                T.showShort(_context, "图片上传失败，请重试");
            } else {
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                // Uses the activity's current isFront field and the shared isIdCardSuccess flag,
                // both read when the upload finishes, to decide which slot gets the new URL.
                showCardSelectPhone(isFront, response.getLocation(), isIdCardSuccess, file);
                _progressDialog.dismiss();
            }
        }
    }

    /**
     * Outcome of the latest recognition; it is set false on failure and passed into
     * showCardSelectPhone when an upload finishes.
     */
    Boolean isIdCardSuccess = true;

    /**
     * 身份证识别
     */
    protected class IdCardTask extends AsyncTask<Object, Integer, MIdCardMain> {
        private Context _context;
        private ComProgressDialog progressDialog;
        private HashMap<String, String> mapParams;
        private File file;
        private int allNum;
        private int thisNum;
        private Bitmap smallBitmap;
        /**
         * The side captured when the task is built, so recognition checks the side that was chosen
         * even if the activity's field changes later.
         */
        Boolean isFront = true;
        String imgPath = "";
        private ImageItem imageItem;

        /**
         * Keeps the form fields and numbering so that, once recognition passes, onPostExecute can
         * start an UploadTask with the same values.
         */
        public IdCardTask(Context context, HashMap<String, String> params, ImageItem imageItem, int allNum, int thisNum, Boolean _isFront) {
            this._context = context;
            this.mapParams = params;
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
            this.isFront = _isFront;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Reuses the activity's shared progress dialog and creates it if it is missing;
                // any exception while showing it is swallowed.
                if (_progressDialog == null) {
                    _progressDialog = new ComProgressDialog(_context);
                }
                _progressDialog.setMessage("正在验证身份证");
                _progressDialog.showProgress();
            } catch (Exception e) {
            }
        }

        @Override
        protected MIdCardMain doInBackground(Object... param) {
            MIdCardMain imgPesponse = null;
            try {
                // Scales the image to 600 pixels wide and keeps the aspect ratio. For example,
                // 4000 by 3000 gives 3000*600/4000 = 450 pixels high. If decoding gives no bitmap,
                // the exception is caught and the response stays null.
                Bitmap bitmap = BitmapFactory.decodeFile(imageItem.sourcePath);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int scaleH = (h * 600) / w;
                smallBitmap = ImageTools.zoomBitmap(bitmap, 600, scaleH);
                // The scaled bitmap is saved as a PNG under SD_FILE_PATH, and that saved file, not
                // the original, is what goes to recognition.
                String imageName = saveToSDCard(imgPath);
                File photoFile = new File(ComConst.SD_FILE_PATH, imageName + ".png");
                bitmap.recycle();
                // Sends the scaled file, the side and the app code from the server record to the
                // Aliyun ID-card recognition request.
                imgPesponse = JsonFuncMgr.getInstance()
                        .HttpAliyunIdCard(photoFile, isFront, mOrderIDCardModify.getIdcard_app_code());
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
        protected void onPostExecute(MIdCardMain response) {
            // No response counts as a failed recognition: the flag is cleared, no upload starts,
            // and the user is asked to upload again.
            if (response == null) {
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                isIdCardSuccess = false;
                showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
            } else {
                // set once the photo passed verification; the upload starts after the verify dialog is dismissed
                boolean verified = false;
                try {
                    // The card fields are read from the data value of the first output. An empty
                    // output list or bad JSON throws here and leads to the generic retry dialog.
                    MIdCardInfo cardInfo = JsonFuncMgr.getInstance()
                            .fromJsonDate(response.getOutputs().get(0).getOutputValue().getDataValue(),
                                    MIdCardInfo.class);
                    if (cardInfo != null) {
                        isIdCardSuccess = cardInfo.isSuccess();
                        if (!cardInfo.isSuccess()) {
                            isIdCardSuccess = false;
                            showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
                        } else {
                            if (isFront) {
                                String idCardNum = cardNumInput.getText().toString();
                                LogUtils.i("http_log", "=========");
                                LogUtils.i("http_log", "cardInfo.getName()" + cardInfo.getName());
                                LogUtils.i("http_log", "cardInfo.getNum() " + cardInfo.getNum());
                                LogUtils.i("http_log", "=========");

                                // The front must show exactly the account name from the server
                                // record, then exactly the typed number. Only a full match records
                                // sendCardInfo and allows the upload.
                                if (!mOrderIDCardModify.getName().equals(cardInfo.getName())) {
                                    showIDCardImgErrorDialog("经核验，您的真实姓名与身份证照片不匹配，请重新上传");
                                    return;
                                } else if (idCardNum.equals(cardInfo.getNum())) {
                                    sendCardInfo = cardInfo.getNum();
                                    T.showShort(_context, "身份证上传成功");
                                    verified = true;
                                } else {
                                    showIDCardImgErrorDialog("经核验，您的身份证号与身份证照片不匹配，请重新上传");
                                    return;
                                }
                            }
                            else {
                                // The back side is judged only by its expiry. Both values are
                                // fixed-width yyyyMMdd digit strings, so comparing them as longs
                                // follows calendar order. A non-numeric end date marks long-term
                                // validity and is treated as unexpired.
                                String endDateStr = cardInfo.getEnd_date();
                                long endData = TextUtils.isDigitsOnly(endDateStr) ? Long.parseLong(endDateStr) : Long.MAX_VALUE;
                                long nowDate = Long.parseLong(ComFunc.GetStringByDate(new Date(), "yyyyMMdd"));
                                if (endData < nowDate) {
                                    showIDCardImgErrorDialog("经核验，您的身份证有效期已过，请上传最新图片");
                                    return;
                                }
                                else {
                                    T.showShort(_context, "身份证上传成功");
                                    verified = true;
                                }
                            }
                        }
                    } else {
                        showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
                    }
                } catch (Exception e) {
                    showIDCardImgErrorDialog("验证身份证失败，请重试");
                } finally {
                    // Runs on the early returns as well, so the dialog is always dismissed after
                    // verification.
                    if (_progressDialog != null) {
                        _progressDialog.dismiss();
                    }
                }
                // Only a verified photo starts an upload. The same dialog is shown again with a
                // counter, for example 1/1 for a single photo, and UploadTask's onPostExecute
                // dismisses it.
                if (verified) {
                    UploadTask task = new UploadTask(OrderIDCardModifyActivity.this, mapParams, imageItem, allNum, thisNum);
                    task.execute();
                    allUpdateNum++;
                    _progressDialog.setMessage("正在上传图片  " + allUpdateNum + "/" + allNum);
                    _progressDialog.showProgress();
                }
            }
        }

        /**
         * If imgPath already lies under SD_FILE_PATH, its file name without .png is reused.
         * Otherwise the scaled bitmap is written there under a millis-based name, and the caller
         * adds .png to find the file.
         */
        private String saveToSDCard(String imgPath) {
            String imageName = "";
            if (imgPath.indexOf(ComConst.SD_FILE_PATH.toLowerCase()) > -1) {
                imageName = imgPath.toLowerCase().replace(ComConst.SD_FILE_PATH.toLowerCase() + File.separator, "")
                        .replace(".png", "");
            } else {
                imageName = String.valueOf(System.currentTimeMillis());
                ImageTools.savePhotoToSDCard(smallBitmap, ComConst.SD_FILE_PATH, imageName);
            }
            return imageName;
        }
    }
}
