/*
 * Binds each Prize in a list to a row inflated from prize_list, showing its logo, title,
 * description, open time and participant count. The constructor points the shared ImageLoader at
 * memory and unlimited disk caching. ourView then refills every field for the given position,
 * inflating a row only when no recycled view is passed in. Tapping a row starts ActPrizeDetail
 * with that prize's image, info and id.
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
import com.alvenia.jiguang.activity.ActPrizeDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Prize;
import com.alvenia.jiguang.entity.ViewCache;

import java.io.File;
import java.util.List;

public class PrizeAdapter extends Adapter<Prize> {

	private static final String TAG = "PrizeAdapter";
	

	private final int resourceID = R.layout.prize_list;
	private final int logo = R.id.prize_logo;
	private final int title = R.id.prize_title;
	private final int content = R.id.prize_content;
	private final int time = R.id.prize_time;
	private final int people = R.id.prize_people;

	/**
	 * Holds the same list reference given to the superclass constructor, so later changes the
	 * caller makes to that list show up at the next bind or click.
	 */
	private List<Prize> mlist;
	private ImageLoader imageLoader;

	public PrizeAdapter(Context context, List<Prize> list) {
		super(context, list);
		// Disk-cached images go to a JIGUANG/cache/images directory in the app's own cache
		// location. That cache has no size limit, and the displayImage calls below fall back to
		// the default options, which cache both in memory and on disk.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).discCache(
				new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(defaultOptions).build();
		// ImageLoader.getInstance() returns one process-wide singleton, so this init configures
		// the same instance that the other adapters also initialise.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		mlist = list;
	}

	@Override
	protected View ourView(final int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		ViewCache viewCache;
		// Only a null convertView causes inflation and tagging; a recycled row already carries its
		// ViewCache tag and is refilled below like a new one.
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
		// Backslashes in the stored image path become forward slashes before ShareToken builds the
		// URL, so upload\a.jpg turns into upload/a.jpg; a null trophy image throws here.
		String url = ShareToken.getImage(mlist.get(position).getTrophyimg()
				.replace("\\", "/"));
		imageLoader.displayImage(url, image);

		TextView contentView = (TextView) view.findViewById(content);
		contentView.setText(mlist.get(position).getTrophyinfo());
		
		TextView timeView = (TextView) view.findViewById(time);
		timeView.setText(mlist.get(position).getOpentime());
		
		TextView peopleView = (TextView) view.findViewById(people);
		// The value is shown with the suffix 人参与 (people taking part), so a value of 12 displays
		// as 12人参与.
		peopleView.setText(mlist.get(position).getTrophyvalue()+"人参与");
		
		TextView titleView = (TextView) view.findViewById(title);
		titleView.setText(mlist.get(position).getTrophyname());
		
		// The listener captures position and reads mlist only when tapped, so it acts on whatever
		// item sits at that index at click time. Rebinding a recycled row replaces its previous
		// listener.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ActPrizeDetail.class);
				intent.putExtra("image",mlist.get(position).getTrophyimg());
				intent.putExtra("info", mlist.get(position).getTrophyinfo());
				intent.putExtra("id", mlist.get(position).getTrophyid());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
