/*
 * Shows a pageable full-screen gallery of goods pictures and lets the user save the one on screen.
 * initView reads the picture list and start index from the Intent, styles the top bar and calls
 * setUIData. setUIData builds one zoomable PhotoView per picture and hands them to a PagerAdapter.
 * Page changes keep currentPictureIndex and the title and caption in step. The save button asks
 * for confirmation, then downloads that index's big image on a background thread, stores it in the
 * gallery and reports progress as toasts through connectHanlder.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.pictures.new_build.KLMViewPager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.CGoodsIconSeeBig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class KLMGoodsIconBigActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private KLMTopBarView mTopBarView;
    private KLMViewPager mViewPager;
    private TextView mAttrs;
    /**
     * One prebuilt view per picture, index-aligned with photoPaths. The adapter hands out these
     * same instances.
     */
    private PhotoView[] mImageViews;

    private ArrayList<CGoodsIconSeeBig> photoPaths;
    /**
     * Zero-based index of the picture on screen. It drives the title, the caption and which image
     * gets saved.
     */
    private int currentPictureIndex;
    /**
     * Written on the main thread just before the download thread starts, then read by that thread.
     */
    private String savePictureUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_goods_icon_big;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setPicIndexChanged() {
        // For example, index 0 of 4 pictures shows "1/4".
        mTopBarView.setTopBarTitle((currentPictureIndex + 1) + "/" + photoPaths.size());
        mAttrs.setText(photoPaths.get(currentPictureIndex).getName());
    }

    private void setUIData() {
        setPicIndexChanged();
        // All views are created up front rather than per page, with no reuse.
        mImageViews = new PhotoView[photoPaths.size()];
        for (int i = 0; i< photoPaths.size(); ++i){
            PhotoView photoView = new PhotoView(this);
            //加载网络大图
            Glide.with(this).load(photoPaths.get(i).getBigimg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photoView);
            mImageViews[i] = photoView;
            // Tapping a picture closes the screen.
            mImageViews[i].setOnClickListener(v -> KLMGoodsIconBigActivity.this.onBackPressed());
        }
        mViewPager.setAdapter(new KLMGoodsIconBigAdapter());
        mViewPager.setOnPageChangeListener(this);
        // For a start index of 0 the pager is already on that page, so no selection callback
        // arrives. That is why the title and caption were set directly at the top of this method.
        mViewPager.setCurrentItem(currentPictureIndex);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // "item" must hold an ArrayList of CGoodsIconSeeBig. "pos" falls back to the first
        // picture.
        photoPaths = (ArrayList<CGoodsIconSeeBig>) getIntent().getSerializableExtra("item");
        currentPictureIndex = getIntent().getIntExtra("pos", 0);
        mTopBarView = (KLMTopBarView) findViewById(R.id.new_pictures_big_topbar);
        mViewPager = (KLMViewPager) findViewById(R.id.new_pictures_big_viewPager);
        // The top bar style depends on which app AppInitData reports.
        if (AppInitData.getInstance().doesKLMApp()) {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        mAttrs = (TextView) findViewById(R.id.new_pictures_big_attrs);
        mTopBarView.setTopBarRight("保存", 16f, getResources().getColor(R.color.klm_333));
        mTopBarView.setTopBarRightVisiable(true);
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                onSavePictureClick();
            }

            @Override
            public void onRightLeftClick() {

            }
        });
        setUIData();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void onSavePictureClick() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("确认保存这张图片吗？");
        normalDialog.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is taken from the page on screen at the moment the user confirms.
                savePictureUrl = photoPaths.get(currentPictureIndex).getBigimg();
                // The download runs on a separate thread because Android forbids network access on
                // the main thread.
                new Thread(connectNet).start();
            }
        });

        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    private Runnable connectNet = new Runnable() {//用一个线程来完成图片的下载
        public void run() {
            InputStream is = null;
            try {
                // Toasts are routed through connectHanlder to reach the main thread: 0 means
                // started, 100 means finished, 1 means failed.
                connectHanlder.sendEmptyMessage(0);
                is = getImageStream(savePictureUrl);
                // When getImageStream returned null for a non-200 response, decodeStream yields a
                // null bitmap, and the check below routes that to the failure message.
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                if (mBitmap == null) {
                    throw new Exception("no picture");
                }
                BaseComFunc.saveImageToGallery(KLMGoodsIconBigActivity.this, mBitmap);
                connectHanlder.sendEmptyMessage(100);
            } catch (Exception e) {
                connectHanlder.sendEmptyMessage(1);
                e.printStackTrace();
            } finally {
                // Closed in finally, so the stream is released on both success and failure.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    };

    /**
     * Created as a field initializer, so it is bound to the main thread that constructs the
     * activity. The worker thread's messages therefore show their toasts on the UI thread.
     */
    private Handler connectHanlder = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 0)
            BaseToast.show(KLMGoodsIconBigActivity.this, "正在下载图片，请稍后");
            if(msg.what == 100)
                BaseToast.show(KLMGoodsIconBigActivity.this, "下载完成");
            if(msg.what == 1)
                BaseToast.show(KLMGoodsIconBigActivity.this, "无法链接网络！");
        };
    };

    /**
     * Sends a GET with a 5 second connect timeout. It returns the body stream only on HTTP 200 and
     * null otherwise.
     */
    public InputStream getImageStream(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Serves the prebuilt PhotoViews instead of creating views per page.
     */
    public class KLMGoodsIconBigAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Compares by identity, since instantiateItem returns the view itself as the page key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        /**
         * The count equals the array length, so the modulo leaves every valid position unchanged.
         * For example, position 3 of 5 gives view 3, which is added and returned as its own key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the save action and the title on the page the user has moved to.
        currentPictureIndex = index;
        setPicIndexChanged();
    }
}
