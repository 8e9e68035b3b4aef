/*
 * Builds and sends the SDK's account, feedback and device HTTP requests. Each static method
 * composes a URL from DOMAIN plus a path built on BASE_URL, puts any parameters into a map that
 * Gson turns into a JSON body, and calls HttpUtil.get or HttpUtil.post. Eleven methods hand the
 * whole reply to Gson as an MTalkResult. getOfficialByMsgId, getDeviceVersionByMsgDid and
 * getDeviceHistoryData instead read the reply's data field with org.json and return null when
 * HttpUtil returns null. Passwords always pass through Util.md5 with length argument 32 before
 * they are sent.
 */
package com.ralvitra.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; each method blocks until the HttpUtil call it makes returns a body, and
 * then parses that body.
 */
public class UserUtil {
	public static final String TAG = UserUtil.class.getSimpleName();
	private static final String DOMAIN = Constant.HTTP_SERVER;
	private static final String BASE_URL = Constant.PATH_VERSION;
	private static final String HTTP_PATH_SEPERATOR = "/";
	/**
	 * The endpoint constants hold paths only; methods prefix DOMAIN, so registration, for example,
	 * posts to DOMAIN + BASE_URL + "/user/regist".
	 */
	private static final String BASE_USER = BASE_URL + "/user";
	private static final String BASE_SMS = BASE_URL + "/sms";
	private static final String BASE_DEVICE = BASE_URL + "/devices";
	private static final String BASE_NOTIFY_MESSAGE = BASE_URL + "/messages";
	private static final String BASE_OFFICIAL_SUBCRIBE = BASE_URL + "/subscribe";
	private static final String FEEDBACK = BASE_URL+"/feedback";
	private static final String APP_FEEDBACK = BASE_URL+"/feedback/app";
	private static final String MODULE_FEEDBACK = BASE_URL+"/feedback/device";
	private static final String GET_DEVICE_VESION = BASE_URL+"/device/versioninfo";

	// 发送短信接口
	private static final String SEND_SMS_VALCODE = BASE_SMS + "/send";
	// 注册接口
	private static final String API_USER_REGIST = BASE_USER + "/regist";
	// 查看登录用户信息
	private static final String API_USER_INFO = BASE_USER + "/view";
	// 修改密码接口
	private static String API_USER_EDITPASSWORD = BASE_USER + "/editpassword";
	// 忘记密码接口
	private static final String API_USER_FORGETPASSWORD = BASE_USER + "/password";
	// 修改用户信息
	private static final String API_USER_EDITTELEPHONE = BASE_USER + "/edit";
	// 编辑设备名称
	private static final String API_DEVICE_EDIT = BASE_DEVICE + "/edit";
	// 检查手机号是否已存在接口
	private static final String API_USER_CHECKPHONE = BASE_USER + "/exist/telephone";
	/**
	 * JSON key under which editDeviceName sends the new name.
	 */
	private static final String PARAM_KEY_DEVICE_NAME = "name";

	/**
	 * The request carries a signature: key is Util.md5, length argument 16, of the current date
	 * string followed by a fixed suffix, and the same date string goes out as timestamp next to
	 * it.
	 */
	public static MTalkResult sendValcode(String valCode, String phone, String type) throws JSONException {
		String url = DOMAIN + SEND_SMS_VALCODE;
		String date = Util.getCurrentDate();
		String key = date + "SMS_KEY_PLACEHOLDER";
		Gson gson = new Gson();
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		paramsMap.put("key", Util.md5(key, 16));
		paramsMap.put("timestamp", date);
		paramsMap.put("valcode", valCode);
		paramsMap.put("mobile", phone);
		paramsMap.put("type", type);
		// Uses the three-argument HttpUtil.post with false, as regUser does; every other post in
		// this class uses the two-argument form.
		String result = HttpUtil.post(url, gson.toJson(paramsMap), false);
		return gson.fromJson(result, MTalkResult.class);
	}

	/**
	 * userType comes from getUserPlatformId; the password is digested before sending.
	 */
	public static MTalkResult regUser(User user) throws JSONException {
		String url = DOMAIN + API_USER_REGIST;
		Gson gson = new Gson();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("username", user.getUsername());
		paramsMap.put("nickname", user.getNickname());
		paramsMap.put("telephone", user.getTelephone());
		paramsMap.put("password", Util.md5(user.getPassword(), 32));
		paramsMap.put("userType", user.getUserPlatformId());
		// The avatar name is sent only together with avatar data, and both are left out when there
		// is no avatar.
		if (user.getAvatar() != null) {
			paramsMap.put("avatarData", user.getAvatar());
			paramsMap.put("avatarName", user.getAvatarName());
		}
		String result = HttpUtil.post(url, gson.toJson(paramsMap), false);
		return gson.fromJson(result, MTalkResult.class);
	}

