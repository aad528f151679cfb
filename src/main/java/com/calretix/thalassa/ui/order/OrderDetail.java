/*
 * Shows one order, fetched by its serial number, and lets the user act on it: pay, cancel, refund,
 * delete, confirm receipt, rate, open after-sale service, copy the number or buy again. Each
 * action sends a request through NetWorkFun with networkHelper. Each answer comes back to
 * onDataChanged or onErrorHappened under a tag string, which then either reloads the order or
 * opens another screen. onGetOrderDetailSuccess rebuilds the whole page from the parsed detail and
 * its status string, and the button handlers read that detail and serviceTime as shared state.
 * Payment runs through Alipay on a worker thread, or through WeChat with the result read back in
 * onResume, and then polls OrderConfirmStatus until the server settles. An unpaid order drives a
 * one-second countdown on mHandler, which onPause stops and onResume continues from the wall-clock
 * time that passed.
 */
package com.calretix.thalassa.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calretix.library.logutils.LogUtil;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.order.CGoods;
import com.calretix.thalassa.model.order.MOrderBatchIds;
import com.calretix.thalassa.model.order.MOrderCancel;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2Items;
import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;
import com.calretix.thalassa.model.pay.MPayAlipayMain;
import com.calretix.thalassa.model.pay.MPayWeixinData;
import com.calretix.thalassa.model.pay.MPayWeixinMain;
import com.calretix.thalassa.pay.PayResult;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.custservice.CusCancelOrder;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.evaluation.EvaluationSelfActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.order.v2.OrderDetailAdapter;
import com.calretix.thalassa.ui.order.v2.OrdersListNewActivity;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for every tagged network response, as the adapter's callback when the item
 * list changes height, and as the callback for the WeChat-binding tip's button.
 */
public class OrderDetail extends BaseActivity implements UIDataListener<MResponse>, OrderDetailAdapter.onViewOmMerseListener, TipBindWeiXin.OrderBindWeiXinLinseter {

    /**
     * Summary block that holds the promotion, shipping, tax, coupon and total rows. showAllDetails
     * shows it only for merged orders.
     */
    @InjectView(id = R.id.view_order_makesure_total_layer)
    private LinearLayout view_order_makesure_total_layer;

    /**
     * Tapping this row calls btnClick, which flips doesShowCuxiaoDetail and redraws the promotion
     * breakdown into totalCuxiaoDetailLayer.
     */
    @InjectView(click = "btnClick", id = R.id.order_sure_youhui_layer)
    private LinearLayout totalCuxiaoLayer;
    @InjectView(id = R.id.order_sure_youhui_name)
    private EduSohoIconTextView totalCuxiaoName;
    @InjectView(id = R.id.order_sure_youhui_detail_layer)
    private LinearLayout totalCuxiaoDetailLayer;

    @InjectView(id = R.id.order_sure_youhui_show)
    private TextView totalCuxiaoShow;

    @InjectView(click = "btnClick", id = R.id.order_sure_yunfei_layer)
    private LinearLayout totalYunfeiLayer;
    @InjectView(id = R.id.order_sure_yunfei_show)
    private TextView totalYunfeiShow;
    @InjectView(id = R.id.order_sure_yunfei_name)
    private EduSohoIconTextView totalYunfeiName;
    @InjectView(id = R.id.order_sure_yunfei_detail_layer)
    private LinearLayout totalyunfeiDetailLayer;

    @InjectView(id = R.id.order_sure_total_layer)
    private RelativeLayout totalPriceLayer;
    @InjectView(id = R.id.order_sure_total_show)
    private TextView totalPriceShow;

    @InjectView(id = R.id.order_sure_shuifei_layer)
    private RelativeLayout totalShuifeiLayer;
    @InjectView(id = R.id.order_sure_shuifei_show)
    private TextView totalShuifeiShow;

    @InjectView(id = R.id.order_sure_quan_layer)
    private RelativeLayout totalYouhuiquanLayer;
    @InjectView(id = R.id.order_sure_quan_show)
    private TextView totalYouhuiquanShow;
    @InjectView(id = R.id.order_sure_maoliang_layer)
    private RelativeLayout totalMaoliangLayer;
    @InjectView(id = R.id.order_sure_maoliang_show)
    private TextView totalMaoliangShow;

    @InjectView(id = R.id.order_sure_all_layer)
    private RelativeLayout totalAllPriceLayer;
    @InjectView(id = R.id.order_sure_all_price)
    private TextView totalAllPricaShow;

