/*
 * Shows one promotion chosen by the "preID" intent extra: its rule text, a list of gift or
 * exchange goods, and a paged grid of goods in the promotion, with sharing and add-to-cart from
 * the grid. init sends the first request, and every reply comes back through onDataChanged or
 * onErrorHappened, which pick a branch by the request tag. Scrolling to the bottom asks for the
 * next page, using the shared Current_page, pageTotal and isLoadPage fields. A grid cart tap first
 * fetches goods details, then setSKULData and showToastBuyView open the buy popup, whose
 * onAddToCart sends the cart request that finally bumps the cart badge.
 */
package com.calretix.thalassa.ui.preferential;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.BottomScrollView;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.prefere.MConcessionalGoods;
import com.calretix.thalassa.model.prefere.MPerfereGoods;
import com.calretix.thalassa.model.prefere.MPerfereGoodsInfo;
import com.calretix.thalassa.model.prefere.MPerfereInfo;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.search.MainSearchActivity;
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
import java.util.Timer;

import org.json.JSONObject;

/**
 * The activity is its own network listener and buy-popup listener; the two pull-to-refresh
 * callbacks are empty, so paging is driven only by the BottomScrollView listener set up in init.
 */
public class PrefereList extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<GridView>, GoodsDetailsToastBuy.OnGoodsViewListener
{
	@InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
	ImageButton imgbtn_back;

	@InjectView(id = R.id.imgbtn_right, click = "btnDoClick")
	ImageView imgbtn_right;

	@InjectView(id = R.id.txtListTitleName)
	TextView txtListTitleName;

	@InjectView(id = R.id.search_root_view)
	private LinearLayout rootView;
	private ComProgressDialog _progressDialog;

	Context context = this;
	@InjectView(id = R.id.view_nodata_layer)
	View view_nodata_layer;
	@InjectView(id = R.id.ivDetailBottom)
	ImageView ivDetailBottom;
	@InjectView(id = R.id.linGoodsGrid)
	LinearLayout linGoodsGrid;

	@InjectView(id = R.id.linActivityDetile)
	LinearLayout linActivityDetile;
	@InjectView(id = R.id.rlBody)
	private RelativeLayout rlBody;
	@InjectView(id = R.id.linMain)
	LinearLayout linMain;
	@InjectView(id = R.id.linGoodsList)
	LinearLayout linGoodsList;
	@InjectView(id = R.id.list)
	ListView list;
	@InjectView(id = R.id.grid)
	GridView grid;
	/**
	 * btnDoClick flips this together with the arrow icon and the visibility of linActivityDetile,
	 * so the three always agree after each tap.
	 */
	Boolean isFold = true;
	@InjectView(id = R.id.txtManJian)
	TextView txtManJian;
	/**
	 * Starts as a new instance so it is not null before the first reply; onDataChanged replaces it
	 * only when parsing returns a non-null result, so a failed parse keeps the previous value.
	 */
	private MPerfereInfo main = new MPerfereInfo();
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	/**
	 * Read from the intent in init and sent with both the first-page and the next-page requests.
	 */
	String preID = "";
	String preTitle = "";
	@InjectView(id = R.id.ivRightTop, click = "btnDoClick")
	ImageView ivRightTop;

	@InjectView(id = R.id.gooddetails_mengban, click = "btnClick")
	private ImageView mengban; // 下部购物车弹出框的背景蒙板

	/** 购物车 */
	@InjectView(id = R.id.home_top_right, click = "btnDoClick")
	private EduSohoIconTextView rightTv;
	@InjectView(id = R.id.home_top_right_point)
	private ImageView cartPoint;

	Timer timer;

	@InjectView(id = R.id.txtGridTitleName)
	TextView txtGridTitleName;
	@InjectView(id = R.id.txtActivityDetail)
	private TextView txtActivityDetail;

