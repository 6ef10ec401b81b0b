/*
 * Lists the user's prizes page by page in an XListView. initView requests page 1, and its reply
 * replaces the whole list, creates the adapter and works out pageCount from the total result
 * count, so load-more is switched on only while pages remain. onLoadMore waits two seconds on
 * mHandler, raises page and calls geneItems, which appends that page's rows to the same list and
 * refreshes the adapter. onLoad then resets the load-more switch, stops the pull indicators and
 * stamps the time. page and pageCount are shared by all these callbacks, and geneItems needs
 * prize_list and prizeAdapter from the first reply.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.PrizeListAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.PrizeDetail;
import com.alvenia.jiguang.entity.PrizeDetailResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.view.XListView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActPrizeList extends ShareBaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private TextView back;
	private ProgressDialog dialog;
	private XListView mListView;
	private Handler mHandler;
	private List<PrizeDetail> prize_list;
	private PrizeListAdapter prizeAdapter;
	private TextView prize;
	private TextView my_prize;
	private Button want_prize;
	/**
	 * Number of the last page asked for, counting from 1; onLoadMore raises it and a failed
	 * geneItems request lowers it again.
	 */
	private int page=1;
	/**
	 * Total pages from the server's result count; it starts at 1, so page >= pageCount holds and
	 * nothing more loads before the first reply.
	 */
	private int pageCount=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prizelist); 
		initView();
	}

	
	private void initView() {
		back=(TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		loadListView(1);
		mListView = (XListView)findViewById(R.prize.prize_listview);
		// Both pulls start off; load-more is enabled only by a reply that shows more pages exist.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		
		// Runs the delayed load-more work on the thread that creates the activity.
		mHandler = new Handler();
	}
	
	/**
	 * Callbacks can call this whether or not the dialog is showing.
	 */
	private void dismiss(){
		if(dialog.isShowing())dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;
		}
	}
	
	private void loadListView(int cpage){
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("type", "myjp");
		values.put("companyid", ShareToken.ENTERPRISE_ID);
		values.put("cpage", String.valueOf(cpage));
		values.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist),
				values, new HttpCallBack<PrizeDetailResult>() {
					@Override
					public void onStartRequest() {
						if(!dialog.isShowing())dialog.show();
					}

					@Override
					public void onSuccess(PrizeDetailResult result) {
						dismiss();
						if(result!=null){
							prize_list=result.getRows();
							prizeAdapter = new PrizeListAdapter(ActPrizeList.this,prize_list);
							mListView.setAdapter(prizeAdapter);
							// Ceiling division: with a page size of 10, 25 results give 25/10 + 1
							// = 3 pages and 20 results give exactly 2; 0 results give 0 pages, and
							// load-more stays off because page 1 >= 0.
							if (result.getResults() % ShareToken.PAGE_SIZE == 0)
								pageCount = result.getResults() / ShareToken.PAGE_SIZE;
							else
								pageCount = result.getResults() / ShareToken.PAGE_SIZE
										+ 1;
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
				}, PrizeDetailResult.class);
	}

	@Override
	public void onRefresh() {

	}
	
	/**
	 * Sends the same request as loadListView, but its reply appends rows instead of replacing the
	 * list and adapter.
	 */
	private void geneItems(int cpage) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("type", "myjp");
		values.put("companyid", ShareToken.ENTERPRISE_ID);
		values.put("cpage", String.valueOf(cpage));
		values.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist),
				values, new HttpCallBack<PrizeDetailResult>() {
					@Override
					public void onStartRequest() {
						// The dialog shows only while page is below pageCount.
						if(!dialog.isShowing() && page < pageCount)dialog.show();
					}

					@Override
					public void onSuccess(PrizeDetailResult result) {
						dismiss();
						// On page 1 the old rows are cleared first, so loading page 1 again does
						// not duplicate them.
						if (page == 1)prize_list.clear();
						if(result!=null){
							// Rows are added to prize_list, the list the adapter already holds, so
							// notifyDataSetChanged shows them without a new adapter.
							for (int i = 0; i < result.getRows().size(); i++) {
								prize_list.add(result.getRows().get(i));
							}
							prizeAdapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onFailure(Exception e) {
						dismiss();
						// Rolls page back, so the next pull asks for the same page again, and then
						// onLoad recomputes the load-more switch from the lowered page.
						page--;
						onLoad();
					}
				}, PrizeDetailResult.class);
	}
	
	private void onLoad() {
		
		if (page >= pageCount) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Formats the current time with the default locale's time format for the list's
		// last-refresh label.
		DateFormat df = DateFormat.getTimeInstance(); 
		Date d = new Date();
		String Timedata = df.format(d);
		mListView.setRefreshTime(Timedata);
	}

	@Override
	protected void onDestroy() {
		// A pull's pending load must not reach a closed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// page goes up before the request, so the first pull after page 1 asks for
					// cpage 2.
					page+=1;
					geneItems(page);
					// onLoad runs as soon as geneItems returns and does not wait for its reply, so
					// the load-more switch is judged on the page number just raised.
					onLoad();
				}
			}, 2000);
	}
}
