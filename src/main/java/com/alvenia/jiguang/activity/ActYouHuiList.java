/*
 * Lists one retailer's coupons in pages, using the retailer id from the "retailersid" extra.
 * initView requests page 1, and its reply builds the adapter and works out how many pages exist.
 * Pulling for more waits two seconds, then requests the next page through geneItems, which appends
 * to the same list the adapter holds, and onLoad resets the list footer. page and pageCount are
 * the state shared by all these steps.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.YouHuiListAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.YouHui;
import com.alvenia.jiguang.entity.YouHuiResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.view.XListView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActYouHuiList extends ShareBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private TextView back;
	private XListView mListView;

	/**
	 * Starts at 1, so load-more stays off until the first reply sets the real count.
	 */
	private int pageCount = 1;
	private ProgressDialog dialog;
	private Handler mHandler;
	/**
	 * Last page requested, 1-based, sent to the server as cpage.
	 */
	private int page = 1;
	private YouHuiListAdapter youhuiAdapter;
	private List<YouHui> youhui_list;
	private TextView prize, my_prize;
	private Button want_prize;
	private String shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youhuilist);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		Intent it = getIntent();
		if (it != null) {
			if (!"".equals(it.getStringExtra("retailersid"))) {
				shopid = it.getStringExtra("retailersid");
			}
		}
		loadListView(page);
		mListView = (XListView) findViewById(R.prize.prize_listview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		mHandler = new Handler();

	}

	private void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the adapter with a new one over the rows of page cpage, then sets pageCount from
	 * the total in the reply.
	 */
	private void loadListView(int cpage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "coupons");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		params.put("rid", shopid);
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<YouHuiResult>() {

					@Override
					public void onStartRequest() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(YouHuiResult result) {
						dismiss();
						if (result != null) {
							youhui_list = result.getRows();
							youhuiAdapter = new YouHuiListAdapter(
									ActYouHuiList.this, youhui_list);
							mListView.setAdapter(youhuiAdapter);
							// pageCount is results / PAGE_SIZE rounded up. For example, 25 gives 3, 20
							// gives 2, and 0 gives 0, which turns load-more off.
							if (result.getResults() % ShareToken.PAGE_SIZE == 0) {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE;
							} else {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
							}
							// Load-more stays on only while pages remain; for example, 25 results
							// on page 1 gives pageCount 3, so it stays on.
							if (page >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
					}
				}, YouHuiResult.class);
	}

	public void onRefresh() {

	}

	/**
	 * Requests page cpage and appends its rows to youhui_list. The adapter shares this list, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private void geneItems(int cpage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "coupons");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		params.put("rid", shopid);
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<YouHuiResult>() {

					@Override
					public void onStartRequest() {
						// page has already been increased when this runs, so requesting the last
						// page shows no dialog; for example, page 3 of 3 shows none.
						if (!dialog.isShowing() && page < pageCount) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(YouHuiResult result) {
						dismiss();
						// Page 1 clears the list first, so reloading it does not duplicate rows.
						if (page == 1) {
							youhui_list.clear();
						}
						if (result != null) {
							for (int i = 0; i < result.getRows().size(); i++) {
								youhui_list.add(result.getRows().get(i));
							}
							youhuiAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
						// Steps page back so that the next load-more asks for the same page again.
						page--;
						onLoad();
					}
				}, YouHuiResult.class);
	}

	/**
	 * Recomputes load-more from page, ends both the pull and the load spinners, and stamps the
	 * list with the current time in the locale's time format.
	 */
	private void onLoad() {
		if (page >= pageCount) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		DateFormat format = DateFormat.getTimeInstance();
		Date now = new Date();
		String time = format.format(now);
		mListView.setRefreshTime(time);
	}

	@Override
	protected void onDestroy() {
		// A pull's pending load must not reach a closed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Runs two seconds after the pull. onLoad runs right after the request is sent, using the
		// new page value; for example, when page reaches 3 of 3, load-more turns off.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				geneItems(page);
				onLoad();
			}
		}, 2000);
	}
}
