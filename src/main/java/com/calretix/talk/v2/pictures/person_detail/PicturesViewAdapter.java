/*
 * A RecyclerView adapter that lists one of two kinds of content: picture cards (MPicturesItemBean)
 * when mType is 2, or show posts (MShowItemBean) otherwise, with an optional "add" tile at
 * position 0 when mDoesMyPictures is set. getItemViewType picks the row kind from those two
 * fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each holder
 * to its binder. Taps are reported to the PicturesViewListener, or open activities and the share
 * popup directly through the hosting Activity. The list, type and flags can be swapped through
 * setDataChanged, and the list elements must match mType because the binders cast them without
 * checking.
 */
package com.calretix.talk.v2.pictures.person_detail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.customview.CollapsedTextView;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.v2.m_show.detail.MiaoXiuPingLunActivty;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite the type parameter T, every bound element is cast to MPicturesItemBean or MShowItemBean,
 * so T only documents what the caller passes in.
 */
public class PicturesViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> implements TypeUtils {

    /**
     * Assigned only by the seven-argument constructor. Inflation, resource lookups, activity
     * launches and the share popup's anchor lookup all read it.
     */
    private Activity mContext;
    private List<T> mTypeList;
    /**
     * Any value other than 2, including 0, selects show rows (view type 3).
     */
    private int mType;// 2为单品图片，其他为秀
    /**
     * Passed back as the first argument of every listener callback through showLeft().
     */
    private boolean mDoesShowLeft = true;

    /**
     * When true, row 0 is the add tile and picture rows read the list at position - 1.
     */
    private boolean mDoesMyPictures = false;

    private PicturesViewListener mListener;
    private int screenWidth;

    /**
     * A single decoration instance is shared by the inner image lists of all show rows. It is
     * created only by the seven-argument constructor.
     */
    private MShowAdapterRecyclerDecoration decoration;

    /**
     * When it equals 1, the shop-type badge on show rows stays hidden. Any other value lets
     * weidian_type choose the badge.
     */
    private int tabType = 0;

    /**
     * type picks picture or show rows, doesShowLeft is echoed to the listener, doesMyPictures
     * enables the add tile, and type1 becomes tabType.
     */
    public PicturesViewAdapter(final Activity context, List<T> typeList, int type, PicturesViewListener mListener, boolean doesShowLeft, boolean doesMyPictures, int type1) {
        this.mTypeList = typeList;
        this.mContext = context;
        this.mType = type;
        this.mListener = mListener;
        this.mDoesShowLeft = doesShowLeft;
        this.mDoesMyPictures = doesMyPictures;

        this.screenWidth = ScreenUtil.getScreenWidth();

        this.decoration = new MShowAdapterRecyclerDecoration(20);
        tabType = type1;
    }

    /**
     * Leaves mContext and decoration null, tabType 0 and both flags at their field defaults
     * (showLeft true, myPictures false).
     */
    public PicturesViewAdapter(List<T> typeList, int type, PicturesViewListener listener) {
        this.mTypeList = typeList;
        this.mType = type;
        this.mListener = listener;
        this.screenWidth = ScreenUtil.getScreenWidth();
    }

    /**
     * Same as the three-argument form, but also sets the side flag that is reported to the
     * listener.
     */
    public PicturesViewAdapter(List<T> typeList, int type, PicturesViewListener listener, boolean doesShowLeft) {
        this.mTypeList = typeList;
        this.mType = type;
        this.mListener = listener;
        this.mDoesShowLeft = doesShowLeft;
        this.screenWidth = ScreenUtil.getScreenWidth();
    }

    /**
     * Afterwards, taps routed through the listener are dropped. Share, profile, goods and
     * first-comment navigation do not use the listener and keep working.
     */
    public void removeListener() {
        mListener = null;
    }

    /**
     * Does not refresh the list. Row count and view types change only after the caller notifies
     * the adapter.
     */
    public void setDoesMyPictures(boolean doesMyPictures) {
        mDoesMyPictures = doesMyPictures;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            // 第一项为添加按钮时，数据下标要减一
            if (mDoesMyPictures) {
                onBindPictureHolder((PicturesAdapterView) holder, position - 1);
            } else {
                onBindPictureHolder((PicturesAdapterView) holder, position);
            }
        }
        if (viewType == 3) {
            onBindShowHolder((MShowAdapterView) holder, position);
        }
        if (viewType == 1) {
            onBindAddHolder((MAddAdapterView) holder, position);
        }
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the RecyclerView to
     * redraw.
     */
    public void setDataChanged(List<T> data) {
        this.mTypeList = data;
    }

