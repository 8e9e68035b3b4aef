/*
 * Exercises the SDK's account calls through the sdk and recorder of SdkTestBase. These cover
 * sending an SMS code, the registration check, registering, logging in, reading and editing user
 * info, and changing or resetting a password. errorCode waits for the named callback, reads the
 * error code from its result, then clears the recorded events, so a later await cannot match an
 * older event with the same name. Some checks read the Cloud's state directly, such as smsCodes,
 * or use its seed user.
 */
package com.ralvitra.sdk;

import static com.ralvitra.sdk.SdkRecorder.result;
import static org.junit.Assert.assertEquals;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Cloud;

/** The account calls over HTTP, through RalvitraSDK and the cloud's HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest extends SdkTestBase {

    private static final String MOBILE = "13900000001";

    private String errorCode(String callback) {
        String code = result(recorder.await(callback)).getErrorCode();
        recorder.events.clear();
        return code;
    }

    private String loginCode(String user, String password) {
        recorder.events.clear();
        // 12 is the same platform id the registration calls in this class pass.
        sdk.userLogin(user, password, 12);
        return errorCode("onUserLogin");
    }

    @Test
    public void smsCodeIsSentAndRecorded() {
        sdk.sendValcode(MOBILE, "81");
        Object[] event = recorder.await("onSendValcode");
        assertEquals(0, result(event).getSuccess());
        // The generated code comes back in the third element of the event and must match what the
        // Cloud stored for the number.
        String code = ((SentValcodeInfo) event[2]).getValcode();
        assertEquals(6, code.length());
        assertEquals(code, cloud.smsCodes.get(MOBILE));
    }

    @Test
    public void registerCheckAndLogIn() {
        sdk.checkUserIsRegistered(12, MOBILE, RalvitraSDKConstant.UserIsRegisteredType.TELEPHONE);
        // Before registering, the check gives 0. Once the number is registered, the same check
        // gives USER_EXISTS.
        assertEquals("0", errorCode("onCheckUserIsRegistered"));

        User user = new User();
        user.setTelephone(MOBILE);
        user.setUsername(MOBILE);
        user.setPassword("pass123");
        user.setUserPlatformId(12);
        sdk.userRegister(user);
        assertEquals("0", errorCode("onRegisterUser"));
        assertEquals("0", loginCode(MOBILE, "pass123"));

        sdk.userRegister(user);
        assertEquals(Cloud.USER_EXISTS, errorCode("onRegisterUser"));
        sdk.checkUserIsRegistered(12, MOBILE, RalvitraSDKConstant.UserIsRegisteredType.TELEPHONE);
        assertEquals(Cloud.USER_EXISTS, errorCode("onCheckUserIsRegistered"));
    }

    @Test
    public void userInfoIsReadAndEdited() {
        login();
        sdk.getUserInfo();
        UserInfo info = (UserInfo) recorder.await("onGetUserInfo")[2];
        assertEquals("小明", info.getNickname());
        assertEquals(Cloud.SEED_USER, info.getTelephone());

        // Clearing here stops the later await from returning the first onGetUserInfo again.
        recorder.events.clear();
        User edit = new User();
        edit.setNickname("大明");
        edit.setUserExtendInfo("{\"sex\":\"男\"}");
        edit.setAvatar("iVBORw0KGgo=");
        edit.setUserPlatformId(12);
        sdk.editUserInfo(edit);
        assertEquals("0", errorCode("onEditUserInfo"));
        sdk.getUserInfo();
        info = (UserInfo) recorder.await("onGetUserInfo")[2];
        assertEquals("大明", info.getNickname());
        assertEquals("{\"sex\":\"男\"}", info.getUserExtent());
        // The avatar data that was sent is not returned. getAvatar gives a URL that ends in the
        // seed user's number.
        assertEquals("http://api.iot-vendor.example/avatar/" + Cloud.SEED_USER, info.getAvatar());
    }

    @Test
    public void passwordIsChanged() {
        login();
        sdk.modifyUserPassword("wrong1", "new456");
        assertEquals(Cloud.WRONG_PASSWORD, errorCode("onModifyUserPassword"));
        sdk.modifyUserPassword(Cloud.SEED_PASSWORD, "new456");
        assertEquals("0", errorCode("onModifyUserPassword"));
        sdk.userLogout();
        // After the change, the old password is refused with WRONG_PASSWORD and only the new one
        // logs in.
        assertEquals(Cloud.WRONG_PASSWORD, loginCode(Cloud.SEED_USER, Cloud.SEED_PASSWORD));
        assertEquals("0", loginCode(Cloud.SEED_USER, "new456"));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        // The reset runs without a login. The second argument becomes the new password, as the
        // login that follows shows.
        sdk.findUserPassword(Cloud.SEED_USER, "12345678", "12");
        assertEquals("0", errorCode("onFindUserPassword"));
        assertEquals("0", loginCode(Cloud.SEED_USER, "12345678"));
    }
}
