/*
 * Stand-in for the Juhe data SDK (com.thinkland.sdk.android), which no registry serves: the
 * result callback of JuheData.executeWithAPI.
 */
package com.thinkland.sdk.android;

public interface DataCallBack {

    void onSuccess(int statusCode, String responseString);

    void onFinish();

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
