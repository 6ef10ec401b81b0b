/*
 * Lists the user's prizes as rows with an image, name and description. Tapping a row opens
 * ActPrizeDetail with the prize's image path, description and id. Like the other list adapters,
 * the constructor configures the shared ImageLoader singleton with memory and disk caching, and
 * ourView then loads prize images through it.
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
import com.alvenia.jiguang.activity.ActPrizeDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.entity.ViewCache;

import java.io.File;
import java.util.List;

public class MyPrizeAdapter extends Adapter<PrizeDetail> {
	private static final String TAG = "PrizeAdapter";
	private final int resourceID = R.layout.myprize_list;
	private final int logo = R.id.myprize_logo;
	private final int title = R.id.myprize_title;
	private final int content = R.id.myprize_content;
	private List<PrizeDetail> mlist = null;
	private ImageLoader imageLoader;
	public MyPrizeAdapter(Context context, List<PrizeDetail> list) {
		super(context, list);
		// Relative path passed to StorageUtils, which resolves it into the cache folder for
		// downloaded images.
		final String IMAGE_CACHE_DIR = "/JIGUANG/cache/images/"; 
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), IMAGE_CACHE_DIR); 
		
		// Every displayed image defaults to being cached both in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc() 
				.build(); 
		
		// The disk cache is an UnlimitedDiscCache, which sets no size limit, so cached prize
		// images stay in that folder.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		context.getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(defaultOptions)
				.build(); 

		 // init configures the same singleton instance used by the other adapters, so it shares
		 // their cache settings.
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
		// Backslashes in the trophy image path are swapped for forward slashes before the URL is
		// built, so p\a.png becomes p/a.png. The click handler below passes the stored path
		// without this swap.
		imageLoader.displayImage(ShareToken.getImage(mlist.get(position).getTrophyimg().replace("\\", "/")), si);
		
		TextView tc = (TextView) convertView.findViewById(content);
		tc.setText(mlist.get(position).getTrophyinfo());
		
		TextView tt = (TextView) convertView.findViewById(title);
		tt.setText(mlist.get(position).getTrophyname());
		// The position is captured when the row binds and the list is read again at click time, so
		// the extras describe the item at that index when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ActPrizeDetail.class);
				// The extras use the keys "image", "info" and "id", which the receiving activity
				// must read by the same names.
				mIntent.putExtra("image", mlist.get(position).getTrophyimg());
				mIntent.putExtra("info", mlist.get(position).getTrophyinfo());
				mIntent.putExtra("id", mlist.get(position).getTrophyid());
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}
}
