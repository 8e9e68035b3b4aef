package cn.com.ralrirex.anaf.view;

import cn.com.ralrirex.anaf.model.bean.MyBean;

/**
 * 
 * 标示页面数据对象的接口
 */

public interface IPage {

	/**
	 * 获得当前Activity界面管理的数据结构
	 * 
	 * @return 返回一个MyBean对象，可能为空
	 * @see cn.com.ralrirex.anaf.model.bean.MyBean
	 */
	public MyBean getSelfData();
	
	/** 当前页面是否由返回操作创建 */
	public boolean isCreateByBack();
}
