/*
 * Shows the detail screen of one group-buy order: the goods row, a paged list of members, a
 * countdown and a bottom action that depends on the group's state. When started with an order
 * number it first polls the order-confirm request every 500 ms for up to 15 s, and loads page 1 of
 * the details once the order is confirmed; without one it loads page 1 at once. Every network
 * reply comes back through onDataChanged or onErrorHappened and is routed by its tag. The parsed
 * response in main is the shared state that the buttons, the share window and both adapters read.
 * A CountDownTimer updates the remaining-time label and reloads the details when time runs out,
 * while a broadcast receiver keeps the unread dot current.
 */
package com.calretix.thalassa.ui.pintuan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MDetailGoods;
import com.calretix.thalassa.model.pintuan.MDetailGoodsMain;
import com.calretix.thalassa.model.pintuan.MDetailPeople;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens both to its own network helper and to pull events on the member list. The
 * InjectView fields are used right after super.onCreate, so they must be bound by then, and their
 * click attribute routes taps to btnDoClick.
 */
public class PintuanDetail extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The activity itself, kept in a field so that anonymous listeners, inner adapters and the
     * timer can reach it without qualifying this.
     */
    Context context = this;
    private ComProgressDialog _progressDialog;
    /**
     * One helper serves both request kinds; replies are told apart by the tags "getBulksDetail"
     * and "OrderConfirmStatus".
     */
    private NetworkHelper<MResponse> networkHelper;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    @InjectView(id = R.id.linGoHome)
    LinearLayout linGoHome;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(id = R.id.linLoading)
    LinearLayout linLoading;

    //拼团信息
    @InjectView(click = "btnDoClick", id = R.id.btnKaiTuan)
    Button btnKaiTuan;
    @InjectView(click = "btnDoClick", id = R.id.txtTuanGuize)
    TextView txtTuanGuize;

    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;

    //显示商品信息
    @InjectView(id = R.id.listGoods)
    ListView listGoods;
    /**
     * Adapter for the single goods row. Once it is non-null, onDataChanged treats later replies
     * that are not page 1 as extra member pages to append, not as a full rebuild.
     */
    NoticeHistoryAdapter adapter;
    //显示图片信息
    @InjectView(id = R.id.ivPeopleCount)
    ImageView ivPeopleCount;
    @InjectView(id = R.id.txtPeopleInfo)
    TextView txtPeopleInfo;
    @InjectView(id = R.id.linToEndTime)
    LinearLayout linToEndTime;
    @InjectView(id = R.id.txtToEndTime)
    TextView txtToEndTime;
    //显示参团人员信息
    @InjectView(id = R.id.listPeople)
    PullToRefreshListView mlistView;
    @InjectView(click = "btnDoClick", id = R.id.btnBottom)
    Button btnBottom;

    @InjectView(click = "btnDoClick", id = R.id.btnMore)
    Button btnMore;
    /**
     * Inner ListView of mlistView, taken in onCreate; adapters and selection calls go to it, not
     * to the pull-to-refresh wrapper.
     */
    ListView listPeople;
    pintuanPeopleAdapter peopleAdapter;
    private int isSelect = -1;
    /**
     * True when the caller came here after a payment. It is sent with each detail request until
     * the first successful reply, opens the share window once, and is then cleared.
     */
    private boolean doesPayFrom = false;
    //上个页面传入的值
    String idString = "";
    /**
     * When non-empty, order confirmation is polled before any details are loaded.
     */
    String OrderSn = "";

    private MPerAddressList addresslist;
    MDetailGoods goodsItem;
    @InjectView(click = "btnDoClick", id = R.id.goodsdetails_info_pintuan)
    private ImageView guizeImageNew;
    /**
     * Shared by the home link and by the bottom button of a full group. It selects the home tab,
     * asks for a scroll to top, brings an existing MainActivity to the front instead of stacking a
     * new one, and then closes this screen.
     */
    View.OnClickListener backToHomePageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            AppData.getInstance().setTabIndex(MainActivity.TAB_HOME);
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            RunTimeData.getInstance().setGoTop(true);
            context.startActivity(intent);
            finish();
        }
    };

    /**
     * Starts as an empty instance rather than null, so main.getClass() can be handed to the JSON
     * parser before any reply exists; each successful detail reply replaces it.
     */
    MDetailGoodsMain main = new MDetailGoodsMain();
    /**
     * Member rows gathered across pages: set from page 1 and extended by each later page.
     */
    List<MDetailPeople> peoples;

    /**
     * Order matters here: the helper and dialog must exist before init() sends the first request,
     * and listPeople must be taken before any reply sets its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        titlePageName.setText(getResources().getString(R.string.pintuan_detail));

        //显示更多拼团
        btnMore.setText("<< 更多拼团");

        // Only pulling from the end is enabled, so the list can load more pages;
        // onPullDownToRefresh is left empty.
        mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mlistView.setOnRefreshListener(this);
        listPeople = mlistView.getRefreshableView();
        // Keeps a 75:16 ratio to screen width; for example a width of 1080 px gives 1080 * 16 / 75
        // = 17280 / 75 = 230 px after integer division.
        guizeImageNew.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), RunTimeData.getInstance().getmScreenWidth() * 16 / 75));

        //初始化接收消息监听方法
        receiver = new NewMessageBroadcastReceiver();
        // Listens for "ChatReceiver" broadcasts at priority 5; onDestroy pairs this with
        // unregisterReceiver.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pintuan_detail;
    }

    /**
     * Reads the extras, then picks the confirm-poll path or the direct-load path. onTick also
     * calls it when the remaining time turns negative, which rereads the extras and starts over.
     */
    private void init() {
        try {
            ivRightTop.setImageDrawable(getResources().getDrawable(R.drawable.img_share));
            idString = getIntent().getStringExtra("pintuanID");
            OrderSn = getIntent().getStringExtra("ordersn");
            doesPayFrom = getIntent().getBooleanExtra("doesPayFrom", false);

            linGoHome.setOnClickListener(backToHomePageClickListener);
            linLoading.setVisibility(View.VISIBLE);
            // beginTime marks the start of the 15 s polling window that both reply callbacks
            // measure against.
            if (OrderSn != null && OrderSn.length() > 0) {
                _progressDialog.show();
                beginTime = System.currentTimeMillis();
                NetWorkFun.getInstance().OrderConfirmStatus(OrderSn, "spell_bulk_pending", networkHelper);
            } else {
                _progressDialog.show();
                // No order number, so page 1 of the details is requested directly.
                sendGetSpellBulkDetails(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the block above threw, so the unread dot is always refreshed on entry.
        changeRedPoint(vRedPoint);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to Umeng analytics.
        MobclickAgent.onPause(this);
    }

    /**
     * Named by the InjectView click attributes. Each id is checked in its own if, so a tap runs
     * only the branch for its view.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            this.finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        }
        if (v.getId() == R.id.rlWu) {
        }
        // The share window reads main's share config, so it is only offered when main is set.
        if (v.getId() == R.id.ivRightTop && main != null) {
            shareWEIxin();
        }

        if (v.getId() == R.id.txtTuanGuize) {
            Intent intent = new Intent();
            intent.setClass(context, PinTuanRule.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.goodsdetails_info_pintuan) {
            Intent intent = new Intent();
            intent.setClass(context, PinTuanRule.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.btnKaiTuan) {
            startGotoGoodsDetails(false);
        }
    }

    /**
     * kaituan true means opening a new group: the pending check and the group id are skipped.
     * False means joining: for a pending group the apprentice rule is checked first and the group
     * id is passed along. It reads main.getSpell_bulk(), so it needs a successful detail reply
     * first.
     */
    private void startGotoGoodsDetails(boolean kaituan) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsDetailsActivity.class);
        intent.putExtra("SPU_ID", main.getSpell_bulk().getSpu_sn() + "");
        if (!kaituan && main.getSpell_bulk().getSpell_status().equals("pending")) {
            if (!doesCanJoinForApprentice()) {
                showAlertForApprentice();
                return;
            }
            intent.putExtra("pintuanid", main.getSpell_bulk().getId() + "");
        }
        // The shop token is passed only when it is non-empty.
        if (!TextUtils.isEmpty(main.getSpell_bulk().getShop_token())) {
            intent.putExtra("shopToken", main.getSpell_bulk().getShop_token());
        }
        intent.putExtra("fromSpellDetails", true);
        context.startActivity(intent);
    }

    /**
     * Title and text come from main's activity. The positive button retries as a new group through
     * startGotoGoodsDetails(true), skipping the join check that led here; the negative button only
     * closes the dialog.
     */
    private void showAlertForApprentice() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(main.getActivity().getApprentice_msg().getTitle());
        normalDialog.setMessage(main.getActivity().getApprentice_msg().getContent());
        normalDialog.setPositiveButton("马上开团",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGotoGoodsDetails(true);
                    }
                });
        normalDialog.setNegativeButton("再看看吧",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    //判断是否可以参加拼团
    private boolean doesCanJoinForApprentice() {
        // Returns false only when a user is logged in, the activity is apprentice-only and that
        // user is not an apprentice. Once is_apprentice is true, the last clause reduces to
        // user_is_apprentice. For example, a logged-in user who is not an apprentice, on an
        // apprentice activity, gets false and sees the dialog.
        if (User.getInstance() == null || !User.getInstance().isLogin() || !main.getActivity().is_apprentice() || (main.getActivity().is_apprentice() && main.getActivity().isUser_is_apprentice())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views or sending requests
        // after the screen is gone.
        if (receiver != null) unregisterReceiver(receiver);
        if (mc != null) mc.cancel();
    }

    /**
     * 设置底部按钮文字样式
     */
    private void setBtnText() {
        // Used only for pending groups. The branches are checked in order and the first match
        // wins: not joined, off sale, sold out, members still needed, full. If none matches, for
        // example when need_people is null, the bottom button stays visible with its earlier text
        // and listener.
        goodsItem = main.getSpell_bulk();
        btnMore.setVisibility(View.GONE);
        btnKaiTuan.setVisibility(View.GONE);
        btnBottom.setVisibility(View.VISIBLE);

        //未参团情况
        if (!goodsItem.getHas_joined()) {
            // Shows the join label with the group price.
            btnBottom.setText("我要参团  ¥ " + goodsItem.getGroup_price());
            btnBottom.setBackgroundColor(getResources().getColor(R.color.red_bottom));
            btnBottom.setTextColor(getResources().getColor(R.color.white));
            btnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // If the user already has an order in this group, it opens that order and
                    // closes this screen instead of starting a new join. isShowToast limits the
                    // hint to one showing per activity.
                    if (goodsItem.getJoined_order_sn() != null && !goodsItem.getJoined_order_sn().equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetail.class);
                        intent.putExtra("ordersn", goodsItem.getJoined_order_sn());
                        context.startActivity(intent);

                        if (!isShowToast) {
                            T.showShort(context, "您在该团中已有订单，请直接支付");
                            isShowToast = true;
                        }

                        finish();
                    } else {
                        startGotoGoodsDetails(false);
                    }
                }
            });
        } else if (goodsItem.getOn_sale() != null && !goodsItem.getOn_sale()) {
            //商品下架情况
            btnBottom.setText("商品已下架");
            btnBottom.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            btnBottom.setTextColor(getResources().getColor(R.color.gray));
            btnBottom.setOnClickListener(null);
        } else if (goodsItem.getStock_num() != null && goodsItem.getStock_num() <= 0) {
            //商品已售完情况
            btnBottom.setText("商品已售完");
            // Off-sale and sold-out both remove the listener, so tapping the grey button does
            // nothing.
            btnBottom.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            btnBottom.setTextColor(getResources().getColor(R.color.gray));
            btnBottom.setOnClickListener(null);
        } else if (goodsItem.getNeed_people() != null && goodsItem.getNeed_people() > 0) {
            //显示还差多少人组团成功
            btnBottom.setText("还差" + goodsItem.getNeed_people() + "人组团成功，去邀请");
            // For example, need_people 2 gives a label asking for two more people; tapping opens
            // the share window to invite them.
            btnBottom.setBackgroundColor(getResources().getColor(R.color.red_bottom));
            btnBottom.setTextColor(getResources().getColor(R.color.white));
            btnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    shareWEIxin();
                }
            });
        } else if (goodsItem.getNeed_people() != null && goodsItem.getNeed_people() == 0) {
            //成团满员的情况
            btnBottom.setText("成员已满，去看看其他好货");
            // A full group sends the user back to home through the shared listener.
            btnBottom.setTextColor(getResources().getColor(R.color.white));
            btnBottom.setBackgroundColor(getResources().getColor(R.color.red_bottom));
            btnBottom.setOnClickListener(backToHomePageClickListener);
        }


    }

    //微信分享

    private void shareWEIxin() {
        // The network check only shows a toast; the share window is still built and shown
        // afterwards.
        try {
            if (!ComFunc.isNetworkAvailable(this)) {
                T.showShort(this, "网络连接异常，请检测网络");
            }
        } catch (Exception e) {
        }

        ShareSDK.stopSDK(context);
        // The popup is filled from main's share config and anchored at the bottom centre of the
        // root view.
        SharePopupWindow share = new SharePopupWindow(context, 5);
        ShareModel model = new ShareModel();
        model.setImageUrl(main.getShare_config().getImage());
        model.setText(main.getShare_config().getDescription());
        model.setTitle(main.getShare_config().getTitle());
        model.setUrl(main.getShare_config().getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation(this.findViewById(R.id.view_pintuan_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Used for finished, failed and in-progress groups: shows the open-new and more buttons and
     * hides the bottom button.
     */
    private void SetBottomKaiTuan(String price) {
        btnMore.setVisibility(View.VISIBLE);
        btnKaiTuan.setVisibility(View.VISIBLE);
        // The activity price with a "from" suffix is shown only when the people limit differs from
        // the max limit and that price is non-empty. For example, limits 3 and 5 use the activity
        // price plus the suffix; equal limits use the price passed in.
        if (main != null && main.getActivity() != null && main.getActivity().getPeople_number_limit() != main.getActivity().getMax_people_number_limit() && !TextUtils.isEmpty(main.getActivity().getGroup_price())) {
            btnKaiTuan.setText("我要开团 ￥" + main.getActivity().getGroup_price() + "起");
        } else {
            btnKaiTuan.setText("我要开团 ￥" + price);
        }
        btnBottom.setVisibility(View.GONE);
        // Switches MainActivity to the group-buy tab, brings it to the front and closes this
        // screen.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData app = AppData.getInstance();
                app.setTabIndex(MainActivity.TAB_PINTUAN);
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                RunTimeData.getInstance().setGoTop(true);
                context.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * For detail replies, biz_action "0" means success and any other value rolls the page back and
     * shows the message. For confirm replies, "0" loads page 1 and "2" means the order is still
     * pending; no branch handles other codes.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.toString().equals("getBulksDetail")) {
            _progressDialog.dismiss();
            linLoading.setVisibility(View.GONE);
            LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
            if (data.getBiz_action().equals("0")) {
                try {
                    //解析信息
                    main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
                    //判断是否有上拉刷新
                    mlistView.setCanAddMore(getCanAddMore());


                    // A page other than 1, once the goods adapter exists, only appends members.
                    // Otherwise the goods row, both adapters and the status area are rebuilt from
                    // scratch. Both adapters get server_time parsed as a long.
                    if (PageIndex != 1 && adapter != null) {
                        //加载新的People列表信息
                        peoples.addAll(main.getSpell_bulk().getSpell_bulk_items().getData());
                        peopleAdapter.UpdateOrderListView(peoples);
                    } else {
                        peoples = main.getSpell_bulk().getSpell_bulk_items().getData();
                        //加载新的商品信息
                        List<MDetailGoods> goods = new ArrayList<MDetailGoods>();
                        goodsItem = main.getSpell_bulk();
                        goods.add(main.getSpell_bulk());
                        adapter = new NoticeHistoryAdapter(context, 1, goods, Long.parseLong(data.getServer_time()));
                        listGoods.setAdapter(adapter);
                        //加载参加拼团的人的信息
                        peopleAdapter = new pintuanPeopleAdapter(context, 1, peoples, Long.parseLong(data.getServer_time()));
                        listPeople.setAdapter(peopleAdapter);

                        //显示进度信息
                        if (goodsItem.getSpell_status().equals("finish")) {//拼团成功
                            // Finished, failed and in-progress groups hide the countdown and offer
                            // a new group; only pending shows the countdown and the state-based
                            // bottom button. Any other status leaves the status area unchanged.
                            ivPeopleCount.setImageDrawable(getResources().getDrawable(R.drawable.pt_success));
                            txtPeopleInfo.setText(getResources().getString(R.string.pintuan_finish));
                            linToEndTime.setVisibility(View.GONE);
                            SetBottomKaiTuan(goodsItem.getGroup_price());
                        } else if (goodsItem.getSpell_status().equals("failure")) {//拼团失败
                            ivPeopleCount.setImageDrawable(getResources().getDrawable(R.drawable.pt_fail));
                            txtPeopleInfo.setText(getResources().getString(R.string.pintuan_failure));
                            linToEndTime.setVisibility(View.GONE);
                            SetBottomKaiTuan(goodsItem.getGroup_price());
                        } else if (goodsItem.getSpell_status().equals("in_hand")) {
                            ivPeopleCount.setImageDrawable(getResources().getDrawable(R.drawable.pt_clz));
                            txtPeopleInfo.setText(getResources().getString(R.string.pintuan_in_hand));
                            linToEndTime.setVisibility(View.GONE);
                            SetBottomKaiTuan(goodsItem.getGroup_price());
                        } else if (goodsItem.getSpell_status().equals("pending")) {//拼团中，显示倒计时信息
                            ivPeopleCount.setImageDrawable(getResources().getDrawable(R.drawable.pt_ing));
                            txtPeopleInfo.setText("还差" + main.getSpell_bulk().getNeed_people() + "人");
                            linToEndTime.setVisibility(View.VISIBLE);
                            //倒计时的时间
                            Long timeCountLong = Long.parseLong(main.getSpell_bulk().getEnd_time()) - ((System.currentTimeMillis()) / 1000);
                            // end_time is compared with the current time in seconds, and the
                            // difference is turned into milliseconds for the timer; for example,
                            // an end 1000 s away gives a 1,000,000 ms timer ticking every 1000 ms.
                            // isTimerBegin stops later reloads from starting a second timer, and
                            // MyCount.onFinish clears it.
                            if (!isTimerBegin) {
                                mc = new MyCount(timeCountLong * 1000, 1000);
                                mc.start();
                                isTimerBegin = true;
                            }
                            //设置底部按钮文字样式
                            setBtnText();
                        }

                        // Opens the share window once after a payment or an order-number entry.
                        // Clearing isShare keeps paging and timer reloads from opening it again.
                        if ((doesPayFrom && isShare) || (OrderSn != null && OrderSn.length() > 0 && isShare)) {
                            isShare = false;
                            shareWEIxin();
                        }
                        // Cleared so that later detail requests for paging or timer reloads send
                        // false.
                        if (doesPayFrom) {
                            doesPayFrom = false;
                        }
                    }
                } catch (Exception e) {
                    // A parse or view error is only printed, and the screen keeps its previous
                    // content.
                    e.printStackTrace();
                }


            } else {
                // Rolls the page back so the next pull asks for the same page again; for example,
                // a failed page 3 sets PageIndex back to 2 and the next pull requests 3.
                if (PageIndex > 1) PageIndex--;
                ComFunc.ShowTipDialog("获取拼团信息失败，" + data.getBiz_msg(), context);
            }
        }
        //轮询订单确认状态
        if (tag.toString().equals("OrderConfirmStatus")) {
            // Order confirmed; details load from page 1 with the same helper.
            if (data.getBiz_action().equals("0")) {//已经确认了订单，可以进行拼团信息的读取
                _progressDialog.show();
                try {
                    sendGetSpellBulkDetails(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (data.getBiz_action().equals("2")) {
                // Pending replies keep polling while less than 15 s have passed since beginTime.
                // With a 500 ms pause plus network time per round, about 30 polls at most fit.
                // After that the dialog closes and the user is sent to the group list.
                endTime = System.currentTimeMillis();
                if ((endTime - beginTime) < 15000) {
                    // A failure to schedule the next poll is only printed, so polling stops.
                    try {
                        // The next poll is sent after a 500 ms pause, without blocking the thread
                        // that delivered this callback.
                        pollOrderConfirmLater();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //服务器正在确认订单，停止时间判断观察
                    _progressDialog.dismiss();
                    T.showShort(context, "订单确认中，如有疑问，请联系客服。");
                    Intent intent = new Intent();
                    intent.setClass(context, PerPintuanList.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    //获取是否有加载更多的标志
    private boolean getCanAddMore() {
        try {
            // Compares the two page values with equals, so they must be of the same type to match.
            // Equal means the last page is shown; for example, current 3 of 3 gives false. Any
            // exception, such as a missing spell_bulk before the first reply, falls through to
            // true.
            if (main.getSpell_bulk().getSpell_bulk_items().getCurrent_page().equals(main.getSpell_bulk().getSpell_bulk_items().getPages())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one. The retry reuses OrderSn and the same helper, so its reply returns to the callbacks
     * with the same tag.
     */
    private void pollOrderConfirmLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NetWorkFun.getInstance().OrderConfirmStatus(OrderSn, "spell_bulk_pending", networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Set in init only on the polling path; endTime is overwritten on each pending reply or error.
     */
    Long beginTime;
    Long endTime;

    /**
     * Hides the loading view for every tag. Detail errors roll back the page. A confirm error with
     * code "2" is treated like a pending reply and follows the same 15 s window; other confirm
     * errors close the dialog and show the message.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        linLoading.setVisibility(View.GONE);
        if (tag.toString().equals("getBulksDetail")) {
            _progressDialog.dismiss();
            if (PageIndex > 1) PageIndex--;
            ComFunc.ShowTipDialog("获取拼团信息失败，" + errorMessage, context);
        }
        if (tag.toString().equals("OrderConfirmStatus") && errorCode.equals("2")) {
            endTime = System.currentTimeMillis();
            if ((endTime - beginTime) < 15000) {
                try {
                    pollOrderConfirmLater();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //服务器正在确认订单，停止时间判断观察
                _progressDialog.dismiss();
                T.showShort(context, "订单确认中，如有疑问，请联系客服。");
                Intent intent = new Intent();
                intent.setClass(context, PerPintuanList.class);
                startActivity(intent);
                finish();
            }
        } else if (tag.toString().equals("OrderConfirmStatus")) {
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("获取订单状态失败，" + errorMessage, context);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page only when more pages exist.
        if (getCanAddMore()) {
            PageIndex++;
            _progressDialog.show();
            try {
                sendGetSpellBulkDetails(PageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After 500 ms, whether or not a page was requested, the refresh indicator is stopped and
        // the list jumps to the row just past the members known at that moment.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                int peoplesize = peoples == null ? 0 : peoples.size();
                listPeople.setSelection(peoplesize);
                mlistView.onRefreshComplete();
                listPeople.setSelection(peoplesize);
            }
        }, 500);

    }

    /**
     * 拼团商品信息的适配器
     */
    class NoticeHistoryAdapter extends ArrayAdapter<MDetailGoods> {

        /**
         * Adapter for the goods row. It reuses the item_pintuan_list layout and hides that
         * layout's operate and back sections.
         */
        private LayoutInflater inflater;
        private List<MDetailGoods> noticeList;
        /**
         * Server time passed in by onDataChanged and replaced by UpdateListViewByTime.
         */
        private Long seviceTime;
        private Boolean isFrist = true;

        public void UpdateOrderListView(List<MDetailGoods> list) {
            this.noticeList = list;
            notifyDataSetChanged();
        }

        public void UpdateListViewByTime(Long _seviceTime) {
            this.seviceTime = _seviceTime;
            notifyDataSetChanged();
        }

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<MDetailGoods> objects, Long _seviceTime) {
            super(context, textViewResourceId, objects);
            noticeList = objects;
            inflater = LayoutInflater.from(context);
            this.seviceTime = _seviceTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled. A holder is created and stored as
            // the tag only when the view has none yet.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pintuan_list, parent, false);
            }
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
                holder.txtMoney = (TextView) convertView.findViewById(R.id.itemMoney);
                holder.ivItemSelect = (SimpleDraweeView) convertView.findViewById(R.id.ivItemSelect);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemPeopleNumber = (TextView) convertView.findViewById(R.id.itemPeopleNumber);
                holder.txtPintuanStatus = (TextView) convertView.findViewById(R.id.txtPintuanStatus);
                holder.btnPintuanDetail = (TextView) convertView.findViewById(R.id.btnPintuanDetail);
                holder.btnOrderDetail = (TextView) convertView.findViewById(R.id.btnOrderDetail);
                holder.rlOpeate = (RelativeLayout) convertView.findViewById(R.id.rlOperate);
                holder.linViewBack = (LinearLayout) convertView.findViewById(R.id.linViewBack);
                convertView.setTag(holder);
            }

            try {
                // Hidden again on every bind, because a recycled view may come from anywhere the
                // same layout is used.
                holder.rlOpeate.setVisibility(View.GONE);
                holder.linViewBack.setVisibility(View.GONE);
                final MDetailGoods item = noticeList.get(position);
                holder.txtMoney.setText(item.getGroup_price());
                // A bad image URI is ignored, and the rest of the row is still filled.
                try {
                    Uri uri = Uri.parse(item.getSku_cover_pic());
                    holder.ivItemSelect.setImageURI(uri);
                } catch (Exception e) {

                }
                holder.itemName.setText(item.getTitle());
                holder.itemPeopleNumber.setText(item.getPeople_number_limit() + "人团");
                // A tap opens goods details when the row's spu_sn is non-empty; otherwise it shows
                // a not-found toast.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String spuidString = item.getSpu_sn();
                        if (spuidString != null && !spuidString.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(context, GoodsDetailsActivity.class);
                            intent.putExtra("SPU_ID", main.getSpell_bulk().getSpu_sn() + "");
                            context.startActivity(intent);
                        } else {
                            T.showShort(context, "抱歉，未找到该商品。");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView ivItemSelect;
            TextView itemName;
            TextView itemPeopleNumber;
            TextView txtY;
            TextView txtMoney;
            TextView txtPintuanStatus;
            TextView btnPintuanDetail;
            TextView btnOrderDetail;
            RelativeLayout rlOpeate;
            LinearLayout linViewBack;
        }
    }

    /**
     * 参团人员列表的适配器
     */
    class pintuanPeopleAdapter extends ArrayAdapter<MDetailPeople> {

        /**
         * Adapter for the member rows: avatar, name, join time and whether the person opened or
         * joined the group.
         */
        private LayoutInflater inflater;
        private List<MDetailPeople> noticeList;
        private Long seviceTime;
        private Boolean isFrist = true;

        /**
         * getView reads noticeList, while ArrayAdapter counts rows from the list passed to its
         * constructor. Callers therefore pass that same list object, as onDataChanged does with
         * peoples after addAll.
         */
        public void UpdateOrderListView(List<MDetailPeople> list) {
            this.noticeList = list;
            notifyDataSetChanged();
        }

        public pintuanPeopleAdapter(Context context, int textViewResourceId,
                                    List<MDetailPeople> objects, Long _seviceTime) {
            super(context, textViewResourceId, objects);
            noticeList = objects;
            inflater = LayoutInflater.from(context);
            this.seviceTime = _seviceTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Same recycling scheme as the goods adapter: inflate only when there is no view, and
            // build a holder only when the tag is empty.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pintuan_people, parent, false);
            }
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.civPerHead = (KLMCircleImageView) convertView.findViewById(R.id.civPerHead);
                holder.txtPerName = (TextView) convertView.findViewById(R.id.txtPerName);
                holder.txtPintuanType = (TextView) convertView.findViewById(R.id.txtPintuanType);
                holder.txtPintuanTime = (TextView) convertView.findViewById(R.id.txtPintuanTime);

                convertView.setTag(holder);
            }

            try {
                final MDetailPeople item = noticeList.get(position);
                // The avatar is loaded only for a non-empty URL.
                if (item.getAvatar_url() != null && !item.getAvatar_url().equals("")) {
                    holder.civPerHead.setImageUrl(item.getAvatar_url());
                }
                holder.txtPerName.setText(item.getScreen_name());
                // created_at must be numeric. If parsing throws, the catch below leaves the
                // open/join label unchanged for this bind.
                holder.txtPintuanTime.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(item.getCreated_at())));

                // Labels the person as the group opener or as a joiner.
                if (item.getIs_create_spell()) {
                    holder.txtPintuanType.setText("开团");
                } else {
                    holder.txtPintuanType.setText("参团");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView txtPerName;
            TextView txtPintuanType;
            TextView txtPintuanTime;
            KLMCircleImageView civPerHead;
        }
    }

    /**
     * Current page of the member list. Pull-up raises it, a failed load lowers it, and timer
     * expiry resets it to 1.
     */
    private int PageIndex = 1;

    /**
     * The reply comes back tagged "getBulksDetail". doesPayFrom is sent as it stands, so it is
     * true only until the first successful reply clears it.
     */
    private void sendGetSpellBulkDetails(int page) {
        try {
            NetWorkFun.getInstance();
            NetWorkFun.getBulksDetail(doesPayFrom, idString, String.valueOf(page), networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isTimerBegin guards against a second countdown, isShare allows one automatic share, and
     * isShowToast allows one existing-order hint.
     */
    Boolean isTimerBegin = false;
    Boolean isShare = true;
    Boolean isShowToast = false;
    MyCount mc;

    /**
     * Counts down to the group's end in 1 s ticks. Each tick rewrites txtToEndTime, and the end
     * reloads the details.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the next pending reply start a fresh timer. Page 1 is
            // requested so the status and member list are rebuilt.
            isTimerBegin = false;
            PageIndex = 1;
            try {
                _progressDialog.show();
                sendGetSpellBulkDetails(1);
            } catch (Exception e) {
                e.printStackTrace();
                _progressDialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining whole seconds into parts; for example, 90061 s gives 1 day, 1
            // hour, 1 minute and 1 second. With one day or more, only days and hours are shown.
            Long fixTimeDouble = (millisUntilFinished / 1000);
            int fixDay = (int) (fixTimeDouble / ((24 * 60 * 60)));
            int fixHour = (int) (fixTimeDouble % (24 * 60 * 60) / (60 * 60));
            int fixMinute = (int) (fixTimeDouble % (60 * 60) / 60);
            int fixSecond = (int) (fixTimeDouble % 60);
            if (fixDay > 0) {
                String timeString = (fixDay + " 天 " + fixHour + " 时后结束");
                SpannableString styledText = new SpannableString(timeString);
                int tianIndex = (fixDay + "").length();
                // Numbers get style_pintuan_1 and labels get style_pintuan_0. For "1 天 1 时后结束",
                // tianIndex is 1, the day label spans 1 to 4, the hour digits 4 to 5, and the tail
                // from 5 to the end.
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_1), 0, tianIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_0), tianIndex, tianIndex + " 天 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int shiIndex = (fixDay + " 天 ").length();
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_1), shiIndex, (fixHour + "").length() + shiIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_0), (fixHour + "").length() + shiIndex, (fixHour + " 时后结束").length() + shiIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtToEndTime.setText(styledText, TextView.BufferType.SPANNABLE);
            } else if (fixTimeDouble >= 0) {
                String timeString = (fixHour + " 时 " + fixMinute + " 分 " + fixSecond + " 秒后结束");
                SpannableString styledText = new SpannableString(timeString);
                int shiIndex = (fixHour + "").length();
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_1), 0, shiIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_0), shiIndex, shiIndex + " 时 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int fenIndex = (fixHour + " 时 ").length();
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_1), fenIndex, (fixMinute + "").length() + fenIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_0), (fixMinute + "").length() + fenIndex, (fixMinute + " 分 ").length() + fenIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int miaoIndex = fenIndex + (fixMinute + " 分 ").length();
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_1), miaoIndex, (fixSecond + "").length() + miaoIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style_pintuan_0), (fixSecond + "").length() + miaoIndex, (fixSecond + " 秒后结束").length() + miaoIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtToEndTime.setText(styledText, TextView.BufferType.SPANNABLE);
            } else if (fixTimeDouble < 0) {
                PageIndex = 1;
                init();
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NewMessageBroadcastReceiver receiver;

    //消息广播接收者
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Each "ChatReceiver" broadcast refreshes the unread dot; any exception from that is
         * swallowed.
         */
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
