/*
 * Loads bitmaps for UI callers through a memory cache (BitmapCache), a file cache and HTTP, using
 * one background worker thread. A caller first checks BitmapCache; on a miss it queues a LoadTask
 * and wakes the worker if it is waiting on the manager's monitor. The worker polls tasks and tries
 * the file named by the MD5 of the URL. Otherwise it downloads the image, measuring it first when
 * a width is set, and saves it to a file. It then posts the task to a Handler, which caches the
 * bitmap and calls the listener on the Looper of the thread that first called getInstance.
 */
package cn.com.ralrirex.anaf.model.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.ralrirex.anaf.download.GetHttpClient;
import cn.com.ralrirex.anaf.download.Utills;
import cn.com.ralrirex.anaf.util.LogUtil;
import cn.com.ralrirex.anaf.util.Md5Utill;
import cn.com.ralrirex.anaf.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.client.ClientProtocolException;

/**
 * 图片加载队列的管理
 * <p>使用例子</p>
 * ImageLoadQueueManage.getInstance().loadImage(url, imageView);
 */
public final class ImageLoadQueueManage {
	private static ImageLoadQueueManage instance;
	private ConcurrentLinkedQueue<LoadTask>	taskQueue;	// 任务队列，UI线程加入，加载线程取出
	private LoadThread loadThread = null;
	/**
	 * Set by the worker under the manager's lock while it waits; callers read it under the same
	 * lock to decide whether to notifyAll.
	 */
	private boolean isWaiting = false;
	private boolean toRun=true;
	/**
	 * When false, new LoadTasks keep minW and minH at -1, so images are decoded at full size.
	 */
	public boolean isZoom = true;
	
	/**
	 * The worker starts at once, and its Handler binds to the Looper of the thread running this
	 * constructor.
	 */
	private ImageLoadQueueManage() {
		taskQueue = new ConcurrentLinkedQueue<ImageLoadQueueManage.LoadTask>();
		loadThread = new LoadThread();
		loadThread.start();
	}

	public static ImageLoadQueueManage getInstance() {
		if (instance == null) {
			instance = new ImageLoadQueueManage();
		}
		return instance;
	}

