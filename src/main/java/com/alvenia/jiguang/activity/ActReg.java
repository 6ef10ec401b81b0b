/*
 * Registration screen that collects a phone number, a verification code and a password typed
 * twice, then posts them to the server. The verification button posts the phone number to request
 * a code, and the register button checks the fields in a fixed order before calling submitInfo. A
 * successful registration at once sends a login request with the same phone and password and opens
 * ActRegSec. The login callback stores the login state and user through SharedPreUtil and finishes
 * this screen. All three requests share one ProgressDialog, shown in onStartRequest and closed
 * through dismiss().
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.LoginEntity;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.util.HashMap;

public class ActReg extends ShareBaseActivity implements View.OnClickListener {
	
	private TextView reg;
	private EditText user;
	private EditText pwd;
	private EditText repwd;
	private EditText auth;
	private ImageView get_auth;
	private ImageButton find_pwd;
	private ImageButton login,back;
	/**
	 * Shared by every request on this screen; it is created once in initView.
	 */
	private ProgressDialog dialog;
	
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);
		initView();
	}
	
	private void initView(){
		back = (ImageButton) findViewById(R.main.back);
		user = (EditText) findViewById(R.reg.user);
		pwd  = (EditText) findViewById(R.reg.pwd);
		repwd = (EditText) findViewById(R.reg.repwd);
		auth = (EditText) findViewById(R.reg.auth);
		get_auth = (ImageView) findViewById(R.reg.get_auth);
		reg = (TextView) findViewById(R.reg.reg);
		find_pwd = (ImageButton) findViewById(R.login.find_pwd);
		reg.setOnClickListener(this);
		get_auth.setOnClickListener(this);
		back.setOnClickListener(this);
		// The dialog must exist before any request callback calls show or dismiss on it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("信息提交中,请稍候...");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.reg.reg: Reg(); break;
		case R.reg.get_auth:sendVerification();break;
		case R.main.back:finish();break;
		default:break;
		}
	}
	
	/**
	 * Checks isShowing first, so a callback that arrives after the dialog has already closed does
	 * nothing.
	 */
	private void dismiss(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 注册用户
	 */
	private void Reg(){
		// Fields are checked in the order phone, code, password, confirmation, and the first empty
		// one shows its own toast and stops. For example, with phone and code both empty only the
		// phone message appears. The two passwords are compared only when all four fields are
		// filled.
		if(!"".equals(user.getText().toString())&&user.getText().toString()!=null){
			if(!"".equals(auth.getText().toString())&&auth.getText().toString()!=null){
				if(!"".equals(pwd.getText().toString())&&pwd.getText().toString()!=null){
					if(!"".equals(repwd.getText().toString())&&repwd.getText().toString()!=null){
						if(!pwd.getText().toString().equals(repwd.getText().toString())){
							Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
						}else{
							//提交注册信息
							String phone 		= user.getText().toString();
							String accCode 		= "123";
							String pwd_str     	= pwd.getText().toString();
							// Fixed enterprise id taken from ShareToken and sent with every
							// request.
							String comID 		= ShareToken.ENTERPRISE_ID;
							submitInfo(phone, accCode, pwd_str, comID);
						}
					}else{
						Toast.makeText(this, "请再次输入密码", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请获取验证码输入", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds the "reg" form from the phone, the password, the company id, the code read again from
	 * the auth field, and the device id under "acccode". It posts the form to url_reg and parses
	 * the reply as Info.
	 */
	private void submitInfo(String phone,String accCode,String pwd,String comID){
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the READ_PHONE_STATE permission.
		String imei = tm.getDeviceId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "reg");
		params.put("phone", phone);
		params.put("acccode", imei);
		params.put("pwd", pwd);
		params.put("companyid", comID);
		params.put("code",auth.getText().toString());
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_reg),params, new HttpCallBack<Info>(){
			@Override
			public void onStartRequest() {
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			@Override
			public void onSuccess(Info object) {
				dismiss();
				// Login() is called before showActivity, so the login request is already in flight
				// while ActRegSec opens. When the server reports failure, its message is shown as
				// is.
				if(object.getSuccess()){
					Toast.makeText(ActReg.this, "注册成功", Toast.LENGTH_LONG).show();
					Login();
					showActivity(ActRegSec.class);
				}else{
					Toast.makeText(ActReg.this, object.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Exception e) {
				dismiss();
				// Transport failures show the exception message directly.
				Toast.makeText(ActReg.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}}, Info.class);
	}
	/**
	 * 登录检查
	 */
	private void Login(){
		// Phone and password are read again from the fields instead of being passed in, so they
		// are whatever the fields hold when this runs. The request goes to the same url_reg
		// address with type "login", "acc" and "mobilecode".
		if(!StringUtil.isNullOrEmpty(user.getText().toString())
				&&!StringUtil.isNullOrEmpty(pwd.getText().toString())){
			TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "login");
			map.put("acc", user.getText().toString());
			map.put("pwd", pwd.getText().toString());
			map.put("companyid", ShareToken.ENTERPRISE_ID);
			map.put("mobilecode", manager.getDeviceId());
			HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_reg), map, new HttpCallBack<LoginEntity>(){

				@Override
				public void onStartRequest() {
					if(!dialog.isShowing()){
						dialog.show();
					}
				}

				@Override
				public void onSuccess(LoginEntity object) {
					dismiss();
					if(object.isSuccess()){
						// saveUser stores the server's message string together with the typed
						// password. ActRegSec.saveInfo later reads this user back through
						// SharedPreUtil.getUser.
						SharedPreUtil.setLoginStatue(ActReg.this, true);
						SharedPreUtil.saveUser(ActReg.this, object.getMsg(),pwd.getText().toString());
						Toast.makeText(ActReg.this, "登录成功", Toast.LENGTH_SHORT).show();
						// Closes only this screen; ActRegSec, started just before, stays open.
						finish();
					}else{
						Toast.makeText(ActReg.this, "登陆失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Exception e) {
					dismiss();
					// Every transport failure is reported as a wrong user or password, whatever
					// the cause.
					Toast.makeText(ActReg.this, "用户不存在或者密码错误", Toast.LENGTH_SHORT).show();
				}}, LoginEntity.class);
		}else{
			Toast.makeText(this, "请输入完整的用户名和密码", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 发送验证码
	 */
	private void sendVerification(){
		// Only the phone number is required; the request goes to url_submit_info with type "reg".
		if(!"".equals(user.getText().toString())&&user.getText().toString()!=null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "reg");
			params.put("companyid", ShareToken.ENTERPRISE_ID);
			params.put("phone", user.getText().toString());
			HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_submit_info), params, new HttpCallBack<Info>(){
				@Override
				public void onStartRequest() {
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
				@Override
				public void onSuccess(Info object) {
					dismiss();
					// Whether or not the request succeeds, the server's message is shown
					// unchanged.
					if(object.getSuccess()){
						Toast.makeText(ActReg.this, object.getMsg(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ActReg.this, object.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onFailure(Exception e) {
					dismiss();
					Toast.makeText(ActReg.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}}, Info.class);
		}else{
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		}
	}
}
