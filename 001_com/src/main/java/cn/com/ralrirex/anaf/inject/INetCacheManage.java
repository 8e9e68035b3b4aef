package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;

/** 缓存数据管理接口，通过此依赖注入实现，可实现数据缓存 */
public interface INetCacheManage {
	/**
	 * 读取此次请求对应的缓存数据<br>
	 * 
	 * @param context 上下文
	 * @param requestParam 此次请求的参数集
	 * @return 若无缓存数据，返回null或空字符串。否则返回缓存数据<br/>
	 */
	String load(Context context, MyBean requestParam);

	/**
	 * 保存返回值到缓存文件
	 * 
	 * @param context 上下文
	 * @param requestParam 此次请求的参数集
	 * @param response 服务器返回的数据
	 * @return 是否保存到缓存成功
	 */
	boolean save(Context context, MyBean requestParam, String response);
	
	/**
	 * 通过MyBean对象生成唯一标识key
	 */
	String createKeyByRequest(MyBean requestParam);
	
	/**
	 * 根据MyBean删除响应缓存信息
	 */
	void clearCacheByRequest(Context context, MyBean requestParam);
	
	/**
	 * 清除所有缓存
	 */
	void clearAll(Context context);
}
