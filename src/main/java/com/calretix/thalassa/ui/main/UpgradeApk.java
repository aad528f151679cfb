/*
 * Downloads either a full apk or a patch file on a background thread and shows progress in a
 * non-cancelable dialog. The constructor picks and shows the dialog; uploadAPK or updateHotFix
 * then start a thread that uses DownloadFile and sends each byte count to DownLoadhandler as arg1.
 * On the thread that created the object, the handler moves the bar and, once it reaches the
 * maximum, either asks the listener to open the apk or installs the patch and closes
 * UpgradeActivity. On a failure message it rebuilds the dialog and starts a one-second timer that
 * restarts the download once the network is back.
 */
package com.calretix.thalassa.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.DownloadFile;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.SharePreferenceUtil;

import java.io.File;

public class UpgradeApk {
	private Context context;
	MVersionCheck check;
	ProgressBar pbBar;
	Button vercode_code_cancle;
	TextView tipTextView;
	Dialog dialogUpLoad;
	DownloadFile l;
	MyCount mc;
	Thread threadApk;

	/**
	 * isFristDelete limits the old-file delete to the first apk run, isStopUpdate holds the pause
	 * state, and downLoadAPK tells the handler which completion branch to take.
	 */
	Boolean isFristDelete = true;
	Boolean isStopUpdate = false;
	private boolean downLoadAPK = true;
	File apkFile = null;

	/**
	 * A Handler made this way binds to the looper of the constructing thread, so the object must
	 * be built on a looper thread such as the UI thread.
	 */
	final Handler DownLoadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An arg1 of -100 is treated as a failure: the dialog is rebuilt and the retry timer
			// starts.
			if (msg.arg1 == -100) {
				System.out.println("11111111");
				Toast.makeText(context, "下载异常,请检查网络", Toast.LENGTH_SHORT).show();
				// The progress is read before createLoadingDialog replaces pbBar, so the new bar
				// can resume at the same value.
				int ProInt = pbBar.getProgress();
				isAPKDown = false;
				dialogUpLoad.dismiss();
				dialogUpLoad = createLoadingDialog(context, downLoadAPK ? "正在下载更新apk" : "正在下载更新", true);
				dialogUpLoad.show();

				pbBar.setMax(l.getLength());
				pbBar.setProgress(ProInt);

				// The timer ticks every second for 100,000,000 ms; isAPKDown, reset just above,
				// allows one restart per failure.
				mc = new MyCount(100000000, 1000);
				mc.start();
				return;
			}
			if (pbBar != null) {
				int pro = msg.arg1;
				if (pro >= 0) {
					pbBar.setProgress(pro);
				}

				// The download is complete when the reported size reaches the bar maximum, set
				// from the file length, so 2,048,000 out of 2,048,000 ends it.
				if (pro >= pbBar.getMax()) {
					if (tipTextView != null) {
						tipTextView.setText("下载完毕");
					}
					if (dialogUpLoad != null) {
						dialogUpLoad.dismiss();
					}
					if (downLoadAPK) {
						if (apkFile != null && listener != null) {
							System.out.println("222222222222222");
							System.out.println("apkFile=" + apkFile.length());
							listener.needOpenAPK(apkFile);
						}
					} else {
						if (apkFile != null) {
							try {
								// Any earlier patches are removed before the new file is added,
								// and the patch version is saved only after addPatch succeeds.
								if (AppData.getInstance().mPatchManager != null) {
									AppData.getInstance().mPatchManager.removeAllPatch();
									AppData.getInstance().mPatchManager.addPatch(apkFile.getPath());
									SharePreferenceUtil.getInstance(context).setLastHotVersion(check.getHot_update_version_num());
									T.showLong(context, "更新成功");
									UpgradeActivity.finishThisActivity(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								T.showLong(context, "更新失败");
							}
						}
					}

				}
			}
		}
	};

	Boolean isAPKDown = false;

	public UpgradeApk(Context _context, MVersionCheck _check) {
		this.context = _context;
		this.check = _check;
		if (check.doesNeedHotFix()) {
			dialogUpLoad = createLoadingDialog(this.context, "正在下载更新", true);
			dialogUpLoad.show();
		}
	}

	private openAPKListener listener;

	/**
	 * The listener is kept only when an apk update is needed, so a patch-only download never calls
	 * needOpenAPK.
	 */
	public UpgradeApk(Context _context, MVersionCheck _check, openAPKListener listener) {
		this.context = _context;
		this.check = _check;
		if (check.doesNeedVersionUpdate()) {
			this.listener = listener;
			dialogUpLoad = createLoadingDialog(this.context, "正在下载更新apk", false);
			dialogUpLoad.show();
			ComFunc.write("DOWN_APK", "0", this.context);
			isFristDelete = true;
		} else if (check.doesNeedHotFix()) {
			dialogUpLoad = createLoadingDialog(this.context, "正在下载更新", true);
			dialogUpLoad.show();
		}
	}

