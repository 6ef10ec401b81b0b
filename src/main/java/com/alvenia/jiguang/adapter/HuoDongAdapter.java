/*
 * Lists events as rows showing a merchant logo, creation date, name and description. Tapping a row
 * opens ActHuoDongDetail with the row's ids and texts. The constructor configures the shared
 * ImageLoader with memory and disk caching before any row binds, and ourView then uses that loader
 * for the logos.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActHuoDongDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.HuoDong;
import com.alvenia.jiguang.entity.ViewCache;

import java.io.File;
import java.util.List;

public class HuoDongAdapter extends Adapter<HuoDong> {
	private static final String TAG = "HuoDongAdapter";
	private final int resourceID = R.layout.newhuodong_list;
	private final int logo = R.id.huodong_logo1;
	private final int time = R.id.huodong_time;
	private final int content = R.id.huodong_content;
	private final int title = R.id.huodong_title;
	private final int number = R.id.huodong_number;
	private List<HuoDong> mlist = null;
	private ImageLoader imageLoader;
	public HuoDongAdapter(Context context, List<HuoDong> list) {
		super(context, list);
		// Relative directory name handed to StorageUtils, which resolves it into this app's cache
		// folder for downloaded images.
		final String IMAGE_CACHE_DIR = "/JIGUANG/cache/images/"; 
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), IMAGE_CACHE_DIR); 
		
		// By default every displayed image is kept both in memory and on disk, so a logo that was
		// already loaded can be served from a cache.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc() 
				.build(); 
		
		// The disk cache is an UnlimitedDiscCache, which sets no size limit on the folder chosen
		// above.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		context.getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(defaultOptions)
				.build(); 

		 // ImageLoader is a process-wide singleton, so init here configures the same instance that
		 // the other adapters also initialise in their constructors.
		 imageLoader = ImageLoader.getInstance();
		 imageLoader.init(config);
		this.mlist = list;
	}

	@Override
	protected View ourView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resourceID, null);
		   ViewCache oneview = new ViewCache(convertView);
		   convertView.setTag(oneview);
		   	
		}else{
			 ViewCache oneview = (ViewCache) convertView.getTag();
		}
		ImageView si = (ImageView) convertView.findViewById(logo);
		si.setScaleType(ImageView.ScaleType.FIT_XY);
		// The logo URL comes from ShareToken.getImage applied to the retailer image path, and is
		// displayed into the row's ImageView through the configured loader.
		imageLoader.displayImage(ShareToken.getImage(mlist.get(position).getRetailersimg()), si);
		
		TextView ti = (TextView) convertView.findViewById(time);
		ti.setText(mlist.get(position).getCreatedate());
		TextView tt = (TextView) convertView.findViewById(title);
		tt.setText(mlist.get(position).getName());
		TextView tc = (TextView) convertView.findViewById(content);
		tc.setText(mlist.get(position).getActionsinfo());
		
		// The listener is reattached on every bind. It reads mlist at click time with the captured
		// position, so the extras reflect whatever the list holds at that index when the row is
		// tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras carry the event id under "aid", the retailer id under "rid", and the
				// logo path, description, name and date; the receiving activity must use these
				// same keys.
				Intent mIntent = new Intent(context, ActHuoDongDetail.class);
				mIntent.putExtra("title", "新闻详情");
				mIntent.putExtra("aid", mlist.get(position).getActionsid());
				mIntent.putExtra("rid", mlist.get(position).getRetailersid());
				mIntent.putExtra("logo", mlist.get(position).getRetailersimg());
				mIntent.putExtra("info", mlist.get(position).getActionsinfo());
				mIntent.putExtra("title", mlist.get(position).getName());
				mIntent.putExtra("time", mlist.get(position).getCreatedate());
				
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}
	}
