package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import org.json.JSONObject;

/**
 * 设置请求结果集接口,必须实现此接口,才能进行请求操作
 *
 */
public interface FIBusinessHandle<EBusinessType extends Enum<EBusinessType>> {
	/**
	 * 在请求被取消时调用
	 */
	void onCancel(EBusinessType businessType, Object session);
	
	/**
	 * 请求成功时回调<br/>
	 * 
	 * @param businessType
	 *            用以区分请求类型
	 * @param isCache
	 *            是否为缓存的数据
	 * @param response
	 * 			          返回JSON响应结果
	 * @param session
	 *            当调用方请求的时候存在的标记,返回之后,原样传回
	 */
	void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session);

	/**
	 * 请求失败时回调<br/>
	 * 
	 * @param businessType
	 *            用以区分请求类型
	 * @param session
	 *            当调用方请求的时候存在的标记,返回之后,原样传回
	 * @param errorCode
	 *            错误代码
	 * @param errorInfo
	 *            错误详细信息
	 */
	void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session);

	/** 返回调用方的Context，不能返回null */
	Context getContext();
}
