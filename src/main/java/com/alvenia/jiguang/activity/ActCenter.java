/*
 * Shows the signed-in user's profile and is the screen that sends a user who is not signed in to
 * ActLogin. onCreate binds the views once. Each onResume sets up the shared image loader and then
 * calls onLoadUserInfo, which reads the stored user and fills in name, phone, score, head photo,
 * sex icon and ten marker views. onLoadUserInfo needs imageLoader, so the loader setup must come
 * first. onActivityResult repaints the same profile fields after a login or another started screen
 * returns RESULT_OK.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.io.File;
import java.util.StringTokenizer;

public class ActCenter extends ShareBaseActivity implements View.OnClickListener {
	private TextView back;
	private ImageButton modify;
	private TextView name_text, phone_text, fen;
	private UserEntity userEntity;
	private ImageView user_logo;
	private ProgressDialog dialog;
	/**
	 * Ten marker views. Each is first painted unchecked and then painted checked if its own id
	 * string appears in the user's crc32 value.
	 */
	private TextView guid1,guid2,guid6,guid3,guid4,guid5_3,guid5_4,guid5_8,guid5_9,guid5_10;
	/**
	 * Assigned in onResume before onLoadUserInfo uses it. Android delivers onActivityResult before
	 * onResume only when returning to a screen that has already resumed, so the loader is set by
	 * the time a result arrives.
	 */
	private ImageLoader imageLoader;
	private ImageView sex;
	private boolean sexFlag = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_center);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Downloaded images are cached on disk under this folder without a size limit, and also in
		// memory, through the default display options.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
		// Runs on every resume, so changes saved on ActModify or after login show as soon as this
		// screen is back in front.
		onLoadUserInfo();
	}

	private void initView() {
		user_logo = (ImageView) findViewById(R.center.logo);
		back = (TextView) findViewById(R.main.back);
		modify = (ImageButton) findViewById(R.center.modify);
		sex = (ImageView) findViewById(R.center.sex);
		modify.setOnClickListener(this);
		back.setOnClickListener(this);
		name_text = (TextView) findViewById(R.center.name_text);
		phone_text = (TextView) findViewById(R.center.phone_text);
		fen = (TextView) findViewById(R.center.fen);
		dialog = new ProgressDialog(this);
		dialog.setMessage("信息提交中,请稍候...");
		guid1 = (TextView) findViewById(R.id.guid1);
		guid2 = (TextView) findViewById(R.id.guid2);
		guid6 = (TextView) findViewById(R.id.guid6);
		guid3 = (TextView) findViewById(R.id.guid3);
		guid4 = (TextView) findViewById(R.id.guid4);
		guid5_3 = (TextView) findViewById(R.id.guid5_3);
		guid5_4 = (TextView) findViewById(R.id.guid5_4);
		guid5_8 = (TextView) findViewById(R.id.guid5_8);
		guid5_9 = (TextView) findViewById(R.id.guid5_9);
		guid5_10 = (TextView) findViewById(R.id.guid5_10);
	}

	private void onLoadUserInfo() {
		// A stored login is required. Otherwise the login screen opens with request code 1001, and
		// its result is handled in onActivityResult.
		if (SharedPreUtil.isLogin(this)) {
			userEntity = SharedPreUtil.getUser(this);
			name_text.setText(userEntity.getName());
			phone_text.setText("Call:" + userEntity.getPhone());
			fen.setText(String.valueOf(userEntity.getState()));
			user_logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// Commas are removed from the stored photo value before the image URL is built, so
			// "ab,c.jpg" becomes "abc.jpg".
			String url = userEntity.getHeadphoto().replace(",", "");
			imageLoader.displayImage(ShareToken.getUserImage(url), user_logo);
			if (userEntity.isSex()) {
				sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.boy));
			} else {
				sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.girl));
			}
			
			// Every marker is reset to unchecked first, so a marker dropped from the user's value
			// since the last resume does not stay checked.
			guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
			guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));

			// A null or empty crc32 value leaves all ten markers unchecked.
			if(!StringUtil.isNullOrEmpty(userEntity.getCrc32())){
				if(userEntity.getCrc32().contains(",")){
					// A value with commas is split into names. For "guid1,guid5_3", guid1 and
					// guid5_3 become checked and the other eight stay unchecked. Names that match
					// no view are ignored.
					StringTokenizer st = new StringTokenizer(userEntity.getCrc32(), ",");
					for (;st.hasMoreTokens();){
						String name = st.nextToken();
						if("guid1".equals(name)) guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid2".equals(name))guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid6".equals(name))guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid3".equals(name))guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid4".equals(name))guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid5_3".equals(name))guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid5_4".equals(name))guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid5_8".equals(name))guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid5_9".equals(name))guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						if("guid5_10".equals(name))guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
					}
					// Ends the method so the single-name checks below, which compare the whole
					// value, are skipped for a comma list.
					return;
				}
				// A value with no comma is compared whole. "guid2" checks only guid2, and "guid2 "
				// with a trailing space checks nothing.
				if("guid1".equals(userEntity.getCrc32()))guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid2".equals(userEntity.getCrc32()))guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid6".equals(userEntity.getCrc32()))guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid3".equals(userEntity.getCrc32()))guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid4".equals(userEntity.getCrc32()))guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid5_3".equals(userEntity.getCrc32()))guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid5_4".equals(userEntity.getCrc32()))guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid5_8".equals(userEntity.getCrc32()))guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid5_9".equals(userEntity.getCrc32()))guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
				if("guid5_10".equals(userEntity.getCrc32()))guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
			}
		} else {
			Intent intent = new Intent(this, ActLogin.class);
			startActivityForResult(intent, 1001);
		}
	}

	/**
	 * Any request that ends with RESULT_OK reloads the stored user into the name, phone, score,
	 * photo and sex fields. The markers are not updated here. A login left without signing in
	 * leaves this screen too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			userEntity = SharedPreUtil.getUser(this);
			name_text.setText(userEntity.getName());
			phone_text.setText("Call:" + userEntity.getPhone());
			fen.setText(String.valueOf(userEntity.getState()));
			user_logo.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = userEntity.getHeadphoto().replace(",", "");
			imageLoader.displayImage(ShareToken.getUserImage(url), user_logo);
			if (userEntity.isSex()) {
				sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.boy));
			} else {
				sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.girl));
			}
		} else if (requestCode == 1001) {
			finish();
		}
	}

	/**
	 * Asks a crop screen for a square 512 by 512 crop of the given image, with the bitmap returned
	 * in the result data. Its result arrives in onActivityResult with request code 1003, and there
	 * a RESULT_OK only reloads the stored user.
	 */
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 512);
		intent.putExtra("outputY", 512);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();break;
		case R.center.modify:
			// On return, onResume reloads the stored user, so any edits made there are shown.
			showActivity(ActModify.class);
			break;
		default:break;
		}
	}
}