	@InjectView(id = R.id.txtActivityExplan)
	private TextView txtActivityExplan;
	@InjectView(id = R.id.linActivityBottom, click = "btnDoClick")
	LinearLayout linActivityBottom;
	@InjectView(id = R.id.rlWu, click = "btnDoClick")
	RelativeLayout rlWu;
	@InjectView(id = R.id.home_bottom_add)
	TextView home_bottom_add;
	@InjectView(id = R.id.rlProgress)
	RelativeLayout rlProgress;
	GridViewAdapter gridViewAdapter;
	/**
	 * Blocks a second page request while one is running; set in the scroll listener and cleared by
	 * both the success and the error branch for "getGoodsActivtyPage".
	 */
	Boolean isLoadPage = false;
	/**
	 * After the first reply this is the same list object the grid adapter holds, so page replies
	 * append to it with addAll and hand the same list back to the adapter.
	 */
	private List<MPerfereGoodsInfo> goodsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helper and its listener must exist before init, because init sends the first request
		// at once and its reply is delivered to onDataChanged or onErrorHappened.
		networkHelper = new ReverseRegisterNetworkHelper(context);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.view_prefere;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("onResume");
		MobclickAgent.onResume(this);
		// The badge is read from the User singleton on every resume, so a count changed while
		// another screen was in front shows up here.
		showCartNum();

	}

	private void showCartNum()
	{
		// The dot is shown only when a user exists and the count is above zero; INVISIBLE keeps
		// its space in the layout.
		if ((User.getInstance() != null) && (User.getInstance().getCart_num() > 0))
		{
			cartPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			cartPoint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 分享方法
	 */
	private void shareWEIxin()
	{
		try
		{
			if (!ComFunc.isNetworkAvailable(PrefereList.this))
			{
				T.showShort(PrefereList.this, "网络连接异常，请检测网络");
			}
		} catch (Exception e)
		{

		}
		// Share content comes only from the share_config of the promotion reply; until that reply
		// has been parsed into main, no share window opens.
		if (main.getShare_config() == null)
		{
			T.showShort(PrefereList.this, "未获取到分享信息");
		}
		else
		{
			ShareSDK.stopSDK(context);
			// 分享的内容
			SharePopupWindow share = new SharePopupWindow(context, 5);
			ShareModel model = new ShareModel();
			model.setImageUrl(main.getShare_config().getImage());
			model.setText(main.getShare_config().getDescription());
			model.setTitle(main.getShare_config().getTitle());
			model.setUrl(main.getShare_config().getUrl());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation(findViewById(R.id.search_root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 初始化布局
	 */
	private void init()
	{

		// Default title, replaced below only when a "titleName" extra was passed.
		titlePageName.setText("优惠活动");
		if (this.getIntent().getStringExtra("titleName") != null)
		{
			titlePageName.setText(this.getIntent().getStringExtra("titleName"));
		}
		preID = this.getIntent().getStringExtra("preID");
		preTitle = this.getIntent().getStringExtra("preTitle");

		txtGridTitleName.setText(preTitle);
		imgbtn_right.setImageDrawable(this.getResources().getDrawable(R.drawable.img_share));
		// The body stays hidden until the first reply: onDataChanged shows it, while
		// onErrorHappened keeps it hidden and shows the no-data layer.
		rlBody.setVisibility(View.GONE);
		_progressDialog.show();
		NetWorkFun.getInstance().getGoodsActivty(networkHelper, preID);

		final BottomScrollView scroll = (BottomScrollView) findViewById(R.id.slView);
		scroll.registerOnScrollViewScrollToBottom(new BottomScrollView.OnScrollBottomListener()
		{
			@Override
			public void srollToBottom()
			{
				// Asks for the next page only when one exists and none is loading. Example:
				// Current_page 1, pageTotal 3, nothing loading → request page 2 with 20 items per
				// page.
				if (getCanAddMore() && !isLoadPage)
				{
					home_bottom_add.setText("正在加载...");
					rlProgress.setVisibility(View.VISIBLE);
					isLoadPage = true;
					_progressDialog.show();
					NetWorkFun.getInstance().getGoodsActivtyPage(networkHelper, preID, Current_page + 1, per_page);
				}
				else
				{
					// When a request is already running, the footer text is left as it is.
					if (!getCanAddMore())
					{
						home_bottom_add.setText("没有更多了");
						rlProgress.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	public void btnDoClick(View v)
	{
		if (v.getId() == R.id.imgbtn_back)
		{
			finish();
		}
		else if (v.getId() == R.id.imgbtn_right)
		{
			shareWEIxin();
		}
		else if (v.getId() == R.id.rlWu)
		{
		}
		else if (v.getId() == R.id.ivRightTop)
		{
			Intent intent = new Intent();
			intent.setClass(context, MainSearchActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == rightTv.getId())
		{
			Intent intent = new Intent();
			intent.setClass(context, CartActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.linActivityBottom)
		{
			// Expands the rule details when folded and collapses them when open, swapping the
			// arrow to match.
			if (isFold)
			{
				ivDetailBottom.setImageDrawable(this.getResources().getDrawable(R.drawable.img_up));
				linActivityDetile.setVisibility(View.VISIBLE);
				isFold = false;
			}
			else
			{
				ivDetailBottom.setImageDrawable(this.getResources().getDrawable(R.drawable.img_down));
				linActivityDetile.setVisibility(View.GONE);
				isFold = true;
			}
		}
	}

	/**
	 * 获得焦点后限制主布局的高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The runnable waits 500 ms so linMain has been measured. If the space left below it is
		// over 150dp, its height is fixed to screen height minus 150dp. Example: screen 1920px,
		// 150dp = 450px, measured 1000px → 920 > 450 → height set to 1470px. This runs on every
		// focus change, including focus loss.
		super.onWindowFocusChanged(hasFocus);
		Handler hand = new Handler();
		hand.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				System.out.println("linMain.getMeasuredHeight()=" + linMain.getMeasuredHeight());
				System.out.println("设置高度：" + (RunTimeData.getInstance().getmScreenHeight() - linMain.getMeasuredHeight()));
				if (linMain.getMeasuredHeight() > 0
						&& RunTimeData.getInstance().getmScreenHeight() - linMain.getMeasuredHeight() > ComFunc.DipToPixels(context, 150))
				{
					linMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RunTimeData.getInstance()
							.getmScreenHeight()
							- ComFunc.DipToPixels(context, 150)));
				}
			}
		}, 500);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	MGoodDetailsMain goodsDetails;
	private ArrayList<GoodsDetailsChoseItem> choseItem;

	/**
	 * Parses the whole goods detail object, then copies is_collected from the "user" object onto
	 * the goods when that key exists. On any exception it shows an error and returns whatever was
	 * built so far, which may be the empty new instance.
	 */
	private MGoodDetailsMain getMGoodsDetails(String json)
	{
		MGoodDetailsMain home = new MGoodDetailsMain();
		try
		{
			JSONObject dataJson = new JSONObject(json);
			home = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
			if (new JSONObject(json).has("user"))
			{

				MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
				MGoodsDetailsUser detailUser1 = NetWorkFun.getInstance()
						.fromJsonDate(new JSONObject(json).getJSONObject("user").toString(), detailUser.getClass());
				home.getGoods().setIs_collected(detailUser1.isIs_collected());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			T.showBaseErrorShort(this);
		}
		return home;
	}

	/**
	 * 设置SKU信息集合
	 */
	private void setSKULData()
	{
		// The list is reused between detail replies and cleared first, so entry i always matches
		// sku_attrs entry i.
		if (choseItem == null)
		{
			choseItem = new ArrayList<GoodsDetailsChoseItem>();
		}
		else
		{
			choseItem.clear();
		}
		for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++)
		{
			choseItem.add(new GoodsDetailsChoseItem());
			choseItem.get(i).setAttr_id(((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getAttr_id());
			// An attribute with exactly one value is preselected; any other count leaves val_id
			// empty for the user to pick. Example: colour [red] → red's val_id; size [S, M] → "".
			if (goodsDetails.getGoods().getSku_attrs().get(i) == null
					|| ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getValues().size() != 1)
			{
				choseItem.get(i).setVal_id("");
			}
			else
			{
				choseItem.get(i).setVal_id(((MGoodsDetailsSkuAttrsValues) ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i))
						.getValues().get(0)).getVal_id());
			}
		}
	}

	GoodsDetailsToastBuy buyView;

	/**
	 * 从底部显示商品选择的
	 */
	private void showToastBuyView()
	{
		// Any earlier popup is dismissed and dropped, so each tap builds a fresh popup from the
		// current goodsDetails and choseItem.
		if (!goodsDetails.getGoods().isOn_sale())
		{
			T.showShort(this, "该商品已下架");
		}
		else
		{
			if (buyView != null)
			{
				if (buyView.isShowing())
				{
					buyView.disMisPopwindow();
				}
				buyView = null;
			}
			buyView = new GoodsDetailsToastBuy(PrefereList.this, PrefereList.this, goodsDetails, choseItem, this);

			buyView.setOnGoodsViewListener(PrefereList.this);
			buyView.setFocusable(true);
			buyView.setFromCartPintuan(false);
			buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);

			// Dims the window behind the popup; onDismis sets the alpha back to 1.0.
			backgroundAlpha(0.7f);// 0.0f为完全透明，1.0f为完全不透明
		}
	}

	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private boolean doesSaleGood()
	{
		// True only for promotion type "restricted", which needs a logged-in user before adding to
		// cart.
		if (goodsDetails != null && goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null
				&& goodsDetails.getActivity().getAct_type().equals("restricted"))
		{
			return true;
		}
		return false;
	}

	/**
	 * 抢购商品限制是否可以购买:false:不可购买,true:可以购买
	 */
	private boolean doesCanBuyBySall()
	{
		// A logged-in user passes for restricted goods; otherwise the login screen opens with
		// CURRENT_FINISH and request code 1211, and false is returned. Non-restricted goods also
		// return false, which is why sendAddCart only asks this for restricted goods.
		if (doesSaleGood())
		{
			if (User.getInstance() != null && User.getInstance().isLogin())
			{
				if (goodsDetails.getActivity().getUser_type().equals("common"))
				{
					return true;
				}
				return true;
			}
			else
			{
				T.showBaseErrorShortByDex(PrefereList.this, "您未登录，请先登录");
				// 跳转到登录页面,并返回当前页面
				Intent intent = new Intent();
				intent.setClass(PrefereList.this, Login.class);
				intent.putExtra("CURRENT_FINISH", true);
				startActivityForResult(intent, 1211);
				return false;
			}
		}
		return false;
	}

	/**
	 * 向服务器发送添加购物车的请求
	 */
	private void sendAddCart(String goods_id, int goods_number, String goods_sn)
	{
		// Restricted goods go through the login check first; all other goods are sent straight
		// away. The progress dialog is closed by whichever callback answers.
		if (doesSaleGood())
		{
			if (doesCanBuyBySall())
			{
				NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
				_progressDialog.show();
			}
		}
		else
		{
			NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
			_progressDialog.show();
		}
	}

	/**
	 * Undoes the dimming set in showToastBuyView when the buy popup closes.
	 */
	@Override
	public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum)
	{
		backgroundAlpha(1.0f);
	}

	@Override
	public void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn)
	{
		sendAddCart(goods_id, goods_number, goods_sn);
	}

	/**
	 * A direct buy from the popup does nothing on this screen.
	 */
	@Override
	public void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type)
	{

	}

	/*************** 网络请求部分 ***************/
	private NetworkHelper<MResponse> networkHelper;

	/** 分页数 */
	private int pageTotal = 1;

	/** 当前页数 */
	private int Current_page = 1;
	/** 每页显示个数 */
	private int per_page = 20;

	@Override
	public void onDataChanged(MResponse data, Object tag)
	{
		// The dialog is closed first for every tag, since every request path shows it before
		// sending.
		_progressDialog.dismiss();
		if (tag.toString().equals("getGoodsActivty"))
		{
			rlBody.setVisibility(View.VISIBLE);
			LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
			try
			{
				MPerfereInfo parsed = JsonFuncMgr.getInstance().fromJson(data, MPerfereInfo.class);
				if (parsed == null)
				{
					T.show(context, "数据解析错误", 1);
				}
				else
				{
					main = parsed;
					txtManJian.setText(main.getRule_desc());
					// 如果产品列表为空，那么折叠起来
					if (main.getConcessional_goods() != null && main.getConcessional_goods().size() > 0)
					{
						linGoodsList.setVisibility(View.VISIBLE);
						NoticeHistoryAdapter listAdapter = new NoticeHistoryAdapter(context, 1, main.getConcessional_goods());
						list.setAdapter(listAdapter);
						ComFunc.fixListViewHeight(list);

					}
					else
					{
						linGoodsList.setVisibility(View.GONE);
					}

					// Joins rule_details with a newline between items and none after the last.
					// Example: ["a","b","c"] → "a\nb\nc". A null list throws here, and the catch
					// below leaves the rest of the screen unset.
					String activtyRule = "";
					for (int i = 0; i < main.getRule_details().size(); i++)
					{

						String str = main.getRule_details().get(i);
						if (i != main.getRule_details().size() - 1)
						{
							activtyRule = activtyRule + str + "\n";
						}
						else
						{
							activtyRule = activtyRule + str;
						}

					}
					txtActivityExplan.setText(main.getRule_helper());
					if (main.getAct_type() != null && main.getAct_type().equals("exchange"))
					{
						txtListTitleName.setText("这里是换购商品");
					}
					else
					{
						txtListTitleName.setText("这里是赠品");
					}

					txtActivityDetail.setText(activtyRule);
					// The grid adapter gets this same list, so later appends to goodsList change
					// the adapter's data too.
					goodsList = main.getGoods().getData();
					Current_page = main.getGoods().getCurrent_page();
					pageTotal = main.getGoods().getPages();
					gridViewAdapter = new GridViewAdapter(context, main.getGoods().getData());
					grid.setAdapter(gridViewAdapter);
					ComFunc.setGridViewHeightBasedOnChildren(grid);

					if (getCanAddMore())
					{
						home_bottom_add.setText("下拉加载更多");
						rlProgress.setVisibility(View.GONE);
					}
					else
					{
						home_bottom_add.setText("没有更多了");
						rlProgress.setVisibility(View.GONE);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (tag.equals("getGoodsActivtyPage"))
			{
				// Cleared before parsing, so a failed parse still lets the next scroll try again.
				isLoadPage = false;
				try
				{
					MPerfereInfo mainTemp = JsonFuncMgr.getInstance().fromJson(data, MPerfereInfo.class);
					MPerfereGoods goods = mainTemp.getGoods();
					Current_page = goods.getCurrent_page();
					pageTotal = goods.getPages();
					// A null parse result throws on the line above and is only printed; in that
					// case the grid and the page counters are left unchanged.
					goodsList.addAll(goods.getData());
					if (getCanAddMore())
					{
						home_bottom_add.setText("下拉加载更多");
						rlProgress.setVisibility(View.GONE);
					}
					else
					{
						home_bottom_add.setText("没有更多了");
						rlProgress.setVisibility(View.GONE);
					}
					if (gridViewAdapter != null)
					{
						gridViewAdapter.UpdateOrderGridView(goodsList);
						ComFunc.setGridViewHeightBasedOnChildren(grid);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS))
				{
					// Checks run in this order: off sale, then stock at or below zero, then a
					// can_add_to_cart of FALSE. Only when none match does it build the SKU
					// selections and open the popup. A null can_add_to_cart counts as allowed,
					// because only Boolean.FALSE matches.
					goodsDetails = getMGoodsDetails(data.getData());
					if (!goodsDetails.getGoods().isOn_sale())
					{
						T.showShort(this, "商品已下架");
					}
					else
						if (goodsDetails.getGoods().getStock_num() <= 0)
						{
							T.showShort(this, "商品已售罄");
						}
						else
							if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart()))
							{
								T.showShort(this, "此商品不支持加入购物车");
							}
							else
							{
								setSKULData();
								showToastBuyView();
							}
				}
				else
					if (tag.equals(NetWorkFun.TAG_ADD_CART))// 添加购物车
					{
						// The local cart count goes up by one for each successful add request and
						// the badge is refreshed from it.
						T.showShort(PrefereList.this, "添加购物车成功");
						if (buyView != null && buyView.isShowing())
						{
							buyView.disMisPopwindow();
						}
						if (User.getInstance() != null)
						{
							User.getInstance().setCart_num(User.getInstance().getCart_num() + 1);
							showCartNum();
						}

					}
			}
		}

	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data)
	{
		// A failed first load shows the no-data layer and keeps the body hidden. A failed page
		// load clears isLoadPage so the next scroll can retry. Every tag shows the error message.
		_progressDialog.dismiss();
		if (tag.toString().equals("getGoodsActivty"))
		{
			view_nodata_layer.setVisibility(View.VISIBLE);
			rlBody.setVisibility(View.GONE);
			T.show(context, errorMessage, 1);
		}
		else
		{
			if (tag.equals("getGoodsActivtyPage"))
			{
				isLoadPage = false;
				T.show(context, errorMessage, 1);
			}
			else
			{
				T.show(context, errorMessage, 1);
			}
		}
	}

	/**
	 * 是否还有下一页可以加载
	 */
	private boolean getCanAddMore()
	{
		// Compares the last received page with the total page count. Example: page 2 of 3 → true;
		// page 3 of 3 → false.
		try
		{
			if (Current_page >= pageTotal)
			{
				return false;
			}
		} catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Builds the rows of the gift/exchange list. It reads the outer main's act_type to choose the
	 * price label, so it is only created after main has been parsed.
	 */
	class NoticeHistoryAdapter extends ArrayAdapter<MConcessionalGoods>
	{

		private List<MConcessionalGoods> noticeList;
		private LayoutInflater inflater;

		public void UpdateOrderListView(List<MConcessionalGoods> list)
		{
			this.noticeList = list;
			notifyDataSetChanged();
		}

		private Long seviceTime;
		private Boolean isFrist = true;

		public void UpdateListViewByTime(Long _seviceTime)
		{
			seviceTime = _seviceTime;
			notifyDataSetChanged();
		}

		private class ViewHolder
		{
			TextView itemMoney;
			TextView txtY;
			SimpleDraweeView ivItemSelect;
			TextView itemName;
			TextView txtMianFei;
			TextView itemYuanJia;
			ImageView ivItemNull;
			TextView txtHuangou;

		}

		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<MConcessionalGoods> objects)
		{
			super(context, textViewResourceId, objects);
			this.noticeList = objects;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: the holder is stored in the view tag and found again by
			// findViewById only when a row is first inflated.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.row_prefere_goods_info, parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (null == holder)
			{
				holder = new ViewHolder();
				holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
				holder.itemMoney = (TextView) convertView.findViewById(R.id.itemMoney);
				holder.ivItemSelect = (SimpleDraweeView) convertView.findViewById(R.id.ivItemSelect);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
				holder.txtMianFei = (TextView) convertView.findViewById(R.id.txtMianFei);
				holder.txtHuangou = (TextView) convertView.findViewById(R.id.txtHuangou);
				holder.itemYuanJia = (TextView) convertView.findViewById(R.id.itemYuanJia);
				holder.ivItemNull = (ImageView) convertView.findViewById(R.id.ivItemNull);
				convertView.setTag(holder);
			}
			try
			{
				// The strike-through original price is hidden first, because a recycled row may
				// have shown it for an exchange item.
				holder.itemYuanJia.setVisibility(View.GONE);
				final MConcessionalGoods item = noticeList.get(position);
				holder.itemName.setText(item.getSku_name());
				holder.txtHuangou.setText("");
				// The types "number", "money" and "discount" show the original price. "exchange"
				// shows the exchange price plus the original price struck through. Any other type
				// leaves the label empty.
				if (main.getAct_type().equals("number") || main.getAct_type().equals("money") || main.getAct_type().equals("discount"))
				{
					holder.txtHuangou.setText("原价");
					holder.itemMoney.setText(item.getOriginal_price());
				}
				else
					if (main.getAct_type().equals("exchange"))
					{
						holder.txtHuangou.setText("换购价");

						holder.itemMoney.setText(item.getExchange_price());
						holder.itemYuanJia.setVisibility(View.VISIBLE);
						holder.itemYuanJia.setText(item.getOriginal_price());
						holder.itemYuanJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					}
				// The image and stock parse have their own try, so a stock value that is not a
				// number skips only the sold-out overlay, and the click listener below is still
				// set.
				try
				{
					Uri uri = Uri.parse(item.getImg_url());
					holder.ivItemSelect.setImageURI(uri);
					if (Integer.parseInt(item.getStock_num()) <= 0)
					{
						holder.ivItemNull.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.ivItemNull.setVisibility(View.GONE);
					}
				} catch (Exception e)
				{
				}
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Opens goods details only for items whose is_del is not 1 and whose spu
						// id is not empty; other taps do nothing.
						if (item.getIs_del() != 1)
						{
							String spuidString = item.getSpu_id();
							if (spuidString != null && !spuidString.equals(""))
							{
								Intent intent = new Intent();
								intent.setClass(context, GoodsDetailsActivity.class);
								intent.putExtra("SPU_ID", spuidString);
								context.startActivity(intent);
							}
						}
					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{

	}

	/**
	 * Feeds the paged goods grid. getView inflates a new view for every call and never reuses
	 * convertView, so the holder is always newly created.
	 */
	public class GridViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		public void UpdateOrderGridView(List<MPerfereGoodsInfo> list)
		{
			this.list = list;
			notifyDataSetChanged();
		}

		public RelativeLayout ivLastSelected;
		List<MPerfereGoodsInfo> list;
		Context context;

		public GridViewAdapter(Context _context, List<MPerfereGoodsInfo> _list)
		{
			this.list = _list;
			this.context = _context;
		}

		@Override
		public Object getItem(int position)
		{

			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(context, R.layout.row_prefere_grid_goods_info, null);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (null == holder)
			{
				holder = new ViewHolder();
				holder.imgGood = (KLMImageView) view.findViewById(R.id.imgGood);
				holder.imgnull = (KLMImageView) view.findViewById(R.id.imgnull);
				holder.txtName = (TextView) view.findViewById(R.id.txtName);
				holder.items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
				holder.ivCart = (ImageView) view.findViewById(R.id.ivCart);
				view.setTag(holder);
			}
			final MPerfereGoodsInfo item = list.get(position);
			try
			{
				holder.imgGood.setImageUrl(item.getProfile_img());
				if (Integer.parseInt(item.getStock_num()) <= 0)
				{
					holder.imgnull.setVisibility(View.VISIBLE);
					holder.ivCart.setImageDrawable(PrefereList.this.getResources().getDrawable(R.drawable.img_cart_gray));
				}
				else
				{
					holder.imgnull.setVisibility(View.GONE);
					holder.ivCart.setImageDrawable(PrefereList.this.getResources().getDrawable(R.drawable.img_cart));
				}

				// The image is a square whose side is half of the screen width minus 30dp, for two
				// columns. Example: width 1080px, 30dp = 90px → side 495px.
				int width = RunTimeData.getInstance().getmScreenWidth();
				double hei = (width - ComFunc.DipToPixels(context, 30)) / 2;
				holder.imgGood.setLayoutParams(new RelativeLayout.LayoutParams((int) hei, (int) hei));
			} catch (Exception e)
			{
			}

			holder.txtName.setText(item.getSpu_name());
			// VIP users see the VIP price and everyone else sees the original price.
			if (User.getInstance().isVip())
			{
				holder.items_goods_price1.setText("￥" + item.getVip_price());

			}
			else
			{
				holder.items_goods_price1.setText("￥" + item.getOriginal_price());
			}

			// The cart icon does not add directly: it asks for goods details, and the
			// TAG_GOODS_DETAILS reply in onDataChanged opens the buy popup.
			holder.ivCart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					_progressDialog.show();
					// 先获取商品详情，再弹出购买选择框
					NetWorkFun.getGoodsDetails(networkHelper, item.getSpu_id(), null, "show_activity");

				}
			});
			// Tapping the image opens goods details when a spu id exists, and otherwise shows a
			// not-found message.
			holder.imgGood.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					String spuidString = item.getSpu_id();
					if (spuidString != null && !spuidString.equals(""))
					{
						Intent intent = new Intent();
						intent.setClass(context, GoodsDetailsActivity.class);
						intent.putExtra("SPU_ID", spuidString);
						context.startActivity(intent);
					}
					else
					{
						Toast.makeText(context, "抱歉，未找到该商品。", 1).show();
					}
				}
			});
			return view;

		}

		private class ViewHolder
		{
			KLMImageView imgGood;
			KLMImageView imgnull;
			TextView items_goods_price1;
			TextView txtName;
			ImageView ivCart;

		}

	}

}
