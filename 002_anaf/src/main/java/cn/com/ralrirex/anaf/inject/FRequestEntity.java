/*
 * Wraps one business request whose enum constant names the port. The constructor takes the
 * application context from the handle and seeds an empty bean with the port name under "_@port".
 * Callers then add plain and image parameters. buildRequest folds the plain ones into one JSON
 * string under a given key. Subclasses start the request in onStartBusiness.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.bean.MyBeanFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据的封装类<br/>
 *
 * @param <EBusinessType>
 */
public abstract class FRequestEntity<EBusinessType extends Enum<EBusinessType>> {

	protected EBusinessType businessType;
	protected FIBusinessHandle<EBusinessType> handle;
	/** 网络响应是否回调给handle. */
	protected boolean isHandlerResponse = true;
	private Context context;
	/** 请求参数. */
	protected MyBean requestParam;
	protected int imageCount;
	protected ListRequestParams listRequestParams;

	/**
	 * 设置当前端口和监听结果,端口名取businessType的名称.
	 */
	protected FRequestEntity(EBusinessType businessType, FIBusinessHandle<EBusinessType> handle) {
		this.businessType = businessType;
		this.handle = handle;
		// This check runs before the next line dereferences the context, so a handle without one
		// fails here with a clear message rather than a null pointer error.
		if (handle.getContext() == null) {
			throw new RuntimeException("IBusinessHandle接口getContext()不能返回null");
		}
		// Keeping the application context means the entity does not hold the handle's own,
		// possibly shorter-lived, context.
		this.context = handle.getContext().getApplicationContext();

		requestParam = MyBeanFactory.createEmptyBean();
		requestParam.putString("_@port", businessType.name());
	}

	protected FRequestEntity(EBusinessType businessType, FIBusinessHandle<EBusinessType> handle, ListRequestParams listRequestParams) {
		this(businessType, handle);
		this.listRequestParams = listRequestParams;
	}

	/** 返回添加的参数集合 */
	public final MyBean getRequestParam() {
		return requestParam;
	}

	/**
	 * 添加图片文件路径参数<br/>
	 * 按照Img_P1.png、Img_P2.png形式添加
	 */
	public void addImageFilePathParam(String imageFile) {
		// The count is raised before use, so the first image is Img_P1.png and the second is
		// Img_P2.png; file paths and byte arrays share this one counter.
		imageCount++;
		requestParam.put("Img_P" + imageCount + ".png", imageFile);
	}
	
	public void addImageByteParam(byte[] image){
		imageCount++;
		requestParam.put("Img_P" + imageCount + ".png", image);
	}

	/**
	 * 将参数中除了_@、Img_P开头及值为null之外的属性，组成JSONObject字符串，并存在paramKey下
	 */
	public static void buildRequest(MyBean requestParam, String paramKey) {
		if (requestParam == null) {
			return;
		}
		JSONObject jsonParam = new JSONObject();
		Set<String> keys = requestParam.keySet();
		// Copied keys are collected and removed after the loop, so the set being iterated is not
		// changed mid-loop.
		List<String> removKey = new ArrayList<String>();
		for (String key : keys) {
			if (key.startsWith("_@") || key.startsWith("Img_P")) {
				continue;
			}
			if (requestParam.get(key) == null) {
				continue;
			}
			try {
				jsonParam.put(key, requestParam.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A key is removed even if its put threw, so that value is dropped rather than left in
			// the bean.
			removKey.add(key);
		}
		// With no plain values, paramKey is never added; for example, a bean holding only _@port
		// and Img_P1.png is left unchanged.
		if (removKey.size() > 0) {
			for (String key : removKey) {
				requestParam.remove(key);
			}
			requestParam.put(paramKey, jsonParam.toString());
		}
	}

	public EBusinessType getBusinessType() {
		return businessType;
	}

	/**
	 * 发起请求时调用，所有子类必须实现
	 */
	public abstract void onStartBusiness();

	public final Context getContext() {
		return context;
	}

	public void setListRequestParams(ListRequestParams listRequestParams) {
		this.listRequestParams = listRequestParams;
	}

	/** 列表参数<br/>
	 *  listKey为响应中JSONArray的key。用来将新数据合并到lastRsponse中 */
	public static class ListRequestParams {
		public JSONObject lastRsponse;
		public String listKey;

		public ListRequestParams(JSONObject lastRsponse, String listKey) {
			this.lastRsponse = lastRsponse;
			this.listKey = listKey;
		}
	}
}
