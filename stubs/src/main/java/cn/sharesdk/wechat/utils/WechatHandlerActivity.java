// Stand-in for ShareSDK cn.sharesdk (not served by any registry): the activity WeChat opens in the app
// (wxapi.WXEntryActivity); with no WeChat client here, nothing sends it a message.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
