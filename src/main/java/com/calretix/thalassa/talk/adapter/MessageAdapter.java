/*
 * Feeds a chat ListView with rows built from a list of messaging Message objects, one row per
 * entry. getItemViewType sorts each message by whether its sender id equals the user's own id and
 * by its content class. getView inflates the layout for that type on first use, stores a holder of
 * looked-up views in the view tag, and hands the row to the handler for its content class. Most
 * handlers go through handleBaseMessage for the time header, avatar, sender name and send state.
 * The time header depends on the shared field date_lastDate, which getView sets from the row above
 * before each handler reads it and then overwrites it. The add and remove methods change the
 * shared list in place and then call notifyDataSetChanged.
 */
package com.calretix.thalassa.talk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.custom.NoLineClickSpan;
import com.calretix.thalassa.talk.RongContext;
import com.calretix.thalassa.talk.bean.CTextLinkType;
import com.calretix.thalassa.talk.bean.InfoFriendSuccess;
import com.calretix.thalassa.talk.listener.MessageClickListener;
import com.calretix.thalassa.talk.message.AtFriendMessage;
import com.calretix.thalassa.talk.message.FriendMessage;
import com.calretix.thalassa.talk.utils.SoundUtil;
import com.calretix.thalassa.talk.utils.TimeUtil;
import com.calretix.thalassa.talk.utils.Util;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * BaseAdapter that binds chat messages to recycled row views, choosing among layouts by sender and
 * content kind.
 */
@SuppressLint("NewApi")
public class MessageAdapter extends BaseAdapter {

	/**
	 * ListView recycles rows only among equal type ids, and the type constants below run from 0 to
	 * 14, so fifteen types cover every id they define.
	 */
	private static final int VIEW_TYPE_COUNT = 15;
	/**
	 * Matches a bracketed token of non-whitespace, taking the shortest match, so "[smile][wave]"
	 * gives two matches whose group 1 is "smile" and "wave".
	 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	static class ViewHolder {

		ImageView head;
		FrameLayout flPickLayout;
		ImageView ivphoto;
		ImageView imageView;
		TextView msg;
		TextView time;
		ProgressBar progressBar;
		RelativeLayout rlMessage;
		TextView voiceTime;
	}

	/**
	 * Sound helper taken from its singleton, used to play a voice message when its bubble is
	 * tapped.
	 */
	private SoundUtil mSoundUtil;

	/**
	 * Returned by getItemViewType when no sender or content branch matches, or when the lookup
	 * throws.
	 */
	public static final int MESSAGE_TYPE_INVALID = -1;

	// 自己发送的消息
	public static final int MESSAGE_TYPE_MINE_TETX = 0;
	public static final int MESSAGE_TYPE_MINE_IMAGE = 1;
	public static final int MESSAGE_TYPE_MINE_AUDIO = 2;
	public static final int MESSAGE_TYPE_MINE_RICH = 11;
	// 别人发送的消息
	public static final int MESSAGE_TYPE_OTHER_TEXT = 3;
	public static final int MESSAGE_TYPE_OTHER_IMAGE = 4;
	public static final int MESSAGE_TYPE_OTHER_AUDIO = 5;
	public static final int MESSAGE_TYPE_OTHER_RICH = 12;

	public static final int MESSAGE_TYPE_TIME_TITLE = 7;
	public static final int MESSAGE_TYPE_HISTORY_DIVIDER = 8;
	/**
	 * Given to InformationNotificationMessage rows from either sender, since that check runs last
	 * in getItemViewType and overrides the sender-based result.
	 */
	public static final int MESSAGE_TYPE_XIAOHUITIAO = 9;
	/**
	 * FriendMessage rows from other users; they reuse the other-user text layout but are bound by
	 * handleTextMessageEx.
	 */
	public static final int MESSAGE_TYPE_OTHER_FRIEND = 10;
	public static final int MESSAGE_TYPE_MINE_AT = 13;
	public static final int MESSAGE_TYPE_OTHER_AT = 14;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Own messaging user id, read once at construction; compared with sender ids to choose mine or
	 * other layouts, text colour and link style.
	 */
	private String selfTalkId;
	/**
	 * The list the caller passed in, held by reference, so the add and remove methods below change
	 * the caller's list too.
	 */
	private List<Message> mMsgList;
	/**
	 * When true, sender names are hidden on every bubble row; when false, names can be shown for
	 * other senders.
	 */
	private boolean singleTalk = true;

