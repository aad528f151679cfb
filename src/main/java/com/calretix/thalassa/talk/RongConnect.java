/*
 * Manages the connection to the Rong IM server through one shared instance made by
 * getInstance(Activity), which also wires a network helper whose token replies come back to
 * onDataChanged and onErrorHappened. connectToRong asks the app server for a token when none is
 * held; otherwise it connects. On success it registers the custom message types on the UI thread,
 * installs RongContext's listeners and deletes private conversations whose latest message is a
 * notice type. Failures route through connectAgain, which keeps attempts at least 5 s apart, and
 * connectInRun, which counts them; the shared Handler posts this Runnable for delayed retries, and
 * logout cancels them.
 */
package com.calretix.thalassa.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.message.AfterSaleMessage;
import com.calretix.thalassa.talk.message.AgreedFriendRequestMessage;
import com.calretix.thalassa.talk.message.AtFriendMessage;
import com.calretix.thalassa.talk.message.FriendMessage;
import com.calretix.thalassa.talk.message.OrderMessage;
import com.calretix.thalassa.talk.message.RebatesMessage;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.message.WuliuMessage;
import com.calretix.thalassa.talk.utils.SharePreferenceRong;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接到聊天服务器
 * 
 */
public class RongConnect implements UIDataListener<MResponse>, Runnable {
	private final String TAG = "RongConnect";

	private RongIMClient mRongIMClient;// 主要的SDK链接工具
	private String token;// 连接的token

	private Activity mContext;
	private long lastConnectTime;
	private static ReverseRegisterNetworkHelper networkHelper;

	private static RongConnect self;
	private int connectedCount = 0;
	private boolean connecting = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文层
	 */
	public RongConnect(Activity context) {
		// Replaces the shared instance even when built directly, but only getInstance(Activity)
		// creates networkHelper and makes this object its listener.
		self = this;
		mContext = context;
	}

	public static RongConnect getInstance(Activity context) {
		if (self == null) {
			self = new RongConnect(context);
			networkHelper = new ReverseRegisterNetworkHelper(context);
			networkHelper.setUiDataListener(self);
		}
		return self;
	}

	public static RongConnect getInstance() {
		if (self == null)
			return null;

		return self;
	}

