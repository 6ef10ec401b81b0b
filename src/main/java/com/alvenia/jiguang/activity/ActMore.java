/*
 * A settings-style screen that shows the approximate size of the shared storage folder, opens web
 * pages or the suggestion screen, clears the stored login cookie, and empties that folder on
 * request. Every row is a RelativeLayout wired to the single onClick switch. The size label is
 * recomputed on each onResume, so coming back from another screen refreshes it. Back asks for
 * confirmation, then brings up the home screen and closes every activity registered with
 * SysApplication.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareAddress;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.util.FileUtil;
import com.alvenia.jiguang.util.SharedPreUtil;

import java.io.File;

public class ActMore extends ShareBaseActivity implements OnClickListener {
	private RelativeLayout jifen, about, suggest,logout,delete;
	private TextView size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registering here is what lets SysApplication.exit() close this screen together with the
		// others.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_more);
		initView();
	}

	private void initView() {
		jifen = (RelativeLayout) findViewById(R.more.jifen);
		about = (RelativeLayout) findViewById(R.more.about);
		suggest = (RelativeLayout) findViewById(R.more.suggest);
		logout = (RelativeLayout) findViewById(R.more.logout);
		delete = (RelativeLayout) findViewById(R.more.delete);
		jifen.setOnClickListener(this);
		about.setOnClickListener(this);
		suggest.setOnClickListener(this);
		logout.setOnClickListener(this);
		delete.setOnClickListener(this);
		size = (TextView) findViewById(R.more.size);
	}
	protected void onResume() {
		super.onResume();
		// The value from getCacheSize is integer-divided by 1,000,000, so the label truncates:
		// 2,500,000 shows as "约2M" and anything below 1,000,000 shows as "约0M".
		size.setText("约"+String.valueOf(FileUtil.getCacheSize(new File(ShareAddress.SHARE_STORAGE_PATH), System.currentTimeMillis()) / 1000000)+"M");	
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.more.jifen:
			showActivity(ActWebView.class,ShareToken.getHttpUrl(ShareToken.url_webview+"21"),"积分规则");
			break;
		case R.more.about:
			showActivity(ActWebView.class,ShareToken.getHttpUrl(ShareToken.url_webview+"20"),"关于我们");
			break;
		case R.more.suggest:
			showActivity(ActSuggest.class);
			break;
		case R.more.logout:
			// Both branches clear the "cookie" preferences and only the toast differs. The early
			// return skips the success message when nobody was logged in.
			if (!SharedPreUtil.isLogin(ActMore.this)) {
				SharedPreUtil.clearValue(ActMore.this, "cookie");
				Toast.makeText(ActMore.this,"您已经处于注销状态",Toast.LENGTH_LONG).show();
				return;
			}
			SharedPreUtil.clearValue(ActMore.this, "cookie");
			Toast.makeText(ActMore.this,"注销成功",Toast.LENGTH_LONG).show();
			break;
		case R.more.delete:
			// After clearing, the label is set straight to "0M" instead of measuring the folder
			// again.
			FileUtil.clearCacheFolder(new File(ShareAddress.SHARE_STORAGE_PATH), System.currentTimeMillis());
			Toast.makeText(ActMore.this,"手机缓存已经清除！",Toast.LENGTH_LONG).show();
			size.setText("0M");
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Confirming starts the launcher's home screen first and only then calls exit();
			// Cancel has no listener, so it just closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SysApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();
		}
		// Only Back is consumed; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
