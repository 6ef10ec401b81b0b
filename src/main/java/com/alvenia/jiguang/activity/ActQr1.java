/*
 * Shows a QR code made from the "code" extra, plus a share button. The button opens
 * ActYouHuiDetail with the "token_key" coupon id passed as couponsid. The back button finishes the
 * screen.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.WriterException;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.util.BitmapUtil;
import com.alvenia.jiguang.util.StringUtil;

public class ActQr1 extends ShareBaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private ImageView qr_img;
	private ProgressDialog dialog;
	private PopupWindow popupWindow;
	private String youhuiid = "";
	private String code = "";
	private Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr1);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null
				&& !"".equals(intent.getStringExtra("code"))) {
			youhuiid = intent.getStringExtra("token_key");
			code = intent.getStringExtra("code");
		}
		backBtn = (ImageButton) findViewById(R.qr.back);
		qr_img = (ImageView) findViewById(R.qr.qr_img);
		share = (Button) findViewById(R.youhui.share);
		backBtn.setOnClickListener(this);
		share.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中,请稍候...");

		try {
			// The bitmap is built only for a non-empty code; a WriterException is printed and
			// leaves the image blank.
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
			// Despite the button's name, it opens the coupon detail screen and not a share popup.
			Intent intent = new Intent(ActQr1.this, ActYouHuiDetail.class);
			intent.putExtra("title", "优惠详情");
			intent.putExtra("couponsid", youhuiid);
			startActivity(intent);
			break;
		}
	}
}
