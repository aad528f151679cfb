/*
 * Turns RongCloud push messages into one status-bar notification, id 110, whose text sums up how
 * many messages came from how many senders since initMsgCount last reset the counts. The class is
 * a process-wide singleton: init builds it, getInstance returns it, and setOtherListener registers
 * it as the push listener. notifyMessage checks the stored mobile and push setting, updates
 * messageCount and the distinct-sender list messgeSend, then picks the title, text and type.
 * showNotify posts the notification and records the target, type and message in RunTimeData.
 * Push-service messages also start refreshMessage, whose reply reaches onDataChanged and is
 * inserted into the local SYSTEM conversation by getAllMessage.
 */
package com.calretix.thalassa.talk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.calretix.thalassa.R;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.sysmessage.MMessage;
import com.calretix.thalassa.talk.adapter.SmileUtils;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.utils.SharePreferenceRong;
import com.calretix.thalassa.ui.LoadingActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 融云SDK事件监听处理。
 */
public final class RongCloudEvent implements RongIMClient.OnReceivePushMessageListener, UIDataListener<MResponse> {

	/**
	 * Set once by init; getInstance returns null until init has run.
	 */
	private static RongCloudEvent mRongCloudInstance;

	private Context mContext;

	private ReverseRegisterNetworkHelper networkHelper;
	/**
	 * Pushes counted since initMsgCount, raised for each push that passes the mobile and
	 * push-setting checks.
	 */
	private int messageCount;
	/**
	 * Distinct target ids, or "all" for a push without one, that have sent messages since the last
	 * reset; its size chooses between the single-sender and multi-sender text.
	 */
	private ArrayList<String> messgeSend = new ArrayList<>();

	/**
	 * Private, so instances come only from init; the helper reports back to this object, so
	 * fetched messages arrive in onDataChanged.
	 */
	private RongCloudEvent(Context context) {
		mContext = context;
		if (networkHelper == null) {
			networkHelper = new ReverseRegisterNetworkHelper(context);
			networkHelper.setUiDataListener(this);
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
	}

	/**
	 * 创建单例实例。
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void init(Context context) {
		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	/**
	 * Starts a fresh summary for the next push, clears RongCloud's own notifications and cancels
	 * id 110, the id that showNotify posts under.
	 */
	public void initMsgCount() {
		messageCount = 0;
		messgeSend.clear();
		RongIMClient.clearNotifications();
		RunTimeData run = RunTimeData.getInstance();
		if (run != null) {
			if (run.getmNotificationManager() != null) {
				run.getmNotificationManager().cancel(110);
			}
		}
	}

	/**
	 * 设置push消息接收监听。
	 */
	public void setOtherListener() {
		RongIMClient.setOnReceivePushMessageListener(this); // 消息接收监听器
	}

	/**
	 * 获取当前运行的进程名
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * push
	 */
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage msg) {
		notifyMessage(msg);
		return true;
	}