	public static MTalkResult findPwd(String telephone, String newpassword, String userType) throws JSONException {
		String url = DOMAIN + API_USER_FORGETPASSWORD;
		Gson gson = new Gson();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The default platform id applies only when userType is null; "2" becomes 2, while a
		// non-numeric string such as "abc" throws NumberFormatException before any request is
		// sent.
		int type = Constant.REGISTER_PLATFORM_ID_DEFAULT;
		if (userType != null) {
			type = Integer.valueOf(userType);
		}
		paramsMap.put("userType", type);
		paramsMap.put("telephone", telephone);
		paramsMap.put("password", Util.md5(newpassword, 32));
		String result = HttpUtil.post(url, gson.toJson(paramsMap));
		return gson.fromJson(result, MTalkResult.class);
	}

	public static MTalkResult isUserCanRegister(String platformId, String userName, String type) throws JSONException,
			NumberFormatException {
		// 校验平台ID格式，非法时抛出NumberFormatException
		if (platformId != null) {
			// The parsed value is discarded: this line only makes a malformed platformId throw
			// before the request is sent.
			Integer.valueOf(platformId).intValue();
		}
		// userName becomes the last path segment, e.g. .../user/exist/telephone/ followed by the
		// name.
		String url = DOMAIN + API_USER_CHECKPHONE + HTTP_PATH_SEPERATOR + userName;
		Gson gson = new Gson();
		String result = HttpUtil.get(url);
		return gson.fromJson(result, MTalkResult.class);
	}

	/**
	 * Plain GET with no parameters; the reply maps straight onto MTalkResult.
	 */
	public static MTalkResult getUserInfo() throws JSONException {
		String url = DOMAIN + API_USER_INFO;
		Gson gson = new Gson();
		String result = HttpUtil.get(url);
		return gson.fromJson(result, MTalkResult.class);

	}

	/**
	 * userType is always sent; every other field is added only when present, so the body carries
	 * just the fields being changed.
	 */
	public static MTalkResult editUserInfo(User userInfo) throws JSONException {
		String url = DOMAIN + API_USER_EDITTELEPHONE;
		Gson gson = new Gson();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userType", userInfo.getUserPlatformId());
		// TextUtils.isEmpty covers both null and "", so a blank nickname, email or telephone is
		// left out of the body rather than sent empty.
		if (!TextUtils.isEmpty(userInfo.getNickname())) {
			paramsMap.put("nickname", userInfo.getNickname());
		}
		if (!TextUtils.isEmpty(userInfo.getEmail())) {
			paramsMap.put("email", userInfo.getEmail());
		}
		if (!TextUtils.isEmpty(userInfo.getTelephone())) {
			paramsMap.put("telephone", userInfo.getTelephone());
		}
		if (userInfo.getUserExtendInfo() != null) {
			paramsMap.put("extProp", userInfo.getUserExtendInfo());
		}
		if (userInfo.getAvatar() != null) {
			paramsMap.put("avatarData", userInfo.getAvatar());
			paramsMap.put("avatarName", userInfo.getAvatarName());
		}
		String result = HttpUtil.post(url, gson.toJson(paramsMap));
		return gson.fromJson(result, MTalkResult.class);
	}

	public static MTalkResult editDeviceName(Device bean) throws JSONException {
		// The device id goes in the path and only the name goes in the body, e.g. id 7 posts
		// {"name":...} to .../devices/edit/7.
		String url = DOMAIN + API_DEVICE_EDIT + HTTP_PATH_SEPERATOR + bean.getId();
		Gson gson = new Gson();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put(PARAM_KEY_DEVICE_NAME, bean.getName());
		String result = HttpUtil.post(url, gson.toJson(paramsMap));
		return gson.fromJson(result, MTalkResult.class);
	}

	/**
	 * Both the current and the new password are digested, so the server receives neither in plain
	 * form.
	 */
	public static MTalkResult editPassword(String password, String newpassword) throws JSONException {
		String url = DOMAIN + API_USER_EDITPASSWORD;
		Gson gson = new Gson();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("password", Util.md5(password, 32));
		paramsMap.put("newpassword", Util.md5(newpassword, 32));
		String result = HttpUtil.post(url, gson.toJson(paramsMap));
		return gson.fromJson(result, MTalkResult.class);
	}