    /**
     * Views declared with click = "btnDoClick" are the ones that btnDoClick tells apart by view
     * id.
     */
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(click = "btnDoClick", id = R.id.btnOrderCancel)
    TextView btnOrderCancel;
    @InjectView(click = "btnDoClick", id = R.id.btnFukuan)
    TextView btnFukuan;
    /**
     * Unlike the buttons above, the logistics entry gets its click listener in
     * onGetOrderDetailSuccess, because it must carry the freshly loaded detail.
     */
    @InjectView(id = R.id.btnWuliu)
    View btnWuliu;
    @InjectView(id = R.id.inAddress)
    View inAddress;
    @InjectView(id = R.id.inOrderPay)
    View inOrderPay;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtOrderType)
    TextView txtOrderType;

    @InjectView(id = R.id.txtReceiverName)
    TextView txtReceiverName;
    @InjectView(id = R.id.txtReceiverTel)
    TextView txtReceiverTel;
    @InjectView(id = R.id.txtReceiverDetail)
    TextView txtReceiverDetail;
    @InjectView(id = R.id.txtOrderCountDownTimer)
    TextView txtOrderCountDownTimer;
    @InjectView(id = R.id.linOrderCountDownTimer)
    LinearLayout linOrderCountDownTimer;
    @InjectView(id = R.id.txtWuliuType)
    TextView txtWuliuType;
    @InjectView(id = R.id.txtWuliuTime)
    TextView txtWuliuTime;
    @InjectView(id = R.id.LinOrderCreatTime)
    LinearLayout LinOrderCreatTime;
    @InjectView(id = R.id.LinOrderCancelTime)
    LinearLayout LinOrderCancelTime;
    @InjectView(id = R.id.txtCancelTime)
    TextView txtCancelTime;

    @InjectView(id = R.id.txtWuliuName)
    TextView txtWuliuName;
    @InjectView(id = R.id.txtOrderId)
    TextView txtOrderId;
    @InjectView(id = R.id.txtOrderTime)
    TextView txtOrderTime;
    @InjectView(id = R.id.txtOrderPayWay)
    TextView txtOrderPayWay;
    @InjectView(id = R.id.txtPayType)
    TextView txtPayType;
    /**
     * Item list filled by OrderDetailAdapter. ComFunc.fixListViewHeight is applied after each
     * adapter change so that the list sits at full height inside scrollView.
     */
    @InjectView(id = R.id.list)
    ListView list;
    /**
     * Row that expands the payment choices. Tapping it hides this row and shows both the Alipay
     * and the WeChat option.
     */
    @InjectView(click = "btnDoClick", id = R.id.rlMorePay)
    RelativeLayout rlMorePay;
    @InjectView(id = R.id.linZhiFuBody)
    LinearLayout linZhiFuBody;
    @InjectView(id = R.id.vZhifuTop)
    View vZhifuTop;

    @InjectView(click = "btnDoClick", id = R.id.linzhifubao)
    LinearLayout linzhifubao;
    @InjectView(id = R.id.ivZhifubaoSelect)
    ImageView ivZhifubaoSelect;

    @InjectView(click = "btnDoClick", id = R.id.linweixin)
    LinearLayout linweixin;
    @InjectView(id = R.id.ivWeixinSelect)
    ImageView ivWeixinSelect;

    @InjectView(id = R.id.scrollView)
    ScrollView scrollView;
    @InjectView(id = R.id.linAlertMsg)
    LinearLayout linAlertMsg;
    @InjectView(id = R.id.txtAlertMsg)
    TextView txtAlertMsg;
    /**
     * Banner shown when the order reports that its ID card data must be updated. Tapping it opens
     * the ID card edit screen.
     */
    @InjectView(click = "btnDoClick", id = R.id.order_error_idcard_tishi_layout)
    private RelativeLayout order_error_idcard_tishi_layout;
    /**
     * Blank cover shown from init until the first detail response arrives, so the empty layout is
     * not visible in the meantime.
     */
    @InjectView(id = R.id.linKongbai)
    LinearLayout linKongbai;

    @InjectView(click = "btnDoClick", id = R.id.btnBuyAgain)
    TextView btnBuyAgain;
    @InjectView(click = "btnDoClick", id = R.id.btnDelete)
    TextView btnDelete;
    @InjectView(id = R.id.linOrderLayer)
    LinearLayout linOrderLayer;
    @InjectView(id = R.id.linOrderType)
    LinearLayout linOrderType;

    @InjectView(id = R.id.linOrderTuikuanSQ)
    LinearLayout linOrderTuikuanSQ;
    @InjectView(id = R.id.txtOrderTuikuansq)
    TextView txtOrderTuikuansq;

    @InjectView(id = R.id.linOrderTuikuanWC)
    LinearLayout linOrderTuikuanWC;
    @InjectView(id = R.id.txtOrderTuikuanWC)
    TextView txtOrderTuikuanWC;

    @InjectView(id = R.id.rlBottomTop)
    RelativeLayout rlBottomTop;
    @InjectView(id = R.id.rlBottomBeiHuoTip)
    RelativeLayout rlBottomBeiHuoTip;
    @InjectView(id = R.id.txtBottomTip)
    TextView txtBottomTip;

    @InjectView(click = "btnDoClick", id = R.id.btnPinlun)
    TextView btnPinlun;
    @InjectView(click = "btnDoClick", id = R.id.btnShouhuo)
    TextView btnShouhuo;
    @InjectView(click = "btnDoClick", id = R.id.btnShenQingSH)
    TextView btnShenQingSH;
    @InjectView(click = "btnDoClick", id = R.id.btnTuikuan)
    TextView btnTuikuan;
    @InjectView(click = "btnDoClick", id = R.id.btnSHJD)
    TextView btnSHJD;
    @InjectView(click = "btnDoClick", id = R.id.btnFuZhi)
    TextView btnFuZhi;

    @InjectView(id = R.id.rlOrderOpert)
    RelativeLayout rlOrderOpert;

    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(id = R.id.rlPinTuanDetail)
    RelativeLayout rlPinTuanDetail;
    @InjectView(click = "btnDoClick", id = R.id.btnPintuanDetail)
    TextView btnPintuanDetail;

    @InjectView(id = R.id.order_detail_liuyan_layer)
    private RelativeLayout liuyanLyayer;

    @InjectView(id = R.id.order_detail_liuyan_des)
    private TextView liuyan;


    /**
     * Alias of this activity, used when building dialogs, toasts and intents, including inside
     * lambdas and inner classes.
     */
    Context context = this;

    /**
     * beginTime marks the start of the current OrderConfirmStatus polling stage and endTime the
     * moment of each check. Their difference is compared against the 15 s and 10 s limits.
     */
    Long beginTime, endTime;

    /**
     * Order serial number taken from the launching intent. Every reload of this page requests the
     * detail with it.
     */
    String orderSn;

    /**
     * WeChat pay request, created once in onCreate and filled field by field from the getWXpay
     * response before it is sent.
     */
    PayReq req;
    private NewMessageBroadcastReceiver receiver;
    /**
     * Whether the promotion breakdown is expanded. It lives across reloads, so a refreshed page
     * keeps the user's choice.
     */
    private boolean doesShowCuxiaoDetail = false;


    /**
     * Selected payment method: 0 is WeChat and 1 is Alipay, as btnDoClick and the payment branches
     * read it. The row taps and the server's support_pay_modes both set it.
     */
    Integer zhifuType = 0;

    private ComProgressDialog _progressDialog;

    private NetworkHelper<MResponse> networkHelper;

    /**
     * Server status string from the last loaded detail. It is null until the first load, and
     * onPause and onresumeCount act on the countdown only while it equals "wait_pay".
     */
    private String status;
    /**
     * Server clock from the last detail response, in seconds. It is multiplied by 1000 and
     * compared with the item timestamps to get order age and days since confirmation.
     */
    private String serviceTime;

    /**
     * Current stage of payment confirmation, either "paid" or "spell_bulk_pending".
     * needContinueConfirmStatus resends whatever stage is stored here.
     */
    private String confirmStatus;

    /**
     * isPayedBoolean comes from the intent or is set once the server confirms payment. The next
     * detail load then redirects a group-buy order or shows the ID card dialog.
     */
    Boolean isPayingBoolean = false;
    Boolean isPayedBoolean = false;

    /**
     * Starts as an empty object so that doesMergeOrder and similar reads can run before the first
     * response. Each successful load replaces it.
     */
    private MOrderDetailV2 detail = new MOrderDetailV2();

    /**
     * WeChat API handle. It is registered with the pay app id in onCreate, with the login app id
     * before binding, and with the app id from the pay parameters before each payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

    /**
     * Message codes handled by mHandler: an Alipay result string, an account-check result, and one
     * countdown tick.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final int PAY_TIME_COUNT = 3;
    /**
     * From the intent. After a deletion, true means this page only closes, while false also
     * reopens a fresh order list.
     */
    private Boolean isSearch = false;


    /**
     * Chooses the refund wording over the cancel wording when OrderCancel succeeds. It is set as
     * soon as the refund button is tapped, before the user confirms.
     */
    Boolean isTuikuanBoolean = false;
    Boolean isNeedShouhouBoolean = false;
    /**
     * Set before opening the rating, after-sale or after-sale progress screens, so that onResume
     * reloads the detail when the user comes back.
     */
    Boolean needRefreshBoolean = false;
    Boolean needToOrderList = false;

    /**
     * Created while the activity is constructed, so it runs on the main thread. Worker threads
     * post Alipay results here, and the countdown reschedules itself through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", 0).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", 0).show();
                        }
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(context, "检查结果为：" + msg.obj, 0).show();
                    break;
                case PAY_TIME_COUNT:
                    // Each tick subtracts one second before anything else. A tick that arrives
                    // while doesInBackGround is true only lowers the count and does not redraw or
                    // schedule the next one.
                    mMillisUntilFinished = mMillisUntilFinished - 1000;
                    if (!doesInBackGround) {
                        LogUtil.d("GGGGG", "PAY_TIME_COUNT --> mMillisUntilFinished = " + mMillisUntilFinished);
                        // When the time runs out, the timer row is hidden and the page switches to
                        // the cancelled look locally, without asking the server.
                        if (mMillisUntilFinished <= 0) {
                            linOrderCountDownTimer.setVisibility(View.GONE);
                            isQuXiao();
                        } else {
                            // The hour part is fixed text and all remaining whole minutes go into
                            // the minute figure. For example, 1199000 ms gives minutes
                            // 1199000/1000/60 = 19 and seconds (1199000 % 60000)/1000 = 59, so the
                            // text is "0 小时 19 分 59 秒 ".
                            String timeStringTemp = "0 小时 ";
                            //分
                            int minutes = (int) (mMillisUntilFinished / 1000 / 60);
                            //秒
                            int seconds = (int) ((mMillisUntilFinished % (1000 * 60)) / 1000);
                            String timeString = timeStringTemp + minutes + " 分 " + seconds + " 秒 ";

                            SpannableString styledText = new SpannableString(timeString);
                            // Numbers get style_djs_1 and labels get style_djs_0. In the
                            // 19-minute, 59-second example the prefix is 5 characters long, so "0"
                            // covers 0–1, the hour label 1–5, "19" 5–7, the minute label 7–10,
                            // "59" 10–12 and the second label 12–15.
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_0), 1, timeStringTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int shiIndex = timeStringTemp.length();
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_1), shiIndex, shiIndex + ("" + minutes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_0), shiIndex + ("" + minutes).length(), shiIndex + (minutes + " 分 ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int fenindex = shiIndex + (minutes + " 分 ").length();
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_1), fenindex, fenindex + ("" + seconds).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledText.setSpan(new TextAppearanceSpan(context, R.style.style_djs_0), fenindex + ("" + seconds).length(), fenindex + (seconds + " 秒 ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            txtOrderCountDownTimer.setText(styledText, TextView.BufferType.SPANNABLE);

                            // The countdown chain continues only from here. startCount and
                            // onresumeCount remove any pending tick before they start a new chain,
                            // so two chains never run at once.
                            mHandler.sendEmptyMessageDelayed(PAY_TIME_COUNT, 1000);
                            LogUtil.d("GGGGG", "PAY_TIME_COUNT --> 下一轮开始倒计时");
                        }
                    }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("GGGGG", "onCreate -- > " + getClass());
        // Binding this activity as the UI listener routes every response and error from NetWorkFun
        // calls into onDataChanged and onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        req = new PayReq();
        msgApi.registerApp("YOUR_WX_PAY_APP_ID");
        // Clears the shared WeChat pay flags, so that a result left over from an earlier screen is
        // not read as this page's payment in onResume.
        User.getInstance().setPay_from("");
        User.getInstance().setPay_code("");

        // The cart shortcut and its dot stay hidden on this screen.
        home_top_right.setVisibility(View.GONE);
        home_top_right_point.setVisibility(View.GONE);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_order_detail;
    }

    /**
     * Handles only the promotion row. Each tap flips the expanded flag, and showCuxiao then either
     * inflates the breakdown rows or removes them.
     */
    public void btnClick(View v) {
        if (v.getId() == totalCuxiaoLayer.getId()) {
            doesShowCuxiaoDetail = !doesShowCuxiaoDetail;
            showCuxiao();
        }
    }

    /**
     * Reads the intent, starts the detail request and registers the chat broadcast receiver. At
     * first the Alipay option is hidden behind the "more methods" row and WeChat is the visible
     * default.
     */
    private void init() {
        titlePageName.setText(getResources().getString(R.string.order_detail));
        rlMorePay.setVisibility(View.VISIBLE);
        linzhifubao.setVisibility(View.GONE);
        ivZhifubaoSelect.setVisibility(View.GONE);
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("ordersn");
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        // True when this page is opened right after a payment. It makes the first detail load
        // redirect group-buy orders or warn about the ID card.
        isPayedBoolean = getIntent().getBooleanExtra("isPayedBoolean", false);
        _progressDialog.show();
        linKongbai.setVisibility(View.VISIBLE);
        NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
        receiver = new NewMessageBroadcastReceiver();
        // Listens for "ChatReceiver" broadcasts at priority 5 to refresh the message dot.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(
                "ChatReceiver");

        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onBindWeiXinClick() {
        _progressDialog.show();
        User.getInstance().setPay_from("");
        User.getInstance().setWx_login_from("4");

        msgApi.registerApp("YOUR_WX_LOGIN_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }


    /**
     * Opens the after-sale request screen for the first item and passes the whole days since
     * receipt was confirmed. If either timestamp fails to parse, between stays 0 and days is sent
     * as 0.
     */
    private void intoSelfAfter() {
        try {
            Intent intent = new Intent();
            intent.setClass(context, CusCancelOrder.class);
            intent.putExtra("orderid", detail.getItems().get(0).getOrder_id());
            intent.putExtra("ordersn", detail.getItems().get(0).getOrder_sn());
            long between = 0;
            try {
                between = Long.parseLong(serviceTime) * 1000 - Long.parseLong(detail.getItems().get(0).getConfirm_time()) * 1000;
            } catch (Exception e) {
            }
            // Example: serviceTime 2,000,000 and confirm_time 703,600 differ by 1,296,400 s. That
            // is 1,296,400,000 ms, and dividing by 86,400,000 gives 15 days.
            intent.putExtra("days", between / (1000 * 3600 * 24));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single click handler for all buttons declared with click = "btnDoClick". It branches on the
     * view id, and most branches read detail.getItems().get(0), so they rely on a loaded detail
     * with at least one item.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        } else if (v.getId() == R.id.rlMorePay) {
            // Expands the payment choices. The selection marks are left as they are, so the
            // current zhifuType stays in effect until the user taps an option.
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
        } else if (v.getId() == R.id.btnPintuanDetail) {
            // A group-buy record without an id cannot be opened, so a short notice is shown
            // instead of starting PintuanDetail.
            if (detail.getItems().get(0).getSpell_bulk() == null ||
                    detail.getItems().get(0).getSpell_bulk().getId() == null ||
                    detail.getItems().get(0).getSpell_bulk().getId().equals("")) {
                //异常拼团数据id为空
                T.showShort(context, "数据异常，请稍后查看");
            } else {
                Intent intent = new Intent();
                intent.setClass(context, PintuanDetail.class);
                intent.putExtra("pintuanID", detail.getItems().get(0).getSpell_bulk().getId());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btnPinlun) {
            // Rating is allowed when fewer than 90 whole days have passed since confirmation and
            // appraise_time is null, empty or "0". For example, a difference of 8,640,000 s is 100
            // days, so the tip dialog appears. A parse failure leaves 0 days, which passes.
            long between = 0;
            try {
                between = Long.parseLong(serviceTime) * 1000 - Long.parseLong(detail.getItems().get(0).getConfirm_time()) * 1000;
            } catch (Exception e) {
            }
            if ((between / (1000 * 3600 * 24) < 90) && (detail.getItems().get(0).getAppraise_time() == null || detail.getItems().get(0).getAppraise_time().equals("") || detail.getItems().get(0).getAppraise_time().equals("0"))) {
                //评论自己的商品
                needRefreshBoolean = true;
                Intent intent = new Intent();
                intent.setClass(context, EvaluationSelfActivity.class);
                intent.putExtra("from", "orderdetail");
                intent.putExtra("ordersn", detail.getOrder_info().getSn());
                startActivity(intent);
            } else {
                ComFunc.ShowTipDialog("订单超过90天或已经评价过。", context);
            }
        } else if (v.getId() == R.id.btnFukuan) { // 立即付款
            // A group-buy order first reserves stock through getPinTuanOrderStock, and payment
            // continues in that response's handler. Other orders request Alipay or WeChat pay
            // parameters at once, passing whether the order is merged.
            try {
                if (detail.getItems().get(0).getSpell_bulk() != null &&
                        detail.getItems().get(0).getSpell_bulk().getId() != null &&
                        !detail.getItems().get(0).getSpell_bulk().getId().equals("")) {
                    _progressDialog.show();
                    NetWorkFun.getInstance().getPinTuanOrderStock(
                            detail.getOrder_info().getSn(),
                            networkHelper);
                } else {
                    if (zhifuType == 1) {
                        _progressDialog.show();
                        NetWorkFun.getInstance().getAlipay(detail.getOrder_info().getSn(),
                                networkHelper, doesMergeOrder());
                    } else if (zhifuType == 0) {
                        // WeChat pay needs the client app, so without it only a notice is shown
                        // and no request is sent.
                        if (!msgApi.isWXAppInstalled()) {
                            T.showShort(context, "微信客户端尚未安装，请确认");
                        } else {
                            _progressDialog.show();
                            NetWorkFun.getInstance().getWXpay(detail.getOrder_info().getSn(),
                                    networkHelper, doesMergeOrder());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.btnOrderCancel) {//取消按钮
            // Cancelling needs a confirmation. It sends the first item's order id with the current
            // user id, and the OrderCancel response either reloads the page or leaves it.
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确认取消订单吗？")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            (dialog, which) -> {
                                try {
                                    _progressDialog.showProgress();
                                    NetWorkFun.getInstance().OrderCancel(detail.getItems().get(0).getOrder_id(), User.getInstance().getId(), networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    )
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            null).show();
        } else if (v.getId() == R.id.btnDelete) {//删除按钮
            // Deletion is confirmed first and is keyed by the order serial. On success
            // onDataChanged closes this page.
            new AlertDialog.Builder(context)
                    .setTitle("确认删除订单？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确认删除后，订单将不再显示，可在订单回收站中查")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            (dialog, which) -> {
                                try {
                                    _progressDialog.showProgress();
                                    NetWorkFun.getInstance().DeleteOrder(
                                            detail.getOrder_info().getSn(),
                                            networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).setNegativeButton(
                            getResources().getString(R.string.cancel), null).show();
        } else if (v.getId() == R.id.btnShenQingSH) { //申请售后
            // Flags a reload for the return from the after-sale screen, then opens it through
            // intoSelfAfter.
            needRefreshBoolean = true;
            intoSelfAfter();
        } else if (v.getId() == R.id.btnShouhuo) {//确认收货
            // Confirm receipt is keyed by the order serial. A success reloads the detail so that
            // the page moves to the confirmed layout.
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确认收到全部物品？")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            (dialog, which) -> {
                                try {
                                    _progressDialog.showProgress();
                                    NetWorkFun.getInstance().ConfirmShouhuo(detail.getOrder_info().getSn(), networkHelper);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }).setNegativeButton(
                            getResources().getString(R.string.cancel), null).show();
        } else if (v.getId() == R.id.btnTuikuan) {//退款按钮
            // A refund uses the same OrderCancel request as cancelling. Only isTuikuanBoolean
            // tells the response handler which success message to show.
            isTuikuanBoolean = true;
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确认退款吗？")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            (dialog, which) -> {
                                try {
                                    _progressDialog.showProgress();
                                    NetWorkFun.getInstance().OrderCancel(detail.getItems().get(0).getOrder_id(), User.getInstance().getId(), networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).setNegativeButton(
                            getResources().getString(R.string.cancel), null).show();
        } else if (v.getId() == R.id.btnSHJD) {//售后进度
            needRefreshBoolean = true;
            try {
                String pool = "sale";
                // The signature is md5("after" + md5(userId + "AFTERORDERDETAIL") + "sale").
                // toUpperCase applies only to the literal, so a user id of 42 hashes
                // "42AFTERORDERDETAIL" first. The address is then opened in JumpToActivity.
                String afer = ComFunc.md5Encode("after" + ComFunc.md5Encode(User.getInstance().getId() + "afterorderdetail".toUpperCase()) + pool);
                String url2 = "http://shop.example/api/after-sale-for-app?user_id=" + User.getInstance().getId() + "&method=afterorderdetail&sign=" + afer + "&order_id=" + detail.getItems().get(0).getOrder_id() + "&order_sn=" + detail.getItems().get(0).getOrder_sn();

                Intent intent = new Intent();
                intent.setClass(context, JumpToActivity.class);
                intent.putExtra("url", url2);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnFuZhi) {
            // Copies the order serial with the text clipboard service and confirms with a toast.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(detail.getOrder_info().getSn());
            Toast.makeText(context, "复制成功", 0).show();
        } else if (v.getId() == R.id.btnBuyAgain) {
            // A normal order copies every goods line of every item, with its id, count and serial,
            // into one batch add-to-cart request. A group-buy order instead opens the goods page
            // of the first item's first goods.
            if (detail.getItems().get(0).getSpell_bulk() == null ||
                    detail.getItems().get(0).getSpell_bulk().getId() == null ||
                    detail.getItems().get(0).getSpell_bulk().getId().equals("")) {

                List<CGoods> goods = new ArrayList<>();
                for (MOrderDetailV2Items item : detail.getItems()) {
                    for (MOrderGoods temp : item.getGoods()) {
                        CGoods good = new CGoods();
                        good.setGoods_id(temp.getGoods_id());
                        good.setNumber(temp.getGoods_number());
                        good.setGoods_sn(temp.getGoods_sn());
                        goods.add(good);
                    }
                }
                NetWorkFun.getInstance().addCartBatch(goods, networkHelper);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailsActivity.class);
                    intent.putExtra("SPU_ID", detail.getItems().get(0).getGoods().get(0).getSpu_id());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String wxCode = User.getInstance().getPay_code();
        // pay_from is set to "1" just before the WeChat pay request is sent. Here a pay_code of
        // "0" is taken as success and starts paySuccess, and any other code shows a failure toast.
        if (User.getInstance().getPay_from().equals("1")) {
            User.getInstance().setPay_from("");
            User.getInstance().setPay_code("");
            if (wxCode.equals("0")) {
                paySuccess();
            } else {
                Toast.makeText(context, "支付失败", 0).show();
            }
        }
        // Dismisses any dialog left from the pay request. Branches below that send a new request
        // show it again.
        _progressDialog.dismiss();

        String LoginWxCode = User.getInstance().getWx_code();
        // Finishes the binding that onBindWeiXinClick started. It runs only when the "4" marker
        // and a non-empty code are both present.
        if (User.getInstance().getWx_login_from().equals("4") && LoginWxCode != null && !LoginWxCode.equals("")) {
            User.getInstance().setWx_code("");
            User.getInstance().setWx_login_from("");
            _progressDialog.show();
            NetWorkFun.getInstance().mobileBindWeixin(LoginWxCode, "weixin", "", "", "", networkHelper);
        }

        if (needToOrderList) {
            needToOrderList = false;
            Intent intent = new Intent();
            intent.setClass(OrderDetail.this, OrdersListNewActivity.class);
            intent.putExtra("ordertype", "wait_deliver");
            startActivity(intent);
            finish();
        }

        // Up to three sources can ask for a reload here: the shared RunTimeData flags and
        // needRefreshBoolean. Each is reset before its request is sent.
        if (RunTimeData.getInstance().isDoesNeedRefreshOrderDetail()) {
            RunTimeData.getInstance().setDoesNeedRefreshOrderDetail(false);
            _progressDialog.show();
            NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
        }

        if (needRefreshBoolean) {
            needRefreshBoolean = false;
            _progressDialog.show();
            NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
        }

        if (RunTimeData.getInstance().isRefreshOrderDetail()) {
            RunTimeData.getInstance().setRefreshOrderDetail(false);
            _progressDialog.show();
            NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
        }
        // Updates the message dot, reports the resume to the analytics library and continues a
        // paused payment countdown.
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
        onresumeCount();
    }

    /**
     * Shows the cart dot when the user has at least one cart item. Otherwise it uses INVISIBLE, so
     * the dot keeps its space.
     */
    private void showCartNum() {
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            home_top_right_point.setVisibility(View.VISIBLE);
        } else {
            home_top_right_point.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 支付宝支付业务
     */
    public void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread. The
        // result string goes back to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetail.this);
                // 调用支付接口，获取支付结果
                if (alipay != null) {
                    String result = alipay.pay(payInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    Handler handler = mHandler;
                    // onDestroy sets mHandler to null, so a payment that finishes after the page
                    // is gone posts nothing.
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 查询支付宝账户是否存在
     */
    public void check(View v) {
        // Asks the Alipay SDK on a worker thread whether an account exists and posts the boolean
        // to mHandler, which shows it in a toast.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(OrderDetail.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version string in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }


    /**
     * Starts the confirmation polling after a successful payment. The clock starts here, the stage
     * is set to "paid", and onDataChanged and onErrorHappened handle the OrderConfirmStatus
     * replies.
     */
    private void paySuccess() {
        try {
            /** 化成时间戳 */
            beginTime = System.currentTimeMillis();
            confirmStatus = "paid";
            NetWorkFun.getInstance().OrderConfirmStatus(this.detail.getOrder_info().getSn(), "paid",
                    networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buyer's note is shown only for a single, non-merged order that has a non-empty memo on
     * its first item.
     */
    private void showLiuyan() {
        if (!detail.getOrder_info().is_merge()) {
            if (TextUtils.isEmpty(detail.getItems().get(0).getMemo())) {//没留言
                liuyanLyayer.setVisibility(View.GONE);
            } else {//有留言
                liuyan.setText(detail.getItems().get(0).getMemo());
                liuyanLyayer.setVisibility(View.VISIBLE);
            }
        } else {
            liuyanLyayer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the price summary from order_statistics. The amounts are parsed with
     * Double.parseDouble, so a missing or non-numeric value throws into onGetOrderDetailSuccess's
     * catch, which shows the error toast.
     */
    private void showAllDetails() {

        // The tax row appears only for a tax above zero.
        if (Double.parseDouble(detail.getOrder_statistics().getReal_taxation()) > 0.0d) {
            totalShuifeiShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getReal_taxation()));
            totalShuifeiLayer.setVisibility(View.VISIBLE);
        } else {
            totalShuifeiLayer.setVisibility(View.GONE);
        }

        showCuxiao();

        // The coupon row needs both more than one item and a coupon above zero. For example, 2
        // items with coupon "5.00" show "-" followed by the formatted 5.00, while 1 item hides the
        // row whatever the amount.
        if (detail.getItems().size() > 1 && Double.parseDouble(detail.getOrder_statistics().getCoupon_fee()) > 0.0d) {
            totalYouhuiquanShow.setText("-" + ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getCoupon_fee()));
            totalYouhuiquanLayer.setVisibility(View.VISIBLE);
        } else {
            totalYouhuiquanLayer.setVisibility(View.GONE);
        }

        // Shipping, goods amount and payable total are always filled and shown, even when they are
        // zero.
        totalYunfeiShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getShipping_fee()));

        totalYunfeiLayer.setVisibility(View.VISIBLE);

        totalPriceShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getGoods_amount()));
        totalPriceLayer.setVisibility(View.VISIBLE);

        totalAllPricaShow.setText(ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getPay_amount()));

        //订单汇总是否显示
        if (!detail.getOrder_info().is_merge()) {
            view_order_makesure_total_layer.setVisibility(View.GONE);
        } else {
            view_order_makesure_total_layer.setVisibility(View.VISIBLE);
        }

        // The maoliang deduction row appears only for merged orders whose value is present and
        // above zero.
        if (detail.getOrder_info().is_merge()) {
            if (TextUtils.isEmpty(detail.getOrder_statistics().getMaoliang_paid())) {
                totalMaoliangLayer.setVisibility(View.GONE);
            } else {
                Double maoliang = Double.parseDouble(detail.getOrder_statistics().getMaoliang_paid());
                if (maoliang > 0.0d) {
                    totalMaoliangShow.setText("-" + ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getMaoliang_paid()));
                    totalMaoliangLayer.setVisibility(View.VISIBLE);
                } else {
                    totalMaoliangLayer.setVisibility(View.GONE);
                }
            }
        } else {
            totalMaoliangLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the promotion row when the discount is empty or parses to zero. Otherwise it shows the
     * negative amount and draws or clears the breakdown according to doesShowCuxiaoDetail.
     */
    private void showCuxiao() {
        if (TextUtils.isEmpty(detail.getOrder_statistics().getDiscount_amount()) || Double.parseDouble(detail.getOrder_statistics().getDiscount_amount()) == 0.0d) { //没促销优惠
            totalCuxiaoLayer.setVisibility(View.GONE);
        } else {
            totalCuxiaoShow.setText("-" + ComFunc.get2DoubleFor￥NorFormat(detail.getOrder_statistics().getDiscount_amount()));

            if (doesShowCuxiaoDetail) {
                // The icon text changes with the state: icon_cuxiao_top when expanded and
                // icon_cuxiao_bottom when collapsed.
                totalCuxiaoName.setText(R.string.icon_cuxiao_top);
                addMoreDetails(totalCuxiaoDetailLayer, detail.getOrder_statistics().getDiscount_details());
            } else {
                totalCuxiaoName.setText(R.string.icon_cuxiao_bottom);
                totalCuxiaoDetailLayer.removeAllViews();
            }
            totalCuxiaoLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row per fee entry into linLayer. The container is cleared first, so repeated
     * toggles or reloads do not stack duplicate rows.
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
            // An entry without a name shows only its value in the right-hand layout. A named entry
            // shows name and value side by side.
            if (item.getName() == null || item.getName().equals("")) {
                rlYunFeiRight.setVisibility(View.VISIBLE);
                txthejiYunfeiDetail.setText(item.getValue());
                rlYunFeiLeftRight.setVisibility(View.GONE);
            } else {
                rlYunFeiRight.setVisibility(View.GONE);
                rlYunFeiLeftRight.setVisibility(View.VISIBLE);
                txtYunfeiName.setText(item.getName());
                txtShiJiYunfei.setText(item.getValue());
            }
            linLayer.addView(convertView);
        }
    }

    /**
     * Opens the ID card edit screen for the given serial. from_detail marks that it was opened
     * from this page.
     */
    private void gotoIDCardActivity(String orderSN) {
        Intent intent = new Intent();
        intent.setClass(context, OrderIDCardModifyActivity.class);
        intent.putExtra("orderSN", orderSN);
        intent.putExtra("from_detail", true);
        context.startActivity(intent);
    }

    /**
     * A dialog with a single positive button that leads to the ID card edit screen. It has no
     * cancel button.
     */
    private void showIDCardErrorMessage(String order_sn) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("身份证信息错误");
        normalDialog.setMessage("您的身份证号与姓名不匹配，请尽快修改，否则无法发货");
        normalDialog.setPositiveButton("马上修改", (dialog, which) -> gotoIDCardActivity(order_sn));
        normalDialog.show();
    }

    /**
     * Rebuilds the whole page from a detail response and runs on every reload. It follows one
     * order: parse, ID card handling, price summary, items, status-driven buttons, pay options,
     * times, then entry points. Any exception that escapes stops the rebuild and shows the error
     * toast.
     */
    private void onGetOrderDetailSuccess(MResponse result) {
        linKongbai.setVisibility(View.GONE);
        try {
            // Kept for later age checks in startCount, the rating and after-sale rules, and
            // intoSelfAfter.
            serviceTime = result.getServer_time();
            detail = JsonFuncMgr.getInstance().fromJson(result,
                    MOrderDetailV2.class);

            if (detail.getOrder_info().is_need_update_idcard()) {
                order_error_idcard_tishi_layout.setVisibility(View.VISIBLE);
                // The banner's listener is set here, so tapping it always uses the serial of the
                // latest loaded order.
                order_error_idcard_tishi_layout.setOnClickListener(view -> {
                    gotoIDCardActivity(detail.getOrder_info().getSn());
                });
            } else {
                order_error_idcard_tishi_layout.setVisibility(View.GONE);
            }

            try {
                // Only right after a payment: a group-buy order with no pending ID card problem
                // jumps to its group page and closes this one. A pending ID card problem shows the
                // dialog instead.
                if (isPayedBoolean && !detail.getOrder_info().is_need_update_idcard()) {
                    if (detail.getItems().get(0).getSpell_bulk() == null ||
                            detail.getItems().get(0).getSpell_bulk().getId() == null ||
                            detail.getItems().get(0).getSpell_bulk().getId().equals("")) {
                        //非拼团
                    } else {
                        //拼团
                        Intent intent = new Intent();
                        intent.setClass(context, PintuanDetail.class);
                        intent.putExtra("pintuanID", detail.getItems().get(0).getSpell_bulk().getId());
                        intent.putExtra("doesPayFrom", true);
                        startActivity(intent);
                        finish();
                    }
                } else if (isPayedBoolean && detail.getOrder_info().is_need_update_idcard()) {
                    // Cleared so that the ID card dialog appears once and does not appear again on
                    // later reloads.
                    isPayedBoolean = false;
                    showIDCardErrorMessage(detail.getItems().get(0).getOrder_sn());
                }
            } catch (Exception e) {
            }
            // The summary and note come before the status branches, so an exception in the status
            // code still leaves the prices shown.
            showAllDetails();
            showLiuyan();
            OrderDetailAdapter adapter = new OrderDetailAdapter(
                    context, detail, this);
            list.setAdapter(adapter);
            // Recomputes the list height after setting a new adapter, so every item shows inside
            // scrollView.
            ComFunc.fixListViewHeight(list);

            status = detail.getOrder_info().getStatus();

            Resources res = getResources();
            // Hides the shared action views before the status branches run. Since this method
            // reruns on every reload, each branch then turns on only what its status needs.
            linOrderCountDownTimer.setVisibility(View.GONE);
            btnWuliu.setVisibility(View.GONE);
            rlOrderOpert.setVisibility(View.GONE);
            btnFukuan.setVisibility(View.GONE);
            btnOrderCancel.setVisibility(View.GONE);
            btnBuyAgain.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            LinOrderCancelTime.setVisibility(View.GONE);
            btnTuikuan.setVisibility(View.GONE);
            rlBottomBeiHuoTip.setVisibility(View.GONE);

            btnShouhuo.setVisibility(View.GONE);
            btnOrderCancel.setVisibility(View.GONE);

            //unknown
            if (status.equals("unknown")) {
                txtOrderType.setText(res.getString(R.string.order_unknown));
                inAddress.setOnClickListener(null);
            }

            //cancel
            if (status.equals("cancel")) {
                txtOrderType.setText(res.getString(R.string.order_cancel));
                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                btnBuyAgain.setVisibility(View.VISIBLE);

                //订单状态为已删除
                if (detail.getItems().get(0).getOrder_status() != null
                        && detail.getItems().get(0).getOrder_status().equals("deleted")) {
                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                } else if (detail.getItems().get(0).getOrder_status() != null
                        && detail.getItems().get(0).getOrder_status().equals("active")) {
                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    rlOrderOpert.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                    //异常情况
                }

                linOrderType.setVisibility(View.GONE);

                LinOrderCancelTime.setVisibility(View.VISIBLE);

            }
            //wait_pay
            if (status.equals("wait_pay")) {
                // The wait_pay title and buttons are set by startCount, which also decides whether
                // the order has already expired.
                btnWuliu.setVisibility(View.GONE);

                linOrderType.setVisibility(View.GONE);

                startCount();
            }
            //paying
            if (status.equals("paying")) {
                txtOrderType.setText(res.getString(R.string.order_paying));

                linOrderType.setVisibility(View.GONE);

                txtOrderCountDownTimer.setVisibility(View.GONE);
                btnWuliu.setVisibility(View.GONE);
                inOrderPay.setVisibility(View.GONE);
                rlOrderOpert.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
            }

            //prepare_goods
            if (status.equals("prepare_goods")) {
                // While goods are being prepared, only buy-again and the bottom tip are offered,
                // and the tip says cancelling is not supported.
                txtOrderType.setText(res.getString(R.string.order_prepare_goods));

                txtOrderCountDownTimer.setVisibility(View.GONE);
                btnWuliu.setVisibility(View.GONE);
                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                rlBottomTop.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);

                rlBottomBeiHuoTip.setVisibility(View.VISIBLE);
                txtBottomTip.setText("订单仓库已开始备货，不支持取消");
            }

            //delivered
            if (status.equals("delivered")) {
                txtOrderType.setText(res.getString(R.string.order_delivered));
                btnWuliu.setVisibility(View.VISIBLE);
                txtWuliuType.setText("已发货");

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnShouhuo.setVisibility(View.VISIBLE);
                btnShenQingSH.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);

                // For delivered orders the buy-again button switches to the black outlined style,
                // next to confirm receipt.
                btnBuyAgain.setBackground(getResources().getDrawable(R.drawable.btn_corner_black_all_selector));
                btnBuyAgain.setTextColor(getResources().getColor(R.color.btn_text333));
            }
            //confirmed
            if (status.equals("confirmed")) {
                txtOrderType.setText(res.getString(R.string.order_confirmed));
                btnWuliu.setVisibility(View.VISIBLE);
                txtWuliuType.setText("已签收");

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnPinlun.setVisibility(View.VISIBLE);
                btnShouhuo.setVisibility(View.GONE);
                btnShenQingSH.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);

                // Days since confirmation decide the rating and after-sale buttons. A failed parse
                // leaves between at 0, which keeps both available.
                long between = 0;
                try {
                    between = Long.parseLong(serviceTime) * 1000 - Long.parseLong(detail.getItems().get(0).getConfirm_time()) * 1000;
                } catch (Exception e) {
                }
                // Rating hides at 90 or more days, or once appraise_time holds a value other than
                // empty or "0". The same rule applies to the tap in btnDoClick.
                if ((between / (1000 * 3600 * 24) >= 90) || (detail.getItems().get(0).getAppraise_time() != null && !detail.getItems().get(0).getAppraise_time().equals("") && !detail.getItems().get(0).getAppraise_time().equals("0"))) {
                    btnPinlun.setVisibility(View.GONE);
                }

                // The after-sale button hides from 15 whole days. The outer 7-day check is always
                // true when the inner one is. For example, 10 days keeps the button and 20 days
                // hides it.
                if (between / (1000 * 3600 * 24) >= 7) {
                    if (between / (1000 * 3600 * 24) >= 15) {
                        btnShenQingSH.setVisibility(View.GONE);
                    }
                }
            }

            //refunding
            if (status.equals("refunding")) {
                txtOrderType.setText(res.getString(R.string.order_refunding));

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                linOrderTuikuanSQ.setVisibility(View.VISIBLE);
                // The request time is parsed outside any inner try, so a missing or non-numeric
                // cancel_time stops the rebuild in the outer catch.
                txtOrderTuikuansq.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getCancel_time()))));
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);
            }

            //after_sale
            if (status.equals("after_sale")) {
                txtOrderType.setText(res.getString(R.string.order_after_sale));
                btnWuliu.setVisibility(View.VISIBLE);
                txtWuliuType.setText("已签收");

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnSHJD.setVisibility(View.VISIBLE);
                btnShenQingSH.setVisibility(View.GONE);

                btnBuyAgain.setVisibility(View.VISIBLE);
                btnPinlun.setVisibility(View.GONE);

                // Confirm receipt stays available during after-sale only while the first item's
                // confirm_time is exactly "0".
                if (detail.getItems().get(0).getConfirm_time() != null && detail.getItems().get(0).getConfirm_time().equals("0")) {
                    btnShouhuo.setVisibility(View.VISIBLE);
                } else {
                    btnShouhuo.setVisibility(View.GONE);
                }
            }

            //after_sale_complete
            if (status.equals("after_sale_complete")) {
                txtOrderType.setText(res.getString(R.string.order_after_sale_complete));
                btnWuliu.setVisibility(View.VISIBLE);
                txtWuliuType.setText("已签收");

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnSHJD.setVisibility(View.VISIBLE);
                btnShenQingSH.setVisibility(View.GONE);

                btnBuyAgain.setVisibility(View.VISIBLE);
                btnPinlun.setVisibility(View.GONE);

                if (detail.getItems().get(0).getConfirm_time() != null && detail.getItems().get(0).getConfirm_time().equals("0")) {
                    btnShouhuo.setVisibility(View.VISIBLE);
                } else {
                    btnShouhuo.setVisibility(View.GONE);
                }
            }

            //wait_deliver
            if (status.equals("wait_deliver")) {
                txtOrderType.setText(res.getString(R.string.order_wait_deliver));

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);

                //海淘代发显示退款，拼团订单不显示，其余普通订单显示退款
                if (detail.getItems().get(0).getOrder_type_group() != null
                        && detail.getItems().get(0).getOrder_type_group().getOrder_goods_type().equals("haitao_replace")) {
                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnTuikuan.setVisibility(View.VISIBLE);
                } else if (detail.getItems().get(0).getSpell_bulk() != null &&
                        detail.getItems().get(0).getSpell_bulk().getId() != null &&
                        !detail.getItems().get(0).getSpell_bulk().getId().equals("")) {
                    rlOrderOpert.setVisibility(View.GONE);
                    btnTuikuan.setVisibility(View.GONE);
                } else {
                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnTuikuan.setVisibility(View.VISIBLE);
                }
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);
                btnOrderCancel.setVisibility(View.GONE);


            }

            //wait_spell
            if (status.equals("wait_spell")) {
                txtOrderType.setText(res.getString(R.string.order_wait_spell));

                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.GONE);
                btnTuikuan.setVisibility(View.GONE);
                btnOrderCancel.setVisibility(View.GONE);

                rlOrderOpert.setVisibility(View.VISIBLE);
                rlBottomTop.setVisibility(View.VISIBLE);
                rlBottomBeiHuoTip.setVisibility(View.VISIBLE);
                // The bottom tip is stretched to full width because it is the only content of the
                // bar while a group is forming.
                ViewGroup.LayoutParams p = txtBottomTip.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                txtBottomTip.setLayoutParams(p);
                txtBottomTip.setText("订单正在组团中，暂不支持任何操作");
            }

            //refunded
            if (status.equals("refunded")) {
                txtOrderType.setText(res.getString(R.string.order_refunded));

                txtOrderCountDownTimer.setVisibility(View.GONE);
                btnWuliu.setVisibility(View.GONE);
                inOrderPay.setVisibility(View.GONE);
                inAddress.setOnClickListener(null);
                rlOrderOpert.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.VISIBLE);

                //订单状态为已删除
                if (detail.getItems().get(0).getOrder_status() != null
                        && detail.getItems().get(0).getOrder_status().equals("deleted")) {
                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                } else if (detail.getItems().get(0).getOrder_status() != null
                        && detail.getItems().get(0).getOrder_status().equals("active")) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                    //异常情况
                }
                btnFukuan.setVisibility(View.GONE);
                btnOrderCancel.setVisibility(View.GONE);

                linOrderType.setVisibility(View.GONE);

                LinOrderCancelTime.setVisibility(View.VISIBLE);
                linOrderTuikuanSQ.setVisibility(View.VISIBLE);
                // The refund request and refund completion times come from cancel_time and
                // refund_time in seconds. A parse failure here also ends in the outer catch.
                txtOrderTuikuansq.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getCancel_time()))));
                linOrderTuikuanWC.setVisibility(View.VISIBLE);
                txtOrderTuikuanWC.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getRefund_time()))));
            }

            txtReceiverName.setText(detail.getOrder_info().getConsignee());
            txtReceiverTel.setText(detail.getOrder_info().getMobile());
            txtReceiverDetail.setText(detail.getOrder_info().getAddress());

            try {
                // support_pay_modes 取值: "alipay" / "weixin_pay"
                if (detail.getOrder_info().getSupport_pay_modes() != null && detail.getOrder_info().getSupport_pay_modes().size() == 1 && detail.getOrder_info().getSupport_pay_modes().get(0).equals("weixin_pay")) {
                    linzhifubao.setVisibility(View.GONE);
                    linweixin.setVisibility(View.VISIBLE);
                    rlMorePay.setVisibility(View.GONE);
                    zhifuType = 0;
                    ivWeixinSelect.setVisibility(View.VISIBLE);
                } else if (detail.getOrder_info().getSupport_pay_modes() != null && detail.getOrder_info().getSupport_pay_modes().size() == 1 && detail.getOrder_info().getSupport_pay_modes().get(0).equals("alipay")) {
                    linzhifubao.setVisibility(View.VISIBLE);
                    linweixin.setVisibility(View.GONE);
                    rlMorePay.setVisibility(View.GONE);
                    zhifuType = 1;
                    ivZhifubaoSelect.setVisibility(View.VISIBLE);
                } else if (detail.getOrder_info().getSupport_pay_modes() != null && detail.getOrder_info().getSupport_pay_modes().size() == 2) { //展开

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Relays out the two rows so that Alipay sits directly below vZhifuTop and
                    // WeChat below Alipay. The visible order then matches the server's order.
                    if (detail.getOrder_info().getSupport_pay_modes().get(0).equals("alipay")) {
                        lp.addRule(RelativeLayout.BELOW, vZhifuTop.getId());
                        linzhifubao.setLayoutParams(lp);

                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp2.addRule(RelativeLayout.BELOW, linzhifubao.getId());
                        linweixin.setLayoutParams(lp2);

                        linweixin.setVisibility(View.GONE);
                        linzhifubao.setVisibility(View.VISIBLE);
                        zhifuType = 1;
                        ivZhifubaoSelect.setVisibility(View.VISIBLE);
                        ivWeixinSelect.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }


            // Merged orders hide the order number and creation time blocks, because they cover
            // several orders.
            if (detail.getOrder_info().is_merge()) {
                linOrderLayer.setVisibility(View.GONE);
                LinOrderCreatTime.setVisibility(View.GONE);
            } else {
                txtOrderId.setText(detail.getOrder_info().getSn());
                // Both times are parsed in one try. A bad cancel_time therefore hides the order
                // number block as well as the creation time, even when add_time is valid.
                try {
                    txtOrderTime.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getAdd_time()))));
                    txtCancelTime.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getCancel_time()))));
                    linOrderLayer.setVisibility(View.VISIBLE);
                    LinOrderCreatTime.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    linOrderLayer.setVisibility(View.GONE);
                    LinOrderCreatTime.setVisibility(View.GONE);
                }
            }

            if (detail.getOrder_info().is_merge()) {
                linOrderType.setVisibility(View.GONE);
            } else {
                try {
                    // A known pay code replaces the method picker with a fixed label. Any failure,
                    // including an unparsable pay_time, hides the payment-info block.
                    if (detail.getItems().get(0).getPay_code().equals("wxpay")) {
                        //微信
                        inOrderPay.setVisibility(View.VISIBLE);
                        linZhiFuBody.setVisibility(View.GONE);
                        txtPayType.setVisibility(View.VISIBLE);
                        txtPayType.setText(getResources().getString(R.string.order_weixin_pay));
                    } else if (detail.getItems().get(0).getPay_code().equals("alipay")) {
                        //支付宝
                        inOrderPay.setVisibility(View.VISIBLE);
                        linZhiFuBody.setVisibility(View.GONE);
                        txtPayType.setVisibility(View.VISIBLE);
                        txtPayType.setText(getResources().getString(R.string.order_zhifubao_pay));
                    }
                    txtOrderPayWay.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(detail.getItems().get(0).getPay_time()))));
                } catch (Exception e) {
                    linOrderType.setVisibility(View.GONE);
                }
            }
            // The logistics screen receives both the serial and the whole loaded detail, so it can
            // show the order without loading it again.
            btnWuliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(context, OrderLogistics.class);
                    intent.putExtra("orderSn", orderSn);
                    intent.putExtra("detail", detail);
                    startActivity(intent);
                }
            });
            // Opens the after-sale screen automatically once the order is confirmed, if an earlier
            // step asked for it. The flag is cleared first so it opens only once.
            if (status.equals("confirmed") && isNeedShouhouBoolean) {
                isNeedShouhouBoolean = false;
                intoSelfAfter();
            }


            //是否显示提示信息
            if (detail.getOrder_info().is_merge()) {
                linAlertMsg.setVisibility(View.GONE);
            } else if (detail.getItems().get(0).getAlert_msg() != null && !detail.getItems().get(0).getAlert_msg().equals("")) {
                linAlertMsg.setVisibility(View.VISIBLE);
                txtAlertMsg.setText(detail.getItems().get(0).getAlert_msg());
            } else {
                linAlertMsg.setVisibility(View.GONE);
            }

            //是否显示拼团详情入口
            if (detail.getItems().get(0).getSpell_bulk() == null ||
                    detail.getItems().get(0).getSpell_bulk().getShow_spell_flag() == null ||
                    !detail.getItems().get(0).getSpell_bulk().getShow_spell_flag()) {
                rlPinTuanDetail.setVisibility(View.GONE);
            } else {
                rlPinTuanDetail.setVisibility(View.VISIBLE);
            }

            // Returns to the top after the rebuild, because the list height change may have left
            // the scroll position somewhere else.
            scrollView.scrollTo(0, 0);
        } catch (Exception e) {
            T.showShort(context, "数据异常，请重试。");
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the unpaid order is still inside its pay window: order age comes from server
     * time minus add time. For example, a 600 s age with a 1800 s range leaves 1,200,000 ms to
     * count down. An age of zero, below zero, or at or past the range shows the cancelled look.
     */
    private void startCount() {
        long between = Long.parseLong(serviceTime) * 1000 - Long.parseLong(detail.getItems().get(0).getAdd_time()) * 1000;
        if (between > 0
                && between < detail.getOrder_info().getPay_time_range() * 1000) {
            txtOrderType.setText(getResources().getString(R.string.order_wait_pay_s));

            rlOrderOpert.setVisibility(View.VISIBLE);
            btnFukuan.setVisibility(View.VISIBLE);
            btnOrderCancel.setVisibility(View.VISIBLE);
            linOrderCountDownTimer.setVisibility(View.VISIBLE);

            // The timer starts only when no countdown is running, so a reload during wait_pay does
            // not reset the remaining time or start a second tick chain.
            if (mMillisUntilFinished <= 0) {
                LogUtil.d("GGGGG", "开始计时器");
                mHandler.removeMessages(PAY_TIME_COUNT);
                mMillisUntilFinished = detail.getOrder_info().getPay_time_range() * 1000 - between;
                mHandler.sendEmptyMessage(PAY_TIME_COUNT);
            }
        } else {

            isQuXiao();
        }
    }

    /**
     * Local cancelled look for an expired unpaid order: delete and buy again are offered, and the
     * pay and cancel controls are removed.
     */
    private void isQuXiao() {
        txtOrderType.setText("订单已取消");
        rlOrderOpert.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        btnBuyAgain.setVisibility(View.VISIBLE);
        btnFukuan.setVisibility(View.GONE);
        btnOrderCancel.setVisibility(View.GONE);
        inOrderPay.setVisibility(View.GONE);
    }

    /**
     * The countdown state: doesInBackGround silences ticks while the page is paused, lastStopTime
     * records the pause moment, and mMillisUntilFinished holds the milliseconds left.
     */
    private boolean doesInBackGround = false;
    private long lastStopTime;
    private long mMillisUntilFinished;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        doesInBackGround = true;

        if (status != null && status.equals("wait_pay")) {
            if (mHandler != null) {
                lastStopTime = System.currentTimeMillis();
                mHandler.removeMessages(PAY_TIME_COUNT);
                LogUtil.d("GGGGG", "mc暂停");
            }
        }
    }

    /**
     * Subtracts the time spent away from the remaining time. With 300,000 ms left and 120,000 ms
     * away, the timer resumes at 180,000 ms. After 400,000 ms away the page shows the cancelled
     * state and hides the action bar. It does nothing until onPause has stored a time.
     */
    private void onresumeCount() {
        doesInBackGround = false;

        if (status != null && status.equals("wait_pay")) {
            if (lastStopTime > 0) {
                LogUtil.d("GGGGG", "mc继续");
                long currentTime = System.currentTimeMillis();
                long betweenTime = currentTime - lastStopTime;

                if (betweenTime >= mMillisUntilFinished) {
                    btnDelete.setVisibility(View.VISIBLE);
                    btnFukuan.setVisibility(View.GONE);
                    btnOrderCancel.setVisibility(View.GONE);
                    inOrderPay.setVisibility(View.GONE);
                    linOrderCountDownTimer.setVisibility(View.GONE);
                    txtOrderType.setText(getResources().getString(R.string.order_cancel));
                    rlOrderOpert.setVisibility(View.GONE);
                } else {
                    txtOrderType.setText(getResources().getString(R.string.order_wait_pay_s));

                    rlOrderOpert.setVisibility(View.VISIBLE);
                    btnFukuan.setVisibility(View.VISIBLE);
                    btnOrderCancel.setVisibility(View.VISIBLE);
                    linOrderCountDownTimer.setVisibility(View.VISIBLE);

                    mHandler.removeMessages(PAY_TIME_COUNT);
                    mMillisUntilFinished -= betweenTime;
                    mHandler.sendEmptyMessage(PAY_TIME_COUNT);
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
        if (mHandler != null) {
            mHandler.removeMessages(PAY_TIME_COUNT);
            mHandler = null;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onDataChanged(MResponse result, Object tag) {
        LogUtils.i("cccc", result.getBiz_action() + ":" + result.getBiz_msg() + ":" + result.getReturn_status() + ":"
                + result.getData() + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("getOrdersDetail")) {
            onGetOrderDetailSuccess(result);
        } else if (tag.toString().equals("getPackAgesInfo")) {
            if (result.getBiz_action().equals("0")) {

            } else {
                ComFunc.ShowTipDialog(getResources().getString(R.string.msg_getinfo_failure) + result.getBiz_msg(), context);
            }
        } else if (tag.toString().equals("getAlipay")) {
            try {
                // Takes the signed Alipay request string from the response and hands it to pay,
                // which opens the Alipay flow on a worker thread.
                MPayAlipayMain alipay = JsonFuncMgr.getInstance().fromJsonDate(result.getAll_data(), MPayAlipayMain.class);
                pay(alipay.getData().getReq_data());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tag.toString().equals("getWXpay")) {
            try {
                MPayWeixinData weixindata = JsonFuncMgr.getInstance().fromJsonDate(result.getAll_data(), MPayWeixinData.class);
                MPayWeixinMain weixin = weixindata.getData();
                // Marks a WeChat payment as in progress, so onResume reads the stored pay code as
                // its result after the user returns.
                User.getInstance().setPay_from("1");
                // The app is registered with the app id from the pay parameters, and each PayReq
                // field is copied from those parameters before the request goes to the WeChat
                // client.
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
        } else if (tag.toString().equals("ConfirmShouhuo")) { // 确认收货接口
            // biz_action "0" means success for these tag handlers. Confirm receipt then reloads
            // the page, and any other value shows the server message.
            if (result.getBiz_action().equals("0")) {
                T.showShort(context, "确认收货成功！");
                _progressDialog.show();
                NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
            } else {
                ComFunc.ShowTipDialog("确认收货失败！" + result.getBiz_msg(), context);
            }
        } else if (tag.toString().equals("DeleteOrder")) { // 删除订单接口
            if (result.getBiz_action().equals("0")) {
                if (!isSearch) {
                    try {
                        // The order list is reached through its static reference. If it is no
                        // longer available, the exception is swallowed and a fresh list is opened
                        // anyway, with the deleted serial.
                        OrdersListNewActivity.orderlistActvity.finish();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, OrdersListNewActivity.class);
                    intent.putExtra("deleteOrderSn", detail.getOrder_info().getSn());
                    startActivity(intent);
                }
                finish();
            } else {
                ComFunc.ShowTipDialog("删除订单失败！" + result.getBiz_msg(), context);
            }
        } else if (tag.toString().equals("OrderCancel")) {//取消订单
            try {
                // Code "4000" is success. A merged order then goes to the full order list and this
                // page closes, while a single order reloads. Codes 4001–4006 have fixed messages,
                // and anything else shows the server error text or a generic message.
                MOrderCancel cancel = JsonFuncMgr.getInstance().fromJsonDate(result.getAll_data(), MOrderCancel.class);
                if (cancel.getCode().equals("4000")) {
                    if (detail.getOrder_info().is_merge()) {
                        Intent inten = new Intent();
                        inten.setClass(OrderDetail.this, OrdersListNewActivity.class);
                        inten.putExtra("ordertype", "all");
                        startActivity(inten);
                        finish();
                    } else {
                        _progressDialog.show();
                        NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
                    }
                    if (isTuikuanBoolean) {
                        ComFunc.ShowTipDialog("退款成功！", context);
                    } else {
                        ComFunc.ShowTipDialog("取消订单成功！", context);
                    }
                } else if (cancel.getCode().equals("4001")) {
                    ComFunc.ShowTipDialog("订单id为空！", context);
                } else if (cancel.getCode().equals("4002")) {
                    ComFunc.ShowTipDialog("签名没传递！", context);
                } else if (cancel.getCode().equals("4003")) {
                    ComFunc.ShowTipDialog("订单已打包！", context);
                } else if (cancel.getCode().equals("4004")) {
                    ComFunc.ShowTipDialog("不能被取消！", context);
                } else if (cancel.getCode().equals("4005")) {
                    ComFunc.ShowTipDialog("执行异常！", context);
                } else if (cancel.getCode().equals("4006")) {
                    ComFunc.ShowTipDialog("签名不正确！", context);
                } else if (cancel.getError() != null && !"".equals(cancel.getError())) {
                    ComFunc.ShowTipDialog(cancel.getError(), context);
                } else {
                    ComFunc.ShowTipDialog(getResources().getString(R.string.base_erroe), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.toString().equals("OrderConfirmStatus")) {
            // Confirmation succeeded. A group-buy order goes through a second stage,
            // "spell_bulk_pending", before leaving, and a normal order goes straight to the
            // pay-complete screen unless the server asks to keep polling.
            if (result.getBiz_action().equals("0")) {
                isPayingBoolean = true;
                isPayedBoolean = true;

                if (detail.getItems().get(0).getSpell_bulk() != null &&
                        detail.getItems().get(0).getSpell_bulk().getId() != null &&
                        !detail.getItems().get(0).getSpell_bulk().getId().equals("")) {
                    //拼团商品：付款确认后再确认拼团状态
                    if (confirmStatus.equals("paid")) {
                        try {
                            beginTime = System.currentTimeMillis();
                            confirmStatus = "spell_bulk_pending";
                            NetWorkFun.getInstance().OrderConfirmStatus(this.detail.getOrder_info().getSn(), confirmStatus, networkHelper);
                            _progressDialog.showProgressRightNow();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // In the group stage, is_need_update_idcard steers the flow: 2 keeps
                        // polling, 0 opens the group page and closes this one, and any other value
                        // reloads this order so the ID card banner can show.
                        if (getNeedUpdateIDCard(result.getData()) == 2) {
                            needContinueConfirmStatus();
                            return;
                        }
                        if (getNeedUpdateIDCard(result.getData()) == 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, PintuanDetail.class);
                            intent.putExtra("pintuanID", detail.getItems().get(0).getSpell_bulk().getId());
                            intent.putExtra("doesPayFrom", true);
                            startActivity(intent);
                            finish();
                        } else {
                            NetWorkFun.getInstance().getOrdersDetail(detail.getItems().get(0).getOrder_sn(), networkHelper);
                            if (_progressDialog != null) {
                                _progressDialog.showProgress();
                            }
                        }
                    }
                } else {
                    //普通商品
                    if (getNeedUpdateIDCard(result.getData()) == 2) {
                        needContinueConfirmStatus();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, OrderPayComplete.class);
                    intent.putExtra("fromDetail", true);
                    intent.putExtra("order_sn", this.detail.getOrder_info().getSn());
                    startActivity(intent);
                    finish();
                }

            } else if (result.getBiz_action().equals("2")) {
                // 循环请求继续
                endTime = System.currentTimeMillis();
                if (endTime - beginTime < 15000) {
                    try {
                        new Thread();
                        Thread.sleep(500);
                        System.out.println("Thread().sleep");
                        confirmStatus = "paid";
                        NetWorkFun.getInstance().OrderConfirmStatus(
                                this.detail.getOrder_info().getSn(), "paid",
                                networkHelper);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    _progressDialog.dismiss();
                    ComFunc.ShowTipDialog("订单确认中，如有疑问，请联系客服。", context);
                }
            }
        } else if (tag.toString().equals("addCartBatch")) {
            // 再次购买接口
            MOrderBatchIds ids = new MOrderBatchIds();
            try {
                ids = JsonFuncMgr.getInstance().fromJson(result, ids.getClass());

                if (ids != null) {
                    if (ids.getMsg() != null && !ids.getMsg().equals("")) {
                        T.show(context, ids.getMsg(), 1);
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, CartActivity.class);
                    intent.putStringArrayListExtra("goods_id_list",
                            ids.getShow_goods_sns());
                    context.startActivity(intent);

                }
            } catch (Exception e) {
            }

        } else if (tag.toString().equals("getPinTuanOrderStock")) {
            //拼团占库存成功
            try {
                if (zhifuType == 1) {
                    _progressDialog.show();
                    NetWorkFun.getInstance().getAlipay(this.detail.getOrder_info().getSn(),
                            networkHelper, doesMergeOrder());
                } else if (zhifuType == 0) {
                    if (!msgApi.isWXAppInstalled()) {
                        T.showShort(context, "微信客户端尚未安装，请确认");
                    } else {
                        _progressDialog.show();
                        NetWorkFun.getInstance().getWXpay(this.detail.getOrder_info().getSn(),
                                networkHelper, doesMergeOrder());
                    }
                }
            } catch (Exception e) {

            }
        } else if (tag.equals("mobileBindWeixin")) {
            // Binding the WeChat account succeeded. A dialog with a single confirm button reports
            // it.
            new AlertDialog.Builder(context)
                    .setTitle("绑定成功")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("已完成关联，您可任意选择任意方式登录管理。")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            null)
                    .show();
        }
    }

    /**
     * Sends the current stage again after 500 ms, as long as less than 10,000 ms have passed since
     * beginTime. For example, a stage started at 0 ms is retried at 9,900 ms but not at 10,100 ms,
     * where the help dialog appears instead.
     */
    private void needContinueConfirmStatus() {
        // 循环请求继续
        endTime = System.currentTimeMillis();
        if (endTime - beginTime < 10000) {
            try {
                new Thread();
                Thread.sleep(500);
                System.out.println("Thread().sleep");
                NetWorkFun.getInstance().OrderConfirmStatus(
                        this.detail.getOrder_info().getSn(), confirmStatus,
                        networkHelper);
                _progressDialog.showProgressRightNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog(getString(R.string.order_makesure_kefu), context);
        }
    }

    /**
     * Reads is_need_update_idcard as an int from the response data JSON. For example,
     * {"is_need_update_idcard":2} gives 2. A missing key or unparsable data gives 0.
     */
    private int getNeedUpdateIDCard(String data) {
        int needUndate = 0;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("is_need_update_idcard")) {
                needUndate = json.getInt("is_need_update_idcard");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needUndate;
    }

    /**
     * Tells the pay requests whether the order is merged. It gives false while detail or its
     * order_info is missing.
     */
    private boolean doesMergeOrder() {
        if (detail != null && detail.getOrder_info() != null) {
            return detail.getOrder_info().is_merge();
        }
        return false;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage,
                                Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        if (tag.toString().equals("getOrdersDetail")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_getinfo_failure), context);
        } else if (tag.toString().equals("getPackAgesInfo")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_getinfo_failure), context);
        } else if (tag.toString().equals("getYunfei")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("获取运费失败!", errorMessage, context);
        } else if (tag.toString().equals("getAlipay")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("创建订单失败!", errorMessage, context);
        } else if (tag.toString().equals("ConfirmShouhuo")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("确认收货失败！", errorMessage, context);
        } else if (tag.toString().equals("DeleteOrder")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("删除订单失败！" + errorMessage, context);
        } else if (tag.toString().equals("OrderCancel")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("取消订单失败！", errorMessage, context);
        } else if (tag.toString().equals("OrderConfirmStatus")) {
            // Error code "2" from the confirmation request also means the server has not settled
            // yet, and it keeps polling with the current stage.
            if (errorCode.equals("2")) {  // 需要循环请求
                needContinueConfirmStatus();
            } else if (errorCode.equals("3")
                    && confirmStatus.equals("spell_bulk_pending")) {
                // spell_bulk_pending接口异常
                Toast.makeText(context, errorMessage, 0).show();
                if (detail.getOrder_info().is_merge()) {
                    Intent intent = new Intent();
                    intent.setClass(OrderDetail.this, OrdersListNewActivity.class);
                    intent.putExtra("ordertype", "wait_deliver");
                    startActivity(intent);
                } else {
                    _progressDialog.show();
                    NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
                }
            } else {
                Toast.makeText(context, errorMessage, 0).show();
            }
        } else if (tag.toString().equals("addCartBatch")) {
            T.showBaseErrorShortByDex(context, errorMessage);
        } else if (tag.toString().equals("getPinTuanOrderStock")) {
            T.showBaseErrorShortByDex(context, errorMessage);
            NetWorkFun.getInstance().getOrdersDetail(orderSn, networkHelper);
        } else if (tag.equals("mobileBindWeixin")) {
            T.showBaseErrorShortByDex(OrderDetail.this, errorMessage);
        } else {
            T.showBaseErrorShortByDex(context, errorMessage);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Refreshes the message dot on each chat broadcast. Errors are swallowed so that a broadcast
     * can never crash the page.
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
    public void onViewMerse() {
        if (list != null) {
            ComFunc.fixListViewHeight(list);
        }
    }
}
