/*
 * Builds a product poster from a CShareGoodsBean sent in the launching Intent, then saves it or
 * hands it to a sharing platform. initView binds the views and listeners and then calls init,
 * which draws a QR code of the link, fills in the text and lays out the pictures. A tap on save or
 * on a platform posts a Runnable with a 100 ms delay. That Runnable renders linMain into a bitmap
 * and writes it out; when sharing, the shareType field set in onClick picks the platform. Results
 * come back as toasts through the PlatformActionListener callbacks.
 */
package com.calretix.talk.share_menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.MakeQRCodeUtil;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * The activity is its own click listener for the toolbar and share buttons. It is also the action
 * listener for each platform it shares to, so results arrive at onComplete, onError or onCancel
 * below.
 */
public class ShareGoodsQRCodeActivty extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private ComProgressDialog _progressDialog;

    ImageView ivBack;
    ImageView ivDownLoad;
    LinearLayout linWeChatMoments;
    LinearLayout linWeChat;
    LinearLayout linWeiBo;
    LinearLayout linQQ;

    /**
     * Root of the poster layout. Its current on-screen drawing is what both Runnables capture into
     * the saved or shared image.
     */
    LinearLayout linMain;

    KLMImageView mImg1;
    KLMImageView mImg2;
    KLMImageView mImg3;
    KLMImageView mImg4;

    KLMImageView mQRCodeImg;
    TextView mPriceVip;
    TextView mPriceNormal;
    TextView mName;
    TextView mUser;
    TextView mType;
    private CShareGoodsBean mShareBean;

    /**
     * Selects the platform for runnableTemp: 1 WechatMoments, 2 Wechat, 3 SinaWeibo, 4 QQ. It
     * stays 0 until a share button is tapped.
     */
    private int shareType = 0;

    @Override
    public void onClick(View view) {
        // Each share button goes ahead only if the isNull check rejects the link URL, since the
        // poster's QR code is made from that link. Otherwise it shows a toast and posts nothing.
        if (view.getId() == R.id.linWeChatMoments) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 1;
                // The 100 ms delay moves capture and sharing to a later pass of the main thread's
                // queue. shareType is assigned before posting because runnableTemp reads it when
                // it runs, not at post time.
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(getApplicationContext(), "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeChat) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 2;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(getApplicationContext(), "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeiBo) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 3;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(getApplicationContext(), "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linQQ) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 4;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(getApplicationContext(), "未获取到二维码图片");
            }

        } else if (view.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (view.getId() == R.id.ivDownLoad) {
            // Saving uses runnable, which writes to the gallery rather than a temp file. Neither
            // shareType nor the link check applies to this path.
            new Handler().postDelayed(runnable, 100);
            BaseToast.show(getApplicationContext(), "图片保存成功");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout that holds the poster views and the share buttons looked up in initView.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_share_goods;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // All views are bound before init is called at the end, because init writes into the QR
        // view, the text views and the four picture views, and would dereference null fields if it
        // ran earlier.
        linWeChatMoments = (LinearLayout) findViewById(R.id.linWeChatMoments);
        linWeChatMoments.setOnClickListener(this);
        linWeChat = (LinearLayout) findViewById(R.id.linWeChat);
        linWeChat.setOnClickListener(this);

        linWeiBo = (LinearLayout) findViewById(R.id.linWeiBo);
        linWeiBo.setOnClickListener(this);

        linQQ = (LinearLayout) findViewById(R.id.linQQ);
        linQQ.setOnClickListener(this);

        linMain = (LinearLayout) findViewById(R.id.linMain);

        _progressDialog = new ComProgressDialog(getApplicationContext());

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDownLoad = (ImageView) findViewById(R.id.ivDownLoad);
        ivBack.setOnClickListener(this);
        ivDownLoad.setOnClickListener(this);

        mQRCodeImg = (KLMImageView) findViewById(R.id.view_share_pic_back_qr);
        mPriceVip = (TextView) findViewById(R.id.view_share_pic_back_price);
        mPriceNormal = (TextView) findViewById(R.id.view_share_pic_back_price_normal);
        mName = (TextView) findViewById(R.id.view_share_pic_back_name);
        mUser = (TextView) findViewById(R.id.view_share_pic_back_user);
        mType = (TextView) findViewById(R.id.view_share_pic_back_type);
        mImg1 = (KLMImageView) findViewById(R.id.act_share_goods_img1);
        mImg2 = (KLMImageView) findViewById(R.id.act_share_goods_img2);
        mImg3 = (KLMImageView) findViewById(R.id.act_share_goods_img3);
        mImg4 = (KLMImageView) findViewById(R.id.act_share_goods_img4);
        init();
    }

    public void init() {
        // The launching Intent must carry the bean under "detail", because every following line
        // dereferences mShareBean.
        mShareBean = (CShareGoodsBean) getIntent().getSerializableExtra("detail");
        // A failure to build the QR code is only logged and leaves mQRCodeImg unchanged, so the
        // rest of the poster is still filled in.
        try {
            // Encodes the link URL into a 400 by 400 pixel bitmap.
            Bitmap bitmap = MakeQRCodeUtil.makeQRImage(mShareBean.getLink_url(), 400, 400);
            mQRCodeImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mName.setText(mShareBean.getSpu_name());
        // The by-line appears only for a non-empty user name. Otherwise it is cleared and set GONE
        // so it takes no space on the poster.
        if (!TextUtils.isEmpty(mShareBean.getUser_name())) {
            mUser.setText("by " + mShareBean.getUser_name());
            mUser.setVisibility(View.VISIBLE);
        } else {
            mUser.setText("");
            mUser.setVisibility(View.GONE);
        }

        mPriceVip.setText(mShareBean.getVip_price());
        // The regular price gets a ¥ prefix and a strike-through, while the VIP price is shown as
        // given.
        mPriceNormal.setText("¥" + mShareBean.getNormal_price());
        // setFlags replaces every paint flag at once, so anti-aliasing has to be set again
        // alongside the strike-through.
        mPriceNormal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // When the type is empty, the label keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(mShareBean.getGood_type())) {
            mType.setText(mShareBean.getGood_type());
        }
        // Pictures are laid out by count. None hides all four views. One fills the parent. Two or
        // three show only the first two at half the screen width. Four or more show the first four
        // as half-width squares, and any extras are ignored. For example, 3 URLs on a 1080 px wide
        // screen give two 540 by 540 pictures and leave the third URL unused.
        if (mShareBean.getCycle_pic().isEmpty()) {
            mImg1.setVisibility(View.GONE);
            mImg2.setVisibility(View.GONE);
            mImg3.setVisibility(View.GONE);
            mImg4.setVisibility(View.GONE);
        } else if (mShareBean.getCycle_pic().size() == 1) {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.GONE);
            mImg3.setVisibility(View.GONE);
            mImg4.setVisibility(View.GONE);
            // A new MATCH_PARENT params object replaces the one from the layout, so mImg1 loses
            // any RelativeLayout rules it had and fills its parent.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mImg1.setLayoutParams(rl);
        } else if (mShareBean.getCycle_pic().size() < 4) {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg2.setImageUrl(this, mShareBean.getCycle_pic().get(1), 2);
            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.VISIBLE);
            mImg3.setVisibility(View.GONE);
            mImg4.setVisibility(View.GONE);
            // The existing params are edited in place and set back, which keeps their layout
            // rules. CENTER_VERTICAL is added so the pair sits at mid-height.
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
            lp1.width = ScreenUtil.getScreenWidth() / 2;
            lp1.height = ScreenUtil.getScreenWidth() / 2;
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mImg2.getLayoutParams();
            lp2.width = ScreenUtil.getScreenWidth() / 2;
            lp2.height = ScreenUtil.getScreenWidth() / 2;
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            mImg1.setLayoutParams(lp1);
            mImg2.setLayoutParams(lp2);
        } else {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg2.setImageUrl(this, mShareBean.getCycle_pic().get(1), 2);
            mImg3.setImageUrl(this, mShareBean.getCycle_pic().get(2), 2);
            mImg4.setImageUrl(this, mShareBean.getCycle_pic().get(3), 2);
            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.VISIBLE);
            mImg3.setVisibility(View.VISIBLE);
            mImg4.setVisibility(View.VISIBLE);
            // Here the params keep their layout rules unchanged and only get the half-screen size,
            // so the layout decides where each square goes.
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
            lp1.width = ScreenUtil.getScreenWidth() / 2;
            lp1.height = ScreenUtil.getScreenWidth() / 2;
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mImg2.getLayoutParams();
            lp2.width = ScreenUtil.getScreenWidth() / 2;
            lp2.height = ScreenUtil.getScreenWidth() / 2;
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mImg3.getLayoutParams();
            lp3.width = ScreenUtil.getScreenWidth() / 2;
            lp3.height = ScreenUtil.getScreenWidth() / 2;
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) mImg4.getLayoutParams();
            lp4.width = ScreenUtil.getScreenWidth() / 2;
            lp4.height = ScreenUtil.getScreenWidth() / 2;
            mImg1.setLayoutParams(lp1);
            mImg2.setLayoutParams(lp2);
            mImg3.setLayoutParams(lp3);
            mImg4.setLayoutParams(lp4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void btnDoClick(View btnView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The last captured poster and the path it was written to. Both Runnables overwrite these, and
     * runnableTemp passes the path to the platform as the image to share.
     */
    Bitmap cachebmp = null;
    String cachebmpPath = "";

    /**
     * Captures the poster and stores it through saveImageToGallery.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToGallery(getApplicationContext(), cachebmp);
        }
    };
    /**
     * Captures the poster the same way as runnable but writes it with saveImageToTemp, then shares
     * that file on the platform chosen by shareType. Values outside 1 to 4 share nothing.
     */
    final Runnable runnableTemp = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToTemp(getApplicationContext(), cachebmp);

            if (shareType == 1) {
                ShareSDK.initSDK(ShareGoodsQRCodeActivty.this.getApplicationContext());
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                // Each branch sends the captured file by path with a blank title URL or text, so
                // the shared content is the picture alone.
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                wechat.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                wechat.share(sp);
            }
            if (shareType == 2) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.shareType = Platform.SHARE_IMAGE;
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                wechat.share(sp);
            }
            if (shareType == 3) {// 微博分享
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText("");
                sp.setImagePath(cachebmpPath);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Weibo is used only if isClientValid passes. Otherwise a message dialog is shown,
                // and no share callback follows.
                if (weibo.isClientValid()) {
                    weibo.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                    weibo.share(sp);
                } else {
                    CommonDialogShow.showMessage(getApplicationContext(), "请先安装微博客户端！");
                }

            }
            if (shareType == 4) {

                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                qq.share(sp);
            }

        }
    };

    /**
     * Draws v onto a white-filled ARGB_8888 bitmap of its current size, so transparent areas come
     * out white. At 4 bytes per pixel, a 1080 by 1920 view takes about 8.3 MB. Width and height
     * must both be above zero, because Bitmap.createBitmap throws on a zero size, so the view has
     * to be laid out first.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Places v at the origin with its own size, so the draw lands at the bitmap's top-left
        // corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Reports success as a toast and ignores the platform and result details.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        BaseToast.show(getApplicationContext(), "分享成功");
    }

    /**
     * Prints the failure message to standard output, then shows a failure toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("111---" + throwable.getMessage());
        BaseToast.show(getApplicationContext(), "分享失败");
    }

    /**
     * A cancelled share gives the user no feedback.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }
}