	/**
	 * 连接服务器
	 */
	public void connectToRong() {

		// Clears the Jixiaxian flag, which RongContext's status listener sets to true when the
		// account is kicked offline by another client.
		RunTimeData.getInstance().setJixiaxian(false);

		if (token == null) {
			sendGetToken();
		} else {
			// Stamped before each connect attempt so connectAgain can measure the gap since the
			// last one.
			lastConnectTime = System.currentTimeMillis();
			mRongIMClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					LogUtils.e("dddd", "--connect--onTokenIncorrect-------");
					sendGetToken();
				}

				@Override
				public void onSuccess(String userId) {
					LogUtils.e("dddd", "--connect--onSuccess----userId---" + userId);
					RongContext.getInstance().setMyImId(userId);
					
					connectedCount = 0;
					connecting = false;

					// Registration, listener setup and cleanup run on mContext's UI thread, in
					// this order; an AnnotationNotFoundException from any registration skips every
					// step after it.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								RongIMClient.registerMessageType(AgreedFriendRequestMessage.class);
								RongIMClient.registerMessageType(InformationNotificationMessage.class);
								RongIMClient.registerMessageType(SystemMessage.class);
								RongIMClient.registerMessageType(WuliuMessage.class);

								RongIMClient.registerMessageType(ActivityMessage.class);
								RongIMClient.registerMessageType(RebatesMessage.class);

								RongIMClient.registerMessageType(OrderMessage.class);
								RongIMClient.registerMessageType(AfterSaleMessage.class);

								RongIMClient.registerMessageType(FriendMessage.class);
								RongIMClient.registerMessageType(AtFriendMessage.class);
								
								RongCloudEvent.getInstance().setOtherListener();
								// 网络连接成功
								RongContext.getInstance().setRongConnectionStatus();

								// 删除本地会话中的消息
								removeLastMsg();
								
								RongCloudEvent.getInstance().refreshMessage();
							} catch (AnnotationNotFoundException e) {
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtils.e("dddd", "--connect--errorCode-getValue------" + errorCode.getValue());
					LogUtils.e("dddd", "--connect--errorCode-getMessage------" + errorCode.getMessage());
					// Error value 31004 leads to a fresh token request; any other error goes
					// through connectAgain and so counts toward the retry limit.
					if (errorCode.getValue() == 31004) {
						sendGetToken();
					} else {
						connectAgain();
					}
				}
			});

			// 将链接工具传递出去
			RongContext.getInstance().setRongIMClient(mRongIMClient);
			// Runs as soon as connect() returns, without waiting for onSuccess, so RongContext's
			// receive listener is in place while the connection completes.
			RongContext.getInstance().registerReceiveMessageListener();
		}
	}

	public RongIMClient getmRongIMClient() {
		return mRongIMClient;
	}

	public void setToken(String token) {
		this.token = token;
		// Keeps the token in memory for connectToRong and also stores it through
		// SharePreferenceRong.
		SharePreferenceRong.getInstance(mContext).setToken(token);
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Only replies tagged TAG_GET_TOKEN are handled; the "im_token" field of the response JSON
		// becomes the token, then connectAgain retries. On a JSONException the token is unchanged
		// and no retry is scheduled.
		if (tag.equals(NetWorkFun.TAG_GET_TOKEN)) {
			try {
				token = new JSONObject(data.getData()).getString("im_token");
				setToken(token);
				connectAgain();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// A failed token request is retried after 5 s through the counted reconnect path.
		if (tag.equals(NetWorkFun.TAG_GET_TOKEN)) {
			// Removing first leaves at most one pending run of this Runnable on the handler.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 5000l);
		}
	}

	public void sendGetToken() {
		NetWorkFun.getInstance().sendGetToken(networkHelper);
	}

	private void connectAgain() {
		// Example: if the last attempt began 2000 ms ago, the retry is posted to run in 3000 ms;
		// if it began 6000 ms ago, connectInRun runs at once.
		long delay = System.currentTimeMillis() - lastConnectTime;
		if (delay < 5000l) {
			handler.postDelayed(this, 5000l - delay);
		} else {
			connectInRun();
		}
	}

	private void sendRegiestTalkToken() {
		NetWorkFun.getInstance().sendRegiestToken(networkHelper);
	}

	private void connectInRun() {
		// Traced from connectedCount 0: calls at counts 0, 1 and 2 only connect; at 3 and 4 a
		// token re-register is also requested; at 5 the re-register is requested, then the count
		// resets to 0 and the alert shows instead of connecting.
		if (connectedCount > 2)
			sendRegiestTalkToken();

		if (connectedCount > 4) {
			// 最多尝试5次服务器断开
			// 尝试断开3次以后去更换新的token
			// 尝试5次以后，退出去，弹框提醒过几分钟就好了
			connectedCount = 0;
			connecting = false;

			showAlertForError();
		} else {
			connectedCount++;
			connecting = true;

			connectToRong();
		}
	}

	/**
	 * Only cancels a pending retry and resets the counters; the client connection is not touched
	 * here.
	 */
	public void logout() {
		if (handler != null)
			handler.removeCallbacks(this);
		connectedCount = 0;
		connecting = false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * new Handler() binds to the Looper of the thread that creates this object, which is where
	 * delayed retries run.
	 */
	Handler handler = new Handler();

	private void showAlertForError() {
		try {
			// Uses RunTimeData's context rather than mContext; any exception while building or
			// showing the dialog is swallowed.
			AlertDialog.Builder builder = new AlertDialog.Builder(RunTimeData.getInstance().getContext());
			builder.setTitle("聊天服务器意外失联咯！");
			builder.setMessage("等会儿再来尝试");
			builder.setNegativeButton("朕知道了", null);
			builder.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Entry point for delayed retries posted on handler, so each one goes through the attempt
	 * counter.
	 */
	@Override
	public void run() {
		connectInRun();
	}
	
	private void removeLastMsg()  {
		
		// Fetches only PRIVATE conversations, asynchronously; a null list is ignored and an error
		// is only logged.
		RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				if (conversations != null) {
					removeList(conversations);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				LogUtils.i(TAG, "获取消息列表成功，" + errorCode.getValue() + " , msg = " + errorCode.getMessage());
			}
		}, Conversation.ConversationType.PRIVATE);
	}
	
	/**
	 * A conversation is deleted when its latest message is a SystemMessage, WuliuMessage,
	 * ActivityMessage, RebatesMessage, OrderMessage or AfterSaleMessage, the same six types
	 * RongContext drops on receipt; all others are kept.
	 */
	private void removeList(List<Conversation> list) {
		for (int i = 0; i < list.size(); i++) {
			Conversation conversation = list.get(i);
			if (conversation.getLatestMessage() instanceof SystemMessage) {
				removeFromSql(conversation);
			} else if (conversation.getLatestMessage() instanceof WuliuMessage) {
				removeFromSql(conversation);
			} else if (conversation.getLatestMessage() instanceof ActivityMessage) {
				removeFromSql(conversation);
			} else if (conversation.getLatestMessage() instanceof RebatesMessage) {
				removeFromSql(conversation);
			} else if (conversation.getLatestMessage() instanceof OrderMessage) {
				removeFromSql(conversation);
			}  else if (conversation.getLatestMessage() instanceof AfterSaleMessage) {
				removeFromSql(conversation);
			}
		}
	}
	
	private void removeFromSql(Conversation conversation) {
		// Skips conversations missing a type or target id; otherwise removes the conversation and
		// clears its messages as two separate asynchronous calls whose results are ignored.
		if (conversation.getConversationType() != null && !"".equals(conversation.getConversationType()) 
				&& conversation.getTargetId() != null && !"".equals(conversation.getTargetId())) {
			RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(),
					new RongIMClient.ResultCallback<Boolean>() {
						// 返回true说明移除会话成功
						@Override
						public void onSuccess(Boolean bool) {

						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
	
			RongIMClient.getInstance().clearMessages(conversation.getConversationType(), conversation.getTargetId(),
					new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}

						@Override
						public void onSuccess(Boolean bool) {

						}
					});
		}
	}
	
}
