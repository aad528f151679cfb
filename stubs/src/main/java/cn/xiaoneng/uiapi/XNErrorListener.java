// Stand-in for Xiaoneng customer-service SDK (not served by any registry): the error callback a chat screen may register; the stand-in never reports errors.
package cn.xiaoneng.uiapi;

public interface XNErrorListener {
    void onErrorCode(int errorcode);
}
