/*
 * Loads bitmaps on one background thread, serving the newest request first. Callers push LoadTask
 * objects onto a shared Stack, and LoadThread pops them and tries, in order, the in-memory
 * BitmapCache, a file cache named by the MD5 of the URL, and an HTTP download that can be
 * subsampled and is then saved to that file. Each finished task goes through a Handler, so caching
 * and the listener call run on the thread that created the manager. When the stack is empty the
 * loader waits on the manager's monitor, and loadBitmapAndZoom wakes it with notifyAll if
 * isWaiting is set.
 */
package cn.com.ralrirex.anaf.model.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.ralrirex.anaf.control.FrameWorkInit;
import cn.com.ralrirex.anaf.download.GetHttpClient;
import cn.com.ralrirex.anaf.download.Utills;
import cn.com.ralrirex.anaf.util.LogUtil;
import cn.com.ralrirex.anaf.util.Md5Utill;
import cn.com.ralrirex.anaf.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.Stack;

import org.apache.http.client.ClientProtocolException;

/**
 * 后进先加载的图片加载协助类
 */
public class ImageLoadStackManage {

	/**
	 * Shared by callers and the loader; pop returns the last pushed task, so the most recent
	 * request is loaded first.
	 */
	private Stack<LoadTask> taskStack;

	private static ImageLoadStackManage instance;

	private LoadThread loadThread;

	/**
	 * Constructing LoadThread here also creates its Handler, binding callbacks to the Looper of
	 * the thread that first calls getInstance.
	 */
	private ImageLoadStackManage() {
		taskStack = new Stack<LoadTask>();
		loadThread = new LoadThread();
		loadThread.start();
	}

	public static ImageLoadStackManage getInstance() {
		if (instance == null)
			instance = new ImageLoadStackManage();

		return instance;
	}

	/**
	 * Set by the loader just before it waits and cleared after, both under the manager's lock,
	 * which loadBitmapAndZoom also holds when it reads it.
	 */
	private boolean isWaiting = false;

	private boolean toRun = true;

	/**
	 * Read when each task is built: when false, that task keeps minW and minH at -1 and the
	 * download is decoded at full size.
	 */
	public boolean isZoom = true;

