/*
 * Drives the account screens under Robolectric against the API that ApiTestSupport starts before
 * each test, typing into fields and clicking buttons as a user would. Input checks done on the
 * device are asserted through the latest toast right after the click. Answers that need the server
 * are waited for with awaitToast. Results are checked through the screen's finishing state, the
 * next started activity, the user_info preferences and direct API calls made with post.
 */
package www.beiniu.com.rookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.beiniu.com.rookie.ApiTestSupport.awaitToast;
import static www.beiniu.com.rookie.ApiTestSupport.idleUntil;
import static www.beiniu.com.rookie.ApiTestSupport.nextStarted;
import static www.beiniu.com.rookie.ApiTestSupport.post;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import www.beiniu.com.rookie.activities.FeedbackActivity;
import www.beiniu.com.rookie.activities.LoginActivity;
import www.beiniu.com.rookie.activities.MainActivity;
import www.beiniu.com.rookie.activities.MineActivity;
import www.beiniu.com.rookie.activities.ModifyPasswordActivity;
import www.beiniu.com.rookie.activities.MyAddressActivity;
import www.beiniu.com.rookie.activities.RegActivity;
import www.beiniu.com.rookie.beans.UserBean;
import www.beiniu.com.rookie.views.SubTitleBar;

/**
 * Log in, register, change password, my address, feedback and log out, through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the API running before any screen sends a request.
        ApiTestSupport.startApi();
    }

    /**
     * Sets the text directly, so no key events or focus changes take place.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills the four registration fields in order and taps register; an empty string leaves a
     * field blank for the empty-field cases.
     */
    private static void register(RegActivity reg, String name, String mobile, String password, String confirm) {
        type(reg, R.id.et_reg_username, name);
        type(reg, R.id.et_reg_phone, mobile);
        type(reg, R.id.et_reg_setpassword, password);
        type(reg, R.id.et_reg_confirmpassword, confirm);
        reg.findViewById(R.id.btn_reg_reg).performClick();
    }

    /**
     * Expected toast texts come from the app's resources, so the tests follow the strings as they
     * are defined there.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * On these screens the save or send action is the right-hand text of the title bar.
     */
    private static void clickRightView(Activity activity, int titleBarId) {
        activity.findViewById(titleBarId).findViewById(R.id.top_right_text).performClick();
    }

    @Test
    public void loginChecksItsFieldsAndTheCodesOfTheApi() throws Exception {
        String mobile = ApiTestSupport.newMobile();
        // Registers the account through the API, so only the login screen is under test.
        post("reg", "name", "老王", "mobile", mobile, "password", "abc123", "qpassword", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An empty phone is reported before the password, and at once, so the latest toast can be
        // read right away.
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(string(R.string.toast_login_phone_not_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, mobile);
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(string(R.string.toast_login_password_not_null), ShadowToast.getTextOfLatestToast());

        // A freshly made mobile has no account, so the test waits for the not-exist toast once the
        // reply arrives.
        type(login, R.id.et_login_phone, ApiTestSupport.newMobile());
        type(login, R.id.et_login_password, "abc123");
        login.findViewById(R.id.btn_login_login).performClick();
        awaitToast(string(R.string.toast_login_phone_not_exit));

        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_password, "wrong1");
        login.findViewById(R.id.btn_login_login).performClick();
        awaitToast(string(R.string.toast_login_password_not_right));
        // A wrong password must leave the app without a logged-in user.
        assertFalse(RookieApplication.hasLogin());

        login.findViewById(R.id.tv_login_forget_password).performClick();
        assertEquals(string(R.string.toast_login_forget_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "abc123");
        login.findViewById(R.id.btn_login_login).performClick();
        // A successful login stores the mobile under user_mobile in user_info, starts MainActivity
        // and finishes the login screen.
        awaitToast(string(R.string.toast_login_success));
        assertEquals(mobile, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_mobile", ""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerStoresTheUserAndOpensLoginPrefilled() throws Exception {
        String mobile = ApiTestSupport.newMobile();
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        register(reg, "老李", mobile, "abc123", "abc123");
        awaitToast(string(R.string.toast_reg_success));
        // A successful registration closes the form.
        assertTrue(reg.isFinishing());

        // The intent the form started is replayed into LoginActivity, which must show the new
        // mobile and password. The API login then confirms the account exists with code 200.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        assertEquals(mobile, ApiTestSupport.text(login.getWindow().getDecorView(), R.id.et_login_phone));
        assertEquals("abc123", ApiTestSupport.text(login.getWindow().getDecorView(), R.id.et_login_password));
        assertEquals("200", post("login", "mobile", mobile, "password", "abc123").getString("code"));

        reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // Registering the same mobile again, even with another name and password, fails and keeps
        // the form open.
        register(reg, "老张", mobile, "xyz789", "xyz789");
        awaitToast(string(R.string.toast_reg_phone_has_exit));
        assertFalse(reg.isFinishing());

        // The form's login button opens LoginActivity.
        reg.findViewById(R.id.btn_reg_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerRejectsBadInputWithoutARequest() {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // Each row holds name, mobile, password, confirmation and the expected toast. Mobiles fail
        // when they do not start with 1 or are one digit short. Passwords fail when they have 5 or
        // 17 characters or contain an underscore.
        String[][] cases = {
                {"", "13912345678", "abc123", "abc123", string(R.string.toast_reg_uername_not_null)},
                {"老李", "", "abc123", "abc123", string(R.string.toast_reg_phone_not_null)},
                {"老李", "13912345678", "", "abc123", string(R.string.toast_reg_password_not_null)},
                {"老李", "13912345678", "abc123", "", string(R.string.toast_reg_confirmpassword_not_null)},
                {"老李", "23912345678", "abc123", "abc123", string(R.string.toast_reg_phone_not_right)},
                {"老李", "1391234567", "abc123", "abc123", string(R.string.toast_reg_phone_not_right)},
                {"老李", "13912345678", "abc123", "abc124", string(R.string.toast_reg_password_not_same)},
                {"老李", "13912345678", "abc12", "abc12", string(R.string.toast_reg_password_not_right)},
                {"老李", "13912345678", "abc_123", "abc_123", string(R.string.toast_reg_password_not_right)},
                {"老李", "13912345678", "abcdefgh123456789", "abcdefgh123456789", string(R.string.toast_reg_password_not_right)},
        };
        for (String[] c : cases) {
            register(reg, c[0], c[1], c[2], c[3]);
            // The failure message names the mobile and password of the failing row.
            assertEquals(c[1] + "/" + c[2], c[4], ShadowToast.getTextOfLatestToast());
        }
        // Runs any posted work first, so the checks that the form is still open and nothing was
        // started see its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(reg.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void changePasswordChecksAndStoresTheNewOne() throws Exception {
        // Logs in a user with password abc123 before the screen opens.
        UserBean user = ApiTestSupport.logIn("abc123");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // An empty original password, a missing confirmation, a mismatch and a 4-character new
        // password are each reported at once.
        modify.findViewById(R.id.btn_modpass).performClick();
        assertEquals(string(R.string.toast_modpass_orinal_not_null), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_modpass_orinal, "abc123");
        type(modify, R.id.et_modpass_setpassword, "new456");
        modify.findViewById(R.id.btn_modpass).performClick();
        assertEquals(string(R.string.toast_modpass_new_confirm_not_null), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_modpass_confirmpassword, "new457");
        modify.findViewById(R.id.btn_modpass).performClick();
        assertEquals(string(R.string.toast_reg_password_not_same), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_modpass_setpassword, "new4");
        type(modify, R.id.et_modpass_confirmpassword, "new4");
        modify.findViewById(R.id.btn_modpass).performClick();
        assertEquals(string(R.string.toast_reg_password_not_right), ShadowToast.getTextOfLatestToast());

        // A wrong original password needs the server's reply, so the toast is waited for; the
        // screen stays open.
        type(modify, R.id.et_modpass_orinal, "wrong1");
        type(modify, R.id.et_modpass_setpassword, "new456");
        type(modify, R.id.et_modpass_confirmpassword, "new456");
        modify.findViewById(R.id.btn_modpass).performClick();
        awaitToast(string(R.string.toast_modpass_orinal_not_right));
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_modpass_orinal, "abc123");
        modify.findViewById(R.id.btn_modpass).performClick();
        awaitToast(string(R.string.toast_modpass_success));
        assertTrue(modify.isFinishing());
        // Afterwards the old password is refused with code 204 and the new one is accepted with
        // 200.
        assertEquals("204", post("login", "mobile", user.getMobile(), "password", "abc123").getString("code"));
        assertEquals("200", post("login", "mobile", user.getMobile(), "password", "new456").getString("code"));
    }

    @Test
    public void myAddressIsPrefilledSavedAndHandedBack() throws Exception {
        UserBean user = ApiTestSupport.logIn("abc123");
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // The form opens prefilled with the user's name and mobile.
        assertEquals("老王", ApiTestSupport.text(address.getWindow().getDecorView(), R.id.et_myaddress_receiver));
        assertEquals(user.getMobile(),
                ApiTestSupport.text(address.getWindow().getDecorView(), R.id.et_myaddress_receiver_tel));

        clickRightView(address, R.id.stb_modaddress);
        // Saving with an empty address is refused with a toast.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        type(address, R.id.et_myaddress_receiver_address, "北京市朝阳区菜市场路1号");
        clickRightView(address, R.id.stb_modaddress);
        // Saving needs a server reply, so the test idles until the screen finishes.
        idleUntil(address::isFinishing);
        // The address goes back to the caller with result code 200 under the extra address. It is
        // also stored in userSp under user_address and saved to the server's user record.
        assertEquals(200, shadowOf(address).getResultCode());
        assertEquals("北京市朝阳区菜市场路1号", shadowOf(address).getResultIntent().getStringExtra("address"));
        assertEquals("北京市朝阳区菜市场路1号", RookieApplication.userSp.getString("user_address", ""));
        assertEquals("北京市朝阳区菜市场路1号",
                post("userlist", "id", user.getId()).getJSONObject("list").getString("address"));
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        ApiTestSupport.logIn("abc123");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        SubTitleBar bar = feedback.findViewById(R.id.stb_feedback);
        // Empty feedback is refused at once with a toast.
        bar.findViewById(R.id.top_right_text).performClick();
        assertEquals(string(R.string.toast_feedback_content_not_null), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_feedback, "菠菜很新鲜");
        bar.findViewById(R.id.top_right_text).performClick();
        // Sent feedback is acknowledged with a toast, and the screen closes.
        awaitToast(string(R.string.toast_feedback_success));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndTheNextStartGoesToLogin() throws Exception {
        ApiTestSupport.logIn("abc123");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Logging out finishes the screen, opens LoginActivity and empties user_id in user_info.
        mine.findViewById(R.id.ibtn_mine_exit).performClick();
        assertTrue(mine.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", ""));

        // Only create() runs: with no stored user, MainActivity finishes at once and sends the
        // user to LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
