/*
 * Runs the order confirmation screen: it renders the order preview passed in as a
 * COrderConfirmResult, lets the user change address, coupon, exchange goods and payment mode, then
 * creates the order and drives payment. Every change of address, coupon or exchange goods sends a
 * confirm request, and its response replaces detail and rebuilds the views through initDataBack
 * and showAllDetails. Confirming creates the order once (kept in create), requests Alipay or
 * WeChat pay parameters according to zhifuType, and after payment polls the order status for up to
 * ten seconds before opening a result screen. For orders with haitao goods it also collects ID
 * card data through an OrderMakerSureShiming panel: it fetches an OSS config, takes or picks a
 * photo, checks it with an ID card recognition call and only then uploads it. All network replies
 * return through onDataChanged or onErrorHappened and are told apart by their tag.
 */
package com.calretix.thalassa.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.dialog.KLMAlertDialog;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageBucketChooseActivity;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.json.PostResponse;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.order.CJoinedSn;
import com.calretix.thalassa.model.order.CSendIDCardInfo;
import com.calretix.thalassa.model.order.CSupplyGoodsList;
import com.calretix.thalassa.model.order.MOrderCreate;
import com.calretix.thalassa.model.order.MOrderYunfei;
import com.calretix.thalassa.model.order.create.CCreateBucketOption;
import com.calretix.thalassa.model.order.create.CCreateBucketOptionChangeGoods;
import com.calretix.thalassa.model.order.create.CCreateBucketOptionChangeGoodsItem;
import com.calretix.thalassa.model.order.idcard.MIdCardInfo;
import com.calretix.thalassa.model.order.idcard.MIdCardMain;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmAddress;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmGoods;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.model.orderconfirm.CResposeChangeMain;
import com.calretix.thalassa.model.orderconfirm.MOrderConfirmResultItem;
import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;
import com.calretix.thalassa.model.pay.MPayAlipayMain;
import com.calretix.thalassa.model.pay.MPayWeixinData;
import com.calretix.thalassa.model.pay.MPayWeixinMain;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.model.person.MCoupons;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.pay.PayResult;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.person.PerAddressList;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.ImageTools;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单
 */

public class OrderMakeSure extends BaseActivity implements UIDataListener<MResponse>, OrderMakerSureAdapter.OnMakeSureAdapterListener, OrderMakerSureShiming.OnOrderIDCardPWListener, TipBindWeiXin.OrderBindWeiXinLinseter {

    /**
     * Single helper for every request on this screen; results come back to onDataChanged or
     * onErrorHappened with the request's tag.
     */
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Shared progress dialog for all requests; onDataChanged dismisses it near its end unless a
     * branch returns early, and the ID card tasks reuse it for their own messages.
     */
    private ComProgressDialog _progressDialog;
    Context context = this;
    /**
     * Stays null until the create-order request succeeds; sendMakeSure uses it to choose between
     * creating a new order and only re-requesting pay parameters for the existing merge_sn.
     */
    MOrderCreate create;//随时保存创建的订单支付数据
    /**
     * Read from the intent with -1 when absent, and sent as a string with both the confirm and the
     * create requests.
     */
    private int act_id;
    MAddressDetail addressDetail;
    /**
     * Overwritten with the server time of every successful response.
     */
    private String mServerTime;

    @InjectView(id = R.id.sclView)
    ScrollView sclView;

    @InjectView(id = R.id.list)
    ListView list;
    private OrderMakerSureAdapter mAdapter;

    @InjectView(id = R.id.inAddress)
    View inAddress;

    @InjectView(id = R.id.txtReceiverName)
    TextView txtReceiverName;
    @InjectView(id = R.id.txtReceiverTel)
    TextView txtReceiverTel;
    @InjectView(id = R.id.txtReceiverDetail)
    TextView txtReceiverDetail;

    @InjectView(id = R.id.inOrderPay)
    View inOrderPay;

    @InjectView(click = "btnDoClick", id = R.id.txtTiaoKuan)
    TextView txtTiaoKuan;
    @InjectView(click = "btnDoClick", id = R.id.ivTiaokuanSelect)
    ImageView ivTiaokuanSelect;

    @InjectView(id = R.id.ivWeixinSelect)
    ImageView ivWeixinSelect;
    @InjectView(click = "btnDoClick", id = R.id.rlMorePay)
    RelativeLayout rlMorePay;
    @InjectView(id = R.id.vZhifuTop)
    View vZhifuTop;
    @InjectView(click = "btnDoClick", id = R.id.linweixin)
    LinearLayout linweixin;
    @InjectView(click = "btnDoClick", id = R.id.linzhifubao)
    LinearLayout linzhifubao;
    @InjectView(id = R.id.ivZhifubaoSelect)
    ImageView ivZhifubaoSelect;

    @InjectView(id = R.id.rlOrderOpert)
    RelativeLayout rlOrderOpert;
    @InjectView(click = "btnDoClick", id = R.id.btnConfirm)
    Button btnConfirm;
    @InjectView(id = R.id.rlTiaokuan)
    RelativeLayout rlTiaokuan;

    /**
     * These three views belong to the countdown dialog layout, not the activity layout, so they
     * are looked up in createLoadingDialog rather than injected.
     */
    Button btnSeeOther;
    Button btnZhifu;
    TextView txtTimeCount;

    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    @InjectView(id = R.id.vAddressGray)
    View vAddressGray;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(click = "btnClick", id = R.id.order_makersure_haitaomsg)
    private RelativeLayout haitaoInfoLayer;
    @InjectView(id = R.id.order_makersure_haitaomsg_info)
    private TextView haitaoInfoMsg;
    @InjectView(id = R.id.order_makersure_haitaomsg_more)
    private EduSohoIconTextView haitaoInfoDo;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(click = "btnClick", id = R.id.order_sure_youhui_layer)
    private LinearLayout totalCuxiaoLayer;
    @InjectView(id = R.id.order_sure_youhui_show)
    private TextView totalCuxiaoShow;
    @InjectView(id = R.id.order_sure_youhui_name)
    private EduSohoIconTextView totalCuxiaoName;

    @InjectView(click = "btnClick", id = R.id.order_sure_yunfei_layer)
    private LinearLayout totalYunfeiLayer;

    @InjectView(id = R.id.order_sure_total_show)
    private TextView totalPriceShow;

    @InjectView(id = R.id.order_sure_quan_layer)
    private RelativeLayout totalYouhuiquanLayer;
    @InjectView(id = R.id.order_sure_quan_show)
    private TextView totalYouhuiquanShow;

    @InjectView(id = R.id.order_sure_shuifei_layer)
    private RelativeLayout totalShuifeiLayer;
    @InjectView(id = R.id.order_sure_shuifei_show)
    private TextView totalShuifeiShow;

    @InjectView(id = R.id.order_sure_yunfei_name)
    private EduSohoIconTextView totalYunfeiName;
    @InjectView(id = R.id.order_sure_yunfei_show)
    private TextView totalYunfeiShow;
    @InjectView(id = R.id.order_sure_yunfei_detail_layer)
    private LinearLayout totalyunfeiDetailLayer;

    @InjectView(id = R.id.order_sure_youhui_detail_layer)
    private LinearLayout totalCuxiaoDetailLayer;

    //合计
    @InjectView(id = R.id.order_sure_all_price)
    private TextView totalAllPricaShow;

    @InjectView(id = R.id.base_rootview)
    RelativeLayout base_rootview;

    @InjectView(id = R.id.itemShouldPaySum)
    TextView itemShouldPaySum;

    @InjectView(click = "btnClick", id = R.id.order_makersure_maoliang_use)
    private EduSohoIconTextView maoliangUse;

    @InjectView(id = R.id.order_makersure_maoliang_layout)
    private LinearLayout maoliangLayout;
    @InjectView(id = R.id.order_makersure_maoliang_name)
    private TextView maoliangTitle;

    @InjectView(id = R.id.view_order_makesure_total_layer)
    private LinearLayout view_order_makesure_total_layer;

    @InjectView(id = R.id.ivUpdateDetail)
    ImageView ivUpdateDetail;

    /**
     * Toggled by tapping the discount row; showCuxiao reads it to expand or collapse the discount
     * detail list.
     */
    private boolean doesShowCuxiaoDetail = false;
    private boolean doesShowYunfeiDetail = false;
    /**
     * Guard against double submission: set in sendMakeSure, cleared again by payFail and by the
     * create or pay-parameter failure paths.
     */
    private boolean isCreateOrder = false;
    /**
     * Terms start out accepted; the confirm button is refused while this is false.
     */
    private boolean isSelectTiaoKuan = true;
    /**
     * Set only by showHaitaoInfoStatus; chooses which haitao message and icon showHaitaoInfo
     * shows.
     */
    private boolean doesFinishIDCardInfo = false;

    /**
     * Selected payment mode: -1 none yet, 0 WeChat, 1 Alipay, as set by initDataBack and the two
     * pay rows.
     */
    Integer zhifuType = -1;
    /**
     * Replaced in init with the intent extra and again with every confirm response, so other code
     * must not hold on to its old sub-objects.
     */
    private COrderConfirmResult detail = new COrderConfirmResult();
    /**
     * Result of the last ID card recognition, handed to the panel together with the uploaded
     * photo.
     */
    Boolean isIdCardSuccess = true;
    /**
     * Reset to true on every initDataBack and forced to false by showMaoliangUseBtn when maoliang
     * cannot be used; createOrder sends an amount only while it is true.
     */
    private boolean doesChoseCanUseMaoliang = true;
    List<CResposeChangeMain> resposeChangeMains = new ArrayList<>();
    Boolean huangouCanUserCoupons = true;

    /**
     * Created in the field initializer with this activity as context; it is registered with
     * different app ids in onCreate, in onBindWeiXinClick and with the server-supplied app id
     * before each WeChat payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
    /**
     * One PayReq reused for every WeChat payment; its fields are overwritten from each getWXpay
     * response.
     */
    PayReq req;
    /**
     * Message code the Alipay worker thread in pay() posts with the raw result string.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付
    private static final int SDK_CHECK_FLAG = 2;//支付宝检查结果
    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread even
     * though pay() posts from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string that PayTask.pay returned.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // The status code alone decides the outcome: "9000" goes to paySuccess, "8000"
                    // only shows a pending toast, anything else goes to payFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Pending result: neither paySuccess nor payFail runs, so
                            // isCreateOrder stays true and the confirm button stays blocked.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            payFail();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object came with the message in a toast.
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:


                    break;
            }
        }
    };

    String orderSn;
    /**
     * Status sent with the next status confirmation: "paid" after a payment, switched to
     * "spell_bulk_pending" for group (spell_bulk) orders once "paid" has been accepted.
     */
    String confirmStatus = "paid";
    Boolean isAddressError = false;
    /**
     * Registered once in initDataBack and unregistered in onDestroy.
     */
    private NewMessageBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must be built before init runs, since init may already start requests through
        // getUnSoupportGoods' dialog or the confirm flow.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        // The request object is created once here and filled later from the getWXpay response.
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");// 将该app注册到微信


