// Stand-in for ShareSDK cn.sharesdk (not served by any registry): the app-extension content of a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
