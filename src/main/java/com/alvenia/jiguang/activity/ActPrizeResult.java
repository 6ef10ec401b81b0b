/*
 * Shows the newest prize won by the stored user. onCreate binds the title, text and image views
 * and sets up ImageLoader, then loadPrize asks for page 1 of the myjp list with page size 1. The
 * single row it gets back fills the views. A failed or empty answer leaves the views as laid out,
 * and the back view only finishes the screen.
 */
package com.alvenia.jiguang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.entity.PrizeDetailResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;

import java.util.HashMap;

/**
 * 抽奖结果: 用户最新得到的奖品 (myjp 列表的第一行)
 */
public class ActPrizeResult extends ShareBaseActivity implements View.OnClickListener {
	private ImageView prize_img;
	private TextView name, info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prizeresult);
		prize_img = (ImageView) findViewById(R.prize.prize_img);
		name = (TextView) findViewById(R.id.prize_title);
		info = (TextView) findViewById(R.id.prize_content);
		findViewById(R.main.back).setOnClickListener(this);
		// Has to run before displayImage is called. The library ignores a repeat init, so
		// reopening this screen keeps the first configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		loadPrize();
	}

	private void loadPrize() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "myjp");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		// Page 1 with pagesize 1 asks for exactly one row.
		params.put("cpage", "1");
		params.put("pagesize", "1");
		params.put("user", SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<PrizeDetailResult>() {
					@Override
					public void onStartRequest() {
					}

					@Override
					public void onSuccess(PrizeDetailResult t) {
						// Guards both a null answer and an empty list; in either case nothing is
						// filled in.
						if (t != null && t.getRows().size() > 0) {
							PrizeDetail prize = t.getRows().get(0);
							name.setText(prize.getTrophyname());
							info.setText(prize.getTrophyinfo());
							// Backslashes become forward slashes before ShareToken.getImage builds
							// the image address, so a path such as upload\a.jpg goes in as
							// upload/a.jpg.
							ImageLoader.getInstance().displayImage(ShareToken.getImage(prize.getTrophyimg().replace("\\", "/")), prize_img);
						}
					}

					// Errors are dropped silently and the screen stays as laid out.
					@Override
					public void onFailure(Exception e) {
					}
				}, PrizeDetailResult.class);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
