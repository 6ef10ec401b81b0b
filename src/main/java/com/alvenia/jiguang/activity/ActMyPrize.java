/*
 * Shows the logged-in user's own prizes, fetched page by page by posting type "myjp" to the
 * url_strlist endpoint. loadListView fetches page 1 and installs a fresh adapter. onLoadMore later
 * waits two seconds, advances page and calls geneItems, which appends rows to the same list the
 * adapter holds. The page and pageCount fields are shared across these callbacks: the first
 * response sets pageCount, and onLoad compares the two to switch the load-more footer on or off.
 * Pull-to-refresh stays disabled, so onRefresh does nothing.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.MyPrizeAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.entity.PrizeDetailResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;
import com.alvenia.jiguang.view.XListView.IXListViewListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActMyPrize extends ShareBaseActivity implements OnClickListener,IXListViewListener {
	private TextView back;
	private TextView my_prize,prize;
	private Button want_prize;
	private XListView mListView;
	private List<PrizeDetail> prize_list;
	private MyPrizeAdapter prizeAdapter;
	/**
	 * page is the 1-based page last requested. pageCount is the total page count from the last
	 * full load and starts at 1 before any response.
	 */
	private int page = 1,pageCount = 1;
	/**
	 * Posts delayed load-more work back to the thread that created it in initView.
	 */
	private Handler mHandler;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprize);
		SysApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		back = (TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		loadListView(1);
		mListView = (XListView) findViewById(R.prize.prize_listview);
		// Both gestures start disabled; load-more is turned on only once a response shows that
		// more pages exist.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the user id from SharedPreUtil, so a stored user is required; ActPrize opens this
	 * screen only after an isLogin check.
	 */
	private void loadListView(int cpage) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "myjp");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE)); 
		params.put("user", SharedPreUtil.getUser(ActMyPrize.this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<PrizeDetailResult>() {

					@Override
					public void onStartRequest() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(PrizeDetailResult t) {
						dismiss();
						if (t != null) {
							prize_list = t.getRows();
							// The adapter wraps the returned rows list itself, so geneItems can
							// later append to prize_list and just notify.
							prizeAdapter = new MyPrizeAdapter(ActMyPrize.this, prize_list);
							mListView.setAdapter(prizeAdapter);
							// Ceiling division of the total result count by PAGE_SIZE. With a page
							// size of 10, 23 results give 23/10 = 2, plus 1, so 3 pages; 20
							// results give exactly 2; 0 results give 0, which keeps load-more off.
							if (t.getResults()%ShareToken.PAGE_SIZE ==0) {
								pageCount = t.getResults()/ShareToken.PAGE_SIZE;
							}else {
								pageCount = t.getResults()/ShareToken.PAGE_SIZE+1;
							}
							// page is still 1 here, so load-more is offered only when the total
							// spans more than one page.
							if (page>=pageCount) {
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
					}

				}, PrizeDetailResult.class);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back label, which only finishes this screen, confirming here exits every
		// activity registered with SysApplication. Back itself is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									SysApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRefresh() {
	}
	private void geneItems(int cpage) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "myjp");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE)); 
		params.put("user", SharedPreUtil.getUser(ActMyPrize.this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<PrizeDetailResult>() {

					@Override
					public void onStartRequest() {
						// The spinner appears only while the already incremented page is still
						// below pageCount, so the final page loads without it.
						if (!dialog.isShowing() && page<pageCount) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(PrizeDetailResult t) {
						dismiss();
						// When page is 1 the old rows are dropped, so the result replaces the list
						// instead of extending it.
						if (page == 1) {
							prize_list.clear();
						}
						if (t != null) {
							// Rows are copied into prize_list, the list the adapter reads, and
							// notifyDataSetChanged then redraws it.
							for (int i = 0; i < t.getRows().size(); i++) {
								prize_list.add(t.getRows().get(i));
							}
							prizeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
						// Rolling page back makes the next load-more request the same page again;
						// onLoad then sets the footer for the restored page.
						page--;
						onLoad();
					}

				}, PrizeDetailResult.class);

	}
	private void onLoad() {
		if (page>=pageCount) {
			mListView.setPullLoadEnable(false);
		}else {
			mListView.setPullLoadEnable(true);
		}
		// These calls end the header and footer loading states, and the label gets the current
		// time in the locale's time format.
		mListView.stopRefresh();
        mListView.stopLoadMore();
        DateFormat format = DateFormat.getTimeInstance();
    	Date curDate = new Date();
    	String str = format.format(curDate);
        mListView.setRefreshTime(str);
	}
	@Override
	public void onLoadMore() {
		// After a 2000 ms delay the counter advances and the request is sent. onLoad runs as soon
		// as geneItems returns, so the footer is judged against the new page: with 3 pages,
		// loading page 3 turns load-more off.
		mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			page++;
			geneItems(page);
			onLoad();
		}}, 2000);
	}
}
