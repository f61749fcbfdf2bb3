/*
 * Drives the login screen, the forgotten-password screen and the main screen's tab bar against the
 * local server, typing into fields and clicking buttons as a user would. setUp starts the server
 * before the first activity, so the base URL property is set in time. Results of server calls are
 * awaited with waitUntil, while refusals the app makes on the click itself, such as for empty
 * fields, are asserted at once. The reset test changes an account's password and proves it by
 * logging in again with the old and the new one.
 */
package com.jaldebex.smartproperty;

import static com.jaldebex.smartproperty.Support.pref;
import static com.jaldebex.smartproperty.Support.server;
import static com.jaldebex.smartproperty.Support.type;
import static com.jaldebex.smartproperty.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.jaldebex.smartproperty.ui.ChangePasswordActivity;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.ui.SmartPropertyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: log in, reset a forgotten password, move between the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced in the reset test by a fresh login screen, so tryLogIn then types into the new one.
     */
    private SmartPropertyLoginActivity login;

    @Before
    public void setUp() {
        // Must come before setupActivity: server() starts the server and sets the base URL
        // property, which has to be in place before the app's first request.
        server();
        login = Robolectric.setupActivity(SmartPropertyLoginActivity.class);
    }

    private void tryLogIn(String phone, String password) {
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, password);
        // Field checks answer on this click, while server answers need waitUntil.
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logInStoresTheUserAndOpensTheMainScreen() {
        tryLogIn("13800000001", Support.PASSWORD);
        waitUntil(login::isFinishing);
        // The stored user JSON must hold the token; Support.token extracts it later with a regex.
        assertTrue(pref("user_info").contains("token"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheToastAndStoresNothing() {
        tryLogIn("13800000001", "654321");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Support.pref gives "" for a missing key, so an empty string means no user was stored.
        assertEquals("", pref("user_info"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        tryLogIn("", Support.PASSWORD);
        // Asserted without waiting, which shows the empty phone is refused on the click itself.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tryLogIn("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Idles the main looper once, so a toast from an answer already received would be counted;
        // a count of two means only the two field toasts were shown.
        Support.waitUntil(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void forgottenPasswordIsResetWithTheServersCode() {
        type(login, R.id.phone_et, "13800000002");
        login.findViewById(R.id.forget_password).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        // The typed phone is handed to the reset screen under "phone_number".
        assertEquals("13800000002", open.getStringExtra("phone_number"));
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        type(change, R.id.account_et, "13800000002");
        Button codeBtn = change.findViewById(R.id.code_btn);
        codeBtn.performClick();
        // After a successful code request the button is disabled and shows a countdown ending in
        // "s".
        waitUntil(() -> !codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().endsWith("s"));

        // The server keeps the last code it issued for each phone, so the test reads the code an
        // SMS would carry.
        type(change, R.id.code_et, server().codeFor("13800000002"));
        type(change, R.id.et_password, "abc123");
        type(change, R.id.et_password_again, "abc124");
        change.findViewById(R.id.change_btn).performClick();
        // Mismatched passwords are refused on the click with a toast, before any request.
        assertEquals("两次输入不一样", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_password_again, "abc123");
        change.findViewById(R.id.change_btn).performClick();
        waitUntil(change::isFinishing);
        assertEquals(SmartPropertyLoginActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // After the reset the phone is kept for the login screen and the stored user is cleared,
        // so the next launch starts logged out.
        assertEquals("13800000002", pref("phone_number"));
        assertEquals("", pref("user_info"));

        login = Robolectric.setupActivity(SmartPropertyLoginActivity.class);
        // The old password now fails and the new one succeeds, proving the server changed it.
        tryLogIn("13800000002", Support.PASSWORD);
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        tryLogIn("13800000002", "abc123");
        waitUntil(login::isFinishing);
    }

    @Test
    public void resetRefusesEmptyFieldsUnknownPhonesAndWrongCodes() {
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        // With every field empty the first complaint is the phone; once a phone is typed, the code
        // is asked for next, so the checks run phone, then code.
        change.findViewById(R.id.change_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.account_et, "13900000000");
        change.findViewById(R.id.change_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // This phone has no account, so the code request fails; the app shows its failure toast
        // and leaves the button enabled instead of starting a countdown.
        change.findViewById(R.id.code_btn).performClick();
        waitUntil(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.findViewById(R.id.code_btn).isEnabled());

        type(change, R.id.code_et, "x");
        type(change, R.id.et_password, "abc123");
        type(change, R.id.et_password_again, "abc123");
        change.findViewById(R.id.change_btn).performClick();
        // A code the server never issued makes the change fail, and the screen stays open.
        waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndTheBarHides() {
        MainActivity main = Support.logIn("13800000001");
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.tab_my).performClick();
        // The "my" tab is page 2 of the pager, and only its tab button is selected.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_my).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        // showTab(false) sets the whole tab bar to GONE, and showTab(true) sets it back to
        // VISIBLE.
        main.showTab(false);
        assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
        main.showTab(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_bar).getVisibility());
    }
}
