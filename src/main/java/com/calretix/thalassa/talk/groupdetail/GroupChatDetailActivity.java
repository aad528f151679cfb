/*
 * Group chat settings screen. onCreate reads the group id and a notify flag from the intent, then
 * InitView requests the group details; onDataChanged fills the member grid, group name and
 * do-not-disturb switch from the reply. Toggling the switch first changes the IM client's
 * notification status and sends the setting to the app server only after that succeeds, reverting
 * the switch on failure. Clearing history runs through the IM client and reports the result by a
 * Handler toast. Quitting asks the server, and on success clears the IM conversation and closes
 * this screen and the main talk screen. mRongClounGroupID is set only from the detail reply, so
 * every IM call here depends on that reply having arrived.
 */
package com.calretix.thalassa.talk.groupdetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.MyGridView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.talk.activity.TalkMainActivity;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupChatDetailActivity extends BaseActivity implements UIDataListener<MResponse>, 
											  View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	@InjectView(id = R.id.content_layout)
	private ScrollView content_layout;

	@InjectView(click = "btnClick",id = R.id.top_layer_back)
	private EduSohoIconTextView back;
	@InjectView(click = "btnClick",id = R.id.top_layer_more)
	private EduSohoIconTextView more;
	@InjectView(id = R.id.top_layer_name)
	private TextView title;
	@InjectView(click = "btnClick",id = R.id.ivMsgChatIn)
	private ImageView ivMsgChatIn;

	// 群详情
	private static final int GROUP_DETAIL = 1;
	// 自己服务器修改拿消息设置、群名称
	private static final int MESSAGE_DISTURB_AND_GROUP_NAME = 6;
	// 清空聊天记录成功
	private static final int MESSAGE_CLEAR_MESSAGE_SUCCESS = 1001;
	// 清空聊天记录失败
	private static final int MESSAGE_CLEAR_MESSAGE_FAILED = 1002;
	private static final int REQUEST_CODE_ADD_MEMBERS = 100;
	private String mGroupId, mGroupName;
	private String mNewGroupName;
	private String mSelectedMemberUserId;
	private ArrayList<String> mSelectedAddMemberUserIds;
	private int mSelectedDeleteMemberUserId;
	/**
	 * No-arg Handler, bound to the looper of the thread that builds the activity; clear-history
	 * callbacks post here so their toast is shown on that thread. Only msg.what is read, and
	 * msg.obj is ignored.
	 */
	private Handler mMyHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CLEAR_MESSAGE_SUCCESS:
				Toast.makeText(GroupChatDetailActivity.this, "清空聊天记录成功", Toast.LENGTH_LONG).show();
				break;
			case MESSAGE_CLEAR_MESSAGE_FAILED:
				Toast.makeText(GroupChatDetailActivity.this, "清空聊天记录失败，请重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	private ArrayList<GroupChatMemberItem> mMemberItems = new ArrayList<GroupChatMemberItem>();
	private MyGridView mMemberGrid;
	private GroupChatMemberItem mAddMemberItem;
	private GroupChatMemberItem mDeleteMemberItem;
	private GroupChatMembersAdapter mMembersAdapter;
	private RelativeLayout mGroupNameLayout;
	private Switch mMessageNoDisturbSwith;
	private RelativeLayout mClearChatHistortyLayout;
	private Button mDeleteGroup;
	private TextView mGroupNameView;
	/**
	 * IM-side group id, null until onDataChanged handles the group detail reply.
	 */
	private String mRongClounGroupID;
	/**
	 * Do-not-disturb state: starts from the intent's doesNotify extra, is replaced by the current
	 * user's member entry when details arrive, and then follows the switch.
	 */
	private boolean mNewestIsDisturb;
	private ListView mListView;
	private String mUserId;
	private RelativeLayout mForbibChatSwitchLayout;
	private ReverseRegisterNetworkHelper networkHelper;
	/**
	 * Stays false until isGroupMaster finds the current user in mMemberItems.
	 */
	private boolean mIsMaster=false;
	private boolean mForbidTalk;
	
	/**
	 * Must run after onCreate has set mMembersAdapter, mGroupId and networkHelper, because the
	 * grid adapter, the split and the detail request below all use them.
	 */
	protected void InitView() {
		mMemberGrid = (MyGridView) findViewById(R.id.group_memeber_grid);
		mGroupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
		mMessageNoDisturbSwith = (Switch) findViewById(R.id.group_message_no_disturb);
		mClearChatHistortyLayout = (RelativeLayout) findViewById(R.id.group_clear_chat_historty);
		mDeleteGroup = (Button) findViewById(R.id.group_delete_and_dissove);
		mGroupNameView = (TextView) findViewById(R.id.group_name);
		mForbibChatSwitchLayout = (RelativeLayout) findViewById(R.id.group_chat_forbid_layout);
		
		// Shows the intent's flag until judgeMessageDisturb overwrites it with the server's value.
		mMessageNoDisturbSwith.setChecked(mNewestIsDisturb);
		mGroupNameLayout.setOnClickListener(this);
		mClearChatHistortyLayout.setOnClickListener(this);
		mMessageNoDisturbSwith.setOnCheckedChangeListener(this);
		mDeleteGroup.setOnClickListener(this);
		
		mMemberGrid.setAdapter(mMembersAdapter);
		mAddMemberItem = new GroupChatMemberItem();
		mDeleteMemberItem = new GroupChatMemberItem();
		title.setText("群设置");
		back.setText("返回");
		back.setTextSize(15);
		ivMsgChatIn.setVisibility(View.INVISIBLE);
		more.setVisibility(View.INVISIBLE);
		
		// The request uses the text after the first colon: for example, "group:42" gives ids[1] =
		// "42". With no colon, ids has one element and ids[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] ids = mGroupId.split(":");
		NetWorkFun.getInstance().getGroupDetails(networkHelper, ids[1]);
	}

	/**
	 * Click target named in the InjectView annotations; only the back view is acted on.
	 */
	public void btnClick(View v) {
		if (v.getId() == back.getId()) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before InitView, which sends the detail request through it; replies come back to
		// onDataChanged or onErrorHappened on this activity.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		mMembersAdapter = new GroupChatMembersAdapter(this, mMemberItems);
		mGroupId = getIntent().getStringExtra("group_id");
		mUserId = User.getInstance().getId();
		// Defaults to false when the extra is absent.
		mNewestIsDisturb = getIntent().getBooleanExtra("doesNotify", false);
		InitView();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.group_clear_chat_historty:
			AlertDialog.Builder build0 = new AlertDialog.Builder(GroupChatDetailActivity.this);
			build0.setMessage("确认清空聊天记录？");
			build0.setTitle("确认清空?");
			build0.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sets the shared refresh-talk flag in RunTimeData before the IM calls are
					// made.
					RunTimeData.getInstance().setRefreshTalk(true);
					// The result is turned into a message for mMyHandler, so the toast is shown on
					// the handler's thread rather than inside the IM callback.
					RongIMClient.getInstance().clearMessages(ConversationType.GROUP, mRongClounGroupID, new ResultCallback<Boolean>() {

						@Override
						public void onSuccess(Boolean success) {
			            	Message msg = Message.obtain();
			            	msg.what=MESSAGE_CLEAR_MESSAGE_SUCCESS;
			            	msg.obj = success;
			            	mMyHandler.sendMessage(msg);
						}

						@Override
						public void onError(ErrorCode errorCode) {
			            	Message msg = Message.obtain();
			            	msg.what=MESSAGE_CLEAR_MESSAGE_FAILED;
			            	msg.obj = errorCode;
			            	mMyHandler.sendMessage(msg);
						}
			        });
					// Sent straight after the clear request without waiting for it to finish; both
					// outcomes are ignored.
					RongIMClient.getInstance().removeConversation(ConversationType.GROUP,
							mRongClounGroupID, new ResultCallback<Boolean>() {

								@Override
								public void onSuccess(Boolean arg0) {}

								@Override
								public void onError(ErrorCode arg0) {}
					});
				}
			});
			build0.setNegativeButton("取消", null);
			build0.show();
			break;
		case R.id.group_delete_and_dissove:
			AlertDialog.Builder build2 = new AlertDialog.Builder(GroupChatDetailActivity.this);
			build2.setMessage("退出后，不再接收此群消息");
			build2.setTitle("确认退出?");
			build2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Converts mGroupId to the server id; the server's answer arrives tagged
					// TAG_GROUP_QUIT.
					NetWorkFun.getInstance().sendGroupQuit(networkHelper, ComFunc.getIdByImId(mGroupId));
				}
				
			});
			build2.setNegativeButton("取消", null);
			build2.show();
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, final boolean arg1) {
		int id = arg0.getId();
		// isPressed filters out the setChecked calls this class makes itself (InitView,
		// judgeMessageDisturb, the error revert), so only user taps send requests.
		if (arg0.isPressed()) {
			switch (id) {
			case R.id.group_message_no_disturb:
				// Set at once; onError below restores the opposite value if the IM client rejects
				// the change.
				mNewestIsDisturb = arg1;
				RongIMClient.getInstance().setConversationNotificationStatus(
						ConversationType.GROUP,
						mRongClounGroupID,
						arg1 ? ConversationNotificationStatus.DO_NOT_DISTURB
								: ConversationNotificationStatus.NOTIFY,
						new ResultCallback<ConversationNotificationStatus>() {

							@Override
							public void onSuccess(
									ConversationNotificationStatus arg0) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Only after the IM client accepts the change is the
										// setting sent to the app server and stored in
										// RunTimeData. runOnUiThread moves this work onto the UI
										// thread.
										mNewestIsDisturb = arg1;
										NetWorkFun.getInstance().modifyGroupSet(ComFunc.getIdByImId(mGroupId), mNewestIsDisturb, networkHelper);
										RunTimeData.getInstance().setTalkNotNotify(mNewestIsDisturb);
									}
								});
							}

							@Override
							public void onError(ErrorCode arg0) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// This setChecked call re-enters onCheckedChanged, but
										// isPressed is false then, so no new request goes out.
										mMessageNoDisturbSwith
												.setChecked(!arg1);
										mNewestIsDisturb = !arg1;
										Toast.makeText(GroupChatDetailActivity.this, "设置消息免打扰失败", Toast.LENGTH_SHORT).show();
									}

								});
							}

						});

				break;
			}
		}
	}
	
	public void requestError() {
		
	}

	/**
	 * 判断消息免打扰
	 */
	private void judgeMessageDisturb() {
		for(GroupChatMemberItem item : mMemberItems){
			int userId = item.getUser_id();
			if(Integer.parseInt(mUserId) == userId){
				boolean isDisturb = item.isNew_message_alert();
				mNewestIsDisturb = isDisturb;
				mMessageNoDisturbSwith.setChecked(isDisturb);
				break;
			}
		}
	}
	/**
	 * 判断是否是群组的管理者
	 * @return
	 */
	private boolean isGroupMaster() {
		for(GroupChatMemberItem item : mMemberItems){
			int userId = item.getUser_id();
			if(Integer.parseInt(mUserId) == userId){
				mIsMaster = item.isIs_master();
				break;
			}
		}
		return mIsMaster;
	}

	@Override
	public int getLayoutId() {
		return R.layout.group_chat_detail_layout;
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Replies are told apart by the request tag passed back from NetWorkFun.
		if(tag.equals(NetWorkFun.TAG_GET_GROUP_DETAIL)){
			LogUtils.i("cccc","获取群详情成功");
			// If parsing fails, an empty GroupChatDetails comes back rather than null.
			GroupChatDetails items = getGroupDetails(data.getData());
			mMemberItems.clear();
			mMemberItems.addAll(items.getMembers());
			mDeleteGroup.setText("删除并退出");
			mForbibChatSwitchLayout.setVisibility(View.GONE);
			mMembersAdapter.notifyDataSetChanged();

			// Runs after the list is replaced, because it reads the current user's entry from
			// mMemberItems.
			judgeMessageDisturb();
			// The only place the IM group id is set; the clear-history, notification and quit
			// steps all use it.
			mRongClounGroupID = items.getIm_id();
			mGroupName = items.getName();
			mForbidTalk = items.isIs_gap();
			mGroupNameView.setText(mGroupName);
			content_layout.setVisibility(View.VISIBLE);
		}else if(tag.equals(NetWorkFun.TAG_GROUP_NOTIFY)){
			LogUtils.i("cccc","自己服务器设置免打扰成功");
		}else if(tag.equals(NetWorkFun.TAG_GROUP_QUIT)){
			LogUtils.i("cccc","退群成功");
			// The same steps as confirming "clear history", but both IM results are ignored here.
			RunTimeData.getInstance().setRefreshTalk(true);
			RongIMClient.getInstance().clearMessages(ConversationType.GROUP, mRongClounGroupID, new ResultCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean success) {
				}

				@Override
				public void onError(ErrorCode errorCode) {
				}
	        });
			RongIMClient.getInstance().removeConversation(ConversationType.GROUP,
					mRongClounGroupID, new ResultCallback<Boolean>() {

						@Override
						public void onSuccess(Boolean arg0) {}

						@Override
						public void onError(ErrorCode arg0) {}
			});
			// Closes the main talk screen through its static instance field, then this screen.
			TalkMainActivity.instance.finish();
			finish();
		}
	}


	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String dada) {
		// A failed notify call is only logged, so the switch and RunTimeData keep the new value. A
		// failed quit is shown as no longer being a member, and the screen closes.
		if(tag.equals(NetWorkFun.TAG_GET_GROUP_DETAIL)){
			LogUtils.i("cccc","获取群详情失败");
			T.showShort(this,"获取群详情失败,请稍后重试");
		}else if(tag.equals(NetWorkFun.TAG_GROUP_NOTIFY)){
			LogUtils.i("cccc","自己服务器设置免打扰失败");
		}else if(tag.equals(NetWorkFun.TAG_GROUP_QUIT)){
			LogUtils.i("cccc","退群失败");
			T.showShort(this,"您已不是该群成员");
			finish();
		}
	}
	/**
	 * 获取群详情
	 * @param dada
	 * @return
	 */
	private GroupChatDetails getGroupDetails(String dada){
		GroupChatDetails items = new GroupChatDetails();
		try {
			JSONObject dataJson = new JSONObject(dada);
			items = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), items.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
