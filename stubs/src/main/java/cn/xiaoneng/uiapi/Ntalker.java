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
}
