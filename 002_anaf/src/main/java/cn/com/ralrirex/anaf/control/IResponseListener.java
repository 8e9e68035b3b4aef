package cn.com.ralrirex.anaf.control;

/**
 * Callback for one queued request. An empty exceptionClassName means response holds the service
 * reply.
 */
public interface IResponseListener {

    /**
     * 接收到服务返回的字符串
     * 
     * @param response JSON格式字符串
     * @param exceptionClassName 异常名字，包括类和包名。若为空，则说明没有异常
     */
    void onResponse(String response, String exceptionClassName);
}
