/*
 * Collects a consignee's ID card number and, when required, front and back ID photos in a popup,
 * then submits them for verification. Showing the popup through the overload that takes a type
 * sets showType, and showStatus then picks the number layer or the photo layer from showType and
 * currendPage. The send button validates the number and, by mode, saves at once, moves to the
 * photo page, or asks the host through the listener, whose answer returns through
 * onDoesNeedPicBack. Photos chosen by the host come back through showCardSelectPhone and are kept
 * in mAddress, which the save request reads. Building the popup dims the activity window, and any
 * dismiss restores it.
 */
package com.calretix.thalassa.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageZoomActivity;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmAddress;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货人身份证信息填写 pw
 */
public class OrderMakerSureShiming extends PopupWindow {

    /**
     * Mode where only the number is sent; in onSendClick a valid number goes straight to
     * saveCardInfo.
     */
    public static final int CARD_INFO_NUM = 1;
    /**
     * Mode with two pages: page 1 takes the number, page 2 the front and back photos.
     */
    public static final int CARD_INFO_ALL = 2;
    /**
     * Mode where sending the number first asks the host whether photos are needed; the answer
     * arrives through onDoesNeedPicBack.
     */
    public static final int CARD_INFO_UNKNOW = 3;

    /**
     * Starts as CARD_INFO_UNKNOW; showAtLocation with a type or onDoesNeedPicBack replaces it.
     */
    private int showType = CARD_INFO_UNKNOW;
    /**
     * 1 shows the number layer and 2 the photo layer, but only CARD_INFO_ALL ever reaches page 2;
     * a back click or a failed save resets it to 1.
     */
    private int currendPage = 1;
    private View rootView;
    private EduSohoIconTextView title, titleIcon;
    private LinearLayout cardNumLayer, cardPhotoLayer;
    private EduSohoIconTextView back, close;
    private Button send;
    private COrderConfirmAddress mAddress;

    //上传身份证号的 layer
    private TextView cardNumInfo;
    private TextView cardNumName, cardInfoPhotoShow;
    private MyEditText cardNumInput;

    //上传身份证照
    private SimpleDraweeView idCardTrue, idCardTrueBase, idCardFalse, idCardFalseBase;
    private RelativeLayout rlShuoming;
    Dialog dialogUpLoad;
    private Context mContext;
    private Activity mActivity;
    EduSohoIconTextView txtCloseTrue, txtCloseFalse;
    /**
     * Both flags start true, so photos that never passed through showCardSelectPhone, such as URLs
     * already on the address, count as recognised and skip the warning dialog.
     */
    Boolean isFrontSuccess = true;
    Boolean isBackSuccess = true;

    /**
     * When non-empty, onSendClick rejects any typed number that differs from it.
     */
    private String mSendCardInfo;

    private NetworkHelper<MResponse> networkHelper;

    /**
     * Read in the save success callback and replaced by onDoesNeedPicBack.
     */
    private boolean mNeed_push_idcard_img;
    private OnOrderIDCardPWListener mListener;
    private ComProgressDialog _progressDialog;

