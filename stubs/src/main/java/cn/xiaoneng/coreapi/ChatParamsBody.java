// Stand-in for Xiaoneng customer-service SDK (not served by any registry): the extra chat parameters that may go with startChat; none are used here.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
}
