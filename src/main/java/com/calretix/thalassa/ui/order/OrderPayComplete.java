/*
 * Shows the payment-complete screen for one order. init reads the order number from the launching
 * intent, hides the body behind a progress dialog and requests the order summary; once the reply
 * tagged getOrderComplete arrives, onDataChanged fills in the receiver, the amount, a banner list
 * of recommended activities and a grid of recommended goods. Every network reply comes back
 * through the single networkHelper, so onDataChanged and onErrorHappened branch on the request
 * tag. A WeChat binding flow spans several callbacks: onBindWeiXinClick sends an auth request,
 * onResume submits any code held in User, and error code 4 opens a shop picker whose result in
 * onActivityResult resubmits the bind using the state kept in wxTempCode, bindPalt and maoZhu.
 */
package com.calretix.thalassa.ui.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.order.complete.MPayComplete;
import com.calretix.thalassa.model.order.complete.MRecommendActivities;
import com.calretix.thalassa.model.order.complete.MRecommendGoods;
import com.calretix.thalassa.model.person.MBindMobileMaoZhu;
import com.calretix.thalassa.model.person.MWeiboQQUser;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.person.PerBindMobileThird;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Acts as the listener for network replies, pull-to-refresh, the buy popup and the WeChat bind
 * tip, so all of those callbacks arrive on this one activity instance.
 */