    /**
     * 订阅官方消息
     * @param subcribe 1 表示订阅，0表示取消订阅
     * @return
     * @throws JSONException
     */
    public static MTalkResult officialSubcribe(String subcribe) throws JSONException {
        // The subscribe flag is passed through as the given string without checking it.
        String url = DOMAIN + BASE_OFFICIAL_SUBCRIBE;
        Gson gson = new Gson();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("subscribe", subcribe);
        String result = HttpUtil.post(url, gson.toJson(paramsMap));
        return gson.fromJson(result, MTalkResult.class);
    }

    /**
     * Returns null when the reply is null or cannot be parsed, or when it has no data field; a
     * data object without the expected keys yields a detail with those fields unset.
     */
    public static OfficialMessageDetail getOfficialByMsgId(String msgId) {
        String url = DOMAIN + BASE_NOTIFY_MESSAGE;
        url = url + "/" + msgId;
        Log.i(TAG,"GetOfficialByMsgId url:"+url);
        String result = HttpUtil.get(url);
        Log.i(TAG,"GetOfficialByMsgId result:"+result);
        if (result == null) {
            return null;
        } else {
            OfficialMessageDetail messageDetail = null;
            try {
                JSONObject all = new JSONObject(result);
                if (all.has("data")) {
                    JSONObject data = all.getJSONObject("data");
                    Log.i(TAG, "----getNotifyByMsgId----data:" + data);
                    messageDetail = new OfficialMessageDetail();
                    if (data.has("title")) {
                        messageDetail.setTitle(data.getString("title"));
                    }
                    if (data.has("content")) {
                        messageDetail.setContent(data.getString("content"));
                    }
                    if (data.has("create_time")) {
                        messageDetail.setTime(data.getString("create_time"));
                    }
                    // company_id, model and product_id are copied only as a group: if any one is
                    // missing, none of the three is set.
                    if (data.has("company_id") && data.has("model") && data.has("product_id")) {
                        messageDetail.setConpanyId(data.getString("company_id"));
                        messageDetail.setModel(data.getString("model"));
                        messageDetail.setProductId(data.getString("product_id"));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取官方消息异常：" + e.getMessage(), true);
                e.printStackTrace();
            }
            return messageDetail;
        }
    }

    /**
     * appId becomes the path segment; contact is optional, while content is always put in the map.
     */
    public static MTalkResult appFeedback(String appId, String contact, String content) throws JSONException {
        String url = DOMAIN + APP_FEEDBACK;
        url = url + "/" + appId;
        Gson gson = new Gson();
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (contact != null) {
            paramsMap.put("contact", contact);
        }
        paramsMap.put("content", content);

        String result = HttpUtil.post(url, gson.toJson(paramsMap));
        return gson.fromJson(result, MTalkResult.class);
    }

    /**
     * Unlike appFeedback, the module identifier forms the path and appId becomes an optional body
     * field.
     */
    public static MTalkResult moduleFeedback(String appId, String module, String contact, String content) throws JSONException {
        String url = DOMAIN + MODULE_FEEDBACK;
        url = url + "/" + module;
        Gson gson = new Gson();
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (contact != null) {
            paramsMap.put("contact", contact);
        }
        paramsMap.put("content", content);
        if (appId != null) {
            paramsMap.put("appId", appId);
        }
        String result = HttpUtil.post(url, gson.toJson(paramsMap));
        return gson.fromJson(result, MTalkResult.class);
    }

    /**
     * 根据msgDid（设备标识）查询设备模组信息
     * @param msgDid
     * @return
     */
    public static ModuleVersionInfo getDeviceVersionByMsgDid(String msgDid) {
        // msgDid is the last path segment, and it is also stored in the result object.
        String url = DOMAIN + GET_DEVICE_VESION;
        url = url + "/" + msgDid;
        String result = HttpUtil.get(url);
        if (result == null) {
            return null;
        } else {
            ModuleVersionInfo versionInfo = null;
            try {
                JSONObject all = new JSONObject(result);
                if (all.has("data")) {
                    JSONObject data = all.getJSONObject("data");
                    // versionInfo is assigned before initFromJson runs, so a JSONException caught
                    // after this point still returns the object rather than null.
                    versionInfo = new ModuleVersionInfo(msgDid);
                    versionInfo.initFromJson(data);
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取设备版本信息异常：" + e.getMessage(), true);
                e.printStackTrace();
            }
            return versionInfo;
        }
    }

    /**
     * 获取设备历史数据
     * @param deviceHistoryDataParam 获取历史数据的参数
     * @return
     */
    public static DeviceHistoryData getDeviceHistoryData(DeviceHistoryDataParam deviceHistoryDataParam) {
        // Returns null for a null parameter, a null reply, a reply whose success is missing or not
        // 1, a reply without data, or any JSON parse error.
        DeviceHistoryData deviceHistoryData = null;
        if(null != deviceHistoryDataParam){
            String deviceId = deviceHistoryDataParam.getDeviceId();
            // Unlike the other endpoints here, this path is not built on BASE_URL: it is DOMAIN +
            // "/device/" + deviceId + "/datapoints".
            String url = DOMAIN + "/device";
            url = url + "/" + deviceId + "/datapoints";
            Gson gson = new Gson();
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            if (null != deviceHistoryDataParam.getStartTime()) {
                paramsMap.put("start", deviceHistoryDataParam.getStartTime());
            }
            if (null != deviceHistoryDataParam.getEndTime()) {
                paramsMap.put("end", deviceHistoryDataParam.getEndTime());
            }
            // Paging values are always sent; start and end only when set.
            paramsMap.put("startPage", deviceHistoryDataParam.getStartPage());
            paramsMap.put("pageSize", deviceHistoryDataParam.getOnePageCount());

            if (null != deviceHistoryDataParam.getDvidList()) {
                // Joins the value ids with commas, e.g. [3, 5, 8] gives "3,5,8"; an empty list
                // adds no device_value_ids key at all.
                StringBuffer dvidListStr = new StringBuffer();
                int dvidListSize = deviceHistoryDataParam.getDvidList().size();
                if (0 != dvidListSize) {
                    for (int i = 0; i < dvidListSize; i++) {
                        dvidListStr.append(deviceHistoryDataParam.getDvidList().get(i));
                        if (i != (dvidListSize - 1)) {
                            dvidListStr.append(",");
                        }
                    }
                    paramsMap.put("device_value_ids", dvidListStr);
                }
            }

            String result = HttpUtil.post(url, gson.toJson(paramsMap));
            if (result == null) {
                return null;
            } else {
                try {
                    JSONObject histoyDataJson = new JSONObject(result);
                    // Both success == 1 and a data array are required; otherwise deviceHistoryData
                    // stays null and null is returned.
                    if (histoyDataJson.has("success")) {
                        if ((1 == histoyDataJson.getInt("success"))
                                && histoyDataJson.has("data")) {
                            deviceHistoryData = new DeviceHistoryData();
                            deviceHistoryData.setDeviceId(deviceId);
                            JSONArray dvidsArray = histoyDataJson.getJSONArray("data");
                            // Each array element adds one DvidHistoryData, even one that has
                            // neither data nor device_value_id.
                            for (int i = 0; i < dvidsArray.length(); i++) {
                                DeviceHistoryData.DvidHistoryData dvidHistoryData = new DeviceHistoryData.DvidHistoryData();
                                JSONObject dvidObject = dvidsArray.getJSONObject(i);
                                if (dvidObject.has("data")) {
                                    JSONArray valuesArray = dvidObject.getJSONArray("data");
                                    for (int j = 0; j < valuesArray.length(); j++) {
                                        JSONObject valueObject = valuesArray.getJSONObject(j);
                                        // Each value object maps time keys to readings, and only
                                        // string readings are kept: {"100":"23.5","101":24} stores
                                        // 100 -> 23.5 and drops 101.
                                        Iterator<?> iterator = valueObject.keys();
                                        while (iterator.hasNext()) {
                                            String timeKey = null;
                                            String value = null;
                                            Object keyObject = iterator.next();
                                            if (keyObject instanceof String) {
                                                timeKey = (String) keyObject;
                                            }
                                            if (null != timeKey && (valueObject.get(timeKey) instanceof String)) {
                                                value = (String) valueObject.get(timeKey);
                                            }

                                            if ((null != timeKey) && (null != value)) {
                                                dvidHistoryData.getTimeValueMap().put(timeKey, value);
                                            }
                                        }
                                    }
                                }
                                // The dvid is set only when the element carries device_value_id;
                                // getInt throws if that value is not numeric, which discards the
                                // whole result.
                                if(dvidObject.has("device_value_id")){
                                    dvidHistoryData.setDvid(dvidObject.getInt("device_value_id"));
                                }
                                deviceHistoryData.getDvidHistoryDataList().add(dvidHistoryData);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "获取设备历史数据异常：" + e.getMessage(), true);
                    e.printStackTrace();
                    // Part of the history is no history: the call fails.
                    deviceHistoryData = null;
                }
                return deviceHistoryData;
            }
        } else {
            return null;
        }
    }
}
