/*
 * Shows a QR code made from the "code" extra. When the "yuehui" flag is set, it also shows a
 * button bar for accepting and sharing the coupon named by "token_key". Accept posts the coupon
 * id, company id and stored user id to the registration address and toasts the server's message.
 * Share toggles a bottom popup: its sina, weim and tencent buttons open share screens with the
 * coupon id, "1" and the flag, and cancel closes it. Every click, popup buttons included, goes
 * through the one onClick.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.BitmapUtil;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;
import com.alvenia.weibo.ActTShare;
import com.alvenia.weibo.ActWXShare;

import java.util.HashMap;

public class ActQr extends ShareBaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private ImageView qr_img;
	private ProgressDialog dialog;
	private PopupWindow popupWindow;
	/**
	 * Coupon id taken from "token_key"; sent as coupons on accept and passed to every share
	 * screen.
	 */
	private String youhuiid = "";
	private String code = "";
	private Button accept;
	private RelativeLayout btn_layout;
	/**
	 * Stays false when the Intent check fails; otherwise it comes from the extra and defaults to
	 * true when the extra is absent.
	 */
	private boolean yuehui = false;
	private Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Button bar visibility is set on every resume from yuehui, which only initView assigns.
		if (!yuehui) {
			btn_layout.setVisibility(View.GONE);
		} else {
			btn_layout.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null
				&& !"".equals(intent.getStringExtra("token_key"))) {
			youhuiid = intent.getStringExtra("token_key");
			code = intent.getStringExtra("code");
			yuehui = intent.getBooleanExtra("yuehui", true);
		}
		backBtn = (ImageButton) findViewById(R.qr.back);
		qr_img = (ImageView) findViewById(R.qr.qr_img);
		accept = (Button) findViewById(R.youhui.accept);
		btn_layout = (RelativeLayout) findViewById(R.youhui.btn_layout);
		share = (Button) findViewById(R.youhui.share);
		backBtn.setOnClickListener(this);
		accept.setOnClickListener(this);
		share.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中,请稍候...");
		
		try {
			// A QR bitmap is built only when code is non-empty; if the encoder throws
			// WriterException, the trace is printed and the image stays blank.
			if (!StringUtil.isNullOrEmpty(code)) {
				Bitmap bitmap = BitmapUtil.Create2DCode(code);
				qr_img.setImageBitmap(bitmap);
				qr_img.invalidate(); 
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.qr.back:
			finish();
			break;
		case R.youhui.share:
			// Tapping share while the popup is showing closes it instead of building a second one.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return;
			} else {
				initPopuWindow();
			}
			break;
		case R.id.sina:
			showActivity(ActShare.class, youhuiid, "1", yuehui);
			break;
		case R.id.weim:
			showActivity(ActWXShare.class, youhuiid, "1", yuehui);
			break;
		case R.id.tencent:
			showActivity(ActTShare.class, youhuiid, "1", yuehui);
			break;
		// cancel exists only inside the popup, so popupWindow has been created by the time this
		// runs.
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.youhui.accept:
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("type", "yh");
			values.put("companyid", ShareToken.ENTERPRISE_ID);
			values.put("coupons", youhuiid);
			// The user id is read from stored preferences at the moment of the click.
			values.put("user", SharedPreUtil.getUser(this).getId());
			HttpSyncClient.getInstance().post(this,
					ShareToken.getHttpUrl(ShareToken.url_reg), values,
					new HttpCallBack<Info>() {
						@Override
						public void onStartRequest() {
							
						}

						@Override
						public void onSuccess(Info result) {
							// Whatever message the server returns is shown as a long toast.
							Toast.makeText(ActQr.this, result.getMsg(), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailure(Exception e) {
							
						}
					}, Info.class);
			break;
		}
	}

	private void dismiss() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	private void initPopuWindow() {
		// The popup spans the full screen width and a third of its height, so a 1280 px tall
		// screen gives 1280 / 3 = 426 px.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// The popup's buttons share this activity's onClick, which tells them apart by their view
		// id.
		View view = layoutInflater.inflate(R.layout.youhuipop_item, null);

		ImageButton sina = (ImageButton) view.findViewById(R.id.sina);
		ImageButton tencent = (ImageButton) view.findViewById(R.id.tencent);
		ImageButton weim = (ImageButton) view.findViewById(R.id.weim);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
		weim.setOnClickListener(this);
		cancel.setOnClickListener(this);

		popupWindow = new PopupWindow(view, screenWidth, screenHeight / 3);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(this.findViewById(R.youhui.bg), Gravity.BOTTOM, 0,
				0);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches are consumed here and go no further; all other events fall
				// through to the popup's normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

}
