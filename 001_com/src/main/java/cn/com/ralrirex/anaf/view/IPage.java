package cn.com.ralrirex.anaf.view;

import cn.com.ralrirex.anaf.model.bean.MyBean;

/**
 * Implemented by BasePage, where both methods are final.
 */
public interface IPage {
	
	boolean isCreateByBack();
	
	MyBean getSelfData();
}
