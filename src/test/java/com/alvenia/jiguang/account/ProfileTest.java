package com.alvenia.jiguang.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActCenter;
import com.alvenia.jiguang.activity.ActModify;
import com.alvenia.jiguang.comm.ShareAddress;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the personal center (ActCenter) and changing the profile (ActModify). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private static final int[] MARKERS = {R.id.guid1, R.id.guid2, R.id.guid6, R.id.guid3, R.id.guid4,
			R.id.guid5_3, R.id.guid5_4, R.id.guid5_8, R.id.guid5_9, R.id.guid5_10};

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** The interest markers shown as chosen: checked boxes (ActModify) or checked backgrounds (ActCenter). */
	private static String marked(Activity a) {
		StringBuilder out = new StringBuilder();
		for (int id : MARKERS) {
			TextView v = a.findViewById(id);
			boolean on = v instanceof CheckBox ? ((CheckBox) v).isChecked()
					: shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.fav_checked;
			if (on) {
				out.append(a.getResources().getResourceEntryName(id)).append(' ');
			}
		}
		return out.toString().trim();
	}

	private static String header(Activity center) {
		return ((TextView) center.findViewById(R.center.name_text)).getText() + " "
				+ ((TextView) center.findViewById(R.center.phone_text)).getText() + " "
				+ ((TextView) center.findViewById(R.center.fen)).getText() + " "
				+ (shadowOf(center.findViewById(R.center.sex).getBackground()).getCreatedFromResId() == R.drawable.boy ? "boy" : "girl");
	}

	/** Writes a 640x480 photo to file, as the gallery or camera would hold it. */
	private static File picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static int logoWidth(Activity modify) {
		return ((BitmapDrawable) ((ImageView) modify.findViewById(R.modify.logo)).getDrawable()).getBitmap().getWidth();
	}

	/** The server serves, as the user's head photo, the bytes of the file the app uploaded. */
	private static void assertServerHasAvatar(UserEntity user, File uploaded) throws Exception {
		try (InputStream in = new URL(ShareToken.getUserImage(user.getHeadphoto())).openStream()) {
			assertArrayEquals(Files.readAllBytes(uploaded.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void centerShowsUserAndModifySavesProfileWithGalleryAvatar() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000001", "123456", false)::isFinishing);
		ActivityController<ActCenter> controller = Robolectric.buildActivity(ActCenter.class).setup();
		ActCenter center = controller.get();
		assertEquals("张三 Call:13800000001 35 boy", header(center));
		assertEquals("guid1 guid5_3", marked(center));

		Host.tap(center.findViewById(R.center.modify));
		ActModify modify = (ActModify) Host.next(center);
		assertEquals("张三", ((EditText) modify.findViewById(R.modify.user_name)).getText().toString());
		assertEquals("guid1 guid5_3", marked(modify));
		((EditText) modify.findViewById(R.modify.user_name)).setText("张小三");
		modify.findViewById(R.modify.girl).performClick();
		modify.findViewById(R.id.guid1).performClick();
		modify.findViewById(R.id.guid3).performClick();

		File picture = picture(new File(modify.getCacheDir(), "picked.jpg"));
		modify.findViewById(R.modify.logo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(modify).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(100, logoWidth(modify));

		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals("张小三 Call:13800000001 35 girl", header(center));
		assertEquals("guid3 guid5_3", marked(center));

		Host.waitFor(LoginTest.logIn("13800000001", "123456", false)::isFinishing);
		UserEntity user = SharedPreUtil.getUser(center);
		assertEquals("张小三 false guid3,guid5_3", user.getName() + " " + user.isSex() + " " + user.getCrc32());
		assertServerHasAvatar(user, new File(ShareAddress.getLocalCachePath() + "temp.jpg"));
	}

	/** The camera writes its photo where the intent asked (a file:// output the host cannot hand on), then answers. */
	@Test
	public void cameraPhotoIsShownAndUploadedAsAvatar() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		ActModify modify = Host.start(ActModify.class, new Intent());
		File photo = picture(new File(ShareAddress.getLocalCachePath() + "temp.jpg"));
		shadowOf(modify).callOnActivityResult(1001, Activity.RESULT_OK, null);
		assertEquals(100, logoWidth(modify));
		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);

		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		assertServerHasAvatar(SharedPreUtil.getUser(modify), photo);
	}

	/** Saves ActModify after clicking the markers given, and returns the interests it stored. */
	private static String saveClicking(int... ids) throws Exception {
		ActModify modify = Host.start(ActModify.class, new Intent());
		for (int id : ids) {
			modify.findViewById(id).performClick();
		}
		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);
		return SharedPreUtil.getUser(modify).getCrc32();
	}

	@Test
	public void itemsGoInFixedOrderWithCommasOnlyBetween() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000003", "123456", false)::isFinishing);
		assertEquals("guid1,guid6,guid5_10", saveClicking(R.id.guid5_10, R.id.guid6, R.id.guid1));
		assertEquals("guid5_10", saveClicking(R.id.guid1, R.id.guid6));
		assertEquals("", saveClicking(R.id.guid5_10));
	}

	@Test
	public void markersReadBackFromCrc32SingleOrSeveral() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		assertEquals("guid4", marked(Host.start(ActCenter.class, new Intent())));
		assertEquals("guid4", marked(Host.start(ActModify.class, new Intent())));
	}
}
