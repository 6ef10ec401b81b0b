/*
 * Shows circles as single-line rows, each reusing one simple list layout and filling its text with
 * the circle's name.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.entity.Circle;
import com.alvenia.jiguang.entity.ViewCache;

import java.util.List;

public class CircleAdapter extends Adapter<Circle> {
	private static final String TAG = "CircleAdapter";
	private final int resourceID = R.layout.simple_list;
	private final int name = R.id.down_list_text;
	private List<Circle> mlist = null;
	
	public CircleAdapter(Context context, List<Circle> list) {
		super(context, list);
		this.mlist = list;
	}

	@Override
	protected View ourView(final int position, View convertView, ViewGroup parent) {
		// Inflates and tags a new row only when nothing can be recycled; a recycled row keeps its
		// views and just gets the new name.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resourceID, null);
		   ViewCache oneview = new ViewCache(convertView);
		   convertView.setTag(oneview);
		   	
		}else{
			 ViewCache oneview = (ViewCache) convertView.getTag();
		}
        TextView text = (TextView) convertView.findViewById(name);
        // Reads mlist at the given position, so the position must be within the list's size.
        text.setText(mlist.get(position).getCirclename());
		return convertView;
	}
}
