/*
 * Cart fragment that holds in memory the cart groups and "choose anything" activities from the
 * last load. showList redraws everything from that state, and user actions become network
 * requests. A load runs on every resume; the TAG_GET_CART reply rebuilds cartList, applies any
 * pending goods_sn selection, updates the user's cart count and redraws. Chosen flags live on the
 * MCartList items themselves: each change is redrawn locally at once and then sent with
 * saveChosen. sendCounts leaves local counts untouched; new counts appear after the next load,
 * which a TAG_REFRESH_CART reply or a resume starts.
 */
package com.calretix.thalassa.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.base.BaseFragment;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartActivity;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.cart.MCartListAll;
import com.calretix.thalassa.model.cart.MCartListBack;
import com.calretix.thalassa.model.orderconfirm.CConfirmOrder;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.cart.CartListAdapter;
import com.calretix.thalassa.ui.cart.CartListAdapterClickListener;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.marketingtools.NYRXActivity;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cart: goods grouped as the server sends them (GET /api/carts), choose goods, change counts
 * and delete in edit mode (PUT /api/carts/batch_update, a count of 0 deletes), and check out the
 * chosen goods (POST /api/v2/orders/order_confirm with their cart ids), which opens OrderMakeSure.
 * The "choose anything" activities are shown as head rows above the list (addHeadView).
 * As a tab it cannot go back; CartActivity hosts it with setDoesCanBack(true).
 */
public class CartPage extends BaseFragment implements UIDataListener<MResponse>, CartListAdapterClickListener {

    private Context context;
    private View thisView;
    private ReverseRegisterNetworkHelper networkHelper;

    private TextView txtBack;
    private TextView txtEdit;
    private TextView txtAllSelect;
    private TextView txtTotal;
    private TextView txtEmpty;
    private Button btnCheckout;
    private Button btnDelete;
    /**
     * Holds the activity head rows that addHeadView rebuilds on every redraw.
     */
    private LinearLayout headLayer;
    private ExpandableListView listView;
    private CartListAdapter adapter;

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    private boolean doesCanBack = false;
    /**
     * Edit mode. While it is true, goods that cannot be bought may be chosen and are counted in
     * the all-chosen checks, and the delete button takes the place of checkout.
     */
    private boolean modify = false;
    /**
     * Used by the first cart reply after it is set and then cleared, so later reloads keep the
     * user's own choices.
     */
    private ArrayList<String> goodsIdList;
    /**
     * Replaced as a whole on each cart reply; showList hands it to the adapter on every redraw.
     */
    private ArrayList<MCartListAll> cartList = new ArrayList<>();
    /**
     * Set from each cart reply and never null afterwards; the head rows and activity actions index
     * into it by row position.
     */
    private List<MCartActivity> chooseAnything = new ArrayList<>();

    public void setDoesCanBack(boolean doesCanBack) {
        this.doesCanBack = doesCanBack;
    }

