/*
 * Shows one prize's picture and description. initView reads the prize id from the launching Intent
 * and posts it with the company id to the detail address. A successful reply resizes the image
 * view, loads the picture through imageLoader and fills the text view. onCreate reads the screen
 * width and starts the request, while onResume builds and initialises imageLoader, so the reply
 * handler relies on onResume having run before the reply arrives. The back view just finishes the
 * screen.
 */
package com.alvenia.jiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;

import java.io.File;
import java.util.HashMap;

public class ActPrizeDetail extends ShareBaseActivity implements View.OnClickListener {
	private TextView back;
	private ImageView prize_img;
	private TextView prize;
	private ImageLoader imageLoader;
	/**
	 * Display width in pixels, read once in onCreate; the picture is laid out as width by width/2,
	 * so a 720 px wide screen gives a 720 x 360 image.
	 */
	private int width;
	/**
	 * Sent as keyid with the detail request; stays null when the Intent carries no "id" extra.
	 */
	private String id;
	private String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prize_detail); 
		 width=getWindow().getWindowManager().getDefaultDisplay().getWidth();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Images are cached in memory and in this directory, and the disc cache has no size limit.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory()
				 .cacheOnDisc().build();
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(getApplicationContext())
			.discCache(new UnlimitedDiscCache(cacheDir))
			.defaultDisplayImageOptions(options)
			.build();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	private void initView() {
		Intent intent = getIntent();
		// Only an empty string is skipped; a missing extra gives null, which passes the check and
		// is stored in id as null.
		if (intent != null
				&& !"".equals(intent.getStringExtra("id"))) {
			id = intent.getStringExtra("id");
		}
		// Views must be looked up after setContentView in onCreate, and onLoadInfo needs prize_img
		// and prize ready before its reply handler uses them.
		prize_img=(ImageView) findViewById(R.prize.prize_img);
		prize=(TextView) findViewById(R.prize.detail);
		back=(TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		onLoadInfo();
	}

	private void onLoadInfo() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("type", "jp");
		values.put("companyid", ShareToken.ENTERPRISE_ID);
		values.put("keyid", id);
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_detail),
				values, new HttpCallBack<PrizeDetail>() {
					@Override
					public void onStartRequest() {
						
					}
					@Override
					public void onSuccess(PrizeDetail result) {
						// A null reply leaves the image and text as the layout defined them.
						if(result!=null){
							prize_img.setScaleType(ImageView.ScaleType.FIT_XY);
							prize_img.setLayoutParams(new LinearLayout.LayoutParams(
									width, width/2));
							// Backslashes in the image path become forward slashes before
							// ShareToken.getImage builds the address, so "a\b.jpg" becomes
							// "a/b.jpg".
							imageLoader.displayImage(ShareToken.getImage(result.getTrophyimg2().replace("\\", "/")), prize_img);
							prize.setText(result.getTrophyinfo());
							
						}
					}
					
					@Override
					public void onFailure(Exception e) {
						
					}
				}, PrizeDetail.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;
		}
	}
}
