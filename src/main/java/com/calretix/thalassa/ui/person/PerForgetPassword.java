/*
 * Collects a mobile number as the first step of password recovery and, once it passes a non-empty
 * and format check, opens PerForgetPasswordSecond with the number in the "mobile" extra. Taps on
 * the back and next buttons go to btnDoClick through the click names in the @InjectView
 * annotations. A ReverseRegisterNetworkHelper reports request results to onDataChanged and
 * onErrorHappened, which react only to the "SmsSendOther" tag. The onResume and onPause overrides
 * keep the Umeng analytics session paired with the activity lifecycle.
 */
package com.calretix.thalassa.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

public class PerForgetPassword extends BaseActivity implements UIDataListener<MResponse>{

    /**
     * The click attribute names the method, btnDoClick, that receives taps on this view; renaming
     * that method breaks the binding.
     */
    @InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
    ImageButton imgbtn_back;

    @InjectView(id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;

    @InjectView(id = R.id.txtMoblie)
    EditText txtMoblie;

    @InjectView(id = R.id.btnNext, click = "btnDoClick")
    Button btnNext;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper;
    Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.view_per_forget_password;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is given this activity as its listener, so both success and failure of its
        // requests come back to onDataChanged and onErrorHappened below.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        init();
    }


    /**
     * Sets the title and hides the right-side header controls, which this screen does not use.
     */
    private void init(){
        titlePageName.setText(getResources().getString(R.string.per_get_password));
        imgbtn_right.setVisibility(View.GONE);
        home_top_right.setVisibility(View.GONE);
        home_top_right_point.setVisibility(View.GONE);
    }

    /**
     * Both id checks run one after the other rather than in an if/else chain; a view only ever
     * matches one of them.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnNext) {   //下一步
            if (ValidateResult()) {
                Intent intent = new Intent();
                intent.setClass(context,PerForgetPasswordSecond.class);
                // Passes the text exactly as typed under the key "mobile", which is the key the
                // response handler below also uses.
                intent.putExtra("mobile", txtMoblie.getText().toString());
                startActivity(intent);
            }
        }
        if(v.getId() == R.id.imgbtn_back){
            finish();
        }
    }

    /**
     * The empty check comes before the format check so an empty field gets its own tip; only the
     * first failing check shows a dialog, and the result is false after any failure.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (txtMoblie.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入手机号码", context);
            bReturn = false;
        } else if (!ComFunc.isMobileNO(txtMoblie.getText().toString())) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), context);
            bReturn = false;
        }

        return bReturn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action()+":"+data.getBiz_msg()+":"+data.getReturn_status()+":"+data.getData()+":"+tag);
        // The progress dialog is dismissed before the tag is checked, so it closes whatever the
        // request was.
        _progressDialog.dismiss();
        // A biz_action of "0" is treated as success and opens the second step; any other value
        // shows the server's biz_msg.
        if (tag.toString().equals("SmsSendOther")) {
            if (data.getBiz_action().equals("0")) {
                Intent intent = new Intent();
                intent.setClass(context,PerForgetPasswordSecond.class);
                intent.putExtra("mobile", txtMoblie.getText().toString());
                startActivity(intent);
            } else {
                ComFunc.ShowTipDialog(data.getBiz_msg(), context);
            }
        }

    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode+":"+errorMessage+":"+tag);
        _progressDialog.dismiss();
        // Only failures tagged "SmsSendOther" show the error text; other tags are logged and the
        // dialog is closed.
        if (tag.toString().equals("SmsSendOther")) {
            ComFunc.ShowTipDialog(errorMessage, context);
        }
    }
}
