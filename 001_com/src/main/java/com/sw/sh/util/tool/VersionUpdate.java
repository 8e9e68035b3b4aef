/*
 * Downloads an update APK over HTTP into the update folder under the app's image root path and
 * shows progress in a horizontal dialog. When the stream ends with a known length, it hands the
 * file to the system package installer. downLoadFile does the network work on the calling thread
 * and uses m_pDialog without creating it, so a MSG_DOWNLOADING message must already have been
 * handled to build the dialog. Errors are posted to updateHandler, so their toast runs on the
 * handler's thread.
 */
package com.sw.sh.util.tool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.ralrirex.anaf.util.DialogUtils;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.SHApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class VersionUpdate {

	/** 上下文环境 */
	private Context mContext;
	/** 日志的标签 */
	private static final String TAG = "version_update";
	/** 更新进度条 */
	ProgressDialog m_pDialog;
	/** 文件当前下载的长度 */
	int currentLength = 0;
	/** 文件的总长度 */
	int totalLength = 0;
	private static final int MSG_DOWNLOADING = 0;
	private static final int MSG_DOWNLOADED = 1;
	private static final int MSG_DOWNLOAD_ERROR = 2;
	
	public VersionUpdate(Context context) {
		this.mContext = context;
	}

	/**
	 * Bound to the Looper of the thread that constructs this object; MSG_DOWNLOADED triggers no
	 * action.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOADING:
				// 创建进度条
				createProgressBar();
				break;
			// 下载完成
			case MSG_DOWNLOADED:
				break;
			case MSG_DOWNLOAD_ERROR:
				// 下载失败
				DialogUtils.showToast(mContext, "下载出错，请重新下载");
				break;
			}
		}
	};

	private void createProgressBar() {
		m_pDialog = new ProgressDialog(mContext);

		// 设置显示风格为水平进度样式
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("更新爱温士app");
		m_pDialog.setMessage("下载中...");
		m_pDialog.setProgress(100);

		m_pDialog.setIndeterminate(false);// 设置进度对话框不是模糊的
		m_pDialog.setCancelable(true); // 可以取消
		m_pDialog.show();
	}

	/**
	 * 
	 * 下载模块
	 */
	public File downLoadFile(String downloadUrl) {
		final File file;
		// An empty root path is treated as no SD card: a toast is shown and null is returned.
		if (!SHApplication.getInstance().imgRootPath.equals("")) {
		String filePath = SHApplication.getInstance().imgRootPath + "/update/";
		File tmpFile = new File(filePath);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		// Any earlier aws.apk is deleted, so the write below starts from an empty file.
		file = new File(filePath + "aws.apk");
		if (file.exists()) {
			file.delete();
		}
		try {
			URL url = new URL(downloadUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				this.totalLength = conn.getContentLength();
				
				// -1 means the server sent no Content-Length. The connection is opened once more;
				// if the length is still -1, the download later ends with the error message
				// instead of the install.
				if (this.totalLength == -1) {
					is.close();
					conn.disconnect();
					conn = (HttpURLConnection) url.openConnection();
						is = conn.getInputStream();
						this.totalLength = conn.getContentLength();
				}
				LogUtil.d(TAG, "@@@@@@@@@@@@@@totalLength-->" + this.totalLength);
				
				FileOutputStream fos = new FileOutputStream(file);
				
				byte[] buf = new byte[256];
				// The connection is already open from getInputStream, so this call does not open
				// it again.
				conn.connect();
				double count = 0;
				if (conn.getResponseCode() >= 400) {
					DialogUtils.showToast(mContext, "连接超时");
				} else {
					// count never changes, so the loop ends only at end of stream or on an
					// exception.
					while (count <= 100 && is != null) {
						int numRead = is.read(buf);
						// read returns -1 at end of stream. The bar is set to the total, the
						// dialog is closed, and then the file is either installed or reported as
						// an error.
						if (numRead <= 0) {
							m_pDialog.setProgress(totalLength);
							m_pDialog.dismiss();
							LogUtil.d(TAG, "下载完毕-->" + numRead);
							
							if(this.totalLength != -1){
								openFile(file);
							}else{
								updateHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
							}
							break; // 下载完成
						} else {
							/*totalLength会出现-1现象,处理如下*/
							if(this.currentLength != this.totalLength){
								this.currentLength += numRead;		
							}
							
							// Example: 51200 of 102400 bytes gives 0.5 * 100 = 50.
							int progressLength = (int) (((double) this.currentLength / this.totalLength)*100);
							m_pDialog.setProgress(progressLength);

							fos.write(buf, 0, numRead);
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				LogUtil.d(TAG, "IOException-->" + e);
				m_pDialog.dismiss();
				updateHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			}
		} catch (MalformedURLException e) {
			LogUtil.d(TAG, "MalformedURLException-->" + e);
			m_pDialog.dismiss();
			updateHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
		}
		} else {
			CustomToast.makeText(mContext, "未找到SD卡，请检查SD", Toast.LENGTH_SHORT);
			file = null;		
		}
		return file;
	}

	private void openFile(File file) {
		LogUtil.d(TAG, "OpenFile-->" + file.getName() + ",totalLength-->" + this.totalLength + ",currentLength-->" + this.currentLength);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW together with the APK MIME type set below opens the system package installer
		// on the file.
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