	/**
	 * 获取RongCloud 实例。
	 * 
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	private void notifyMessage(PushNotificationMessage msg) {
		Log.i("dddd", "收到了一条push消息");
		CharSequence contentTitle = "卡乐猫";
		CharSequence contentText = null;
		int type = 0;
		String sendTargid = null;
		// Pushes without a target id are grouped under the key "all".
		if (msg.getTargetId() != null) {
			sendTargid = msg.getTargetId();
		} else {
			sendTargid = "all";
		}

		String mobile = ComFunc.read("USER_INFO_MOBILE", mContext);
		// Without a stored mobile nothing is counted or shown.
		if (null == mobile || "".equals(mobile)) {
			return;
		}
		String pushSetting = ComFunc.read("MSG_PUSH_SETTING", mContext);
		// A value equal to the mobile followed by "false" (for mobile "123", the text "123false")
		// means pushes are turned off for this user, so the push is dropped before it is counted.
		if (null != pushSetting && pushSetting.equals(mobile + false)) {
			return;
		}
		messageCount++;
		boolean needAdd = true;
		// The scan keeps messgeSend free of duplicates, so a second push from the same target only
		// raises messageCount.
		for (int i = 0; i < messgeSend.size(); i++) {
			if (sendTargid.equals(messgeSend.get(i))) {
				needAdd = false;
				break;
			}
		}
		if (needAdd) {
			messgeSend.add(sendTargid);
		}
		Log.i("dddd", "融云进来 messgeSend.size = " + messgeSend.size());

		// The conversation kind sets a base type: 2 for group, 1 for private, 0 for push service.
		// A push-service message also fetches pending server messages.
		if (msg.getConversationType().equals(Conversation.ConversationType.GROUP)) {
			type = 2;
			contentTitle = "卡乐猫";
		} else if (msg.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
			type = 1;
			contentTitle = "卡乐猫";
		} else if (msg.getConversationType().equals(Conversation.ConversationType.PUSH_SERVICE)) {
			type = 0;
			contentTitle = "卡乐猫";
			refreshMessage();
		}

		// With one sender so far, the text depends on the object name, and some names override the
		// type (3 to 8, or 2 for group notices). An unknown name leaves contentText null.
		if (messgeSend.size() == 1) {
			if (msg.getConversationType().equals(Conversation.ConversationType.PUSH_SERVICE)) {
				type = 0;
				contentText = msg.getPushContent();
			} else {
				if (msg.getObjectName().equals("RC:TxtMsg")) {
					contentText = SmileUtils.getSmiledText(mContext, msg.getPushContent(), true).toString();
				} else if (msg.getObjectName().equals("RC:ImgMsg")) {// 图片
					contentText = "【图片消息】";
				} else if (msg.getObjectName().equals("RC:VcMsg")) {// 语音
					contentText = "【语音消息】";
				} else if (msg.getObjectName().equals("KLM:AfterSaleMsg")) {
					contentText = msg.getPushContent();
					type = 8;
				} else if (msg.getObjectName().equals("RC:ImgTextMsg")) {
					contentText = msg.getPushContent();
				} else if (msg.getObjectName().equals("RC:AtFriendMsg")) {// @
					contentText = msg.getPushContent();
				} else if (msg.getObjectName().equals("RC:InfoNtf")) {// 群组
					contentText = "【群组消息】";
					type = 2;
				} else if (msg.getObjectName().equals("KLM:SystemMsg")) {
					contentText = msg.getPushContent();
					type = 3;
				} else if (msg.getObjectName().equals("KLM:WuliuMsg")) {
					contentText = msg.getPushContent();
					type = 4;
				} else if (msg.getObjectName().equals("KLM:ActivityMsg")) {
					contentText = msg.getPushContent();
					type = 5;
				} else if (msg.getObjectName().equals("KLM:RebatesMsg")) {
					contentText = msg.getPushContent();
					type = 6;
				} else if (msg.getObjectName().equals("KLM:OrderMsg")) {
					contentText = msg.getPushContent();
					type = 7;
				} else if (msg.getObjectName().equals("KLM:AfterSaleMsg")) {
					contentText = msg.getPushContent();
					type = 8;
				}
			}
			// Several messages from that one sender replace the preview with a count; for example,
			// the third push gives 发来3条信息.
			if (messageCount != 1) {
				contentText = "发来" + getCountShowByCount(messageCount) + "条信息";
			}
		} else {
			// With several senders the notification points at "all" with type 0 and shows both
			// counts; for example, 2 senders and 5 messages give 2个联系人发来5条信息.
			if (messageCount > 1 && messgeSend.size() > 1) {
				sendTargid = "all";
				contentTitle = "卡乐猫";
				type = 0;
				contentText = getCountShowByCount(messgeSend.size()) + "个联系人发来" + getCountShowByCount(messageCount) + "条信息";
			}
		}

		showNotify(sendTargid, contentTitle, contentText, type, msg);
	}

	/**
	 * Caps the shown count: 99 shows as 99, and 100 or more shows as 99+.
	 */
	private String getCountShowByCount(int count) {
		if (count < 100) {
			return String.valueOf(count);
		} else {
			return "99+";
		}
	}

