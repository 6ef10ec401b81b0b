/*
 * Runs the sign-in screen, posting the typed account, the password and the device id to the server
 * and recording the outcome in SharedPreUtil. When a stored password is non-empty, the screen
 * opens with the saved phone and password filled in and the check box ticked. A successful login
 * saves the user data and login flag, remembers or clears the credentials according to the check
 * box, sets RESULT_OK and closes. Back sets RESULT_CANCELED, so a caller that started this screen
 * for a result can tell the two apart. A second request sends only the phone number to ask the
 * server for a recovery SMS. Both requests share one ProgressDialog that is shown in
 * onStartRequest and hidden by dismiss before any reply is handled.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.Map;

public class ActLogin extends ShareBaseActivity implements OnClickListener {
    private EditText user;
    private EditText pwd;
    private ImageButton login;
    private TextView reg;
    private TextView find_pwd;
    private CheckBox check1;
    /**
     * Created once in initView and shared by both requests, so only one spinner is ever on screen.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();

    }

    private void initView() {
        user = (EditText) findViewById(R.login.user);
        pwd = (EditText) findViewById(R.login.pwd);
        check1 = (CheckBox) findViewById(R.login.check1);
        login = (ImageButton) findViewById(R.login.login);
        reg = (TextView) findViewById(R.login.reg);
        find_pwd = (TextView) findViewById(R.login.find_pwd);
        login.setOnClickListener(this);
        reg.setOnClickListener(this);
        find_pwd.setOnClickListener(this);
        check1.setOnClickListener(this);
        // The phone shown here comes from the same pair that setPwd wrote on an earlier login made
        // with the box ticked.
        if (!StringUtil.isNullOrEmpty(SharedPreUtil.getPwd(ActLogin.this))) {
            user.setText(SharedPreUtil.getPhone(ActLogin.this));
            pwd.setText(SharedPreUtil.getPwd(ActLogin.this));
            check1.setChecked(true);
        }
        // Built here but shown only from a request's onStartRequest; the isShowing checks there
        // and in dismiss keep show and dismiss from being repeated.
        dialog = new ProgressDialog(this);
        dialog.setMessage("登录中,请稍候...");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.main.back:
                this.finish();
                break;
            // The click has already flipped the checked state, so the drawable is swapped to match
            // it; the state is read again only when a login succeeds.
            case R.login.check1:
                if (check1.isChecked()) {
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.checked_1));
                } else {
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.checked_0));
                }
                break;
            case R.login.find_pwd:
                FindPwd();
                break;
            case R.login.login:
                Login();
                break;
            case R.login.reg:
                showActivity(ActReg.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so the caller's result callback receives a cancel rather than the
        // default.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Needs only the phone field; posts type "pwd" with the company id to url_submit_info, and
     * Info.getSuccess decides which toast is shown.
     */
    private void FindPwd() {
        if (StringUtil.isNullOrEmpty(user.getText().toString())) {
            Toast.makeText(ActLogin.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "pwd");
            map.put("companyid", ShareToken.ENTERPRISE_ID);
            map.put("phone", user.getText().toString());

            HttpSyncClient.getInstance().post(ActLogin.this, ShareToken.getHttpUrl(ShareToken.url_submit_info), map, new HttpCallBack<Info>() {

                @Override
                public void onStartRequest() {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(Info result) {
                    dismiss();
                    if (result.getSuccess()) {
                        Toast.makeText(ActLogin.this, "短信发送成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActLogin.this, "找回密码失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    // Shows the exception's own message text, unlike Login, which uses a fixed
                    // message.
                    Toast.makeText(ActLogin.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }

            }, Info.class);
        }
    }

    /**
     * Guarded so that calling it when the dialog never appeared does nothing.
     */
    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Both fields must be non-empty before anything is sent; the request goes to url_reg with type
     * "login".
     */
    private void Login() {
        if (StringUtil.isNullOrEmpty(user.getText().toString()) || StringUtil.isNullOrEmpty(pwd.getText().toString())) {
            Toast.makeText(ActLogin.this, "请输入完整的用户名和密码", Toast.LENGTH_SHORT).show();
        } else {

            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "login");
            map.put("acc", user.getText().toString());
            map.put("pwd", pwd.getText().toString());
            map.put("companyid", ShareToken.ENTERPRISE_ID);
            // The telephony device id is sent as mobilecode; on Android this call needs the
            // phone-state permission.
            map.put("mobilecode", TelephonyMgr.getDeviceId());
            HttpSyncClient.getInstance().post(ActLogin.this, ShareToken.getHttpUrl(ShareToken.url_reg), map, new HttpCallBack<LoginEntity>() {

                @Override
                public void onStartRequest() {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(LoginEntity result) {
                    dismiss();
                    if (result.isSuccess()) {
                        // A ticked box stores the account and password as a pair; an unticked box
                        // writes an empty string under key "password" in the "password"
                        // preferences.
                        if (check1.isChecked()) {
                            SharedPreUtil.setPwd(ActLogin.this, user.getText().toString(), pwd.getText().toString());
                        } else {
                            SharedPreUtil.putValue(ActLogin.this, "password", "password", "");
                        }
                        // 保存登录信息
                        SharedPreUtil.saveUser(ActLogin.this, result.getMsg(), pwd.getText().toString());
                        // 保存登录状态
                        SharedPreUtil.setLoginStatue(ActLogin.this, true);
                        // RESULT_OK is set before finish so that the caller receives it.
                        setResult(RESULT_OK);
                        Toast.makeText(ActLogin.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ActLogin.this, "登陆失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    // Any request or parse failure ends up with the same wrong-account-or-password
                    // toast, whatever the exception was.
                    Toast.makeText(ActLogin.this, "用户不存在或者密码错误", Toast.LENGTH_SHORT).show();
                }

            }, LoginEntity.class);
        }
    }

}