    /** goods_sn of the goods to choose when the cart arrives (buy again); the others stay unchosen. */
    public void setGoodsIdList(ArrayList<String> goodsIdList) {
        this.goodsIdList = goodsIdList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        thisView = inflater.inflate(R.layout.view_cart_page, container, false);
        txtBack = (TextView) thisView.findViewById(R.id.cart_back);
        txtEdit = (TextView) thisView.findViewById(R.id.cart_edit);
        txtAllSelect = (TextView) thisView.findViewById(R.id.cart_all_select);
        txtTotal = (TextView) thisView.findViewById(R.id.cart_total);
        txtEmpty = (TextView) thisView.findViewById(R.id.cart_empty);
        btnCheckout = (Button) thisView.findViewById(R.id.cart_checkout);
        btnDelete = (Button) thisView.findViewById(R.id.cart_delete);
        headLayer = (LinearLayout) thisView.findViewById(R.id.cart_head_layer);
        listView = (ExpandableListView) thisView.findViewById(R.id.cart_list);
        // Returning true stops the list from collapsing the group on tap. The tap instead flips
        // every item of the group, based on the group flag that showList last computed.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                chooseGroup(groupPosition, !cartList.get(groupPosition).isChosed());
                saveChosen();
                return true;
            }
        });

        // Only set here, so changing doesCanBack later does not show or hide the back text.
        txtBack.setVisibility(doesCanBack ? View.VISIBLE : View.GONE);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCartActivityBackPressed();
            }
        });
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling edit mode only redraws, and choices carry over between modes. Unbuyable
                // goods chosen while editing stay chosen afterwards, and checkout then rejects
                // them.
                modify = !modify;
                showList();
            }
        });
        txtAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchooses everything if every counted item is already chosen, and chooses all
                // groups otherwise. Each chooseGroup call redraws, and saveChosen sends only once
                // at the end.
                boolean all = !isAllChosen();
                for (int i = 0; i < cartList.size(); i++) {
                    chooseGroup(i, all);
                }
                saveChosen();
            }
        });
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen items are captured now, so confirming deletes exactly these lines
                // even if choices change while the dialog is open.
                final List<MCartList> chosen = getChosenGoods();
                if (chosen.size() == 0) {
                    T.showShort(context, "请选择要删除的商品");
                    return;
                }
                confirm("确定删除选中的" + chosen.size() + "种商品？", new Runnable() {
                    @Override
                    public void run() {
                        // A count of 0 for every captured line removes them all in one batch
                        // request.
                        sendCounts(chosen, 0);
                    }
                });
            }
        });
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replies come back to this fragment through onDataChanged and onErrorHappened; until this
        // runs, loadCart sends nothing.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from order confirmation or goods details shows
        // the server's current cart.
        loadCart();
    }

    public void loadCart() {
        if (networkHelper != null) {
            NetWorkFun.getCarts(networkHelper);
        }
    }

    /** The back key of CartActivity: leaves edit mode first, then closes the screen. */
    public void onCartActivityBackPressed() {
        // Outside edit mode, a host that is not CartActivity leaves the press unhandled here.
        if (modify) {
            modify = false;
            showList();
        } else if (getActivity() instanceof CartActivity) {
            ((CartActivity) getActivity()).pressForFinish();
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Replies are told apart by the tag their request was sent with.
        if (tag.equals(NetWorkFun.TAG_GET_CART)) {
            MCartListBack back = new Gson().fromJson(data.getData(), MCartListBack.class);
            // A null body or a null carts list gives an empty cart instead of failing.
            cartList = new ArrayList<>();
            if (back != null && back.getCarts() != null) {
                cartList.addAll(back.getCarts());
            }
            chooseAnything = back == null || back.getChoose_anything() == null ? new ArrayList<MCartActivity>() : back.getChoose_anything();
            // Each line is chosen exactly when its goods_sn is in the pending list, buyable or
            // not. For example, list [A] with lines A and B chooses A and unchooses B, and the
            // result is saved to the server once.
            if (goodsIdList != null) {
                for (MCartListAll group : cartList) {
                    for (MCartList item : group.getCarts()) {
                        item.setChosed(goodsIdList.contains(item.getGoods_sn()));
                    }
                }
                goodsIdList = null;
                saveChosen();
            }
            // The cart count sums quantities, not lines: 2 of one goods and 3 of another give 5.
            int count = 0;
            for (MCartListAll group : cartList) {
                for (MCartList item : group.getCarts()) {
                    count += item.getGoods_number();
                }
            }
            if (User.getInstance() != null) {
                User.getInstance().setCart_num(count);
            }
            showList();
        } else if (tag.equals(NetWorkFun.TAG_REFRESH_CART)) {
            // A refresh reply carries no cart data; it starts a full reload instead.
            loadCart();
        } else if (tag.equals(NetWorkFun.TAG_CONFIRM_ORDER)) {
            COrderConfirmResult result = new Gson().fromJson(data.getData(), COrderConfirmResult.class);
            Intent intent = new Intent();
            intent.setClass(context, OrderMakeSure.class);
            // putExtra only accepts the result because COrderConfirmResult matches one of its
            // Serializable or Parcelable overloads.
            intent.putExtra("detail", result);
            startActivity(intent);
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object data, String url) {
        // Falls back to the generic error string when the message is null or empty.
        T.showShort(context, errorMessage == null || errorMessage.equals("") ? getString(R.string.base_erroe) : errorMessage);
    }

    private void showList() {
        // A group's flag comes from its counted items in order: it is false at the first unchosen
        // one, true if all are chosen, and stays false when none are counted. Outside edit mode
        // only buyable items count.
        for (MCartListAll group : cartList) {
            boolean all = false;
            for (MCartList item : group.getCarts()) {
                if (modify || canBuy(item)) {
                    all = item.isChosed();
                    if (!all) {
                        break;
                    }
                }
            }
            group.setChosed(all);
        }
        // The adapter is created once and then updated in place, each time with a new copy of
        // chooseAnything.
        if (adapter == null) {
            adapter = new CartListAdapter(context, cartList, modify, this, new ArrayList<MCartActivity>(chooseAnything));
            listView.setAdapter(adapter);
        } else {
            adapter.setList(cartList, modify, new ArrayList<MCartActivity>(chooseAnything));
        }
        // Groups are always expanded, because tapping a group chooses it instead of collapsing it.
        for (int i = 0; i < cartList.size(); i++) {
            listView.expandGroup(i);
        }
        addHeadView();
        txtEmpty.setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);
        txtEdit.setText(modify ? "完成" : "编辑");
        btnCheckout.setVisibility(modify ? View.GONE : View.VISIBLE);
        btnDelete.setVisibility(modify ? View.VISIBLE : View.GONE);
        txtAllSelect.setText(isAllChosen() ? R.string.icon_click : R.string.icon_unclick);
        double total = 0;
        int number = 0;
        // The total covers only chosen goods, as price times count. For example, 12.50 x 2 plus
        // 3.00 x 1 gives 合计：¥28.00 and 结算(3). In edit mode, chosen goods that cannot be bought are
        // included too.
        for (MCartList item : getChosenGoods()) {
            total += Double.parseDouble(item.getPrice()) * item.getGoods_number();
            number += item.getGoods_number();
        }
        txtTotal.setText(String.format("合计：¥%.2f", total));
        btnCheckout.setText("结算(" + number + ")");
    }

    /** One head row per "choose anything" activity: choose its goods, its rules, and more goods for it. */
    private void addHeadView() {
        // Rows are rebuilt from scratch on every redraw, so their chosen marks always follow the
        // current item states.
        headLayer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < chooseAnything.size(); i++) {
            MCartActivity act = chooseAnything.get(i);
            View row = inflater.inflate(R.layout.row_cart_head_activity, headLayer, false);
            TextView select = (TextView) row.findViewById(R.id.cart_head_select);
            TextView type = (TextView) row.findViewById(R.id.cart_head_type);
            TextView desc = (TextView) row.findViewById(R.id.cart_head_desc);
            TextView more = (TextView) row.findViewById(R.id.cart_head_more);
            select.setText(isActivityChosen(act) ? R.string.icon_click : R.string.icon_unclick);
            type.setText(act.getAct_type_cn());
            desc.setText(act.getRule_desc());
            select.setOnClickListener(CartPageClickListener1.lambdaFactory(this, i));
            type.setOnClickListener(CartPageClickListener2.lambdaFactory(this, i));
            desc.setOnClickListener(CartPageClickListener3.lambdaFactory(this, i));
            more.setOnClickListener(CartPageClickListener4.lambdaFactory(this, i));
            headLayer.addView(row);
        }
    }

    /** Chooses (or, when all are chosen, unchooses) the goods of the activity at position. */
    void _lambda$addHeadView$57(int position, View view) {
        // Items belong to the activity when their group_id equals its id. They are set to one
        // shared state whether they can be bought or not.
        MCartActivity act = chooseAnything.get(position);
        boolean choose = !isActivityChosen(act);
        for (MCartListAll group : cartList) {
            for (MCartList item : group.getCarts()) {
                if (act.getId().equals(item.getGroup_id())) {
                    item.setChosed(choose);
                }
            }
        }
        // Redraws before saving so the screen changes without waiting for the request.
        showList();
        saveChosen();
    }

    /** Shows the activity's kind and rules. */
    void _lambda$addHeadView$58(int position, View view) {
        MCartActivity act = chooseAnything.get(position);
        new AlertDialog.Builder(context).setTitle(act.getAct_type_cn()).setMessage(act.getRule_desc())
                .setPositiveButton(R.string.confirm, null).show();
    }

    /** Same as tapping the kind: the rules of the activity. */
    void _lambda$addHeadView$59(int position, View view) {
        _lambda$addHeadView$58(position, view);
    }

    /** Opens the activity's goods list with the goods already chosen for it. */
    void _lambda$addHeadView$60(int position, View view) {
        MCartActivity act = chooseAnything.get(position);
        // Only chosen goods of this activity are passed on, each as an object holding goods_sn,
        // number and price as strings, all serialised to JSON as chose_goods.
        List<HashMap<String, String>> chosen = new ArrayList<>();
        for (MCartList item : getChosenGoods()) {
            if (act.getId().equals(item.getGroup_id())) {
                HashMap<String, String> one = new HashMap<>();
                one.put("goods_sn", item.getGoods_sn());
                one.put("number", String.valueOf(item.getGoods_number()));
                one.put("price", item.getPrice());
                chosen.add(one);
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, NYRXActivity.class);
        // The activity id is sent as an int, so it must be a numeric string or Integer.parseInt
        // throws.
        intent.putExtra("activity_id", Integer.parseInt(act.getId()));
        intent.putExtra("activity_type", act.getAct_type());
        intent.putExtra("chose_goods", new Gson().toJson(chosen));
        startActivity(intent);
    }

    /**
     * True only when the activity has at least one line in the cart and every such line is chosen.
     * An activity with no lines reads as unchosen, and whether goods can be bought is ignored.
     */
    private boolean isActivityChosen(MCartActivity act) {
        boolean any = false;
        for (MCartListAll group : cartList) {
            for (MCartList item : group.getCarts()) {
                if (act.getId().equals(item.getGroup_id())) {
                    if (!item.isChosed()) {
                        return false;
                    }
                    any = true;
                }
            }
        }
        return any;
    }

    /**
     * Same rule as isActivityChosen, but over the counted items. Outside edit mode unbuyable lines
     * are skipped, and a cart with nothing counted reads as not all chosen.
     */
    private boolean isAllChosen() {
        boolean any = false;
        for (MCartListAll group : cartList) {
            for (MCartList item : group.getCarts()) {
                if (modify || canBuy(item)) {
                    if (!item.isChosed()) {
                        return false;
                    }
                    any = true;
                }
            }
        }
        return any;
    }

    private void chooseGroup(int groupPosition, boolean chosen) {
        for (MCartList item : cartList.get(groupPosition).getCarts()) {
            // Choosing a group outside edit mode chooses only its buyable lines; unchoosing clears
            // every line.
            item.setChosed(chosen && (modify || canBuy(item)));
        }
        showList();
    }

    private boolean canBuy(MCartList item) {
        // Buyable means is_del is not 1, stock is above zero and cannot_buy is not set.
        return item.getIs_del() != 1 && item.getGoods_stock_num() > 0 && !item.isCannot_buy();
    }

    private List<MCartList> getChosenGoods() {
        List<MCartList> chosen = new ArrayList<>();
        for (MCartListAll group : cartList) {
            for (MCartList item : group.getCarts()) {
                if (item.isChosed()) {
                    chosen.add(item);
                }
            }
        }
        return chosen;
    }

    /** Sends the new count of each goods; 0 removes it from the cart. */
    private void sendCounts(List<MCartList> items, int number) {
        List<HashMap<String, Object>> carts = new ArrayList<>();
        for (MCartList item : items) {
            HashMap<String, Object> one = new HashMap<>();
            one.put("goods_sn", item.getGoods_sn());
            // A negative number keeps each line's own count, which lets saveChosen send only the
            // chosen flags; 0 or more replaces every line's count.
            one.put("goods_number", number < 0 ? item.getGoods_number() : number);
            // The chosen flag goes with every update, so count changes and deletes also carry the
            // current selection.
            one.put("chosed", item.isChosed());
            carts.add(one);
        }
        NetWorkFun.getInstance().updateCart(networkHelper, new Gson().toJson(carts));
    }

    /** Keeps each line's chosen state, as the user set it, on the server: the next load shows it again. */
    private void saveChosen() {
        List<MCartList> all = new ArrayList<>();
        for (MCartListAll group : cartList) {
            all.addAll(group.getCarts());
        }
        // An empty cart sends nothing.
        if (all.size() > 0) {
            sendCounts(all, -1);
        }
    }

    private void sendCount(MCartList item, int number) {
        List<MCartList> one = new ArrayList<>();
        one.add(item);
        sendCounts(one, number);
    }

    private void checkout() {
        List<MCartList> chosen = getChosenGoods();
        if (chosen.size() == 0) {
            T.showShort(context, "请选择要结算的商品");
            return;
        }
        List<CConfirmOrder> goods = new ArrayList<>();
        StringBuilder cartIds = new StringBuilder();
        for (MCartList item : chosen) {
            // Stops at the first chosen line that cannot be bought, names it, and sends no request
            // at all.
            if (!canBuy(item)) {
                T.showShort(context, item.getSku_name() + " 暂不能购买");
                return;
            }
            CConfirmOrder order = new CConfirmOrder();
            order.setGoods_sn(item.getGoods_sn());
            order.setNumber(item.getGoods_number());
            goods.add(order);
            // Cart ids are the goods_sn values joined by commas, e.g. A,B for two goods.
            if (cartIds.length() > 0) {
                cartIds.append(",");
            }
            cartIds.append(item.getGoods_sn());
        }
        NetWorkFun.getInstance().confirmOrder(networkHelper, new Gson().toJson(goods), cartIds.toString(), null, null, null, 0);
    }

    private void confirm(String msg, final Runnable yes) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yes.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private MCartList item(int groupPosition, int childPosition) {
        return cartList.get(groupPosition).getCarts().get(childPosition);
    }

    @Override
    public void onStatusClick(int groupPosition, int childPosition) {
        MCartList item = item(groupPosition, childPosition);
        // Outside edit mode an unbuyable line can be unchosen but not chosen; in edit mode any
        // line toggles.
        if (!modify && !item.isChosed() && !canBuy(item)) {
            T.showShort(context, "该商品暂不能购买");
            return;
        }
        item.setChosed(!item.isChosed());
        showList();
        saveChosen();
    }

    @Override
    public void onJianClick(int groupPosition, int childPosition) {
        MCartList item = item(groupPosition, childPosition);
        // The minus button stops at 1; removing a line needs a long press or the delete button.
        if (item.getGoods_number() > 1) {
            sendCount(item, item.getGoods_number() - 1);
        }
    }

    @Override
    public void onAddClick(int groupPosition, int childPosition) {
        MCartList item = item(groupPosition, childPosition);
        // The plus button stops at current stock: with 5 in stock and 5 in the cart it shows a
        // message and sends nothing.
        if (item.getGoods_number() < item.getGoods_stock_num()) {
            sendCount(item, item.getGoods_number() + 1);
        } else {
            T.showShort(context, "库存不足");
        }
    }

    @Override
    public void onNumChanged(int groupPosition, int childPosition, int num, boolean fromInput) {
        final MCartList item = item(groupPosition, childPosition);
        // Counts that do not come from typed input are sent as given, without clamping; only typed
        // input opens the dialog.
        if (!fromInput) {
            sendCount(item, num);
            return;
        }
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(item.getGoods_number()));
        new AlertDialog.Builder(context).setTitle("修改购买数量").setView(input)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int number;
                        try {
                            number = Integer.parseInt(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Non-numeric or empty input closes the dialog without any change.
                            return;
                        }
                        if (number < 1) {
                            number = 1;
                        }
                        // Typed values are clamped to 1..stock, e.g. 0 becomes 1 and 99 with 10 in
                        // stock becomes 10. A stock of 0 sends 0, which removes the line.
                        sendCount(item, Math.min(number, item.getGoods_stock_num()));
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsDetailsActivity.class);
        // The detail page receives the line's goods_sn under the SPU_ID key.
        intent.putExtra("SPU_ID", item(groupPosition, childPosition).getGoods_sn());
        startActivity(intent);
    }

    @Override
    public void onLongClick(int groupPosition, int childPosition) {
        final MCartList item = item(groupPosition, childPosition);
        confirm("确定从购物车删除该商品？", new Runnable() {
            @Override
            public void run() {
                sendCount(item, 0);
            }
        });
    }

    @Override
    public void onDelAllWuXiao(int groupPosition) {
        // The group's lines are copied before the dialog opens, so a reload in the meantime does
        // not change what is removed; every line of that group is sent with count 0.
        final List<MCartList> items = new ArrayList<>(cartList.get(groupPosition).getCarts());
        confirm("确定清空失效商品？", new Runnable() {
            @Override
            public void run() {
                sendCounts(items, 0);
            }
        });
    }
}
