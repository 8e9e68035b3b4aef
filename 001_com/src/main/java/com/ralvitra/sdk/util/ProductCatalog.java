/*
 * Keeps the product category tree for the type id given at start-up, filled from a downloaded zip
 * holding a JSON file and icons. When a local zip exists, initCatalog first asks the server for
 * its md5; otherwise it downloads the zip. HttpManager reports back through onSuccess and
 * onFailure, keyed by request code. A matching md5 or a failed md5 request reuses the local zip,
 * and a differing md5 downloads it again. The zip is then unpacked, the JSON is parsed into
 * categorys with each icon loaded, and the SDK listener receives the outcome together with the
 * tree.
 */
package com.ralvitra.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.ralvitra.sdk.connect.ICallback;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.FileDownloadType;
import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.ResponseMessage;
import com.ralvitra.sdk.service.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCatalog implements ICallback<String> {
	/** 日志标识 */
	private static final String TAG = ProductCatalog.class.getSimpleName();
	/** 产品类型 */
	private static String tid;
	/** 单例 */
	private static ProductCatalog mCatalog;
	/** 产品类别树 */
	private Category categorys;
	
	static {
		mCatalog = new ProductCatalog();
	}
	
	public static ProductCatalog instance() {
		return mCatalog;
	}
	
	public ProductCatalog() {
		categorys = new Category();
	}
	
	/** 获得产品类型zip包名称 */
	private String getIconZipName() {
		// A tid of "t1" gives "t1.zip", looked up in the sdcard root.
		return tid + ".zip";
	}
	
	/** SDK初始化调用 */
	public void initCatalog(String id) {
		tid = id;
		// A local zip only triggers the md5 check, so nothing is downloaded when it is still
		// current.
		if (FileUtil.sdcardFileExist("", getIconZipName())) {
			loadMd5();
		} else {
			load();
		}
	}
	
	/** 产品类别发生变化时调用 */
	public void downloadCatalog(String id) {
		tid = id;
		// Always downloads, with no md5 check first.
		load();
	}

	public Category getCategorys() {
		return categorys;
	}
	
	private boolean loadConfig() {
		boolean isSuccess = false;
		// Clearing first makes each reload replace the tree rather than append to it; if reading
		// then fails, the root is left with no children.
		if (null != categorys.getChildren()) {
			categorys.getChildren().clear();
			categorys.setChildren(null);
		}
		if (FileUtil.sdcardFileExist(Constant.PRODUCT_FOLDER_NAME, tid + ".json")) {
			String content = FileUtil.readSdcardFileContent(Constant.PRODUCT_FOLDER_NAME, tid + ".json");
			if (null != content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					if (null != jsonObj) {
						JSONArray dataJson = jsonObj.getJSONArray("data");
			            // Only data[0].children is read, so {"data":[{"children":[...]}]} gives
			            // the root one child per element; a missing key throws JSONException,
			            // which is caught and gives false.
			            dataJson = dataJson.getJSONObject(0).getJSONArray("children");
			            readJson(dataJson, categorys);
			            isSuccess = true;
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		} else {
			Log.e(TAG, "Product catalog file not exist.");
		}
		return isSuccess;
	}
	
	private void readJson(Object jsonObject, Category category) throws JSONException {
		if (null != jsonObject) {
			// An object fills this category's desc, type (from "model"), icon name with its loaded
			// Drawable, and name; other keys, a nested "children" included, are ignored.
			if (jsonObject instanceof JSONObject) {
				JSONObject tmpJson = (JSONObject)jsonObject;
				if (tmpJson.has("desc")) {
					category.setDesc(tmpJson.getString("desc"));
				}
				if (tmpJson.has("model")) {
					category.setType(tmpJson.getString("model"));
				}
				if (tmpJson.has("icon")) {
					category.setIconName(tmpJson.getString("icon"));
					category.setIconDrawable(getIcon(tmpJson.getString("icon")));
				}
				if (tmpJson.has("name")) {
					category.setName(tmpJson.getString("name"));
				}
			} else if (jsonObject instanceof JSONArray) {
				// An array adds one new child per element, in order, creating the list on first
				// use, so an empty array leaves children null.
				JSONArray jsonArr = (JSONArray) jsonObject;
				for(int i = 0; i < jsonArr.length(); i++) {
					Category tmpCategory = new Category();
					readJson(jsonArr.get(i), tmpCategory);
					if (null == category.getChildren()) {
						category.setChildren(new ArrayList<Category>());
					}
					category.getChildren().add(tmpCategory);
				}
			}
		}
	}
	
	/**
	 * 查找对应type的Category
	 * @param type
	 * @param src
	 * @return
	 */
	private Category getTarget(String type, Category src) {
		if (null == type || null == src) {
			return null;
		}
		// The search is depth-first with the parent checked before its children, so when two nodes
		// share a type the first one reached is returned.
		if (type.equals(src.getType())) {
			return src;
		}
		
		if (null != src.getChildren()) {
			for (Category category : src.getChildren()) {
				Category target = getTarget(type, category);
				if (null != target) {
					return target;
				}
			}
		}
		
		return null;
	}
	
	public Drawable getIcon(String picture) {
		Drawable drawable = null;
		if (null != picture) {
			// readJson calls this while parsing, so the zip must already be unpacked into the
			// images folder before loadConfig runs.
			File file = FileUtil.getSdcardFile(Constant.PRODUCT_FOLDER_NAME + File.separator + "images", picture);
			if (null != file) {
				drawable = Drawable.createFromPath(file.toString());
			}
		}
		
		return drawable;
	}
	
	/** 接口提供给app调用 */
	public Bitmap getIconBitmap(String type) {
		// A new Bitmap is decoded on every call; the result is null when no category has this type
		// or getSdcardFile returns null.
		Bitmap icon = null;
		Category category = getTarget(type, categorys);
		if (null != category) {
			File file = FileUtil.getSdcardFile(Constant.PRODUCT_FOLDER_NAME + File.separator + "images", category.getIconName());
			if (null != file) {
				icon = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		
		return icon;
	}
	
	private void load() {
		// For tid "t1" the URL is BASE_DEVICE_TYPES_URL + "/t1/zip" (File.separator is "/" on
		// Android); loadMd5 adds "/md5".
		HttpParam param = new HttpParam(Constant.BASE_DEVICE_TYPES_URL + File.separator + tid + "/zip", FileDownloadType.FILE_REQ_CODE, this);
		HttpManager.load(param);
	}
	
	private void loadMd5() {
		HttpParam param = new HttpParam(Constant.BASE_DEVICE_TYPES_URL + File.separator + tid + "/zip/md5", FileDownloadType.MD5_REQ_CODE, this);
		HttpManager.load(param);
	}
	
	@Override
	public void onProgress(String result, FileDownloadType callCode) {

	}

	@Override
	public void onSuccess(String content, FileDownloadType callCode) {
		// Both request codes reply with the same JSON shape, so the content is parsed before the
		// code is checked.
		ResponseMessage response = new Gson().fromJson(content, ResponseMessage.class);
		if (callCode == FileDownloadType.MD5_REQ_CODE) {
			if(1 == response.getSuccess()) {
				File zipFile = FileUtil.getSdcardFile("", getIconZipName());
				String md5 = Util.md5(zipFile);
				// On an md5 match the zip at hand is unpacked and loaded as a downloaded one is.
				if (response.getMd5().equals(md5)) {
					Log.i(TAG, "产品图标没有更新，不用下载.");
					onSuccess("{\"success\":1,\"fileName\":\"" + getIconZipName() + "\"}", FileDownloadType.FILE_REQ_CODE);
				} else {
					Log.i(TAG, "产品图标有更新，下载...");
					load();
				}
			} else {
				Log.e(TAG, "产品图标下载失败.");
				// The zip at hand is loaded, as when the md5 request fails.
				onFailure(content, callCode);
			}
		} else if (callCode == FileDownloadType.FILE_REQ_CODE) {
			Result retResult = new Result();
			// The code stays general unless unpacking and loadConfig both succeed.
			String retCode = SDKErrorCode.SDK_ERROR_GENERAL;
			if(1 == response.getSuccess()) {
				Log.i(TAG, "产品图标下载成功.");
				try {
					// fileName comes either from getResponse's result or from the local zip name
					// passed in on the reuse paths, and the archive is unpacked from SOFT_PATH
					// into the product folder there.
					ZipUtil.unZipFolder(Constant.SOFT_PATH + File.separator + response.getFileName(), Constant.SOFT_PATH + File.separator + Constant.PRODUCT_FOLDER_NAME);
					if (loadConfig()) {
						retResult.setSuccess(0);
						retCode = SDKErrorCode.SDK_ERROR_NONE;
					}
				} catch (IOException e) {
					Log.e(TAG, "解压产品图标失败.");
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "产品图标下载失败.");
			}
			retResult.setErrorCode(retCode);
			// The listener gets event DOWNLOAD_PRODUCT_CATALOG on both success and failure. The result success field is
			// 0 only when parsing succeeded.
			Global.instance().callSdkListener(SdkListenerContant.DOWNLOAD_PRODUCT_CATALOG, retResult, categorys);
		}
	}

	@Override
	public void onFailure(String result, FileDownloadType callCode) {
		// Without the md5, e.g. offline at start, the zip at hand is loaded as a downloaded one is.
		if (callCode == FileDownloadType.MD5_REQ_CODE) {
			Log.e(TAG, "产品图标zip md5请求失败.");
			onSuccess("{\"success\":1,\"fileName\":\"" + getIconZipName() + "\"}", FileDownloadType.FILE_REQ_CODE);
		} else if (callCode == FileDownloadType.FILE_REQ_CODE) {
			Log.e(TAG, "产品图标下载失败.");
			// After a failed download the listener gets the tree as it stood: the last one loaded,
			// or an empty root on first run.
			Result retResult = new Result();
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
			Global.instance().callSdkListener(SdkListenerContant.DOWNLOAD_PRODUCT_CATALOG, retResult, categorys);
		}
	}
}
