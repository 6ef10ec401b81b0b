/*
 * Drives registration from start to finish under Robolectric: each test boots the shared Host,
 * fills the ActReg form and then waits on a toast or on finishing to learn that a background
 * request has answered. The main path asks for an SMS code and reads it back from StubServer. It
 * then goes on to ActRegSec, whose save must start ActMain, and logs in again to check what
 * SharedPreUtil stored. The refusal test presses register over and over, filling one more field
 * after each refusal, so each press shows the next validation message in turn.
 */
package com.alvenia.jiguang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.alvenia.jiguang.ActMain;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActLogin;
import com.alvenia.jiguang.activity.ActReg;
import com.alvenia.jiguang.activity.ActRegSec;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import jiguang.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: registering with an SMS code, then the profile step (ActReg, ActRegSec). */
@RunWith(RobolectricTestRunner.class)
public class RegTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/**
	 * Sets the text directly, with no key events; the cast throws if the id is not an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registersLogsInAndSavesProfile() throws Exception {
		ActLogin login = Host.start(ActLogin.class, new Intent());
		login.findViewById(R.login.reg).performClick();
		ActReg reg = (ActReg) Host.next(login);
		type(reg, R.reg.user, "13900000009");
		Host.tap(reg.findViewById(R.reg.get_auth));
		// The stub holds a code for this number only after it is requested, so the test waits for
		// the sent toast before reading the code.
		Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.reg.auth, StubServer.start().smsCode("13900000009"));
		type(reg, R.reg.pwd, "abc123");
		type(reg, R.reg.repwd, "abc123");
		reg.findViewById(R.reg.reg).performClick();
		// ActReg finishing marks the end of the register request; only then are the success toast
		// and the next screen checked.
		Host.waitFor(reg::isFinishing);
		assertTrue(ShadowToast.showedToast("注册成功"));
		ActRegSec sec = (ActRegSec) Host.next(reg);
		Host.waitFor(() -> ShadowToast.showedToast("登录成功"));
		type(sec, R.modify.user_name, "小红");
		sec.findViewById(R.modify.girl).performClick();
		sec.findViewById(R.id.guid5_9).performClick();
		sec.findViewById(R.id.guid2).performClick();
		sec.findViewById(R.modify.save).performClick();
		Host.waitFor(sec::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ActMain.class.getName(), shadowOf(sec).getNextStartedActivity().getComponent().getClassName());

		// Logging in again means the saved user comes from the server's answer, so the check
		// covers what the server kept and not just the form.
		Host.waitFor(LoginTest.logIn("13900000009", "abc123", false)::isFinishing);
		UserEntity user = SharedPreUtil.getUser(sec);
		// The crc32 is expected as "guid2,guid5_9" even though guid5_9 was tapped first.
		assertEquals("小红 false guid2,guid5_9", user.getName() + " " + user.isSex() + " " + user.getCrc32());
	}

	@Test
	public void refusesEachMissingFieldDifferentPasswordsAndWrongCode() throws Exception {
		ActReg reg = Host.start(ActReg.class, new Intent());
		int[] fields = {R.reg.user, R.reg.auth, R.reg.pwd, R.reg.repwd};
		String[] values = {"13900000009", "000000", "abc123", "abc124"};
		String[] refusals = {"请输入手机号码", "请获取验证码输入", "请输入密码", "请再次输入密码", "两次输入密码不一致"};
		// There are five refusals for four fields: after the fourth value the form is full but the
		// passwords differ, so the fifth press gives the mismatch message and nothing more is
		// typed.
		for (int i = 0; i < refusals.length; i++) {
			reg.findViewById(R.reg.reg).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(reg, fields[i], values[i]);
			}
		}
		// Once the passwords match, only the code "000000" is left wrong; the stub rejects it and
		// no activity may start.
		type(reg, R.reg.repwd, "abc123");
		reg.findViewById(R.reg.reg).performClick();
		Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
	}
}
