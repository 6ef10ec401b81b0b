/*
 * Lists YueHui entries in tequan_list rows, each with a poster's head photo, name, phone, sex icon
 * and count, plus a privilege title, description and image. A row shows one of two panels
 * depending on whether the entry's user id matches the logged-in user from SharedPreUtil, yet both
 * panels are filled every time. The constructor configures the shared ImageLoader with memory and
 * unlimited disk caching. ourView inflates only when no recycled row is given. Tapping a row
 * starts ActQr1 with the entry's coupon id and privilege id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActQr1;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.ViewCache;
import com.alvenia.jiguang.entity.YueHui;
import com.alvenia.jiguang.util.SharedPreUtil;

import java.io.File;
import java.util.List;

public class TeQuanAdapter extends Adapter<YueHui> {

	private static final String TAG = "TeQuanAdapter";
	

	private final int resourceID = R.layout.tequan_list;
	private final int layout = R.id.detail_info;
	private final int layout1 = R.id.detail_info1;
	private final int logo = R.id.huodong_logo1;
	private final int name = R.id.huodong_name;
	private final int title = R.id.huodong_title;
	private final int sex = R.id.sex;
	private final int phone = R.id.phone;
	private final int tequan_content = R.id.tequan_content;
	private final int tequan_logo = R.id.tequan_logo1;
	private final int tequan_title = R.id.tequan_title;
	private final int number = R.id.huodong_number;
	private final int btn = R.id.huodong_btn;

	/**
	 * Kept as the caller's own list reference, the same one passed to the superclass, so edits to
	 * it are visible at the next bind or click.
	 */
	private List<YueHui> mlist;
	private ImageLoader imageLoader;

	public TeQuanAdapter(Context context, List<YueHui> list) {
		super(context, list);
		// Image files are cached under a JIGUANG/cache/images directory with no size limit, and
		// display calls default to memory plus disk caching.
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
		// Inflation happens only for a null convertView; otherwise the recycled row and its
		// ViewCache tag are reused and every view is set again below.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(resourceID, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			viewCache = (ViewCache) view.getTag();
		}


		// the current user's own entries show the first panel, others the second
		if (mlist.get(position).getUserid().equals(SharedPreUtil.getUser(context).getId())) {
			// Both branches set both visibilities because a recycled row may still show the panel
			// from its previous item. getUserid() must be non-null, since equals is called on it.
			RelativeLayout rlayout = (RelativeLayout) view.findViewById(layout);
			RelativeLayout rlayout1 = (RelativeLayout) view.findViewById(layout1);
			rlayout.setVisibility(View.VISIBLE);
			rlayout1.setVisibility(View.GONE);
		}else {
			RelativeLayout rlayout = (RelativeLayout) view.findViewById(layout);
			RelativeLayout rlayout1 = (RelativeLayout) view.findViewById(layout1);
			rlayout.setVisibility(View.GONE);
			rlayout1.setVisibility(View.VISIBLE);
		}
		ImageView image = (ImageView) view.findViewById(logo);
		image.setScaleType(ScaleType.FIT_XY);
		// The head photo path goes to getUserImage unchanged, without the backslash replacement
		// the other adapters apply.
		imageLoader.displayImage(
				ShareToken.getUserImage(mlist.get(position).getHeadphoto()),
				image);
		TextView phoneView = (TextView) view.findViewById(phone);
		phoneView.setText(mlist.get(position).getPhone());

		TextView nameView = (TextView) view.findViewById(name);
		nameView.setText(mlist.get(position).getName());
		
		TextView numberView = (TextView) view.findViewById(number);
		numberView.setText(mlist.get(position).getCycount());

		TextView titleView = (TextView) view.findViewById(title);
		titleView.setText(mlist.get(position).getTitle());
		
		// The title is written into both panels, so whichever one is visible shows it.
		TextView tqtitleView = (TextView) view.findViewById(tequan_title);
		tqtitleView.setText(mlist.get(position).getTitle());
		
		TextView tqcontentView = (TextView) view.findViewById(tequan_content);
		tqcontentView.setText(mlist.get(position).getInfo());

		ImageView imageView = (ImageView) view.findViewById(tequan_logo);
		imageView.setScaleType(ScaleType.FIT_XY);
		// Commas are stripped from the image field before the URL is built, so pic/a.jpg, turns
		// into pic/a.jpg; a null image throws.
		String url = ShareToken
				.getImage(mlist.get(position).getImg().replace(",", ""));
		imageLoader.displayImage(url, imageView);
		
		TextView btnView = (TextView) view.findViewById(btn);
		// Every row gets the accepted background, so no row shows a different button state.
		btnView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.accepted));
		
		ImageView sexView = (ImageView) view.findViewById(sex);
		// Only the exact string False picks the girl icon; null, false in lower case or any other
		// value gets the boy icon. Calling equals on the literal keeps a null sex from throwing.
		if ("False".equals(mlist.get(position).getSex())) {
			sexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_girl));
		}else {
			sexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_boy));
		}
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title extra is fixed to 新闻详情 (news details); token_key carries the coupon id
				// and code carries the privilege id, both read from mlist at tap time.
				Intent intent=new Intent(context, ActQr1.class);
				intent.putExtra("title", "新闻详情");
				intent.putExtra("token_key", mlist.get(position).getCouponsid());
				intent.putExtra("code", mlist.get(position).getPrivilegeid());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
