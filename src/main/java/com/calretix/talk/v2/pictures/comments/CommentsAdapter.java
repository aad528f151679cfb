/*
 * A RecyclerView adapter that shows a list of comments, each inflated from one row layout, and
 * turns taps on a row into calls on a listener supplied by the host. onCreateViewHolder looks up
 * the row's child views once and stores them on a ViewDetailHolder, and onBindViewHolder fills
 * those views from the comment at that position and rewires their click handlers. The list and the
 * highlighted comment id are shared state set through the constructor and setters. setData and
 * setCommentId only assign, so the caller must refresh the adapter for a change to show.
 */
package com.calretix.talk.v2.pictures.comments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private CommentsAdapterListener mListener;
    private LayoutInflater mInflater;
    /**
     * Id of the comment whose row gets the highlight colour, compared with each item's comment id
     * during binding.
     */
    private String mCommentId;
    private String mDetailId;
    /**
     * Holds the caller's list by reference, since the constructor and setData assign it without
     * copying.
     */
    List<MMiaoXiuPinLun.CommentListBean> pinLunList = new ArrayList<>();

    public CommentsAdapter(Activity context, List<MMiaoXiuPinLun.CommentListBean> itemList, String detailID, CommentsAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        pinLunList = itemList;
        mDetailId = detailID;
        this.mListener = listener;
    }

    public void setData(List<MMiaoXiuPinLun.CommentListBean> itemList) {
        pinLunList = itemList;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_miaoxiu_detail_list, parent, false);
        ViewDetailHolder viewHolder = new ViewDetailHolder(view);
        viewHolder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
        viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
        viewHolder.linPinLun = (LinearLayout) view.findViewById(R.id.linPinLun);
        viewHolder.root_view = (LinearLayout) view.findViewById(R.id.root_view);
        viewHolder.linHuiFu = (LinearLayout) view.findViewById(R.id.linHuiFu);
        viewHolder.txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);
        viewHolder.texDelete = (TextView) view.findViewById(R.id.txtDelete);
        viewHolder.txtName1 = (TextView) view.findViewById(R.id.txtName1);
        viewHolder.txtName2 = (TextView) view.findViewById(R.id.txtName2);
        viewHolder.txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
        viewHolder.vItemLine = view.findViewById(R.id.vItemLine);
        viewHolder.vBottomLine = view.findViewById(R.id.vBottomLine);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        final ViewDetailHolder holder = (ViewDetailHolder) viewholder;
        // Holders are recycled, and the branch below sets click handlers only on the name views
        // used for this item. Clearing all three first stops a reused row from keeping a previous
        // comment's handler.
        holder.txtName.setOnClickListener(null);
        holder.txtName1.setOnClickListener(null);
        holder.txtName2.setOnClickListener(null);

        holder.txtPinLun.setVisibility(View.VISIBLE);
        holder.txtHuiFu.setVisibility(View.VISIBLE);
        final MMiaoXiuPinLun.CommentListBean item = pinLunList.get(position);

        holder.cirIvHead.setImageUrl(context, item.getUser_pic());

        holder.cirIvHead.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));
        // Both branches set a background, so a recycled row never keeps a stale highlight. A null
        // mCommentId highlights no row.
        if (item.getComment_id().equals(mCommentId)) {
            holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }

        // Only the last row swaps its divider for the bottom line. With 5 comments, position 4
        // shows vBottomLine and positions 0 to 3 show vItemLine.
        if (position == pinLunList.size() - 1) {
            holder.vItemLine.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.vItemLine.setVisibility(View.VISIBLE);
            holder.vBottomLine.setVisibility(View.GONE);
        }
        // A reply user id of "0" marks a plain comment shown with a single name. Any other value
        // shows the reply layout, where txtName1 is the author and txtName2 is the replied-to
        // user, and each opens its own user.
        if ("0".equals(item.getReply_user_id())) {
            holder.linHuiFu.setVisibility(View.GONE);
            holder.txtName.setVisibility(View.VISIBLE);
            holder.txtName.setText(item.getName());
            holder.txtName.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));

        } else {
            holder.linHuiFu.setVisibility(View.VISIBLE);
            holder.txtName.setVisibility(View.GONE);
            holder.txtName2.setText(item.getReply_nickname());
            holder.txtName2.setOnClickListener(v -> goToFriend(item.getReply_user_id(), item.getReply_user_can_click()));
            holder.txtName1.setText(item.getName());
            holder.txtName1.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));
        }
        holder.txtTime.setText(item.getTime_str());
        holder.txtPinLun.setText(item.getContent());
        // The lambdas capture the position as it was at bind time. The reply callback fires only
        // when MiaoXiuCommon.NeedLogin returns false.
        holder.txtHuiFu.setOnClickListener(v -> {
            if (!MiaoXiuCommon.NeedLogin(context)) {
                if (mListener != null) {
                    mListener.onHuifuClick(position);
                }
            }
        });

        // The delete button is visible only when the author id equals the current user id. Its
        // listener is attached either way, but a GONE view cannot be tapped.
        if (item.getUser_id().equals(SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID())) {
            holder.texDelete.setVisibility(View.VISIBLE);
        } else {
            holder.texDelete.setVisibility(View.GONE);
        }
        holder.texDelete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDeleteClick(position);
            }
        });
        holder.root_view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * Shared by the avatar and name taps. It passes the id and its can-click flag through
     * unchanged, so the host decides what a tap does.
     */
    private void goToFriend(String userId, int userClick) {
        if (null != mListener) {
            mListener.onItemHeadClick(userId, userClick);
        }
    }

    @Override
    public int getItemCount() {
        return pinLunList.size();
    }

    /**
     * Its fields are filled in onCreateViewHolder rather than in this constructor.
     */
    public class ViewDetailHolder extends RecyclerView.ViewHolder {
        KLMCircleImageView cirIvHead;
        TextView txtName, txtTime, txtHuiFu, texDelete, txtName1, txtName2, txtPinLun;
        LinearLayout linPinLun;
        LinearLayout linHuiFu, root_view;
        View vItemLine;
        View vBottomLine;

        public ViewDetailHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host. The three position callbacks report the row's position from its
     * last bind.
     */
    public interface CommentsAdapterListener {
        void onHuifuClick(int position);

        void onDeleteClick(int position);

        void onItemClick(int position);

        void onItemHeadClick(String userId, int userClick);
    }
}
