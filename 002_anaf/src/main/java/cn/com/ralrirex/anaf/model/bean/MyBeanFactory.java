/*
 * Builds MyBean instances, either tagged with the given key under "type" or bare.
 */
package cn.com.ralrirex.anaf.model.bean;

/**
 * 创建dataBean的工厂类
 */
public class MyBeanFactory {

	public static MyBean createDataBean(String dataKey) {
		MyBean data = new MyBean(5);
		data.putString("type", dataKey);
		return data;
	}
	
	public static MyBean createEmptyBean() {
		return new MyBean(10);
	}
}
