/*
 * Shows a goods-details page as two stacked web views, a details page and a FAQ page, with a tab
 * bar that switches which one is visible and a snap-page interface that reports whether the
 * visible page is scrolled to the top. initView loads both URLs and resets to the details tab;
 * onClick swaps tabs later. Touch listeners record each view's top state, and isAtTop reads the
 * one matching showDetails. Long-pressing an image in either view offers a download; the finished
 * path is passed through the handler, which adds the file to the gallery.
 */
package com.calretix.thalassa.ui.goodsdetails.fragmentview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.utils.ActivityManager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.details.MyWebView;
import com.calretix.thalassa.custom.details.SnapPageLayout;
import com.calretix.thalassa.utils.DownPicUtil;

import java.io.FileNotFoundException;

@SuppressLint("ClickableViewAccessibility")
public class FragmentNormalWeb implements SnapPageLayout.McoySnapPage, View.OnClickListener {
    /**
     * Used to build dialogs and toasts, so it must be able to show UI.
     */
    private Context context;
    private MyWebView myWeb;
    private MyWebView myWeb2;
    private ImageView my_web_change_layer_left;
    private ImageView my_web_change_layer_right;
    private TextView tuwen;
    private TextView faq;
    private LinearLayout change_layer;

    private View thisView;
    private String url;
    private String faqAURL;
    private boolean doesFaq;
    /**
     * Set only by the touch listeners, so both flags stay false until the user first touches the
     * matching web view.
     */
    private boolean detailToTop = false;
    private boolean faqToTop = false;
    /**
     * Chooses which top flag isAtTop returns; true means the details view is the visible one.
     */
    private boolean showDetails = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * download callbacks are handled there whatever thread they arrive on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            // The file name is the last slash-separated part of the path, e.g.
            // "/sdcard/pics/a.jpg" gives "a.jpg"; a path with no slash is used whole.
            String[] array = path.split("/");
            String filename = array[array.length - 1];
            try {
                MediaStore.Images.Media.insertImage(ActivityManager.getInstance().getLastActivity().getApplicationContext().getContentResolver(), path, filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Asks the media scanner to index the saved file so gallery apps can see it.
            ActivityManager.getInstance().getLastActivity().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            Toast.makeText(context, "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
    };

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public FragmentNormalWeb(Context context, View thisView) {
        this.context = context;
        this.thisView = thisView;
        myWeb = (MyWebView) thisView.findViewById(R.id.my_web);
        myWeb2 = (MyWebView) thisView.findViewById(R.id.my_web2);
        change_layer = (LinearLayout) thisView.findViewById(R.id.my_web_change_layer);
        my_web_change_layer_left = (ImageView) thisView.findViewById(R.id.my_web_change_layer_left);
        my_web_change_layer_right = (ImageView) thisView.findViewById(R.id.my_web_change_layer_right);
        tuwen = (TextView) thisView.findViewById(R.id.my_web_change_left);
        tuwen.setOnClickListener(this);
        faq = (TextView) thisView.findViewById(R.id.my_web_change_right);
        faq.setOnClickListener(this);
        myWeb.getSettings().setJavaScriptEnabled(true);
        myWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (myWeb.getScrollY() == 0) {
                    detailToTop = true;
                } else {
                    detailToTop = false;
                }
                return false;
            }
        });
        myWeb2.getSettings().setJavaScriptEnabled(true);
        myWeb2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (myWeb2.getScrollY() == 0) {
                    faqToTop = true;
                } else {
                    faqToTop = false;
                }
                return false;
            }
        });
        // Colour 0 is fully transparent, so whatever lies behind the web view shows through.
        myWeb.setBackgroundColor(0);
        myWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        myWeb2.setBackgroundColor(0);
        myWeb2.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Mirrors the long-press handler on the details view below; only the view queried for the
        // hit test differs.
        myWeb2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = myWeb2.getHitTestResult();
                // Only plain images and linked images get the save dialog; other hit types fall
                // through with no UI.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For these hit types getExtra holds the image URL, read only when the
                            // user confirms.
                            String picUrl = hitTestResult.getExtra();
                            DownPicUtil.downPic(picUrl, new DownPicUtil.DownFinishListener() {
                                @Override
                                public void getDownPath(String s) {
                                    // Shows a toast, then hands the path to the handler, which
                                    // does the gallery insert and shows a second toast.
                                    Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
                                    Message message = Message.obtain();
                                    message.obj = s;
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // Always consumes the long press, even when it is not on an image, so no further
                // long-click handling follows.
                return true;
            }
        });
        myWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = myWeb.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String picUrl = hitTestResult.getExtra();
                            DownPicUtil.downPic(picUrl, new DownPicUtil.DownFinishListener() {
                                @Override
                                public void getDownPath(String s) {
                                    Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
                                    Message message = Message.obtain();
                                    message.obj = s;
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Scrolls only the details view and leaves detailToTop alone; it is updated only at the next
     * touch.
     */
    public void scrollToTop() {
        myWeb.scrollTo(0, 0);
    }

    /**
     * Call after construction and before any tab click; it resets the UI to the details tab each
     * time, so calling it again also discards a FAQ selection.
     */
    public void initView(String url, boolean doesFaq, String faqAURL) {
        this.url = url;
        this.doesFaq = doesFaq;
        this.faqAURL = faqAURL;
        // With a FAQ, the tab bar shows with the left indicator and white text on the details tab;
        // without one the bar is hidden but keeps its space.
        if (doesFaq) {
            my_web_change_layer_left.setVisibility(View.VISIBLE);
            my_web_change_layer_right.setVisibility(View.INVISIBLE);
            change_layer.setVisibility(View.VISIBLE);
            tuwen.setTextColor(Color.rgb(255, 255, 255));
            faq.setTextColor(Color.rgb(102, 102, 102));
        } else {
            my_web_change_layer_right.setVisibility(View.GONE);
            my_web_change_layer_left.setVisibility(View.GONE);
            change_layer.setVisibility(View.INVISIBLE);
        }
        myWeb.setVisibility(View.VISIBLE);
        // The FAQ view stays INVISIBLE rather than GONE, so it still lays out and loads in the
        // background.
        myWeb2.setVisibility(View.INVISIBLE);
        showDetails = true;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // 5.0以上开启混合模式加载
                myWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
        }
        // The details URL goes through ComConst.mapUrl; the FAQ URL below is loaded exactly as
        // given.
        myWeb.loadUrl(com.calretix.thalassa.utils.ComConst.mapUrl(url));

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // 5.0以上开启混合模式加载
                myWeb2.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
        }
        // The FAQ page loads even when doesFaq is false, though its tab is then hidden.
        myWeb2.loadUrl(faqAURL);
    }

    @Override
    public View getRootView() {
        return thisView;
    }

    @Override
    public boolean isAtTop() {
        // Reports the flag for the visible page, so a scrolled FAQ does not block snapping while
        // the details view is shown.
        return showDetails == true ? detailToTop : faqToTop;
    }

    @Override
    public boolean isAtBottom() {
        // Always false: this page never reports itself as at the bottom.
        return false;
    }

    /**
     * Only drops the web-view references; initView, scrollToTop and onClick dereference them, so
     * they expect this not to have run yet.
     */
    public void onViewDestory() {
        if (myWeb != null) {
            myWeb = null;
        }
        if (myWeb2 != null) {
            myWeb2 = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tuwen.getId()) {
            showDetails = true;
            my_web_change_layer_left.setVisibility(View.VISIBLE);
            my_web_change_layer_right.setVisibility(View.INVISIBLE);
            change_layer.setVisibility(View.VISIBLE);
            tuwen.setTextColor(Color.rgb(255, 255, 255));
            faq.setTextColor(Color.rgb(102, 102, 102));
            myWeb.setVisibility(View.VISIBLE);
            myWeb2.setVisibility(View.INVISIBLE);
        } else if (v.getId() == faq.getId()) {
            // Clearing showDetails makes isAtTop follow faqToTop from now on.
            showDetails = false;
            my_web_change_layer_left.setVisibility(View.INVISIBLE);
            my_web_change_layer_right.setVisibility(View.VISIBLE);
            change_layer.setVisibility(View.VISIBLE);
            faq.setTextColor(Color.rgb(255, 255, 255));
            tuwen.setTextColor(Color.rgb(102, 102, 102));
            myWeb.setVisibility(View.INVISIBLE);
            myWeb2.setVisibility(View.VISIBLE);
        }
    }
}
