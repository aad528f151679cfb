/*
 * Shows a popup image puzzle that must be answered before an SMS code is requested. The MShowAuth
 * passed to showAtLocation supplies the image source, key and mobile number; LoadImageTask fetches
 * the image off the main thread and splits it into four pieces, and each tap on a piece advances
 * its counter through 0–3. Confirm sends the four counters with the key to one of two SMS
 * requests, and the network callbacks either load a new image, pass the new auth to the listener,
 * or close the popup. auth, mBitmap, the piece list and the counters are shared by the task, the
 * click handler and the network callbacks.
 */
package com.calretix.thalassa.ui.person;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.SplitImage;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.CImagePiece;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.model.person.MRefreshAuth;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImagePopWindowForVerCode extends PopupWindow implements
        View.OnClickListener, UIDataListener<MResponse> {
    private View rootView;
    private ImageView imgVercode1, imgVercode2, imgVercode3, imgVercode4,
            imgReflsh, refresh;
    private Button cancle, sure;

    /**
     * Delivers every request's result to onDataChanged or onErrorHappened; the tag argument tells
     * the requests apart.
     */
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Current puzzle data; updated in place or reassigned by the network callbacks and read by
     * LoadImageTask in the background.
     */
    private MShowAuth auth;
    private Bitmap mBitmap;

    private ComProgressDialog _progressDialog;
    private Context context;
    private LinearLayout vercode_code_layer;
    private boolean fromQuickLogin = false;
    private ImageWindowsVerCodeListener listener;
    /**
     * On confirm, chooses SmsSend with the register type when true, SmsSendOther otherwise.
     */
    private boolean fromRegiest;

    /**
     * Builds the whole view once; the network helper routes responses back to this object, and the
     * dismiss listener forwards every dismissal, whether from cancel, success or an error, to the
     * caller.
     */
    public ImagePopWindowForVerCode(Context context,
                                    ImageWindowsVerCodeListener listene, boolean fromRegiest) {
        super(context);
        this.context = context;
        this.listener = listene;
        this.fromRegiest = fromRegiest;
        networkHelper = new ReverseRegisterNetworkHelper(context);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(context.getResources().getString(
                R.string.save_data_message));

        networkHelper.setUiDataListener(this);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ImagePopWindowForVerCode.this.listener != null) {
                    ImagePopWindowForVerCode.this.listener.onPopDismiss();
                }
            }
        });
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_toast_input_vercode_img, null);
        // 设置弹出的大小
        this.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

        imgVercode1 = (ImageView) rootView.findViewById(R.id.imgVercode1);
        imgVercode2 = (ImageView) rootView.findViewById(R.id.imgVercode2);
        imgVercode3 = (ImageView) rootView.findViewById(R.id.imgVercode3);
        imgVercode4 = (ImageView) rootView.findViewById(R.id.imgVercode4);
        imgReflsh = (ImageView) rootView.findViewById(R.id.imgReflsh);
        vercode_code_layer = (LinearLayout) rootView
                .findViewById(R.id.vercode_code_layer);

        imgVercode1.setOnClickListener(this);
        imgVercode2.setOnClickListener(this);
        imgVercode3.setOnClickListener(this);
        imgVercode4.setOnClickListener(this);

        refresh = (ImageView) rootView.findViewById(R.id.vercode_code_refresh);
        refresh.setOnClickListener(this);
        cancle = (Button) rootView.findViewById(R.id.vercode_code_cancle);
        cancle.setOnClickListener(this);
        sure = (Button) rootView.findViewById(R.id.vercode_code_sure);
        sure.setOnClickListener(this);

        // The refresh placeholder starts hidden, and LoadImageTask hides it again after each load.
        imgReflsh.setVisibility(View.GONE);
        setContentView(rootView);
    }

    public void disMisPopwindow() {
        dismiss();
    }

    /**
     * Stores auth before the task starts, since the task reads auth.getImage_url() in the
     * background; each call starts a new load.
     */
    public void showAtLocation(View parent, int gravity, int x, int y,
                               MShowAuth auth) {

        this.auth = auth;
        this.update();
        super.showAtLocation(parent, gravity, x, y);
        LoadImageTask task = new LoadImageTask(context);
        task.execute();
    }

    MAddressDetail detail;
    String key;
    Activity thisAcitvity;

    public void setQuickData(MAddressDetail _detail, String _key,
                             Activity _thisAcitvity, boolean _fromQuickLogin) {
        detail = _detail;
        key = _key;
        thisAcitvity = _thisAcitvity;
        fromQuickLogin = _fromQuickLogin;
    }

    /**
     * Reads the whole body into memory so the connection can be closed before decoding; any status
     * other than 200 returns null, and the finally blocks close the stream and disconnect on every
     * path. The connect timeout is 5 seconds.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        try {
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    return new ByteArrayInputStream(out.toByteArray());
                } finally {
                    in.close();
                }
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Loads the bitmap for the current auth; the returned MResponse is empty and only marks
     * completion.
     */
    protected class LoadImageTask extends
            AsyncTask<Object, Integer, MResponse> {
        private Context _context;

        public LoadImageTask(Context context) {
            this._context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Cleared first so a failed load shows up as mBitmap still being null in
                // onPostExecute.
                mBitmap = null;
                _progressDialog.showProgress();
            } catch (Exception e) {

            }
        }

        @Override
        protected MResponse doInBackground(Object... params) {
            try {
                // First tries ComFunc.stringtoBitmap on the value; if that yields null or throws,
                // the same value is downloaded as a URL and decoded.
                mBitmap = ComFunc.stringtoBitmap(auth.getImage_url());
            } catch (Exception e) {

            }
            if (mBitmap == null) {
                try {
                    mBitmap = BitmapFactory.decodeStream(getImageStream(auth
                            .getImage_url()));
                } catch (Exception e) {

                }
            }
            MResponse mResp = new MResponse();
            return mResp;
        }

        @Override
        protected void onPostExecute(MResponse result) {
            _progressDialog.dismiss();
            try {
                imgReflsh.setVisibility(View.GONE);
                vercode_code_layer.setVisibility(View.VISIBLE);
                if (mBitmap == null) {
                    T.showLong(context, "获取图片验证码失败");
                } else {
                    // Counters restart with each new image, so an untouched puzzle answers
                    // 0,0,0,0.
                    countIndex1 = 0;
                    countIndex2 = 0;
                    countIndex3 = 0;
                    countIndex4 = 0;
                    // Four pieces are shown in list order in imgVercode1–4; fewer than four pieces
                    // throws here and lands in the catch, which shows the network error toast.
                    imagePieces = SplitImage.split(mBitmap, 4, 1);
                    imgVercode1.setImageBitmap(imagePieces.get(0).bitmap);
                    imgVercode2.setImageBitmap(imagePieces.get(1).bitmap);
                    imgVercode3.setImageBitmap(imagePieces.get(2).bitmap);
                    imgVercode4.setImageBitmap(imagePieces.get(3).bitmap);
                }
            } catch (Exception e) {
                imgReflsh.setVisibility(View.GONE);
                vercode_code_layer.setVisibility(View.VISIBLE);
                T.showLong(context, "获取图片验证码失败,请检查网络");
            }
        }
    }

    /**
     * Tap counters for the four pieces, each kept in 0–3 by the modulo in onClick.
     */
    int countIndex1 = 0;
    int countIndex2 = 0;
    int countIndex3 = 0;
    int countIndex4 = 0;

    List<CImagePiece> imagePieces;

    @Override
    public void onClick(View v) {
        // Refresh asks the server for a new key and image; the reply comes back tagged
        // getRefreshAuthCode.
        if (v.getId() == refresh.getId()) {
            _progressDialog.showProgress();
            NetWorkFun.getInstance().getRefreshAuthCode(networkHelper);

        } else if (v.getId() == cancle.getId()) {
            disMisPopwindow();
        } else if (v.getId() == sure.getId()) {
            // The answer is the four counters joined by commas; e.g. 1, 0, 3 and 6 taps on the
            // pieces give "1,0,3,2", since 6 % 4 = 2.
            String inputKey = countIndex1 + "," + countIndex2 + ","
                    + countIndex3 + "," + countIndex4;
            _progressDialog.showProgress();
            if (fromRegiest) {
                NetWorkFun.getInstance().SmsSend(auth.getMobile(), inputKey,
                        auth.getKey(), "register", networkHelper);
            } else {
                NetWorkFun.getInstance().SmsSendOther(auth.getMobile(),
                        inputKey, auth.getKey(), networkHelper);
            }
        } else if (v.getId() == R.id.imgVercode1) {
            // Taps are ignored until an image has been split; each tap advances this piece's
            // counter (3 wraps to 0) and redraws the piece for the new count.
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex1 = (countIndex1 + 1) % 4;
                SplitImage.scaleImage(imagePieces.get(0).bitmap, imgVercode1,
                        countIndex1, context);
                rootView.setBackgroundResource(R.drawable.btn_round_vercoede_bg);
            }
        } else if (v.getId() == R.id.imgVercode2) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex2 = (countIndex2 + 1) % 4;
                SplitImage.scaleImage(imagePieces.get(1).bitmap, imgVercode2,
                        countIndex2, context);
                rootView.setBackgroundResource(R.drawable.btn_round_vercoede_bg);
            }
        } else if (v.getId() == R.id.imgVercode3) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex3 = (countIndex3 + 1) % 4;
                SplitImage.scaleImage(imagePieces.get(2).bitmap, imgVercode3,
                        countIndex3, context);
                rootView.setBackgroundResource(R.drawable.btn_round_vercoede_bg);
            }
        } else if (v.getId() == R.id.imgVercode4) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex4 = (countIndex4 + 1) % 4;
                SplitImage.scaleImage(imagePieces.get(3).bitmap, imgVercode4,
                        countIndex4, context);
                rootView.setBackgroundResource(R.drawable.btn_round_vercoede_bg);
            }
        }
    }

    @Override
    public void onDataChanged(MResponse response, Object tag) {
        _progressDialog.dismiss();
        // The tag must be non-null; any tag other than the refresh one is treated as an SMS-send
        // reply.
        if (tag.equals("getRefreshAuthCode")) {
            MRefreshAuth refreshAuth = new MRefreshAuth();
            try {
                refreshAuth = JsonFuncMgr.getInstance().fromJson(response,
                        refreshAuth.getClass());
                // auth is updated in place, so a listener showing a new popup gets the same object
                // with the new key and URL; with no listener this popup reloads its own image.
                auth.setKey(refreshAuth.getKey());
                auth.setImage_url(refreshAuth.getImage_url());
                if (listener != null) {
                    listener.showNewPop(auth);
                } else {
                    LoadImageTask task = new LoadImageTask(context);
                    task.execute();
                }
            } catch (Exception e) {

            }
        } else {
            MShowAuth mauth = new MShowAuth();
            try {
                mauth = JsonFuncMgr.getInstance().fromJson(response,
                        mauth.getClass());
                // When is_auth is true, the popup stays open with the new key and image URL, and
                // the new image is loaded.
                if (mauth.isIs_auth()) {
                    auth.setKey(mauth.getKey());
                    auth.setImage_url(mauth.getImage_url());
                    auth.setIs_auth(true);
                    auth.setMobile(mauth.getMobile());
                    LoadImageTask task = new LoadImageTask(context);
                    task.execute();
                } else {
                    // The code was sent: the listener is told first, then dismissing the popup
                    // also fires onPopDismiss.
                    T.showShort(context, "验证码已发送，请注意查收");
                    if (listener != null) {
                        listener.onChecckSuccess();
                    }
                    disMisPopwindow();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that cannot be parsed shows a retry tip but leaves the popup open.
                ComFunc.ShowTipDialog("发送短信失败，请稍后重试", context);
            }
        }
    }

    /**
     * 网络更新异常
     *
     * @param errorCode
     * @param errorMessage
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage,
                                Object tag, String data) {
        // The progress dialog is closed first on every error path.
        _progressDialog.dismiss();
        if (tag.equals("getRefreshAuthCode")) {
            if (errorMessage != null && !"".equals(errorMessage)) {
                T.showShort(context, errorMessage);
            } else {
                T.showShort(context, "刷新验证码失败，请稍后重试");
            }
        } else {
            if (errorMessage != null && !"".equals(errorMessage)) {
                // Error code "2" carries new puzzle data in data: auth is replaced by the parsed
                // object and, if is_auth is set, the message is shown and the new image loads
                // while the popup stays open.
                if (errorCode.equals("2")) {
                    MResponse mResponse = new MResponse();
                    try {
                        mBitmap = null;
                        auth = JsonFuncMgr.getInstance().fromJsonDate(data,
                                auth.getClass());
                        if (auth.isIs_auth()) {
                            T.showShort(context, errorMessage);
                            LoadImageTask task = new LoadImageTask(context);
                            task.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other error with a message closes the popup and shows that message; an
                    // empty or null message closes it with a generic expired-code tip.
                    disMisPopwindow();
                    T.showShort(context, errorMessage);
                }
            } else {
                disMisPopwindow();
                T.showShort(context, "验证码失效，请稍后重试");
            }
        }


    }

    /**
     * onChecckSuccess fires after the SMS is sent, onPopDismiss on every dismissal, and showNewPop
     * when a refresh succeeds while a listener is set.
     */
    public interface ImageWindowsVerCodeListener {
        public void onChecckSuccess();

        public void onPopDismiss();

        public void showNewPop(MShowAuth auth);
    }
}
