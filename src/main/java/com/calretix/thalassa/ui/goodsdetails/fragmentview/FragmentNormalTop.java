/*
 * Fills the top section of a goods-details page from one MGoodDetailsMain: gallery, title, prices,
 * activity countdown, shop or brand, service notes, recommendations and the chosen-spec line. The
 * constructor binds the annotated views to the given root view, and initView then runs a fixed
 * chain of init methods that show or hide each block. Price and countdown code share goodsDetails,
 * serverTime, startTime and endTime, and the countdown sends one-second Timer ticks through the
 * Handler so views change on the Handler's thread. Clicks, gallery overscroll, scrolling and
 * activity start or end go out through onViewScrollListener, which should be set before initView.
 * onViewDestory stops the timer and drops the listener and handler.
 */
package com.calretix.thalassa.ui.goodsdetails.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigSourceActivity;
import com.calretix.talk.v2.pictures.common.ViewXiangguanPictures;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.AlwaysMarqueeTextView;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.details.SnapPageLayout;
import com.calretix.thalassa.custom.details.SnapScrollView;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.ui.evaluation.EvaluationActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsJoinOtherTuanView;
import com.calretix.thalassa.ui.goodsdetails.HolderHengRecommend;
import com.calretix.thalassa.ui.goodsdetails.HolderHengRecommendActivity;
import com.calretix.thalassa.ui.haiwaitao.PinPaiRecycleMain;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.marketingtools.NYRXActivity;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as one page of a SnapPageLayout, as the ViewPager page listener for the picture gallery,
 * and as the scroll listener of its own SnapScrollView.
 */
