/*
 * Runs one private or group chat screen on top of RongIMClient. History is fetched newest-first,
 * reversed into messageList (oldest first) and shown through MessageAdapter in MsgListView. Text,
 * voice, image and rich-content sends go through RongContext, which reports back through the
 * ChatListener callbacks. Those callbacks patch entries in messageList and ask MyHandler, via
 * sendMsgToScroll, to rebind the adapter and scroll. Voice recording is driven by touches on the
 * press-to-talk view, an amplitude poll on mHandler and a one-second tick on a scheduled executor;
 * stopRecordEnd then decides whether to send or discard. Group membership and mute state
 * (is_member, is_gag) come from a server query, send error codes and notification messages, and
 * doesCanSend checks them before every send.
 */
package com.calretix.thalassa.talk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.custom.photopicker.view.ImageBucketChooseActivity;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.talk.RongConnect;
import com.calretix.thalassa.talk.RongContext;
import com.calretix.thalassa.talk.adapter.ExpandGridView;
import com.calretix.thalassa.talk.adapter.ExpressionAdapter;
import com.calretix.thalassa.talk.adapter.ExpressionPagerAdapter;
import com.calretix.thalassa.talk.adapter.MessageAdapter;
import com.calretix.thalassa.talk.adapter.SmileUtils;
import com.calretix.thalassa.talk.bean.InfoFriendSuccess;
import com.calretix.thalassa.talk.bean.InfoNotifyBean;
import com.calretix.thalassa.talk.groupdetail.GroupChatDetailActivity;
import com.calretix.thalassa.talk.listener.ChatListener;
import com.calretix.thalassa.talk.listener.MessageClickListener;
import com.calretix.thalassa.talk.message.AtFriendMessage;
import com.calretix.thalassa.talk.message.FriendMessage;
import com.calretix.thalassa.talk.utils.ConsFunction;
import com.calretix.thalassa.talk.utils.FileUtil;
import com.calretix.thalassa.talk.utils.ScreenObserver;
import com.calretix.thalassa.talk.utils.ScreenObserver.ScreenStateListener;
import com.calretix.thalassa.talk.utils.SoundUtil;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.talk.utils.TimeUtil;
import com.calretix.thalassa.talk.utils.Util;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.talk.xlistview.MsgListView.IXListViewListener;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.common.FileUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.message.utils.BitmapUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkMainActivity extends BaseActivity implements OnTouchListener, ChatListener, IXListViewListener, MessageClickListener, UIDataListener<MResponse> {
	/**
	 * Public code that outside classes can use; nothing in this class reads it.
	 */
	public static final int NEW_MESSAGE = 1;
	private static final int CAMERA_WITH_DATA = 10;
	/**
	 * Request code for the camera intent started by takePhoto and handled in onActivityResult; the
	 * album picker uses the literal 10086 instead.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final long DELAY_VOICE = 1000;
	/**
	 * Value placed in arg1 of messages for MyHandler; arg2 carries the list position to scroll to,
	 * and -1 means refresh without scrolling.
	 */
	private static final int MESSAGE_TO_REFRESH = 0;
	/**
	 * Static handle to the live chat screen, set in onCreate and cleared in onDestroy.
	 */
	public static TalkMainActivity instance = null;

	/**
	 * Milliseconds between amplitude reads in mPollTask, also used as the first delay when
	 * startRecord posts it.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Main-thread handler for the amplitude poll and the delayed hint swaps of the recording
	 * overlay; stopRecord removes the recording callbacks from it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Ends recording when run; stopRecord removes it from mHandler along with the poll task.
	 */
	private Runnable mSleepTask = new Runnable() {
		@Override
		public void run() {
			stopRecord();
		}
	};
	/**
	 * Reads the recorder amplitude, picks a volume image from it, then reposts itself, so it
	 * repeats every 300 ms until stopRecord removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = mSoundUtil.getAmplitude();
			LogUtils.e("fff", "音量:" + amp);
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Do-not-disturb marker in the title bar; showMiandarao toggles it.
	 */
	@InjectView(id = R.id.talk_main_troublefree)
	private ImageView toptTroubleFree;
	@InjectView(id = R.id.talk_main_back_name, click = "btnClick")
	private TextView topLeftBackTv;
	@InjectView(id = R.id.talk_main_back, click = "btnClick")
	private ImageView topLeftBack;
	/**
	 * Right-hand title button: in a private chat it returns to the home tab, in a group it opens
	 * the group detail screen and is hidden once is_member turns false.
	 */
	@InjectView(id = R.id.talk_main_set, click = "btnClick")
	private ImageView topRightSet;
	@InjectView(id = R.id.tv_chat_title)
	private TextView topTitle;
	// 列表

	@InjectView(id = R.id.msg_listView)
	private MsgListView actualListView;
	/**
	 * Mute indicator, made visible by initSelfInGroup while is_gag is true.
	 */
	@InjectView(id = R.id.talk_main_nospeck)
	private ImageView noSpeck;
	/**
	 * Static so getMessageAdapter can hand it to other classes. initView replaces it, onDestroy of
	 * the current instance clears it, and MyHandler skips refreshing while it is null.
	 */
	private static MessageAdapter adapter;
	// 输入区域
	@InjectView(id = R.id.msg_et)
	private EditText mEtMsg;
	@InjectView(click = "btnClick", id = R.id.send_btn)
	private Button mBtnSend;
	@InjectView(click = "btnClick", id = R.id.btn_chat_affix)
	private Button mBtnAffix;
	@InjectView(click = "btnClick", id = R.id.tv_chatmain_press_voice)
	private TextView mTvVoiceBtn;
	@InjectView(click = "btnClick", id = R.id.face_btn)
	private ImageView mFaceBtn;
	@InjectView(click = "btnClick", id = R.id.ib_chatmain_msg)
	private ImageButton mIbMsgBtn;
	@InjectView(click = "btnClick", id = R.id.ib_chatmain_voice)
	private ImageButton mIbVoiceBtn;

	@InjectView(id = R.id.ll_chatmain_affix)
	private LinearLayout mLlAffix;
	@InjectView(click = "btnClick", id = R.id.tv_chatmain_affix_take_picture)
	private ImageView mTvTakPicture;
	@InjectView(click = "btnClick", id = R.id.tv_chatmain_affix_album)
	private ImageView mIvAffixAlbum;

	/**
	 * Connection status banner; netError sets its text and visibility, and tapping it goes to
	 * netClick to reconnect.
	 */
	@InjectView(click = "netClick", id = R.id.talk_net_error)
	private LinearLayout talk_net_error;
	@InjectView(id = R.id.talk_net_error_show)
	private TextView talk_net_error_name;

	// 表情区域
	@InjectView(id = R.id.ll_face_container)
	private LinearLayout faceLayer;
	@InjectView(id = R.id.vPager)
	private ViewPager facePager;

	/**
	 * File path of the last camera capture, set by takePhoto before the camera starts and read
	 * back in onActivityResult.
	 */
	private String path = "";
	/**
	 * Whether the emoji panel is open; the back-key handler on the input field and several click
	 * paths read and reset it.
	 */
	private boolean isFaceShow = false;
	/**
	 * Starts true so a private chat, which never gets a membership reply, is not blocked by
	 * doesCanSend; group replies and error codes may set it false.
	 */
	private boolean is_member = true;
	/**
	 * Starts false; set by the server reply, by send error 22408 and by GAGADD/GAGROLLBACK
	 * notifications, and checked by doesCanSend.
	 */
	private boolean is_gag = false;

	/**
	 * Created by startRecord and shut down and cleared by stopRecord, so each recording gets a new
	 * executor and a fresh seconds counter.
	 */
	private ScheduledExecutorService mExecutor;
	private SoundUtil mSoundUtil;

	/** 框框底部的提示条 **/
	private LinearLayout mLLDelete;
	private ImageView mIvBigDeleteIcon;
	private ImageView mIvDelete;

	/** 录音相关 **/
	@SuppressWarnings("deprecation")
	private WindowManager.LayoutParams mParams;
	private InputMethodManager mInputMethodManager;
	private ScreenObserver mScreenObserver;
	private long mStartRecorderTime;
	private long mEndRecorderTime;

	private View mChatPopWindow;
	private TextView mTvVoiceRecorderTime;
	private LinearLayout mLlVoiceRcding;
	private LinearLayout mLlVoiceLoading;
	private LinearLayout mLlVoiceShort;
	private TextView cancle;
	private ImageView volume;
	private String mRecordTime;
	/**
	 * Runs on the "SendMessage" HandlerThread started in onCreate; image sends and image resends
	 * are posted here so file work stays off the main thread.
	 */
	private Handler mWorkHandler;
	/**
	 * Recording state for the press-to-talk view: 1 means idle and lets ACTION_DOWN start a
	 * recording, 2 means recording and lets ACTION_UP end it; stopRecordEnd puts it back to 1.
	 */
	private int flag = 1;
	/**
	 * Set by stopRecordEnd when a recording lasted under one second, so the delayed swap posted on
	 * ACTION_DOWN does not show the recording hint over the too-short hint.
	 */
	private boolean isShosrt = false;
	/**
	 * Set by dragging up more than 50 px or by the screen turning off, and cleared by dragging
	 * back; when it is true stopRecordEnd does not send the recording, and updateDisplay stops
	 * changing the volume image.
	 */
	private boolean isCancelVoice;
	/**
	 * True from the press on the voice view until the recording is handled; while it holds, the
	 * send, mode, attach, emoji and voice buttons in btnClick do nothing.
	 */
	private boolean isVoiceLoading = false;
	/**
	 * Do-not-disturb state mirrored from showMiandarao and passed to the group detail screen.
	 */
	private boolean doesTroubleFree = false;

	/**
	 * Counter start for VoiceRcdTimeTask; 0 makes the first tick show one second.
	 */
	private int mRcdStartTime = 0;
	/**
	 * Period of the seconds tick in milliseconds.
	 */
	private int mRcdVoiceDelayTime = 1000;
	/**
	 * Delay before the first seconds tick, so the counter first reads 1 about 300 ms after the
	 * press.
	 */
	private int mRcdVoiceStartDelayTime = 300;

	private String selfTalkId;
	private String toTalkId;
	/**
	 * 1 means a private chat; any other value from the intent is treated as a group.
	 */
	private int chatType;
	private String titleName = "";
	private String otherFace = "";
	/**
	 * JSON attached as extra to every outgoing message. It comes from the intent, from group
	 * notifications, or is built once by getMessageExtra for private chats.
	 */
	private String groupExtra = "";
	/**
	 * Cache for getMsgUserInfo, built on first use.
	 */
	private UserInfo myUserInfo;

	/**
	 * Emoji resource names emoji_001 to emoji_092, split into pages by getGridChildView.
	 */
	private List<String> reslist;

	/**
	 * Conversation messages with the oldest first. initMsgData replaces the list object after each
	 * history load, so code that keeps a reference must take it again, as MyHandler does.
	 */
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private MyHandler handler = new MyHandler();
	private ReverseRegisterNetworkHelper networkHelper;
	private ConversationType type = ConversationType.PRIVATE;
	// 刷新聊天消息内容
	private boolean doesRefresh = false;

	/**
	 * Updated when scrolling stops: true only if the last row is visible. receiveMsg uses it to
	 * decide whether an incoming message scrolls the list.
	 */
	private boolean scrollToBottom = true;
	/**
	 * Shared-content fields from the intent; onWindowFocusChanged sends them once and then clears
	 * them.
	 */
	private String richContent;
	private String richTitle;
	private String richIcon;
	private String richUrl;

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView because initView builds the adapter from type, which
		// initData switches to GROUP for group chats; initMsgData then needs both type and
		// toTalkId.
		super.onCreate(savedInstanceState);
		instance = this;
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		selfTalkId = RongContext.getInstance().getMyImId();
		mParams = getWindow().getAttributes();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mSoundUtil = SoundUtil.getInstance();
		// Background thread for image sends; onDestroy quits its looper after a delay.
		HandlerThread mHandlerThread = new HandlerThread("SendMessage");
		mHandlerThread.start();
		mWorkHandler = new Handler(mHandlerThread.getLooper());
		// Registers this screen for send results, incoming messages and connection changes;
		// onDestroy and backToList remove it.
		RongContext.getInstance().setChatListener(this);

		initData();
		initView();
		initMsgData(0);
		// Clears the do-not-disturb flag first; for groups doesNotNotify then fetches the real
		// state asynchronously and sets it again.
		RunTimeData.getInstance().setTalkNotNotify(false);
		if (type.equals(ConversationType.GROUP)) {
			doesNotNotify();
		}
		// Watches screen on/off so a recording in progress is cancelled when the screen goes dark.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
	}

	private void doSomethingOnScreenOn() {
		LogUtils.i("cccc", "Screen is on");
	}

	/**
	 * Marks the recording as cancelled before ending it, so stopRecordEnd deletes or skips it
	 * instead of sending audio captured while the screen is off.
	 */
	private void doSomethingOnScreenOff() {
		LogUtils.i("cccc", "Screen is off");
		isCancelVoice = true;
		stopRecordEnd();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int width = RunTimeData.getInstance().getmScreenWidth();
		double hei = width * 3 / 7 + 10;
		faceLayer.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) hei));
		facePager.setLayoutParams(new LinearLayout.LayoutParams(width, (int) hei - 10));
		// Sends shared content passed in the intent once the window is ready. Removing the extra
		// and clearing the fields keeps a later focus change, or initData in onResume re-reading
		// the intent, from sending it again.
		if (richContent != null && !"".equals(richContent)) {
			sendRichContentMessage();
			getIntent().removeExtra("chat_rich_content");
			richContent = null;
			richIcon = null;
			richTitle = null;
			richUrl = null;
		}
	}

	private void doesNotNotify() {
		// Asks the SDK whether this group is muted, stores the answer in RunTimeData and updates
		// the title bar icon; on error nothing changes and the flag stays false from onCreate.
		RongIMClient.getInstance().getConversationNotificationStatus(ConversationType.GROUP, toTalkId, new ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onError(ErrorCode arg0) {
			}

			@Override
			public void onSuccess(ConversationNotificationStatus arg0) {
				final ConversationNotificationStatus status = arg0;
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status == ConversationNotificationStatus.DO_NOT_DISTURB) {
							RunTimeData.getInstance().setTalkNotNotify(true);
						} else {
							RunTimeData.getInstance().setTalkNotNotify(false);
						}
						showMiandarao(RunTimeData.getInstance().isTalkNotNotify());
					}
				});
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			RongContext.getInstance().removeChatListener();
			adapter = null;
		}
		if (instance != null) {
			instance = null;
		}
		mScreenObserver.stopScreenStateUpdate();
		// Pictures still queued (one every 500 ms, at most 9) are sent before the thread ends.
		mWorkHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWorkHandler.getLooper().quit();
			}
		}, 9 * 500);
	}

	/**
	 * Reads conversation parameters from the launching intent and sets the header; it runs again
	 * on every onResume. A missing chat_type means private. An empty title becomes a default
	 * private or group label, which later history loading treats as a placeholder it may replace.
	 */
	private void initData() {
		chatType = getIntent().getIntExtra("chat_type", 1);
		toTalkId = getIntent().getStringExtra("chat_to_id");
		titleName = getIntent().getStringExtra("chat_title");
		otherFace = getIntent().getStringExtra("chat_face");
		groupExtra = getIntent().getStringExtra("chat_eatra");
		richContent = getIntent().getStringExtra("chat_rich_content");
		richTitle = getIntent().getStringExtra("chat_rich_title");
		richIcon = getIntent().getStringExtra("chat_rich_icon");
		richUrl = getIntent().getStringExtra("chat_rich_url");
		if (chatType == 1) {
			topRightSet.setBackgroundResource(R.drawable.message_home_right);

			if (titleName != null && !"".equals(titleName)) {
			} else {
				titleName = "聊天";
			}
			topTitle.setText(titleName);
		} else {
			if (titleName != null && !"".equals(titleName)) {
			} else {
				titleName = "群聊";
			}
			type = ConversationType.GROUP;
			topTitle.setText(titleName);
			topRightSet.setBackgroundResource(R.drawable.message_set);
		}

	}

	/**
	 * Asks the server whether this account is a member of the group and whether it is muted; the
	 * reply arrives in onDataChanged under NetWorkFun.TAG_DOES_SELF_IN_GROUP. Both IM ids are
	 * converted to plain ids by ComFunc.getIdByImId first.
	 */
	private void getDoesSelfInThisGroup() {
		NetWorkFun.getInstance().doesSelfInGroup(networkHelper, ComFunc.getIdByImId(toTalkId), ComFunc.getIdByImId(selfTalkId));
	}

	@Override
	public int getLayoutId() {
		return R.layout.zf_chat_main;
	}

	/**
	 * Called from the executor thread once per second with the elapsed seconds, so the label
	 * update runs on the UI thread. At 61 the recording is ended, which sends it like a normal
	 * release.
	 */
	public void updateTimes(final int time) {
		LogUtils.e("fff", "时间:" + time);
		runOnUiThread(new Runnable() {
			public void run() {
				mTvVoiceRecorderTime.setText(TimeUtil.getVoiceRecorderTime(time));
				// 超过60秒自动结束录音
				if (time > 60) {
					stopRecordEnd();
				}
			}
		});
	}

	private void initView() {

		topLeftBackTv.setVisibility(View.VISIBLE);
		topLeftBack.setVisibility(View.VISIBLE);
		toptTroubleFree.setVisibility(View.INVISIBLE);

		// The last argument tells the adapter whether this is a private chat.
		adapter = new MessageAdapter(this, messageList, this, type == ConversationType.PRIVATE);
		actualListView.setOnTouchListener(this);
		actualListView.setPullLoadEnable(false);
		actualListView.setXListViewListener(this);
		actualListView.setAdapter(adapter);
		actualListView.setSelection(adapter.getCount() - 1);
		// 底部输入框等
		mEtMsgOnKeyListener();

		// 92 emoji names over five pages of 20: pages 0 to 3 are full, page 4 gets the last 12,
		// and each page ends with a delete key.
		reslist = getExpressionRes(92);
		List<View> views = new ArrayList<View>();
		for(int i = 0 ; i < 5 ; i++){
			View gv = getGridChildView(i);
			views.add(gv);
		}
		facePager.setAdapter(new ExpressionPagerAdapter(views));

		// Looks up the recording overlay views by id; this must run before the delete icon
		// listener below uses mIvDelete.
		initRecorderView();
		// The delete icon stops the recorder and removes the file of the current recording, so
		// nothing is left to send.
		mIvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				File file = new File(mSoundUtil.getFilePath(TalkMainActivity.this, mRecordTime).toString());
				if (file.exists()) {
					file.delete();
				}
			}
		});
		mTvVoicePreeListener();

		// Only the idle state is checked, so scrollToBottom reflects where the user stopped
		// scrolling, not every frame.
		actualListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						if (actualListView.getLastVisiblePosition() == actualListView.getCount() - 1) {
							scrollToBottom = true;
						} else {
							scrollToBottom = false;
						}
						break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	/**
	 * 获取表情
	 * 
	 * @param getSum
	 * @return
	 */
	private List<String> getExpressionRes(int getSum) {
		// Builds names for indexes 1 to getSum through getFileName, in order.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = getFileName(x);
			reslist.add(filename);
		}
		return reslist;
	}
	/**
	 * 取得gridview 里的文件名
	 * 
	 * @param num
	 * @return
	 */
	private String getFileName(int num) {
		// Zero-pads the index to three digits: 7 gives emoji_007, 42 gives emoji_042, 100 gives
		// emoji_100.
		String filename = "";
		if (num < 10) {
			filename = "emoji_00" + num;
		} else if (num < 100) {
			filename = "emoji_0" + num;
		} else {
			filename = "emoji_" + num;
		}
		return filename;
	}

	/**
	 * Builds emoji page i from reslist. The full slice of 20 is used when its last index fits;
	 * otherwise the page takes the rest. For i = 4, 99 is not below 92, so the page gets indexes
	 * 80 to 91.
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.face_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.face_gridview);
		int width = RunTimeData.getInstance().getmScreenWidth();
		double hei = width * 3 / 7;
		gv.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) hei));

		List<String> list = new ArrayList<String>();
		
		if(i*20+19<reslist.size()){
			List<String> list1 = reslist.subList(i*20, i*20+20);
			list.addAll(list1);
		}else{
			List<String> list1 = reslist.subList(i*20, reslist.size());
			list.addAll(list1);
		}
		list.add("delete_expression");
		// The page adapter holds the page's names plus the trailing delete key.
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Emoji taps only act in text mode, when mIbMsgBtn is visible. Any exception from
				// the reflection or the editing is swallowed, so a bad tap changes nothing.
				String filename = expressionAdapter.getItem(position);
				try {
					if (mIbMsgBtn.getVisibility() == View.VISIBLE) {
						if (filename != "delete_expression") { // 不是删除键，显示表情，这里用的反射
							// Looks up a public static field of SmileUtils named after the tapped
							// resource; its string value is passed to getSmiledText, and the
							// result is appended to the input.
							Class<?> clz = Class.forName("com.calretix.thalassa.talk.adapter.SmileUtils");
							Field field = clz.getField(filename);
							mEtMsg.append(SmileUtils.getSmiledText(TalkMainActivity.this, (String) field.get(null), false));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEtMsg.getText())) {

								// Deletes the character before the cursor, or a whole emoji code
								// when the text from the last '[' before the cursor to the cursor
								// is a key SmileUtils knows. For text "ab[x]" with the cursor at
								// 5, the last '[' is at 2; if "[x]" is a known key, indexes 2 to 5
								// are removed, otherwise only index 4.
								int selectionStart = mEtMsg.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = mEtMsg.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											mEtMsg.getEditableText().delete(i, selectionStart);
										else
											mEtMsg.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										mEtMsg.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								}
							}
						}
					}

				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void mTvVoicePreeListener() {

		// Press-to-talk handling. The listener returns false on every path, so the view's own
		// touch and click handling still runs.
		mTvVoiceBtn.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("SdCardPath")
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recording needs external storage; without it the touch is ignored with a toast.
				if (!Environment.getExternalStorageDirectory().exists()) {

					T.showShort(TalkMainActivity.this, "No SDCard");
					return false;
				}

				int[] location = new int[2];
				mTvVoiceBtn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				final int[] del_location = new int[2];
				mLLDelete.getLocationInWindow(del_location);

				// A press starts recording only when idle (flag 1). The loading hint shows first
				// and after 300 ms switches to the recording hint, unless the recording has
				// meanwhile been judged too short.
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {

						T.showShort(TalkMainActivity.this, "No SDCard");
						return false;
					}
					downY = event.getY();
					mTvVoiceBtn.setSelected(true);
					mChatPopWindow.setVisibility(View.VISIBLE);
					mLlVoiceLoading.setVisibility(View.VISIBLE);
					mLlVoiceRcding.setVisibility(View.GONE);
					mLlVoiceShort.setVisibility(View.GONE);
					isVoiceLoading = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isShosrt) {
								mLlVoiceLoading.setVisibility(View.GONE);
								mLlVoiceRcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					mLLDelete.setVisibility(View.GONE);
					startRecord();
					flag = 2;
				} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) { // 松开手势时执行录制完成
					stopRecordEnd();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float moveY = event.getY();
					if ((downY - moveY) > 50) {
						isCancelVoice = true;
						showVoiceDialog(1);
					}
					if ((downY - moveY) < 20) {
						isCancelVoice = false;
						showVoiceDialog(0);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Y of the press in the voice view's own coordinates, compared against later MOVE events.
	 */
	private float downY;

	/**
	 * 1 shows the release-to-cancel look; any other value restores the normal volume image and the
	 * slide-up hint.
	 */
	private void showVoiceDialog(int flag) {
		switch (flag) {
			case 1:
				volume.setImageResource(R.drawable.amp_back);
				cancle.setText("松开手指可取消录音");
				break;
			default:
				volume.setImageResource(R.drawable.amp1);
				cancle.setText("向上滑动可取消录音");
				break;
		}
	}

	/**
	 * Ends a recording and decides what happens to it. If the recorder fails to stop, the
	 * recording is treated as cancelled. The flag goes back to 1 before the length check, so a new
	 * press is accepted at once.
	 */
	private void stopRecordEnd() {
		mTvVoiceBtn.setSelected(false);
		mLlVoiceRcding.setVisibility(View.GONE);
		try {
			stopRecord();
		} catch (IllegalStateException e) {
			T.showShort(this, "麦克风不可用");
			isCancelVoice = true;
		}
		mEndRecorderTime = System.currentTimeMillis();
		flag = 1;
		// Length is whole seconds, truncated: 999 ms gives 0, counts as too short and the file is
		// deleted; 1500 ms gives 1 and is sent unless cancelled.
		int mVoiceTime = (int) ((mEndRecorderTime - mStartRecorderTime) / 1000);
		if (mVoiceTime < 1) {
			// The too-short hint stays for 500 ms; isVoiceLoading is only cleared then, so buttons
			// stay blocked until the overlay is gone.
			isShosrt = true;
			mLlVoiceLoading.setVisibility(View.GONE);
			mLlVoiceRcding.setVisibility(View.GONE);
			mLlVoiceShort.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLlVoiceShort.setVisibility(View.GONE);
					mChatPopWindow.setVisibility(View.GONE);
					isVoiceLoading = false;
					isShosrt = false;
				}
			}, 500);
			File file = new File(mSoundUtil.getFilePath(this, mRecordTime).toString());
			if (file.exists()) {
				file.delete();
			}
		} else {
			isVoiceLoading = false;

			if (!isCancelVoice) { // 发送
				sendVoice(mSoundUtil.getFilePath(TalkMainActivity.this, mRecordTime).toString(), mVoiceTime);
			}
			mTvVoiceRecorderTime.setText("");
			isCancelVoice = false;
			showVoiceDialog(0);
		}
	}

	/**
	 * 设置edittext的監聽
	 */
	private void mEtMsgOnKeyListener() {
		mEtMsg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back while the emoji panel is open, or while the window's soft-input mode equals
				// 4, closes the panel flag and asks for the keyboard instead of leaving; the event
				// is consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && (mParams.softInputMode == 4 || isFaceShow)) {
					isFaceShow = false;
					showSoftKey();
					return true;
				}
				return false;
			}
		});
		// Touching the field brings up the keyboard, closes the attach and emoji panels and
		// scrolls to the newest message. Returning false lets the field still place the cursor.
		mEtMsg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				}
				faceLayer.setVisibility(View.GONE);
				isFaceShow = false;
				sendMsgToScroll(messageList.size() - 1);
				return false;
			}
		});
		mEtMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text swaps the attach button for the send button; empty text swaps
				// them back.
				if (s.length() > 0) {
					mBtnSend.setEnabled(true);
					mBtnAffix.setVisibility(View.INVISIBLE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mBtnSend.setEnabled(false);
					mBtnAffix.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initRecorderView() {
		mIvDelete = (ImageView) findViewById(R.id.img1);
		mLLDelete = (LinearLayout) findViewById(R.id.del_re);
		mIvBigDeleteIcon = (ImageView) findViewById(R.id.sc_img1);
		// 录音遮罩
		mChatPopWindow = findViewById(R.id.rcChat_popup);
		mLlVoiceRcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		mLlVoiceLoading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		mLlVoiceShort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		volume = (ImageView) findViewById(R.id.volume);
		cancle = (TextView) findViewById(R.id.cancle);
		mTvVoiceRecorderTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
	}

	/**
	 * Compares the event coordinates with the image's window position and size; the method returns
	 * false whatever the outcome.
	 */
	protected boolean isDelete(ImageView deleteImage, MotionEvent event) {
		int[] location = new int[2];
		// 获取控件当前的位置，存放在数组中
		deleteImage.getLocationInWindow(location);
		// 获取控件的宽高
		int width = deleteImage.getWidth();
		int height = deleteImage.getHeight();
		float upY = event.getY();
		float upX = event.getX();
		int imageY = location[1];
		int imageX = location[0];
		// 判断手抬起时，手指的位置是否在删除图片范围之内
		if (upY >= imageY && upY <= (imageY + height)) {
			if (upX >= imageX && upX <= (imageX + width)) {
				LogUtils.e("fff", "删除");
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Reloads intent data and history on every resume. If another screen set the refresh flag,
		// the list is emptied at once and the flag cleared; the history request already started
		// will refill it.
		super.onResume();
		initData();
		initMsgData(0);
		if (RunTimeData.getInstance().isRefreshTalk()) {
			messageList.clear();
			adapter.setmMsgList(messageList);
			RunTimeData.getInstance().setRefreshTalk(false);
		}
		// For groups, re-checks membership with the server and shows the do-not-disturb state
		// stored in RunTimeData.
		if (chatType == 2) {
			getDoesSelfInThisGroup();
			showMiandarao(RunTimeData.getInstance().isTalkNotNotify());
		}
		// Syncs the connection banner with the current SDK status, since changes while paused may
		// have been missed.
		getNetTypeByStatus(RongIMClient.getInstance().getCurrentConnectionStatus());
		MobclickAgent.onResume(this);

	}

	/**
	 * Keeps the icon and doesTroubleFree in step; doesTroubleFree is passed on to the group detail
	 * screen.
	 */
	private void showMiandarao(boolean show) {
		if (show) {
			toptTroubleFree.setVisibility(View.VISIBLE);
			doesTroubleFree = true;
		} else {
			toptTroubleFree.setVisibility(View.INVISIBLE);
			doesTroubleFree = false;
		}
	}

	@Override
	protected void onPause() {
		mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		isFaceShow = false;
		super.onPause();
		if (mSoundUtil == null) {
			mSoundUtil = SoundUtil.getInstance();
		}
		mSoundUtil.stopRecoder();
		MobclickAgent.onPause(this);
	}

	/**
	 * Exposes the current adapter to other classes; returns null after the active screen is
	 * destroyed.
	 */
	public static MessageAdapter getMessageAdapter() {
		return adapter;
	}

	/**
	 * Routes list updates through MyHandler, created with the activity on the main thread, so
	 * callbacks from the work thread or the SDK can ask for a refresh. A position of -1 refreshes
	 * without moving the list.
	 */
	private void sendMsgToScroll(int posotion) {
		android.os.Message handlerMsg = new android.os.Message();
		handlerMsg.arg1 = MESSAGE_TO_REFRESH;
		handlerMsg.arg2 = posotion;
		handler.sendMessage(handlerMsg);
	}

	/**
	 * Rebinds the adapter to the current messageList object, which initMsgData may have replaced,
	 * and scrolls when the position is 0 or more.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
				case MESSAGE_TO_REFRESH:
					if (adapter == null) {
						break;
					}
					int position = msg.arg2;
					adapter.setmMsgList(messageList);
					if (position >= 0) {
						scrollToPosition(position);
					}
					break;
			}
		}
	}

	private void scrollToBottomListItem() {
		if (actualListView != null) {
			actualListView.setSelection(actualListView.getAdapter().getCount() - 1);
		}
	}

	private void scrollToPosition(int position) {
		if (actualListView != null) {
			actualListView.setSelection(position);
		}
	}

	/**
	 * Loads the newest messages, asking for 20 more than are held; with 35 loaded it requests 55.
	 * Concurrent calls are dropped while doesRefresh is set.
	 */
	private void initMsgData(final int lastCount) {
		if (!doesRefresh) {
			doesRefresh = true;
			if (messageList == null) {
				messageList = new ArrayList<Message>();
			}
			RongIMClient.getInstance().getLatestMessages(type, toTalkId, messageList.size() + 20, new ResultCallback<List<Message>>() {
				/**
				 * 获得消息的回调
				 */
				@Override
				public void onSuccess(List<Message> arg0) {
					if (arg0 != null) {
						LogUtils.i("dddd", "聊天历史记录获取数据成功");
						// The SDK returns newest first; reversing makes the list oldest first, as
						// the adapter shows it.
						messageList.clear();
						messageList = (ArrayList<Message>) arg0;
						Collections.reverse(messageList);
						// Scrolls to size minus lastCount, the row that was on top before a
						// pull-to-load: 35 rows before and 55 after gives position 20. With
						// lastCount 0 the target is the end of the list.
						sendMsgToScroll(messageList.size() - lastCount);
						// When the header lacks a title, avatar or extra, or only shows a default
						// title, the newest message supplies them, handled by content type. Other
						// types leave the header as it is.
						if (!messageList.isEmpty() && (titleName == null || titleName.equals("") || otherFace == null || otherFace.equals("") || groupExtra == null || "".equals(groupExtra)
								|| titleName.equals("群聊") || titleName.equals("聊天"))) {
							Message msg = messageList.get(messageList.size() - 1);
							MessageContent content = msg.getContent();
							if (content instanceof TextMessage) {
								TextMessage textMsg = (TextMessage) content;
								showLastMsgUserInfo(textMsg.getUserInfo(), msg.getSenderUserId(), msg.getTargetId(), textMsg.getExtra());
							} else if (content instanceof ImageMessage) {
								ImageMessage imageMsg = (ImageMessage) content;
								showLastMsgUserInfo(imageMsg.getUserInfo(), msg.getSenderUserId(), msg.getTargetId(), imageMsg.getExtra());
							} else if (content instanceof VoiceMessage) {
								VoiceMessage voiceMsg = (VoiceMessage) content;
								showLastMsgUserInfo(voiceMsg.getUserInfo(), msg.getSenderUserId(), msg.getTargetId(), voiceMsg.getExtra());
							} else if (content instanceof FriendMessage) {
								FriendMessage friendMsg = (FriendMessage) content;
								showLastMsgUserInfoByFriend(friendMsg.getExtra());
							} else if (content instanceof InformationNotificationMessage) {
								InformationNotificationMessage infoMsg = (InformationNotificationMessage) content;
								showLastMsgUserInfoGroup(msg.getTargetId(), infoMsg.getExtra());
							}
						}
					}
					// Both callbacks release the guard and end the pull-to-load animation, so a
					// failed load does not block later ones.
					doesRefresh = false;
					actualListView.stopRefresh();
				}

				@Override
				public void onError(ErrorCode arg0) {
					LogUtils.i("dddd", "聊天历史记录数据获取失败");
					doesRefresh = false;
					actualListView.stopRefresh();
				}

			});
		}
	}

	/**
	 * Private chats read the header from the message sender or its extra; groups read the group
	 * name from the extra.
	 */
	private void showLastMsgUserInfo(UserInfo userInfo, String sendUserID, String targetId, String extra) {
		if (chatType == 1) {
			showLastMsgUserInfoPrivate(userInfo, sendUserID, targetId, extra);
		} else {
			showLastMsgUserInfoGroup(targetId, extra);
		}
	}

	/**
	 * Fills the header from the JSON extra of a friend message. Unparseable extra leaves
	 * everything unchanged. The title is replaced only when missing or a default; the avatar only
	 * when missing and the extra has one.
	 */
	private void showLastMsgUserInfoByFriend(String extra) {
		InfoFriendSuccess infoFriend = new InfoFriendSuccess();
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(extra);
		} catch (Exception e) {
			return;
		}
		try {
			infoFriend = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), infoFriend.getClass());
			String thisName = "";
			String thisHead = "";
			if (infoFriend.getU_nick_name() != null && !"".equals(infoFriend.getU_nick_name())) {
				thisName = infoFriend.getU_nick_name();
			} else {
				thisName = "单聊";
			}
			if (infoFriend.getU_avatar_url() != null && !"".equals(infoFriend.getU_avatar_url())) {
				thisHead = infoFriend.getU_avatar_url();
			}
			if (titleName == null || titleName.equals("") || titleName.equals("群聊") || titleName.equals("聊天")) {
				titleName = thisName;
			}
			if ((otherFace == null || otherFace.equals("")) && !thisHead.equals("")) {
				otherFace = thisHead;
			}
			topTitle.setText(titleName);

		} catch (Exception e) {
		}

	}

	private void showLastMsgUserInfoPrivate(UserInfo userInfo, String sendUserID, String targetId, String extra) {
		// A message this account sent carries, in its extra, the other party's name and avatar as
		// getMessageExtra builds them, so those are read back. A message from the other party uses
		// its sender UserInfo instead.
		if (sendUserID.equals(RongContext.getInstance().getMyImId())) {
			InfoNotifyBean info = new InfoNotifyBean();
			try {
				JSONObject dataJson = new JSONObject(extra);
				info = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), info.getClass());
				String name = "";
				String faceUrl = "";
				if (info != null && info.getName() != null) {
					name = info.getName();
				} else {
					name = "群聊";
				}
				if (info != null && info.getAvatar_urls() != null && info.getAvatar_urls().size() > 0) {
					faceUrl = info.getAvatar_urls().get(0);
				}
				if (titleName == null || titleName.equals("") || titleName.equals("群聊") || titleName.equals("聊天")) {
					titleName = name;
				}
				if (otherFace == null || otherFace.equals("")) {
					otherFace = faceUrl;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Here only a missing or empty title is replaced, not a default one.
			if (titleName == null || titleName.equals("")) {
				titleName = userInfo == null ? "聊天" : userInfo.getName();
			}
			if (otherFace == null || otherFace.equals("")) {
				otherFace = userInfo == null || userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString();
			}
		}
		topTitle.setText(titleName);
	}

	/**
	 * Reads the group name from an InfoNotifyBean JSON extra and keeps a non-empty extra as
	 * groupExtra, so later outgoing messages carry the same group data. A parse failure only skips
	 * the name change.
	 */
	private void showLastMsgUserInfoGroup(String tagID, String extra) {
		InfoNotifyBean info = new InfoNotifyBean();
		try {
			JSONObject dataJson = new JSONObject(extra);
			info = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), info.getClass());
			String needShowName = "";
			if (info != null && info.getName() != null) {
				needShowName = info.getName();
			} else {
				needShowName = "群聊";
			}
			if (titleName == null || titleName.equals("") || titleName.equals("群聊") || titleName.equals("聊天")) {
				titleName = needShowName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (extra != null && !"".equals(extra)) {
			groupExtra = extra;
		}
		topTitle.setText(titleName);

	}

	@SuppressWarnings("deprecation")
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Maps the amplitude, cast to int, to seven images, two levels each: 5.8 becomes 5 and shows
	 * amp3, and 12 or more shows amp7. Skipped while cancelled so the cancel image stays.
	 */
	private void updateDisplay(double signalEMA) {
		if (!isCancelVoice) {
			switch ((int) signalEMA) {
				case 0:
				case 1:
					volume.setImageResource(R.drawable.amp1);
					break;
				case 2:
				case 3:
					volume.setImageResource(R.drawable.amp2);
					break;
				case 4:
				case 5:
					volume.setImageResource(R.drawable.amp3);
					break;
				case 6:
				case 7:
					volume.setImageResource(R.drawable.amp4);
					break;
				case 8:
				case 9:
					volume.setImageResource(R.drawable.amp5);
					break;
				case 10:
				case 11:
					volume.setImageResource(R.drawable.amp6);
					break;
				default:
					volume.setImageResource(R.drawable.amp7);
					break;
			}
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.msg_listView:
				mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
				isFaceShow = false;
				break;
			case R.id.msg_et:
				mInputMethodManager.showSoftInput(mEtMsg, 0);
				isFaceShow = false;
				break;
			default:
				break;
		}
		return false;
	}

	private void sendTextMsg() {
		// The message is sent with position messageList.size(), the index it gets once appended,
		// so the send callbacks can find it without a search. The input is cleared even when the
		// SDK returns no message.
		if (doesCanSend()) {

			String strContent = mEtMsg.getText().toString();
			if (ConsFunction.isEmptyMessage(strContent)) {
				T.showShort(TalkMainActivity.this, "消息不能为空");
			} else {
				TextMessage textMessage = TextMessage.obtain(strContent);
				textMessage.setUserInfo(getMsgUserInfo());
				textMessage.setExtra(getMessageExtra());
				String pushContent = textMessage.getContent();
				Message resultMsg = RongContext.getInstance().sendMessage(type, textMessage, toTalkId, this, messageList.size(), pushContent, getTextPushData(pushContent),
						false, 0);
				mEtMsg.setText("");
				if (resultMsg != null) {
					messageList.add(resultMsg);
					sendMsgToScroll(messageList.size() - 1);
				}
			}
		}

	}

	private void sendAtMsg() {
		List<String> at_ids = new ArrayList<String>();
		at_ids.add("953916");
		at_ids.add("100");
		at_ids.add("101");
		AtFriendMessage atMsg = new AtFriendMessage("@111ce'sh", "", at_ids.toString(), getMsgUserInfo());
		atMsg.setExtra(getMessageExtra());
		String pushContent = "@消息";
		Message resultMsg = RongContext.getInstance().sendMessage(type, atMsg, toTalkId, this, messageList.size(), pushContent, getTextPushData(pushContent), false, 0);
		mEtMsg.setText("");
		if (resultMsg != null) {
			messageList.add(resultMsg);
			sendMsgToScroll(messageList.size() - 1);
		}

	}

	private void sendRichContentMessage() {
		// Missing title, icon and url are replaced with a space or empty strings before the
		// message is built.
		if (doesCanSend()) {
			if (richTitle == null) {
				richTitle = " ";
			}
			if (richIcon == null) {
				richIcon = "";
			}
			if (richUrl == null) {
				richUrl = "";
			}
			RichContentMessage richMewsdsage = RichContentMessage.obtain(richTitle, richContent, richIcon, richUrl);
			richMewsdsage.setUserInfo(getMsgUserInfo());
			richMewsdsage.setExtra(getMessageExtra());
			String pushContent = "图文链接";
			Message resultMsg = RongContext.getInstance().sendMessage(type, richMewsdsage, toTalkId, this, messageList.size(), pushContent, getTextPushData(pushContent), false,
					0);
			if (resultMsg != null) {
				messageList.add(resultMsg);
				sendMsgToScroll(messageList.size() - 1);
			}
		}
	}

	/**
	 * Push text in the form "title:message", using the current header title.
	 */
	private String getTextPushData(String msg) {
		return titleName + ":" + msg;
	}

	/**
	 * For a private chat with no extra yet, builds JSON with the current title and avatar and
	 * caches it in groupExtra, so every later message reuses it; an empty string is not rebuilt.
	 * Groups return groupExtra unchanged.
	 */
	private String getMessageExtra() {
		if (chatType == 1) {
			if (groupExtra == null) {
				List<String> list = new ArrayList<String>();
				list.add(otherFace);
				InfoNotifyBean infoNotify = new InfoNotifyBean();
				infoNotify.setName(titleName);
				infoNotify.setAvatar_urls(list);
				groupExtra = NetWorkFun.toJson(infoNotify);
				return groupExtra;
			} else {
				return groupExtra;
			}
		} else {
			return groupExtra;
		}
	}

	/**
	 * Builds the sender profile once. With no nickname the mobile number is masked by keeping its
	 * first 3 characters and everything from index 7, so an 11-character value "abcdefghijk"
	 * becomes "abc****hijk".
	 */
	private UserInfo getMsgUserInfo() {
		if (myUserInfo == null) {
			Uri headUrl;
			if (User.getInstance().getUser_big_face() != null && !"".equals(User.getInstance().getUser_big_face())) {
				headUrl = Uri.parse(User.getInstance().getUser_big_face());
			} else {
				headUrl = Uri.parse("");
			}
			String name = User.getInstance().getNick_name();
			if (name == null || "".equals(name)) {
				String phone = User.getInstance().getUser_mobile();
				name = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
			}
			myUserInfo = new UserInfo(selfTalkId, name, headUrl);

		}
		return myUserInfo;
	}

	@SuppressLint("SdCardPath")
	private void sendVoice(String fileName, int length) {
		// Sends only when sending is allowed and the recorded file exists; errors are logged and
		// the message is not added.
		if (doesCanSend() && new File(fileName).exists()) {
			try {
				Uri uri = Uri.parse(fileName);
				VoiceMessage voiceMessage = VoiceMessage.obtain(uri, length);
				voiceMessage.setUserInfo(getMsgUserInfo());
				voiceMessage.setExtra(getMessageExtra());
				String pushContent = getResources().getString(R.string.msg_voice_call);
				Message resultMsg = RongContext.getInstance().sendMessage(type, voiceMessage, toTalkId, this, messageList.size(), pushContent, getTextPushData(pushContent),
						false, 0);
				if (resultMsg != null) {
					messageList.add(resultMsg);
					sendMsgToScroll(messageList.size() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("SdCardPath")
	private void sendImageView(final String sourthPath, int i) {

		if (doesCanSend()) {
			try {

				InputStream is = FileUtils.getFileInputStream(sourthPath);
				Uri uri = Uri.parse(sourthPath);
				uri = FileUtil.writeByte(uri, FileUtil.toByteArray(is));
				Bitmap bitmap = BitmapUtil.getResizedBitmap(TalkMainActivity.this, uri, 960, 960);
				if (bitmap != null) {
					// 多张图片依次间隔发送
					mWorkHandler.postDelayed(new MyRunnable(uri), i * 500);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends one image from the work thread. The list size at run time is the position hint, and -1
	 * marks a first send; resends pass the old message id instead.
	 */
	class MyRunnable implements Runnable {
		Uri mUri;

		public MyRunnable(Uri uri) {
			mUri = uri;
		}

		public void run() {
			ImageMessage iamgeMessage = ImageMessage.obtain(mUri, mUri, true);
			iamgeMessage.setThumUri(mUri);
			iamgeMessage.setUserInfo(getMsgUserInfo());
			iamgeMessage.setExtra(getMessageExtra());
			String pushContent = getResources().getString(R.string.msg_picture);
			RongContext.getInstance().sendImageViewMessage(type, iamgeMessage, toTalkId, TalkMainActivity.this, messageList.size(), pushContent, getTextPushData(pushContent),
					false, -1);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		backToList();
	}

	/**
	 * Stops recording, unregisters from RongContext and closes the screen; both the back key and
	 * the title back views lead here.
	 */
	public void backToList() {
		stopPlayRecord();
		RongContext.getInstance().removeChatListener();
		finish();
	}

	private void stopPlayRecord() {
		if (mSoundUtil == null) {
			mSoundUtil = SoundUtil.getInstance();
		}
		mSoundUtil.stopRecoder();
	}

	/**
	 * ChatListener callback; stops any recording.
	 */
	@Override
	public void backForHome() {
		LogUtils.i("dddd", "backForHome");
		if (mSoundUtil == null) {
			mSoundUtil = SoundUtil.getInstance();
		}
		mSoundUtil.stopRecoder();
	}

	public void btnClick(View v) {
		// In a private chat the right button returns to the home tab of MainActivity, reordered to
		// front, and closes this chat; in a group it opens the group detail screen with the mute
		// state.
		if (v.getId() == topRightSet.getId()) {
			if (chatType == 1) {
				AppData app = (AppData) getApplication();
				app.setTabIndex(MainActivity.TAB_HOME);
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				RunTimeData.getInstance().setGoTop(true);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, GroupChatDetailActivity.class);
				intent.putExtra("group_id", toTalkId);
				intent.putExtra("doesNotify", doesTroubleFree);
				startActivity(intent);
			}
		} else if (v.getId() == topLeftBackTv.getId() || v.getId() == topLeftBack.getId()) {
			backToList();
		} else if (v.getId() == mBtnSend.getId()) {
			if (!isVoiceLoading) {
				sendTextMsg();
			}
		} else if (v.getId() == mIbMsgBtn.getId() || v.getId() == mIbVoiceBtn.getId()) {
			if (!isVoiceLoading) {
				hideSofKey();
				faceLayer.setVisibility(View.GONE);
				isFaceShow = false;
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				}
				// mIbVoiceBtn visible means voice mode. Tapping either mode button toggles between
				// the text field and the press-to-talk view, closing the keyboard, emoji and
				// attach panels first.
				if (!mIbVoiceBtn.isShown()) {
					mIbVoiceBtn.setVisibility(View.VISIBLE);
					mEtMsg.setVisibility(View.GONE);
					mTvVoiceBtn.setVisibility(View.VISIBLE);
					mIbMsgBtn.setVisibility(View.GONE);
				} else {
					mIbVoiceBtn.setVisibility(View.GONE);
					mEtMsg.setVisibility(View.VISIBLE);
					mTvVoiceBtn.setVisibility(View.GONE);
					mIbMsgBtn.setVisibility(View.VISIBLE);
				}
			}
		} else if (v.getId() == mBtnAffix.getId()) {
			if (!isVoiceLoading) {
				hideSofKey();
				faceLayer.setVisibility(View.GONE);
				isFaceShow = false;
				mEtMsg.requestFocus();
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				} else {
					mLlAffix.setVisibility(View.VISIBLE);
				}
				sendMsgToScroll(messageList.size() - 1);
			}
		} else if (v.getId() == mFaceBtn.getId()) {
			if (!isVoiceLoading) {
				mIbVoiceBtn.setVisibility(View.GONE);
				mEtMsg.setVisibility(View.VISIBLE);
				mTvVoiceBtn.setVisibility(View.GONE);
				mIbMsgBtn.setVisibility(View.VISIBLE);
				hideSofKey();
				mEtMsg.requestFocus();
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				}
				if (!isFaceShow) {

					mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
					faceLayer.setVisibility(View.VISIBLE);
					isFaceShow = true;
				} else {
					faceLayer.setVisibility(View.GONE);
					isFaceShow = false;
				}
				sendMsgToScroll(messageList.size() - 1);
			}
		} else if (v.getId() == mTvVoiceBtn.getId()) {
			if (!isVoiceLoading) {
				hideSofKey();
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				}
			}
		} else if (v.getId() == mTvTakPicture.getId()) {
			hideSofKey();
			if (mLlAffix.isShown()) {
				mLlAffix.setVisibility(View.GONE);
			}
			mIbVoiceBtn.setVisibility(View.GONE);
			mEtMsg.setVisibility(View.VISIBLE);
			mTvVoiceBtn.setVisibility(View.GONE);
			mIbMsgBtn.setVisibility(View.VISIBLE);
			mEtMsg.requestFocus();
			takePhoto();
		} else if (v.getId() == mIvAffixAlbum.getId()) {
			hideSofKey();
			if (mLlAffix.isShown()) {
				mLlAffix.setVisibility(View.GONE);
			}
			mIbVoiceBtn.setVisibility(View.GONE);
			mEtMsg.setVisibility(View.VISIBLE);
			mTvVoiceBtn.setVisibility(View.GONE);
			mIbMsgBtn.setVisibility(View.VISIBLE);
			mEtMsg.requestFocus();
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			intent.putExtra("can_add_image_size", 9);
			startActivityForResult(intent, 10086);
		}
	}

	/**
	 * The position hint may point elsewhere once the list was reloaded, so a mismatched id is
	 * searched from the newest entry down. An out-of-range position skips both the local update
	 * and the SDK status write.
	 */
	@Override
	public void sendMsgSuccess(int msgId, int position) {
		if (position >= 0 && position < messageList.size()) {
			if (messageList.get(position).getMessageId() != msgId) {
				for (int i = messageList.size() - 1; i >= 0; i--) {
					if (messageList.get(i).getMessageId() == msgId) {
						messageList.get(i).setSentStatus(Message.SentStatus.SENT);
						sendMsgToScroll(messageList.size() - 1);
						break;
					}
				}
			} else {
				messageList.get(position).setSentStatus(Message.SentStatus.SENT);
				sendMsgToScroll(messageList.size() - 1);
			}
			RongIMClient.getInstance().setMessageSentStatus(msgId, Message.SentStatus.SENT);
		}
	}

	/**
	 * Same lookup as sendMsgSuccess; it marks the message failed and shows the matching error.
	 */
	@Override
	public void sendMsgError(int msgId, int position, ErrorCode errorCode) {
		if (position >= 0 && position < messageList.size()) {
			if (messageList.get(position).getMessageId() != msgId) {
				for (int i = messageList.size() - 1; i >= 0; i--) {
					if (messageList.get(i).getMessageId() == msgId) {
						messageList.get(i).setSentStatus(Message.SentStatus.FAILED);
						sendMsgToScroll(messageList.size() - 1);
						break;
					}
				}
			} else {
				messageList.get(position).setSentStatus(Message.SentStatus.FAILED);
				sendMsgToScroll(messageList.size() - 1);
			}
			RongIMClient.getInstance().setMessageSentStatus(msgId, Message.SentStatus.FAILED);
			showSendErrorForCode(errorCode);
		}
	}

	@Override
	public void sendImageMessageStatus(Message msg, int position, ErrorCode errorCode, int lastMsgID) {
		int thisMsgID = msg.getMessageId();
		if (lastMsgID != -1) {
			thisMsgID = lastMsgID;
		}
		int resultPosition = -1;
		for (int i = messageList.size() - 1; i >= 0; i--) {
			if (messageList.get(i).getMessageId() == thisMsgID) {
				resultPosition = i;
				break;
			}
		}
		if (resultPosition == -1) {
			messageList.add(msg);
			resultPosition = messageList.size() - 1;
		}
		if (msg.getContent() != null) {
			messageList.get(resultPosition).setContent(msg.getContent());
		}
		messageList.get(resultPosition).setObjectName(msg.getObjectName());
		messageList.get(resultPosition).setReceivedStatus(msg.getReceivedStatus());
		messageList.get(resultPosition).setSentStatus(msg.getSentStatus());
		messageList.get(resultPosition).setTargetId(msg.getTargetId());
		messageList.get(resultPosition).setExtra(msg.getExtra());
		messageList.get(resultPosition).setMessageDirection(msg.getMessageDirection());
		messageList.get(resultPosition).setSentTime(msg.getSentTime());
		messageList.get(resultPosition).setReceivedTime(msg.getReceivedTime());

		sendMsgToScroll(messageList.size() - 1);
		if (errorCode == null) {
			RongIMClient.getInstance().setMessageSentStatus(messageList.get(resultPosition).getMessageId(), Message.SentStatus.SENT);
		} else {
			RongIMClient.getInstance().setMessageSentStatus(messageList.get(resultPosition).getMessageId(), Message.SentStatus.FAILED);
		}
		if (errorCode != null) {
			showSendErrorForCode(errorCode);
		}
	}

	/**
	 * Turns send error codes into toasts or recovery. 22406 and 22408 also update membership or
	 * mute state and the header. 31004 requests a new token, and 30001, 30002 and 30011 reconnect.
	 * Unlisted codes are ignored.
	 */
	private void showSendErrorForCode(ErrorCode errorCode) {
		if (errorCode.getValue() == 405) {
			T.showShort(this, "你们还不是好友哦，请先添加好友！");
		} else if (errorCode.getValue() == 22406) {
			is_member = false;
			T.showShort(this, "您不是此群成员，无法发送消息");
			initSelfInGroup();
		} else if (errorCode.getValue() == 22408) {
			is_gag = true;
			T.showShort(this, "群主已开启禁言，暂时无法发送消息");
			initSelfInGroup();
		} else if (errorCode.getValue() == -1) {
			T.showBaseErrorShort(this);
		} else if (errorCode.getValue() == 5004) {
			T.showBaseErrorShort(this);
		} else if (errorCode.getValue() == 31004) {
			// 刷新token
			RongConnect.getInstance().sendGetToken();
		} else if (errorCode.getValue() == 31003) {
			T.showBaseErrorShort(this);
		} else if (errorCode.getValue() == 30001 || errorCode.getValue() == 30002 || errorCode.getValue() == 30011) {
			RongConnect.getInstance().connectToRong();
		}

	}

	@Override
	public void receiveMsg(Message message, int left) {
		if (message.getTargetId().equals(toTalkId)) {
			messageList.add(message);
			RongIMClient.getInstance().clearMessagesUnreadStatus(message.getConversationType(), message.getTargetId(), null);
			if (message.getContent() instanceof InformationNotificationMessage) {
				InformationNotificationMessage infoMsg = (InformationNotificationMessage) message.getContent();
				LogUtils.i("cccc", "infoMsg.getExtra() =" + infoMsg.getExtra());

				InfoNotifyBean info = new InfoNotifyBean();
				try {
					JSONObject dataJson = new JSONObject(infoMsg.getExtra());
					info = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), info.getClass());
					recelveInfoNF(info, infoMsg.getExtra());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (left == 0) {
				LogUtils.i("dddd", "消息的长度 = " + actualListView.getSelectedItemPosition());
				if (scrollToBottom) {
					sendMsgToScroll(messageList.size() - 1);
				} else {
					sendMsgToScroll(-1);
				}
			}
		}
	}

	/**
	 * Applies a group notification by action. UPDATENAME changes the title; GAGADD and GAGROLLBACK
	 * set the mute state; KICKOUT, QUIT and JOIN re-query membership; DISMISS ends membership.
	 * Other actions only keep the extra.
	 */
	private void recelveInfoNF(InfoNotifyBean info, String extra) {
		if (extra != null && !"".equals(extra)) {
			groupExtra = extra;
		}
		if (info != null) {
			if (info.getAction().equals("UPDATENAME")) {
				if (info.getName() != null && !"".equals(info.getName())) {
					titleName = info.getName();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						topTitle.setText(titleName);
					}
				});
			} else if (info.getAction().equals("GAGADD")) {
				is_gag = true;
				initSelfInGroup();
			} else if (info.getAction().equals("GAGROLLBACK")) {
				is_gag = false;
				initSelfInGroup();
			} else if (info.getAction().equals("KICKOUT") || info.getAction().equals("QUIT") || info.getAction().equals("JOIN")) {
				getDoesSelfInThisGroup();
			} else if (info.getAction().equals("DISMISS")) {
				is_member = false;
				initSelfInGroup();
			}
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		int lastCount = 0;
		if (messageList != null) {
			lastCount = messageList.size();
		}
		initMsgData(lastCount);
	}

	@Override
	public void onLoadMore() {
	}

	private void hideSofKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	private void showSoftKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(getWindow().getCurrentFocus(), 0);
		}
	}

	public void takePhoto() {
		// The camera writes to a timestamp-named file under myimage in external storage. The
		// directory is created if needed, and path keeps the location for onActivityResult.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		path = vFile.getPath();

		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK; a cancelled capture sends nothing.
				if (resultCode == -1 && !TextUtils.isEmpty(path)) {
					ImageItem item = new ImageItem();
					item.sourcePath = path;
					sendImageView(item.sourcePath, 0);
				}
				break;
			case 10086:
				// The picker leaves its selection in RunTimeData; it is cleared before sending so
				// a later result cannot resend it. The index spaces the sends 500 ms apart.
				if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getChoseImage() != null) {
					List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
					RunTimeData.getInstance().setChoseImage(null);
					for (int i = 0; i < incomingDataList.size(); i++) {
						sendImageView(incomingDataList.get(i).sourcePath, i);
					}
				}
				break;
		}
	}

	/**
	 * Stops any active recorder, takes a new file name and starts recording. The amplitude poll
	 * begins 300 ms later. The seconds tick is only scheduled when no executor exists, because
	 * stopRecord clears it between recordings.
	 */
	private void startRecord() {
		mStartRecorderTime = System.currentTimeMillis();
		if (mSoundUtil != null) {
			stopPlayRecord();
			mRecordTime = mSoundUtil.getRecordFileName();
			mSoundUtil.startRecord(this, mRecordTime);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
			if (mExecutor == null) {
				mExecutor = Executors.newSingleThreadScheduledExecutor();
				mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask, mRcdVoiceStartDelayTime, mRcdVoiceDelayTime, TimeUnit.MILLISECONDS);
			}
		}

	}

	/**
	 * Removes the posted tasks and stops the tick before stopping the recorder. An
	 * IllegalStateException from the recorder reaches the caller; stopRecordEnd treats it as a
	 * cancel.
	 */
	private void stopRecord() throws IllegalStateException {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		volume.setImageResource(R.drawable.amp1);
		mTvVoiceRecorderTime.setText("");
		if (mExecutor != null && !mExecutor.isShutdown()) {
			mExecutor.shutdown();
			mExecutor = null;
		}
		if (mSoundUtil != null) {
			mSoundUtil.stopRecord();
		}
	}

	private VoiceRcdTimeTask mVoiceRcdTimeTask;

	/**
	 * 录音计时线程
	 */
	private class VoiceRcdTimeTask implements Runnable {
		int time = 0;

		public VoiceRcdTimeTask(int startTime) {
			time = startTime;
		}

		public void run() {
			time++;
			updateTimes(time);
		}
	}

	/**
	 * Start index for the image viewer; nothing in this class changes it, and the list handed over
	 * holds at most one image.
	 */
	private int choseItem = 0;

	@Override
	public void onImageClick(int position) {
		LogUtils.i("cccc", "查看大图 " + position);
		Intent intent = new Intent(this, PhotoBigActivity.class);
		intent.putExtra("image_list", getImageListByPosition(position));
		intent.putExtra("current_img_position", choseItem);
		startActivity(intent);
	}

	/**
	 * Returns the remote URL of an image message, or an empty list if there is none. Images this
	 * account sent are turned into full-size URLs through Util.getRealUrlByThumb.
	 */
	private ArrayList<String> getImageListByPosition(int position) {
		ArrayList<String> list = new ArrayList<String>();
		if (messageList.get(position).getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageList.get(position).getContent();
			if (imageMessage.getRemoteUri() != null) {
				if (messageList.get(position).getSenderUserId().equals(RongContext.getInstance().getMyImId())) {
					list.add(Util.getRealUrlByThumb(imageMessage.getRemoteUri().toString()));
				} else {
					list.add(imageMessage.getRemoteUri().toString());
				}
			}
		}
		return list;
	}

	@Override
	public void onStatusClick(int position) {
		Message msg = messageList.get(position);

		if (msg.getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) msg.getContent();
			mWorkHandler.post(new MyRunnableAgain(imageMessage, position, msg.getMessageId()));
		} else if (msg.getContent() instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) msg.getContent();
			String pushContent = textMessage.getContent();
			RongContext.getInstance().sendMessage(type, textMessage, toTalkId, this, position, pushContent, getTextPushData(pushContent), true, msg.getMessageId());
		} else if (msg.getContent() instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) msg.getContent();
			String pushContent = getResources().getString(R.string.msg_voice_call);
			RongContext.getInstance().sendMessage(type, voiceMessage, toTalkId, this, position, pushContent, getTextPushData(pushContent), true, msg.getMessageId());
		}
		messageList.get(position).setSentStatus(Message.SentStatus.SENDING);
		sendMsgToScroll(messageList.size() - 1);

	}

	class MyRunnableAgain implements Runnable {
		ImageMessage iamgeMessage;
		int position;
		int lastMsgID;
		boolean again;

		public MyRunnableAgain(ImageMessage iamgeMessage, int position, int lastMsgID) {
			this.iamgeMessage = iamgeMessage;
			this.position = position;
			this.lastMsgID = lastMsgID;
		}

		public void run() {
			String pushContent = getResources().getString(R.string.msg_picture);
			RongContext.getInstance().sendImageViewMessage(type, iamgeMessage, toTalkId, TalkMainActivity.this, position, pushContent, getTextPushData(pushContent), true,
					lastMsgID);

		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		if (tag.equals(NetWorkFun.TAG_DOES_SELF_IN_GROUP)) {
			try {
				JSONObject dataJson = new JSONObject(data.getData());
				if (dataJson.has("is_member")) {
					is_member = dataJson.getBoolean("is_member");
				}
				if (dataJson.has("is_gag")) {
					is_gag = dataJson.getBoolean("is_gag");
				}
				initSelfInGroup();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {

	}

	/**
	 * Runs on the UI thread because SDK callbacks and network replies call it. It hides the group
	 * settings button for non-members and shows the mute icon while muted.
	 */
	private void initSelfInGroup() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (is_member) {
					topRightSet.setVisibility(View.VISIBLE);
				} else {
					topRightSet.setVisibility(View.INVISIBLE);
				}
				if (is_gag) {
					noSpeck.setVisibility(View.VISIBLE);
				} else {
					noSpeck.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * Checks the connection first and group state second, and shows a toast for the first failing
	 * condition; true only when connected, a member and not muted.
	 */
	private boolean doesCanSend() {
		if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
			T.showShort(this, "当前没有网络，请先连接");
		} else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(ConnectionStatus.CONNECTING)) {
			T.showShort(this, "正在连接，请稍候");
		} else if (!RongIMClient.getInstance().getCurrentConnectionStatus().equals(ConnectionStatus.CONNECTED)) {
			T.showShort(this, "聊天服务连接失败，请重试");
		} else if (!is_member) {
			T.showShort(this, "您已不是该群成员，不可发送消息");
		} else if (is_gag) {
			T.showShort(this, "当前群禁言中，不可发送消息");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		getNetTypeByStatus(status);
	}

	/**
	 * Maps the SDK status to a banner code: 1 no network, 2 connecting, 3 disconnected or any
	 * unlisted status, 4 connected. Being kicked by another client leaves the banner unchanged.
	 */
	private void getNetTypeByStatus(ConnectionStatus status) {
		if (status.equals(ConnectionStatus.CONNECTED)) {
			netError(4);
		} else if (status.equals(ConnectionStatus.CONNECTING)) {
			netError(2);
		} else if (status.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
		} else if (status.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
			netError(1);
		} else if (status.equals(ConnectionStatus.DISCONNECTED)) {
			netError(3);
		} else {
			netError(3);
		}
	}

	/**
	 * Runs on the UI thread because connection callbacks may arrive elsewhere. It skips work while
	 * the banner views are null, and code 4 hides the banner.
	 */
	private void netError(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (talk_net_error_name != null && talk_net_error != null) {
					if (type == 1) {
						talk_net_error_name.setText("网络不可用哦");
						talk_net_error.setVisibility(View.VISIBLE);
					} else if (type == 2) {
						talk_net_error_name.setText("正在连接消息");
						talk_net_error.setVisibility(View.VISIBLE);
					} else if (type == 3) {
						talk_net_error_name.setText("消息服务断开");
						talk_net_error.setVisibility(View.VISIBLE);
					} else if (type == 4) {
						talk_net_error_name.setText("消息连接成功");
						talk_net_error.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Banner tap: if a connection attempt is under way it says to wait, with no network it offers
	 * the settings screen, and for disconnected or other states it reconnects.
	 */
	public void netClick(View v) {
		if (v.getId() == talk_net_error.getId()) {
			if (RongConnect.getInstance().isConnecting()) {
				T.showShort(TalkMainActivity.this, "正在连接，请稍后");
			} else {
				final ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
				if (status.equals(ConnectionStatus.CONNECTED)) {

				} else if (status.equals(ConnectionStatus.CONNECTING)) {
					T.showShort(TalkMainActivity.this, "正在连接，请稍后");
				} else if (status.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
				} else if (status.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
					sureToOpenNetSet();
				} else if (status.equals(ConnectionStatus.DISCONNECTED)) {
					RongConnect.getInstance().connectToRong();
				} else {
					RongConnect.getInstance().connectToRong();
				}
			}
		}
	}

	private void sureToOpenNetSet() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否打开网络设置？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// API levels above 13 open the general settings screen, older ones the wireless
				// settings.
				if (android.os.Build.VERSION.SDK_INT > 13) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Rich-content messages offer to copy their URL, text messages their text; other message types
	 * get no dialog.
	 */
	private void showAlertToCopy(final int position) {
		if (messageList.get(position).getObjectName().equals("RC:ImgTextMsg")) {
			final RichContentMessage richMsg = (RichContentMessage) messageList.get(position).getContent();
			AlertDialog.Builder dialog;
			String[] areas = new String[] { "复制" };
			dialog = new AlertDialog.Builder(TalkMainActivity.this).setItems(areas, new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(richMsg.getUrl());
					Toast.makeText(TalkMainActivity.this, "已复制", Toast.LENGTH_SHORT).show();
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		} else if (messageList.get(position).getObjectName().equals("RC:TxtMsg")) {
			final TextMessage tvMsg = (TextMessage) messageList.get(position).getContent();
			AlertDialog.Builder dialog;
			String[] areas = new String[] { "复制" };
			dialog = new AlertDialog.Builder(TalkMainActivity.this).setItems(areas, new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(tvMsg.getContent());
					Toast.makeText(TalkMainActivity.this, "已复制", Toast.LENGTH_SHORT).show();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onCopyClick(int position) {
		showAlertToCopy(position);
	}
}