	/**
	 * Each call reassigns pbBar, tipTextView and the pause button, so these fields always point at
	 * the most recently built dialog.
	 */
	public Dialog createLoadingDialog(Context context, String msg, boolean doesHot) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_progress_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
		pbBar = (ProgressBar) v.findViewById(R.id.pbUpload);
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);

		vercode_code_cancle = (Button) v.findViewById(R.id.vercode_code_cancle);
		vercode_code_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ComFunc.isNetworkAvailable(context)) {
					T.showShort(context, "网络链接异常，请检查网络");
				} else {
					// The button toggles between pause and resume and passes the state to
					// DownloadFile; with no network it only shows a message.
					if (isStopUpdate) {
						isStopUpdate = false;
						vercode_code_cancle.setText("暂停");
					} else {
						isStopUpdate = true;
						vercode_code_cancle.setText("继续");
					}
					if (l != null) {
						l.setIsStop(isStopUpdate);
					}
				}

			}

		});
		// Patch dialogs hide the pause button, so only apk downloads can be paused.
		if (doesHot) {
			vercode_code_cancle.setVisibility(View.GONE);
		} else {
			vercode_code_cancle.setVisibility(View.VISIBLE);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * Any running retry timer is cancelled first. A needed apk update takes priority over a patch.
	 */
	public void uploadAPK() {

		if (check != null) {
			try {
				if (this.mc != null) {
					this.mc.cancel();
				}
			} catch (Exception ex) {
			}
			if (check.doesNeedVersionUpdate()) {
				this.downLoadAPK = true;
				downLoadAPK();
			} else if (check.doesNeedHotFix()) {
				this.downLoadAPK = false;
				uploadHotfix(check.getHot_update_url());
			}
		}

	}

	private void downLoadAPK() {
		threadApk = new Thread(new Runnable() {
			@Override
			public void run() {
				l = new DownloadFile(check.getDownload(), context);
				pbBar.setMax(l.getLength());

				// The name keeps its leading slash: ".../app.apk" gives "/app.apk".
				int fileNameStart = check.getDownload().lastIndexOf("/");
				String fileName = check.getDownload().substring(fileNameStart);
				// A retry calls this again through uploadAPK, and the flag keeps it from deleting
				// the file a second time.
				if (isFristDelete) {
					File tmpFile = new File("/sdcard/calretix");
					if (!tmpFile.exists()) {
						tmpFile.mkdir();
					}
					File file1 = new File("/sdcard/calretix/" + fileName);
					if (file1.exists()) {
						file1.delete();
					}
					isFristDelete = false;
				}

				final File downloaded = l.doDownloadTheFile_test("calretix", fileName, l.getLength() + "",
						l.new downhandler() {
							@Override
							public void setSize(int size) {
								Message msg = DownLoadhandler.obtainMessage();
								msg.arg1 = size;
								msg.sendToTarget();
								Log.d("log", Integer.toString(size));
							}
						});
				// This path never sets apkFile, so the handler's completion branch cannot open the
				// apk; this runnable, posted to the handler's thread after the download returns,
				// does so if the bar is full.
				DownLoadhandler.post(new Runnable() {
					@Override
					public void run() {
						if (downloaded != null && listener != null && pbBar != null
								&& pbBar.getProgress() >= pbBar.getMax()) {
							listener.needOpenAPK(downloaded);
						}
					}
				});
				Log.d("log", Integer.toString(0));
			}
		});
		threadApk.start();

	}

	public void updateHotFix() {
		if (check != null && check.doesNeedHotFix()) {
			try {
				if (this.mc != null) {
					this.mc.cancel();
				}
			} catch (Exception ex) {
			}
			this.downLoadAPK = false;
			uploadHotfix(check.getHot_update_url());
		}
	}

	/**
	 * Nothing starts without a patch manager. The result goes into apkFile, which the handler's
	 * patch branch installs.
	 */
	private void uploadHotfix(final String url) {
		if (AppData.getInstance().mPatchManager != null) {
			downLoadAPK = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					l = new DownloadFile(url, context);
					pbBar.setMax(l.getLength());

					int fileNameStart = url.lastIndexOf("/");
					String fileName = url.substring(fileNameStart);
					apkFile = l.down2sd("calretix", fileName, l.getLength() + "", l.new downhandler() {
						@Override
						public void setSize(int size) {
							Message msg = DownLoadhandler.obtainMessage();
							msg.arg1 = size;
							msg.sendToTarget();
							Log.d("log", Integer.toString(size));
						}
					});
					Log.d("log", Integer.toString(0));
				}
			}).start();
		}
	}

	public interface openAPKListener {
		public void needOpenAPK(File apkFile);
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("-1   -------------------------------------------------------1");
			if (ComFunc.isNetworkAvailable(context)) {
				System.out.println("-100   -------------------------------------------------------100");
				if (threadApk != null && threadApk.isAlive()) {
					threadApk.interrupt();
				}
				if (!isAPKDown) {
					if (downLoadAPK) {
						uploadAPK();
					} else {
						updateHotFix();
					}
					isAPKDown = true;
				}

			}
		}
	}

}
