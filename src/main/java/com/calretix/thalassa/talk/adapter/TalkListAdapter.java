/*
 * List adapter that turns IM conversations into message-centre rows. getView reuses holder-tagged
 * rows and fills each field from the conversation and its latest message. getTitle and getFace
 * pick a label and an avatar, trying notice types, sender info and then the message's extra JSON,
 * with fallbacks at each step. getSummary gives a preview that SmileUtils draws with small emoji.
 * parse turns extra JSON into beans and returns null on any failure, so bad JSON only drops a row
 * to its fallbacks.
 */
package com.calretix.thalassa.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.talk.RongContext;
import com.calretix.thalassa.talk.bean.InfoFriendSuccess;
import com.calretix.thalassa.talk.bean.InfoNotifyBean;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.message.AfterSaleMessage;
import com.calretix.thalassa.talk.message.AtFriendMessage;
import com.calretix.thalassa.talk.message.FriendMessage;
import com.calretix.thalassa.talk.message.OrderMessage;
import com.calretix.thalassa.talk.message.RebatesMessage;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.message.WuliuMessage;
import com.calretix.thalassa.talk.utils.TimeUtil;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * Rows of the message centre (TalkListActivity): who or which notice box, the latest message,
 * its time and the unread count.
 */
public class TalkListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * May be null, which getCount treats as empty; setList replaces it wholesale.
     */
    private List<Conversation> mList;

    public TalkListAdapter(Context context, List<Conversation> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Stores the caller's list as given, without copying, and redraws the list at once.
     */
    public void setList(List<Conversation> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a non-null list and a valid position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids do not follow a conversation across setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only once and then recycled with their holder in the tag. Every field
        // must therefore be set on every call, which is why both branches of the unread badge and
        // the avatar set their view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_talk_list, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.talk_item_head);
            holder.name = (TextView) convertView.findViewById(R.id.talk_item_name);
            holder.msg = (TextView) convertView.findViewById(R.id.talk_item_msg);
            holder.time = (TextView) convertView.findViewById(R.id.talk_item_time);
            holder.unread = (TextView) convertView.findViewById(R.id.talk_item_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation item = mList.get(position);
        // May be null; each helper below then fails every instanceof test, so the summary is empty
        // and the title falls back.
        MessageContent content = item.getLatestMessage();

        holder.name.setText(getTitle(item, content));
        holder.msg.setText(SmileUtils.getSmiledText(mContext, getSummary(content), true));
        // The later of the sent and received times, so the row shows the latest activity whichever
        // side spoke last.
        holder.time.setText(TimeUtil.getChatTime(Math.max(item.getSentTime(), item.getReceivedTime())));
        int unread = item.getUnreadMessageCount();
        if (unread > 0) {
            // Caps the badge text: 7 shows "7", 150 shows "99+".
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        String face = getFace(item, content);
        // Without a url the default face is set explicitly, so a recycled row never keeps the
        // previous row's picture.
        if (face != null && !"".equals(face)) {
            ImageLoader.getInstance().displayImage(face, holder.head, RunTimeData.getInstance().headOptions);
        } else {
            holder.head.setImageResource(R.drawable.default_face);
        }
        return convertView;
    }

    /**
     * A null sender id counts as not sent by me.
     */
    private boolean sentBySelf(Conversation item) {
        return item.getSenderUserId() != null && item.getSenderUserId().equals(RongContext.getInstance().getMyImId());
    }

    private String getTitle(Conversation item, MessageContent content) {
        // Notice boxes get a fixed label whatever the conversation type.
        if (content instanceof SystemMessage) {
            return "系统消息";
        } else if (content instanceof ActivityMessage) {
            return "活动消息";
        } else if (content instanceof WuliuMessage) {
            return "物流消息";
        } else if (content instanceof RebatesMessage) {
            return "返利消息";
        } else if (content instanceof OrderMessage) {
            return "订单消息";
        } else if (content instanceof AfterSaleMessage) {
            return "售后消息";
        } else if (content instanceof FriendMessage) {
            // A friend row shows the nickname from the extra JSON, or the fixed friend label when
            // parsing fails or the nickname is null.
            InfoFriendSuccess friend = parse(((FriendMessage) content).getExtra(), InfoFriendSuccess.class);
            return friend != null && friend.getU_nick_name() != null ? friend.getU_nick_name() : "好友";
        }
        // Chosen only after every other source fails: the group label for GROUP conversations, the
        // chat label for everything else.
        String fallback = item.getConversationType() == Conversation.ConversationType.GROUP ? "群聊" : "聊天";
        UserInfo user = content == null ? null : content.getUserInfo();
        if (item.getConversationType() == Conversation.ConversationType.PRIVATE && !sentBySelf(item) && user != null
                && user.getName() != null) {
            return user.getName();
        }
        // E.g. a group text message without extra JSON: parse returns null and the group label is
        // used.
        InfoNotifyBean info = parse(getExtra(content), InfoNotifyBean.class);
        return info != null && info.getName() != null ? info.getName() : fallback;
    }

    private String getFace(Conversation item, MessageContent content) {
        UserInfo user = content == null ? null : content.getUserInfo();
        // Same rule as getTitle: the other person's portrait only for a private chat whose last
        // message came from them.
        if (item.getConversationType() == Conversation.ConversationType.PRIVATE && !sentBySelf(item) && user != null
                && user.getPortraitUri() != null) {
            return user.getPortraitUri().toString();
        }
        InfoNotifyBean info = parse(getExtra(content), InfoNotifyBean.class);
        // Only the first avatar url is shown.
        if (info != null && info.getAvatar_urls() != null && info.getAvatar_urls().size() > 0) {
            return info.getAvatar_urls().get(0);
        }
        return null;
    }

    /**
     * Only these six types carry extra JSON here; any other type, or null, gives null, which parse
     * turns into null.
     */
    private static String getExtra(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            return ((ImageMessage) content).getExtra();
        } else if (content instanceof VoiceMessage) {
            return ((VoiceMessage) content).getExtra();
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getExtra();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getExtra();
        } else if (content instanceof AtFriendMessage) {
            return ((AtFriendMessage) content).getExtra();
        }
        return null;
    }

    /**
     * Text and @ messages show their raw text, whose emoji keys getView then draws. Images and
     * voice get fixed tags, links get a prefix plus title, and notice types their title. Any other
     * type, or null, gives an empty string.
     */
    private static String getSummary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof RichContentMessage) {
            return "[链接]" + ((RichContentMessage) content).getTitle();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof AtFriendMessage) {
            return ((AtFriendMessage) content).getContent();
        } else if (content instanceof FriendMessage) {
            return ((FriendMessage) content).getContent();
        } else if (content instanceof SystemMessage) {
            return ((SystemMessage) content).getTitle();
        } else if (content instanceof ActivityMessage) {
            return ((ActivityMessage) content).getTitle();
        } else if (content instanceof WuliuMessage) {
            return ((WuliuMessage) content).getTitle();
        } else if (content instanceof RebatesMessage) {
            return ((RebatesMessage) content).getTitle();
        } else if (content instanceof OrderMessage) {
            return ((OrderMessage) content).getTitle();
        } else if (content instanceof AfterSaleMessage) {
            return ((AfterSaleMessage) content).getTitle();
        }
        return "";
    }

    /**
     * Null or empty JSON returns null without calling the parser. Any parser exception also
     * returns null, so callers only need a null check.
     */
    private static <T> T parse(String json, Class<T> type) {
        if (json == null || "".equals(json)) {
            return null;
        }
        try {
            return NetWorkFun.getInstance().fromJsonDate(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One per inflated row, attached as its tag so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        ImageView head;
        TextView name;
        TextView msg;
        TextView time;
        TextView unread;
    }
}
