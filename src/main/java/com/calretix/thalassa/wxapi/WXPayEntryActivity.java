/*
 * Receives WeChat SDK callbacks for a payment result and sends the user back to the page that
 * started the payment. onCreate and onNewIntent pass the incoming intent to the IWXAPI, which
 * calls onResp. onResp stores the error code in the shared User singleton and calls payBack, which
 * picks the target page from User's pay_from value. Pressing back takes the same route.
 */
package com.calretix.thalassa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.utils.User;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    Integer errCode;
    private TextView txtResult;
    private Button btnPayBack;
    private ImageButton imgbtn_back;
    private TextView titlePageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onBackPressed() {
        payBack();
    }

    /**
     * A pay_from of "1" opens OrderDetail and "0" opens OrderMakeSure; any other value starts
     * nothing and only closes this screen.
     */
    private void payBack() {
        String fromPageString = User.getInstance().getPay_from();
        Intent intent = new Intent();
        if (fromPageString.equals("1")) {
            intent.setClass(WXPayEntryActivity.this, OrderDetail.class);
            // REORDER_TO_FRONT brings an existing instance of the page forward instead of stacking
            // a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (fromPageString.equals("0")) {
            intent.setClass(WXPayEntryActivity.this, OrderMakeSure.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 保存支付结果的错误码并返回来源页面
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any type other than 5 are only logged.
        if (resp.getType() == 5) {
            errCode = resp.errCode;
            User.getInstance().setPay_code(String.valueOf(errCode));
            payBack();
        }
    }
}
