/*
 * Lets the user post a text of up to 140 characters to Weibo and, for a coupon share, reports it
 * to the server afterwards. initView copies the coupon id, the code and the yuehui flag from the
 * Intent, loads the saved Weibo token into ShareToken.accessToken and starts OAuth through
 * AuthDialogListener when that token is empty. Send posts the text with StatusesAPI, with this
 * activity as RequestListener; its callbacks switch to the UI thread before touching the dialog or
 * toasts. After a successful post, a code of "0" sends the share report and opens ActQr, and any
 * other code simply closes the screen.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;
import com.alvenia.weibo.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActShare extends ShareBaseActivity implements View.OnClickListener,RequestListener {
    private ImageButton back;
    /** 分享信息编辑框 **/
	private EditText content;
	private TextView send;
	private ProgressDialog dialog;
	/**
	 * Coupon id from the token_key extra, sent as coupons in the share report and passed on to
	 * ActQr.
	 */
	private String youhuiid;
	/**
	 * Only the value "0" makes a successful post report the share; the code extra replaces this
	 * default.
	 */
	private String isFirst="0";
	private Weibo mWeibo;
	/**
	 * Read with a default of true and forwarded unchanged to ActQr.
	 */
	private boolean yuehui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);

		initView();
	}

	/**
	 * 初始化画面
	 */
	private void initView() {
		Intent it = getIntent();
		// When an Intent exists and token_key is not empty, all three extras are copied as given.
		if(it!= null && !"".equals(it.getStringExtra("token_key"))){
			youhuiid = it.getStringExtra("token_key");
			isFirst=it.getStringExtra("code");
			yuehui = it.getBooleanExtra("yuehui", true);
		}
		// The token is stored in the shared ShareToken field, which StatusesAPI reads when
		// sending.
		ShareToken.accessToken = AccessTokenKeeper.readAccessToken(this);
		// An empty saved token starts authorization; AuthDialogListener fills in and saves a new
		// one.
		if ("".equals(ShareToken.accessToken.getToken())) {
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.redirect.example");
			mWeibo.authorize(this,new AuthDialogListener());
		}
		content = (EditText)findViewById(R.suggest.content);
		content.setText(this.getResources().getString(R.string.wx_content));
		send = (TextView)findViewById(R.main.send);
		send.setOnClickListener(this);
		back = (ImageButton)findViewById(R.main.back);
		back.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据提交中,请稍候...");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.main.back:
			  finish();
			  break;
		  case R.main.send:
			  // Longer text is refused before any request; empty text is refused next.
			  if(content.getText().toString().length()>140){
				  Toast.makeText(this, "内容过长，请不要多于140个字", Toast.LENGTH_SHORT).show();
			  }else{
				  if(!StringUtil.isNullOrEmpty(content.getText().toString())){
					  // The dialog stays up until onComplete or sendFailed closes it.
					  dialog.show();
					  StatusesAPI statusesAPI = new StatusesAPI(ShareToken.accessToken);					
					  statusesAPI.update(content.getText().toString(), "", "", ActShare.this);
				  }else{
					  Toast.makeText(this, "请输入要分享的信息", Toast.LENGTH_SHORT).show();
				  }
			  }
			  break;
		}
	}
	private void dismiss() {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	@Override
	public void onComplete(String response) {
		 // RequestListener callbacks are handed to the UI thread here because they dismiss a
		 // dialog and show toasts.
		 runOnUiThread(new Runnable() {
		 @Override
			public void run() {
				 dismiss();
				 Toast.makeText(ActShare.this, R.string.weibosdk_send_sucess, Toast.LENGTH_LONG).show();
				 // Reports the share with type "fx" and the coupon id. On success ActQr gets the
				 // coupon id, the server message and yuehui. On failure the screen stays open.
				 if("0".equals(isFirst)){
				   HashMap<String, String> params = new HashMap<String, String>();
				   params.put("type", "fx");
				   params.put("companyid", ShareToken.ENTERPRISE_ID);
				   params.put("coupons", youhuiid);
				   params.put("user", SharedPreUtil.getUser(ActShare.this).getId());
				   HttpSyncClient.getInstance().post(ActShare.this, ShareToken.getHttpUrl(ShareToken.url_reg), params,
				   new HttpCallBack<Info>() {
					 @Override
					 public void onStartRequest() {
				   }
					@Override
					public void onSuccess(Info info) {
						showActivity(ActQr.class, youhuiid, info.getMsg(), yuehui);
						finish();
					}
					@Override
					public void onFailure(Exception e) {

					}
				}, Info.class);
			 }else{
				 // Any code other than "0" ends the screen once the post succeeds.
				 finish();
			 }
		   }
		});
	}

	@Override
	public void onError(WeiboException e) {
		sendFailed();
	}


	@Override
	public void onIOException(IOException e) {
		sendFailed();
	}

	/**
	 * A post that failed closes the progress dialog and says so; the screen stays for another try.
	 */
	private void sendFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
				Toast.makeText(ActShare.this, R.string.weibosdk_send_failed, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 微博 OAuth 授权回调接口
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the access_token and expires_in values returned by
			// authorization.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			ShareToken.accessToken = new Oauth2AccessToken(token, expires_in);
			// A valid session is saved so later visits skip authorization; an invalid one starts
			// authorization again.
			if (ShareToken.accessToken.isSessionValid()) {
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(ShareToken.accessToken
						.getExpiresTime()));
				try {
					Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					Log.i("ActShare","com.weibo.sdk.android.api.WeiboAPI not found");
				}
				AccessTokenKeeper.keepAccessToken(ActShare.this, ShareToken.accessToken);
				Toast.makeText(ActShare.this, "登陆成功", Toast.LENGTH_SHORT).show();
			} else {
				mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.redirect.example");
				mWeibo.authorize(ActShare.this,new AuthDialogListener());
			}
		}

		/**
		 * An error restarts authorization with a fresh listener; onWeiboException below does the
		 * same.
		 */
		@Override
		public void onError(WeiboDialogError e) {
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.redirect.example");
			mWeibo.authorize(ActShare.this,new AuthDialogListener());
		}

		/**
		 * Cancelling starts nothing; no token is saved.
		 */
		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.redirect.example");
			mWeibo.authorize(ActShare.this,new AuthDialogListener());
		}
	}
}