	/**
	 * 加载图片，如果递归调用，只适用添加到最后，因为是用标志来判断加载顺序的
	 * @param url
	 * @param imageView
	 * @param index 每次循环唯一，按顺序从0开始加
	 */
	public void loadImage(String url, final ImageView imageView, final int index) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}

		// Tagged before the cache check so an earlier pending load for this reused view sees a
		// different index: a view tagged 3 and then 7 drops the result for 3.
		imageView.setTag(index);

		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) { // 有缓存直接返回
			imageView.setImageBitmap(bit);
			return;
		}

		// The view's toString becomes the listener's identification, which lets LoadTask.equals
		// match tasks by view; -1, -1 means no subsampling.
		loadBitmapAndZoom(url, new loadListener(imageView.toString()) {

			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {

				// A negative index or a missing tag skips the staleness check and always shows the
				// bitmap.
				if (index < 0 || imageView.getTag() == null || index == (Integer) imageView.getTag()) {

					imageView.setImageBitmap(bitmap);
				}
			}
		}, -1, -1);
	}

	/**
	 * 取消下载
	 * @param url
	 * @return boolean true：去掉请求，false：不在队列,无可以移除的地址(如果已被请求加载完毕就不在对列中)
	 */
	public boolean removeTask(String url) {
		// The url-only probe has no listener, so its equals matches by URL alone, and Stack.remove
		// drops only the oldest matching task.
		boolean succee = taskStack.remove(new LoadTask(url));
		LogUtil.i("loadImgStack", "移除下载 ： " + succee + "  " + url);
		return succee;
	}

	/**
	 * 移除所有下载
	 */
	public void removeAll() {
		// A task already popped by the loader is no longer in the stack and still completes and
		// calls back.
		taskStack.clear();
		LogUtil.i("loadImgStack", "移除全部 ： ");
	}

	/**
	 * 加载并且根据imageView大小缩放处理
	 * @param url
	 * @param imageView
	 * @param index
	 */
	public void loadImageAndZoom(String url, final ImageView imageView, final int index) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		// This method sets no tag, so the check below compares with whatever tag an earlier
		// loadImage call left on the view.
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) { // 有缓存直接返回
			imageView.setImageBitmap(bit);
			return;
		}

		loadBitmapAndZoom(url, new loadListener(imageView.toString()) {

			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {

				if (index < 0 || imageView.getTag() == null || index == (Integer) imageView.getTag()) {

					imageView.setImageBitmap(bitmap);
				}
			}
		}, imageView.getWidth(), imageView.getHeight());
	}

	/**
	 * 返回异步加载的位图
	 * @param url 图片地址
	 * @param listener 回调
	 */
	public void loadBitmap(String url, loadListener listener) {
		loadBitmapAndZoom(url, listener, -1, -1);
	}

	/**
	 * 加载位图，并且根据宽缩小尺寸
	 * @param url 图片地址
	 * @param listener 回调监听
	 * @param minW 指定宽(-1 表示原图)
	 * @param minH 指定高(-1 表示原图)
	 */
	public void loadBitmapAndZoom(String url, loadListener listener, int minW, int minH) {
		if (TextUtils.isEmpty(url) || listener == null) {
			return;
		}

		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) { // 有缓存直接返回
			// A cache hit calls the listener synchronously on the caller's thread instead of
			// through the Handler.
			listener.onLoadSuccee(url, bit);
			return;
		}

		LoadTask loadTask = new LoadTask(url, listener, minW, minH);
		// Duplicate URLs are not checked, so the same URL can be queued more than once.
		taskStack.push(loadTask);

		synchronized (this) {
			LogUtil.i("loadImgStack", "图片线程被唤醒isWaiting = " + isWaiting);
			if (isWaiting) { // 如果在休息，唤醒
				LogUtil.i("loadImgStack", "图片线程被唤醒");
				notifyAll();
			}
		}
	}

	/**
	 * Carries a request to the loader and brings the decoded bitmap back through the Handler.
	 */
	private class LoadTask {
		/** 地址 */
		String url;
		loadListener listener;
		/** 返回的位图 */
		Bitmap bitmap;

		/**
		 * 压缩的最小宽、高
		 */
		int minW = -1, minH = -1;

		/**
		 * 只带地址的任务，用于按地址移除任务
		 * 
		 * @param url
		 */
		public LoadTask(String url) {
			this.url = url;
		}

		/**
		 * 缩放只缩放网络下载的图片不缩放本地的
		 * 
		 * @param url
		 * @param listener 获得图片的加载回调对象
		 * @param minW 图片的宽大于该值时开始缩放
		 * @param minH 压缩的最小高
		 */
		public LoadTask(String url, loadListener listener, int minW, int minH) {
			this.url = url;
			this.listener = listener;
			if (isZoom) {
				this.minH = minH;
				this.minW = minW;
			}
		}

		@Override
		public String toString() {
			return url;
		}

		@Override
		public boolean equals(Object o) {
			// Tasks are equal when their URLs match or when this task's listener equals the
			// other's; loadListener.equals compares identifications, so two tasks for different
			// URLs on the same ImageView also count as equal.
			if (!this.toString().equals(o.toString())
					&& (this.listener == null || !this.listener.equals(((LoadTask) o).listener))) {
				return false;
			}

			return true;
		}
	}

	/**
	 * 获取文件缓存目标
	 * @param imageUrl 获取将要缓存文件的位置
	 */
	public String getFilePath(String imageUrl) {
		// Uses the same MD5 name as the loader's file cache.
		return FrameWorkInit.imgPath + Md5Utill.makeMd5Sum(imageUrl);
	}

	private class LoadThread extends Thread {
		public LoadThread() {

		}

		@Override
		public void run() {

			while (toRun) {
				if (taskStack.size() > 0) {

					LoadTask load;
					try {
						// The earlier size check was made without the lock, so the stack may have
						// been emptied before pop.
						load = taskStack.pop();
					} catch (EmptyStackException e) {
						// removeTask or removeAll took the last task since the size check.
						continue;
					}
					LogUtil.i("loadImgStack", "开始加载 ： " + load.toString());
					String imageUrl = load.url;

					// Checked again because an earlier task for the same URL may have filled the
					// cache while this one waited.
					Bitmap bitmap = BitmapCache.getInstance().get(imageUrl);
					if (bitmap != null) {
						load.bitmap = bitmap;
						LogUtil.d("loadImgStack", "缓存加载完 ：bitmap =  " + bitmap);
					} else {
						/* 获得缓存 */
						if (StringUtils.areNotEmpty(imageUrl)) {
							String fileName = Md5Utill.makeMd5Sum(imageUrl);
							InputStream bmReader = null;
							InputStream istream = null;
							try {
								bmReader = Utills.getBmpFromFile(fileName);

								/* 没有文件缓存 */
								if (bmReader == null) {

									LogUtil.v("loadImgStack", "网络加载 ：load.minW = " + load.minW);
									/* 获取缩放比例 */
									BitmapFactory.Options opt = new BitmapFactory.Options();
									// Only network downloads with a positive width are subsampled;
									// file-cached images always decode at their stored size.
									if (load.minW > 0) {

										istream = GetHttpClient.doGet4stream(imageUrl);

										// With inJustDecodeBounds only outWidth and outHeight are
										// filled and no pixels are allocated.
										opt.inJustDecodeBounds = true;
										BitmapFactory.decodeStream(istream, null, opt);

										if (opt.outWidth > load.minW) {
											// Ratio rounded to nearest: outWidth 1000, minW 300
											// gives 3.33 + 0.5, truncated to 3. Up to minW,
											// inSampleSize keeps its default and the image decodes
											// full size.
											opt.inSampleSize = (int) (opt.outWidth / (float) load.minW + 0.5);
										}
										LogUtil.e("loadImgStack", "net_w = " + opt.outWidth + " load.minw = " + load.minW
												+ " opt.size = " + opt.inSampleSize);
										opt.inJustDecodeBounds = false;
									}

									// 只读过尺寸的流不能再解码，重新请求一次
									bmReader = GetHttpClient.doGet4stream(imageUrl);

									// RGB_565 uses 2 bytes per pixel with no alpha channel.
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable = true;
									opt.inInputShareable = true;

									bitmap = BitmapFactory.decodeStream(bmReader, null, opt);

									LogUtil.v("loadImgStack", "网络加载完 ： bitmap = " + bitmap);
									load.bitmap = bitmap;
									// The PNG written here is what the file-cache branch reads on
									// the next miss for this URL.
									boolean saved = Utills.saveBmpToPng(null, bitmap, fileName);
									LogUtil.v("loadImgStack", "缓存到文件 ： saved = " + saved);
								} else {
									LogUtil.d("loadImgStack", "文件加载：" + FrameWorkInit.imgPath + fileName);
									/* 创建一个属性对象 */
									BitmapFactory.Options opt = new BitmapFactory.Options();
									/* 以RGB_565解码以节省内存 */
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable = true;
									opt.inInputShareable = true;
									/* 解码生成位图 */
									bitmap = BitmapFactory.decodeStream(bmReader, null, opt);
									load.bitmap = bitmap;
									LogUtil.v("loadImgStack", "文件加载完成：bitmap = " + bitmap);
								}

							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									bmReader.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									istream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					LogUtil.w("loadImgStack", "加载结束 ：load.bitmap = " + load.bitmap);
					// The task is sent even when decoding failed; the Handler then drops it.
					Message msg = new Message();
					msg.obj = load;
					handler.sendMessage(msg);
					// Each task is followed by a GC request and a 200 ms pause before the next
					// pop.
					System.gc();
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					synchronized (ImageLoadStackManage.this) {
						LogUtil.i("loadImgStack", "图片线程睡觉");
						isWaiting = true;
						try {
							// A task pushed since the size check finds the loader not yet
							// waiting, so it is looked for again under the lock.
							if (taskStack.isEmpty()) {
								ImageLoadStackManage.this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							// On interrupt a new LoadThread replaces the field and starts, while
							// this thread also goes on looping because toRun is unchanged.
							loadThread.interrupt();
							loadThread = null;
							loadThread = new LoadThread();
							loadThread.start();
						}
						isWaiting = false;
					}
				}
			}
		}

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadTask load = (LoadTask) msg.obj;
				// Only successful loads are cached and delivered, so a failed load never calls the
				// listener.
				if (load.bitmap != null) {
					BitmapCache.getInstance().put(load.url, load.bitmap);
					load.listener.onLoadSuccee(load.url, load.bitmap);
				}
			}
		};
	}

	public static void cleanRAM() {
	}

	/**
	 * 异步下载图片监听
	 */
	public static abstract class loadListener {

		/** 唯一标志，用于识别不同请求到同一个图片 */
		private String uniqueIdentification;

		/**
		 * Without an identification equals always returns false, so such a listener never matches
		 * another task's.
		 */
		public loadListener() {

		}

		public loadListener(String uniqueIdentification) {

			this.uniqueIdentification = uniqueIdentification;
		}

		abstract public void onLoadSuccee(String url, Bitmap bitmap);

		@Override
		public boolean equals(Object o) {
			// Compares with o.toString(), which for another listener is its identification; an
			// empty value on either side never matches.
			if (TextUtils.isEmpty(uniqueIdentification) || TextUtils.isEmpty(o.toString()))
				return false;
			else
				return uniqueIdentification.equals(o.toString());
		}

		@Override
		public String toString() {
			return uniqueIdentification;
		}
	}
}