	/**
	 * 加载一个图片到imageview
	 * @param url
	 * @param imageView
	 */
	public void loadImage(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || imageView==null)
			return;
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			imageView.setImageBitmap(bit);
			return;
		}
		// Passing -1 for both sizes means the image is never downsampled.
		loadBitmapAndZoom(url, 
				new loadListener() {
			
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, -1, -1);
	}
	
	/**
	 * 加载一个图片到imageview
	 * @param url
	 * @param imageView
	 */
	public void loadImageAndZoom(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || imageView==null)
			return;
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			imageView.setImageBitmap(bit);
			return;
		}
		loadBitmapAndZoom(url, 
				new loadListener() {
			
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, imageView.getWidth(), imageView.getHeight());
	}
	
	public void loadBitmap(String url, loadListener listener) {
		loadBitmapAndZoom(url, listener,-1,-1);
	}
	
	/**
	 * On a cache hit the listener runs synchronously on the calling thread; on a miss it runs
	 * later through the worker's Handler.
	 */
	public void loadBitmapAndZoom(String url, loadListener listener,int minW, int minH) {
		
		if (TextUtils.isEmpty(url) || listener == null)
			return;
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			listener.onLoadSuccee(url, bit);
			return;
		}
		LoadTask loadTask = new LoadTask(url, listener, minW, minH);
		// The task is queued before the lock is taken; the worker checks the queue again under the
		// lock, so this wake-up cannot be lost.
		taskQueue.offer(loadTask);
		LogUtil.v("loadImgQueue", "\u52a0\u5165\u4e0b\u8f7d \uff1a " + loadTask.toString());
		synchronized (this) {
			if (isWaiting) {
				LogUtil.e("loadImgQueue", "\u56fe\u7247\u7ebf\u7a0b\u88ab\u5524\u9192");
				notifyAll();
			} 
		}
	}

	private class LoadTask {
		String url;
		Bitmap bitmap;
		loadListener listener;
		/**
		 * A value of -1 means no sampling.
		 */
		int minW=-1, minH=-1;

		public LoadTask(String url, loadListener listener, int w, int h) {
			this.url = url;
			this.listener = listener;

			if (isZoom) {
				minH = h;
				minW = w;
			}
		}

		@Override
		public String toString() {
			return url;
		}
	}

	private class LoadThread extends Thread {
		
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LoadTask load = (LoadTask) msg.obj;
				// When the bitmap is null, the listener is never called, so failed loads stay
				// silent.
				if (load.bitmap != null) {
					LogUtil.v("loadImgQueue", "\u8fd4\u56de\uff1a " +load.url);
					BitmapCache.getInstance().put(load.url, load.bitmap);
					load.listener.onLoadSuccee(load.url, load.bitmap);
				}
			};
		}; 
		
		
		@Override
		public void run() {
			LoadTask load = null;
			while (toRun) {
				if (taskQueue.size() > 0) {
					try {
						load = taskQueue.poll();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					Bitmap bitmap = null;
					LogUtil.v("loadImgQueue", "\u5f00\u59cb\u4e0b\u8f7d \uff1a " + load.toString());

					String imageUrl = load.url;
					// Another task for the same URL may already have filled the cache.
					bitmap = BitmapCache.getInstance().get(imageUrl);
					
					if (bitmap != null) {
						load.bitmap = bitmap;
					} else {
						String fileName = null;
						InputStream l_url = null;
						InputStream net = null;
						if (StringUtils.areNotEmpty(imageUrl)) {// 先取文件
							// The MD5 of the URL is both the lookup key here and the name passed
							// to saveBmpToPng, so saved images are found on later loads.
							fileName = Md5Utill.makeMd5Sum(imageUrl);
							try {
								if ((l_url = Utills.getBmpFromFile(fileName)) != null) {
									BitmapFactory.Options opt = new BitmapFactory.Options();
									// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha
									// channel.
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable=true;
									opt.inInputShareable=true;
									bitmap = BitmapFactory.decodeStream(l_url,null,opt);
									LogUtil.d("loadImgQueue", " run file url = " + imageUrl + "  bitmap = " + bitmap);
									LogUtil.v("loadImgQueue", "\u8bfb\u6587\u4ef6\u5b8c\u6210 \uff1a ");
									load.bitmap = bitmap;
								} else {
									// 需要压缩图片的大小
									BitmapFactory.Options opt = new BitmapFactory.Options();
									// The first stream is consumed by the bounds-only decode,
									// which is why a second download is made for the real decode.
									if (load.minW > 0) {
										net = GetHttpClient.doGet4stream(imageUrl);
										opt.inJustDecodeBounds = true;
										BitmapFactory.decodeStream(net, null, opt);
										if (opt.outWidth > load.minW) {
											// For example, outWidth 1000 and minW 300 give
											// (int)(3.33 + 0.5) = 3; if outWidth is at most minW,
											// the default sample size of 1 stays.
											opt.inSampleSize =  (int)((opt.outWidth / (float) load.minW) + 0.5);
										}
										LogUtil.e("loadImgQueue", "net_w = " + opt.outWidth
												+ " load.minw = " + load.minW
												+ " opt.size = " + opt.inSampleSize);
										// Without this reset, the second decode would return only
										// bounds and no pixels.
										opt.inJustDecodeBounds = false;
									}
									// 重新从网络取一次图片用于解码
									l_url = GetHttpClient.doGet4stream(imageUrl);
									
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable = true;
									opt.inInputShareable = true;
									bitmap = BitmapFactory.decodeStream(l_url, null, opt);
									// 从网络获得图片并保存图片;
									boolean saveBmpToPng = Utills.saveBmpToPng(null, bitmap, fileName);
									LogUtil.v("loadImgQueue", "\u4e0b\u8f7d\u5b8c\u6210 \uff1a " + saveBmpToPng);
									load.bitmap = bitmap;
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Each stream is closed in its own try, so a failing close does
								// not skip the other.
								try {
									if (l_url != null) {
										l_url.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									if (net != null) {
										net.close();
										LogUtil.e("loadImgQueue", "\u5173\u95ed\u8f93\u5165\u6d41");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
					Message msg = new Message();
					msg.obj = load;
					handler.sendMessage(msg);

				} else {
					// This is the same monitor that loadBitmapAndZoom notifies.
					synchronized (ImageLoadQueueManage.this) {
						LogUtil.e("loadImgQueue", "\u56fe\u7247\u7ebf\u7a0b\u7761\u89c9");
						isWaiting = true;
						try {
							//保证线程执行完自己的任务后再睡觉
							//job finish
							// A task queued since the check above finds the worker not yet waiting,
							// so it is looked for again under the lock.
							if (taskQueue.isEmpty()) {
								ImageLoadQueueManage.this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							//awaken, the thread in a dangerous case,so 
							//1. interrupt curr thread
							loadThread.interrupt();
							//2. regist new thread
							loadThread = null;
							loadThread = new LoadThread();
							loadThread.start();
						}
						// Cleared after waking, so callers stop calling notifyAll while the worker
						// is busy.
						isWaiting = false;
					}
				}
			}
		}
	}
	
	
	public static void cleanRAM(){
		
	}
	
	public interface loadListener{
		public void onLoadSuccee(String url, Bitmap b );
	}
}
