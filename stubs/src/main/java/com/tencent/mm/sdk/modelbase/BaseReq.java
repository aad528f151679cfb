// Stand-in for the WeChat SDK com.tencent.mm.sdk (not served by any registry): the base of a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
