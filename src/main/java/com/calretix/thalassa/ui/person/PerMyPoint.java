/*
 * Shows the user's points history as a paged list, with the point total above it. onCreate links a
 * network helper whose replies come back to this activity, lets the list page only by pulling up,
 * and calls init. init requests page 1 and registers a receiver that redraws the red message dot.
 * Each GetPoint reply either builds a fresh adapter (page 1) or appends to the shared perPoints
 * list, and a pull-up raises PageIndex and asks for the next page while getCanAddMore allows it. A
 * failed reply steps PageIndex back, so the next pull-up requests the same page again.
 */
package com.calretix.thalassa.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MPerPointInt;
import com.calretix.thalassa.model.person.MPerPoints;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PerMyPoint extends BaseActivity implements UIDataListener<MResponse>,
    PullToRefreshBase.OnRefreshListener2<ListView> {
  private ComProgressDialog _progressDialog;
  Context context = this;

  @InjectView(id = R.id.titlePageName)
  TextView titlePageName;
  @InjectView(id = R.id.txtMsgPoint)
  TextView txtMsgPoint;

  @InjectView(click = "btnDoClick", id = R.id.home_top_right)
  EduSohoIconTextView home_top_right;
  @InjectView(id = R.id.home_top_right_point)
  ImageView home_top_right_point;

  @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
  ImageButton imgbtn_back;

  @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
  ImageButton imgbtn_right;

  @InjectView(id = R.id.vRedPoint)
  View vRedPoint;

  public void btnDoClick(View v) {
    if (v.getId() == R.id.imgbtn_back) {
      this.finish();
    } else if (v.getId() == R.id.imgbtn_right) {
      ComFunc.intoChat(context);
    } else if (v.getId() == R.id.home_top_right) {
      ComFunc.intoCart(context);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.view_per_points;
  }

  @InjectView(id = R.id.mlist)
  PullToRefreshListView mlistView;
  AllHistoryAdapter adapter;
  List<MPerPointInt> perPoints;
  ListView list;
  private NetworkHelper<MResponse> networkHelper;

  /**
   * 1-based number of the page last requested. It is raised before each next-page request and
   * lowered again on failure only when above 1, so it never drops below 1.
   */
  private int PageIndex = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    networkHelper = new ReverseRegisterNetworkHelper(this);
    networkHelper.setUiDataListener(this);

    _progressDialog = new ComProgressDialog(context);
    _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

    // Only pulling up from the end is enabled, so onPullUpToRefresh drives paging and the
    // pull-down handler has nothing to do.
    mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mlistView.setOnRefreshListener(this);
    // Adapters are set on this inner ListView, not on the pull-to-refresh wrapper.
    list = mlistView.getRefreshableView();

    if (home_top_right != null) {
      home_top_right.setVisibility(View.GONE);
    }
    if (home_top_right_point != null) {
      home_top_right_point.setVisibility(View.GONE);
    }

    init();
  }

  private void init() {
    titlePageName.setText(getResources().getString(R.string.per_my_point));
    try {
      _progressDialog.showProgress();
      // Page size comes from ComConst.per_page, and the reply is handled under tag GetPoint in
      // onDataChanged or onErrorHappened.
      NetWorkFun.getInstance().GetPoint(String.valueOf(PageIndex), String.valueOf(ComConst.per_page),
          networkHelper);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The receiver is kept in a field so onDestroy can unregister it; it listens for the
    // ChatReceiver action at priority 5.
    receiver = new NewMessageBroadcastReceiver();
    IntentFilter intentFilter = new IntentFilter("ChatReceiver");
    intentFilter.setPriority(5);
    registerReceiver(receiver, intentFilter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The red dot is refreshed on every return to this screen as well as on each broadcast.
    changeRedPoint(vRedPoint);
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  private void showCartNum() {
    if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
      home_top_right_point.setVisibility(View.VISIBLE);
    } else {
      home_top_right_point.setVisibility(View.INVISIBLE);
    }
  }

  private NewMessageBroadcastReceiver receiver;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
  }

  private class NewMessageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
      try {
        // Any exception from the redraw is swallowed inside the receiver.
        changeRedPoint(vRedPoint);
      } catch (Exception e) {

      }
    }
  }

  @Override
  public void onDataChanged(MResponse data, Object tag) {
    LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":"
        + data.getReturn_status() + ":" + data.getData() + ":" + tag);
    _progressDialog.dismiss();
    // A biz_action of "0" marks success; any other value shows the failure text followed by the
    // server's biz_msg.
    if (tag.toString().equals("GetPoint")) {
      if (data.getBiz_action().equals("0")) {
        try {
          points = new MPerPoints();
          // Parses the data payload into MPerPoints, which carries the total, the paging fields
          // and this page's rows.
          points = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), points.getClass());
          try {
            txtMsgPoint.setText(points.getTotal_integral_num());
          } catch (Exception ex) {
            // If setting the total throws for any reason, 0 is shown instead.
            txtMsgPoint.setText("0");
          }
          // This uses the page just parsed, so the list learns right away whether another pull-up
          // should load more.
          mlistView.setCanAddMore(getCanAddMore());
          // Page 1 (or no adapter yet) replaces the list. Later pages are appended to the same
          // perPoints list the adapter holds, e.g. after pages 1 and 2 it holds both pages' rows
          // in order.
          if (PageIndex == 1 || adapter == null) {
            perPoints = points.getUser_integrals();
            adapter = new AllHistoryAdapter(context, perPoints);
            list.setAdapter(adapter);
          } else {
            perPoints.addAll(points.getUser_integrals());
            adapter.updateListView(perPoints);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {
        // A failure on page 3 leaves PageIndex at 2, so the next pull-up requests page 3 again.
        if (PageIndex > 1) {
          PageIndex--;
        }
        ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed)
            + data.getBiz_msg(), context);
      }
    }
  }

  private MPerPoints points;

  @Override
  public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
    LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
    _progressDialog.dismiss();
    if (tag.toString().equals("SmsSendOther")) {
      ComFunc.ShowTipDialog("发送验证码失败!" + errorMessage, context);
    } else if (tag.toString().equals("GetPoint")) {
      // Transport errors roll back the page index the same way as a failed server reply.
      if (PageIndex > 1) {
        PageIndex--;
      }
      ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed)
          + errorMessage, context);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Once the last page is shown, no request is made, but the indicator below is still closed.
    if (getCanAddMore()) {
      PageIndex++;// 请求下一页的网络链接数据
      _progressDialog.show();
      try {
        NetWorkFun.getInstance().GetPoint(String.valueOf(PageIndex),
            String.valueOf(ComConst.per_page), networkHelper);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The indicator is closed after 500 ms whether or not a request was sent, so the pull
    // animation ends even when nothing loads.
    Handler hand = new Handler();
    hand.postDelayed(new Runnable() {
      @Override
      public void run() {
        mlistView.onRefreshComplete();
      }
    }, 500);
  }

  /**
   * Returns false only when the last reply's current_page equals pages, e.g. "3" and "3". Before
   * any reply points is null, and that exception is swallowed, so the result is true.
   */
  private boolean getCanAddMore() {
    try {
      if (points.getCurrent_page().equals(points.getPages())) {
        return false;
      }
    } catch (Exception ex) {

    }
    return true;
  }

  /**
   * getCount and getItem read the adapter's own list reference, which updateListView replaces.
   */
  public class AllHistoryAdapter extends ArrayAdapter<MPerPointInt> {

    private List<MPerPointInt> list;
    private LayoutInflater inflater;

    public AllHistoryAdapter(Context context, List<MPerPointInt> objects) {
      super(context, 1, objects);
      list = objects;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return list.size();
    }

    /**
     * Callers pass the same perPoints list after appending to it, so the swap mainly triggers the
     * redraw.
     */
    public void updateListView(List<MPerPointInt> objects) {
      list = objects;
      this.notifyDataSetChanged();
    }

    @Override
    public MPerPointInt getItem(int position) {
      return list.get(position);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
      View row = convertView;

      // Reuses a recycled row when one is given and inflates row_per_points otherwise.
      if (row == null) {
        row = LayoutInflater.from(getContext()).inflate(R.layout.row_per_points, null);
      }
      // The ViewHolder is cached in the row's tag, so findViewById runs once per row view.
      ViewHolder holder = (ViewHolder) row.getTag();
      if (holder == null) {
        holder = new ViewHolder();
        holder.txtListTitle = (TextView) row.findViewById(R.id.txtListTitle);
        holder.txtListContext = (TextView) row.findViewById(R.id.txtListContext);
        holder.txtStauts = (TextView) row.findViewById(R.id.txtStauts);
        row.setTag(holder);
      }

      MPerPointInt item = list.get(pos);
      holder.txtListTitle.setText(item.getIntegral_type());

      // insert_time is trimmed, parsed as a long and formatted as yyyy-MM-dd HH:mm.
      String dateString =
          ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(item.getInsert_time()
              .trim()));
      holder.txtListContext.setText(dateString);
      try {
        // The amount is shown with a leading "+", e.g. 20 shows "+20"; any exception here leaves
        // the old text.
        holder.txtStauts.setText("+" + item.getIntegral_num());
      } catch (Exception ex) {

      }
      return row;
    }

    private class ViewHolder {
      TextView txtListTitle;
      TextView txtListContext;
      TextView txtStauts;
    }
  }
}