	/**
	 * Receives copy, image and status clicks by row position; it may be null, and each callback
	 * checks it first.
	 */
	private MessageClickListener listener;

	private int SCALE = 150;
	private long mPreDate;
	/**
	 * Time of the previously bound row, shared across getView calls; read and then replaced by the
	 * time-header logic in each handler.
	 */
	private Date date_lastDate;

	public MessageAdapter(Context context, List<Message> mList, MessageClickListener listener, boolean singleTalk) {
		this.mContext = context;
		this.mMsgList = mList;
		this.listener = listener;
		this.singleTalk = singleTalk;
		mInflater = LayoutInflater.from(context);
		mSoundUtil = SoundUtil.getInstance();
		selfTalkId = RongContext.getInstance().getMyImId();
	}

	/**
	 * Trims the oldest ten messages only while more than twenty remain: with 21 messages it drops
	 * ten and keeps 11, with 20 it does nothing.
	 */
	public void removeHeadMsg() {
		if (mMsgList.size() - 10 > 10) {
			// drop the first 10 messages
			for (int i = 0; i < 10; i++) {
				// Removing index 0 ten times shifts the list after each removal, so the ten head
				// entries go in order.
				mMsgList.remove(0);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps in a new list by reference and redraws; later add and remove calls act on this list.
	 */
	public void setmMsgList(List<Message> mMsgList) {
		this.mMsgList = mMsgList;
		notifyDataSetChanged();
	}

	public void upDateMsg(Message message) {
		mMsgList.add(message);
		notifyDataSetChanged();
	}

	/**
	 * A null or empty batch adds nothing but still triggers a redraw.
	 */
	public void upDateMsgByList(List<Message> message) {
		if (message != null && message.size() > 0) {
			for (int i = 0; i < message.size(); i++) {
				mMsgList.add(message.get(i));
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when head messages are removed.
		return position;
	}

	/**
	 * Views shared by the bubble layouts, filled by fillBaseMessageholder; the subclasses add the
	 * views of each content kind.
	 */
	private static class MessageHolderBase {
		TextView name;
		ImageView status;
		ProgressBar pgJindu;
		CircleImageView head;
		TextView time;
		RelativeLayout rlMessage;
		ImageView imageView;
		ProgressBar progressBar;
		FrameLayout flPickLayout;
	}

	private static class TextMessageHolder extends MessageHolderBase {
		TextView msg;
	}

	private static class RichMessageHolder extends MessageHolderBase {
		RelativeLayout richLayer;
		ImageView icon;
		TextView title;
		TextView content;

	}

	private static class AtFriendMessageHolder extends MessageHolderBase {
		TextView msg;
	}

	private static class ImageMessageHolder extends MessageHolderBase {
		ImageView ivphoto;
	}

	private static class AudioMessageHolder extends MessageHolderBase {
		ImageView ivphoto;
		ImageView voiceIcon;
		TextView msg;
		TextView voiceTime;

	}

	/**
	 * Notice rows fill only these two views; fillInfoMessageHolder never runs
	 * fillBaseMessageholder, so the inherited fields stay null, and handleInfoMessage does not
	 * touch them.
	 */
	private static class InfoMessageHolder extends MessageHolderBase {
		TextView dataTime;
		TextView info;
	}

	/**
	 * Builds a row: inflates and tags a new view when none is recycled, otherwise reuses the
	 * holder from the tag, then binds the message at this position.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		int type = getItemViewType(position);
		MessageHolderBase holder = null;
		if (convertView == null && mInflater != null) {
			// Placeholder that each case below replaces with the holder subclass its layout needs.
			holder = new MessageHolderBase();
			switch (type) {
			case MESSAGE_TYPE_MINE_TETX:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_IMAGE:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_image_message_item, parent, false);
				holder = new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_AUDIO:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_audio_message_item, parent, false);
				holder = new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_TEXT:
				convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_IMAGE:
				convertView = mInflater.inflate(R.layout.zf_chat_other_image_message_item, parent, false);
				holder = new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_AUDIO:
				convertView = mInflater.inflate(R.layout.zf_chat_other_audio_message_item, parent, false);
				holder = new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_RICH:// 别人发送 图文
				convertView = mInflater.inflate(R.layout.zf_chat_other_rich_message_item, parent, false);
				holder = new RichMessageHolder();
				convertView.setTag(holder);
				fillRichMessageHolder((RichMessageHolder) holder, convertView);
				break;

			case MESSAGE_TYPE_MINE_RICH:
				convertView = mInflater.inflate(R.layout.zf_chat_mine_rich_message_item, parent, false);
				holder = new RichMessageHolder();
				convertView.setTag(holder);
				fillRichMessageHolder((RichMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_XIAOHUITIAO:
				convertView = mInflater.inflate(R.layout.zf_chat_xiaohuitiao, parent, false);
				holder = new InfoMessageHolder();
				convertView.setTag(holder);
				fillInfoMessageHolder((InfoMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_FRIEND:// 别人关联好友消息 页面
				convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_AT:// 别人关联好友消息 页面
				convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);
				holder = new AtFriendMessageHolder();
				convertView.setTag(holder);
				fillAtFriendMessageHolder((AtFriendMessageHolder) holder, convertView);
				break;
			case MESSAGE_TYPE_MINE_AT:// 自己关联好友消息 页面
				convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item, parent, false);
				holder = new AtFriendMessageHolder();
				convertView.setTag(holder);
				fillAtFriendMessageHolder((AtFriendMessageHolder) holder, convertView);
				break;
			}
		} else
			holder = (MessageHolderBase) convertView.getTag();
		// A recycled view comes only from a row with the same type id, so its tag already holds
		// the holder subclass the handler below casts to.
		Message mItem = mMsgList.get(position);
		// Each row's time is judged against the row above it, in whatever order the rows bind.
		if (position > 0 && mMsgList.get(position - 1) != null) {
			// Uses getRowTime so the reference matches the time the row above used for its own
			// header; at position 0 the old value is left in place, and the handlers ignore it
			// there.
			date_lastDate = new Date(getRowTime(mMsgList.get(position - 1)));
		}
		// A null entry leaves the row as inflated or recycled, with no content bound.
		if (mItem != null) {
			// Dispatch follows the content class, which getItemViewType also used to pick the
			// layout, so each cast matches the holder created for that type.
			if (mItem.getContent() instanceof TextMessage) {
				handleTextMessage(position, (TextMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof ImageMessage) {
				handleImageMessage(position, (ImageMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof VoiceMessage) {
				handleAudioMessage(position, (AudioMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof InformationNotificationMessage) {
				handleInfoMessage(position, (InfoMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof FriendMessage) {
				handleTextMessageEx(position, (TextMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof RichContentMessage) {
				handleRichMessage(position, (RichMessageHolder) holder, mItem, parent);
			} else if (mItem.getContent() instanceof AtFriendMessage) {
				handleAtFriendMessage(position, (AtFriendMessageHolder) holder, mItem, parent);
			}
		}

		return convertView;

	}

	/**
	 * 文字消息
	 */
	private void handleTextMessage(final int position, final TextMessageHolder holder, final Message mItem, View parent) {
		// Base fields come first (time header, avatar, name, send state), then the text itself.
		handleBaseMessage(position, holder, mItem);
		final TextMessage textMessage = (TextMessage) mItem.getContent();
		// The emoticon-processed Spannable is kept and receives the link spans below, so emoticons
		// and links show together.
		Spannable span = SmileUtils.getSmiledText(mContext, textMessage.getContent(), false);
		holder.msg.setText(span, BufferType.SPANNABLE);
		Boolean isSelf = false;
		// Own messages get white text and others black; isSelf is passed on so each link span can
		// style itself for that bubble.
		if (mItem.getSenderUserId().equals(selfTalkId)) {
			holder.msg.setTextColor(Color.rgb(255, 255, 255));
			isSelf = true;
		} else {
			holder.msg.setTextColor(Color.rgb(0, 0, 0));
		}
		List<CTextLinkType> textLinks = new ArrayList<CTextLinkType>();

		String textLineString = holder.msg.getText().toString();

		// Each checker returns its matches joined by commas; splitting gives one CTextLinkType per
		// match, tagged mobileLink, emailLinkStrings or websiteLink for NoLineClickSpan.
		String[] mobileLinks = ComFunc.checkNum(holder.msg.getText().toString()).split(",");
		for (String item : mobileLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("mobileLink");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);

		}
		String[] emailLinks = ComFunc.checkEmail(holder.msg.getText().toString()).split(",");
		for (String item : emailLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("emailLinkStrings");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);

		}
		String[] websiteLinks = ComFunc.checkWebSit(holder.msg.getText().toString()).split(",");
		for (String item : websiteLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("websiteLink");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);
		}

		for (CTextLinkType item : textLinks) {
			NoLineClickSpan noUrlText = new NoLineClickSpan(item, mContext, isSelf);
			// Each span covers the first occurrence of its string in the shown text, so a string
			// that appears twice is spanned only at its first place.
			span.setSpan(noUrlText, textLineString.indexOf(item.getTxtLink()),
					textLineString.indexOf(item.getTxtLink()) + item.getTxtLink().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Sets the text again so the view shows the spans added after the first setText.
		holder.msg.setText(span, BufferType.SPANNABLE);
		// LinkMovementMethod makes the clickable spans respond to taps.
		holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
		// A long press reports the position for copying and returns false, so the press is not
		// marked as handled.
		holder.msg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (listener != null)
					listener.onCopyClick(position);
				return false;
			}
		});
	}


	/**
	 * 关联好友消息
	 */
	private void handleAtFriendMessage(final int position, final AtFriendMessageHolder holder, final Message mItem, View parent) {
		// Copies the message's user record into its user info before handleBaseMessage runs, so
		// the avatar and name lookups there can find it. The rest repeats the link pass of
		// handleTextMessage, with no long-press listener.
		final AtFriendMessage atMsg = (AtFriendMessage) mItem.getContent();
		atMsg.setUserInfo(atMsg.getRongUser());
		handleBaseMessage(position, holder, mItem);

		Spannable span = SmileUtils.getSmiledText(mContext, atMsg.getContent(), false);
		holder.msg.setText(span, BufferType.SPANNABLE);
		Boolean isSelf = false;
		if (mItem.getSenderUserId().equals(selfTalkId)) {
			holder.msg.setTextColor(Color.rgb(255, 255, 255));
			isSelf = true;
		} else {
			holder.msg.setTextColor(Color.rgb(0, 0, 0));
		}
		List<CTextLinkType> textLinks = new ArrayList<CTextLinkType>();

		String textLineString = holder.msg.getText().toString();

		String[] mobileLinks = ComFunc.checkNum(holder.msg.getText().toString()).split(",");
		for (String item : mobileLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("mobileLink");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);

		}
		String[] emailLinks = ComFunc.checkEmail(holder.msg.getText().toString()).split(",");
		for (String item : emailLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("emailLinkStrings");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);

		}
		String[] websiteLinks = ComFunc.checkWebSit(holder.msg.getText().toString()).split(",");
		for (String item : websiteLinks) {
			CTextLinkType payTextLinkType = new CTextLinkType();
			payTextLinkType.setLinkType("websiteLink");
			payTextLinkType.setTxtLink(item);
			textLinks.add(payTextLinkType);
		}

