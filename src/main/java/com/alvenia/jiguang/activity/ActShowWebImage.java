/*
 * Shows one image full screen, fitted to the view, from the URL in the "image" intent extra.
 * onCreate sets up the Universal Image Loader singleton with memory caching and an unlimited disk
 * cache in an app-owned directory, then asks it to load the image into the ImageView. Any click on
 * the back button closes the screen. A static helper also fetches and decodes a URL into a
 * Drawable synchronously.
 */
package com.alvenia.jiguang.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ActShowWebImage extends Activity implements View.OnClickListener {

	private TextView imageTextView = null;

	private String imagePath = null;
	private ImageView imageView = null;

	private ImageButton back;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_webimage);
		
		// 创建默认的ImageLoader配置参数
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "/JIGUANG/cache/images/");
		// cacheInMemory and cacheOnDisc become the default options, so the later displayImage call
		// without options uses both caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options).build();
		// Initialize ImageLoader with configuration
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		
		imagePath = getIntent().getStringExtra("image");

		imageView = (ImageView) findViewById(R.id.show_webimage_imageview);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		imageLoader.displayImage(imagePath, imageView);

		back = (ImageButton) findViewById(R.main.back);
		back.setOnClickListener(this);
	}

	/**
	 * Blocks the calling thread for the whole download, then decodes the stream; an IOException
	 * while opening the connection propagates to the caller.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		URL imageUrl = new URL(url);
		InputStream stream = (InputStream) imageUrl.getContent();
		Drawable drawable = Drawable.createFromStream(stream, "src");
		stream.close();
		return drawable;
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so every click closes the screen.
		this.finish();
	}

}
