// Stand-in for ShareSDK cn.sharesdk (not served by any registry): the sign-in data a platform keeps; empty here,
// as no sign-in ever completes.
package cn.sharesdk.framework;

public class PlatformDb {
    private String token = "";
    private long expiresIn;
    private String userId = "";

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }
}
