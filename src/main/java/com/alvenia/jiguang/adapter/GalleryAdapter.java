/*
 * Feeds advertisement images into a list-backed view: each row uses the ad layout, and its image
 * view is stretched to fill the cell and loaded from a URL built from the ad's image path. The
 * constructor reads the display size through an Activity cast, so the context passed in must be an
 * Activity.
 */
package com.alvenia.jiguang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.AD;
import com.alvenia.jiguang.entity.ViewCache;
import com.alvenia.jiguang.view.SyncImageView;

import java.util.List;

public class GalleryAdapter extends Adapter<AD> {
	private final int resourceID = R.layout.ad_list;
	private final int logo = R.id.ad_logo;
	private final int title = R.id.ad_title;
	private List<AD> mlist = null;
	private int height = 0;
	private int width = 0;
	
	public GalleryAdapter(Context context, List<AD> list) {
		super(context, list);
		// A context that is not an Activity fails here with a ClassCastException.
		height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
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
		
	SyncImageView si = (SyncImageView) convertView.findViewById(logo);
	// Replacing the layout params with MATCH_PARENT in both directions, together with FIT_XY,
	// makes the picture fill the whole cell even when its aspect ratio differs.
	si.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	si.setScaleType(ImageView.ScaleType.FIT_XY);
	// Backslashes in the stored path are turned into forward slashes before ShareToken builds the
	// URL, so ad\1.jpg becomes ad/1.jpg.
	si.setImageUrl(ShareToken.getImage(mlist.get(position).getImg().replace("\\", "/")), 200, 200);
		return convertView;
	}
}
