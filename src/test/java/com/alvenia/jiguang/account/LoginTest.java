/*
 * Each test boots the host, then drives ActLogin through its fields and buttons. It reads the
 * outcome from toasts, the result code, the stored preferences and the fields of a fresh login
 * screen. logIn is shared with MoreTest and ProfileTest, which log in through it before their own
 * steps. Server answers arrive later than the click, so checks on them wait for a condition
 * instead of reading at once.
 */
package com.alvenia.jiguang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActLogin;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: logging in (ActLogin), remembering the password, recovering it by SMS. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** Types phone and password into a fresh login screen, sets "remember" as asked and clicks login. */
	static ActLogin logIn(String phone, String pwd, boolean remember) {
		ActLogin login = Host.start(ActLogin.class, new Intent());
		((EditText) login.findViewById(R.login.user)).setText(phone);
		((EditText) login.findViewById(R.login.pwd)).setText(pwd);
		CheckBox check = login.findViewById(R.login.check1);
		// Clicking only on a mismatch toggles the box through its own handler, so the box ends up
		// as asked whatever state the screen restored.
		if (check.isChecked() != remember) {
			check.performClick();
		}
		login.findViewById(R.login.login).performClick();
		return login;
	}

	@Test
	public void logsInRemembersAndStoresUser() throws Exception {
		ActLogin login = Host.start(ActLogin.class, new Intent());
		// Empty fields are rejected at once, before any request, so the toast can be read without
		// waiting.
		login.findViewById(R.login.login).performClick();
		assertEquals("请输入完整的用户名和密码", ShadowToast.getTextOfLatestToast());

		ActLogin wrong = logIn("13800000001", "654321", true);
		// A wrong password keeps the screen open and stores no login.
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆失败"));
		assertFalse(wrong.isFinishing());
		assertFalse(SharedPreUtil.isLogin(wrong));

		ActLogin right = logIn("13800000001", "123456", true);
		Host.waitFor(right::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A good login closes the screen with RESULT_OK, so screens that started it for a result
		// can go on.
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
		assertTrue(SharedPreUtil.isLogin(right));
		UserEntity user = SharedPreUtil.getUser(right);
		// The stored user carries the id, name, phone, the interests (kept in the crc32 field as
		// names joined by commas) and the state value.
		assertEquals("1001 张三 13800000001 guid1,guid5_3 35", user.getId() + " " + user.getName() + " "
				+ user.getPhone() + " " + user.getCrc32() + " " + user.getState());

		// With remember on, a new screen opens filled with the phone and password and with the box
		// checked.
		ActLogin again = Host.start(ActLogin.class, new Intent());
		assertEquals("13800000001", ((EditText) again.findViewById(R.login.user)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.login.pwd)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.login.check1)).isChecked());
	}

	@Test
	public void notRememberingForgetsThePassword() throws Exception {
		// Logging in first with remember on and then with it off shows that the second login
		// clears what the first one saved.
		Host.waitFor(logIn("13800000002", "123456", true)::isFinishing);
		Host.waitFor(logIn("13800000002", "123456", false)::isFinishing);
		ActLogin again = Host.start(ActLogin.class, new Intent());
		// The password field is emptied and the box is unchecked; the phone field is not checked
		// here.
		assertEquals("", ((EditText) again.findViewById(R.login.pwd)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.login.check1)).isChecked());
	}

	@Test
	public void recoversPasswordBySmsForKnownPhonesOnly() throws Exception {
		ActLogin login = Host.start(ActLogin.class, new Intent());
		// Password recovery needs a phone number before it asks the server.
		login.findViewById(R.login.find_pwd).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.login.user)).setText("13900000009");
		login.findViewById(R.login.find_pwd).performClick();
		// An unknown number fails and a known one gets the SMS; both answers come from the server.
		Host.waitFor(() -> "找回密码失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.login.user)).setText("13800000001");
		login.findViewById(R.login.find_pwd).performClick();
		Host.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