        // Clears the WeChat pay markers so a value left over from an earlier payment elsewhere
        // does not make onResume report a result here.
        User.getInstance().setPay_from("");
        User.getInstance().setPay_code("");

        home_top_right.setVisibility(View.GONE);
        home_top_right_point.setVisibility(View.GONE);
        // init reads the order preview from the intent and renders it; without the extra nothing
        // but the default layout is shown.
        init();
    }

    /**
     * 重新加载页面数据
     */
    private void onDetailBackAgainInit() {
        // Rebinds the views after detail has been replaced by a confirm response; unlike init it
        // does not show the server warning again.
        initDataBack();
        showAllDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat payment returns by resuming this activity; pay_from is set to "0" just before
        // the request is sent in onDataChanged, and pay_code then carries the result.
        String wxCode = User.getInstance().getPay_code();
        if (User.getInstance().getPay_from().equals("0")) {//从微信支付返回
            // Both markers are cleared before acting so a later resume does not report the same
            // payment twice.
            User.getInstance().setPay_from("");
            User.getInstance().setPay_code("");
            // Only a code of "0" counts as success; any other code, including an empty one, goes
            // to payFail.
            if (wxCode.equals("0")) {
                paySuccess();
            } else {
                payFail();
            }
        }
        _progressDialog.dismiss();

        String LoginWxCode = User.getInstance().getWx_code();
        // "3" is written by onBindWeiXinClick; the auth code is consumed once and cleared before
        // the bind request is sent, and its reply is handled under the "mobileBindWeixin" tag.
        if (User.getInstance().getWx_login_from().equals("3")) {//微信绑定返回
            if (LoginWxCode != null && !LoginWxCode.equals("")) {
                User.getInstance().setWx_code("");
                User.getInstance().setWx_login_from("");
                _progressDialog.show();
                NetWorkFun.getInstance().mobileBindWeixin(LoginWxCode, "weixin", "", "", "", networkHelper);
            }
        }

        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Cancelling the countdown stops its onFinish from opening OrderDetail after the activity
        // is gone.
        if (null != mc) {
            mc.cancel();
            mc = null;
        }
    }

    /**
     * Click target for the views injected with click = "btnClick": the maoliang switch, the
     * discount row, the shipping row and the haitao strip.
     */
    public void btnClick(View v) {
        if (v.getId() == maoliangUse.getId()) {//猫粮使用单击
            // The switch does nothing when no maoliang amount is available; with an amount such as
            // "0" or "-1" the toggle is ignored as well.
            if (TextUtils.isEmpty(detail.getMaoliang_info().getAmount()) || (Double.parseDouble(detail.getMaoliang_info().getAmount()) <= 0)) {
                return;
            }
            // Flips the choice, then showMaoliangUseBtn redraws the switch and recomputes the
            // payable sum.
            doesChoseCanUseMaoliang = doesChoseCanUseMaoliang ? false : true;
            showMaoliangUseBtn();
        } else if (v.getId() == totalCuxiaoLayer.getId()) {//优惠
            doesShowCuxiaoDetail = doesShowCuxiaoDetail ? false : true;
            showCuxiao();
        } else if (v.getId() == totalYunfeiLayer.getId()) {//运费
        } else if (v.getId() == haitaoInfoLayer.getId()) {
            onHaitaoInfoClick();
        }
    }

    /**
     * Request code 100 with the current address id; the picked address comes back through
     * onActivityResult into backForChoseAddress.
     */
    private void onAddressClick() {
        Intent intent = new Intent();
        intent.setClass(context, PerAddressList.class);
        intent.putExtra("SelectAddressID", detail.getAddress().getAddress_id());
        startActivityForResult(intent, 100);
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_order_makesure;
    }


    /**
     * Sets the default payment area (collapsed with the "more" row visible) before initDataBack
     * may change it for the server's pay modes.
     */
    private void init() {
        titlePageName.setText(getResources().getString(R.string.order_makesure));
        rlMorePay.setVisibility(View.VISIBLE);
        linzhifubao.setVisibility(View.GONE);
        ivZhifubaoSelect.setVisibility(View.GONE);
        vAddressGray.setVisibility(View.GONE);
        ivUpdateDetail.setVisibility(View.VISIBLE);
        // The whole screen depends on this extra; when it is missing the method stops and detail
        // stays null.
        detail = (COrderConfirmResult) getIntent().getSerializableExtra("detail");
        act_id = getIntent().getIntExtra("act_id", -1);
        if (detail != null) {
            // Order matters: initDataBack binds the list and pay rows, showAllDetails fills the
            // totals, and the warning dialog is shown last, only on this first load.
            initDataBack();
            showAllDetails();
            showWarningMessage();
        }
    }

    /**
     * Rebuilds the list adapter, address block, haitao strip and payment rows from the current
     * detail; called on first load and after every confirm response.
     */
    private void initDataBack() {
        // Each reload starts with maoliang selected; showAllDetails switches it off again if it
        // cannot be used.
        doesChoseCanUseMaoliang = true;
        mAdapter = new OrderMakerSureAdapter(context, detail, this);
        list.setAdapter(mAdapter);
        // Run right after setting the adapter because the list sits inside a ScrollView.
        ComFunc.fixListViewHeight(list);
        inAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressClick();
            }
        });

        txtReceiverName.setText(detail.getAddress().getConsignee());
        txtReceiverTel.setText(detail.getAddress().getMobile());
        txtReceiverDetail.setText(detail.getAddress().getAddress());

        // The terms row and the ID card strip appear only for orders flagged with the haitao
        // warning.
        if (detail.isShow_haitao_warning()) {
            rlTiaokuan.setVisibility(View.VISIBLE);
            haitaoInfoLayer.setVisibility(View.VISIBLE);
            showHaitaoInfoStatus();
        } else {
            haitaoInfoLayer.setVisibility(View.GONE);
            rlTiaokuan.setVisibility(View.GONE);
        }

        // Pay rows follow the server's support_pay_modes: a single "weixin_pay" shows only WeChat
        // (zhifuType 0), a single "alipay" shows only Alipay (1), and two modes show the first
        // listed row and hide the other behind rlMorePay. With any other list the layout from init
        // stays unchanged.
        if (null != detail.getSupport_pay_modes() && detail.getSupport_pay_modes().size() == 1 && detail.getSupport_pay_modes().get(0).equals("weixin_pay")) {
            //只支持微信支付
            linzhifubao.setVisibility(View.GONE);
            linweixin.setVisibility(View.VISIBLE);
            rlMorePay.setVisibility(View.GONE);
            zhifuType = 0;
            ivWeixinSelect.setVisibility(View.VISIBLE);

        } else if (null != detail.getSupport_pay_modes() && detail.getSupport_pay_modes().size() == 1 && detail.getSupport_pay_modes().get(0).equals("alipay")) {
            //只支持alipay支付
            linzhifubao.setVisibility(View.VISIBLE);
            linweixin.setVisibility(View.GONE);
            rlMorePay.setVisibility(View.GONE);
            zhifuType = 1;
            ivZhifubaoSelect.setVisibility(View.VISIBLE);

        } else if (null != detail.getSupport_pay_modes() && detail.getSupport_pay_modes().size() == 2) {
            // Example with modes ["alipay", "weixin_pay"] on first load: the Alipay row is placed
            // below vZhifuTop, the WeChat row below Alipay but hidden, and zhifuType goes from -1
            // to 1.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (detail.getSupport_pay_modes().get(0).equals("alipay")) {
                lp.addRule(RelativeLayout.BELOW, vZhifuTop.getId());
                linzhifubao.setLayoutParams(lp);// 设置控件根据前面控件的bottom定位，然后设置为垂直下方
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.BELOW, linzhifubao.getId());
                linweixin.setLayoutParams(lp2);// 设置控件根据前面控件的bottom定位

                linweixin.setVisibility(View.GONE);
                linzhifubao.setVisibility(View.VISIBLE);
                // A default is applied only when nothing is chosen yet, so a reload after a coupon
                // change keeps the user's earlier choice.
                if (zhifuType == -1) {
                    zhifuType = 1;
                }
                ivZhifubaoSelect.setVisibility(View.VISIBLE);
                ivWeixinSelect.setVisibility(View.GONE);

            } else {
                lp.addRule(RelativeLayout.BELOW, vZhifuTop.getId());
                linweixin.setLayoutParams(lp);// 设置控件根据前面控件的bottom定位，然后设置为垂直下方
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.BELOW, linzhifubao.getId());
                linzhifubao.setLayoutParams(lp2);// 设置控件根据前面控件的bottom定位

                linzhifubao.setVisibility(View.GONE);
                linweixin.setVisibility(View.VISIBLE);
                if (zhifuType == -1) {
                    zhifuType = 0;
                }
                ivZhifubaoSelect.setVisibility(View.GONE);
                ivWeixinSelect.setVisibility(View.VISIBLE);
            }
            // If the user already expanded the rows (rlMorePay hidden), a reload shows both rows
            // again and puts the tick on the mode held in zhifuType.
            if (detail.getSupport_pay_modes().size() == 2 && rlMorePay.getVisibility() != View.VISIBLE) {
                linweixin.setVisibility(View.VISIBLE);
                linzhifubao.setVisibility(View.VISIBLE);
                if (zhifuType == 1) {
                    ivWeixinSelect.setVisibility(View.GONE);
                    ivZhifubaoSelect.setVisibility(View.VISIBLE);
                } else {
                    ivWeixinSelect.setVisibility(View.VISIBLE);
                    ivZhifubaoSelect.setVisibility(View.GONE);
                }
            }

        }
        // Called for its side effect: when the address city cannot receive some goods it opens the
        // invalid-address dialog; the returned list is not used here.
        getUnSoupportGoods();
        // initDataBack runs again after each confirm response, so the null check keeps the
        // receiver from being registered more than once.
        if (receiver == null) {
            receiver = new NewMessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("ChatReceiver");
            intentFilter.setPriority(5);
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onBindWeiXinClick() {
        _progressDialog.show();
        // pay_from is cleared so that onResume does not treat the return from WeChat as a payment
        // result.
        User.getInstance().setPay_from("");
        User.getInstance().setWx_login_from("3");

        // Login authorization uses a different app registration from payment; the pay flow
        // registers again with the server's app id before each payment.
        msgApi.registerApp("YOUR_WECHAT_LOGIN_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }

    /**
     * 显示海关信息的状态
     */
    private void showHaitaoInfoStatus() {
        if (TextUtils.isEmpty(detail.getAddress().getIdcard())) {//没有身份证信息
            doesFinishIDCardInfo = false;
            type = 1;

        } else if (!detail.isNeed_push_idcard_img()) {//不用照片
            doesFinishIDCardInfo = true;
            type = 2;

        } else if (TextUtils.isEmpty(detail.getAddress().getIdcard_img_back()) || TextUtils.isEmpty(detail.getAddress().getIdcard_img_front())) {
            //照片不全
            doesFinishIDCardInfo = false;
            type = 4;
        } else {
            //全
            doesFinishIDCardInfo = true;
            type = 3;
        }
        showHaitaoInfo();
    }

    /**
     * Picks the message and icon from doesFinishIDCardInfo and puts the consignee name into the
     * text.
     */
    private void showHaitaoInfo() {
        if (doesFinishIDCardInfo) {
            haitaoInfoMsg.setText(String.format("订单中有海淘商品，【%s】的清关信息已完善，请确保资料准确。", detail.getAddress().getConsignee()));
            haitaoInfoDo.setText(getResources().getText(R.string.icon_chakanxinxi));
        } else {
            haitaoInfoMsg.setText(String.format("海关提醒：订单中有海淘商品，请补充【%s】的清关信息，否则商品无法清关。", detail.getAddress().getConsignee()));
            haitaoInfoDo.setText(getResources().getText(R.string.icon_buchongxinxi));
        }
    }

    /**
     * 点击海淘信息修改按钮
     */
    private void onHaitaoInfoClick() {
        showIDCardView();
    }

    /*选择地址返回后操作*/
    private void backForChoseAddress(Intent data) {
        // Restores the active button color, which sendMakeSure greys out, provided the terms are
        // still accepted.
        if (isSelectTiaoKuan) {
            btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
        }
        // Without a selected item the address is cleared and its ids set to -100, which the
        // confirm button refuses.
        addressDetail = (MAddressDetail) data.getSerializableExtra("RESULT_SELECT_ITEM");
        if (addressDetail != null) {
            txtReceiverName.setText(addressDetail.getConsignee());
            txtReceiverTel.setText(addressDetail.getMobile());
            txtReceiverDetail.setText(addressDetail.getProvince_name() + addressDetail.getCity_name() + addressDetail.getDistrict_name() + addressDetail.getAddress());
            detail.getAddress().setConsignee(addressDetail.getConsignee());
            detail.getAddress().setAddress_id(Integer.parseInt(addressDetail.getAddress_id()));
            detail.getAddress().setAddress(addressDetail.getAddress());
            detail.getAddress().setMobile(addressDetail.getMobile());
            detail.getAddress().setProvince_id(Integer.parseInt(addressDetail.getProvince_id()));
            detail.getAddress().setCity_id(addressDetail.getCity_id());
            detail.getAddress().setIdcard_img_back(addressDetail.getIdcard_img_back());
            detail.getAddress().setIdcard(addressDetail.getIdcard());
            detail.getAddress().setIdcard_img_front(addressDetail.getIdcard_img_front());
            // When photos are not needed but an ID number exists, the server is asked again with
            // the new address; its reply (TAG_CONFIRM_IDCARD_INFO) may switch need_push_idcard_img
            // on.
            if (detail.isShow_haitao_warning()
                    && !detail.isNeed_push_idcard_img() && !TextUtils.isEmpty(detail.getAddress().getIdcard())) {
                onOrderConfirmWithSupply(detail.getAddress().getIdcard());
            }
            showHaitaoInfoStatus();//处理海淘信息
            // The order is re-confirmed only when every goods item can be delivered to the new
            // city; otherwise the invalid-address dialog from getUnSoupportGoods asks for another
            // address.
            List<COrderConfirmGoods> unSupportGoods = getUnSoupportGoods();
            if (unSupportGoods.size() <= 0) {
                sendOrderConfirm();
            }
        } else {
            txtReceiverName.setText("");
            txtReceiverTel.setText("");
            txtReceiverDetail.setText("");
            detail.getAddress().setConsignee("");
            // -100 marks "no address"; btnDoClick checks for this value before creating an order.
            detail.getAddress().setAddress_id(-100);
            detail.getAddress().setAddress("");
            detail.getAddress().setMobile("");
            detail.getAddress().setProvince_id(-100);
        }
    }

    /*选择优惠券操作*/
    private void backForChoseCoupons(MCoupons coupons) {
        if (coupons != null && !TextUtils.isEmpty(coupons.getId())) {
            detail.setCurrent_coupon_id(coupons.getId());
        } else {
            detail.setCurrent_coupon_id("-1");
        }
        sendOrderConfirm();
    }

    /*换购商品选择返回后操作*/
    private void backForExchange(int position, HashMap<String, HashMap<String, COrderConfirmGoods>> select_skus) {
        //先删除所有用已存在的黄购商品
        for (int i = detail.getBucket().get(position).getGoods().size() - 1; i >= 0; i--) {
            // Removal runs from the end so indices stay valid; for goods [A, X*, B, Y*] with *
            // marking exchange goods, index 3 then index 1 go, leaving [A, B].
            if (detail.getBucket().get(position).getGoods().get(i).is_exchange()) {
                detail.getBucket().get(position).getGoods().remove(i);
            }
        }

        //再把选择的加入
        Iterator<Map.Entry<String, HashMap<String, COrderConfirmGoods>>> iter = select_skus.entrySet().iterator();
        // The map is keyed activity id, then goods sn; every goods in every inner map is appended
        // to the bucket.
        while (iter.hasNext()) {
            Map.Entry<String, HashMap<String, COrderConfirmGoods>> entry = iter.next();
            String key = entry.getKey();
            HashMap<String, COrderConfirmGoods> changeGoods = entry.getValue();
            Iterator<Map.Entry<String, COrderConfirmGoods>> goodsIter = changeGoods.entrySet().iterator();
            while (goodsIter.hasNext()) {
                Map.Entry<String, COrderConfirmGoods> goodsEntry = goodsIter.next();
                COrderConfirmGoods goods = goodsEntry.getValue();
                detail.getBucket().get(position).getGoods().add(goods);
            }

        }
        sendOrderConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {//选择地址返回
                // A new address invalidates the ID number recognized from a photo, so it is
                // cleared here and in the panel before the new address is applied.
                sendCardInfo = "";
                if (null != shuomingView) {
                    shuomingView.setModifyCardInfo("");
                }
                if (resultCode == 1) {//返回单个数据
                    backForChoseAddress(data);
                }

            } else if (requestCode == 101) {//选择优惠券返回
                if (resultCode == 1) {//返回单个数据
                    MCoupons coupons = (MCoupons) data.getSerializableExtra("RESULT_SELECT_ITEM");
                    backForChoseCoupons(coupons);
                }
            } else if (requestCode == 102) {
                if (resultCode == 1) {
                    HashMap<String, HashMap<String, COrderConfirmGoods>> select_skus = (HashMap<String, HashMap<String, COrderConfirmGoods>>) data.getSerializableExtra("RESULT_SELECT_ITEM");
                    // -1 means the picker did not return which bucket was edited, so nothing is
                    // changed.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        backForExchange(position, select_skus);
                    } else {
                        T.showBaseErrorShort(this);
                    }
                }
            }
            /**
             数据选择组件返回
             */
        } else {
            if (requestCode == 10086) {
                // The gallery picker hands its choice over through RunTimeData rather than the
                // intent; it is cleared after reading so a later return does not upload the same
                // images again.
                if (null == RunTimeData.getInstance() || null == RunTimeData.getInstance().getChoseImage()) {
                    return;
                }
                List<ImageItem> incomingDataList = (List<ImageItem>) RunTimeData.getInstance().getChoseImage();
                RunTimeData.getInstance().setChoseImage(null);
                if (null != incomingDataList) {
                    // The ID number stored by onShowPicSelect names the uploaded file and is
                    // compared with the recognized number.
                    updatePic(incomingDataList, RunTimeData.getInstance().getCurrentUserCardID());
                }
            }


            // The camera writes to the file prepared in takePhoto and its result may come with no
            // data intent, so the saved path is used instead.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(path)) {// 拍照的照片
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                updatePic(item, RunTimeData.getInstance().getCurrentUserCardID());
            }

        }
    }

    /**
     * Click target for the views injected with click = "btnDoClick": title bar buttons, terms,
     * payment rows and the confirm button.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            // Leaving through the title back button asks the cart to refresh, while the system
            // back key in onBackPressed sets the flag to false.
            RunTimeData.getInstance().setRefreshCart(true);
            finish();

        } else if (v.getId() == R.id.imgbtn_right) {

            ComFunc.intoChat(context);

        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);

        } else if (v.getId() == R.id.txtTiaoKuan) {
            Intent intent = new Intent();
            intent.setClass(context, OrderTiaoKuan.class);
            startActivity(intent);
        } else if (v.getId() == ivTiaokuanSelect.getId()) {
            if (isSelectTiaoKuan) {
                isSelectTiaoKuan = false;
                ivTiaokuanSelect.setImageDrawable(getResources().getDrawable(R.drawable.img_gou));
                btnConfirm.setBackgroundColor(getResources().getColor(R.color.light_gray));
            } else {
                isSelectTiaoKuan = true;
                ivTiaokuanSelect.setImageDrawable(getResources().getDrawable(R.drawable.img_gou_chosen));
                btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
            }
        } else if (v.getId() == R.id.rlMorePay) {
            // Expands the payment area to show both rows; later reloads keep it expanded (see
            // initDataBack).
            rlMorePay.setVisibility(View.GONE);
            linzhifubao.setVisibility(View.VISIBLE);
            linweixin.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.linweixin) {
            zhifuType = 0;
            ivWeixinSelect.setVisibility(View.VISIBLE);
            ivZhifubaoSelect.setVisibility(View.GONE);
        } else if (v.getId() == R.id.linzhifubao) {
            zhifuType = 1;
            ivWeixinSelect.setVisibility(View.GONE);
            ivZhifubaoSelect.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btnConfirm) {
            // Checks run in order and the first failure stops the order: terms, missing address
            // (-100), recognized ID number differing from the address's number, WeChat chosen but
            // not installed, then the haitao ID data.
            if (!isSelectTiaoKuan) {
                T.showShort(context, "您尚未同意条款。");
            } else if (detail.getAddress().getAddress_id() == -100) {
                T.showShort(context, "收货地址信息不完整，请先完善省/市/区信息.");
            } else if (!TextUtils.isEmpty(sendCardInfo) && !detail.getAddress().getIdcard().equals(sendCardInfo)) {
                showIDCardImgErrorDialog("经核验，您的身份证号与身份证照片不匹配，请重新上传");

            } else if (zhifuType == 0 && !msgApi.isWXAppInstalled()) {
                T.showShort(context, "微信客户端尚未安装，请确认");

            } else {
                // For haitao orders a missing ID number, or missing photos when photos are
                // required, opens the ID card panel instead of creating the order.
                if (detail.isShow_haitao_warning()) {
                    if (TextUtils.isEmpty(detail.getAddress().getIdcard())) {
                        showIDCardView();

                        return;
                    } else if (detail.isNeed_push_idcard_img() && (TextUtils.isEmpty(detail.getAddress().getIdcard_img_front())
                            || TextUtils.isEmpty(detail.getAddress().getIdcard_img_back()))) {
                        showIDCardView();

                        return;
                    }
                }
                // As in backForChoseAddress, undeliverable goods only open the invalid-address
                // dialog and no order is created.
                List<COrderConfirmGoods> unSupportGoods = getUnSoupportGoods();
                if (unSupportGoods.size() <= 0) {
                    sendMakeSure("");
                }
            }
        }

    }

    /**
     * Haitao status code from showHaitaoInfoStatus (1 to 4), passed to the panel when it opens.
     */
    private int type;

    /**
     * 显示身份证信息修改界面
     */
    private void showIDCardView() {
        // The panel works on a clone() of the address; its saved values come back through
        // onSaveFinish, which writes them into detail.
        COrderConfirmAddress address = detail.getAddress().clone();
        shuomingView = new OrderMakerSureShiming(OrderMakeSure.this, this, address, detail.isNeed_push_idcard_img(), this);
        // Pre-fills the ID number already recognized from a front photo, if any.
        shuomingView.setModifyCardInfo(sendCardInfo);
        shuomingView.setFocusable(true);
        shuomingView.showAtLocation(base_rootview, Gravity.BOTTOM, 0, 0, type);
    }

    /**
     * Ignored while isCreateOrder is set; otherwise it greys the button and either creates the
     * order or, when create already exists (after a failed payment), requests new pay parameters
     * for the same merge_sn.
     */
    private void sendMakeSure(String idcard) {
        if (!isCreateOrder) {
            _progressDialog.show();
            try {
                btnConfirm.setBackgroundColor(getResources().getColor(R.color.light_gray));

                isCreateOrder = true;
                if (create == null) {
                    // The create reply arrives under TAG_SEND_CREATE_ORDER and continues with the
                    // pay-parameter request there.
                    createOrder(idcard);
                } else {
                    if (zhifuType == 1) {
                        NetWorkFun.getInstance().getAlipay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                    } else if (zhifuType == 0) {
                        NetWorkFun.getInstance().getWXpay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(String idcard) {
        List<CCreateBucketOption> bucketOptions = new ArrayList<>();

        for (int i = 0; i < detail.getBucket().size(); i++) {
            MOrderConfirmResultItem item = detail.getBucket().get(i);
            CCreateBucketOption opt = new CCreateBucketOption();
            opt.setId(item.getKey().getId());
            opt.setNote(item.getNote());
            List<CCreateBucketOptionChangeGoods> huangouGoodsList = new ArrayList<>();
            for (int j = 0; j < item.getGoods().size(); j++) {
                if (item.getGoods().get(j).is_exchange()) {
                    CCreateBucketOptionChangeGoods thisHuangouGoods = new CCreateBucketOptionChangeGoods();
                    List<CCreateBucketOptionChangeGoodsItem> changeGoodsList = new ArrayList<>();
                    CCreateBucketOptionChangeGoodsItem goodsItem = new CCreateBucketOptionChangeGoodsItem();
                    goodsItem.setGoods_sn(item.getGoods().get(j).getGoods_sn());
                    goodsItem.setNumber(item.getGoods().get(j).getGoods_number());
                    changeGoodsList.add(goodsItem);
                    thisHuangouGoods.setActivity_id(item.getGoods().get(j).getActivity_id());
                    thisHuangouGoods.setGoods(changeGoodsList);
                    huangouGoodsList.add(thisHuangouGoods);
                }
            }
            opt.setExchange_goods(huangouGoodsList);
            bucketOptions.add(opt);
        }

        StringBuffer sb = new StringBuffer();
        // The option array is joined by hand from per-option Gson strings; two buckets give
        // "[{...},{...}]" and no buckets give "[]".
        sb.append("[");
        for (int i = 0; i < bucketOptions.size(); i++) {
            Gson gsonA = new Gson();
            if (i > 0) {
                sb.append(",");
            }
            sb.append(gsonA.toJson(bucketOptions.get(i)));
        }

        sb.append("]");

        String couponsID;
        // A null coupon id is sent as "", while backForChoseCoupons stores "-1" for an explicit
        // "no coupon".
        if (detail.getCurrent_coupon_id() == null) {
            couponsID = "";
        } else {
            couponsID = detail.getCurrent_coupon_id();
        }

        CSendIDCardInfo cCardInfo = null;
        // ID card data travels with the order only for haitao orders; for other orders the
        // parameter is "".
        if (detail.isShow_haitao_warning()) {
            cCardInfo = new CSendIDCardInfo();
            cCardInfo.setIdcard(detail.getAddress().getIdcard());
            cCardInfo.setName(detail.getAddress().getConsignee());
            cCardInfo.setIdcard_img_back(detail.getAddress().getIdcard_img_back());
            cCardInfo.setIdcard_img_front(detail.getAddress().getIdcard_img_front());
        }
        String maoliang_amount = "";
        // The maoliang amount is sent only when the user kept it selected, the server allows it
        // and the amount is above zero; otherwise "" is sent.
        if (doesChoseCanUseMaoliang && detail.getMaoliang_info().isCan_use() && Double.parseDouble(detail.getMaoliang_info().getAmount()) > 0) {
            maoliang_amount = detail.getMaoliang_info().getAmount();
        }
        NetWorkFun.getInstance().OrderCreateV2(networkHelper, String.valueOf(detail.getAddress().getAddress_id()), JsonFuncMgr.toJson(detail.getOrder_options()).toString(), sb.toString(), idcard, String.valueOf(act_id), couponsID, cCardInfo == null ? "" : new Gson().toJson(cCardInfo), maoliang_amount);
    }

    /**
     * 重新确认订单信息
     */
    private void sendOrderConfirm() {
        List<CCreateBucketOption> bucketOptions = new ArrayList<>();

        // Same bucket options as createOrder, but without ID card data or maoliang amount.
        for (int i = 0; i < detail.getBucket().size(); i++) {
            MOrderConfirmResultItem item = detail.getBucket().get(i);
            CCreateBucketOption opt = new CCreateBucketOption();
            opt.setId(item.getKey().getId());
            opt.setNote(item.getNote());
            List<CCreateBucketOptionChangeGoods> huangouGoodsList = new ArrayList<>();
            for (int j = 0; j < item.getGoods().size(); j++) {
                if (item.getGoods().get(j).is_exchange()) {
                    CCreateBucketOptionChangeGoods thisHuangouGoods = new CCreateBucketOptionChangeGoods();
                    List<CCreateBucketOptionChangeGoodsItem> changeGoodsList = new ArrayList<>();
                    CCreateBucketOptionChangeGoodsItem goodsItem = new CCreateBucketOptionChangeGoodsItem();
                    goodsItem.setGoods_sn(item.getGoods().get(j).getGoods_sn());
                    goodsItem.setNumber(item.getGoods().get(j).getGoods_number());
                    changeGoodsList.add(goodsItem);
                    thisHuangouGoods.setActivity_id(item.getGoods().get(j).getActivity_id());
                    thisHuangouGoods.setGoods(changeGoodsList);
                    huangouGoodsList.add(thisHuangouGoods);
                }
            }
            opt.setExchange_goods(huangouGoodsList);
            bucketOptions.add(opt);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < bucketOptions.size(); i++) {
            Gson gsonA = new Gson();
            if (i > 0) {
                sb.append(",");
            }
            sb.append(gsonA.toJson(bucketOptions.get(i)));
        }

        sb.append("]");

        String s = detail.getCurrent_coupon_id() == null ? "" : detail.getCurrent_coupon_id();

        NetWorkFun.getInstance().sendOrderConfirm(networkHelper, String.valueOf(detail.getAddress().getAddress_id()),
                JsonFuncMgr.toJson(detail.getOrder_options()).toString(), sb.toString(), String.valueOf(act_id), s);
        // The dialog is shown after the request is queued; onDataChanged or onErrorHappened
        // dismiss it.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.showProgressRightNow();
    }

    /**
     * 获取无法送到的商品
     */
    private List<COrderConfirmGoods> getUnSoupportGoods() {
        List<COrderConfirmGoods> unSupportGoods = new ArrayList<COrderConfirmGoods>();
        for (int i = 0; i < detail.getBucket().size(); i++) {
            for (COrderConfirmGoods item : detail.getBucket().get(i).getGoods()) {
                if (null != item.getUnsupport_city_ids()) {
                    for (String cityid : item.getUnsupport_city_ids()) {
                        // A goods item is added once for each matching entry, so a city id listed
                        // twice adds the same item twice.
                        if (cityid.equals(detail.getAddress().getCity_id())) {
                            unSupportGoods.add(item);
                        }
                    }
                }
            }
        }
        if (unSupportGoods.size() > 0) {
            OrderInvalidAddressDialog builder = new OrderInvalidAddressDialog(context, "", "",
                    "", unSupportGoods);
            builder.show();
            Window dialogWindow = builder.getWindow();
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
            // The dialog is made 99% of the display width, for example 1069 px on a 1080 px wide
            // display.
            p.width = (int) (d.getWidth() * 0.99); //宽度设置为屏幕的0.99
            dialogWindow.setAttributes(p);
            builder.setClicklistener(new OrderInvalidAddressDialog.ClickListenerInterface() {

                // Choosing another address opens the address list with request code 100, which
                // leads back into backForChoseAddress.
                @Override
                public void doConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(context, PerAddressList.class);
                    intent.putExtra("SelectAddressID", detail.getAddress().getAddress_id());
                    startActivityForResult(intent, 100);

                    builder.dismiss();

                }

                @Override
                public void doCancel() {
                    builder.dismiss();
                    finish();
                }
            });

        }
        return unSupportGoods;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result is
     * posted to mHandler with SDK_PAY_FLAG.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderMakeSure.this);
                if (null != alipay) {
                    String result = alipay.pay(payInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Start of the ten-second status polling window; set whenever a status confirmation begins.
     */
    Long beginTime;
    Long endTime;

    /**
     * 确认是否支付成功
     */
    private void paySuccess() {
        try {
            beginTime = System.currentTimeMillis();
            confirmStatus = "paid";
            NetWorkFun.getInstance().OrderConfirmStatus(create.getMerge_sn(), confirmStatus, networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the create reply arrives; createLoadingDialog uses it to work out how much of the
     * pay window is left.
     */
    Long createOrderTime;
    /**
     * Created on the first payment failure only; later failures do not build a second countdown
     * dialog.
     */
    Dialog dialogTip;

    /**
     * Re-enables the confirm button and, once an order exists, shows the countdown dialog offering
     * to retry payment or view the order.
     */
    private void payFail() {
        try {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
            btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
            isCreateOrder = false;
            if (create != null && dialogTip == null) {
                dialogTip = createLoadingDialog(context, "");
                dialogTip.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the payment-timeout dialog and starts the countdown if it is not already running; the
     * msg argument is not used.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_order_time_countdown, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        btnSeeOther = (Button) v.findViewById(R.id.btnSeeOther);
        btnZhifu = (Button) v.findViewById(R.id.btnZhifu);
        txtTimeCount = (TextView) v.findViewById(R.id.txtTimeCount);

        btnSeeOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the created order's detail and closes this screen.
                if (create != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, OrderDetail.class);
                    intent.putExtra("ordersn", create.getMerge_sn());
                    startActivity(intent);
                    finish();
                }
                dialogTip.dismiss();
            }
        });

        btnZhifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (create != null) {
                    // A group order (non-empty spell_bulk id) first checks stock; the stock reply
                    // then requests pay parameters. Other orders request pay parameters directly
                    // with the current zhifuType.
                    if (create.getSpell_bulk() != null && create.getSpell_bulk().getId() != null && !create.getSpell_bulk().getId().equals("")) {
                        NetWorkFun.getInstance().getPinTuanOrderStock(create.getMerge_sn(), networkHelper);
                    } else {
                        try {
                            if (zhifuType == 1) {
                                NetWorkFun.getInstance().getAlipay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                            } else if (zhifuType == 0) {
                                NetWorkFun.getInstance().getWXpay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });


        // Remaining time is pay_time_range seconds minus the time since creation: with a range of
        // 1800 and 60 000 ms elapsed the timer runs 1 740 000 ms; if the elapsed time exceeds the
        // range, between becomes 0 and the timer runs the full range.
        long between = 0;
        try {
            between = System.currentTimeMillis() - createOrderTime;

        } catch (Exception e) {
        }

        if (create.getPay_time_range() * 1000 - between < 0) {
            between = 0;
        }
        // Only one countdown exists for the activity's lifetime; onDestroy cancels it.
        if (mc == null) {
            mc = new MyCount(create.getPay_time_range() * 1000 - between, 1000);
            mc.start();
        }

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Not cancelable, so it closes only through its buttons or the countdown's onFinish.
        loadingDialog.setCancelable(false);

        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        return loadingDialog;

    }

    /**
     * 判断是否是合并订单
     */
    private boolean doesMergeOrder() {
        boolean z = true;
        if (detail == null || detail.getBucket() == null || detail.getBucket().size() == 0) {
            z = false;
        } else if (detail.getBucket().size() <= 1) {
            z = false;
        }
        return z;
    }

    /**
     * Countdown for the payment window; it updates the dialog text each second and, at the end,
     * dismisses the dialog and opens the order detail.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (dialogTip != null) {
                dialogTip.dismiss();
            }
            if (create != null) {
                Intent intent = new Intent();
                intent.setClass(context, OrderDetail.class);
                intent.putExtra("ordersn", create.getMerge_sn());
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            String timeString = "请在";
            // Example: 125 000 ms left gives 2 minutes and 5 seconds.
            int minutes = (int) (millisUntilFinished / 1000 / 60);
            int seconds = (int) (millisUntilFinished % ( 60 * 1000) / 1000);
            timeString += minutes + " 分 " + seconds + " 秒内完成支付";
            txtTimeCount.setText(timeString);
        }
    }

    MyCount mc;

    /**
     * Parses a shipping fee JSON into MOrderYunfei; on a parse failure an empty object is
     * returned.
     */
    private MOrderYunfei getOrderYuhnfei(String json) {
        MOrderYunfei all = new MOrderYunfei();
        try {
            JSONObject dataJson = new JSONObject(json);
            all = (MOrderYunfei) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Copies the shipping fee and its details into each bucket whose key id equals the fee's
     * bucket id.
     */
    private void changeLocalYunfei(MOrderYunfei yunfei) {
        for (int i = 0; i < detail.getBucket().size(); i++) {
            if (detail.getBucket().get(i).getKey().getId().equals(yunfei.getBucket_id())) {
                detail.getBucket().get(i).setShipping_fee(yunfei.getShipping_fee());
                detail.getBucket().get(i).setShipping_fee_details(yunfei.getShipping_fee_details());
            }
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        mServerTime = data.getServer_time();
        // Create reply: biz_action "0" stores the order and moves on to payment; any other value
        // resets the button and shows the server message.
        if (tag.toString().equals(NetWorkFun.TAG_SEND_CREATE_ORDER)) {
            //下单
            if (data.getBiz_action().equals("0")) {
                //成功
                RunTimeData.getInstance().setDoesNeedRefreshBargainList(true);
                try {
                    createOrderTime = System.currentTimeMillis();
                    create = JsonFuncMgr.getInstance().fromJson(data, MOrderCreate.class);
                    create.setServer_time(data.getServer_time());
                    // skip_paying orders do not go to a payment SDK; the order type of the first
                    // bucket decides between a direct status confirmation and opening
                    // PintuanDetail.
                    if (create.getSkip_paying()) {
                        if (!detail.getBucket().get(0).getOrder_type_group().getOrder_type().equals("normal")) {
                            //直接确状态
                            if (confirmStatus.equals("paid")) {
                                try {
                                    _progressDialog.show();
                                    beginTime = System.currentTimeMillis();
                                    confirmStatus = "spell_bulk_pending";
                                    NetWorkFun.getInstance().OrderConfirmStatus(create.getMerge_sn(), confirmStatus, networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Returning here skips the dismissal at the end, so the progress
                            // dialog stays up while the status is confirmed.
                            return;

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, PintuanDetail.class);
                            intent.putExtra("pintuanID", create.getSpell_bulk().getId());
                            intent.putExtra("doesPayFrom", true);
                            startActivity(intent);
                            finish();
                            return;
                        }

                    }

                    // zhifuType picks the pay request; with -1 neither request is sent.
                    if (zhifuType == 1) {
                        NetWorkFun.getInstance().getAlipay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                    } else if (zhifuType == 0) {
                        if (!msgApi.isWXAppInstalled()) {
                            T.showShort(context, "微信客户端尚未安装，请确认");
                            return;
                        } else {
                            _progressDialog.show();
                            NetWorkFun.getInstance().getWXpay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
                isCreateOrder = false;
                ComFunc.ShowTipDialog("创建订单失败！" + data.getBiz_msg(), context);
            }
        }
        // Alipay reply: the signed request string is handed to pay(), whose result comes back
        // through mHandler.
        if (tag.toString().equals("getAlipay")) {
            try {
                MPayAlipayMain alipay = JsonFuncMgr.getInstance().fromJsonDate(data.getAll_data(), MPayAlipayMain.class);

                pay(alipay.getData().getReq_data());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.toString().equals("getWXpay")) {
            try {
                MPayWeixinData weixindata = JsonFuncMgr.getInstance().fromJsonDate(data.getAll_data(), MPayWeixinData.class);

                MPayWeixinMain weixin = weixindata.getData();
                // Marks the next onResume as a return from WeChat pay before WeChat is opened.
                User.getInstance().setPay_from("0");
                // Registers with the app id from the server's pay parameters, which may differ
                // from the one used at startup or for login.
                msgApi.registerApp(weixin.getPay_params().getAppid());

                req.sign = weixin.getPay_params().getSign();
                req.timeStamp = weixin.getPay_params().getTimestamp();
                req.packageValue = weixin.getPay_params().getPackage_value();
                req.partnerId = weixin.getPay_params().getPartnerid();
                req.appId = weixin.getPay_params().getAppid();
                req.nonceStr = weixin.getPay_params().getNoncestr();
                req.prepayId = weixin.getPay_params().getPrepayid();

                msgApi.sendReq(req);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Status reply. With biz_action "0" a group order confirmed as "paid" is confirmed again
        // as "spell_bulk_pending"; then is_need_update_idcard decides: 2 keeps polling, 0 opens
        // PintuanDetail, any other value opens OrderDetail. A plain order polls on 2 and otherwise
        // opens OrderPayComplete.
        if (tag.toString().equals("OrderConfirmStatus")) {
            if (data.getBiz_action().equals("0")) {
                //设置成功
                if (create.getSpell_bulk() != null && create.getSpell_bulk().getId() != null && !create.getSpell_bulk().getId().equals("")) {

                    if (confirmStatus.equals("paid")) {
                        try {
                            _progressDialog.show();
                            beginTime = System.currentTimeMillis();
                            confirmStatus = "spell_bulk_pending";
                            NetWorkFun.getInstance().OrderConfirmStatus(create.getMerge_sn(), confirmStatus, networkHelper);
                            _progressDialog.showProgressRightNow();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(getNeedUpdateIDCard(data.getData()) == 2){
                            needContinueConfirmStatus();
                            return;

                        }else if(getNeedUpdateIDCard(data.getData()) == 0){
                            Intent intent = new Intent();
                            intent.setClass(context, PintuanDetail.class);
                            intent.putExtra("pintuanID", create.getSpell_bulk().getId());
                            intent.putExtra("doesPayFrom", true);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(context, OrderDetail.class);
                            intent.putExtra("ordersn", create.getMerge_sn());
                            intent.putExtra("isPayedBoolean", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    //订单支付完成回调
                    if(getNeedUpdateIDCard(data.getData()) == 2){
                        needContinueConfirmStatus();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, OrderPayComplete.class);
                    intent.putExtra("order_sn", create.getMerge_sn());
                    startActivity(intent);
                    finish();
                }

            } else if (data.getBiz_action().equals("2")) {
                endTime = System.currentTimeMillis();
                if (endTime - beginTime < 10 * 1000) {
                    try {
                        new Thread();
                        Thread.sleep(500);
                        System.out.println("Thread().sleep");
                        NetWorkFun.getInstance().OrderConfirmStatus(create.getMerge_sn(), "paid", networkHelper);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    //显示订单确认状态查询结果
                    _progressDialog.dismiss();
                    ComFunc.ShowTipDialog("订单确认中，如有疑问，请联系客服。", context);
                }
            }
        }

        // Stock check passed: request pay parameters for the group order with the chosen mode.
        if (tag.toString().equals("getPinTuanOrderStock")) {
            if (create != null) {
                try {
                    if (zhifuType == 1) {
                        NetWorkFun.getInstance().getAlipay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                    } else if (zhifuType == 0) {
                        NetWorkFun.getInstance().getWXpay(create.getMerge_sn(), networkHelper, doesMergeOrder());
                    }
                } catch (Exception e) {
                }
            }
        }

        // Reply to sendCardSupply: when it says whether photos are required, detail is updated, an
        // open ID card panel is told, and the haitao strip is recomputed.
        if (tag.equals(NetWorkFun.TAG_CONFIRM_IDCARD_INFO)) {
            try {
                JSONObject json = new JSONObject(data.getData());
                if (json.has("need_push_idcard_img")) {
                    boolean need_push_idcard_img = json.getBoolean("need_push_idcard_img");
                    detail.setNeed_push_idcard_img(need_push_idcard_img);
                    if (null != shuomingView && shuomingView.isShowing()) {
                        shuomingView.onDoesNeedPicBack(need_push_idcard_img);
                    }

                    showHaitaoInfoStatus();//处理海淘信息
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The OSS upload config arrives in response to onShowPicSelect; it is kept in the static
        // ossConfig for updatePic, and the photo source dialog opens.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {
                JSONObject dataJson = new JSONObject(data.getData());
                dataJson = dataJson.getJSONObject("oss_conf");
                ossConfig = (OssConfig) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), ossConfig.getClass());
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                showAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The new preview replaces detail entirely, and every view is rebuilt from it.
        if (tag.equals(NetWorkFun.TAG_SEND_ORDER_CONFIRM)) {
            detail = getOrderConfirmResult(data.getData());
            onDetailBackAgainInit();
        }

        if (null != _progressDialog) {
            _progressDialog.dismiss();
        }

        // Reply to the bind request sent from onResume after WeChat authorization.
        if (tag.equals("mobileBindWeixin")) {
            new AlertDialog.Builder(context).setTitle("绑定成功").setIcon(android.R.drawable.ic_dialog_info).setMessage("已完成关联，您可任意选择任意方式登录管理。")
                    .setPositiveButton(getResources().getString(R.string.confirm), null).show();
        }
    }

    /**
     * Reads is_need_update_idcard from the reply data; a missing key or unparsable data gives 0.
     */
    private int getNeedUpdateIDCard(String data) {
        int needUndate = 0 ;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("is_need_update_idcard")) {
                needUndate = json.getInt("is_need_update_idcard");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            return needUndate;
        }
    }

    /**
     * Turns confirm reply data into a COrderConfirmResult; on a parse failure an empty result is
     * returned.
     */
    private COrderConfirmResult getOrderConfirmResult(String json) {
        COrderConfirmResult all = new COrderConfirmResult();
        try {
            JSONObject dataJson = new JSONObject(json);
            all = (COrderConfirmResult) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());

            // When coupons are not allowed the current coupon and list are cleared, so no coupon
            // can be chosen or shown.
            if (!all.isCan_use_coupons()) {
                all.setCurrent_coupon_id("");
                if (null != all.getCoupons() && all.getCoupons().size() > 0) {
                    all.getCoupons().clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getOrdersDetail")) {
            if (ComFunc.isNull(errorMessage)) {
                ComFunc.ShowTipDialog(getResources().getString(R.string.msg_getinfo_failure), context);
            } else {
                T.showShort(context, errorMessage);
            }
        } else if (tag.toString().equals(NetWorkFun.TAG_SEND_CREATE_ORDER)) {
            btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
            isCreateOrder = false;
            if (errorCode.equals("4")) {
            }
            // Error "7" carries another order's sn, and that order's detail is opened.
            if (errorCode.equals("7")) {
                try {
                    CJoinedSn joinedSn = JsonFuncMgr.getInstance().fromJsonDate(data, CJoinedSn.class);
                    Intent intent = new Intent();
                    intent.setClass(context, OrderDetail.class);
                    intent.putExtra("ordersn", joinedSn.getJoined_order_sn());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (errorCode.equals("8")) {
                onHaitaoInfoClick();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (errorCode.equals("10")) {
                onHaitaoInfoClick();
                try {
                    JSONObject result = new JSONObject(data);
                    String title = "";
                    String content = "";
                    if (result.has("title")) {
                        title = result.getString("title");
                    }
                    if (result.has("content")) {
                        content = result.getString("content");
                    }
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        showDialog(title, content);
                    } else {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sendOrderConfirm();
                T.showBaseErrorShortByDex(context, errorMessage);
            }
            _progressDialog.dismiss();

        } else if (tag.toString().equals("getAlipay") || tag.toString().equals("getWXpay")) {
            _progressDialog.dismiss();
            btnConfirm.setBackgroundColor(getResources().getColor(R.color.botton_selected));
            isCreateOrder = false;
            if (ComFunc.isNull(errorMessage)) {
                ComFunc.ShowTipDialog("支付失败!" + errorMessage, context);
            } else {
                T.showShort(context, errorMessage);
            }
        } else if (tag.toString().equals("OrderConfirmStatus")) {
            if (errorCode.equals("2")) {
                needContinueConfirmStatus();
            } else if (errorCode.equals("3") && confirmStatus.equals("spell_bulk_pending")) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(context, OrderDetail.class);
                intent.putExtra("ordersn", create.getMerge_sn());
                startActivity(intent);
                finish();
            } else if (errorCode.equals("8")) {
                onHaitaoInfoClick();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (errorCode.equals("10")) {
                onHaitaoInfoClick();
                try {
                    JSONObject result = new JSONObject(data);
                    String title = "";
                    String content = "";
                    if (result.has("title")) {
                        title = result.getString("title");
                    }
                    if (result.has("content")) {
                        content = result.getString("content");
                    }
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        showDialog(title, content);
                    } else {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (tag.toString().equals("getOrderslistCount")) {
            T.showBaseErrorShortByDex(context, errorMessage);
        } else if (tag.toString().equals("getPinTuanOrderStock")) {
            T.showBaseErrorShortByDex(context, errorMessage);
            Intent intent = new Intent();
            intent.setClass(context, OrderDetail.class);
            intent.putExtra("ordersn", create.getMerge_sn());
            startActivity(intent);
            finish();
        } else if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            T.showBaseErrorShortByDex(context, errorMessage);
        } else if (tag.equals("mobileBindWeixin")) {
            T.showBaseErrorShortByDex(OrderMakeSure.this, errorMessage);
        } else {
            T.showBaseErrorShortByDex(context, errorMessage);
        }
    }

    /**
     * Plain information dialog whose only button closes it.
     */
    private void showDialog(String title, String content) {
        AlertDialog dialog = new AlertDialog.Builder(OrderMakeSure.this).setTitle(title).setMessage(content).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    //继续查询确认状态
    private void needContinueConfirmStatus() {
        endTime = System.currentTimeMillis();
        if (endTime - beginTime < 10 * 1000) {
            try {
                new Thread();
                Thread.sleep(500);
                System.out.println("Thread().sleep");
                NetWorkFun.getInstance().OrderConfirmStatus(create.getMerge_sn(), confirmStatus, networkHelper);
                _progressDialog.showProgressRightNow();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //显示订单确认状态查询结果
            _progressDialog.dismiss();
            showPayLunxunError();
        }
    }

    /**
     * Final polling dialog; confirming opens the created order's detail and closes this screen.
     */
    private void showPayLunxunError() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(OrderMakeSure.this);
        normalDialog.setTitle("系统消息");
        normalDialog.setMessage(getString(R.string.order_makesure_kefu));

        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(OrderMakeSure.this, OrderDetail.class);
                intent.putExtra("ordersn", create.getMerge_sn());
                startActivity(intent);
                finish();
            }
        });
        normalDialog.show();
    }

    @Override
    public void onBackPressed() {
        RunTimeData.getInstance().setRefreshCart(false);
        finish();

    }

    /**
     * Fills the totals block from detail: shipping fee ("0" when empty), tax, goods amount, total,
     * discount, coupon row, merged-order total layer and maoliang row.
     */
    private void showAllDetails() {
        if (!TextUtils.isEmpty(detail.getShipping_fee())) {
            totalYunfeiShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getShipping_fee()));

        } else {
            totalYunfeiShow.setText(ComFunc.get2DoubleFor￥NorFormat("0"));
        }
        totalShuifeiShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getTaxation_amount()));
        totalPriceShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getGoods_amount()));

        // The tax row is shown only for an amount above zero.
        if (Double.parseDouble(detail.getTaxation_amount()) <= 0) {
            totalShuifeiLayer.setVisibility(View.GONE);
        } else {
            totalShuifeiLayer.setVisibility(View.VISIBLE);
        }

        totalYouhuiquanLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYouhuiquanClick();
            }
        });

        //合计
        totalAllPricaShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getTotal_amount()));
        itemShouldPaySum.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getTotal_amount()));//合计
        showCuxiao();
        // The coupon row is shown only for orders of two or more buckets that allow coupons; it
        // reads "无可用" with no coupons, the coupon count when the user chose none, or the coupon
        // amount with a minus sign.
        if (doesMergeOrder() && detail.isCan_use_coupons()) {
            if (null == detail.getCoupons() || detail.getCoupons().size() == 0) {
                totalYouhuiquanShow.setText("无可用");
                totalYouhuiquanLayer.setVisibility(View.VISIBLE);
            } else {
                if (detail.doesSelfChoseNoCoupon()) {
                    totalYouhuiquanShow.setText(String.valueOf(detail.getCoupons().size()) + "张可用");
                    totalYouhuiquanLayer.setVisibility(View.VISIBLE);
                } else {
                    totalYouhuiquanShow.setText(("-" + ComFunc.get2DoubleFor￥NorFormat(detail.getCoupon_amount())));
                    totalYouhuiquanLayer.setVisibility(View.VISIBLE);
                }
            }

        } else {
            totalYouhuiquanLayer.setVisibility(View.GONE);
        }

        if (!doesMergeOrder()) {
            view_order_makesure_total_layer.setVisibility(View.GONE);
        } else {
            view_order_makesure_total_layer.setVisibility(View.VISIBLE);
        }

        // The maoliang row is drawn only when the server allows maoliang; showMaoliangUseBtn then
        // sets the switch and the payable sum.
        if (!detail.getMaoliang_info().isCan_use()) {
            maoliangLayout.setVisibility(View.GONE);
        } else {
            maoliangTitle.setText(detail.getMaoliang_info().getMsg());
            showMaoliangUseBtn();
            maoliangLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces the choice off when maoliang cannot be used or has no positive amount; the choice
     * stays off until initDataBack resets it.
     */
    private void showMaoliangUseBtn() {
        if (!detail.getMaoliang_info().isCan_use() || TextUtils.isEmpty(detail.getMaoliang_info().getAmount()) || (Double.parseDouble(detail.getMaoliang_info().getAmount()) <= 0)) {
            doesChoseCanUseMaoliang = false;
        }
        if (doesChoseCanUseMaoliang) {
            maoliangUse.setText(R.string.icon_use_yes);
            maoliangUse.setTextColor(Color.parseColor("#8048E776"));
            // Payable sum equals total minus maoliang amount: total "120.50" and amount "20" show
            // 100.5 in the price format.
            Double price = Double.parseDouble(detail.getTotal_amount()) - Double.parseDouble(detail.getMaoliang_info().getAmount());
            itemShouldPaySum.setText(ComFunc.get2DoubleFor￥NorFormat(String.valueOf(price)));
        } else {
            maoliangUse.setText(R.string.icon_use_no);
            maoliangUse.setTextColor(Color.parseColor("#80F2F2F2"));
            itemShouldPaySum.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getTotal_amount()));
        }
    }

    /**
     * Hides the discount row for an empty or zero discount; otherwise shows the amount with a
     * minus sign and fills or clears the detail list according to doesShowCuxiaoDetail.
     */
    private void showCuxiao() {
        if (TextUtils.isEmpty(detail.getDiscount_amount()) || Double.parseDouble(detail.getDiscount_amount()) == 0.0) {
            totalCuxiaoLayer.setVisibility(View.GONE);
        } else {
            totalCuxiaoShow.setText("-" + ComFunc.get2DoubleFor￥NorFormat(detail.getDiscount_amount()));

            if (doesShowCuxiaoDetail) {
                totalCuxiaoName.setText(R.string.icon_cuxiao_top);
                addMoreDetails(totalCuxiaoDetailLayer, detail.getDiscount_details());
            } else {
                totalCuxiaoName.setText(R.string.icon_cuxiao_bottom);
                totalCuxiaoDetailLayer.removeAllViews();
            }
            totalCuxiaoLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the layout first so repeated toggles do not stack rows; items with a name use the
     * name-and-value layout, items without a name show only the value.
     */
    private void addMoreDetails(LinearLayout linLayer, List<MOrderShipFee> list) {
        linLayer.removeAllViews();
        for (MOrderShipFee item : list) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.row_order_shipfee, null);
            TextView txtYunfeiName = (TextView) convertView.findViewById(R.id.txtYunfeiName);
            TextView txtShiJiYunfei = (TextView) convertView.findViewById(R.id.txtShiJiYunfei);
            RelativeLayout rlYunFeiLeftRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiLeftRight);
            RelativeLayout rlYunFeiRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiRight);
            TextView txthejiYunfeiDetail = (TextView) convertView.findViewById(R.id.txthejiYunfeiDetail);

            if (item.getName() != null && !item.getName().equals("")) {
                rlYunFeiRight.setVisibility(View.GONE);
                rlYunFeiLeftRight.setVisibility(View.VISIBLE);
                txtYunfeiName.setText(item.getName());
                txtShiJiYunfei.setText(item.getValue());
            } else {
                rlYunFeiRight.setVisibility(View.VISIBLE);
                txthejiYunfeiDetail.setText(item.getValue());
                rlYunFeiLeftRight.setVisibility(View.GONE);
            }
            linLayer.addView(convertView);
        }
    }

    @Override
    public void onHuangouClick(int position) {
        HashMap<String, HashMap<String, COrderConfirmGoods>> select_skus = new HashMap<>();
        for (int i = 0; i < detail.getBucket().size(); i++) {
            for (int j = 0; j < detail.getBucket().get(i).getGoods().size(); j++) {
                if (detail.getBucket().get(i).getGoods().get(j).is_exchange()) {
                    HashMap<String, COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
                    // Goods sharing an activity id are merged into one inner map; two goods with
                    // the same activity id and sn keep only the later one.
                    if (select_skus.get(detail.getBucket().get(i).getGoods().get(j).getActivity_id()) != null) {
                        hashMap = select_skus.get(detail.getBucket().get(i).getGoods().get(j).getActivity_id());
                    }
                    hashMap.put(detail.getBucket().get(i).getGoods().get(j).getGoods_sn(), detail.getBucket().get(i).getGoods().get(j));
                    select_skus.remove(detail.getBucket().get(i).getGoods().get(j).getActivity_id());
                    select_skus.put(detail.getBucket().get(i).getGoods().get(j).getActivity_id(), hashMap);
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, OrderChangeGoodSelect.class);
        intent.putExtra("position", position);
        intent.putExtra("select_skus", select_skus);
        intent.putExtra("COrderConfirmResult", (Serializable) detail.getBucket().get(position));
        startActivityForResult(intent, 102);
    }

    @Override
    public void onYouhuiquanClick() {
        if (null != detail.getCoupons() && detail.getCoupons().size() != 0) {
            Intent intent = new Intent();
            intent.setClass(context, OrderCouponSelect.class);
            intent.putExtra("listobj", (Serializable) detail.getCoupons());
            intent.putExtra("coupon_id", detail.getCurrent_coupon_id());
            intent.putExtra("order_options", detail.getOrder_options());
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onViewMerse() {
        if (null != list) {
            ComFunc.fixListViewHeight(list);
        }
    }

    AlertDialog picDialog = null;

    /**
     * Source picker for an ID card photo; index 0 is the camera and index 1 the gallery, and
     * either proceeds only when the permission helper returns false. It is not opened a second
     * time while already showing.
     */
    public void showAlert() {
        if (picDialog == null || !picDialog.isShowing()) {
            String[] items = {"拍照", "图库"};
            picDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 1) {//相册
                        if (!doesNeedCheckoutPermissionWriteExternalStorage()) {
                            takePicture();
                            dialog.dismiss();
                        }

                    } else if (which == 0) {//拍照
                        if (!doesNeedCheckoutPermissionCamera()) {
                            takePhoto();
                            dialog.dismiss();
                        }

                    }

                }
            }).show();
        }

    }

    /**
     * 相册选择
     */
    public void takePicture() {
        int count = getAvailableSize();
        if (0 != count) {
            Intent intent = new Intent(context, ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", count);
            startActivityForResult(intent, 10086);
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mPhotoFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        // Creates the parent folders for a new file, or deletes an existing file of that name
        // before the camera writes it.
        if (!mPhotoFile.exists()) {
            File vDirPath1 = mPhotoFile.getParentFile();
            vDirPath1.mkdirs();
        } else {
            if (mPhotoFile.exists()) {
                mPhotoFile.delete();
            }
        }
        path = mPhotoFile.getPath();
        Uri cameraUri = Uri.fromFile(mPhotoFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, 0);
    }

    private int getAvailableSize() {
        return 1;
    }

    private int allUpdateNum = 0;


    /**
     * For each picked image builds the OSS form fields (access id, policy, signature, success
     * status 201 and object key) and starts an IdCardTask, which checks the image before uploading
     * it.
     */
    private void updatePic(List<ImageItem> incomingDataList, String idCardNunm) {
        // The upload counter shown in the progress text restarts for each batch.
        allUpdateNum = 0;
        for (int i = 0; i < incomingDataList.size(); i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("OSSAccessKeyId", ossConfig.getAccess_id());
            params.put("policy", ossConfig.getPolicy());
            params.put("Signature", ossConfig.getSignature());
            params.put("success_action_status", "201");
            params.put("key", getPictureName(isFront, i, idCardNunm));
            IdCardTask task = new IdCardTask(OrderMakeSure.this, params, incomingDataList.get(i), incomingDataList.size(), i + 1, isFront);
            task.execute();
        }
    }

    private void updatePic(ImageItem imageItem, String idCardNunm) {
        allUpdateNum = 0;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OSSAccessKeyId", ossConfig.getAccess_id());
        params.put("policy", ossConfig.getPolicy());
        params.put("Signature", ossConfig.getSignature());
        params.put("success_action_status", "201");
        params.put("key", getPictureName(isFront, 0, idCardNunm));
        IdCardTask task = new IdCardTask(OrderMakeSure.this, params, imageItem, 1, 1, isFront);
        task.execute();

    }

    /**
     * Side of the card being photographed, set by onShowPicSelect; it names the file and is passed
     * to the recognition and upload tasks.
     */
    Boolean isFront = true;
    private int alreadyPic;
    private String path = "";
    /**
     * Static, so the config lives beyond this activity instance; it is null until the OSS config
     * reply arrives.
     */
    private static OssConfig ossConfig;

    /**
     * Object key such as "upload/images/appraisal/idcard_true_<idcard>_<millis>.png"; the
     * timestamp keeps repeated uploads of the same side from sharing a key.
     */
    private String getPictureName(boolean isFront, int index, String idCardNunm) {
        alreadyPic = alreadyPic + index + 1;
        return "upload/images/appraisal/" + "idcard_" + String.valueOf(isFront) + "_" + idCardNunm + "_" + new Date().getTime() + ".png";
    }

    /**
     * Posts one image file to OSS in the background; on success it records the returned location
     * and key on the ImageItem and passes the photo to the ID card panel.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {
        private ComProgressDialog progressDialog;

        private HashMap<String, String> mapParams;
        private File file;
        private int allNum;
        private int thisNum;
        private ImageItem imageItem;

        private Context _context;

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

        }

        @Override
        protected PostResponse doInBackground(Object... params) {

            PostResponse imgPesponse = null;

            try {
                // Exceptions leave the response null, which onPostExecute reports as a failed
                // upload.
                imgPesponse = JsonFuncMgr.getInstance().avatarUpload(this.file, this.mapParams);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    imgPesponse = null;
                }
            }
            return imgPesponse;
        }

        @Override
        protected void onPostExecute(PostResponse response) {
            // Both outcomes close the activity's shared _progressDialog, which IdCardTask showed
            // with the upload counter.
            if (response == null) {
                _progressDialog.dismiss();
                T.showShort(_context, "图片上传失败，请重试");

            } else {
                imageItem.setUrl(response.getLocation());
                imageItem.setName(response.getKey());
                shuomingView.showCardSelectPhone(isFront, response.getLocation(), isIdCardSuccess, file);
                _progressDialog.dismiss();
            }
        }
    }

    /**
     * ID card panel; created in showIDCardView and used by the callbacks and upload tasks that
     * follow.
     */
    private OrderMakerSureShiming shuomingView;

    private static final int TAKE_PICTURE = 0;
    private int thisPicIndex;
    /**
     * ID number recognized from the last accepted front photo; confirm refuses an order whose
     * address ID number differs from it, and a new address clears it.
     */
    private String sendCardInfo;


    /**
     * Checks one ID card photo with the recognition service before uploading: it shrinks and saves
     * the image, sends it, then checks the result and, for front images, matches name and number
     * before starting an UploadTask.
     */
    protected class IdCardTask extends AsyncTask<Object, Integer, MIdCardMain> {
        private ComProgressDialog progressDialog;
        private Bitmap smallBitmap;
        Boolean isFront = true;
        String imgPath = "";
        private HashMap<String, String> mapParams;
        private File file;
        private int allNum;
        private int thisNum;
        private ImageItem imageItem;

        private Context _context;

        public IdCardTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem, int allNum, int thisNum, Boolean _isFront) {
            this._context = context;
            this.mapParams = mapParams;
            this.file = new File(imageItem.sourcePath);
            this.allNum = allNum;
            this.thisNum = thisNum;
            this.imageItem = imageItem;
            this.isFront = _isFront;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (_progressDialog == null) {
                    _progressDialog = new ComProgressDialog(_context);
                }
                _progressDialog.setMessage("正在验证身份证");
                _progressDialog.showProgress();
            } catch (Exception e) {
            }
        }

        @Override
        protected MIdCardMain doInBackground(Object... params) {

            MIdCardMain imgPesponse = null;
            try {
                // Scales to 600 px wide keeping the aspect ratio: a 3000x2000 photo becomes
                // 600x400 (600 * 2000 / 3000).
                Bitmap bitmap = BitmapFactory.decodeFile(imageItem.sourcePath);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int wResize = 600;
                int scaleH = wResize * h / w;
                smallBitmap = ImageTools.zoomBitmap(bitmap, wResize, scaleH);
                String imageName = saveToSDCard(imgPath);
                File photoFile = new File(ComConst.SD_FILE_PATH, imageName + ".png");
                bitmap.recycle();
                // The saved small copy is sent, not the original, together with the side flag and
                // the app code from the order preview.
                imgPesponse = JsonFuncMgr.getInstance().HttpAliyunIdCard(photoFile, isFront, detail.getApp_idcard_check().getIdcard_app_code());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    imgPesponse = null;
                }
            }
            return imgPesponse;
        }

        @Override
        protected void onPostExecute(MIdCardMain response) {
            // No response marks recognition as failed and shows the retry message; no upload
            // happens.
            if (response == null) {
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
                isIdCardSuccess = false;
                showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
            } else {
                try {
                    // The recognition result is the data value of the first output entry, parsed
                    // into MIdCardInfo.
                    MIdCardInfo cardInfo = JsonFuncMgr.getInstance().fromJsonDate(response.getOutputs().get(0).getOutputValue().getDataValue(), MIdCardInfo.class);
                    if (cardInfo != null) {
                        isIdCardSuccess = cardInfo.isSuccess();
                        if (!cardInfo.isSuccess()) {
                            isIdCardSuccess = false;
                            showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
                            return;
                        }
                        // Front side: the name must equal the address consignee and, when an ID
                        // number was entered, the number must match it; only then is the number
                        // kept in sendCardInfo and the panel.
                        if (isFront) {
                            if (!detail.getAddress().getConsignee().equals(cardInfo.getName())) {
                                showIDCardImgErrorDialog("经核验，您的真实姓名与身份证照片不匹配，请重新上传");
                                return;
                            }
                            if (!TextUtils.isEmpty(RunTimeData.getInstance().getCurrentUserCardID()) && !RunTimeData.getInstance().getCurrentUserCardID().equals(cardInfo.getNum())) {
                                showIDCardImgErrorDialog("经核验，您的身份证号与身份证照片不匹配，请重新上传");
                                return;
                            }
                            sendCardInfo = cardInfo.getNum();
                            shuomingView.setModifyCardInfo(cardInfo.getNum());
                            T.showShort(_context, "身份证上传成功");
                        } else {
                            //检查有效日期
                            if (cardInfo.getEnd_date().length() == 8) {
                                long endData = Long.parseLong(cardInfo.getEnd_date());
                                long nowDate = Long.parseLong(ComFunc.GetStringByDate(new Date(),"yyyyMMdd"));
                                if (endData < nowDate) {
                                    showIDCardImgErrorDialog("经核验，您的身份证有效期已过，请上传最新图片");
                                    return;
                                }
                            }
                            T.showShort(_context, "身份证上传成功");
                        }

                    } else {
                        showIDCardImgErrorDialog("经核验，您的身份证照片不正确，请重新上传");
                        return;
                    }
                } catch (Exception e) {
                    showIDCardImgErrorDialog("验证身份证失败，请重试");
                    return;
                } finally {
                    // The finally block runs on the early returns too, so the verifying dialog is
                    // always closed; on those returns the image is not uploaded.
                    if (null != _progressDialog) {
                        _progressDialog.dismiss();
                    }
                }

                // 核验通过后再上传图片
                UploadTask task = new UploadTask(context, mapParams, imageItem, allNum, thisNum);
                task.execute();
                allUpdateNum = allUpdateNum + 1;
                _progressDialog.setMessage("正在上传图片  " + allUpdateNum + "/" + allNum);
                _progressDialog.showProgress();
            }
        }

        /**
         * 保存方法
         */
        private String saveToSDCard(String imgPath) {

            // If the path already points into the app's SD folder its base name is reused without
            // saving; otherwise the scaled bitmap is saved there under the current time in
            // milliseconds.
            String imageName;
            if (imgPath.indexOf(ComConst.SD_FILE_PATH.toLowerCase()) > -1) {
                imageName = imgPath.toLowerCase().replace(ComConst.SD_FILE_PATH.toLowerCase() + File.separator, "").replace(".png", "");
            } else {
                imageName = String.valueOf(System.currentTimeMillis());
                ImageTools.savePhotoToSDCard(smallBitmap, ComConst.SD_FILE_PATH, imageName);
            }
            return imageName;
        }
    }

    /**
     * Modal error message whose button just closes it.
     */
    private void showIDCardImgErrorDialog(String errorMsg) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(OrderMakeSure.this);
        normalDialog.setTitle("错误提醒");
        normalDialog.setMessage(errorMsg);
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * 补充身份证信息后重新确认订单
     */
    @Override
    public void onOrderConfirmWithSupply(String idCard) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.show();
        NetWorkFun.getInstance().sendCardSupply(networkHelper, getOrderConfirmWithSupplyGoods(), idCard, String.valueOf(detail.getAddress().getAddress_id()));
    }

    /**
     * Mirrors the buckets as a list of goods lists with sn, quantity and price; inserting at j and
     * i simply appends, because each index equals the list's current size.
     */
    private List<List<CSupplyGoodsList>> getOrderConfirmWithSupplyGoods() {
        List<List<CSupplyGoodsList>> allSupplyGoodsList = new ArrayList<>();
        for (int i = 0; i < detail.getBucket().size(); i++) {
            List<CSupplyGoodsList> supplyGoodsList = new ArrayList<>();

            for (int j = 0; j < detail.getBucket().get(i).getGoods().size(); j++) {
                CSupplyGoodsList supplyGoods = new CSupplyGoodsList();
                COrderConfirmGoods goods = detail.getBucket().get(i).getGoods().get(j);
                supplyGoods.setGoods_sn(goods.getGoods_sn());
                supplyGoods.setNumber(goods.getGoods_number());
                supplyGoods.setPrice(goods.getGoods_price());
                supplyGoodsList.add(j, supplyGoods);
            }
            allSupplyGoodsList.add(i,supplyGoodsList);
        }
        return allSupplyGoodsList;
    }

    /**
     * 身份证信息保存回调
     */
    @Override
    public void onSaveFinish(String idCard, String idCardPicFront, String idCardPicBack) {
        detail.getAddress().setIdcard(idCard);
        detail.getAddress().setIdcard_img_front(idCardPicFront);
        detail.getAddress().setIdcard_img_back(idCardPicBack);
        showHaitaoInfoStatus();
    }

    @Override
    public void onShowPicSelect(Boolean _isFront, String id_card) {
        isFront = _isFront;
        RunTimeData.getInstance().setCurrentUserCardID(id_card);
        NetWorkFun.getInstance().getOssConfig(networkHelper);

    }

    @Override
    public void onTelClick(String tel) {
        // Calls directly only when the call permission helper returns false.
        if (!doesNeedCheckoutPermissionCallPhone()) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
            startActivity(intent);
        }

    }

    /**
     * 显示提醒弹窗信息
     */
    private void showWarningMessage() {
        if (null == detail.getWarning() || !detail.getWarning().isActive() || TextUtils.isEmpty(detail.getWarning().getMsg())) {
            return;
        }
        KLMAlertDialog pDialog = new KLMAlertDialog(this);
        pDialog.setTitleText(detail.getWarning().getTitle());
        // Not cancelable, so the user must answer through a button.
        pDialog.setCancelable(false);
        pDialog.setContentText(detail.getWarning().getMsg());
        if (detail.getWarning().getButtons().size() == 1) {
            pDialog.setCancelText("");
            pDialog.setConfirmText(detail.getWarning().getButtons().get(0).getName());
            pDialog.setConfirmClickListener(new KLMAlertDialog.OnKLMAlertClickListener() {
                @Override
                public void onClick(KLMAlertDialog sweetAlertDialog) {
                    if (detail.getWarning().getButtons().get(0).getType().equals("back")) {
                        finish();
                    }
                }
            });
        } else if (detail.getWarning().getButtons().size() == 2) {
            pDialog.setCancelText(detail.getWarning().getButtons().get(0).getName());
            pDialog.setConfirmText(detail.getWarning().getButtons().get(1).getName());
            pDialog.setCancelClickListener(new KLMAlertDialog.OnKLMAlertClickListener() {
                @Override
                public void onClick(KLMAlertDialog sweetAlertDialog) {
                    if (detail.getWarning().getButtons().get(0).getType().equals("back")) {
                        finish();
                    }
                }
            });
            pDialog.setConfirmClickListener(new KLMAlertDialog.OnKLMAlertClickListener() {
                @Override
                public void onClick(KLMAlertDialog sweetAlertDialog) {
                    if (detail.getWarning().getButtons().get(1).getType().equals("back")) {
                        finish();
                    }
                }
            });
        }
        pDialog.show();
    }

    /**
     * Refreshes the red point whenever a "ChatReceiver" broadcast arrives while the screen is
     * registered.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            changeRedPoint(vRedPoint);
        }
    }
}
