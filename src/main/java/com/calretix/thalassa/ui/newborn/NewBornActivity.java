/*
 * Shows an account-upgrade screen for a logged-in user. onCreate wires a
 * ReverseRegisterNetworkHelper to this activity, and init either requests the status record or
 * sends the user to Login; onResume handles the return from Login. Network replies reach
 * onDataChanged by tag. "wsmall_index" replaces mNewBorn, and the two upgrade tags patch it in
 * place. Both then call initData, which derives mType and doesSuccess and rebinds the bottom
 * panel's texts and click handlers. Confirm dialogs post the upgrade requests, and a success
 * overlay offers copy, dial and open actions built from the record's up_user_info.
 */
package com.calretix.thalassa.ui.newborn;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.utils.BaseToast;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

/**
 * Also acts as the UIDataListener, so every request made through networkHelper answers back into
 * onDataChanged or onErrorHappened.
 */
public class NewBornActivity extends BaseActivity implements UIDataListener<MResponse>{
    @InjectView(id = R.id.act_nb_title)
    private KLMTopBarView klmTopBarView;
    @InjectView(id = R.id.act_nb_mid_icon)
    private ImageView mShowIcon;
    @InjectView(id = R.id.act_nb_mid_more)
    private TextView mShowMore;
    @InjectView(id = R.id.act_nb_bottom_layout)
    private RelativeLayout mBottomLayout;
    @InjectView(id = R.id.act_nb_bottom_blue_layout)
    private RelativeLayout mMaoliangLayout;
    @InjectView(id = R.id.act_nb_bottom_red_layout)
    private RelativeLayout mDoLayout;
    @InjectView(id = R.id.act_nb_bottom_blue_title_one_line)
    private TextView mMaoliangOneLine;
    @InjectView(id = R.id.act_nb_bottom_blue_title_two_line)
    private TextView mMaoliangTwoLine;
    @InjectView(id = R.id.act_nb_bottom_blue_price)
    private TextView mMaoliangShow;
    @InjectView(id = R.id.act_nb_bottom_red_bg)
    private ImageView mDoBg;
    @InjectView(id = R.id.act_nb_bottom_red_des)
    private TextView mDoDes;
    /**
     * Panel mode 0, 1 or 2, chosen in initData from the identity fields; keeps its default of 2
     * until a record has been parsed.
     */
    private int mType = 2;
    /**
     * True when the record's is_up equals 1; within modes 1 and 2 it picks the after-upgrade
     * layout over the before-upgrade one.
     */
    private boolean doesSuccess;
    private String mImageSource;
    private NetworkHelper<MResponse> networkHelper ;
    /**
     * Set only by a successful "wsmall_index" reply; upgrade replies write into this same object,
     * so they need an index reply to have arrived first.
     */
    private MNewBorn mNewBorn;
    @InjectView(id = R.id.act_nb_success_layout)
    private RelativeLayout mSuccessLayout;
    @InjectView(id = R.id.act_nb_success_title)
    private TextView mSuccessTitle;
    @InjectView(id = R.id.act_nb_success_des_2)
    private TextView mSuccessDes;
    @InjectView(id = R.id.act_nb_success_pwd)
    private TextView mSuccessPwd;
    @InjectView(id = R.id.act_nb_success_name)
    private TextView mSuccessName;
    @InjectView(id = R.id.act_nb_success_phone)
    private TextView mSuccessPhone;
    @InjectView(id = R.id.act_nb_success_open)
    private TextView mSuccessOpen;
    @InjectView(id = R.id.act_nb_success_pwd_layout)
    private LinearLayout mSuccessPwdLayout;
    /**
     * Remembers whether the user was already logged in when the screen was created; onResume uses
     * it to tell a return from Login apart from an ordinary resume.
     */
    private boolean mFirstInDoesLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before init, because init may call getData at once; registering
        // the listener routes replies into this activity.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        init();
    }


    private void init(){
        klmTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }
        });
        // Underlines the "more" link and smooths its text, so it reads as a tappable link.
        mShowMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mShowMore.getPaint().setAntiAlias(true);//抗锯齿


        // The link reopens the success overlay, and tapping anywhere on the overlay hides it
        // again.
        mShowMore.setOnClickListener(view -> {showSuccessLayout();});
        mSuccessLayout.setOnClickListener(view -> {mSuccessLayout.setVisibility(View.GONE);});

        // When logged out, only Login is started here and nothing is fetched; the fetch is
        // deferred to onResume after the user comes back.
        if (User.getInstance().isLogin()){
            mFirstInDoesLogin = true;
            getData();
        }else {
            mFirstInDoesLogin = false;
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            startActivity(intent);
        }
    }

    /**
     * Stays false until the first onResume, which directly follows onCreate and is skipped, so
     * only later resumes run the login check.
     */
    private boolean doesFitst = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Trace: logged out at creation, so Login opens. On return, still logged out gives a toast
        // and finish; now logged in calls getData. mFirstInDoesLogin stays false, so every later
        // resume while logged in fetches again. If the user was logged in at creation, later
        // resumes do nothing.
        if (!doesFitst){
            doesFitst = true;
        }else {
            boolean doesLogin = User.getInstance().isLogin();
            if (!doesLogin && !mFirstInDoesLogin){
                BaseToast.showShort(this, "请先登录");
                finish();
            }else if (doesLogin && !mFirstInDoesLogin){
                getData();
            }
        }
    }

    /**
     * Its reply is handled by the "wsmall_index" branch of onDataChanged, and a failure there
     * closes the screen.
     */
    private void getData(){
        NetWorkFun.getInstance().getWSMallUpdate(networkHelper);
    }

    private void showMidImage(){
        // Called at the end of each initData, so the centre icon is reloaded from the record's
        // image URL on every rebind.
        Glide.with(this).load(mImageSource).into(mShowIcon);

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_newborn;
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.toString().equals("wsmall_index")){
            // Only biz_action "0" is parsed; any other value leaves the screen as it is. A parse
            // exception is printed and mNewBorn keeps its previous value.
            if (data.getBiz_action().equals("0")){
                try {
                    mNewBorn = JsonFuncMgr.getInstance().fromJson(data,MNewBorn.class);
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (tag.toString().equals("toBeDianzhu") || tag.toString().equals("toZhuanMaoliang")){
            try {
                MNewBornUpgrade up = JsonFuncMgr.getInstance().fromJson(data,MNewBornUpgrade.class);
                mNewBorn.setIs_up(up.getIs_up());
                mNewBorn.setWanse_user_iden(up.getUp_user_info().getWanse_user_iden());
                mNewBorn.setUp_user_info(up.getUp_user_info());
                if (tag.toString().equals("toBeDianzhu")){
                    mNewBorn.setIs_change_user_identity(up.getIs_change_user_identity());
                }
                initData();
                if (tag.toString().equals("toBeDianzhu")){
                    showSuccessLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag,String data) {
        if (tag.toString().equals("wsmall_index")){
            onBackPressed();
        }else {
            BaseToast.showShort(this, errorMessage);
        }
    }

    /**
     * Confirmation for the mode 1 button; the positive choice posts the upgrade, and the negative
     * one just dismisses.
     */
    private void sureToBeDianzhu(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认成为万色商城实习店主？");
        normalDialog.setMessage("您的猫粮将等额转换成为万色商城V券，抵扣权益与猫粮等同。");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toBeDianzhu();
                    }
                });
        normalDialog.setNegativeButton("再想想",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * The tag travels with the request, so the reply lands in the upgrade branch of onDataChanged,
     * which also opens the success overlay.
     */
    private void toBeDianzhu(){
        NetWorkFun.getInstance().postWsmallUpgrade(networkHelper, "toBeDianzhu");
    }

    /**
     * Confirmation for the mode 2 button, with the same two-button behaviour as sureToBeDianzhu.
     */
    private void sureToZhuanMaoliang(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认将猫粮转至万色商城？");
        normalDialog.setMessage("您的猫粮将等额转换成为万色商城V券，抵扣权益与猫粮等同。");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toZhuanMaoliang();
                    }
                });
        normalDialog.setNegativeButton("再想想",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * This tag updates the record and rebinds but does not open the success overlay.
     */
    private void toZhuanMaoliang(){
        NetWorkFun.getInstance().postWsmallUpgrade(networkHelper,"toZhuanMaoliang");
    }

    /**
     * Reached only in mode 0, through the centre icon: one button dials the record's service
     * number and the other runs openWSMall.
     */
    private void showDialogToChose(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("请选择");
        normalDialog.setPositiveButton("联系客服",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callSomeOne(mNewBorn.getService_mobile());
                    }
                });

        normalDialog.setNeutralButton("进入万色商城",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWSMall();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Builds the greeting from the current user's nickname plus fixed bullet text. It reads
     * mNewBorn.getUp_user_info(), so the record must carry that object. Handlers are rebound on
     * each call and read the record when tapped.
     */
    private void showSuccessLayout(){
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuilder().append("·这里有1V1的优质创业导师指导帮扶！").toString());
        sb.append("\n");
        sb.append("·这里有数不胜数的创业成功案例！");
        sb.append("\n");
        sb.append("·这里每天都有朝气蓬勃的正能量！");
        sb.append("\n");
        sb.append("我们欢迎您的加入， 跟万色商城一起携手创造美好的未来！");
        mSuccessTitle.setText("亲爱的" + User.getInstance().getNick_name());
        mSuccessDes.setText(sb.toString());
        // An empty or null password hides the whole password row instead of showing a blank value.
        if (TextUtils.isEmpty(mNewBorn.getUp_user_info().getPassword())){
            mSuccessPwdLayout.setVisibility(View.GONE);
        }else {
            mSuccessPwd.setText(mNewBorn.getUp_user_info().getPassword());
            mSuccessPwdLayout.setVisibility(View.VISIBLE);
        }
        mSuccessName.setText(mNewBorn.getUp_user_info().getRecommender_name());
        mSuccessPhone.setText(mNewBorn.getUp_user_info().getRecommender_mobile());
        mSuccessLayout.setVisibility(View.VISIBLE);
        mSuccessPwd.setOnClickListener(view -> {copyPcopySomethine(mNewBorn.getUp_user_info().getPassword());});
        mSuccessPhone.setOnClickListener(view -> {callSomeOne(mNewBorn.getUp_user_info().getRecommender_mobile());});
        mSuccessOpen.setOnClickListener(view -> {openWSMall();});
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and never places the call
     * itself, so no call permission is involved.
     */
    private void callSomeOne(String pnhone){
        Intent intent=new Intent(Intent.ACTION_DIAL);
        Uri data=Uri.parse("tel:"+pnhone+"");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "text", then confirms with a
     * toast.
     */
    private void copyPcopySomethine(String des){
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text",des);
        myClipboard.setPrimaryClip(myClip);
        BaseToast.showShort(this, "复制成功");
    }

    private void openWSMall(){
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher entry; in that case the record's download URL is opened in a viewer instead.
        Intent packageOntent = getPackageManager().getLaunchIntentForPackage("com.wsmall.buyer");
        if (packageOntent == null){
            Uri uri = Uri.parse(mNewBorn.getDownd_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }else {
            startActivity(packageOntent);
        }
    }
    /**
     * Does nothing while no record has been parsed, so views keep their layout defaults.
     */
    private void initData(){
        if (mNewBorn != null){
            doesSuccess = mNewBorn.getIs_up() == 1;
            mImageSource = mNewBorn.getImg_url();
            // klm_user_iden 1 wins outright and gives mode 0. Otherwise wanse 0 or 3 gives mode 1,
            // and wanse 4 gives mode 1 only when is_up and is_change_user_identity are both 1.
            // Every other case is mode 2; for example wanse 4, is_up 1, change 0 gives mode 2.
            if (mNewBorn.getKlm_user_iden() == 1){
                mType = 0;
            }else if (mNewBorn.getWanse_user_iden() == 0 || mNewBorn.getWanse_user_iden() == 3 || (mNewBorn.getWanse_user_iden() == 4 && mNewBorn.getIs_up() == 1 && mNewBorn.getIs_change_user_identity() == 1)){//普通用户
                mType = 1;
            }else {
                mType = 2;
            }

            // Mode 0 uses the dp_119 height and hides the amount section; modes 1 and 2 use
            // dp_228. The params are set back so the new height takes effect.
            mBottomLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mBottomLayout.getLayoutParams();
            if (mType == 0){
                lp.height = (int) getResources().getDimension(R.dimen.dp_119);
                mBottomLayout.setLayoutParams(lp);
                mMaoliangLayout.setVisibility(View.GONE);
                mDoDes.setText("进入万色商城");
                mDoBg.setBackgroundResource(R.drawable.img_nb_red);
                mDoDes.setOnClickListener(view -> {openWSMall();});
                mShowIcon.setOnClickListener(view -> {showDialogToChose();});
            }else{
                // Replaces a chooser handler left over from an earlier mode 0 bind, so tapping the
                // icon does nothing in these modes.
                mShowIcon.setOnClickListener(view -> {});
                lp.height = (int) getResources().getDimension(R.dimen.dp_228);
                mBottomLayout.setLayoutParams(lp);
                mMaoliangLayout.setVisibility(View.VISIBLE);
                if (mType == 1){//普通用户
                    // Before upgrade, the amount is shown and the button asks for confirmation.
                    // INVISIBLE, unlike GONE, keeps the hidden title line's space, so the amount
                    // does not shift.
                    if (!doesSuccess){//没成功转化成为店主
                        mMaoliangOneLine.setVisibility(View.VISIBLE);
                        mMaoliangTwoLine.setVisibility(View.INVISIBLE);
                        mMaoliangShow.setText(mNewBorn.getAmount());
                        mMaoliangOneLine.setText("截至当前，您的剩余已解冻猫粮为");
                        mDoDes.setText("一键成为\n万色城实习店主");
                        mDoBg.setBackgroundResource(R.drawable.img_nb_red);
                        mDoBg.setOnClickListener(view -> {sureToBeDianzhu();});
                        mShowMore.setVisibility(View.GONE);

                    }else {//已转化为店主
                        mMaoliangOneLine.setVisibility(View.INVISIBLE);
                        mMaoliangTwoLine.setVisibility(View.VISIBLE);
                        mMaoliangTwoLine.setText(mNewBorn.getLast_thaw_time() + "\n" + "您的剩余未解冻猫粮将转至您的万色商城账户");
                        mMaoliangShow.setText(mNewBorn.getThaw_amount());
                        mDoDes.setText("您已成为\n万色城实习店主");
                        mDoBg.setBackgroundResource(R.drawable.img_nb_red);
                        mDoBg.setOnClickListener(view -> {openWSMall();});
                        mShowMore.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Mode 2 mirrors mode 1, but the button confirms a transfer before the upgrade
                    // and the "more" link stays hidden in both states.
                    if (!doesSuccess){
                        mMaoliangOneLine.setVisibility(View.VISIBLE);
                        mMaoliangTwoLine.setVisibility(View.INVISIBLE);
                        mMaoliangOneLine.setText("截至当前，您的剩余已解冻猫粮为");
                        mMaoliangShow.setText(mNewBorn.getAmount());
                        mDoDes.setText("将猫粮转至\n万色商城");
                        mDoBg.setBackgroundResource(R.drawable.img_nb_red);
                        mDoBg.setOnClickListener(view -> {sureToZhuanMaoliang();});
                        mShowMore.setVisibility(View.GONE);
                    }else {
                        mMaoliangOneLine.setVisibility(View.INVISIBLE);
                        mMaoliangTwoLine.setVisibility(View.VISIBLE);
                        mMaoliangTwoLine.setText(mNewBorn.getLast_thaw_time() + "\n" + "您的剩余未解冻猫粮将转至您的万色商城账户");
                        mMaoliangShow.setText(mNewBorn.getThaw_amount());
                        mDoDes.setText("进入万色商城");
                        mDoBg.setBackgroundResource(R.drawable.img_nb_red);
                        mDoBg.setOnClickListener(view -> {openWSMall();});
                        mShowMore.setVisibility(View.GONE);
                    }

                }
            }
            showMidImage();
        }
    }

}
