/*
 * Renders each forum comment as one row: the poster's name and text, with the name and colon
 * tinted, plus a second line with the admin's name and reply when the entry's state is not "0".
 * Rows are inflated once and reused when the list recycles them, and only their texts are
 * rewritten on each bind.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.entity.BBS;
import com.alvenia.jiguang.entity.ViewCache;

import java.util.List;

public class BBSCommentAdapter extends Adapter<BBS> {
	private static final String TAG = "BBSCommentAdapter";
	private final int resourceID = R.layout.bbs_comment_list;
	private final int content = R.id.bbs_content;
	private final int content1 = R.id.bbs_content1;
	private List<BBS> mlist = null;
	
	public BBSCommentAdapter(Context context, List<BBS> list) {
		super(context, list);
		this.mlist = list;
	}

	@Override
	protected View ourView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and
		// tagged; otherwise the existing row is reused.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resourceID, null);
		   ViewCache oneview = new ViewCache(convertView);
		   convertView.setTag(oneview);
		   	
		}else{
			 ViewCache oneview = (ViewCache) convertView.getTag();
		}
		// The span runs from 0 to the name length plus one, so for the name "Tom" it tints "Tom:"
		// and leaves the two spaces and the comment text uncoloured.
		SpannableString ss = new SpannableString(mlist.get(position).getName()+":  "+mlist.get(position).getInfo());
// 设置颜色  
        ss.setSpan(new ForegroundColorSpan(
        		context.getResources().getColor(
                R.color.blue)), 0, mlist.get(position).getName().length()+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView text = (TextView) convertView.findViewById(content);
        text.setText(mlist.get(position).getName()+":  "+mlist.get(position).getInfo());
        text.setText(ss);
        
        TextView text1 = (TextView) convertView.findViewById(content1);
        
        // Any state other than "0", including null, shows the admin line. The else branch hides
        // it, because a recycled row may still show it from an earlier item.
        if(!"0".equals(mlist.get(position).getState())){
        	SpannableString ss1 = new SpannableString(mlist.get(position).getAdminname()+":  "+mlist.get(position).getAdmininfo());
            ss1.setSpan(new ForegroundColorSpan(
            		context.getResources().getColor(
                    R.color.blue)), 0, mlist.get(position).getAdminname().length()+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            text1.setVisibility(View.VISIBLE);
	        text1.setText(ss1);
        }else{
        	text1.setVisibility(View.GONE);
        }
		return convertView;
	}
}
