/*
 * Shares text through another app. The screen fills its editor with a default message and sends
 * the text as a plain-text send intent to the package that sharePackage names. When the launching
 * intent marks the share as a first one, it reports the share to the server and opens ActQr with
 * the reply before finishing. Subclasses change only the target package, so the flow is the same
 * for each app.
 */
package com.alvenia.weibo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActQr;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.util.HashMap;

/**
 * 分享到腾讯微博: 与 ActShare 同一画面, 发送时把文字交给腾讯微博应用;
 * 第一次分享 (code "0") 时向服务器报告, 再打开 ActQr.
 */
public class ActTShare extends ShareBaseActivity implements View.OnClickListener {
	private EditText content;
	private String youhuiid;
	/**
	 * This stays "0", so a report is made, when no intent data is read; an intent that has
	 * token_key but no "code" extra sets it to null, so no report is made.
	 */
	private String isFirst = "0";
	private boolean yuehui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		Intent it = getIntent();
		// Only an empty token_key skips this branch; a missing one gives null, which still enters
		// the branch and leaves youhuiid null.
		if (it != null && !"".equals(it.getStringExtra("token_key"))) {
			youhuiid = it.getStringExtra("token_key");
			isFirst = it.getStringExtra("code");
			// yuehui defaults to true when the extra is absent, and it is passed on to ActQr.
			yuehui = it.getBooleanExtra("yuehui", true);
		}
		content = (EditText) findViewById(R.suggest.content);
		content.setText(getResources().getString(R.string.wx_content));
		findViewById(R.main.send).setOnClickListener(this);
		findViewById(R.main.back).setOnClickListener(this);
	}

	/**
	 * 接收分享文字的应用
	 */
	protected String sharePackage() {
		return "com.tencent.WBlog";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;
		case R.main.send:
			if (StringUtil.isNullOrEmpty(content.getText().toString())) {
				Toast.makeText(this, "请输入要分享的信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
			// setPackage limits the send to that one app; if the app is not installed,
			// startActivity throws ActivityNotFoundException, which is handled just below.
			intent.setPackage(sharePackage());
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.weibosdk_send_failed, Toast.LENGTH_LONG).show();
				break;
			}
			// Success is announced once the other app's screen starts, not once that app has
			// posted anything.
			Toast.makeText(this, R.string.weibosdk_send_sucess, Toast.LENGTH_LONG).show();
			// Later shares finish here, while a first share keeps the screen open until the report
			// succeeds.
			if ("0".equals(isFirst)) {
				reportShare();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 报告第一次分享 (type fx), 成功后以返回的二维码打开 ActQr
	 */
	private void reportShare() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "fx");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("coupons", youhuiid);
		params.put("user", SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_reg), params,
				new HttpCallBack<Info>() {
					@Override
					public void onStartRequest() {
					}

					@Override
					public void onSuccess(Info info) {
						// The reply's msg goes to ActQr along with the coupon id and yuehui, and
						// then this screen closes.
						showActivity(ActQr.class, youhuiid, info.getMsg(), yuehui);
						finish();
					}

					// On failure nothing happens and the screen stays open, so the user can send
					// again.
					@Override
					public void onFailure(Exception e) {
					}
				}, Info.class);
	}
}
