/*
 * Binds YouHui coupons to youhuilist_list rows showing an image, a price, the getMan value and a
 * title, and opens ActYouHuiDetail with the coupon id when a row is tapped. The constructor
 * configures the shared ImageLoader with memory and unlimited disk caching. ourView inflates a row
 * only when no recycled one is supplied and otherwise refills the reused view.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.ViewCache;
import com.alvenia.jiguang.entity.YouHui;

import java.io.File;
import java.util.List;

public class YouHuiListAdapter extends Adapter<YouHui> {

	private static final String TAG = "YouHuiListAdapter";
	

	private final int resourceID = R.layout.youhuilist_list;
	private final int logo = R.id.youhuilist_logo;
	private final int title = R.id.youhuilist_title;
	private final int money = R.id.youhuilist_money;
	private final int left = R.id.youhuilist_left;

	/**
	 * Shares the reference given to the superclass, so changes the caller makes to the list are
	 * read here directly.
	 */
	private List<YouHui> mlist;
	private ImageLoader imageLoader;

	public YouHuiListAdapter(Context context, List<YouHui> list) {
		super(context, list);
		// Cached images land in a JIGUANG/cache/images directory with no size limit, and display
		// calls here default to caching in memory and on disk.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).discCache(
				new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		mlist = list;
	}

	@Override
	protected View ourView(final int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		ViewCache viewCache;
		// Only a null convertView is inflated and tagged with a ViewCache; recycled rows keep
		// their tag and have every field overwritten below.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(resourceID, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			viewCache = (ViewCache) view.getTag();
		}


		ImageView image = (ImageView) view.findViewById(logo);
		image.setScaleType(ScaleType.FIT_XY);
		// Backslashes in the image path become forward slashes before ShareToken forms the URL, so
		// img\c.png turns into img/c.png; a null image throws.
		String url = ShareToken.getImage(mlist.get(position).getImg()
				.replace("\\", "/"));
		imageLoader.displayImage(url, image);
		
		TextView moneyView = (TextView) view.findViewById(money);
		moneyView.setText(mlist.get(position).getPrcie());
		
		TextView leftView = (TextView) view.findViewById(left);
		leftView.setText(mlist.get(position).getMan());
		
		TextView titleView = (TextView) view.findViewById(title);
		titleView.setText(mlist.get(position).getTitle());
		
		// The detail screen gets the fixed title 优惠详情 (offer details) and the couponsid of
		// whatever item is at this position when the row is tapped.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ActYouHuiDetail.class);
				intent.putExtra("title", "优惠详情");
				intent.putExtra("couponsid", mlist.get(position).getCouponsid());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
