/*
 * Sits between the Rong IM SDK and the chat screens through one lazily created shared instance. It
 * holds the client handed over by RongConnect, the user's IM id, the context given to init and an
 * optional ChatListener. The receive listener downloads images or prepares voice on side threads,
 * deletes private notice-type messages, and passes the rest to the ChatListener or, without one,
 * announces them with a "ChatReceiver" broadcast. The send methods forward to the client and
 * report results to the listener by list position, while the connection-status listener logs
 * states and on a kick-off logs out and brings MainActivity forward. init must run first, since
 * receiving and status handling use mContext.
 */
package com.calretix.thalassa.talk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.talk.listener.ChatListener;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.message.AfterSaleMessage;
import com.calretix.thalassa.talk.message.OrderMessage;
import com.calretix.thalassa.talk.message.RebatesMessage;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.message.WuliuMessage;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 中间层
 * 
 */
public class RongContext {
	/**
	 * Non-null while a chat screen listens; when null, received messages become broadcasts and
	 * send results are not reported.
	 */
	private ChatListener chatListener;// chat界面的接口
	private Context mContext;// 上下文
	private RongIMClient mRongIMClient;// SDK中的主要的链接工具
	private ThreadPoolExecutor mExecutor;//线程池
	private static RongContext self;
	/**
	 * Set by RongConnect when a connect succeeds; used as the target id when downloading received
	 * images.
	 */
	private String myImId;//自己的id

	/**
	 * Creates the shared instance on first call; the Context constructor also replaces it.
	 */
	public static RongContext getInstance(){
		if (self == null)
			self = new RongContext();
		return self;
	}
	
	public RongContext() {

	}

	/**
	 * 构造方法，传入上下文
	 * 
	 * @param context
	 */
	public RongContext(Context context) {
		// The context argument is not stored; mContext is only set by init.
		self = this;
	}

	/**
	 * 设置聊天页面的监听器
	 * 
	 * @param chatListener
	 */
	public void setChatListener(ChatListener chatListener) {
		this.chatListener = chatListener;
	}

	/**
	 * 移除聊天页面的监听器
	 * 
	 */
	public void removeChatListener() {
		chatListener = null;
	}

	/**
	 * Must be called before any message or status change arrives, as receiving and status handling
	 * both read mContext.
	 */
	public void init(Context context) {
		this.mContext = context;
		BlockingQueue<Runnable> mWorkQueue = new PriorityBlockingQueue<Runnable>(5);

		// 创建线程的Factory
		ThreadFactory mThreadFactory = new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			public Thread newThread(Runnable r) {
				// Worker threads are named "ConnectTask #1", "ConnectTask #2" and so on, counting
				// from 1.
				return new Thread(r, "ConnectTask #" + mCount.getAndIncrement());
			}
		};
		// One core thread, up to five in all, with idle threads kept for 100000000 seconds; on
		// rejection the oldest queued task is dropped.
		mExecutor = new ThreadPoolExecutor(1, 5, 100000000L, TimeUnit.SECONDS, mWorkQueue, mThreadFactory);
		mExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * 设置SDK的链接工具
	 */
	public void setRongIMClient(RongIMClient rongIMClient) {
		this.mRongIMClient = rongIMClient;
	}

	/**
	 * SDK中注册接收消息的监听器
	 */
	public void registerReceiveMessageListener() {
		// Replaces any receive listener set earlier; RongConnect calls this after each connect
		// attempt.
		RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
	}

	RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(final Message message, int left) {// 收到消息监听
			
			LogUtils.i("------", "0605--------onReceived--------------------");
			
			// The download runs on a new thread using mRongIMClient and myImId, both set by
			// RongConnect beforehand; progress, success and errors are only logged.
			if (message.getContent() instanceof ImageMessage) {
				final ImageMessage imageMessage = (ImageMessage) message.getContent();
				LogUtils.i("onReceived", "ImageMessage--收收收收--接收到一条【图片消息】---ThumUri--" + imageMessage.getLocalUri());
				LogUtils.i("onReceived", "ImageMessage--收收收收--接收到一条【图片消息】----Uri--" + imageMessage.getRemoteUri());

				new Thread(new Runnable() {
					@Override
					public void run() {
						mRongIMClient.downloadMedia(Conversation.ConversationType.PRIVATE, myImId, RongIMClient.MediaType.IMAGE,
								imageMessage.getRemoteUri().toString(), new RongIMClient.DownloadMediaCallback() {

									@Override
									public void onProgress(int i) {
										LogUtils.i("downloadMedia", "onProgress:" + i);
									}

									@Override
									public void onSuccess(String s) {
										LogUtils.i("downloadMedia", "onSuccess:" + s);
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
										LogUtils.i("downloadMedia", "onError:" + errorCode.getValue());
									}
								});
					}

				}).start();

			} else if (message.getContent() instanceof VoiceMessage) {// 声音消息
				final VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
				LogUtils.i("onReceived", "VoiceMessage--收收收收--接收到一条【语音消息】 voiceMessage.getExtra-----" + voiceMessage.getExtra());

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Prepares a player on the voice Uri; it is released in the finally block
						// whether prepare succeeds or throws an IOException.
						MediaPlayer mMediaPlayer = new MediaPlayer();

						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
							}
						});

						try {
							mMediaPlayer.setDataSource(mContext, voiceMessage.getUri());
							mMediaPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							mMediaPlayer.release();
						}
					}

				}).start();
			}

			// 过滤需要移除的消息
			boolean isRemove = isOldRemoveMsg(message);
			// Notice-type messages in private conversations are deleted and never delivered; every
			// other message goes to the listener or, with none set, to the broadcast.
			if (!isRemove) {
				if (chatListener != null) {
					chatListener.receiveMsg(message, left);
				} else {
					
					// Example: a SystemMessage outside a private conversation broadcasts type
					// "system" with new = 1; a message of any other content type except
					// ActivityMessage carries only new = 1.
					Intent intent = new Intent();
		    		intent.setAction("ChatReceiver");
		    		if (message.getContent() instanceof SystemMessage) {
		    			intent.putExtra("type", "system");
		    		} else if (message.getContent() instanceof ActivityMessage) {
		    			intent.putExtra("type", "activity");
		    		} 
		    		intent.putExtra("new", 1);
		    		mContext.sendBroadcast(intent);
				}

			}
			return false;
		}
	};


	/**
	 * 发送聊天消息
	 * 
	 * @param msg
	 *            要发送的消息体
	 */
	public Message sendMessage(Conversation.ConversationType conversationType, final MessageContent msg, String toTalkId, Context context, final int position, String pushContent, String pushData,
			final boolean again, final int msgID) {
		// Returns the client's Message, or null after a toast when no client has been set. For a
		// resend (again), both callbacks report msgID instead of the new SDK id, and the newly
		// stored copy is deleted; e.g. resending row 42 that the SDK stores as 57 reports 42 to
		// the listener and deletes 57.
		Message mesg = null;
		if (mRongIMClient != null) {
			LogUtils.i("cccc", "pushContent====" + pushContent);
			mesg = mRongIMClient.sendMessage(conversationType, toTalkId, msg, pushContent, pushData, new RongIMClient.SendMessageCallback() {
				@Override
				public void onSuccess(Integer id) {
					if (chatListener != null) {
						Integer newId = again ? Integer.valueOf(msgID) : id;
						chatListener.sendMsgSuccess(newId, position);
					}
				}

				@Override
				public void onError(Integer id, RongIMClient.ErrorCode errorCode) {
					LogUtils.d("sendMessage", "----发发发发发--发送消息失败----getValue----" + errorCode.getValue());
					LogUtils.d("sendMessage", "----发发发发发--发送消息失败----getMessage----" + errorCode.getMessage());
					LogUtils.d("sendMessage", "----发发发发发--发送消息失败----name----" + errorCode.name());

					if (chatListener != null) {
						Integer newId = again ? Integer.valueOf(msgID) : id;
						chatListener.sendMsgError(newId, position, errorCode);
					}

				}
			});
			if (again && mesg != null) {
				int[] mesId = { mesg.getMessageId() };
				mRongIMClient.deleteMessages(mesId);
			}
		} else
			Toast.makeText(context, "请先连接。。。", Toast.LENGTH_LONG).show();
		return mesg;
	}

	public void sendImageViewMessage(Conversation.ConversationType conversationType, final MessageContent msg, String toTalkId, Context context, final int position, String pushContent, String pushData,
			final boolean again, final int msgID) {

		if (mRongIMClient != null) {
			// On attach and success the listener gets a null error code; msgID and position are
			// passed through unchanged, and onProgress only logs.
			mRongIMClient.sendImageMessage(conversationType, toTalkId, msg, pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
				@Override
				public void onAttached(Message message) {
					Log.i("cccc", "onAttached");
					if (chatListener != null)
						chatListener.sendImageMessageStatus(message, position, null, msgID);
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Log.i("cccc", "onError");
					if (chatListener != null)
						chatListener.sendImageMessageStatus(message, position, errorCode, msgID);

					// For a resend, the newly stored copy is deleted whether sending fails or
					// succeeds.
					if (again) {
						int[] mesId = { message.getMessageId() };
						mRongIMClient.deleteMessages(mesId);
					}

				}

				@Override
				public void onProgress(Message message, int i) {
					Log.i("cccc", "onProgress");
				}

				@Override
				public void onSuccess(Message message) {
					Log.i("cccc", "onSuccess");
					if (chatListener != null)
						chatListener.sendImageMessageStatus(message, position, null, msgID);

					if (again) {
						int[] mesId = { message.getMessageId() };
						mRongIMClient.deleteMessages(mesId);
					}
				}
			});

		} else
			Toast.makeText(context, "请先连接。。。", Toast.LENGTH_LONG).show();

	}

	public String getMyImId() {
		return myImId;
	}

	public void setMyImId(String myImId) {
		this.myImId = myImId;
	}
	
	/**
	 * Called by RongConnect after a successful connect; removeRongConnectionStatus undoes it when
	 * the account is kicked offline.
	 */
	public void setRongConnectionStatus() {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public void removeRongConnectionStatus() {
		RongIMClient.setConnectionStatusListener(null);
	}

	private RongIMClient.ConnectionStatusListener listener = new RongIMClient.ConnectionStatusListener() {

		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
			// Only the CONNECTED and kicked-offline branches post to the main thread; the other
			// states just log, and chatListener.onChanged receives every state on the callback
			// thread.
			Handler mainHandler = new Handler(mContext.getMainLooper());
			if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {// 连接成功。

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtils.i("dddd", "融云登录成功");
					}
				});

			} else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {// 连接中。
				LogUtils.i("dddd", "融云登录中");

			} else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {// 用户账户在其他设备登录，本机会被踢掉线。

				// Steps in order: drop this status listener, log out of the SDK, set the Jixiaxian
				// flag, which RongConnect.connectToRong clears, set the home tab via the
				// application of the last registered activity, then bring MainActivity to the
				// front. The activity list must not be empty here.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
					
						LogUtils.i("dddd", "融云被挤下线");
						removeRongConnectionStatus();
						
						RongIMClient.getInstance().logout();
						RunTimeData.getInstance().setJixiaxian(true);
						((AppData) ((Activity) RunTimeData.getInstance().getActivities()
								.get(RunTimeData.getInstance().getActivities().size() - 1)).getApplication()).setTabIndex(MainActivity.TAB_HOME);
						Intent intent = new Intent(RunTimeData.getInstance().getContext(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						RunTimeData.getInstance().getContext().startActivity(intent);
					}
				});

			} else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {// 网络不可用。
				LogUtils.i("dddd", "融云网络没有");

			} else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {// 连接已断开。
				LogUtils.i("dddd", "融云断开");

			} else {
				LogUtils.i("dddd", "融云未知错误");

			}
			
			if (chatListener != null) 
				chatListener.onChanged(connectionStatus);
		}
	};
	
	private boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Applies only to PRIVATE conversations and the six notice types; a match deletes the whole
	 * conversation and its messages, not just this message.
	 */
	private boolean isOldRemoveMsg(Message message) {
		boolean isRemove = false;
		if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
			if (message.getContent() instanceof SystemMessage) {
				removeFromSql(message);
				isRemove = true;
			} else if (message.getContent() instanceof WuliuMessage) {
				removeFromSql(message);
				isRemove = true;
			} else if (message.getContent() instanceof ActivityMessage) {
				removeFromSql(message);
				isRemove = true;
			} else if (message.getContent() instanceof RebatesMessage) {
				removeFromSql(message);
				isRemove = true;
			} else if (message.getContent() instanceof OrderMessage) {
				removeFromSql(message);
				isRemove = true;
			} else if (message.getContent() instanceof AfterSaleMessage) {
				removeFromSql(message);
				isRemove = true;
			}
		}

		return isRemove;
	}

	/**
	 * Both calls are asynchronous and their results ignored; no check is made on the type or
	 * target id before calling.
	 */
	private void removeFromSql(Message message) {
		RongIMClient.getInstance().removeConversation(message.getConversationType(), message.getTargetId(),
				new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean bool) {

					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});

		RongIMClient.getInstance().clearMessages(message.getConversationType(), message.getTargetId(),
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
