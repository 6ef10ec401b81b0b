/*
 * Logs in as one of the test accounts, then checks what ActCenter and ActModify show and what a
 * save sends to the server. It re-reads the user by logging in again, so the stored values come
 * from the server's answer. Avatars are one-colour JPEGs fed in through the gallery or camera
 * result, and they are checked by their centre pixel both on screen and as the server serves them
 * back. Other tests cover a screen opened before login, leaving the login it asks for, and the
 * order in which saved interests are stored.
 */
package com.alvenia.jiguang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActCenter;
import com.alvenia.jiguang.activity.ActModify;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the personal center (ActCenter) and changing the profile (ActModify). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The interest markers in the order marked reports them, which is also the order a save stores
	 * them in, as the fixed-order test shows.
	 */
	private static final int[] MARKERS = {R.id.guid1, R.id.guid2, R.id.guid6, R.id.guid3, R.id.guid4,
			R.id.guid5_3, R.id.guid5_4, R.id.guid5_8, R.id.guid5_9, R.id.guid5_10};

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** The interest markers shown as chosen: checked boxes (ActModify) or checked backgrounds (ActCenter). */
	private static String marked(Activity a) {
		// Names are joined with spaces in MARKERS order; when none is chosen, the result is the
		// empty string.
		StringBuilder out = new StringBuilder();
		for (int id : MARKERS) {
			TextView v = a.findViewById(id);
			// ActModify's markers are checkboxes, while ActCenter's are plain text views whose
			// chosen state is shown by the fav_checked background.
			boolean on = v instanceof CheckBox ? ((CheckBox) v).isChecked()
					: shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.fav_checked;
			if (on) {
				out.append(a.getResources().getResourceEntryName(id)).append(' ');
			}
		}
		return out.toString().trim();
	}

	private static String header(Activity center) {
		// Returns the name, phone label, points and sex as one line; any sex background other than
		// boy reads as girl.
		return ((TextView) center.findViewById(R.center.name_text)).getText() + " "
				+ ((TextView) center.findViewById(R.center.phone_text)).getText() + " "
				+ ((TextView) center.findViewById(R.center.fen)).getText() + " "
				+ (shadowOf(center.findViewById(R.center.sex).getBackground()).getCreatedFromResId() == R.drawable.boy ? "boy" : "girl");
	}

	/** Writes a 640x480 photo of one colour to out, as the gallery holds it or the camera writes it. */
	private static void picture(OutputStream out, int colour) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		// The stream passed in is closed here, so each caller passes a fresh one.
		try (out) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the logo and then the choice (0 gallery, 1 camera) in the list it shows, as a finger does. */
	private static void choose(Activity modify, int choice) {
		Host.tap(modify.findViewById(R.modify.logo));
		// The list child at the given index is tapped, so the dialog's order must be gallery first
		// and camera second.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(choice));
	}

	/** The picture has the photo's colour at its centre (JPEG's rounding aside). */
	private static void assertColour(int colour, Bitmap picture) {
		int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		// The summed channel difference must stay under 16; a blue centre decoded as ff0201fd
		// differs by 2 + 1 + 2 = 5 and passes.
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colour))
				+ Math.abs(Color.green(pixel) - Color.green(colour)) + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16);
	}

	private static Bitmap logo(Activity modify) {
		// The logo must hold a BitmapDrawable once a photo is chosen.
		return ((BitmapDrawable) ((ImageView) modify.findViewById(R.modify.logo)).getDrawable()).getBitmap();
	}

	/** The head photo the server serves for the user. */
	private static Bitmap served(UserEntity user) throws Exception {
		// The URL comes from the user's stored headphoto value, so it reflects the last upload
		// only after the user has been read again.
		try (InputStream in = new URL(ShareToken.getUserImage(user.getHeadphoto())).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Native graphics for the avatar's pixels, as at the start: the legacy canvas draws no scaled bitmap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void centerShowsUserAndModifySavesProfileWithGalleryAvatar() throws Exception {
		// Logging in without remembering still stores the user for the screens to read.
		Host.waitFor(LoginTest.logIn("13800000001", "123456", false)::isFinishing);
		// The controller is kept so the center can later be paused and resumed to read the saved
		// profile again.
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
		// Each click toggles a marker: guid1 goes off and guid3 comes on, which leaves guid3 and
		// guid5_3.
		modify.findViewById(R.id.guid1).performClick();
		modify.findViewById(R.id.guid3).performClick();

		File picture = new File(modify.getCacheDir(), "picked.jpg");
		picture(new FileOutputStream(picture), Color.BLUE);
		choose(modify, 0);
		Intent pick = shadowOf(modify).getNextStartedActivity();
		// The gallery is offered through a chooser, and the result is sent back with the file's
		// URI as its data.
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertColour(Color.BLUE, logo(modify));

		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the center show the new name, sex and markers without opening
		// a new screen.
		controller.pause().resume();
		assertEquals("张小三 Call:13800000001 35 girl", header(center));
		assertEquals("guid3 guid5_3", marked(center));

		// Logging in again fetches the user from the server, which proves the save reached it.
		Host.waitFor(LoginTest.logIn("13800000001", "123456", false)::isFinishing);
		UserEntity user = SharedPreUtil.getUser(center);
		// isSex is false for girl, and the interests come back in fixed order.
		assertEquals("张小三 false guid3,guid5_3", user.getName() + " " + user.isSex() + " " + user.getCrc32());
		assertColour(Color.BLUE, served(user));
	}

	/** The camera is started, writes its photo where the intent asked, then answers (native graphics, as above). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotoIsShownAndUploadedAsAvatar() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		ActModify modify = Host.start(ActModify.class, new Intent());
		choose(modify, 1);
		Intent camera = shadowOf(modify).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
		modify.getContentResolver().openOutputStream(output).close(); // a camera that wrote no picture
		// The empty picture is delivered first; the screen must survive it and still accept the
		// real photo.
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
		// The same output URI is then filled with a red photo and delivered again.
		picture(modify.getContentResolver().openOutputStream(output), Color.RED);
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
		// The logo shows the second photo, not the empty one.
		assertColour(Color.RED, logo(modify));
		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);

		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		// The uploaded avatar is the red photo.
		assertColour(Color.RED, served(SharedPreUtil.getUser(modify)));
	}

	/** Saves ActModify after clicking the markers given, and returns the interests it stored. */
	private static String saveClicking(int... ids) throws Exception {
		ActModify modify = Host.start(ActModify.class, new Intent());
		for (int id : ids) {
			modify.findViewById(id).performClick();
		}
		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);
		// The value is the interests string read from the stored user after the save.
		return SharedPreUtil.getUser(modify).getCrc32();
	}

	@Test
	public void aProfileOpenedBeforeTheLoginSavesAfterIt() throws Exception {
		ActModify modify = Host.start(ActModify.class, new Intent());
		// Without a login, the screen starts another activity at once; that request is kept so it
		// can be answered later.
		Intent asked = shadowOf(modify).getNextStartedActivity();
		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		// Answering the kept request after logging in makes the screen load the now-current user
		// and save for that user.
		shadowOf(modify).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals("李四", ((EditText) modify.findViewById(R.modify.user_name)).getText().toString());
		modify.findViewById(R.modify.save).performClick();
		Host.waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheLoginLeavesTheCenter() throws Exception {
		Activity center = Host.start(ActCenter.class, new Intent());
		Activity login = Host.next(center);
		login.onBackPressed();
		// The login's result code, here from backing out, is handed to the center, which must then
		// finish.
		shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, shadowOf(login).getResultCode(), null);
		assertTrue(center.isFinishing());
	}

	@Test
	public void itemsGoInFixedOrderWithCommasOnlyBetween() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000003", "123456", false)::isFinishing);
		// The third account starts with none of these markers; click order does not matter,
		// because the stored order follows MARKERS.
		assertEquals("guid1,guid6,guid5_10", saveClicking(R.id.guid5_10, R.id.guid6, R.id.guid1));
		// These clicks toggle off guid1 and guid6, which leaves a single item and no comma.
		assertEquals("guid5_10", saveClicking(R.id.guid1, R.id.guid6));
		// When none is chosen, the stored string is empty.
		assertEquals("", saveClicking(R.id.guid5_10));
	}

	@Test
	public void markersAndSexReadBackAndKeptOnSave() throws Exception {
		Host.waitFor(LoginTest.logIn("13800000002", "123456", false)::isFinishing);
		// The second account holds guid4 on both screens.
		assertEquals("guid4", marked(Host.start(ActCenter.class, new Intent())));
		assertEquals("guid4", marked(Host.start(ActModify.class, new Intent())));
		// Saving with no clicks keeps guid4, and the header shows the second account's points and
		// girl.
		assertEquals("guid4", saveClicking());
		assertEquals("李四 Call:13800000002 5 girl", header(Host.start(ActCenter.class, new Intent())));
	}
}