public class FragmentNormalTop implements ViewPager.OnPageChangeListener, SnapPageLayout.McoySnapPage, SnapScrollView
        .OnJDScrollListener{
	/**
	 * Values compared with the goods type or the activity type; some methods compare against the
	 * same literals inline instead of these constants.
	 */
	private static final String TYPE_NORMAL = "normal";
	private static final String TYPE_SALES_RESTRICTION_ = "restricted";	//限购
	private static final String TYPE_HAITAO_SELF = "haitao_self";
	private static final String TYPE_HAITAO_REPLACE = "haitao_replace";
	private static final String TYPE_BARGAIN = "bargain"; //砍价
	private static final String TYPE_SPELL_BUCKS = "spell_bulk";    //拼采
    private static final String TYPE_TIME_LIMIT = "time_limit"; //限时抢购

	private Context context;
	/**
	 * Each view field annotated with InjectView is looked up by id inside thisView when the
	 * constructor runs; fields whose annotation names "btnClick" get their clicks routed to
	 * btnClick.
	 */
	@InjectView(id = R.id.goodsfetails_info_top_pictures_layout)
    private LinearLayout picturesLayout;
	private MGoodDetailsMain goodsDetails;
	@InjectView(id = R.id.goodsdetails_viewPager)
    private ViewPager viewPager;
	@InjectView(id = R.id.goodsdetails_icon_one)
    private SimpleDraweeView iconOne;
	@InjectView(id = R.id.goodsdetails_viewGroup)
    private LinearLayout viewGroup;
	@InjectView(id = R.id.goodsdetails_info_total)
    private TextView total;
	@InjectView(id = R.id.goodsdetails_info_title)
    private EduSohoIconTextView content;
	@InjectView(id = R.id.goodsdetails_info_normal_price)
    private EduSohoIconTextView normal_price;
	@InjectView(id = R.id.goodsdetails_info_vip_price)
    private TextView vip_price;
	@InjectView(id = R.id.goodsdetails_info_type)
    private TextView types;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_type_layer)
    LinearLayout types_layer;
	@InjectView(id = R.id.goodsdetails_info_marquee_layout)
    private LinearLayout marqueeLayout;
	@InjectView(id = R.id.goodsdetails_info_marquee_text)
    private AlwaysMarqueeTextView marqueeTextView;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_pinglun)
	RelativeLayout pingjiaLayer;
	@InjectView(id = R.id.goodsdetails_info_pinglun_percent)
    private TextView pingjia_percent;
	@InjectView(id = R.id.goodsdetails_info_pinglun_more)
    private EduSohoIconTextView more;
	@InjectView(id = R.id.goodsdetails_info_beizhu_layer)
    private RelativeLayout beizhuLayout;
	@InjectView(id = R.id.goodsdetails_info_beizhu_textview)
    private TextView beizhuText;
	@InjectView(id = R.id.goodsdetails_info_layout)
    private LinearLayout infoLayout;
	@InjectView(id = R.id.goodsdetails_info_shop_layer)
    private LinearLayout goodsdetails_info_shop_layer;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_shop_icon)
    private KLMCircleImageView shopIcon;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_shop_name)
    private TextView shopName;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_shop_call)
    private Button shopCall;
	@InjectView(id = R.id.goodsdetails_info_shop_count)
    private TextView shop_count;
	@InjectView(id = R.id.goodsdetails_act_layer)
    private RelativeLayout goodsdetails_act_layer;
	@InjectView(id = R.id.goodsdetails_act_layer_title)
    private TextView goodsdetails_act_layer_title;
	@InjectView(id = R.id.goodsdetails_act_layer_des)
    private TextView goodsdetails_act_layer_des;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_pintuan_layer)
	private LinearLayout guizeLayerNew;
	@InjectView(id = R.id.goodsdetails_info_pintuan)
	private ImageView guizeImageNew;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_pintuan_guizelayer)
    private RelativeLayout guizeLayer;
	@InjectView(id = R.id.goodsdetails_pintuan_guize_num)
    private TextView guizeNum;
	@InjectView(id = R.id.goodsdetails_pintuan_guize_show)
    private EduSohoIconTextView guizeJump;
	@InjectView(id = R.id.goodsdetails_info_fanli_layout)
    private LinearLayout fanliLayout;
	@InjectView(id = R.id.goodsdetails_info_fanli_num)
    private TextView fanliNum;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_server_layer)
	LinearLayout server_layer;
	@InjectView(click = "btnClick", id = R.id.goodsdetails_info_server_textview)
    private EduSohoIconTextView serverText;
	private onViewScrollListener listener;
	private SimpleDraweeView[] mImageViews;
	private CircleImageView[] tips;
	private View thisView;
	private SnapScrollView mcoyScrollView;

	@InjectView(id = R.id.goodsdetails_info_haitao_layer)
	private LinearLayout goodsdetails_info_haitao_layer;

	/**
	 * One Timer serves the countdown. It is replaced with a new instance after it is cancelled,
	 * because a cancelled java.util.Timer accepts no more tasks.
	 */
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's background thread and only posts message 1, so every view update happens
	 * in handleMessage.
	 */
	TimerTask task = new TimerTask(){
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	TimerTask unStartTask = new TimerTask(){
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	/**
	 * Epoch time in seconds. It comes from the constructor, showTime overwrites it with the device
	 * clock, and each countdown tick adds one.
	 */
	private long serverTime;

	@InjectView(id = R.id.goodsdetails_haitao_des)
	private TextView haitao_des;
	@InjectView(id = R.id.goodsdetails_haitao_des_bottomline)
	private View haitao_des_view;

	@InjectView(click = "btnClick", id = R.id.gooddetails_info_pinpai_layer)
	private LinearLayout gooddetails_info_pinpai_layer;
	@InjectView(id = R.id.goodsdetails_info_pinpai_more)
	private EduSohoIconTextView goodsdetails_info_pinpai_more;
	@InjectView(id = R.id.goodsdetails_info_pinpai_icon)
	private SimpleDraweeView goodsdetails_info_pinpai_icon;
	@InjectView(id = R.id.goodsdetails_info_pinpai_name)
	private TextView goodsdetails_info_pinpai_name;
	@InjectView(id = R.id.goodsdetails_info_pinpai_des)
	private TextView goodsdetails_info_pinpai_des;

	@InjectView(id = R.id.goodsdetails_join_tuan_layer)
	View view_join_tuan;
	@InjectView(id = R.id.inRecommendGoods)
	View inRecommendGoods;
	@InjectView(id = R.id.inRecommendActivity)
	View inRecommendActivity;
	@InjectView(id = R.id.ivAddressDetial)
	private ImageView ivAddressDetial;

	@InjectView(id = R.id.txtManZengDetail)
	TextView txtManZengDetail;
	@InjectView(id = R.id.btnManZeng)
	TextView btnManZeng;
	@InjectView(click = "btnClick", id = R.id.linManZeng)
	LinearLayout linManZeng;

	@InjectView(id = R.id.goodsdetails_info_xiangou)
	private TextView xiangou;

	/**
	 * Overscroll effects read by reflection in initViewPager; they stay null if that lookup fails,
	 * and then onPageScrolled does nothing.
	 */
	private EdgeEffectCompat leftEdge;

	private EdgeEffectCompat rightEdge;

	/**
	 * serverTime must be in seconds, because it is compared directly with the activity's
	 * start_time and end_time strings parsed as longs.
	 */
	public FragmentNormalTop(Context context, View view, long serverTime){
    	this.serverTime = serverTime;
    	this.context = context;
    	thisView = view;
        InjectViewManager.initInjectedView(this, thisView);
        // The scroll view must exist in the root layout, because isAtBottom, scrollTop and
        // onViewDestory use it without a null check.
        mcoyScrollView = (SnapScrollView) thisView.findViewById(R.id.product_scrollview);
        mcoyScrollView.setOnJDScrollListener(this);
    }

	@Override
	public View getRootView() {
		return thisView;
	}

	/**
	 * Returns 0 when there is no root view, so callers can ask for the height before a layout is
	 * set.
	 */
	public int getMeasHei(){
		return thisView != null ? thisView.getMeasuredHeight() : 0;
	}

	@Override
	public boolean isAtTop() {
		// Always reports true.
		return true;
	}

	/**
	 * Bottom is reached when the scroll offset plus the visible height covers the content's
	 * measured height, e.g. scrollY 800 + height 1200 >= content 2000 gives true. It needs the
	 * scroll view to have a child.
	 */
	@Override
	public boolean isAtBottom() {
		return mcoyScrollView.getScrollY() + mcoyScrollView.getHeight() >= mcoyScrollView.getChildAt(0).getMeasuredHeight();
	}

	public void scrollTop(){
		mcoyScrollView.scrollTo(0, 0);
	}

	/**
	 * Dispatches by view id for every view whose annotation names this method as its click
	 * handler. goodsDetails must already be set by initView, since most branches read it without a
	 * null check.
	 */
	public void btnClick(View v){
		if (v.getId()==pingjiaLayer.getId()) {
			Intent intent = new Intent();
			intent.setClass(context, EvaluationActivity.class);
			intent.putExtra("SPU_ID", goodsDetails.getGoods().getSpu_sn());
			intent.putExtra("type", "all");
			// Branches that leave the page call gotoOtherView(false) before starting the new
			// activity.
			if (listener != null) {
				listener.gotoOtherView(false);
			}
			context.startActivity(intent);
		}else if (v.getId()==types_layer.getId()) {							//选择尺码
			// Choosing a spec only reaches the cart flow while the goods are on sale; otherwise
			// the click does nothing.
			if (goodsDetails.getGoods().isOn_sale()) {
				if (listener != null) {
					listener.onTypeToCart();
				}
			}
		} else if (v.getId() == linManZeng.getId()) {
			// Only activity types other than time_limit and spell_bulk open the activity page.
			// initHuoDong uses the same test to show the arrow icon.
			if (goodsDetails.getTempActivity() != null && !goodsDetails.getTempActivity().getAct_type().equals
					("time_limit") && !goodsDetails.getTempActivity().getAct_type().equals("spell_bulk")) {
				Intent intent = new Intent();
				intent.setClass(context, NYRXActivity.class);
				intent.putExtra("activity_id", goodsDetails.getTempActivity().getId());
				intent.putExtra("activity_type", String.valueOf(goodsDetails.getTempActivity().getAct_type()));
				context.startActivity(intent);
			}
		}else if (v.getId()==server_layer.getId()||v.getId()==serverText.getId()) {
			Intent intent = new Intent();
			intent.setClass(context, MainWebViewActivity.class);
			intent.putExtra("SEARCH_URL", "http://mall.example/f2e/main/view/phone/public/tian7/tian7.html");
			if (listener != null) {
				listener.gotoOtherView(false);
			}
			context.startActivity(intent);
		} else if (v.getId() == guizeLayer.getId()||v.getId()==guizeLayerNew.getId()) {
			Intent intent = new Intent();
			intent.setClass(context, MainWebViewActivity.class);
			intent.putExtra("SEARCH_URL", goodsDetails.getGoods().getSpell_bulk_faq_url());
			if (listener != null) {
				listener.gotoOtherView(false);
			}
			context.startActivity(intent);
		} else if (v.getId()==shopCall.getId()) {
			// Chat opens only when the runtime shop has an IM id and an app key and
			// ComFunc.canGoToTalkMain allows it. The first gallery picture, if present, is sent as
			// the image, and an empty string is sent otherwise.
			if (RunTimeData.getInstance()!=null&&RunTimeData.getInstance().getShop() != null&&RunTimeData.getInstance().getShop().getS_im_id()!=null) {
				if (listener != null) {
					listener.gotoOtherView(false);
				}
				MHomeShop shop = RunTimeData.getInstance().getShop();
				if (shop != null && shop.getS_im_id() != null && shop.getApp_key() != null && ComFunc.canGoToTalkMain
						(context)) {
					String imgUrl = "";
					if (goodsDetails.getGoods().getCycle_pic().size() > 0 && goodsDetails.getGoods().getCycle_pic()
							.get(0) != null) {
						imgUrl = goodsDetails.getGoods().getCycle_pic().get(0);
					}
					BaseComFunc.openTalkAndSendRichContent(context, shop.getS_im_id(), shop.getApp_key(), "",
							imgUrl, goodsDetails.getShare_config().getUrl(),
							goodsDetails.getGoods().getSpu_name());
				}
			}
		} else if (v.getId()==shopIcon.getId()||v.getId()==shopName.getId()) {
			if (listener != null) {
				listener.gotoOtherView(true);
			}
			AppData app = AppData.getInstance();
			app.setTabIndex(MainActivity.TAB_HOME);
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			RunTimeData.getInstance().setGoTop(true);
			context.startActivity(intent);
		}else if (v.getId() == gooddetails_info_pinpai_layer.getId()) {
			Intent intent = new Intent();
			intent.setClass(context, PinPaiRecycleMain.class);
			intent.putExtra("interfaceName", "getBrands");
			intent.putExtra("all", true);
			intent.putExtra("param", String.valueOf(goodsDetails.getBrand().getId()));
			intent.putExtra("titleName", goodsDetails.getBrand().getBrand_name());
			context.startActivity(intent);
		}
	}

	/**
	 * Sets goodsDetails, which every later init and click method reads, so this must run before
	 * btnClick, showTypeLayer or showPriceChanged.
	 */
	public void initView(MGoodDetailsMain details){
		// infoLayout starts hidden and is switched on by any block below that has content: service
		// promises, rating, delivery note or, later, the spec line.
		infoLayout.setVisibility(View.GONE);
		goodsDetails = details;
		int wid = RunTimeData.getInstance().getmScreenWidth();
		if (details.getGoods().getService_promise()!=null&&details.getGoods().getService_promise().size()>0) {
			// Joins the promises after a fixed prefix with "|" between items and none after the
			// last, e.g. ["A","B","C"] gives prefix + "A|B|C".
			StringBuffer service = new StringBuffer();
			int count = details.getGoods().getService_promise().size();
			service.append("承诺：");
			for (int i = 0; i < count; i++) {
				service.append(details.getGoods().getService_promise().get(i));
				if (i!=count-1) {
					service.append("|");
				}
			}
			serverText.setText(service.toString());
			infoLayout.setVisibility(View.VISIBLE);
			server_layer.setVisibility(View.VISIBLE);
		}else{
			server_layer.setVisibility(View.GONE);
		}
		initShopInfo();
		// The rating row needs the goods on sale and a non-zero good-rating percent; a percent of
		// 0 hides it.
		if (goodsDetails.getGoods().isOn_sale()&&goodsDetails.getGoods().getAppraises().getGood_percent()!=0) {
			pingjia_percent.setText("评论："+goodsDetails.getGoods().getAppraises().getGood_percent()+"%"+context.getString(R.string.pj_percent));
			pingjiaLayer.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
		}else{
			pingjiaLayer.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(details.getGoods().getDeliver_comments())) {
			beizhuLayout.setVisibility(View.GONE);
		}else{
			beizhuText.setText(details.getGoods().getDeliver_comments());
			beizhuLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(details.getGoods().getSpecial_tips())) {
			marqueeLayout.setVisibility(View.GONE);
		}else{
			marqueeTextView.setText(details.getGoods().getSpecial_tips());
			marqueeTextView.setVisibility(View.VISIBLE);
			marqueeLayout.setVisibility(View.VISIBLE);
		}
		// Non-normal goods get a prefix of three icon strings and a divider before the name.
		if (details.getGoods().getGoods_type().equals(TYPE_NORMAL)) {
			content.setText(goodsDetails.getGoods().getSpu_name());
		} else {
			String haitaoTitle = String.format("%s%s%s", context.getResources().getString(R.string.icon_hai), context
					.getResources().getString(R.string.icon_wai), context.getResources().getString(R.string.icon_gou));
			content.setText(String.format("%s%s%s", haitaoTitle, context.getResources().getString(R.string
							.icon_line_vercital),
					goodsDetails.getGoods().getSpu_name()));
			// The span offsets 0–3, 3–4 and 4–end treat each of the four icon strings as one
			// character. If a longer icon string is used, the styles land on the wrong text.
			SpannableString sb_shop = new SpannableString(content.getText().toString());
			sb_shop.setSpan(new TextAppearanceSpan(context, R.style.style_haitao_title_small), 0, 3, Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb_shop.setSpan(new TextAppearanceSpan(context, R.style.style_haitao_title_small_ex), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb_shop.setSpan(new TextAppearanceSpan(context, R.style.style_haitao_title_big), 4, sb_shop.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setText(sb_shop, TextView.BufferType.SPANNABLE);
		}

		boolean t_with_shui = false;

		// Only the two haitao types can show the tax message, and the layer appears only when that
		// message is non-empty.
		if (goodsDetails.getGoods().getGoods_type().
				equals(FragmentNormalTop.TYPE_HAITAO_REPLACE) || goodsDetails.getGoods().getGoods_type().
				equals(FragmentNormalTop.TYPE_HAITAO_SELF)) {
			if (goodsDetails.getGoods().getTaxation().getTax_rate_msg() != null && !"".equals(goodsDetails.getGoods()
					.getTaxation().getTax_rate_msg())) {
				haitao_des.setText(goodsDetails.getGoods().getTaxation().getTax_rate_msg());
				t_with_shui = true;
			}
			if (goodsDetails.getGoods().getService_promise() != null && goodsDetails.getGoods().getService_promise()
					.size() != 0) {
			}

			if (t_with_shui) {
				goodsdetails_info_haitao_layer.setVisibility(View.VISIBLE);
			} else {
				goodsdetails_info_haitao_layer.setVisibility(View.GONE);
			}
		} else {
			haitao_des_view.setVisibility(View.GONE);
			goodsdetails_info_haitao_layer.setVisibility(View.GONE);
		}

		// Max rebate is a decimal string. A value above 0 shows the rebate, 0 or a negative value
		// hides it, and a non-numeric value makes Double.parseDouble throw NumberFormatException.
		if (TextUtils.isEmpty(details.getGoods().getMax_rebate())) {
			fanliLayout.setVisibility(View.GONE);
		}else{
			if (Double.parseDouble(details.getGoods().getMax_rebate())>0) {
				fanliNum.setText(details.getGoods().getMax_rebate());
				fanliLayout.setVisibility(View.VISIBLE);
			}else if (Double.parseDouble(details.getGoods().getMax_rebate())==0) {
				fanliNum.setText("0");
				fanliLayout.setVisibility(View.GONE);
			} else {
				fanliLayout.setVisibility(View.GONE);
			}
		}
		// Recommended goods appear only with three or more items, while recommended activities
		// need just one.
		if (goodsDetails.getRecommend_content() != null &&
				goodsDetails.getRecommend_content().getRecommend_goods() != null
				&& goodsDetails.getRecommend_content().getRecommend_goods().getGoods().size() > 2) {
			inRecommendGoods.setVisibility(View.VISIBLE);
			HolderHengRecommend holderHengRecommend = new HolderHengRecommend(inRecommendGoods, context);
			holderHengRecommend.initData(goodsDetails);
		} else {
			inRecommendGoods.setVisibility(View.GONE);
		}
		if (goodsDetails.getRecommend_content() != null &&
				goodsDetails.getRecommend_content().getRecommend_activities()!=null
				&&goodsDetails.getRecommend_content().getRecommend_activities().getActivities().size()>0) {
			HolderHengRecommendActivity holderHengRecommendActivity = new HolderHengRecommendActivity
					(inRecommendActivity, context);
			holderHengRecommendActivity.initData(goodsDetails.getRecommend_content().getRecommend_activities());
			inRecommendActivity.setVisibility(View.VISIBLE);
		} else {
			inRecommendActivity.setVisibility(View.GONE);
		}
		// Order matters here. initPrice runs before the countdown setup, so it compares against
		// the constructor's serverTime. showTime may then reset serverTime to the device clock
		// before initXiangou reads it.
		showOtherTuan();
		initPrice();
		initPintuan();
		initTimeLimit();
		initLunbo(wid);
		initXiangou();
		initHuoDong();
		initBragain();
		initPictures();
	}

	/**
	 * removeAllViews before adding keeps a repeated initView from stacking a second picture strip.
	 */
	private void initPictures(){
		if (goodsDetails.getLook_purchases() == null || goodsDetails.getLook_purchases().size() == 0) {
			picturesLayout.setVisibility(View.GONE);
		} else {
			ViewXiangguanPictures viewXiangguanPictures = new ViewXiangguanPictures(context, goodsDetails
					.getLook_purchases(), String.valueOf(goodsDetails.getGoods().getId()));
			picturesLayout.removeAllViews();
			picturesLayout.addView(viewXiangguanPictures);
			picturesLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Kept as a field so viewDestory can stop its task later.
	 */
	GoodsDetailsJoinOtherTuanView tuanView;
	/**
	 * Hides the join-group block when the list is null or empty. Otherwise it builds a fresh view
	 * holder over the same included layout each time.
	 */
	private void showOtherTuan(){
		if (goodsDetails.getSpell_bulk_groups() == null || goodsDetails.getSpell_bulk_groups().size() == 0) {
			view_join_tuan.setVisibility(View.GONE);
		} else {
			view_join_tuan.setVisibility(View.VISIBLE);
			tuanView = new GoodsDetailsJoinOtherTuanView(view_join_tuan, context);
			tuanView.initData(goodsDetails.getSpell_bulk_groups());
		}
	}

	/**
	 * The promotion row is hidden first and shown only when both the alert title and the Chinese
	 * type label are non-empty. The arrow icon changes only when a temp activity exists.
	 */
	private void initHuoDong(){
		linManZeng.setVisibility(View.GONE);
		if (goodsDetails.getTempActivity() != null) {
			if (!TextUtils.isEmpty(goodsDetails.getTempActivity().getAlert_title()) && !TextUtils.isEmpty
					(goodsDetails.getTempActivity().getAct_type_cn())) {
				linManZeng.setVisibility(View.VISIBLE);
				txtManZengDetail.setText(goodsDetails.getTempActivity().getAlert_title());
				btnManZeng.setText(goodsDetails.getTempActivity().getAct_type_cn());
			}
			if (goodsDetails != null && goodsDetails.getTempActivity() != null && goodsDetails
					.getTempActivity().getAct_type() != null && !goodsDetails.getTempActivity().getAct_type().equals
					("time_limit") && !goodsDetails.getTempActivity().getAct_type().equals("spell_bulk")) {
				// The arrow matches the btnClick rule, so it shows only for types that open the
				// activity page.
				ivAddressDetial.setVisibility(View.VISIBLE);
			} else {
				ivAddressDetial.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Applies only to restricted-purchase activities. Before the start time it shows the
	 * restriction label and makes both prices INVISIBLE, which keeps their space. After the start
	 * it shows the prices and redraws them.
	 */
	private void initXiangou() {
		if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null
				&& goodsDetails.getActivity().getAct_type().equals(TYPE_SALES_RESTRICTION_)) {
			long startTimeLong = Long.parseLong(goodsDetails.getActivity().getStart_time());
			if (startTimeLong > serverTime) {
				xiangou.setVisibility(View.VISIBLE);
				vip_price.setVisibility(View.INVISIBLE);
				normal_price.setVisibility(View.INVISIBLE);
			} else {
				xiangou.setVisibility(View.GONE);
				vip_price.setVisibility(View.VISIBLE);
				normal_price.setVisibility(View.VISIBLE);
				initPrice();
			}
		}
	}

	/**
	 * A brand, when present, takes the place of the shop block. Without one, the shop comes from
	 * RunTimeData, and with no shop both blocks stay hidden.
	 */
	private void initShopInfo() {
		if (goodsDetails.getBrand() != null) {
			goodsdetails_info_pinpai_icon.setImageURI(Uri.parse(goodsDetails.getBrand().getSmall_img()));
			goodsdetails_info_pinpai_name.setText(goodsDetails.getBrand().getBrand_name());
			goodsdetails_info_pinpai_des.setText(goodsDetails.getBrand().getBrand_desc());
			gooddetails_info_pinpai_layer.setVisibility(View.VISIBLE);
			goodsdetails_info_shop_layer.setVisibility(View.GONE);
		} else {
			gooddetails_info_pinpai_layer.setVisibility(View.GONE);

			if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getShop() != null) {
				MHomeShop shop = RunTimeData.getInstance().getShop();
				shopIcon.setImageUrl(shop.getTop_img());
				shopName.setText(shop.getShop_name());
				shopCall.setVisibility(View.VISIBLE);
				shop_count.setText(String.format("%d件商品", shop.getProduct_count()));
				goodsdetails_info_shop_layer.setVisibility(View.VISIBLE);
			} else {
				goodsdetails_info_shop_layer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The pager is made square at screen width. With no pictures nothing is shown, one picture
	 * uses the single static image, and two or more build the paged gallery.
	 */
	private void initLunbo(int wid) {
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));
		List<String> cycle_pictures = goodsDetails.getGoods().getCycle_pic();
		if (cycle_pictures == null) {
			cycle_pictures = new ArrayList<String>();
		}
		if (cycle_pictures.size()==0) {

		}else if (cycle_pictures.size()==1) {
			Uri uri = Uri.parse(cycle_pictures.get(0));
			iconOne.setImageURI(uri);
			iconOne.setVisibility(View.VISIBLE);
			iconOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent();
					inten.setClass(context, KLMPicturesBigSourceActivity.class);
					// The full-screen viewer gets the whole picture list and the index of the
					// tapped picture.
					inten.putStringArrayListExtra("pic", goodsDetails.getGoods().getCycle_pic());
					inten.putExtra("pos", 0);
					context.startActivity(inten);
				}
			});
		}else {
			// The array holds one page per picture plus a trailing "see more" page, while tips has
			// one dot per picture. For example, 3 pictures give 4 pages and 3 dots.
			mImageViews = new SimpleDraweeView[cycle_pictures.size()+1];
			tips = new CircleImageView[mImageViews.length-1];
			for (int i = 0; i < mImageViews.length-1; i++) {
				SimpleDraweeView imageView = new SimpleDraweeView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageViews[i] = imageView;
				Uri uri = Uri.parse(cycle_pictures.get(i));
				mImageViews[i].setImageURI(uri);

				// Copied into a final local so each click listener keeps its own index.
				final int pos = i;

				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inten = new Intent();
						inten.setClass(context, KLMPicturesBigSourceActivity.class);
						inten.putStringArrayListExtra("pic", goodsDetails.getGoods().getCycle_pic());
						inten.putExtra("pos", pos);
						context.startActivity(inten);
					}
				});

			}
			// The extra last page only has a background drawable. Reaching it is what
			// onPageSelected and onPageScrolled turn into a jump to the bottom view.
			SimpleDraweeView imageView = new SimpleDraweeView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[mImageViews.length-1] = imageView;
			mImageViews[mImageViews.length-1].setBackgroundResource(R.drawable.goodsdetails_see_more);

			// Dots are rebuilt from scratch, and the first is drawn as selected to match page 0.
			viewGroup.removeAllViews();
			for (int i = 0; i < tips.length; i++) {
				CircleImageView current = new CircleImageView(context);
				current.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				tips[i] = current;
				if (i == 0) {
					//默认选中第一张图片
					tips[i].setBackgroundResource(R.drawable.selected_gray);
				}else{
					tips[i].setBackgroundResource(R.drawable.selected_white);
				}
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mParams.leftMargin = 5;
				mParams.rightMargin = 5;
				viewGroup.addView(current, mParams);
			}
			initViewPager();
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(this);
		}	
	}


	/**
	 * Reads ViewPager's private overscroll fields by reflection. Any exception, such as a missing
	 * field name, is printed and leaves leftEdge and rightEdge null.
	 */
	private void initViewPager() {
		Field mLeftEdge;
		Field mRightEdge;
		try {
			mLeftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
			mRightEdge = viewPager.getClass().getDeclaredField("mRightEdge");
			if (mLeftEdge != null && mRightEdge != null) {
				mLeftEdge.setAccessible(true);
				mRightEdge.setAccessible(true);

				leftEdge = (EdgeEffectCompat) mLeftEdge.get(viewPager);
				rightEdge = (EdgeEffectCompat) mRightEdge.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//选择属性的内容
	public void showTypeLayer(ArrayList<GoodsDetailsChoseItem> choseItem) {
		StringBuffer choseBuffer = new StringBuffer();
		StringBuffer notChoseBuffer = new StringBuffer();
		int index = 0;
		boolean all_chosed = true;
		int notChosed = 0;
		if (goodsDetails.getGoods().getService_promise() != null && goodsDetails.getGoods().getService_promise()
				.size() != 0) {
			server_layer.setVisibility(View.VISIBLE);
		} else {
			server_layer.setVisibility(View.GONE);
		}
		if (doesSpellBulkGoods()||choseItem == null || choseItem.size() == 0) {
			types.setVisibility(View.GONE);
			types_layer.setVisibility(View.GONE);
		}else{
			types.setVisibility(View.VISIBLE);
			types_layer.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			// An empty val_id marks attribute i as not chosen, and its name is added to the
			// missing list. For a chosen one, the matching value is quoted. For example, Color
			// chosen as Red and Size empty gives the "choose" prefix + "Size". With both chosen,
			// the "chosen" prefix is followed by "Red" and "XL", each in quotes, separated by two
			// spaces.
			for (int i = 0; i < choseItem.size(); i++) {
				if (TextUtils.isEmpty(choseItem.get(i).getVal_id())) {
					all_chosed = false;
					if (notChosed > 0) {
						notChoseBuffer.append("  ");
					}
					notChoseBuffer.append(goodsDetails.getGoods().getSku_attrs().get(i).getName());
					notChosed++;
				}else{
					for (int j = 0; j < goodsDetails.getGoods().getSku_attrs().get(i).getValues().size(); j++) {
						if (goodsDetails.getGoods().getSku_attrs().get(i).getValues().get(j).getVal_id().equals(choseItem.get(i).getVal_id())) {
							if (index>0) {
								choseBuffer.append("  ");
							}
							choseBuffer.append("\"");
							choseBuffer.append(goodsDetails.getGoods().getSku_attrs().get(i).getValues().get(j).getValue());
							choseBuffer.append("\"");
							index++;
						}
					}
				}
			}
		}
		// When the line is hidden, all_chosed stays true, so the text is set to the "chosen"
		// prefix with nothing after it.
		if (!all_chosed) {
			types.setText("规格：选择"+ notChoseBuffer.toString());
		}else{
			types.setText("规格：已选"+choseBuffer.toString());
		}
	}

	/**
	 * Null-safe test for a spell_bulk activity, used to hide the spec line.
	 */
	private boolean doesSpellBulkGoods() {
		return goodsDetails != null && goodsDetails.getActivity() != null && goodsDetails.getActivity() != null &&
				goodsDetails.getActivity().getAct_type() != null &&
				goodsDetails.getActivity().getAct_type().equals("spell_bulk");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * A right overscroll effect that has not finished means the user dragged past the last page.
	 * The listener is told to show the bottom view, and the pager moves back to the last real
	 * picture.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (rightEdge != null && !rightEdge.isFinished()) {
			if (listener != null) {
				listener.scrollToBottomView();
			}
			// mImageViews.length - 2 is the index of the last picture, e.g. 2 when there are 3
			// pictures.
			viewPager.setCurrentItem(mImageViews.length-2);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Real picture pages move the dot highlight. Landing on the "see more" page instead calls
		// scrollToBottomView and returns to the last picture.
		if (position<mImageViews.length-1) {
			setImageBackground(position%(mImageViews.length-1));
		}else {
			if (listener != null) {
				listener.scrollToBottomView();
			}
			viewPager.setCurrentItem(mImageViews.length-2);
		}
	}

	/**
	 * Pages are the prebuilt views in mImageViews, one more than the number of pictures. The
	 * modulo is the identity, since ViewPager positions stay below getCount.
	 */
	public class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		/**
		 * 不要结束掉图片，采用复用的方式
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
		}

		/**
		 * 创建图片
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager)container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
			}

			return mImageViews[position % mImageViews.length];
		}

	}

	/**
	 * Public entry point to redraw the price block from the current goodsDetails.
	 */
	public void showPriceChanged() {
		initPrice();
	}

	/**
	 * Picks prices by activity type. spell_bulk shows the group price or a price range. bargain
	 * and time_limit show normal prices before their start time; once started, bargain keeps
	 * normal prices under a yellow banner, and time_limit shows its own price. Every other case
	 * hides the banner and shows normal prices.
	 */
	private void initPrice() {
		if (goodsDetails.getActivity() != null && (goodsDetails.getActivity().getAct_type().equals("spell_bulk") ||
				goodsDetails.getActivity().getAct_type().equals("time_limit") ||
				goodsDetails.getActivity().getAct_type().equals("bargain"))) {
			if (goodsDetails.getActivity().getAct_type().equals("spell_bulk")) {
				goodsdetails_act_layer.setBackgroundColor(context.getResources().getColor(R.color.btn_pink));
				goodsdetails_act_layer_title.setText("拼团进行中");
				// When the activity has tiered prices, the top line shows a range from group price
				// to max group price, e.g. "￥10.00~15.00".
				if (goodsDetails.getActivity().hasJirtiPrice()) {
					vip_price.setText(String.format("￥%s~%s", ComFunc.get2Double(String.valueOf(goodsDetails
									.getActivity().getGroup_price())),
							ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getMax_group_price()))));
				} else {
					vip_price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(goodsDetails
							.getActivity().getGroup_price()))));
				}
				normal_price.setText(String.format("原价:￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getGoods()
						.getOriginal_price()))));
				normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else if (goodsDetails.getActivity().getAct_type().equals("bargain")) { //砍价
				// Writes the shared startTime field, which showTime later overwrites with the same
				// value.
				startTime = Long.parseLong(goodsDetails.getActivity().getStart_time());
				if (startTime > serverTime) {
					showNormalPrice();
				} else {
					goodsdetails_act_layer.setBackgroundColor(context.getResources().getColor(R.color.btn_yellow));
					goodsdetails_act_layer_title.setText("商品砍价进行中");
					showNormalPrice();
					goodsdetails_act_layer_title.setTextColor(Color.parseColor("#66000000"));
					goodsdetails_act_layer_des.setTextColor(Color.parseColor("#66000000"));
				}
			} else if (goodsDetails.getActivity().getAct_type().equals("time_limit")) {
				startTime = Long.parseLong(goodsDetails.getActivity().getStart_time());
				if (startTime > serverTime) {
					showNormalPrice();
				} else {
					goodsdetails_act_layer.setBackgroundColor(context.getResources().getColor(R.color.btn_yellow));
					goodsdetails_act_layer_title.setText("限时抢购中");
					vip_price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity()
							.getTime_limit_price()))));
					// For VIP users, the struck-through comparison price under the time-limit
					// price is the VIP price instead of the original price.
					if (User.getInstance().isVip()) {
						normal_price.setText(String.format("原价:￥%s", ComFunc.get2Double(String.valueOf(goodsDetails
								.getGoods()
								.getVip_price()))));
					} else {
						normal_price.setText(String.format("原价:￥%s", ComFunc.get2Double(String.valueOf(goodsDetails
								.getGoods()
								.getOriginal_price()))));
					}
					normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		} else {
			showNormalPrice();
			goodsdetails_act_layer.setVisibility(View.GONE);
			guizeLayer.setVisibility(View.GONE);
			normalLayer.setVisibility(View.VISIBLE);
		}
		// Every branch above writes vip_price as text starting with the currency sign. That keeps
		// the span 0–1 in range: the sign gets the small style and the rest the big one, e.g.
		// "￥12.50" puts 0–1 small and 1–6 big.
		total.setText(String.format("已售%s件", ComFunc.getSaleNumFormat(goodsDetails.getGoods().getSale_num())));
		SpannableString sb_shop = new SpannableString(vip_price.getText().toString());
		sb_shop.setSpan(new TextAppearanceSpan(context, R.style.style_money_small), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb_shop.setSpan(new TextAppearanceSpan(context, R.style.style_money_big), 1, sb_shop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vip_price.setText(sb_shop, TextView.BufferType.SPANNABLE);
	}

	@InjectView(id = R.id.goodsdetails_normal_layer)
	private LinearLayout normalLayer;

	/**
	 * Shows the VIP price as the main price and the original price struck through, and resets both
	 * colours changed by other branches.
	 */
	private void showNormalPrice() {
		RunTimeData.getInstance();
		User.getInstance();
		vip_price.setTextColor(context.getResources().getColor(R.color.buy_red));
		normal_price.setTextColor(context.getResources().getColor(R.color.gray));
		vip_price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getGoods()
				.getVip_price()))));
		normal_price.setText(String.format("原价:￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getGoods()
				.getOriginal_price()))));
		normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	//拼团活动
	private void initPintuan() {
		if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals("spell_bulk")) {
			if (goodsDetails.getActivity().getPeople_number_limit() != goodsDetails.getActivity()
					.getMax_people_number_limit()) {
				guizeNum.setText("支付开团并邀请好友参团，人数不足自动退款");
			} else {
				guizeNum.setText(String.format("支付开团并邀请%d人参团，人数不足自动退款", goodsDetails.getActivity().getPeople_number_limit()-1));
			}
			showTime();
			guizeLayer.setVisibility(View.VISIBLE);
			normalLayer.setVisibility(View.VISIBLE);
			// The banner image is screen width by width*16/75, e.g. 1080 wide gives 230 high.
			guizeImageNew.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(),
					RunTimeData.getInstance().getmScreenWidth() * 16 / 75));
			guizeLayerNew.setVisibility(View.VISIBLE);
		} else {
			guizeLayerNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Time-limit and bargain activities only need the countdown, not the group-rule blocks.
	 */
	private void initTimeLimit(){
		if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_TIME_LIMIT)) {
			showTime();
		}
	}

	private void initBragain(){
		if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_BARGAIN)) {
			showTime();
		}
	}

	/**
	 * endTime and startTime are epoch seconds parsed from the activity; the Date fields hold the
	 * same instants in milliseconds.
	 */
	private Date endDate;
	private Date serverDate;
	private Date nowDate;
	private Date startDate;
	private long endTime;
	private long startTime;



	/**
	 * Resets serverTime to the device clock in seconds and compares it with the activity window.
	 * Before the start it hides the banner and reports (false, true). After the end it hides the
	 * banner and reports (false, false). Inside the window it shows the banner with a countdown.
	 */
	private void showTime(){
		endTime = Long.parseLong(goodsDetails.getActivity().getEnd_time());
		startTime = Long.parseLong(goodsDetails.getActivity().getStart_time());
		endDate = new Date(endTime * 1000);
		startDate = new Date(startTime * 1000);
		serverTime = System.currentTimeMillis() / 1000;
		serverDate = new Date(System.currentTimeMillis());
		nowDate = new Date(System.currentTimeMillis());
		if (serverTime < startTime) {
			goodsdetails_act_layer.setVisibility(View.GONE);
			if (listener != null) {
				listener.cannotBuyGroup(false, true);
			}
		} else if (serverTime > endTime) {
			goodsdetails_act_layer.setVisibility(View.GONE);
			if (listener != null) {
				listener.cannotBuyGroup(false, false);
			}
		} else {
			goodsdetails_act_layer.setVisibility(View.VISIBLE);
			// With 24 or more hours left, as counted by ComFunc.getBetweenHour, a static
			// days-and-hours text is shown and no timer runs.
			if (ComFunc.getBetweenHour(endDate, serverDate) >= 24) {
				getShowTimeEndByDifMoreThanThree(serverTime, endTime);
			} else {
				boolean needTimer = getShowTimeEndByDif(serverTime, endTime);
				if (needTimer && timer != null && task != null) { //需要启动倒计时
					// A java.util.TimerTask can be scheduled only once, so a fresh task replaces
					// the old one before scheduling. This also cancels any countdown started by an
					// earlier call.
					getNewTimerTask();
					timer.schedule(task, 1000, 1000);
				}
			}
		}
	}

	/**
	 * Shows the remaining time as days and hours, without ticking.
	 */
	private void getShowTimeEndByDifMoreThanThree(long now, long end) {
		int betweenTime = (int) (end - now);
		String task_string = getTimeTo(betweenTime);
		goodsdetails_act_layer_des.setText(String.format("距结束：%s", task_string));
	}

	/**
	 * Splits seconds into whole days and leftover hours and drops minutes, e.g. 90061 s gives 25
	 * h, which is 1 day 1 hour, shown as "01天01小时". A value of 0 or less shows all zeros.
	 */
	private String getTimeTo(int betweenTime) {
		String timeString;
		if (betweenTime <= 0) {
			timeString = "00天00小时";
		} else {
			int day = 0;
			int hour = betweenTime / 60 / 60;
			day = hour / 24;
			hour = hour - day * 24;
			timeString = unitFormat(day) + "天" + unitFormat(hour) + "小时";
		}
		return timeString;
	}

	/**
	 * Writes the hours, minutes and seconds text and returns true only when time remains, which
	 * tells showTime to start ticking.
	 */
	private boolean getShowTimeEndByDif(long now, long end) {
		boolean doNeedTimerTask = false;
		int betweenTime = (int) (end - now);
		String task_string = secToTime(betweenTime);
		if (betweenTime <= 0) {
			goodsdetails_act_layer_des.setText(String.format("距结束：%s", task_string));
		} else {
			goodsdetails_act_layer_des.setText(String.format("距结束：%s", task_string));
			doNeedTimerTask = true;
		}
		return doNeedTimerTask;
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object. Tick handling and view updates run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Each tick adds one second to serverTime instead of reading the clock again,
					// so the countdown follows the timer's pace.
					serverTime++;
					if (serverTime > endTime) {
						// When the end passes, the timer is cancelled and replaced so a later
						// showTime can schedule on it. The banner is hidden, and the listener gets
						// (false, false).
						timer.cancel();
						timer = new Timer();
						task.cancel();
						handler.removeMessages(1);
						goodsdetails_act_layer.setVisibility(View.GONE);
						if (listener != null) {
							listener.cannotBuyGroup(false, false);
						}
					} else {
						getShowTimeEndByDif(serverTime, endTime);
					}
					break;
				case 2:
					serverTime++;
					if (serverTime >= startTime) {
						unStartTask.cancel();
						timer.cancel();
						handler.removeMessages(2);
						if (listener != null) {
							listener.cannotBuyGroup(true, false);
						}
						showTime();
					}
					break;
			}
		}
	};


	private void getNewTimerTask() {
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}

	private void getUnStartTask() {
		if (unStartTask != null) {
			unStartTask.cancel();
		}
		unStartTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		};
	}

	/**
	 * Converts seconds to zero-padded hours, minutes and seconds, e.g. 3725 gives 62 minutes, so 1
	 * h, 2 min and 3725 - 3600 - 120 = 5 s, shown as "01时02分05秒". Hours are not capped at 24.
	 */
	private String secToTime(int time) {
		String timeStr;
		int hour;
		int minute;
		int second;
		if (time <= 0) {
			timeStr = "00时00分00秒";
		} else {
			minute = time / 60;
			hour = minute / 60;
			minute = minute % 60;
			second = time - hour * 3600 - minute * 60;
			timeStr = unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second) + "秒";
		}
		return timeStr;
	}

	/**
	 * Pads 0–9 to two digits; 10 and above, and negatives, are returned as plain numbers.
	 */
	private String unitFormat(int i) {
		String retStr;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	private String getUnStartTime() {
		int betweenDay = ComFunc.getBetweenDay(startDate, serverDate);
		if (jisuan(startDate, serverDate)) {
			if (timer != null && unStartTask != null) {
				getUnStartTask();
				timer.schedule(unStartTask, 1000, 1000);
			}
		}
		return getShowTimeUnStartByDif(betweenDay, startDate);
	}

	private boolean jisuan(Date startTime, Date endTime) {
		long time_long = endTime.getTime() - startTime.getTime();
		double var = 1.0 * time_long / (1000 * 60 * 60);
		if (var <= 24.0) {
			return true;
		} else {
			return false;
		}
	}

	private String getShowTimeUnStartByDif(int betweenDay, Date start) {
		String task_string = null;
		if (betweenDay == 0) {
			task_string = String.format("今天%s开团", ComFunc.GetStringByDate(start, "HH:mm"));
		} else if (betweenDay == 1) {
			task_string = String.format("明天%s开团", ComFunc.GetStringByDate(start, "HH:mm"));
		} else if (betweenDay == 2) {
			task_string = String.format("后天%s开团", ComFunc.GetStringByDate(start, "HH:mm"));
		} else {
			task_string = String.format("%s开团", ComFunc.GetStringByDate(start, "MM月dd日 HH:mm"));
		}
		return task_string;
	}

	/**
	 * Highlights the dot at selectItems and clears all the others.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.selected_gray);
			} else {
				tips[i].setBackgroundResource(R.drawable.selected_white);
			}
		}
	}

	/**
	 * Callbacks to the hosting screen. cannotBuyGroup gets (false, true) before an activity
	 * starts, (false, false) after it ends, and (true, false) from the start branch of the
	 * handler.
	 */
	public interface onViewScrollListener{
		void scrollToBottomView();
		void gotoOtherView(boolean isOpen);
		void onTypeToCart();

		void gotoToastBuy(int type);

		void cannotBuyGroup(boolean b, boolean c);

		void onScroll(int l, int t, int oldl, int oldt);
	}

	/**
	 * Cancels both tasks and the timer before dropping the handler, so no new messages are sent.
	 * It also removes queued tick messages, and after this the object should not be used for
	 * timing again.
	 */
	public void onViewDestory(){
		mcoyScrollView.setOnJDScrollListener(null);
		listener = null;
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (unStartTask != null) {
			unStartTask.cancel();
			unStartTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler = null;
		}
	}

	/**
	 * Forwards SnapScrollView scroll offsets unchanged to the listener.
	 */
	@Override
	public void onScroll(int scrollX, int scrollY, int oldl, int oldt) {
		if (listener != null) {
			listener.onScroll(scrollX, scrollY, oldl, oldt);
		}
	}

	/**
	 * Separate from onViewDestory; it only stops the join-group view's task, when that view was
	 * built.
	 */
	public void viewDestory() {
		if (tuanView != null) {
			tuanView.cleanTask();
		}
	}

	public void setOnViewScrollListener(onViewScrollListener listener1){
		listener = listener1;
	}

}