    public OrderMakerSureShiming(Context context, Activity activity, COrderConfirmAddress address, boolean need_push_idcard_img, OnOrderIDCardPWListener listener) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.mAddress = address;
        this.mNeed_push_idcard_img = need_push_idcard_img;
        this.mListener = listener;
        // A local dialog in saveCardInfo hides this field, so the dialog shown during a save is
        // not this one and lacks this message.
        _progressDialog = new ComProgressDialog(mContext);
        _progressDialog.setMessage(mContext.getResources().getString(R.string.save_data_message));
        int wid = RunTimeData.getInstance().getmScreenWidth();
        int hei = RunTimeData.getInstance().getmScreenHeight();
        this.setWidth(wid);
        // Integer division comes first, so for a height of 1920 the popup gets 1920 / 9 = 213,
        // times 5 = 1065 pixels.
        this.setHeight(hei / 9 * 5);
        // PopupWindow needs a background drawable for outside touches to dismiss it, as
        // setOutsideTouchable below intends.
        this.setBackgroundDrawable(new BitmapDrawable());
        // Every dismiss path, whether the close button, a successful save or an outside touch,
        // ends here and undoes the dimming set below.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        // The dimming is applied when the popup is built, not when it is shown, so the activity
        // stays dimmed until the popup is dismissed.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_haitao_shiming_layer, null);
        // init must run before setContentView and before any showStatus call, because both use the
        // views it looks up.
        init();
        this.setContentView(rootView);
    }

    /**
     * 关闭PopupWindow时首先设置屏幕的透明度
     */
    private void closePopupWindow() {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * The type passes through getStatus to set the mode before the layers are chosen; currendPage
     * is left as it was, so a popup reshown after reaching page 2 still shows the photo layer.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int type) {
        getStatus(type);
        showStatus();
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The number given here is compared with the typed number on send; a mismatch blocks every
     * submission path.
     */
    public void setModifyCardInfo(String sendCardNum) {
        this.mSendCardInfo = sendCardNum;
    }

    /**
     * Answer to onOrderConfirmWithSupply: when photos are needed, the popup moves to the photo
     * page with the back button; otherwise it switches to number-only mode and saves at once.
     */
    public void onDoesNeedPicBack(boolean need_push_idcard_img) {
        this.mNeed_push_idcard_img = need_push_idcard_img;
        if (mNeed_push_idcard_img) {
            currendPage = 2;
            this.showType = CARD_INFO_ALL;
            showStatus();
        } else {
            this.showType = CARD_INFO_NUM;
            saveCardInfo();
        }
    }

    /**
     * Maps the caller's type to a mode as written: 2 gives CARD_INFO_NUM, 3 or 4 gives
     * CARD_INFO_ALL, and any other value, such as 1 or 5, gives CARD_INFO_UNKNOW.
     */
    private void getStatus(int type) {
        if (type == CARD_INFO_ALL) {//按照身份证照全部模式操作
            this.showType = CARD_INFO_NUM;
        } else if (type != CARD_INFO_UNKNOW && type != 4) {//按照未知信息模式操作
            this.showType = CARD_INFO_UNKNOW;
        } else {
            this.showType = CARD_INFO_ALL;
        }
    }

    private void showStatus() {
        // Back appears only on the photo page of CARD_INFO_ALL, where it returns to the number
        // page.
        if (doesCanBack()) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        close.setVisibility(View.VISIBLE);
        // && binds tighter than ||, so the number layer shows for CARD_INFO_ALL on page 1 and for
        // NUM or UNKNOW on any page; only CARD_INFO_ALL on page 2 reaches the photo layer.
        if (showType == CARD_INFO_ALL && currendPage == 1 || showType == CARD_INFO_NUM || showType == CARD_INFO_UNKNOW) {
            cardNumLayer.setVisibility(View.VISIBLE);
            cardPhotoLayer.setVisibility(View.GONE);
            showCardInfoNumLayer();
        } else {
            cardNumLayer.setVisibility(View.GONE);
            cardPhotoLayer.setVisibility(View.VISIBLE);
            showCardInfoPhotoLayer();
        }
    }

    /**
     * 显示身份证号输入界面
     */
    private void showCardInfoNumLayer() {
        if (mAddress != null) {
            TextPaint tpInfo = cardNumInfo.getPaint();
            tpInfo.setFakeBoldText(true);
            if (!TextUtils.isEmpty(mAddress.getConsignee())) {
                cardNumName.setText(mAddress.getConsignee());
                TextPaint tpName = cardNumName.getPaint();
                tpName.setFakeBoldText(true);
            }

            // The address number is filled in only while the input is empty, so edits made by the
            // user survive moving between pages; the cursor is placed after the filled text.
            if (TextUtils.isEmpty(cardNumInput.getText().toString()) && !TextUtils.isEmpty(mAddress.getIdcard())) {
                cardNumInput.setText(mAddress.getIdcard());
                cardNumInput.setSelection(mAddress.getIdcard().length());
            }


        }
        // Both photo placeholders are hidden while the number layer is showing;
        // showCardInfoPhotoLayer sets them again on the photo page.
        idCardFalseBase.setVisibility(View.INVISIBLE);
        idCardTrueBase.setVisibility(View.INVISIBLE);
    }

    /**
     * mAddress is used without a null check here, so it must be set. The URL is stored for the
     * upload, and the preview is loaded from the local file. isSuccess sets the recognition flag
     * that onSendClick checks before saving.
     */
    public void showCardSelectPhone(Boolean isFront, String urlCard, Boolean isSuccess, File file) {
        if (isFront) {
            mAddress.setIdcard_img_front(urlCard);
            isFrontSuccess = isSuccess;
            Uri uri = Uri.fromFile(file);
            idCardTrue.setImageURI(uri);
            idCardTrueBase.setVisibility(View.INVISIBLE);
            idCardTrue.setVisibility(View.VISIBLE);
            txtCloseTrue.setVisibility(View.VISIBLE);
        } else {
            mAddress.setIdcard_img_back(urlCard);
            isBackSuccess = isSuccess;
            Uri uri = Uri.fromFile(file);
            idCardFalse.setImageURI(uri);
            idCardFalseBase.setVisibility(View.INVISIBLE);
            idCardFalse.setVisibility(View.VISIBLE);
            txtCloseFalse.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView text = new SimpleDraweeView(mContext);
        text.setImageURI(Uri.parse(urlCard));
    }

    /**
     * 显示身份证照片信息填写界面
     */
    private void showCardInfoPhotoLayer() {
        // The photo page prefers stored URLs: an empty front or back URL shows that side's
        // placeholder, and a non-empty one is loaded into the image view.
        TextPaint tpInfo = cardInfoPhotoShow.getPaint();
        tpInfo.setFakeBoldText(true);
        if (mAddress != null) {
            if (TextUtils.isEmpty(mAddress.getIdcard_img_front())) {//正面照片未填写
                showBasePhoto(true);
            } else {
                Uri uri = Uri.parse(mAddress.getIdcard_img_front());
                idCardTrue.setImageURI(uri);
                idCardTrue.setVisibility(View.VISIBLE);
                idCardTrueBase.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(mAddress.getIdcard_img_back())) {
                showBasePhoto(false);
            } else {
                Uri uri = Uri.parse(mAddress.getIdcard_img_back());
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
     * 显示正面或者反面的默认图片
     *
     * @param font_photo true 正面图片 false 反面图片
     */
    private void showBasePhoto(boolean font_photo) {
        // The placeholder and the real image swap visibility, and that side's remove button is
        // hidden because there is nothing to clear.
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

    /**
     * The checks run in order and stop at the first one that shows a message; for example, a
     * 17-character entry never reaches the mode branches.
     */
    private void onSendClick() {
        String idCardNum = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(idCardNum)) {
            T.showShort(mContext, "请先输入收货人身份证号码");
        } else if (idCardNum.length() != 15 && idCardNum.length() != 18) {
            T.showShort(mContext, "请输入正确的身份证号");
        } else if (!TextUtils.isEmpty(mSendCardInfo) && !idCardNum.equals(mSendCardInfo)) {
            T.showShort(mContext, "经核验，您的身份证号与身份证照片不匹配，请重新上传");
        } else if (showType == CARD_INFO_NUM) {//单独填写身份证号码
            saveCardInfo();
        } else if (showType == CARD_INFO_ALL && currendPage == 1) {//填写身份证号码和身份证照片
            currendPage = 2;
            showStatus();
        } else if (showType == CARD_INFO_UNKNOW && currendPage == 1) {//不知道是否填写过地址,订单确认后确定填写情况
            sendDoesNeedCardPic(idCardNum);
        } else if (showType == CARD_INFO_ALL && currendPage == 2) {
            // Each missing photo stops the send with its own message; the front is checked first.
            if (BaseComFunc.isNull(mAddress.getIdcard_img_front())) {
                T.show(mContext, "请上传身份证正面照", 1);
                return;
            }
            if (BaseComFunc.isNull(mAddress.getIdcard_img_back())) {
                T.show(mContext, "请上传身份证反面照", 1);
                return;
            }
            // If either photo was flagged as not recognised, the user must confirm in a dialog
            // before saving; "返回修改" just closes it and leaves the popup on page 2.
            if (!isBackSuccess || !isFrontSuccess) {
                new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.maketrue))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("检测不到照片中的身份证，建议重新上传，否则下单时可能会被海关退单！")
                        .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveCardInfo();
                            }
                        }).setNegativeButton("返回修改", null).show();
            }
            // Both flags true saves with no dialog, so at most one of these two blocks can call
            // saveCardInfo.
            if (isBackSuccess && isFrontSuccess) {
                //身份合格，直接上传
                saveCardInfo();
                return;
            }
        }
    }

    /**
     * 判断订单是否需要提交图片
     *
     * @param idCardNum
     */
    private void sendDoesNeedCardPic(String idCardNum) {
        // With no listener, nothing happens and the popup stays on page 1 in unknown mode.
        if (mListener != null) {
            mListener.onOrderConfirmWithSupply(idCardNum);
        }
    }

    /**
     * Sends the consignee name, typed number and both photo URLs in one request; the success and
     * error callbacks decide what happens to the popup.
     */
    private void saveCardInfo() {
        final ComProgressDialog _progressDialog = new ComProgressDialog(mContext);
        NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(mContext);
        networkHelper.setUiDataListener(new UIDataListener<MResponse>() {
            @Override
            public void onDataChanged(MResponse data, Object tag) {
                T.show(mContext, "身份证信息上传成功", 1);
                // Each branch reports the same values; only the branch for page 1 with photos
                // needed checks the listener for null first.
                if (currendPage == 1) {
                    if (mNeed_push_idcard_img) {
                        if (mListener != null) {
                            mListener.onSaveFinish(cardNumInput.getText().toString(),
                                    mAddress.getIdcard_img_front(), mAddress.getIdcard_img_back());
                        }
                    } else {
                        mListener.onSaveFinish(cardNumInput.getText().toString(),
                                mAddress.getIdcard_img_front(), mAddress.getIdcard_img_back());
                    }
                } else {
                    mListener.onSaveFinish(cardNumInput.getText().toString(),
                            mAddress.getIdcard_img_front(), mAddress.getIdcard_img_back());
                }
                _progressDialog.dismiss();
                // Dismissing runs the dismiss listener, which also restores the activity window's
                // alpha.
                OrderMakerSureShiming.this.dismiss();
            }

            @Override
            public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
                try {
                    // Error code "2" carries a JSON body whose optional title and content fill a
                    // dialog, and a missing key leaves that text empty; any other code shows
                    // errorMessage as a toast.
                    if (errorCode.equals("2")) {
                        JSONObject result = new JSONObject(data);
                        String title = "";
                        String content = "";
                        if (result.has("title")) {
                            title = result.getString("title");
                        }
                        if (result.has("content")) {
                            content = result.getString("content");
                        }
                        showDialog(title, content);
                    } else {
                        T.showShort(mContext, errorMessage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Every failure returns the user to the number page, even when the photos were
                    // already on page 2, and closes the progress dialog.
                    currendPage = 1;
                    showStatus();
                    _progressDialog.dismiss();
                }
            }
        });
        // The request goes out before the progress dialog is shown; the callbacks dismiss the same
        // local dialog.
        NetWorkFun.getInstance().sendIDCardInfosVerify(networkHelper, mAddress.getConsignee(), cardNumInput.getText().toString(), mAddress.getIdcard_img_front(), mAddress.getIdcard_img_back());
        _progressDialog.show();
    }

    private void showDialog(
            final String title, final String content) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog only closes; the popup was already reset to page 1 by
                                // the error handler.
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * 判断是否可以返回
     *
     * @return
     */
    private boolean doesCanBack() {
        return showType == CARD_INFO_ALL && currendPage == 2;
    }

    private void onBackClick() {
        // Only page 2 shows the back button, so this always returns from photos to the number page
        // and keeps the photo URLs in mAddress.
        currendPage = 1;
        showStatus();
    }


    private void init() {
        back = (EduSohoIconTextView) rootView.findViewById(R.id.shiming_back);
        back.setOnClickListener(v -> onBackClick());
        title = (EduSohoIconTextView) rootView.findViewById(R.id.shiming_name);
        titleIcon = (EduSohoIconTextView) rootView.findViewById(R.id.shiming_back_icon);
        close = (EduSohoIconTextView) rootView.findViewById(R.id.shiming_close);
        close.setOnClickListener(v -> onCloseClick());

        cardNumLayer = (LinearLayout) rootView.findViewById(R.id.shiming_cardnum_layer);
        cardNumInfo = (TextView) rootView.findViewById(R.id.shiming_cardnum_info);
        cardInfoPhotoShow = (TextView) rootView.findViewById(R.id.card_info_photo_show);
        cardNumName = (TextView) rootView.findViewById(R.id.shiming_cardnum_name);
        cardNumInput = (MyEditText) rootView.findViewById(R.id.shiming_cardnum_input);

        cardPhotoLayer = (LinearLayout) rootView.findViewById(R.id.shiming_photo_layer);
        idCardTrue = (SimpleDraweeView) rootView.findViewById(R.id.shuoming_idcard_true);
        idCardTrueBase = (SimpleDraweeView) rootView.findViewById(R.id.shuoming_idcard_true_base);
        // Taps on the image and on its placeholder share one handler; onIDCardClick decides
        // between zooming and picking.
        idCardTrue.setOnClickListener(v -> onIDCardClick(true));
        idCardTrueBase.setOnClickListener(v -> onIDCardClick(true));

        idCardFalse = (SimpleDraweeView) rootView.findViewById(R.id.shuoming_idcard_false);
        idCardFalseBase = (SimpleDraweeView) rootView.findViewById(R.id.shuoming_idcard_false_base);
        idCardFalse.setOnClickListener(v -> onIDCardClick(false));
        idCardFalseBase.setOnClickListener(v -> onIDCardClick(false));

        rlShuoming = (RelativeLayout) rootView.findViewById(R.id.rlShuoming);
        rlShuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in dialogUpLoad so that its OK button, wired in
                // createLoadingDialog, can dismiss it.
                dialogUpLoad = createLoadingDialog();
            }
        });

        txtCloseTrue = (EduSohoIconTextView) rootView.findViewById(R.id.txtCloseTrue);
        txtCloseTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string counts as missing for TextUtils.isEmpty, so the photo page and
                // the checks in onSendClick treat this side as not uploaded; the recognition flag
                // is left as it was.
                mAddress.setIdcard_img_front("");
                showBasePhoto(true);
            }
        });

        txtCloseFalse = (EduSohoIconTextView) rootView.findViewById(R.id.txtCloseFalse);
        txtCloseFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddress.setIdcard_img_back("");
                showBasePhoto(false);
            }
        });

        send = (Button) rootView.findViewById(R.id.shiming_send);
        send.setOnClickListener(v -> onSendClick());
    }


    /**
     * 点击照片
     *
     * @param isFront 当前点击的是否为正面
     */
    private void onIDCardClick(boolean isFront) {
        // A side that has a URL opens full-screen zoom on a one-item list at index 0; a side with
        // no URL asks the host to show the picker for that side.
        if (isFront) {//点击正面
            if (!BaseComFunc.isNull(mAddress.getIdcard_img_front())) {
                List<ImageItem> mDataList = new ArrayList<>();
                ImageItem imageItem = new ImageItem();
                imageItem.setUrl(mAddress.getIdcard_img_front());
                mDataList.add(imageItem);

                // The typed number is stored in the shared RunTimeData singleton before the zoom
                // activity starts.
                RunTimeData.getInstance().setCurrentUserCardID(cardNumInput.getText().toString());
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                intent.putExtra("image_list", (Serializable) mDataList);
                intent.putExtra("current_img_position", 0);
                mContext.startActivity(intent);
            } else {//显示图片选择pw
                if (mListener != null) {
                    mListener.onShowPicSelect(true, cardNumInput.getText().toString());
                }
            }
        } else {//点击反面
            if (!BaseComFunc.isNull(mAddress.getIdcard_img_back())) {
                List<ImageItem> mDataList = new ArrayList<>();
                ImageItem imageItem = new ImageItem();
                imageItem.setUrl(mAddress.getIdcard_img_back());
                mDataList.add(imageItem);
                RunTimeData.getInstance().setCurrentUserCardID(cardNumInput.getText().toString());
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                intent.putExtra("image_list", (Serializable) mDataList);
                intent.putExtra("current_img_position", 0);
                mContext.startActivity(intent);
            } else {//显示图片选择pw
                if (mListener != null) {
                    mListener.onShowPicSelect(false, cardNumInput.getText().toString());
                }
            }
        }
    }

    /**
     * Goes through dismiss, so the dismiss listener restores the window alpha; no data is saved.
     */
    private void onCloseClick() {
        this.dismiss();
    }

    /**
     * 得到自定义的progressDialog
     *
     * @return
     */
    public Dialog createLoadingDialog() {
        // Builds and shows a help dialog whose phone text is passed to the host through
        // onTelClick.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater
                .inflate(R.layout.view_shiming_show_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView txtPhone = (TextView) v.findViewById(R.id.txtPhone);
        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTelClick(txtPhone.getText().toString());
                }
            }
        });
        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            // Dismisses dialogUpLoad rather than the local dialog, which works only because the
            // rlShuoming handler assigns this method's return value to that field before the user
            // can tap.
            @Override
            public void onClick(View v) {
                dialogUpLoad.dismiss();
            }
        });
        Dialog loadingDialog = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog

        // The dialog is shown first, and its window background is then made transparent with color
        // 0 before the content is set.
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }

    /**
     * Callbacks the host implements: dialing, the result of a successful save, the picker for one
     * side, and the question of whether photos are needed for a number.
     */
    public interface OnOrderIDCardPWListener {
        void onTelClick(String phone);

        /**
         * Gets the typed number and the stored front and back URLs, which are null or empty when
         * no photo was given.
         */
        void onSaveFinish(String card_info, String card_front, String card_back);

        void onShowPicSelect(Boolean isFront, String card_num);

        /**
         * The host must answer by calling onDoesNeedPicBack, or the popup stays on the number
         * page.
         */
        void onOrderConfirmWithSupply(String card_num);
    }

}
