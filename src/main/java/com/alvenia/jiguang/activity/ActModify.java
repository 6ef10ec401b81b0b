/*
 * Lets a logged-in user edit their profile: name, sex, avatar picture and a set of ten checkbox
 * choices, which are then posted to the server. onCreate builds the screen and initView wires the
 * widgets, then calls onLoadUserInfo, which either fills the views from the stored user or starts
 * the login screen. onActivityResult takes the returned picture from the gallery (1002), the
 * camera (1001) or the cropper (1003), and the login result (1004). A save click joins the checked
 * boxes into the comma-separated items string and hands off to saveInfo, which posts it with the
 * other fields and the temp image path. The fields userEntity, sexFlag, items and tempFile are
 * shared across these steps, and userEntity must be loaded before any save.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareAddress;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.BitmapUtil;
import com.alvenia.jiguang.util.ImageTools;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Activity that is also the click listener for back, save, the logo and both sex buttons; onClick
 * tells them apart by view id.
 */
public class ActModify extends ShareBaseActivity implements View.OnClickListener {
	private TextView back;
	private TextView save;
	private ImageView user_logo;
	private UserEntity userEntity;
	/**
	 * One cache path reused for every picture source: the camera is told to write its photo here,
	 * a crop result is compressed into it, and saveInfo sends this path as uploadUserLogo whatever
	 * the file holds at that time.
	 */
	private String tempFile = ShareAddress.getLocalCachePath()+"temp.jpg";
	/**
	 * This is the value sent as sex. It starts as the stored user's sex and changes when boy or
	 * girl is clicked.
	 */
	private boolean sexFlag = true;
	private ImageView sex;
	private EditText user_name;
	/**
	 * Created once in initView and reused for each save; shown when the request starts and
	 * dismissed on either reply.
	 */
	private ProgressDialog dialog;
	/**
	 * Comma-joined names of the checked boxes, rebuilt on each save click, then posted and stored
	 * in preferences on success.
	 */
	private String items = "";
	/**
	 * Each box is matched by a string equal to its field name, such as "guid5_3"; that string is
	 * what the stored selection holds and what items sends back.
	 */
	private CheckBox guid1;
	private CheckBox guid2;
	private CheckBox guid6;
	private CheckBox guid3;
	private CheckBox guid4;
	private CheckBox guid5_3;
	private CheckBox guid5_4;
	private CheckBox guid5_8;
	private CheckBox guid5_9;
	private CheckBox guid5_10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android refuses window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify);
		initView();
	}
	
	/**
	 * The two radio buttons show the choice through swapped button drawables; sexFlag, not their
	 * checked state, is what gets saved.
	 */
	private RadioButton girl;
	private RadioButton boy;
	
	/**
	 * Looks up every widget, registers this activity as click listener for the five clickable
	 * views, and only then loads the user. The ids come from several generated R classes (modify,
	 * main, center, id), so each lookup must use the class its layout defines.
	 */
	private void initView(){
		girl = (RadioButton) findViewById(R.modify.girl);
		boy = (RadioButton) findViewById(R.modify.boy);
		girl.setOnClickListener(this);
		boy.setOnClickListener(this);
		user_logo = (ImageView) findViewById(R.modify.logo);
		back = (TextView) findViewById(R.main.back);
		save = (TextView) findViewById(R.modify.save);
		sex = (ImageView) findViewById(R.center.sex);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		user_logo.setOnClickListener(this);
		user_name = (EditText) findViewById(R.modify.user_name);
		dialog = new ProgressDialog(this);
		dialog.setMessage("信息提交中,请稍候...");
		
		guid1 = (CheckBox) findViewById(R.id.guid1);
		guid2 = (CheckBox) findViewById(R.id.guid2);
		guid6 = (CheckBox) findViewById(R.id.guid6);
		
		guid3 = (CheckBox) findViewById(R.id.guid3);
		guid4 = (CheckBox) findViewById(R.id.guid4);
		guid5_3 = (CheckBox) findViewById(R.id.guid5_3);
		guid5_4 = (CheckBox) findViewById(R.id.guid5_4);
		guid5_8 = (CheckBox) findViewById(R.id.guid5_8);
		guid5_9 = (CheckBox) findViewById(R.id.guid5_9);
		guid5_10 = (CheckBox) findViewById(R.id.guid5_10);
				
		// Kept last because onLoadUserInfo writes into user_name, boy, girl and all ten boxes,
		// which would still be null if it ran earlier.
		onLoadUserInfo();
	}
	
	/**
	 * Fills the screen from the user kept in preferences, or sends the user to log in first. It
	 * runs from initView and again from onActivityResult after a successful login, so it has to
	 * tolerate being run twice on the same views.
	 */
	private void onLoadUserInfo(){
		if(SharedPreUtil.isLogin(ActModify.this)){
			userEntity = SharedPreUtil.getUser(ActModify.this);
			user_name.setText(userEntity.getName());
			sexFlag = userEntity.isSex();
			// checked_1 marks the chosen option and checked_0 the other, the same pair the boy and
			// girl clicks swap in onClick.
			if(userEntity.isSex()){
				boy.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_1));
				girl.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_0));
			}else{
				boy.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_0));
				girl.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_1));
			}
			
			// Commas are stripped from the stored photo name before the image URL is built. The
			// download runs off the main thread. If it gives no bitmap, the logo keeps its layout image.
			final String photoUrl = ShareToken.getUserImage(userEntity.getHeadphoto().replace(",", ""));
			new Thread() {
				public void run() {
					final Bitmap bitmap = BitmapUtil.getHttpBitmap(photoUrl);
					if(bitmap != null){
						runOnUiThread(new Runnable() {
							public void run() {
								Bitmap smallbitmap = ImageTools.zoomBitmap(bitmap, 100, 100);
								user_logo.setImageBitmap(smallbitmap);
							}
						});
					}
				}
			}.start();
			// The stored selection comes from getCrc32; a null or empty value leaves every box
			// unchecked with its layout look and no listener from this method.
			if(!StringUtil.isNullOrEmpty(userEntity.getCrc32())){
				// With a comma the value is split into names, e.g. "guid1,guid5_3" yields guid1
				// then guid5_3 and checks exactly those two boxes. A name matching none of the ten
				// is ignored, and a repeated name just sets the same state and replaces the
				// listener.
				if(userEntity.getCrc32().contains(",")){
					StringTokenizer st = new StringTokenizer(userEntity.getCrc32(), ",");
					while(st.hasMoreTokens()){
						String name = st.nextToken();
						// For each matched name the box gets the fav_checked background and is
						// checked before its listener is attached, so the listener is not called
						// for this initial state; afterwards it switches between fav_checked and
						// fav_unchecked on each toggle. Only boxes named in the stored value get
						// this listener.
						if("guid1".equals(name)){
							guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid1.setChecked(true);
							guid1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
									if(isChecked){
										guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						if("guid2".equals(name)){
							guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid2.setChecked(true);
							guid2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid6".equals(name)){
							guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid6.setChecked(true);
							guid6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid3".equals(name)){
							guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid3.setChecked(true);
							guid3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid4".equals(name)){
							guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid4.setChecked(true);
							guid4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid5_3".equals(name)){
							guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid5_3.setChecked(true);
							guid5_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid5_4".equals(name)){
							guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid5_4.setChecked(true);
							guid5_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						
						if("guid5_8".equals(name)){
							guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid5_8.setChecked(true);
							guid5_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						if("guid5_9".equals(name)){
							guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid5_9.setChecked(true);
							guid5_9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
						if("guid5_10".equals(name)){
							guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
							guid5_10.setChecked(true);
							guid5_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
									}else{
										guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
									}
								}
							});
						}
					}
				}else{
					// Without a comma the whole value is compared against each name, so "guid4"
					// checks only guid4, and any other single string checks nothing.
					if("guid1".equals(userEntity.getCrc32())){
						guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid1.setChecked(true);
						guid1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if(isChecked){
									guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					if("guid2".equals(userEntity.getCrc32())){
						guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid2.setChecked(true);
						guid2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid6".equals(userEntity.getCrc32())){
						guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid6.setChecked(true);
						guid6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid6.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid3".equals(userEntity.getCrc32())){
						guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid3.setChecked(true);
						guid3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid4".equals(userEntity.getCrc32())){
						guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid4.setChecked(true);
						guid4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid5_3".equals(userEntity.getCrc32())){
						guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid5_3.setChecked(true);
						guid5_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid5_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid5_4".equals(userEntity.getCrc32())){
						guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid5_4.setChecked(true);
						guid5_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid5_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					
					if("guid5_8".equals(userEntity.getCrc32())){
						guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid5_8.setChecked(true);
						guid5_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid5_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					if("guid5_9".equals(userEntity.getCrc32())){
						guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid5_9.setChecked(true);
						guid5_9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid5_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
					if("guid5_10".equals(userEntity.getCrc32())){
						guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
						guid5_10.setChecked(true);
						guid5_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_checked));
								}else{
									guid5_10.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_unchecked));
								}
							}
						});
					}
				}
			}
		}else{
			// When not logged in, the login screen is started with 1004, a code apart from the
			// camera's 1001. Its result fills the screen or leaves it (see onActivityResult).
			Intent intent = new Intent(ActModify.this, ActLogin.class);
			startActivityForResult(intent,1004);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop result: since startPhotoCrop asks for return-data, the cropped bitmap arrives in
		// the extras under "data" rather than as a file. The old temp file is deleted and
		// recreated so the JPEG replaces it rather than being appended to.
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// With no extras the avatar and the temp file are left untouched.
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				BufferedOutputStream out;
				try {
					File fp = new File(tempFile);
					if (fp.exists())
						fp.delete();
					fp.createNewFile();
					out = new BufferedOutputStream(new FileOutputStream(tempFile));
					// Quality 80 on Android's 0 to 100 JPEG scale.
					photo.compress(Bitmap.CompressFormat.JPEG, 80, out); 
					// The full bitmap is recycled right after compressing because only the written
					// file is used from here on.
					photo.recycle();
					user_logo.setBackgroundDrawable(Drawable.createFromPath(tempFile));
					user_logo.invalidate();
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// Gallery result: the picked image's Uri is read through the content resolver, scaled
			// to 100x100, and the full bitmap recycled before the small one is saved to the cache
			// folder under the name "temp" and shown. A missing file or read error is printed and
			// leaves the avatar as it was.
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if(photo != null){
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, 100, 100);
						photo.recycle();
						ImageTools.savePhotoToSDCard(smallBitmap,ShareAddress.getLocalCachePath(), "temp");
						user_logo.setImageBitmap(smallBitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// Request code 1001 is the camera capture (the login screen started from
			// onLoadUserInfo uses 1004). The avatar changes only if tempFile exists at that moment.
			// The photo is decoded near the 100x100 it is shown at, and a file that holds no
			// picture leaves the avatar as it was.
			File fp = new File(tempFile);
			if (fp.exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the image size into options; no pixels are decoded and the
				// call returns null.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(tempFile, options);
				// Example: a 4000x3000 photo gives min 3000, 3000 / 100 = 30, so inSampleSize is
				// 30. A 150x150 image gives 1, and if the size read failed both dimensions are -1,
				// -1 / 100 is 0 in integer division, and max lifts it to 1.
				options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 100);
				// Must be reset, or the second decode would again return only bounds and no
				// bitmap.
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(tempFile, options);
				if (bitmap != null) {
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, 100, 100);
					bitmap.recycle();
					user_logo.setImageBitmap(newBitmap);
					user_logo.invalidate();
				}
			}
		}else if (requestCode == 1004) {
			// A login that went through fills the screen; without one there is no user to save.
			if (resultCode == RESULT_OK) onLoadUserInfo(); else finish();
		}
	}
	
	/**
	 * Opens the system crop action on the given image with a 1:1 aspect ratio and a 512x512
	 * output. return-data true makes the cropper hand the bitmap back in the result extras, which
	 * the 1003 branch of onActivityResult reads.
	 */
	public void startPhotoCrop(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 1003);
    }
	
	/**
	 * Handles every registered click by view id; ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.main.back:
			finish();
			break;
		case R.modify.logo:
			// The dialog's item index picks the source: 0 opens the image picker through a chooser
			// with code 1002, and 1 opens the camera with code 1001.
			AlertDialog.Builder builder = new AlertDialog.Builder(ActModify.this);
            builder.setItems(new String[]{
			        "相册选择",
			        "照相"
		    }, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						Intent intentscan = new Intent(Intent.ACTION_PICK);    
						intentscan.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						intentscan.setType("image/*");
						startActivityForResult(Intent.createChooser(intentscan,"选择图片"),1002);
						break;
					case 1:
						Intent intentphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				        // The camera is told to write the full-size photo into tempFile, which is
				        // why the 1001 branch reads that file instead of the returned intent.
				        intentphoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
				        startActivityForResult(intentphoto, 1001);
						break;
					}
				}});
		    builder.show();
			break;
		case R.modify.boy:
			boy.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_1));
			girl.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_0));
			// Only sexFlag changes the value that is saved; the drawable swap mirrors the one done
			// when the user is loaded.
			sexFlag = true;
			break;
		case R.modify.girl:
			boy.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_0));
			girl.setButtonDrawable(ActModify.this.getResources().getDrawable(R.drawable.checked_1));
			sexFlag = false;
			break;
		case R.modify.save:
			// rebuild the selection from scratch on every save
			items = "";
			// Boxes are appended in a fixed order (guid1, guid2, guid6, guid3, guid4, then
			// guid5_3, guid5_4, guid5_8, guid5_9, guid5_10), with a comma before every name except
			// the first. Example: only guid2 and guid5_8 checked gives "guid2,guid5_8"; none
			// checked gives "".
			if(guid1.isChecked()){
				items = items+"guid1";
			}
			if(guid2.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid2";
				}else{
					items = items+"guid2";
				}
			}
			if(guid6.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid6";
				}else{
					items = items+"guid6";
				}
			}
			if(guid3.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid3";
				}else{
					items = items+"guid3";
				}
			}
			if(guid4.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid4";
				}else{
					items = items+"guid4";
				}
			}
			if(guid5_3.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid5_3";
				}else{
					items = items+"guid5_3";
				}
			}
			if(guid5_4.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid5_4";
				}else{
					items = items+"guid5_4";
				}
			}
			if(guid5_8.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid5_8";
				}else{
					items = items+"guid5_8";
				}
			}
			if(guid5_9.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid5_9";
				}else{
					items = items+"guid5_9";
				}
			}
			if(guid5_10.isChecked()){
				if(!"".equals(items)){
					items = items+","+"guid5_10";
				}else{
					items = items+"guid5_10";
				}
			}
			// Called only after items holds the full selection, because saveInfo posts the field
			// as it stands.
			saveInfo();
			break;
		}
	}
	
	/**
	 * Collects the edited fields into a map and posts it through HttpSyncClient to the url_reg
	 * address, parsing the reply as Info. It reads userEntity's id and phone, so it can only run
	 * after onLoadUserInfo has loaded a user; a null userEntity would throw here.
	 */
	private void saveInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "upuser");
		// These are fixed request fields. companyid is always ENTERPRISE_ID, and headphoto is always
		// sent empty.
		map.put("companyid", ShareToken.ENTERPRISE_ID);
		map.put("userid", userEntity.getId());
		map.put("headphoto", "");
		// Sex is sent as the strings "True" or "False".
		map.put("sex", sexFlag?"True":"False");
		// An empty or null name is sent as "", otherwise the text is sent exactly as typed,
		// including spaces.
		map.put("name", StringUtil.isNullOrEmpty(user_name.getText().toString())?"":user_name.getText().toString());
		map.put("phone", userEntity.getPhone());
		map.put("items", items);
		// The temp path is included on every save, whether or not a new picture was chosen while
		// this screen was open.
		map.put("uploadUserLogo", tempFile);
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_reg), map, new HttpCallBack<Info>() {

			@Override
			public void onStartRequest() {
				// Called when the request begins, so the progress dialog covers the wait; both
				// outcomes below close it only if it is still showing.
				dialog.show();
			}

			@Override
			public void onSuccess(Info info) {
				if(dialog.isShowing())
					dialog.dismiss();
				// Shows the server's own message from the reply, whatever it says.
				Toast.makeText(ActModify.this, info.getMsg(), Toast.LENGTH_LONG).show();
				// Local preferences are written once the reply is received, even if it reports
				// failure (info.getSuccess() is not checked). If the request itself fails, the
				// stored profile is left as it was and the screen stays open, so the user can
				// try again.
				SharedPreUtil.putSex(ActModify.this, "sex", sexFlag);
				SharedPreUtil.putValue(ActModify.this, "name", user_name.getText().toString());
				SharedPreUtil.putValue(ActModify.this, "items", items);
				finish();
			}

			@Override
			public void onFailure(Exception error) {
				if(dialog.isShowing())
					dialog.dismiss();
				// Shows the exception's message as the only feedback; nothing is written to
				// preferences on this path.
				Toast.makeText(ActModify.this, error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}, Info.class);
	}
}
