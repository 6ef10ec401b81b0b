/*
 * Sends a feedback message typed by the user to the server under the logged-in user's id, name and
 * phone. initView loads the saved user and wires up the send and back buttons. On send, the text
 * is first checked against a 400-character limit and then for emptiness; only text that passes
 * both is posted with type "feedback". The shared progress dialog is open while the request runs,
 * and a toast reports the result.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.util.HashMap;

public class ActSuggest extends ShareBaseActivity implements View.OnClickListener {

	private EditText content;
	private TextView send;
	private ImageButton back;
	private UserEntity userEntity;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_suggest);
		initView();
	}

	private void initView() {
		// The user profile is read once when the screen opens, so every send uses the profile
		// saved at that time.
		userEntity = SharedPreUtil.getUser(this);

		content = (EditText) findViewById(R.suggest.content);
		send = (TextView) findViewById(R.main.send);
		send.setOnClickListener(this);

		back = (ImageButton) findViewById(R.main.back);
		back.setOnClickListener(this);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据提交中,请稍候...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.send:

			// The limit counts Java chars: 401 characters shows the toast and sends nothing, and
			// 400 goes on to the empty check.
			if(content.getText().toString().length()>400){
				Toast.makeText(this, "建议过长，建议请不要多于400个字",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!StringUtil.isNullOrEmpty(content.getText().toString())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", userEntity.getId());
				map.put("companyid", ShareToken.ENTERPRISE_ID);
				map.put("info", content.getText().toString());
				map.put("linkuser", userEntity.getUsername());
				map.put("linkphone", userEntity.getPhone());
				map.put("type", "feedback");

				HttpSyncClient.getInstance().post(this,
						ShareToken.getHttpUrl(ShareToken.url_reg), map,
						new HttpCallBack<Info>() {

							@Override
							public void onStartRequest() {
								if(!dialog.isShowing()){
									dialog.show();
								}
							}

							@Override
							public void onSuccess(Info result) {
								dismiss();
								// A success flag from the server clears the text box; a false flag
								// keeps the text so the user can retry.
								if (result.getSuccess()) {
									content.setText("");
									Toast.makeText(ActSuggest.this, "提交成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ActSuggest.this,
											"提交失败,请稍候重试",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Exception error) {
								dismiss();
								Toast.makeText(ActSuggest.this, "提交失败,请稍候重试",
										Toast.LENGTH_SHORT).show();
							}
						}, Info.class);
			} else {
				Toast.makeText(ActSuggest.this, "请输入要提交的信息",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.main.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Closes the progress dialog only when it is showing, so both callbacks can call it safely.
	 */
	private void dismiss(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