	/**
	 * Posts every push under id 110, so each one replaces the last rather than adding another. The
	 * tap intent always targets LoadingActivity, because setClass overrides the component from
	 * startPackage, and it carries the target id and type as extras. Only the new-task flag and
	 * launcher category survive from startPackage.
	 */
	private void showNotify(String targetID, CharSequence contentTitle, CharSequence contentText, int type, PushNotificationMessage msg) {

		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.tickerText = contentTitle;
		Intent notificationIntent = startPackage(targetID, contentTitle, contentText, type);
		if (notificationIntent == null) {
			notificationIntent = new Intent();
		}
		notificationIntent.setClass(mContext, LoadingActivity.class);
		notificationIntent.putExtra("targerID", targetID);
		notificationIntent.putExtra("type", type);

		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its
		// extras, so a tap always carries the latest target and type.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Sound and vibration follow the same rule as pushes: they stay on unless the stored
		// setting equals the user's mobile followed by "false".
		String ringSetting = ComFunc.read("MSG_RING_SETTING", mContext);
		if (null == ringSetting || !ringSetting.equals(User.getInstance().getUser_mobile() + false)) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		String shakeSeting = ComFunc.read("MSG_SHAKE_SETTING", mContext);

		if (null == shakeSeting || !shakeSeting.equals(User.getInstance().getUser_mobile() + false)) {
			// OR-ing keeps any sound default set above and adds vibration to it.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		NotificationManager mNotificationManager;
		String ns = Context.NOTIFICATION_SERVICE;
		RunTimeData run = RunTimeData.getInstance();
		if (run != null) {
			// Keeping the manager in RunTimeData lets initMsgCount cancel id 110 later.
			run.setmNotificationManager((NotificationManager) mContext.getSystemService(ns));
			mNotificationManager = run.getmNotificationManager();
		} else {
			mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
		}
		// The target, type, title and message are also kept in RunTimeData, next to the intent
		// extras.
		RunTimeData.getInstance().setTagerID(targetID);
		RunTimeData.getInstance().setTypeID(type);
		if (null != msg.getTargetUserName()) {
			RunTimeData.getInstance().setTalkTitle(msg.getTargetUserName());
		}
		RunTimeData.getInstance().setMsg(msg);
		mNotificationManager.notify(110, notification);
	}

	/**
	 * Finds this app's own launcher activity and builds a new-task MAIN/LAUNCHER intent for it.
	 * Returns null when the package is not found.
	 */
	private Intent startPackage(String targetID, CharSequence contentTitle, CharSequence contentText, int type) {
		String packagename = "com.calretix.thalassa";
		PackageInfo packageinfo = null;
		try {
			packageinfo = mContext.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return null;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);
		List<ResolveInfo> resolveinfoList = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);

		// Takes the first launcher activity that the query returns.
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			String packageName = resolveinfo.activityInfo.packageName;
			String className = resolveinfo.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);

			return intent;

		}
		return null;
	}

	/**
	 * Runs only for a logged-in user with a mobile. It asks the server for messages since the time
	 * last stored for that mobile, and the reply arrives in onDataChanged through networkHelper.
	 */
	public void refreshMessage() {
		User user = User.getInstance();
		if (null != user) {
			if (user.isLogin()) {
				if (null != user.getUser_mobile() && !"".equals(user.getUser_mobile())) {
					String time = SharePreferenceRong.getInstance(mContext).getLastTime(user.getUser_mobile());
					NetWorkFun.getInstance().getMessage(networkHelper, time, null);
				}
			}
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Only replies tagged TAG_GET_MESSAGE are handled; the server time becomes the next
		// fetch's starting point.
		if (tag.equals(NetWorkFun.TAG_GET_MESSAGE)) {
			getAllMessage(data.getData(), data.getServer_time());
		}
	}

	/**
	 * Saves the server time before parsing, so the next refreshMessage starts from this reply even
	 * when parsing fails. Each array item becomes an MMessage. system_msg and activity_msg items
	 * are inserted into the SYSTEM conversation with from_id as both target and sender, and other
	 * types are skipped. An exception stops the loop, and items already inserted stay.
	 */
	private void getAllMessage(String data, String time) {
		User user = User.getInstance();
		if (null != user) {
			if (user.isLogin()) {
				if (null != user.getUser_mobile() && !"".equals(user.getUser_mobile())) {
					SharePreferenceRong.getInstance(mContext).setLastTime(user.getUser_mobile(), time);
				}
			}
		}
		try {
			JSONArray msgList = new JSONArray(data);
			// An empty array means there is nothing to insert.
			if (null == msgList || msgList.length() == 0) {
				return;
			}
			for (int i = 0; i < msgList.length(); i++) {
				MMessage msg = new MMessage();
				msg = JsonFuncMgr.getInstance().fromJsonDate(msgList.getString(i), msg.getClass());
				if (msg.getMsg_type().equals("system_msg")) {
					SystemMessage sysMsg = new SystemMessage(msg.getTitle(), msg.getContent(), msg.getImage_url(), JsonFuncMgr.toJson(msg.getExtra()).toString());
					// The insert result is not acted on in either callback.
					RongIMClient.getInstance().insertMessage(Conversation.ConversationType.SYSTEM, msg.getFrom_id(), msg.getFrom_id(), sysMsg, new RongIMClient.ResultCallback<Message>() {

						@Override
						public void onSuccess(Message arg0) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode arg0) {

						}
					});
				} else if (msg.getMsg_type().equals("activity_msg")) {
					ActivityMessage sysMsg = new ActivityMessage(msg.getTitle(), msg.getContent(), msg.getImage_url(), JsonFuncMgr.toJson(msg.getExtra()).toString());
					RongIMClient.getInstance().insertMessage(Conversation.ConversationType.SYSTEM, msg.getFrom_id(), msg.getFrom_id(), sysMsg, new RongIMClient.ResultCallback<Message>() {

						@Override
						public void onSuccess(Message arg0) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode arg0) {

						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
