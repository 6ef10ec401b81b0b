/*
 * Second registration step, where the user sets a display name, a sex, a set of checked items and
 * an avatar. The avatar comes from the gallery (request 1002), the camera (1001) or the system
 * crop screen (1003), and onActivityResult scales the image and shows it in user_logo. Save joins
 * the names of the checked boxes into a comma-separated items string, then saveInfo posts it along
 * with the user stored earlier by SharedPreUtil. On success the choices are saved locally and
 * ActMain opens. sexFlag and items are fields because the request callback reads them after
 * onClick returns.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.ActMain;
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

public class ActRegSec extends ShareBaseActivity implements View.OnClickListener {
	
	private TextView save,back;
	private EditText user;
	private RadioButton boy,girl;
	/**
	 * Each box's name becomes the token written into items when it is checked.
	 */
	private CheckBox guid1,guid2,guid3,guid4,guid5_3,guid5_4;
	private CheckBox guid5_8,guid5_9,guid5_10,guid6;
	private ImageView user_logo;
	private ImageView sex;
	private TextView name,phone;
	
	private ProgressDialog dialog;
	/**
	 * Loaded from SharedPreUtil each time saveInfo runs.
	 */
	private UserEntity userEntity;
	
	/**
	 * A single path shared by the camera output, the crop result and the "uploadUserLogo"
	 * parameter, so each new photo overwrites the previous one.
	 */
	private String tempFile = ShareAddress.getLocalCachePath()+"temp.jpg";
	/**
	 * Starts as male; the boy and girl clicks flip it, and saveInfo sends it as "True" or "False".
	 */
	private boolean sexFlag=true;//设置性别：false:女；true：男
	/**
	 * Rebuilt from empty on every save click, so boxes unchecked since the last save are dropped.
	 */
	private String items="";
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_sec);
		initView();
	}
	
	private void initView(){
		girl = (RadioButton) findViewById(R.modify.girl);
		
		boy = (RadioButton) findViewById(R.modify.boy);
		girl.setOnClickListener(this);
		boy.setOnClickListener(this);
		user_logo = (ImageView) findViewById(R.modify.logo);
		back = (TextView) findViewById(R.main.back);
		save = (TextView) findViewById(R.modify.save);
		sex  =(ImageView) findViewById(R.center.sex);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		user_logo.setOnClickListener(this);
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
		user = (EditText) findViewById(R.modify.user_name);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1003 comes from startPhotoCrop with return-data set, so the cropped bitmap
		// arrives in the "data" extra. The old file is deleted and recreated so that the JPEG
		// written at quality 80 replaces it.
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				try {
					File file = new File(tempFile);
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(
									tempFile));
					photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					// The bitmap is recycled once compressed and is not touched after this point.
					photo.recycle();
					user_logo.setBackgroundDrawable(Drawable
							.createFromPath(tempFile));
					user_logo.invalidate();
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// For a gallery pick, the full bitmap is loaded from the returned content Uri, scaled
			// to 100x100 and given rounded corners of radius 5. The rounded copy is saved to the
			// cache path as "temp" and shown, and the original is recycled.
			if(data!=null){
				ContentResolver resolver = getContentResolver();
				Uri originalUri=data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);  
					if(photo!=null){
						Bitmap newBitmap = ImageTools.zoomBitmap(photo,100,100);
						Bitmap temp = BitmapUtil.getRoundedCornerBitmap(newBitmap, 5.0F);
						photo.recycle();
						ImageTools.savePhotoToSDCard(temp, ShareAddress.getLocalCachePath(), "temp");
						user_logo.setImageBitmap(temp);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// The camera wrote its full image to tempFile through EXTRA_OUTPUT. The file is
			// decoded and scaled to 100x100 only if it exists.
			File temp = new File(tempFile);
			if (temp.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(tempFile);
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,100,100);
				bitmap.recycle();
				user_logo.setImageBitmap(newBitmap);
			}
		}
	}
	/**
	 * Opens the system crop screen with a 1:1 aspect and 512x512 output, asking for the bitmap
	 * back in the result; the result returns under request 1003.
	 */
	public void startPhotoCrop(Uri uri) {

		// 调用系统裁剪框,来裁剪照片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 512); // outputX，outputY定义裁剪图片的宽高
		intent.putExtra("outputY", 512);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // 关闭脸部识别
		startActivityForResult(intent, 1003);

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Tokens are added in the fixed order guid1, guid2, guid6, guid3, guid4, guid5_3, guid5_4,
		// guid5_8, guid5_9, guid5_10. A comma goes in only when items is already non-empty, so
		// checking guid2 and guid3 gives "guid2,guid3", and checking nothing gives "".
		case R.modify.save:
			//保存用户信息
			items = "";
			if(guid1.isChecked()){
				items = items+"guid1";
			}
			if(guid2.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid2"; 
				}else{
					items +="guid2";
				}
			}
			if(guid6.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid6"; 
				}else{
					items +="guid6";
				}
			}
			if(guid3.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid3"; 
				}else{
					items +="guid3";
				}
			}
			if(guid4.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid4"; 
				}else{
					items +="guid4";
				}
			}
			if(guid5_3.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid5_3"; 
				}else{
					items +="guid5_3";
				}
			}
			if(guid5_4.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid5_4"; 
				}else{
					items +="guid5_4";
				}
			}
			if(guid5_8.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid5_8"; 
				}else{
					items +="guid5_8";
				}
			}
			if(guid5_9.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid5_9"; 
				}else{
					items +="guid5_9";
				}
			}
			if(guid5_10.isChecked()){
				if(!"".equals(items)){
					items =items+","+"guid5_10"; 
				}else{
					items +="guid5_10";
				}
			}
			saveInfo();
			break;
		case R.main.back:
			finish();break;
		case R.modify.logo:
			// The dialog offers two choices: index 0 picks from the gallery and index 1 takes a
			// photo.
			AlertDialog.Builder builder = new AlertDialog.Builder(ActRegSec.this);
	        builder.setItems(new String[] {"相册选择", "照相" },
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,int which) {
	                                switch (which) {
	                                    case 0:
	                                        /*
	                                         * 取得相片后返回本画面
	                                         */
	                                        Intent intentscan = new Intent(Intent.ACTION_PICK);
	                                        intentscan.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                                        intentscan.setType("image/*");
	                                        startActivityForResult(Intent.createChooser(intentscan, "选择图片" ), 1002);
	                                        break;
	                                    case 1:
	                                        Intent intentphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
	                                        // The camera is told to write the full image to
	                                        // tempFile rather than return a thumbnail; request
	                                        // 1001 then reads that file.
	                                        intentphoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempFile)));
	                                        startActivityForResult(intentphoto, 1001);
	                                        break;
	                                }
	                            }
	                        });
	        builder.show();
			break;
		// The buttons are drawn by swapping checked_1 and checked_0 drawables, and sexFlag records
		// the choice that saveInfo sends.
		case R.modify.boy:
			boy.setButtonDrawable(getResources().getDrawable(R.drawable.checked_1));
			girl.setButtonDrawable(getResources().getDrawable(R.drawable.checked_0));
			sexFlag=true;
			break;
		case R.modify.girl:
			boy.setButtonDrawable(getResources().getDrawable(R.drawable.checked_0));
			girl.setButtonDrawable(getResources().getDrawable(R.drawable.checked_1));
			sexFlag=false;
			break;
		default:break;
		}
	}
	
	private void saveInfo(){
		// getUser must return the user saved by the login in ActReg, because getId and getPhone
		// are called on it straight away.
		userEntity = SharedPreUtil.getUser(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "upuser");
		map.put("companyid", ShareToken.ENTERPRISE_ID);
		map.put("userid", userEntity.getId());
		map.put("headphoto", "");
		map.put("sex", sexFlag?"True":"False");//是否是男性
		map.put("name", StringUtil.isNullOrEmpty(user.getText().toString())?"":user.getText().toString());
		map.put("phone", userEntity.getPhone());
		map.put("items", items);
		// The form carries the local path of tempFile, not the image bytes.
		map.put("uploadUserLogo", tempFile);
		// The "upuser" request goes to the same url_reg address used for registration.
		HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_reg) , map, new HttpCallBack<Info>(){
			@Override
			public void onStartRequest() {
				dialog.show();
			}

			@Override
			public void onSuccess(Info object) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(ActRegSec.this, object.getMsg(), Toast.LENGTH_LONG).show();
				//保存选项
				SharedPreUtil.putSex(ActRegSec.this, "sex", sexFlag);
				SharedPreUtil.putValue(ActRegSec.this, "name", user.getText().toString());
				SharedPreUtil.putValue(ActRegSec.this, "items", items);
				finish();
				showActivity(ActMain.class);
			}

			@Override
			public void onFailure(Exception e) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// On failure the screen stays open with its inputs intact, so the user can press
				// save again.
				Toast.makeText(ActRegSec.this, "网络错误，请检查网络！", Toast.LENGTH_LONG).show();
			}}, Info.class);
	}

}
