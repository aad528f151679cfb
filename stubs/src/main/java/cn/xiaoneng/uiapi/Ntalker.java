// Stand-in for Xiaoneng customer-service SDK (not served by any registry): Ntalker with the login/logout that utils/User calls; it keeps who is logged in and talks to no service.
package cn.xiaoneng.uiapi;

public class Ntalker {

    private static final Ntalker BASE_INSTANCE = new Ntalker();

    private String userId;
    private String userName;

    public static Ntalker getBaseInstance() {
        return BASE_INSTANCE;
    }

    /**
     * Logs the user in as a customer; 0 means success.
     */
    public int login(String userid, String username, int userlevel) {
        this.userId = userid;
        this.userName = username;
        return 0;
    }

    public int logout() {
        this.userId = null;
        this.userName = null;
        return 0;
    }

    /**
     * Opens the customer-service chat of the group settingid; the stand-in has no chat service and
     * only answers 0 (success).
     */
    public int startChat(android.content.Context context, String settingid, String groupName,
                         cn.xiaoneng.coreapi.ChatParamsBody chatParams) {
        return 0;
    }

    private static final Extend EXTEND_INSTANCE = new Extend();

    /** The SDK's extension API; here only the conversation list, which stays empty. */
    public static Extend getExtendInstance() {
        return EXTEND_INSTANCE;
    }

    public static class Extend {
        private final Conversation conversation = new Conversation();

        public Conversation conversation() {
            return conversation;
        }
    }

    public static class Conversation {
        /** The recent customer-service messages (keys textmsg, uicon, uname); none without a service. */
        public java.util.List<java.util.Map<String, Object>> getList() {
            return new java.util.ArrayList<>();
        }
    }

    /**
     * Sets the order card (name, url, picture, order number, price) that the next chat shows; the
     * stand-in has no chat service and only answers 0 (success).
     */
    public int startAction_order(String orderName, String orderUrl, String orderImg, String orderStatus,
                                 String orderId, String orderPrice) {
        return 0;
    }
}
