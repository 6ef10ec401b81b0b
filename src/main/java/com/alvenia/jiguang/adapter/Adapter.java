/*
 * Generic base for the list adapters: it answers count, item and id from the list it was given and
 * leaves building each row to the subclass's ourView.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: count, item and id over the list; rows come from ourView.
 */
public abstract class Adapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * The caller's list is held, not copied, so rows added to it show after notifyDataSetChanged.
	 */
	private List<T> list;

	public Adapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ourView(position, convertView, parent);
	}

	protected abstract View ourView(int position, View convertView, ViewGroup parent);
}
