/*
 * Binds bitmaps to recycled list ImageViews. Each call records the view's latest position in sign,
 * shows a memory-cached bitmap at once, or otherwise asks ImageLoadStackManage for a download
 * sized to the view; the result is applied only if sign still maps that view to the same position.
 * isSrc picks src or background, and the optional CompleteCallBack gets 0 for a cache hit or 1 for
 * a download.
 */
package cn.com.ralrirex.anaf.model.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.com.ralrirex.anaf.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表图片异步
 */
public class ListImgPool {

	/**
	 * Entries are only overwritten, never removed, so the map holds one entry per distinct view
	 * hashCode seen.
	 */
	private Map<String, Integer> sign;

	/**
	 * sign: key = imageView的hashCode, value = position
	 */
	public ListImgPool() {
		super();
		sign = new HashMap<String, Integer>(6);
	}

	/**
	 * 加载背景
	 * 
	 * @param url
	 * @param imageView
	 * @param position
	 */
	public void loadImage4BG(String url, final ImageView imageView, final int position) {
		loadImage(url, imageView, position, false, null);
	}

	/**
	 * 加载为src源
	 * @param url
	 * @param imageView
	 * @param position
	 */
	public void loadImage4Src(String url, final ImageView imageView, final int position) {
		loadImage(url, imageView, position, true, null);
	}

	/**
	 * 加载图片，有缓存直接设置，否则异步加载；用imageView的hashCode记录最新的position，过时的结果不设置
	 * 
	 * @param url
	 * @param imageView
	 * @param position 列表位置，用于判断结果是否过时
	 * @param isSrc true结果显示在imageview中的src，否则为背景
	 * @param callBack 回调
	 */
	public void loadImage(String url, final ImageView imageView, final int position, final boolean isSrc,
			final CompleteCallBack callBack) {
		// Overwriting the position is what makes older requests for this view stale; the previous
		// value is only logged.
		Integer indexoff = sign.put(imageView.hashCode() + "", position);
		LogUtil.i("loadImgList", "start key = " + imageView.toString() + " index" + position + " indexoff = "
				+ indexoff);
		Bitmap temp = BitmapCache.getInstance().get(url);

		if (temp != null) {

			if (isSrc)
				imageView.setImageBitmap(temp);
			else
				imageView.setBackgroundDrawable(new BitmapDrawable(temp));
			if (callBack != null) {
				callBack.onCompletion(0); // 本地加载
			}
			LogUtil.v("loadImgList", "本地获得并设置了图片");
		} else {
			// This listener has no identification, so queued tasks for it can only be matched by
			// URL.
			ImageLoadStackManage.getInstance().loadBitmapAndZoom(url, new ImageLoadStackManage.loadListener() {

				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					String signKey = imageView.hashCode() + "";
					LogUtil.i("loadImgList",
							"异步的到图片 Key = " + signKey + " index" + position + " signIndex = "
									+ sign.get(signKey));

					// Example: a view asked for position 4 and then 9 maps to 9, so the late
					// result for 4 is dropped and no callback fires.
					if (sign.containsKey(signKey) && sign.get(signKey) == position) {

						if (isSrc)
							imageView.setImageBitmap(bitmap);
						else
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						LogUtil.v("loadImgList", "异步设置了图片");
						if (callBack != null) {
							callBack.onCompletion(1); // 网络加载
						}
					} else
						LogUtil.w("loadImgList", "放弃设置过时图片");
				}
			}, imageView.getWidth(), imageView.getHeight());
		}
	}

	/**
	 * 加载完毕后回调该方法
	 */
	public interface CompleteCallBack {

		/**
		 * 加载完毕后回调该方法
		 * 
		 * @param type 加载方式：0 本地加载，1 网络加载
		 */
		void onCompletion(int type);
	}
}
