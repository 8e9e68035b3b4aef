/*
 * Drives the account screens through Robolectric the way a user would: it types into fields and
 * clicks views, then checks toasts, dialogs, started activities, SettingManager values and the
 * user records in StandIns.cloud.cloud. Each test starts from TabMain through openTabs and follows
 * the Intents each page asks to start, taking them up with started in the order the app fires
 * them. State is shared through SHApplication.IsLogin, the SettingManager preferences and the
 * cloud's users and SMS codes, which AppTestBase resets before each test. The tests cover login,
 * remote kick-off, registration, password reset and change, logout and profile editing.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.OtherPhone;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.view.activity.AboutUsActivity;
import com.sw.sh.view.activity.ChangePwdActivity;
import com.sw.sh.view.activity.ForgetPwdActivity;
import com.sw.sh.view.activity.LoginActivity;
import com.sw.sh.view.activity.RegMsgActivity;
import com.sw.sh.view.activity.RegPwdActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.view.main.my.MyMainActivity;
import com.sw.sh.view.main.my.MySettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Cloud;
import standin.StandIns;

/** The account screens, used as a user does: typing and clicking. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Robolectric's shadow records the resource id a Drawable was created from, so this tells the
     * pressed and plain remember images apart and shows when an avatar has replaced head_default.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the My tab with the Intent TabMain built for it and presses its login button. started
     * then fails unless LoginActivity is the next activity asked for.
     */
    private LoginActivity openLogin(TabMain tabMain) {
        click(tab(tabMain, "myIntent", MyMainActivity.class), R.id.loginBtn);
        return started(LoginActivity.class);
    }

    @Test
    public void logIn() {
        TabMain tabMain = openTabs();
        LoginActivity login = openLogin(tabMain);
        // Each press adds one filled field. With both fields empty, the mobile check answers
        // first. With only the mobile filled, the password check answers. With a wrong password,
        // the cloud's rejection comes back.
        click(login, R.id.btn_login);
        awaitToast("手机号不能为空");
        type(login, R.id.edt_mobile, Cloud.SEED_USER);
        click(login, R.id.btn_login);
        awaitToast("密码不能为空");
        type(login, R.id.edt_pwd, "wrong1");
        click(login, R.id.btn_login);
        awaitToast("密码错误");

        ImageView remember = login.findViewById(R.id.image_rem);
        // Each click flips both the image and the stored flag, so the second click leaves
        // remembering off for the successful login below.
        click(login, R.id.image_rem);
        assertEquals(R.drawable.log_in_button_select_press, drawable(remember));
        assertTrue(new SettingManager(app).getRemberPassword());
        click(login, R.id.image_rem);
        assertEquals(R.drawable.log_in_button_select, drawable(remember));
        assertFalse(new SettingManager(app).getRemberPassword());

        type(login, R.id.edt_pwd, Cloud.SEED_PASSWORD);
        click(login, R.id.btn_login);
        awaitToast("登陆成功");
        // Even with remembering off, a successful login finishes the page, sets the global flag
        // and stores both the user id and the password.
        assertTrue(login.isFinishing());
        assertTrue(SHApplication.IsLogin);
        assertEquals(Cloud.SEED_USER, new SettingManager(app).getUserId());
        assertEquals(Cloud.SEED_PASSWORD, new SettingManager(app).getPassword());
        // Not remembered, the password is not filled in on the next log-in page.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The mobile field is refilled from the stored user id, while the password field stays
        // empty.
        assertEquals(Cloud.SEED_USER, ((TextView) next.findViewById(R.id.edt_mobile)).getText().toString());
        assertEquals("", ((TextView) next.findViewById(R.id.edt_pwd)).getText().toString());
    }

    @Test
    public void stayLoggedInUntilKickedOff() throws Exception {
        // These are the same settings storeUser writes, so the app logs in again by itself without
        // any typing.
        SettingManager settings = new SettingManager(app);
        settings.setUserId(Cloud.SEED_USER);
        settings.setUserName(Cloud.SEED_USER);
        settings.setPassword(Cloud.SEED_PASSWORD);
        TabMain tabMain = openTabs();
        // About us is opened only to have a page on top; confirming the kick-off dialog must
        // finish it.
        click(tab(tabMain, "myIntent", MyMainActivity.class), R.id.gywmLayout);
        AboutUsActivity about = started(AboutUsActivity.class);
        Wait.until("the log-in", () -> SHApplication.IsLogin);

        // A second client logging in to the same account is what triggers the remote kick-off.
        new OtherPhone(Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        Dialog dialog = awaitDialog("您的账户已在其他地方登录");
        // The login flag and the stored user id are already cleared while the dialog is still
        // showing, before the user presses anything.
        assertFalse(SHApplication.IsLogin);
        assertEquals("", settings.getUserId());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void register() {
        // This number is not the seed user, so registration can succeed.
        String mobile = "13900000003";
        LoginActivity login = openLogin(openTabs());
        click(login, R.id.title_right_btn);
        RegMsgActivity regMsg = started(RegMsgActivity.class);
        // The first request has no mobile and is refused. The second sends a code, disables the
        // button and starts a count-down whose text ends in the seconds character.
        click(regMsg, R.id.tv_code);
        awaitToast("请输入您的手机号");
        type(regMsg, R.id.edt_mobile, mobile);
        click(regMsg, R.id.tv_code);
        awaitToast("验证码已发出，请注意查收。");
        TextView code = regMsg.findViewById(R.id.tv_code);
        assertFalse(code.isEnabled());
        Wait.until("the count-down", () -> code.getText().toString().endsWith("秒"));
        // This types a code that is sure to differ from the one sent: 111111 if the cloud stored
        // 000000 for this number, and 000000 otherwise.
        type(regMsg, R.id.edt_code, "000000".equals(StandIns.cloud.cloud.smsCodes.get(mobile)) ? "111111" : "000000");
        click(regMsg, R.id.title_right_btn);
        awaitToast("请输入正确的短信验证码");
        // The right code is read from the cloud's smsCodes map, which is keyed by mobile.
        type(regMsg, R.id.edt_code, StandIns.cloud.cloud.smsCodes.get(mobile));
        // The code holds only for the number it was sent to.
        type(regMsg, R.id.edt_mobile, "13900000004");
        click(regMsg, R.id.title_right_btn);
        // Nothing is started, because the code does not match the changed number.
        assertNull(shadowOf(app).peekNextStartedActivity());
        type(regMsg, R.id.edt_mobile, mobile);
        click(regMsg, R.id.title_right_btn);

        RegPwdActivity regPwd = started(RegPwdActivity.class);
        // The value abc has 3 characters, below the 6 to 16 range. The next pair then differs only
        // in its last character.
        type(regPwd, R.id.edt_pwd, "abc");
        click(regPwd, R.id.title_right_btn);
        awaitToast("密码长度必须是6-16位");
        type(regPwd, R.id.edt_pwd, "pass789");
        type(regPwd, R.id.edt_pwd_again, "pass780");
        click(regPwd, R.id.title_right_btn);
        awaitToast("两次密码输入不一致");
        type(regPwd, R.id.edt_pwd_again, "pass789");
        click(regPwd, R.id.title_right_btn);
        awaitToast("注册成功");

        // After registering, the app starts the login page, and the new password must work there.
        LoginActivity again = started(LoginActivity.class);
        type(again, R.id.edt_mobile, mobile);
        type(again, R.id.edt_pwd, "pass789");
        click(again, R.id.btn_login);
        awaitToast("登陆成功");
    }

    @Test
    public void forgottenPassword() {
        LoginActivity login = openLogin(openTabs());
        click(login, R.id.txt_fogetpass);
        ForgetPwdActivity forget = started(ForgetPwdActivity.class);
        click(forget, R.id.btn_ensure);
        awaitToast("手机号不能为空");
        type(forget, R.id.edt_mobile, Cloud.SEED_USER);
        click(forget, R.id.btn_ensure);
        // The dialog message begins with a fixed 9-character prefix. The new password is the text
        // from there up to the first full stop, so a message of prefix plus 123456 and a full stop
        // yields 123456.
        Dialog dialog = awaitDialog("密码初始化为 : ");
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        String password = message.substring("密码初始化为 : ".length(), message.indexOf('。'));
        dialog.findViewById(R.id.dialog_positive).performClick();

        LoginActivity again = started(LoginActivity.class);
        type(again, R.id.edt_mobile, Cloud.SEED_USER);
        type(again, R.id.edt_pwd, password);
        click(again, R.id.btn_login);
        awaitToast("登陆成功");
    }

    @Test
    public void changePassword() {
        TabMain tabMain = openTabs();
        login(tabMain, Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        // Once logged in, the same My tab button opens the settings page instead of login.
        click(tab(tabMain, "myIntent", MyMainActivity.class), R.id.loginBtn);
        MySettingActivity setting = started(MySettingActivity.class);
        click(setting, R.id.xgmmLayout);
        ChangePwdActivity change = started(ChangePwdActivity.class);
        click(change, R.id.btn_ensure);
        awaitToast("旧密码不能为空");
        type(change, R.id.edt_old, Cloud.SEED_PASSWORD);
        // new12 has 5 characters, one short of the minimum; new123 has exactly 6.
        type(change, R.id.edt_new, "new12");
        click(change, R.id.btn_ensure);
        awaitToast("新密码长度必须是6-16位");
        type(change, R.id.edt_new, "new123");
        type(change, R.id.edt_new_confirm, "new124");
        click(change, R.id.btn_ensure);
        awaitToast("两次密码输入不一致");
        type(change, R.id.edt_new_confirm, "new123");
        click(change, R.id.btn_ensure);
        awaitToast("密码修改成功");
        // A successful change clears the stored user id. The old password is then refused and only
        // the new one logs in.
        assertEquals("", new SettingManager(app).getUserId());

        LoginActivity login = started(LoginActivity.class);
        type(login, R.id.edt_mobile, Cloud.SEED_USER);
        type(login, R.id.edt_pwd, Cloud.SEED_PASSWORD);
        click(login, R.id.btn_login);
        awaitToast("密码错误");
        type(login, R.id.edt_pwd, "new123");
        click(login, R.id.btn_login);
        awaitToast("登陆成功");
    }

    @Test
    public void logOut() {
        TabMain tabMain = openTabs();
        login(tabMain, Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        click(tab(tabMain, "myIntent", MyMainActivity.class), R.id.loginBtn);
        MySettingActivity setting = started(MySettingActivity.class);
        TextView phone = setting.findViewById(R.id.phone);
        // Logout is pressed only after the profile has loaded, so the click acts on a filled page.
        Wait.until("the profile", () -> Cloud.SEED_USER.equals(phone.getText().toString()));
        click(setting, R.id.logoutBtn);
        Wait.until("the log-out", setting::isFinishing);
        assertFalse(SHApplication.IsLogin);
        assertEquals("", new SettingManager(app).getUserId());
    }

    @Test
    public void profile() throws Exception {
        TabMain tabMain = openTabs();
        login(tabMain, Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        MyMainActivity my = tab(tabMain, "myIntent", MyMainActivity.class);
        Button name = my.findViewById(R.id.username);
        // The seed user's nickname arrives from the cloud asynchronously, so the test waits for
        // it.
        Wait.until("the nickname", () -> "小明".equals(name.getText().toString()));

        click(my, R.id.username);
        MySettingActivity setting = started(MySettingActivity.class);
        TextView nickname = setting.findViewById(R.id.nickname);
        Wait.until("the profile", () -> "小明".equals(nickname.getText().toString()));
        click(setting, R.id.nicknameLayout);
        // The nickname dialog's view has the EditText as its first child. Idling the main looper
        // after the positive button lets the new name reach the page.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) shadowOf(edit).getView()).getChildAt(0)).setText("大明");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("大明", nickname.getText().toString());
        click(setting, R.id.sexLayout);
        // Item 1 of the sex chooser shows the second label here and is saved later as sex 1 in
        // extProp.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", ((TextView) setting.findViewById(R.id.sex)).getText().toString());

        click(setting, R.id.avatar);
        // The avatar menu is a PopupWindow kept in the private field menuWindow, which is read by
        // reflection.
        PopupWindow menu = ReflectionHelpers.getField(setting, "menuWindow");
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.popup_gallery).performClick();
        File picture = new File(app.getCacheDir(), "avatar.png");
        // A real 20 by 20 PNG is written to the cache dir so the page has an image to decode when
        // the pick result arrives.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is delivered as RESULT_OK with the file Uri as its data.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView avatar = setting.findViewById(R.id.avatar);
        Wait.until("the new avatar", () -> drawable(avatar) != R.drawable.head_default);

        // The page rebuilt while the gallery was open still takes its result.
        MySettingActivity rebuilt = Robolectric.buildActivity(MySettingActivity.class, setting.getIntent()).setup().get();
        // A page rebuilt from the same Intent gets request code 1 twice. The first call is a
        // cancel with null data, which must not stop the page. The second is an OK with the
        // picture, which must still set the avatar.
        ReflectionHelpers.callInstanceMethod(rebuilt, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        ReflectionHelpers.callInstanceMethod(rebuilt, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));
        ImageView rebuiltAvatar = rebuilt.findViewById(R.id.avatar);
        Wait.until("the avatar on the rebuilt page", () -> rebuiltAvatar.getDrawable() != null
                && drawable(rebuiltAvatar) != R.drawable.head_default);

        // Saving sends the nickname, sex and avatar to the cloud. A freshly started My tab must
        // then show a head other than the default.
        click(setting, R.id.saveBtn);
        awaitToast("保存成功");
        Cloud.User user = StandIns.cloud.cloud.users.get(Cloud.SEED_USER);
        assertEquals("大明", user.nickname);
        assertEquals(1, new JSONObject(user.extProp).getInt("sex"));
        assertNotEquals(null, user.avatar);
        ImageView head = tab(tabMain, "myIntent", MyMainActivity.class).findViewById(R.id.myHead);
        Wait.until("the avatar on the My tab", () -> drawable(head) != R.drawable.head_default);
    }
}
