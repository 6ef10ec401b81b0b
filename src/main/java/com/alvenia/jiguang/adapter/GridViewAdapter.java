/*
 * Shows a grid of photos from a list of paths. Each cell is a square ImageView sized from the
 * screen width, and its picture is loaded through the shared Universal Image Loader instance.
 * Tapping a cell opens ActShowWebImage with the same resolved URL.
 */
package com.alvenia.jiguang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvenia.jiguang.activity.ActShowWebImage;
import com.alvenia.jiguang.comm.ShareToken;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> photoPaths;
	private ImageLoader imageLoader;
	private int width = 0;
	private int height = 0;
	
	public GridViewAdapter(Context context, List<String> photoPaths) {
		super();
		this.context = context;
		this.photoPaths = photoPaths;
		imageLoader = ImageLoader.getInstance();
		
		
		// The context must be an Activity, because it is cast to reach the window manager.
		width = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		height = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount() {
		return photoPaths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path, so callers needing the path must read
		// photoPaths.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Each cell is two sevenths of the screen width on both sides. For a 1080-pixel width,
			// 1080 * 2 = 2160, and integer division by 7 gives 308.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width * 2/7, width * 2/7);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(0, 0, 2, 2);
		} else {
			imageView = (ImageView) convertView;
		}
		final String  path = photoPaths.get(position);
		try {
			imageLoader.displayImage(ShareToken.getImage1(path), imageView);
			// The listener is set again on every bind, so a recycled cell opens the path of its
			// current position rather than the one it first showed.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, ActShowWebImage.class);
					mIntent.putExtra("image", ShareToken.getImage1(path));
					context.startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}

}
