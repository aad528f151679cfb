package com.calretix.thalassa.talk.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * What RongContext tells the open chat screen: send results, new messages and connection changes.
 */
public interface ChatListener {

    void sendMsgSuccess(int msgId, int position);

    void sendMsgError(int msgId, int position, RongIMClient.ErrorCode errorCode);

    /** errorCode is null on attach and on success; lastMsgID is the resent message's id, or -1. */
    void sendImageMessageStatus(Message msg, int position, RongIMClient.ErrorCode errorCode, int lastMsgID);

    void receiveMsg(Message message, int left);

    void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);
}
