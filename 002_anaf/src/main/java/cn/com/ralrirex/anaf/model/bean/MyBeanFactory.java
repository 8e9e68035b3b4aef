package cn.com.ralrirex.anaf.model.bean;

/**
 * 创建dataBean的工厂类
 */
public class MyBeanFactory {

	/**
	 * Each call returns a new bean with the given key stored under "type".
	 */
	public static MyBean createDataBean(String DataKey) {
		MyBean data = new MyBean(5);
		data.putString("type", DataKey);
		return data;
	}
	
	public static MyBean createEmptyBean() {
		MyBean data = new MyBean(10);
		return data;
	}
}
