/*
 * Shows prize winners: each PrizeDetail becomes a prizelist_list row with the winner's head photo,
 * exchange time and a congratulation line whose user name is coloured blue. The constructor
 * configures the shared ImageLoader with memory and unlimited disk caching. ourView refills every
 * field for a position, inflating a row only when no recycled view is supplied. A tap opens
 * ActPrizeDetail with that row's prize image, info and id.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.entity.ViewCache;

import java.io.File;
import java.util.List;

public class PrizeListAdapter extends Adapter<PrizeDetail> {

	private static final String TAG = "PrizeAdapter";
	

	private final int resourceID = R.layout.prizelist_list;
	private final int logo = R.id.prizelist_logo;
	private final int title = R.id.prizelist_title;
	private final int time = R.id.prizelist_time;
	

	/**
	 * Same list reference as the one handed to the superclass, so the caller's later edits to it
	 * are read here directly.
	 */
	private List<PrizeDetail> mlist;
	private ImageLoader imageLoader;

	public PrizeListAdapter(Context context, List<PrizeDetail> list) {
		super(context, list);
		// Images are cached without a size limit under a JIGUANG/cache/images directory, and
		// default display options keep them in memory as well as on disk.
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
		// A row is inflated and tagged with a ViewCache only when convertView is null; recycled
		// rows are refilled with the same steps below.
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
			// The head photo path has backslashes turned into slashes and goes through
			// ShareToken.getUserImage rather than getImage; a null head photo throws.
			imageLoader.displayImage(ShareToken.getUserImage(mlist.get(position)
					.getHeadphoto().replace("\\", "/")), image);

 
		TextView timeView = (TextView) view.findViewById(time);
		timeView.setText(mlist.get(position).getExchangetime());
		
		TextView titleView = (TextView) view.findViewById(title);

		// The text reads 用户<name>抽中【<prize>】极品大奖，特此祝贺!, meaning user <name> won the <prize> grand
		// prize, congratulations. The prefix 用户 is exactly two characters, which the span offsets
		// below depend on.
		SpannableStringBuilder titleText = new SpannableStringBuilder(
				"用户"+mlist.get(position).getName()+"抽中【"+mlist.get(position).getTrophyname()+"】极品大奖，特此祝贺！");
		// highlight the user name that follows the two-character prefix
		int nameLength = mlist.get(position).getName().length();
		// For a name Wang of length 4, the span covers indices 2 to 6, exactly the name. getName()
		// must be non-null because length() is called on it, even though the concatenation above
		// would print null. EXCLUSIVE_INCLUSIVE means text inserted right after the name would
		// also be coloured.
		titleText.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.blue)), 2, nameLength+2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		titleView.setText(titleText);


		// position is captured and mlist is read at tap time, so the intent carries the item at
		// that index when clicked, not necessarily the one bound.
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