		for (CTextLinkType item : textLinks) {
			NoLineClickSpan noUrlText = new NoLineClickSpan(item, mContext, isSelf);
			span.setSpan(noUrlText, textLineString.indexOf(item.getTxtLink()),
					textLineString.indexOf(item.getTxtLink()) + item.getTxtLink().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.msg.setText(span, BufferType.SPANNABLE);
		holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 好友关联文字消息
	 */
	private void handleTextMessageEx(final int position, final TextMessageHolder holder, final Message mItem, View parent) {
		// FriendMessage rows use the friend variant of the base binding and show the content as
		// plain text, without emoticon or link spans.
		handleBaseMessageFriend(position, holder, mItem);
		final FriendMessage textMessage = (FriendMessage) mItem.getContent();
		holder.msg.setText(textMessage.getContent());
	}
	/**
	 * Shows the photo from the thumbnail-derived URL and reports taps by position.
	 */
	private void handleImageMessage(final int position, final ImageMessageHolder holder, final Message mItem, View parent) {
		handleBaseMessage(position, holder, mItem);
		final ImageMessage imageMessage = (ImageMessage) mItem.getContent();

		// Any exception while building the thumbnail URL, including a null thumbnail URI, falls
		// back to loading the remote URI.
		try {
			LogUtils.i("dddd","handleImageMessage <"+position+"> = "+Util.getRealUrlByThumb(imageMessage.getThumUri().toString()));
			ImageLoader.getInstance().displayImage(Util.getRealUrlByThumb(imageMessage.getThumUri().toString()), holder.ivphoto,
					RunTimeData.getInstance().talkPicOptions);
		} catch (Exception e) {
			ImageLoader.getInstance().displayImage(imageMessage.getRemoteUri().toString(), holder.ivphoto, RunTimeData.getInstance().talkPicOptions);
		}
		holder.ivphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null)
					listener.onImageClick(position);
			}
		});
		// Image rows show the picture frame and hide the message bubble.
		holder.flPickLayout.setVisibility(View.VISIBLE);
		holder.rlMessage.setVisibility(View.GONE);
	}

	/**
	 * Binds a voice bubble: the duration text, and playback with the icon animation on tap.
	 */
	private void handleAudioMessage(final int position, final AudioMessageHolder holder, final Message mItem, View parent) {
		handleBaseMessage(position, holder, mItem);
		final VoiceMessage voiceMessage = (VoiceMessage) mItem.getContent();

		// Duration formatted by TimeUtil, with two apostrophes appended as the seconds mark.
		holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(voiceMessage.getDuration()) + "''");
		// The voice icon's drawable must be an AnimationDrawable in both audio layouts, or this
		// cast throws.
		final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
		holder.rlMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the file at the URI's path, then starts the icon animation.
				mSoundUtil.playRecorder(mContext, voiceMessage.getUri().getPath(), holder.voiceIcon);
				animationDrawable.start();
			}
		});
		// Rewinds to frame 0 and stops on every bind, so a recycled row does not keep animating
		// for an earlier message.
		animationDrawable.selectDrawable(0);
		animationDrawable.stop();
	}

	/**
	 * Binds an image-and-text card that opens its URL on tap and reports long presses for copying.
	 */
	private void handleRichMessage(final int position, final RichMessageHolder holder, final Message mItem, View parent) {
		handleBaseMessage(position, holder, mItem);

		final RichContentMessage richMsg = (RichContentMessage) mItem.getContent();
		ImageLoader.getInstance().displayImage(richMsg.getImgUrl(), holder.icon, RunTimeData.getInstance().talkPicOptions);
		// The title is hidden when null, empty or made only of spaces: "   " becomes "" once
		// spaces are removed and is hidden, while "A B" is shown unchanged, space included.
		if(richMsg.getTitle()!=null&&!richMsg.getTitle().equals("")){
			String resultTitle = richMsg.getTitle().replace(" ", "");
			if (resultTitle.length() == 0) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setText(richMsg.getTitle());
				holder.title.setVisibility(View.VISIBLE);
			}
		}else
			holder.title.setVisibility(View.GONE);


		holder.content.setText(richMsg.getContent());
		holder.richLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the card's URL to ComFunc.goOutWhereByUrl, which decides where to go.
				ComFunc.goOutWhereByUrl(mContext, richMsg.getUrl());

			}
		});
		holder.richLayer.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (listener != null)
					listener.onCopyClick(position);
				return false;
			}
		});
	}

	/**
	 * The time a row is timed by: when it was received, or when it was sent for our own messages
	 * other than notices.
	 */
	private long getRowTime(Message message) {
		// Notices always use received time, the same value handleInfoMessage reads, so the row
		// after a notice compares against the time the notice itself used. The own id here is
		// fetched from RongContext on each call rather than taken from selfTalkId.
		if (!(message.getContent() instanceof InformationNotificationMessage)
				&& message.getSenderUserId().equals(RongContext.getInstance().getMyImId())) {
			return message.getSentTime();
		}
		return message.getReceivedTime();
	}

	/**
	 * Binds a notice row: a time header under the five-minute rule, then the notice text; it sets
	 * no avatar, name or send state.
	 */
	private void handleInfoMessage(final int position, final InfoMessageHolder holder, final Message mItem, View parent) {
		InformationNotificationMessage infoMsg = (InformationNotificationMessage) mItem.getContent();
		String sendTime = TimeUtil.getChatTime(mItem.getReceivedTime());
		// Uses the same 5-minute rule against the row above as handleBaseMessage, but always
		// reads the received time, whoever sent the message.
		if (position == 0 || date_lastDate == null) {
			holder.dataTime.setText(sendTime);
			holder.dataTime.setVisibility(View.VISIBLE);
			date_lastDate = new Date(mItem.getReceivedTime());
		} else {
			Date date_thisDate = new Date(mItem.getReceivedTime());
			long less = date_thisDate.getTime() - date_lastDate.getTime();
			if (less < 1000 * 60 * 5) {
				holder.dataTime.setVisibility(View.GONE);
			} else {
				holder.dataTime.setText(sendTime);
				holder.dataTime.setVisibility(View.VISIBLE);
			}
			date_lastDate = date_thisDate;

		}
		holder.info.setText(infoMsg.getMessage());
	}

	private void handleBaseMessage(final int position, final MessageHolderBase holder, Message message) {
		long needTime = getRowTime(message);
		String sendTime = TimeUtil.getChatTime(needTime);
		// date_lastDate holds the time of the row above, whatever its type. A row hides its time
		// when it comes less than 300000 ms (5 minutes) after that one:
		// 10:00:00 then 10:04:59 hides it, 10:05:00 shows it. Position 0 always shows its time and
		// restarts the chain.
		if (position == 0 || date_lastDate == null) {
			holder.time.setText(sendTime);
			holder.time.setVisibility(View.VISIBLE);
			date_lastDate = new Date(needTime);
		} else {
			Date date_thisDate = new Date(needTime);
			long less = date_thisDate.getTime() - date_lastDate.getTime();
			if (less < 1000 * 60 * 5) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setText(sendTime);
				holder.time.setVisibility(View.VISIBLE);
			}
			date_lastDate = date_thisDate;
		}

		// The avatar comes from the content's user info portrait; a missing user info or URI, or
		// any exception along the way, shows default_face instead.
		try {
			if (message != null && message.getContent() != null && message.getContent().getUserInfo() != null
					&& message.getContent().getUserInfo().getPortraitUri() != null && !"".equals(message.getContent().getUserInfo().getPortraitUri())) {
				ImageLoader.getInstance().displayImage(message.getContent().getUserInfo().getPortraitUri().toString(), holder.head,
						RunTimeData.getInstance().headOptions);
			} else
				holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_face));

		} catch (Exception e) {
			holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_face));
		}
		// One-to-one chats never show names. In group chats the name is hidden for the user's own
		// messages and for entries with no name, and shown in grey otherwise.
		if (singleTalk) {
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setTextColor(Color.rgb(102, 102, 102));
			if (message.getContent().getUserInfo() != null
					&& !"".equals(message.getContent().getUserInfo()) && selfTalkId.equals(message.getContent().getUserInfo().getUserId()))
				holder.name.setVisibility(View.GONE);
			else if (message.getContent().getUserInfo() != null && message.getContent().getUserInfo().getName() != null) {
				holder.name.setText(message.getContent().getUserInfo().getName());
				holder.name.setVisibility(View.VISIBLE);
			} else {
				holder.name.setVisibility(View.GONE);
			}
		}
		// The plain progress bar is always hidden here; sending progress is shown with pgJindu
		// instead.
		holder.progressBar.setVisibility(View.GONE);

		// Send state picks the indicators: FAILED shows the status icon, SENDING shows pgJindu,
		// and SENT or any other state hides both.
		if (message.getSentStatus().equals(SentStatus.FAILED)) {
			holder.status.setVisibility(View.VISIBLE);
			holder.pgJindu.setVisibility(View.GONE);
		} else if (message.getSentStatus().equals(SentStatus.SENT)) {
			holder.pgJindu.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		} else if (message.getSentStatus().equals(SentStatus.SENDING)) {
			holder.pgJindu.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
		} else {
			holder.pgJindu.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		}
		// Tapping the status icon reports the row position to onStatusClick.
		holder.status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onStatusClick(position);
				}
			}
		});
	}

	/**
	 * Variant of handleBaseMessage for FriendMessage rows: the same time-header rule, but the
	 * avatar comes from the message extra, the name is always hidden, and send state is not shown.
	 */
	private void handleBaseMessageFriend(final int position, final MessageHolderBase holder, Message message) {
		long needTime = getRowTime(message);
		String sendTime = TimeUtil.getChatTime(needTime);
		if (position == 0 || date_lastDate == null) {
			holder.time.setText(sendTime);
			holder.time.setVisibility(View.VISIBLE);
			date_lastDate = new Date(needTime);
		} else {
			Date date_thisDate = new Date(needTime);
			long less = date_thisDate.getTime() - date_lastDate.getTime();
			if (less < 1000 * 60 * 5) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setText(sendTime);
				holder.time.setVisibility(View.VISIBLE);
			}
			date_lastDate = date_thisDate;
		}

		// The avatar comes from the u_avatar_url field of the message extra JSON. A parse failure
		// falls back to default_face.
		InfoFriendSuccess info = new InfoFriendSuccess();
		try {
			JSONObject object = new JSONObject(message.getExtra());
			// Parses and reserializes the extra before mapping it to InfoFriendSuccess through
			// NetWorkFun.
			info = NetWorkFun.getInstance().fromJsonDate(object.toString(), info.getClass());
			if (info.getU_avatar_url() != null && !"".equals(info.getU_avatar_url()))
				ImageLoader.getInstance().displayImage(info.getU_avatar_url(), holder.head, RunTimeData.getInstance().headOptions);
			else
				holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_face));
		} catch (Exception e) {
			holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_face));
		}
		holder.name.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		// When the content carries a portrait URI, it is loaded into the same head view after the
		// extra avatar and takes its place.
		if (message.getContent().getUserInfo() != null && message.getContent().getUserInfo().getPortraitUri() != null
				&& !"".equals(message.getContent().getUserInfo())) {
			ImageLoader.getInstance().displayImage(message.getContent().getUserInfo().getPortraitUri().toString(), holder.head,
					RunTimeData.getInstance().headOptions);
		}
	}


	/**
	 * Looks up the shared views by id; a layout without one of these ids leaves that field null,
	 * since findViewById returns null for it.
	 */
	private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
		holder.head = (CircleImageView) convertView.findViewById(R.id.icon);
		holder.time = (TextView) convertView.findViewById(R.id.datetime);
		holder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.flPickLayout = (FrameLayout) convertView.findViewById(R.id.message_layout);
		holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.pgJindu = (ProgressBar) convertView.findViewById(R.id.pb_jindu);
		holder.name = (TextView) convertView.findViewById(R.id.name);
	}

	private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.msg = (TextView) convertView.findViewById(R.id.textView2);
	}

	private void fillAtFriendMessageHolder(AtFriendMessageHolder holder, View convertView) {

		fillBaseMessageholder(holder, convertView);
		holder.msg = (TextView) convertView.findViewById(R.id.textView2);
	}

	private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
	}

	/**
	 * Audio rows also keep the photo and text views of their layout, though handleAudioMessage
	 * binds only the duration, the voice icon and the bubble click.
	 */
	private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
		holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
		holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice);
		holder.msg = (TextView) convertView.findViewById(R.id.textView2);
	}

	/**
	 * The notice layout reuses the datetime id for its own time header but skips
	 * fillBaseMessageholder.
	 */
	private void fillInfoMessageHolder(InfoMessageHolder holder, View convertView) {
		holder.dataTime = (TextView) convertView.findViewById(R.id.datetime);
		holder.info = (TextView) convertView.findViewById(R.id.message_txtNotificat);
	}

	private void fillRichMessageHolder(RichMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.richLayer = (RelativeLayout) convertView.findViewById(R.id.rich_message_layout);
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_chart_rich_photo);
		holder.title = (TextView) convertView.findViewById(R.id.iv_chart_rich_title);
		holder.content = (TextView) convertView.findViewById(R.id.iv_chart_rich_content);
	}

	/**
	 * Strips a path and a four-character ending from a file name: "icons/smile.png" gives "smile".
	 * With no slash, lastIndexOf returns -1, so the cut starts at index 0.
	 */
	private CharSequence options(String faceName) {
		int start = faceName.lastIndexOf("/");
		CharSequence c = faceName.subSequence(start + 1, faceName.length() - 4);

		return c;
	}

	/**
	 * Type id for a position: other users' text, image, voice, friend, rich and at-friend messages
	 * map to 3, 4, 5, 10, 12 and 14; own text, image, voice, rich and at-friend messages to 0, 1,
	 * 2, 11 and 13; notices to 9. For example, an ImageMessage from someone else gives 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int currentMessageType = MESSAGE_TYPE_INVALID;
		boolean comMeg = true;
		try {
			// A position past the end of the list returns MESSAGE_TYPE_INVALID without reading the
			// list.
			if (position < mMsgList.size()) {
				Message message = mMsgList.get(position);
				if (message != null) {

					if (message.getSenderUserId().equals(selfTalkId)) {
						comMeg = false;
					} else {
						comMeg = true;
					}
					if (comMeg) {
						if (message.getContent() instanceof TextMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_TEXT;
						else if (message.getContent() instanceof ImageMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_IMAGE;
						else if (message.getContent() instanceof VoiceMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_AUDIO;
						else if (message.getContent() instanceof FriendMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_FRIEND;
						else if (message.getContent() instanceof RichContentMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_RICH;
						else if (message.getContent() instanceof AtFriendMessage)
							currentMessageType = MESSAGE_TYPE_OTHER_AT;
					} else {
						if (message.getContent() instanceof TextMessage)
							currentMessageType = MESSAGE_TYPE_MINE_TETX;
						else if (message.getContent() instanceof ImageMessage)
							currentMessageType = MESSAGE_TYPE_MINE_IMAGE;
						else if (message.getContent() instanceof VoiceMessage)
							currentMessageType = MESSAGE_TYPE_MINE_AUDIO;
						else if (message.getContent() instanceof RichContentMessage)
							currentMessageType = MESSAGE_TYPE_MINE_RICH;
						else if (message.getContent() instanceof AtFriendMessage)
							currentMessageType = MESSAGE_TYPE_MINE_AT;

					}
				}
				if (message.getContent() instanceof InformationNotificationMessage)
					currentMessageType = MESSAGE_TYPE_XIAOHUITIAO;
			}
		} catch (Exception e) {
			// Any exception during the lookup is logged, and the type chosen so far, or
			// MESSAGE_TYPE_INVALID, is returned.
			Log.e("fff", e.getMessage());
		}

		return currentMessageType;
	}

	/**
	 * Must stay above the largest type id, 14, since ListView keeps one recycle pool per type.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