public class OrderPayComplete extends BaseActivity implements
    UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<GridView>,
    GoodsDetailsToastBuy.OnGoodsViewListener, TipBindWeiXin.OrderBindWeiXinLinseter {

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtReceiverName)
    TextView txtReceiverName;
    @InjectView(id = R.id.txtReceiverDetail)
    TextView txtReceiverDetail;
    @InjectView(id = R.id.txtReceiverTel)
    TextView txtReceiverTel;
    @InjectView(id = R.id.txtActivityDetail)
    private TextView txtActivityDetail;
    @InjectView(id = R.id.txtActivityExplan)
    private TextView txtActivityExplan;
    @InjectView(id = R.id.linActivityDetile)
    LinearLayout linActivityDetile;
    @InjectView(click = "btnDoClick", id = R.id.linActivityBottom)
    LinearLayout linActivityBottom;
    @InjectView(id = R.id.linGoodsList)
    LinearLayout linGoodsList;
    @InjectView(click = "btnDoClick", id = R.id.txtSeeOrderDetail)
    TextView txtSeeOrderDetail;
    @InjectView(click = "btnDoClick", id = R.id.txtBackToFrist)
    TextView txtBackToFrist;
    @InjectView(id = R.id.list)
    ListView list;
    @InjectView(id = R.id.linGoodsOther)
    private LinearLayout linGoodsOther;
    @InjectView(id = R.id.linGoodsGrid)
    LinearLayout linGoodsGrid;
    @InjectView(id = R.id.txtGridTitle)
    TextView txtGridTitle;
    @InjectView(id = R.id.txtListTitleName)
    TextView txtListTitleName;
    @InjectView(id = R.id.txtGridTitleName)
    TextView txtGridTitleName;
    @InjectView(id = R.id.grid)
    GridView grid;
    @InjectView(id = R.id.home_bottom_add)
    TextView home_bottom_add;
    @InjectView(id = R.id.linMain)
    LinearLayout linMain;
    @InjectView(id = R.id.rlBody)
    private RelativeLayout rlBody;
    @InjectView(id = R.id.rlProgress)
    RelativeLayout rlProgress;
    @InjectView(id = R.id.view_nodata_layer)
    View view_nodata_layer;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(id = R.id.txtImgTitle)
    TextView txtImgTitle;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    @InjectView(id = R.id.ivDetailBottom)
    ImageView ivDetailBottom;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageView imgbtn_right;

    @InjectView(id = R.id.txtOrderMomey)
    TextView txtOrderMomey;

    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;
    @InjectView(click = "btnClick", id = R.id.gooddetails_mengban)
    private ImageView mengban;

    @InjectView(id = R.id.search_root_view)
    private LinearLayout rootView;

    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    private EduSohoIconTextView rightTv;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    /**
     * Keeps the WeChat code that onResume submitted, so onActivityResult can resend it with the
     * chosen shop; it is cleared after that one resend.
     */
    String wxTempCode;

    private ComProgressDialog _progressDialog;

    /**
     * Declared before msgApi so the WeChat API below receives this activity, because Java runs
     * field initializers in declaration order.
     */
    Context context = this;
    Boolean isFold = true;
    GridViewAdapter gridViewAdapter;

    /**
     * Starts as an empty MPayComplete and is replaced by the parsed getOrderComplete reply. Its
     * class is also the target type handed to the JSON parser.
     */
    private MPayComplete main = new MPayComplete();

    /**
     * Read from the fromDetail extra. When true, the back button asks the order detail screen to
     * refresh before this screen closes.
     */
    private boolean doesFromOrderDetail = false;

    MGoodDetailsMain goodsDetails;
    GoodsDetailsToastBuy buyView;
    /**
     * Holds one entry per SKU attribute of goodsDetails. setSKULData fills it and showToastBuyView
     * hands it to the buy popup.
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;

    private NetworkHelper<MResponse> networkHelper;

    String order_sn = "";
    Timer timer;
    Boolean isLoadPage = false;

    /**
     * Created at construction time, which is why context must already be set above.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

    private NewMessageBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this activity as the listener routes every reply to onDataChanged or
        // onErrorHappened. It has to happen before init, because init sends the first request.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);

        _progressDialog = new ComProgressDialog(context);
        // The dialog is built before init runs, because init shows it right away.
        _progressDialog.setMessage(getResources().getString(
            R.string.save_data_message));

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_order_pay_complete;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left open by onBindWeiXinClick when the user returns from
        // WeChat.
        _progressDialog.dismiss();

        String wxCode = User.getInstance().getWx_code();
        // An empty or null code means no WeChat auth result is waiting.
        if (wxCode != null && !wxCode.equals("")) {
            // The code is cleared in User before the request is sent, so a later onResume cannot
            // submit it again; the local copy lives on in wxTempCode.
            User.getInstance().setWx_code("");
            User.getInstance().setWx_login_from("");
            wxTempCode = wxCode;
            // The first attempt sends an empty shop id, sign and extra. If the server answers with
            // error code 4, onErrorHappened opens the shop picker.
            NetWorkFun.getInstance().mobileBindWeixin(wxCode, "weixin", "", "", "", networkHelper);
        }

        System.out.println("onResume");
        /**
         * 友盟统计,在onResume方法中调用
         */
        MobclickAgent.onResume(this);
        // Refreshed on every resume, since the cart count can change while other screens are in
        // front.
        showCartNum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 101 is the request code onErrorHappened uses when it opens PerBindMobileThird.
                case 101:
                    int selectIndex = data.getIntExtra("selectIndex", 0);
                    // Bounds check on the picked index, which defaults to 0. With two shops, index
                    // 1 passes; index 2 is skipped and nothing is sent.
                    if (maoZhu != null && maoZhu.getShops() != null && maoZhu.getShops().size() > selectIndex) {
                        NetWorkFun.getInstance().mobileBindWeixin(wxTempCode, bindPalt, maoZhu.getShops().get(selectIndex).getId(), maoZhu.getSign(), maoZhu.getExtra(), networkHelper);
                        // Cleared so the same code is used for only one resend.
                        wxTempCode = "";
                    }
                    break;
            }
        }
    }

    private void showCartNum() {
        if (User.getInstance() != null) {
            if (User.getInstance().getCart_num() > 0) {
                cartPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's layout space, so the cart icon does not shift.
                cartPoint.setVisibility(View.INVISIBLE);
            }
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {
        // The order number becomes the parameter of the getOrderComplete request below.
        order_sn = this.getIntent().getStringExtra("order_sn");
        doesFromOrderDetail = this.getIntent().getBooleanExtra("fromDetail", false);

        titlePageName.setText("支付成功");

        // The body stays hidden until the summary arrives; onDataChanged shows it and
        // onErrorHappened keeps it hidden.
        rlBody.setVisibility(View.GONE);

        _progressDialog.show();

        // Maps the login platform to a display label. Any other platform value keeps the field's
        // initial value, which field initialization sets before onCreate runs.
        if (User.getInstance().getPlatfrom().equals("weixin")) {
            platTypeName = "微信";
        } else if (User.getInstance().getPlatfrom().equals("weibo")) {
            platTypeName = "微博";
        } else if (User.getInstance().getPlatfrom().equals("qq")) {
            platTypeName = "QQ";
        } else if (User.getInstance().getPlatfrom().equals("mobile")) {
            platTypeName = "手机号";
        }
        // The reply comes back with tag getOrderComplete.
        NetWorkFun.getInstance().getOrderComplete(networkHelper, order_sn);

        //注册一个接收消息的BroadcastReceiver
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action. The priority only affects ordering when the
        // broadcast is sent as an ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        // Registered against this activity's context, so the receiver lives as long as the
        // activity.
        this.registerReceiver(receiver, intentFilter);

    }


    @Override
    public void onBindWeiXinClick() {
        // The dialog stays up until onResume dismisses it on return.
        _progressDialog.show();
        User.getInstance().setPay_from("");
        // Clears pay_from and sets wx_login_from to "5" in User before the auth request. onResume
        // later submits whatever code User holds and clears wx_login_from again.
        User.getInstance().setWx_login_from("5");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The auth request asks for the snsapi_userinfo scope; the resulting code is what
        // mobileBindWeixin sends.
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }

    /**
     * Matches the clicked view's id. The first else-if chain covers back, chat, cart and the empty
     * rlWu case. The two separate ifs below handle the navigation buttons, which finish this
     * screen after starting another.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            if (doesFromOrderDetail) {
                // Sets a shared flag so the order detail screen knows to reload when it returns to
                // the front.
                RunTimeData.getInstance().setDoesNeedRefreshOrderDetail(true);
            }
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.rlWu) {
        } else if (v.getId() == rightTv.getId()) {
            ComFunc.intoCart(context);
        }
        if (v.getId() == R.id.txtBackToFrist) {
            // Selects the home tab before MainActivity is brought forward.
            AppData.getInstance().setTabIndex(MainActivity.TAB_HOME);
            Intent intent = new Intent(context, MainActivity.class);
            // 若MainActivity已存在，则将其移到栈顶
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Asks the main screen to scroll to the top when it shows.
            RunTimeData.getInstance().setGoTop(true);
            context.startActivity(intent);
            finish();
        }
        if (v.getId() == R.id.txtSeeOrderDetail) {
            Intent intent = new Intent();
            intent.setClass(context, OrderDetail.class);
            // Uses the order number from the parsed reply rather than the order_sn extra.
            intent.putExtra("ordersn", main.getOrder().getOrder_sn());
            startActivity(intent);
            // Finishing here means back from the detail screen skips this page.
            finish();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A new Handler is created on the UI thread at each focus change, so every change posts
        // one more delayed check.
        Handler hand = new Handler();
        // The 500 ms delay gives linMain time to be measured before its height is read.
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
                System.out.println("linMain.getMeasuredHeight()="
                    + linMain.getMeasuredHeight());
                System.out
                    .println("设置高度："
                        + (RunTimeData.getInstance().getmScreenHeight() - linMain
                            .getMeasuredHeight()));
                // Resizes only when the content is shorter than the screen by more than 150 dp.
                // For example, with a 1920 px screen, 150 dp as 450 px and linMain measured at
                // 1000 px, 920 > 450, so linMain is set to 1920 - 450 = 1470 px.
                if (linMain.getMeasuredHeight() > 0
                    && RunTimeData.getInstance().getmScreenHeight()
                        - linMain.getMeasuredHeight() > ComFunc.DipToPixels(
                            context, 150)) {
                    linMain.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        RunTimeData.getInstance().getmScreenHeight()
                            - ComFunc.DipToPixels(context, 150)));
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a timer only if one was set, and nulls the field so it is not cancelled twice.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Parses the whole JSON into the goods-detail model, then copies is_collected from the
     * optional "user" object onto the goods.
     */
    private MGoodDetailsMain getMGoodsDetails(String json) {
        MGoodDetailsMain home = new MGoodDetailsMain();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataJson = jsonObject;
            home = (MGoodDetailsMain) NetWorkFun.getInstance().fromJsonDate(
                    dataJson.toString(), home.getClass());

            JSONObject ujsonObject = new JSONObject(json);
            if (ujsonObject.has("user")) {
                MGoodsDetailsUser user = new MGoodsDetailsUser();
                user = (MGoodsDetailsUser) NetWorkFun.getInstance().fromJsonDate(
                        ujsonObject.getJSONObject("user").toString(),
                        user.getClass());
                // Needs getGoods() to be non-null after parsing; a null there ends up in the catch
                // below.
                home.getGoods().setIs_collected(user.isIs_collected());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the error toast shows and the method returns whatever home holds,
            // possibly a fresh empty model.
            T.showBaseErrorShort(this);
        }
        return home;
    }

    /**
     * Builds one choice per SKU attribute, in the same order as getSku_attrs, so index i of both
     * lists refers to the same attribute.
     */
    private void setSKULData() {
        if (choseItem == null) {
            choseItem = new ArrayList<GoodsDetailsChoseItem>();
        } else {
            // Clearing the existing list keeps the same object, so anything already holding the
            // reference sees the new entries.
            choseItem.clear();
        }

        for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++) {
            choseItem.add(new GoodsDetailsChoseItem());
            choseItem.get(i)
                    .setAttr_id(goodsDetails.getGoods().getSku_attrs().get(i)
                            .getAttr_id());

            // An attribute with exactly one value is preselected. For example, a single colour
            // "red" sets that val_id, while two sizes leave val_id empty for the user to pick.
            if (goodsDetails.getGoods().getSku_attrs().get(i) != null
                    && goodsDetails.getGoods().getSku_attrs().get(i).getValues()
                    .size() == 1) {// 属性 只有一个值的时候 直接赋值
                choseItem
                        .get(i)
                        .setVal_id(
                                goodsDetails.getGoods().getSku_attrs().get(i)
                                        .getValues().get(0).getVal_id());
            } else {
                choseItem.get(i).setVal_id("");
            }
        }
    }

    /**
     * Refuses to open the buy popup for goods that are off sale; otherwise it replaces any
     * previous popup with a new one.
     */
    private void showToastBuyView() {
        if (goodsDetails.getGoods().isOn_sale() == false) {
            T.showShort(this, "该商品已下架");
        } else {
            // An old popup that is still showing is dismissed first, so two popups never overlap.
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                buyView = null;
            }
            buyView = new GoodsDetailsToastBuy(OrderPayComplete.this, this,
                goodsDetails, choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(false);
            buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);
            // Dims the window behind the popup; onDismis sets the alpha back to 1.
            backgroundAlpha(0.7f);
        }
    }

    /**
     * Changes the whole window's alpha, from 0.0 (transparent) to 1.0 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // *********************加入购物车部分************************
    private boolean doesSaleGood() {
        // True only for goods in an activity whose act_type is "restricted"; every link in the
        // chain is null-checked.
        return goodsDetails != null
                && goodsDetails.getActivity() != null
                && goodsDetails.getActivity().getAct_type() != null
                && goodsDetails.getActivity().getAct_type()
                .equals("restricted");
    }

    /**
     * For a restricted good, a logged-in user can buy whatever user_type holds, though user_type
     * must be non-null because equals is called on it. A guest is sent to Login with request code
     * 1211 and gets false.
     */
    private boolean doesCanBuyBySall() {
        boolean doesCanBuy = false;
        if (doesSaleGood()) {
            // 判断其身份
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                if (goodsDetails.getActivity().getUser_type()
                        .equals("common")) {
                    doesCanBuy = true;
                } else {
                    doesCanBuy = true;
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
            }
        }
        return doesCanBuy;
    }

    /**
     * Restricted goods need the login check to pass before the cart request is sent. Other goods
     * go straight to addCart. The progress dialog shown here is dismissed by onDataChanged or
     * onErrorHappened.
     */
    private void sendAddCart(String goods_id, int goods_number, String goods_sn) {
        if (doesSaleGood()) {
            if (doesCanBuyBySall()) {
                NetWorkFun.getInstance().addCart(networkHelper, goods_id,
                        goods_number, goods_sn);
                _progressDialog.show();
            }
        } else {
            NetWorkFun.getInstance().addCart(networkHelper, goods_id,
                    goods_number, goods_sn);
            _progressDialog.show();
        }
    }

    @Override
    public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem1, int choseNum) {
        // Restores full window opacity after the buy popup closes.
        backgroundAlpha(1f);
    }

    @Override
    public void onAddToCart(String goods_id, int goods_number,
                            MCartList cartList, String goods_sn) {
        // The cart list passed in by the popup is not used; only the id, count and SKU number are
        // forwarded.
        sendAddCart(goods_id, goods_number, goods_sn);
    }

    @Override
    public void onClickToBuy(String goods_id, int goods_number, int spellNum,
                             String goodsSN, int type) {

    }

    /**
     * The dialog has only a positive button. It opens the ID card edit screen for this order, with
     * from_detail false so that screen knows it was not started from order detail.
     */
    private void showIDCardErrorMessage() {
        AlertDialog.Builder normalDialog =
            new AlertDialog.Builder(OrderPayComplete.this);
        normalDialog.setTitle("身份证信息错误");
        normalDialog.setMessage("您的身份证号与姓名不匹配，请尽快修改，否则无法发货");
        normalDialog.setPositiveButton("马上修改",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(OrderPayComplete.this, OrderIDCardModifyActivity.class);
                    // Uses the order number from the parsed reply, which onDataChanged has already
                    // checked is non-null before calling here.
                    intent.putExtra("orderSN", main.getOrder().getOrder_sn());
                    intent.putExtra("from_detail", false);
                    startActivity(intent);
                }
            });
        // 显示
        normalDialog.show();
    }


    /**
     * Every successful reply dismisses the progress dialog first, whatever its tag. The tag must
     * not be null, because toString and equals are called on it.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        _progressDialog.dismiss();

        if (tag.toString().equals("getOrderComplete")) {
            // The body is shown as soon as the summary arrives, before parsing, so a parse error
            // still leaves the screen visible.
            rlBody.setVisibility(View.VISIBLE);
            LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
            try {
                main = (MPayComplete) JsonFuncMgr
                    .getInstance().fromJson(data,
                        main.getClass());

                // A null parse result shows a long toast and leaves every section at its layout
                // default.
                if (main == null) {
                    T.show(context, "数据解析错误", 1);
                } else {

                    //活动第一个框内容
                    MRecommendActivities activities = null;
                    // The catch turns a missing recommend_content into a null activities value,
                    // which hides the banner list below.
                    try {
                        activities = main.getRecommend_content().getRecommend_activities();
                    } catch (Exception e) {
                    }
                    // The banner list is shown only when it has at least one activity.
                    if (activities != null && activities.getActivities() != null && activities.getActivities().size() > 0) {
                        linGoodsList.setVisibility(View.VISIBLE);


                        txtImgTitle.setText(activities.getTitle());

                        NoticeHistoryAdapter listAdapter = new NoticeHistoryAdapter(
                            context, 1, activities.getActivities());
                        list.setAdapter(listAdapter);

                        // Called after setAdapter so the height is computed from the new rows.
                        ComFunc.fixListViewHeight(list);
                    } else {
                        linGoodsList.setVisibility(View.GONE);
                    }

                    MPayComplete.OrderBean mOrder = main.getOrder();
                    // The receiver fields are filled only when the reply carries an order.
                    if (mOrder != null) {
                        txtReceiverName.setText(mOrder.getConsignee());
                        txtReceiverTel.setText(mOrder.getMobile());
                        txtReceiverDetail.setText("收货地址:  " + mOrder.getAddress());
                        // The amount is shown exactly as the server sent it, after a currency
                        // sign.
                        txtOrderMomey.setText("￥ " + mOrder.getPay_amount());
                    }

                    //猜商品
                    try {
                        // If this chain throws, goodsList keeps its earlier value, which starts as
                        // an empty list, so the grid is hidden.
                        goodsList = main.getRecommend_content().getRecommend_goods().getGoods();
                    } catch (Exception e) {
                    }
                    if (goodsList != null && goodsList.size() > 0) {
                        linGoodsOther.setVisibility(View.VISIBLE);
                        txtGridTitle.setText(main.getRecommend_content().getRecommend_goods().getTitle());
                        gridViewAdapter = new GridViewAdapter(
                            context, main.getRecommend_content().getRecommend_goods().getGoods());
                        grid.setAdapter(gridViewAdapter);
                        // Sized after setAdapter so the height reflects the loaded goods.
                        ComFunc.setGridViewHeightBasedOnChildren(grid);
                    } else {
                        linGoodsOther.setVisibility(View.GONE);
                    }

                    // An ID card problem takes precedence, so the WeChat bind tip is offered only
                    // when the ID card is fine.
                    if (main.getOrder().is_need_update_idcard()) {
                        showIDCardErrorMessage();
                    } else {
                        if (main.getRemind_bind_weixin()) {
                            TipBindWeiXin tipBindWeiXin = new TipBindWeiXin(context, this);
                            tipBindWeiXin.isShowDialogBind();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("mobileBindWeixin")) {
            // A bind reply that reaches here is a success; the dialog shows before the returned
            // user is parsed.
            new AlertDialog.Builder(context)
                .setMessage("恭喜您!完成绑定。")
                .setPositiveButton(
                    getResources().getString(R.string.confirm), null)
                .show();
            MWeiboQQUser user = new MWeiboQQUser();
            try {
                user = (MWeiboQQUser) JsonFuncMgr
                    .getInstance().fromJsonDate(data.getData(),
                        user.getClass());
                // Passes the parsed user to User, which applies the binding result for this
                // context.
                User.getInstance().bindRefluse(user, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismisses the progress dialog for every failed request. Bind-related tags go through the
     * bind flow; the order summary failure shows the no-data layer.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage,
                                Object tag, String data) {
        _progressDialog.dismiss();

        // The three bind tags share one path. bindPalt records which platform failed, so
        // onActivityResult can resend with the right platform.
        if (tag.equals("mobileBindWeixin") || tag.toString().equals("WeiboBind") || tag.toString().equals("QQlogin")) {
            int requsetCode  = 101;
            if (tag.equals("mobileBindWeixin")) {
                bindPalt = "weixin";
            } else if (tag.equals("WeiboBind")) {
                bindPalt = "weibo";
            } else if (tag.equals("QQlogin")) {
                bindPalt = "qq";
            }
            // Error code "4" means the reply data lists shops to choose from. It is parsed into
            // maoZhu and the picker opens for request code 101. Any other code just shows the
            // server message.
            if (errorCode.equals("4")) {
                maoZhu = new MBindMobileMaoZhu();
                try {
                    maoZhu = (MBindMobileMaoZhu) JsonFuncMgr.getInstance().fromJsonDate(data, maoZhu.getClass());
                    Intent intent = new Intent();
                    intent.setClass(context, PerBindMobileThird.class);
                    intent.putExtra("mobile", "");
                    intent.putExtra("password", "");
                    intent.putExtra("maoZhu", maoZhu);
                    // Asks the picker to offer shop selection only, with empty mobile and
                    // password.
                    intent.putExtra("isOnlySelect", true);
                    startActivityForResult(intent, requsetCode);
                } catch (Exception e) {
                    // A parse failure opens no picker, and maoZhu keeps the freshly created empty
                    // object.
                    System.out.println("");
                }
            } else {
                T.showBaseErrorShortByDex(this, errorMessage);
            }
        } else {
            if (tag.toString().equals("getOrderComplete")) {
                // Shows the no-data layer in place of the body when the order summary cannot be
                // loaded.
                view_nodata_layer.setVisibility(View.VISIBLE);
                rlBody.setVisibility(View.GONE);
                T.show(context,
                    errorMessage, 1);
            } else {
                T.show(context,
                    errorMessage, 1);
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    /**
     * Paging state. Both pages start at 1.
     */
    private int pageTotal = 1;
    private int Current_page = 1;
    private int per_page = 20;
    /**
     * Returns true while pages remain. With Current_page 1 and pageTotal 1, 1 >= 1 gives false;
     * with pageTotal 3 it gives true.
     */
    private boolean getCanAddMore() {

        try {
            if (Current_page >= pageTotal) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Shows each recommended activity as a full-width banner image that opens the activity's link
     * when tapped.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<MRecommendActivities.ActivitiesBean> {
        /**
         * Kept alongside the list handed to ArrayAdapter; getView reads rows from this field.
         */
        private List<MRecommendActivities.ActivitiesBean> noticeList;
        private Long seviceTime;
        private Boolean isFrist = true;
        private LayoutInflater inflater;

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<MRecommendActivities.ActivitiesBean> objects) {
            super(context, textViewResourceId, objects);
            noticeList = objects;
            inflater = LayoutInflater.from(context);
        }

        public void UpdateOrderListView(List<MRecommendActivities.ActivitiesBean> list) {
            // Replaces only this field before asking the list to redraw.
            noticeList = list;
            notifyDataSetChanged();
        }

        public void UpdateListViewByTime(Long _seviceTime){
            seviceTime = _seviceTime;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one otherwise; the holder
            // is kept in the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.row_img_order_complete, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.imgTu = (KLMImageView) convertView.findViewById(R.id.imgTu);
                convertView.setTag(holder);
            }
            try {
                final MRecommendActivities.ActivitiesBean item = noticeList.get(position);

                int width = RunTimeData.getInstance().getmScreenWidth();
                // Height is width × 100 / 355 in integer arithmetic. For example, a 1080 px width
                // gives 108000 / 355 = 304 px, before the conversion to double.
                double hei = width * 100/355;
                holder.imgTu.setLayoutParams(new LinearLayout.LayoutParams(width, (int) hei));
                try {
                    // A failure to load the image leaves the row without a picture but keeps the
                    // click handler.
                    holder.imgTu.setImageUrl(item.getImg_url());
                } catch (Exception e) {
                }

                // The listener is set again on each bind, so a recycled row opens the link of the
                // item it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        ComFunc.goToWhereByUrl(context,item.getHref_url());

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            KLMImageView imgTu;
        }
    }

    /**
     * @category 加载猜商品部分的适配器
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Holds the recommended goods shown as grid cells; UpdateOrderGridView replaces it.
         */
        List<MRecommendGoods.GoodsBean> list;
        public RelativeLayout ivLastSelected;
        Context context;

        public GridViewAdapter(Context _context, List<MRecommendGoods.GoodsBean> _list) {
            list = _list;
            context = _context;
        }

        public void UpdateOrderGridView(List<MRecommendGoods.GoodsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Needs a non-null list, because the size is read directly.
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
            // Inflated with a null parent, so the row's root layout parameters are not applied
            // from the grid.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.row_order_complete_grid_goods_info, null);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.imgGood = (KLMImageView) view.findViewById(R.id.imgGood);
                holder.imgnull = (KLMImageView) view.findViewById(R.id.imgnull);
                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
                holder.ivCart = (ImageView) view.findViewById(R.id.ivCart);
                view.setTag(holder);
            }
            final MRecommendGoods.GoodsBean item = (MRecommendGoods.GoodsBean) list.get(position);

            try {
                holder.imgGood.setImageUrl(item.getCover_pic());
                // The imgnull overlay appears when stock is zero or negative and hides otherwise.
                if (item.getStock_num() <= 0) {
                    holder.imgnull.setVisibility(View.VISIBLE);
                } else {
                    holder.imgnull.setVisibility(View.GONE);
                }

                int width = RunTimeData.getInstance().getmScreenWidth();
                // Each image is half of the screen width minus 30 dp, as a square. For example, a
                // 1080 px width with 30 dp as 90 px gives (1080 - 90) / 2 = 495 px on each side.
                double hei = (width - ComFunc.DipToPixels(context, 30)) /2;
                holder.imgGood.setLayoutParams(new RelativeLayout.LayoutParams((int) hei, (int) hei));

            } catch (Exception e) {

            }

            // Set outside the try, so a missing holder view here would throw out of getView.
            holder.txtName.setText(item.getSpu_name());
            holder.items_goods_price1.setText("￥" + item.getVip_price());

            // Only the image opens the goods page, not the whole cell.
            holder.imgGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    String spuidString = item.getSpu_id();
                    // A null or empty SPU id shows a long toast instead of opening the goods page.
                    if (spuidString != null && !spuidString.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(context,
                                GoodsDetailsActivity.class);
                        intent.putExtra("SPU_ID", spuidString);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context,
                                "抱歉，未找到该商品。", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return view;

        }

        private class ViewHolder {
            ImageView ivCart;
            KLMImageView imgGood,imgnull;
            TextView txtName, items_goods_price1;
        }
    }


    /**
     * Platform sent with a resent bind. onErrorHappened sets it from the failing request's tag,
     * and it defaults to "weixin".
     */
    String bindPalt = "weixin";
    /**
     * Starts empty, so the grid stays hidden unless a reply supplies goods.
     */
    private List<MRecommendGoods.GoodsBean> goodsList = new ArrayList<>();
    /**
     * Shop choices and signing data from an error-code-4 reply. onActivityResult reads its shops,
     * sign and extra to resend the bind.
     */
    MBindMobileMaoZhu maoZhu;
    String platTypeName = "微信";

    /**
     * Reacts to the "ChatReceiver" broadcast that init registers, updating the message indicator
     * on this screen.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            // Passes the red-dot view so changeRedPoint can show or hide it for a new message.
            changeRedPoint(vRedPoint);
        }
    }
}
