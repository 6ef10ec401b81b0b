/*
 * Splash screen: it configures the Universal Image Loader singleton once, with memory and disk
 * caching and an unlimited disk cache under the app's own cache directory. It then shows the
 * loading image and opens ActMain after 2000 ms. Screens that display images through ImageLoader
 * depend on this init having run first.
 */
package com.alvenia.jiguang;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.SysApplication;

import java.io.File;

public class ActLoad extends ShareBaseActivity{
	
	private Handler mHandler;
	private ImageView img;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load);
		SysApplication.getInstance().addActivity(this);//加入Activity栈
		
		// 图片加载类的配置对象 
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
		// Ads with an empty URI display the loading drawable.
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.showImageForEmptyUri(R.drawable.loading).build();
		
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.discCache(new UnlimitedDiscCache(cacheDir))
			.defaultDisplayImageOptions(options)
			.build();

		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton keeps this configuration for the rest of the process.
		imageLoader.init(config);
		
		img = (ImageView) findViewById(R.load.image);
		img.setScaleType(ScaleType.FIT_XY);
		img.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showActivity(ActMain.class);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// A splash left early opens nothing.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
