/*
 * Lists shops as rows showing a logo, name, per-person price, share count and a summary of
 * available offers. Row taps branch on the shop's offer count: more than one opens the offer list,
 * exactly one opens that offer's detail, and zero opens the shop detail. Tapping the logo always
 * opens the shop detail. The constructor sets up the shared ImageLoader with memory and disk
 * caching before rows are bound.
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
import com.alvenia.jiguang.activity.ActShopDetail;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.activity.ActYouHuiList;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Shop;
import com.alvenia.jiguang.entity.ViewCache;

import java.io.File;
import java.util.List;

public class ListAdapter extends Adapter<Shop> {
	private static final String TAG = "ListAdapter";
	private final int resourceID = R.layout.show_list;
	private final int logo = R.id.show_logo;
	private final int title = R.id.show_title;
	private final int youhui = R.id.show_youhui;
	private final int money = R.id.show_money;
	private final int left = R.id.show_left;
	private List<Shop> mlist = null;
	private ImageLoader imageLoader;
	public ListAdapter(Context context, List<Shop> list) {
		super(context, list);
		final String IMAGE_CACHE_DIR = "/JIGUANG/cache/images/"; 
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), IMAGE_CACHE_DIR); 
		
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc() 
				.build(); 
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		context.getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(defaultOptions)
				.build(); 

		 // Configures the process-wide ImageLoader singleton, the same instance the other list
		 // adapters configure in their constructors.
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
		// Backslashes in the retailer image path become forward slashes before ShareToken builds
		// the URL, so a\b.png is requested as a/b.png.
		imageLoader.displayImage(ShareToken.getImage(mlist.get(position).getRetailersimg().replace("\\", "/")), si);
		
		// The logo has its own listener, so a tap on the image goes straight to the shop detail
		// instead of through the row's offer-count branching.
		si.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ActShopDetail.class);
				mIntent.putExtra("title", "商家详情");
				mIntent.putExtra("retailersid", mlist.get(position).getRetailersid());
				context.startActivity(mIntent);
				
			}
		});
		
		TextView moneyView = (TextView) convertView.findViewById(money);
		// Only an exact empty string falls back to the zero-price text; any other value, including
		// null, is passed straight to setText.
		if(!"".equals(mlist.get(position).getPercapita()) ){
			moneyView.setText(mlist.get(position).getPercapita());
		}else{
			moneyView.setText("人均0元");
		}
		TextView leftView = (TextView) convertView.findViewById(left);
		// The share count from getMan() is concatenated before the suffix text, so a count of 5
		// shows as 5 followed by the suffix.
		leftView.setText(mlist.get(position).getMan() + "份分享");
		
		TextView titleView = (TextView) convertView.findViewById(title);
		titleView.setText(mlist.get(position).getName());
		TextView youhuiView = (TextView) convertView.findViewById(youhui);
		// With num 3 the text reads as a count of 3 offers; with 1 the single offer's title is
		// shown; with 0 a no-offers message appears. A negative count matches no branch, so the
		// view keeps whatever text it had before.
		if(mlist.get(position).getNum() > 1){
			youhuiView.setText("共有"+ mlist.get(position).getNum() +"条优惠");
		}else if(mlist.get(position).getNum() == 1){
			youhuiView.setText(mlist.get(position).getTitle());
		}else if(mlist.get(position).getNum() == 0){
			youhuiView.setText("暂无优惠！");
		}
		// The listener is reattached on every bind and reads mlist again at click time, so it acts
		// on the item at this position when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same thresholds as the summary text, so the screen opened matches what
				// the row says; a negative count starts no activity.
				if(mlist.get(position).getNum() > 1){
					Intent mIntent = new Intent(context, ActYouHuiList.class);
					mIntent.putExtra("title", "优惠列表");
					mIntent.putExtra("retailersid", mlist.get(position).getRetailersid());
					context.startActivity(mIntent);
				}else if(mlist.get(position).getNum() == 1){
					Intent mIntent = new Intent(context, ActYouHuiDetail.class);
					mIntent.putExtra("title", "优惠详情");
					// The single offer is identified by its couponsid, whereas the list and shop
					// screens receive the retailersid.
					mIntent.putExtra("couponsid", mlist.get(position).getCouponsid());
					context.startActivity(mIntent);
				}
				else if(mlist.get(position).getNum() == 0){
					Intent mIntent = new Intent(context, ActShopDetail.class);
					mIntent.putExtra("title", "商家详情");
					mIntent.putExtra("retailersid", mlist.get(position).getRetailersid());
					context.startActivity(mIntent);
				}
			}
		});
		return convertView;
	}
	}
