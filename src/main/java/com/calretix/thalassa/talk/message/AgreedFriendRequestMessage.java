package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 好友请求已同意: registered with the IM client so such messages can be stored.
 */
@MessageTag("KLM:AgreedFriendRequestMsg")
public class AgreedFriendRequestMessage extends MessageContent {
}