    /**
     * Replaces data and mode together, then redraws every row, because a change of mType changes
     * every view type.
     */
    public void setDataChanged(List<T> data, int type, boolean doesShowLeft) {
        this.mTypeList = data;
        this.mType = type;
        this.mDoesShowLeft = doesShowLeft;
        notifyDataSetChanged();
    }

    public void setDataChanged(List<T> data, int type, boolean doesShowLeft, boolean doesMyPictures) {
        this.mTypeList = data;
        this.mType = type;
        this.mDoesShowLeft = doesShowLeft;
        this.mDoesMyPictures = doesMyPictures;
        notifyDataSetChanged();
    }

    private void onBindAddHolder(MAddAdapterView holder, int position) {
        // The add tile is half the screen width minus 16 pixels tall. For example, a
        // 1080-pixel-wide screen gives 524.
        holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() / 2 - 16));
        // Routed through onViewAddPictureClick, so nothing happens once the listener has been
        // removed.
        holder.rootView.setOnClickListener((View v) -> onViewAddPictureClick());
    }

    private boolean showLeft() {
        return mDoesShowLeft;
    }

    private void onBindShowHolder(MShowAdapterView holder, int position) {
        // Positions past the list end return early and leave whatever the recycled holder showed
        // before.
        if (position >= mTypeList.size()) {
            return;
        }
        MShowItemBean bean = (MShowItemBean) mTypeList.get(position);
        holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.klm_F5));
        // 设置image相关
        holder.head.setImageUrl(bean.getTop_img());
        holder.name.setText(bean.getName());
        // Local beans hold publish_time as a millisecond string that is formatted as yyyy-MM-dd.
        // Long.parseLong throws if that string is not numeric. Server beans supply a ready-made
        // time_str.
        if (bean.isDoesLocal()) {
            if (!TextUtils.isEmpty(bean.getPublish_time())) {
                holder.time.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.valueOf(Long.parseLong(bean.getPublish_time()))));
            }
        } else {
            holder.time.setText(bean.getTime_str());
        }
        // An empty description clears the collapsed text and hides it, so recycled rows do not
        // keep an old description.
        if (TextUtils.isEmpty(bean.getDescription())) {
            holder.title.setFullString("");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setFullString(bean.getDescription());
            holder.title.setVisibility(View.VISIBLE);
        }

        // Reset before the checks, because holders are reused and a badge from an earlier row
        // would otherwise stay visible.
        holder.ivWeiDianType.setVisibility(View.GONE);
        if (tabType != 1) {//显示 小猫店铺  大猫店铺
            if (!BaseComFunc.isNull(bean.getWeidian_type()) && bean.getWeidian_type().equals("2")) {//2小猫店铺
                holder.ivWeiDianType.setVisibility(View.VISIBLE);
                holder.ivWeiDianType.setImageResource(R.drawable.img_xiaomao_head);
            } else if (!BaseComFunc.isNull(bean.getWeidian_type()) && bean.getWeidian_type().equals("3")) {//3大猫店铺
                holder.ivWeiDianType.setVisibility(View.VISIBLE);
                holder.ivWeiDianType.setImageResource(R.drawable.img_damao_head);
            }
        }

        // Value "1" shows the official label, and gotoPersonShow also skips profile navigation for
        // this value.
        if (bean.getMaterials_source() != null && bean.getMaterials_source().equals("1")) {
            holder.txtGuanFang.setVisibility(View.VISIBLE);
        } else {
            holder.txtGuanFang.setVisibility(View.GONE);
        }
        // Hidden by default and shown only when is_top is exactly 1.
        holder.ivJingXuan.setVisibility(View.GONE);
        if (bean.getIs_top() == 1) {
            holder.ivJingXuan.setVisibility(View.VISIBLE);
        }

        holder.title.setOnClickListener(v -> onViewRootClick(position));

        // Hide all three goods slots first, then reveal one per good. Five goods show three slots,
        // and one good leaves slots two and three hidden.
        for (int i = 0; i < holder.goodsListText.size(); i++) {
            holder.goodsListText.get(i).setVisibility(View.GONE);
        }

        if (bean.getGoods() != null && bean.getGoods().size() > 0) {
            for (int i = 0; i < bean.getGoods().size() && i < holder.goodsListText.size(); i++) {
                setGoodsShow(holder.goodsListText.get(i), bean.getGoods().get(i).getSpu_name());
                holder.goodsListText.get(i).setVisibility(View.VISIBLE);
                // Copied into per-iteration locals so that each click lambda keeps its own good's
                // id and url.
                String spuID = String.valueOf(bean.getGoods().get(i).getSpu_id());
                String url = String.valueOf(bean.getGoods().get(i).getUrl());
                holder.goodsListText.get(i).setOnClickListener(v -> {
                    gotoGoodDetail(spuID, url);
                });
            }
        }
        if (bean.getImages() == null || bean.getImages().size() == 0) {
            holder.goodsListReclcye.setVisibility(View.GONE);
        } else {
            // A fresh horizontal layout manager and image adapter are built on every bind, so the
            // inner list always reflects the current bean's images.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.goodsListReclcye.setLayoutManager(linearLayoutManager);
            PictureViewShowPicturesAdapter mAdapter = new PictureViewShowPicturesAdapter(mContext, bean.getImages());

            // Removing before adding keeps a recycled holder from stacking the same decoration
            // again and doubling the spacing.
            holder.goodsListReclcye.removeItemDecoration(decoration);
            holder.goodsListReclcye.addItemDecoration(decoration);
            holder.goodsListReclcye.setAdapter(mAdapter);
            holder.goodsListReclcye.setVisibility(View.VISIBLE);
        }

        // The whole card and the description both report an item click at this adapter position.
        holder.rootView.setOnClickListener(v -> onViewRootClick(position));
        holder.head.setOnClickListener(v -> {
            gotoPersonShow(bean);
        });
        holder.name.setOnClickListener(v -> {
            gotoPersonShow(bean);
        });

        // Empty or "0" shows nothing. A parsable value of 1 or more is formatted by
        // formatNumForWan. A string that does not parse keeps result at -1, so the finally block
        // shows it raw, and the same happens for negative numbers. "12345" is formatted, while
        // "abc" prints "abc".
        if (TextUtils.isEmpty(bean.getComment_times()) || "0".equals(bean.getComment_times())) {
            holder.commitNum.setText("");
        } else {
            long result = -1;
            try {
                result = Long.parseLong(bean.getComment_times());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (result < 1) {
                    holder.commitNum.setText(bean.getComment_times());
                } else {
                    holder.commitNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(result));
                }
            }
        }

        // Same rules as the comment count, applied to praise_times.
        if (TextUtils.isEmpty(bean.getPraise_times()) || "0".equals(bean.getPraise_times())) {
            holder.likeNum.setText("");
        } else {
            long result = -1;
            try {
                result = Long.parseLong(bean.getPraise_times());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (result < 1) {
                    holder.likeNum.setText(bean.getPraise_times());
                } else {
                    holder.likeNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(result));
                }
            }
        }

        // Any nonzero have_praise shows the filled heart. Its red shade depends on which app build
        // is running, and the empty heart is always grey.
        if (bean.getHave_praise() != 0) {
            holder.likeItem.setText(mContext.getString(R.string.icon_like));
            if (AppInitData.getInstance().doesKLMApp()) {
                holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            } else {
                holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_red_mm));
            }
        } else {
            holder.likeItem.setText(mContext.getString(R.string.icon_like_empty));
            holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_97));
        }

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment count decides whether the tap opens the comment editor or goes to
                // the listener.
                gotoPinglun(position, bean.getMaterial_id(), bean.getComment_times());
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShare(bean);
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon view is passed so that onLikeClick can report its on-screen position.
                onLikeClick(holder.likeItem, position);
            }
        });
    }

    /**
     * With no comments, the KLM build sends users who have no stored user id to the login screen,
     * which is started by class name. Everyone else opens the comment activity, and the host
     * Activity receives its result under request code 10087 with material_id and pos as extras.
     * Posts that already have comments go to the listener's onItemClickToTalk instead.
     */
    private void gotoPinglun(int pos, String material_id, String commentTime) {
        if (TextUtils.isEmpty(commentTime) || "0".equals(commentTime)) {
            if (AppInitData.getInstance().doesKLMApp() && TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(mContext).getCurrentUserID())) {
                Intent inten = new Intent();
                inten.setClassName(mContext, "com.calretix.thalassa.ui.person.Login");
                mContext.startActivity(inten);
            } else {
                Intent intent = new Intent(mContext, MiaoXiuPingLunActivty.class);
                intent.putExtra("material_id", material_id);
                intent.putExtra("pos", pos);
                mContext.startActivityForResult(intent, 10087);
            }
        } else {
            if (mListener != null) {
                mListener.onItemClickToTalk(showLeft(), pos);
            }
        }
    }

    /**
     * getShare_config() is dereferenced four times, so every shown bean needs a share config. The
     * popup is anchored at R.id.root_view, which must exist in the host Activity's layout.
     */
    private void gotoShare(MShowItemBean bean) {
        // Stops ShareSDK before a new popup is built for this bean.
        ShareSDK.stopSDK(mContext);
        SharePopupWindow share = new SharePopupWindow(mContext, mContext, bean);
        share.setShareType(3);
        share.setAddMiaoXiuLong(true);
        share.setAddMiaoXiuCopysrc(true);
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            // The download option is offered only when the post has at least one image.
            share.setAddMiaoXiuDownLoad(true);
        }
        ShareModel model = new ShareModel();
        model.setImageUrl(bean.getShare_config().getImage());
        model.setText(bean.getShare_config().getDescription());
        model.setTitle(bean.getShare_config().getTitle());
        model.setUrl(bean.getShare_config().getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation(mContext.findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Official posts (materials_source "1") do nothing. Otherwise the KLM build opens the person's
     * picture list with user_id, and other builds open the friend detail page with friend_id.
     */
    private void gotoPersonShow(MShowItemBean bean) {
        Intent inten = new Intent();
        if (bean.getMaterials_source() != null && bean.getMaterials_source().equals("1")) {
            // 官方用户 不跳转
        } else {
            if (AppInitData.getInstance().doesKLMApp()) {
                inten.setClass(mContext, PersonPicturesListActivity.class);
                inten.putExtra("user_id", bean.getUser_id());
            } else {
                inten.setClass(mContext, CommonMyFriendDetailActivity.class);
                inten.putExtra("friend_id", bean.getUser_id());
            }
            mContext.startActivity(inten);
        }
    }

    /**
     * The KLM app opens goods details in-process. Other builds launch the com.calretix.thalassa
     * package's LoadingActivity with the spu id when that package is installed, and otherwise fall
     * back to the goods url in a web page of type 7.
     */
    private void gotoGoodDetail(String spuID, String url) {
        if (AppInitData.getInstance().doesKLMApp()) {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
            intent.putExtra("SPU_ID", spuID);
            mContext.startActivity(intent);
        } else {//判断是否装了大猫
            if (com.calretix.talk.utils.BaseComFunc.isAppInstalled(mContext, "com.calretix.thalassa")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                ComponentName cn = new ComponentName("com.calretix.thalassa", "com.calretix.thalassa.ui.LoadingActivity");
                intent.setComponent(cn);
                intent.putExtra("miaomi_spuid", spuID);
                mContext.startActivity(intent);
            } else {
                CHtmlData cHtmlData = new CHtmlData();
                cHtmlData.setUrl(url);
                cHtmlData.setPagetype(7);
                com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(mContext, cHtmlData);
            }
        }
    }

    /**
     * Builds "icon glyph + space + name". Character 0 gets style text_40 and the rest gets
     * text_45, which assumes the icon string is one character long. For example, the glyph plus "
     * Shoes" styles the glyph and then " Shoes".
     */
    private void setGoodsShow(KLMEduSohoIconTextView view, String showDes) {
        String s = mContext.getResources().getString(R.string.icon_goods) + " " + showDes;
        SpannableString styledText = new SpannableString(s);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_45), 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * position is already shifted past the add tile by onBindViewHolder.
     */
    private void onBindPictureHolder(PicturesAdapterView holder, int position) {
        MPicturesItemBean bean = (MPicturesItemBean) mTypeList.get(position);
        holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.klm_F5));
        // 设置image相关
        holder.head.setImageUrl(bean.getUser_big_face());
        holder.title.setText(bean.getTitle());
        holder.name.setText(bean.getNick_name());
        // Same display rules as the show counts: blank for empty or "0", formatted for parsable
        // values of 1 or more, and the raw string otherwise.
        if (TextUtils.isEmpty(bean.getPoint_number()) || "0".equals(bean.getPoint_number())) {
            holder.likeNum.setText("");
        } else {
            long result = -1;
            try {
                result = Long.parseLong(bean.getPoint_number());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (result < 1) {
                    holder.likeNum.setText(bean.getPoint_number());
                } else {
                    holder.likeNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(result));
                }
            }
        }
        if (bean.is_like()) {
            holder.like.setText(mContext.getString(R.string.icon_like));
            if (AppInitData.getInstance().doesKLMApp()) {
                holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            } else {
                holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_red_mm));
            }
        } else {
            holder.like.setText(mContext.getString(R.string.icon_like_empty));
            holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_97));
        }

        holder.rootView.setOnClickListener(v -> onViewRootClick(position));
        // The heart icon and its count share one handler, and both report the heart's position.
        holder.like.setOnClickListener(v -> onLikeClick(holder.like, position));
        holder.likeNum.setOnClickListener(v -> onLikeClick(holder.like, position));

        // The cover is half the screen wide, and its height keeps the image's aspect ratio. On a
        // 1080-pixel screen, 540 wide and a bean of 800 by 1200 give 540 * 1200 / 800 = 810.
        int screenWid = ScreenUtil.getScreenWidth() / 2;
        // 设置image高宽
        int showHei = (int) (screenWid * bean.getHigh() / bean.getWidth());
        LogUtil.d("APP", "wid = " + screenWid + ",,,hei = " + showHei);
        holder.icon.setImageUrl(mContext, bean.getCover_picture(), screenWid, showHei);
        // The view size is set to match the requested image size, so rows of different heights lay
        // out correctly.
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(screenWid, showHei));
    }

    /**
     * Reads the icon's absolute screen coordinates into a two-element array and hands x and y to
     * the listener with the side flag and position. It does nothing if the listener is null.
     */
    private void onLikeClick(KLMEduSohoIconTextView likeItem, int pos) {
        if (mListener != null) {
            int location[] = new int[2];
            likeItem.getLocationOnScreen(location);//获取当前屏幕的绝对位置坐标
            int x = location[0];
            int y = location[1];
            mListener.onLikeClick(showLeft(), pos, x, y);
        }
    }

    /**
     * Reports a card tap with the side flag. It is ignored after removeListener.
     */
    private void onViewRootClick(int pos) {
        if (mListener != null) {
            mListener.onItemClick(showLeft(), pos);
        }
    }

    private void onViewAddPictureClick() {
        if (mListener != null) {
            mListener.onViewAddPicture();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder mHolder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pintures, parent, false);
            // The add tile reuses the "pictureitem" tag, and show rows are tagged "show".
            view.setTag("pictureitem");
            mHolder = new PicturesAdapterView(view);
        } else if (viewType == 3) {
            View showView = LayoutInflater.from(mContext).inflate(R.layout.item_mshow, parent, false);
            showView.setTag("show");
            mHolder = new MShowAdapterView(showView);
        } else if (viewType == 1) {
            View showView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pictures, parent, false);
            showView.setTag("pictureitem");
            mHolder = new MAddAdapterView(showView);
        }
        return mHolder;
    }

    @Override
    public int getItemCount() {
        // With the add tile enabled, an empty list yields 0 rows, so the tile is not shown alone.
        // Four items yield 5 rows, where row 0 is the tile and rows 1–4 map to indices 0–3.
        int count = mTypeList.size();
        if (mDoesMyPictures && count == 0) {
            return 0;
        } else if (mDoesMyPictures) {
            return count + 1;
        } else {
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 添加按钮，2 图片，3 秀
        if (mDoesMyPictures && position == 0) {
            return 1;
        } else {
            if (mType == 2) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Holds the views of one picture card, which onBindPictureHolder looks up once per inflated
     * item_pintures layout.
     */
    public static class PicturesAdapterView extends BaseViewHolder {

        LinearLayout rootView;
        KLMImageView icon;// 封面
        TextView title;// 标题

        KLMCircleImageView head;// 作者头像

        TextView name;// 作者名称
        KLMEduSohoIconTextView like;
        TextView likeNum;

        public PicturesAdapterView(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.item_pictures_layout);
            icon = (KLMImageView) itemView.findViewById(R.id.item_pictures_image);
            title = (TextView) itemView.findViewById(R.id.item_picture_des);
            head = (KLMCircleImageView) itemView.findViewById(R.id.item_pictures_head);
            name = (TextView) itemView.findViewById(R.id.item_pictures_name);
            like = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_pictures_like);
            likeNum = (TextView) itemView.findViewById(R.id.item_pictures_like_num);
        }
    }

    /**
     * Holds the views of one show post, including three goods slots, the inner image list and the
     * share, comment and like controls.
     */
    public static class MShowAdapterView extends BaseViewHolder {
        LinearLayout rootView;

        KLMCircleImageView head;
        TextView name;
        TextView time;

        CollapsedTextView title;

        KLMEduSohoIconTextView goods1;
        KLMEduSohoIconTextView goods2;
        KLMEduSohoIconTextView goods3;

        RecyclerView goodsListReclcye;

        RelativeLayout shareLayout;
        KLMEduSohoIconTextView shareItem;

        RelativeLayout commentLayout;
        KLMEduSohoIconTextView commentItem;

        RelativeLayout likeLayout;
        KLMEduSohoIconTextView likeItem;

        ImageView ivWeiDianType;
        KLMEduSohoIconTextView txtGuanFang;
        ImageView ivJingXuan;

        TextView likeNum;
        TextView commitNum;

        List<KLMEduSohoIconTextView> goodsListText;

        public MShowAdapterView(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.item_show_layout);

            head = (KLMCircleImageView) itemView.findViewById(R.id.item_show_person_head);
            name = (TextView) itemView.findViewById(R.id.item_show_person_name);
            time = (TextView) itemView.findViewById(R.id.item_show_person_time);

            title = (CollapsedTextView) itemView.findViewById(R.id.item_show_des);

            goods1 = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_goods_1);
            goods2 = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_goods_2);
            goods3 = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_goods_3);

            goodsListReclcye = (RecyclerView) itemView.findViewById(R.id.item_show_goods_list);

            shareLayout = (RelativeLayout) itemView.findViewById(R.id.item_show_bottom_share_layout);
            shareItem = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_bottom_share_text);

            commentLayout = (RelativeLayout) itemView.findViewById(R.id.item_show_bottom_comment_layout);
            commentItem = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_bottom_comment_text);

            likeLayout = (RelativeLayout) itemView.findViewById(R.id.item_show_bottom_like_layout);
            likeItem = (KLMEduSohoIconTextView) itemView.findViewById(R.id.item_show_bottom_like_text);

            ivWeiDianType = (ImageView) itemView.findViewById(R.id.ivWeiDianType);
            txtGuanFang = (KLMEduSohoIconTextView) itemView.findViewById(R.id.txtGuanFang);
            ivJingXuan = (ImageView) itemView.findViewById(R.id.ivJingXuan);
            likeNum = (TextView) itemView.findViewById(R.id.item_show_bottom_like_text_num);
            commitNum = (TextView) itemView.findViewById(R.id.item_show_bottom_comment_text_num);

            // The list order matches goods1 to goods3, so the binder fills slots by the goods' own
            // index.
            goodsListText = new ArrayList<>();
            goodsListText.add(goods1);
            goodsListText.add(goods2);
            goodsListText.add(goods3);
        }
    }

    /**
     * Holds only the root of the add tile, whose height and click handler are set at bind time.
     */
    public static class MAddAdapterView extends BaseViewHolder {

        LinearLayout rootView;

        public MAddAdapterView(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.item_add_pictures_root);
        }
    }
}
