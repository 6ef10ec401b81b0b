/*
 * The main prize screen: it shows the user's points and a prize-count badge, lists prizes page by
 * page, and lets a logged-in user enter a draw. Each onResume resets page to 1 and calls
 * loadListView. That method posts type "trophy" to url_strlist, refreshes the points and badge,
 * stores the points in preferences, installs a new adapter and sets pageCount. onLoadMore later
 * waits two seconds, advances page and calls geneItems to append the next page to the same list.
 * Actions that need an account check isLogin first and otherwise open ActLogin. wantPrize posts
 * "lottery" to url_reg and opens ActPrizeResult on success.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.PrizeAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.Prize;
import com.alvenia.jiguang.entity.PrizeResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;
import com.alvenia.jiguang.view.XListView.IXListViewListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActPrize extends ShareBaseActivity implements OnClickListener,IXListViewListener {
	private TextView myfen,my_prize,prize;
	private Button want_prize;
	private XListView mListView;
	private List<Prize> prize_list;
	private PrizeAdapter prizeAdapter;
	/**
	 * page is the 1-based page last requested and pageCount is the total from the last page-one
	 * load. Both are read by the callbacks, onLoad and onLoadMore.
	 */
	private int page = 1,pageCount = 1;
	private ProgressDialog dialog;
	/**
	 * Delays load-more requests on the thread that created it in initView.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prize);
		SysApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		myfen = (TextView) findViewById(R.prize.my_fen);
		prize = (TextView) findViewById(R.prize.prize);
		my_prize = (TextView) findViewById(R.prize.myprize);
		want_prize = (Button) findViewById(R.prize.want_prize);
		want_prize.setOnClickListener(this);
		prize.setOnClickListener(this);
		my_prize.setOnClickListener(this);
		loadListView(1);
		mListView = (XListView) findViewById(R.prize.prize_listview);
		// Pull-to-refresh stays off for good. Load-more is enabled only after a response shows a
		// second page.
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
		case R.prize.want_prize:
			// Without a login, the draw is not posted; ActLogin opens with request code 1001
			// instead, and onResume reloads the list when the user returns.
			if (SharedPreUtil.isLogin(this)) {
				wantPrize();
			}else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivityForResult(intent, 1001);
			}
			break;
		case R.prize.prize:
			// The prize list opens without a login check, unlike the draw and my-prize actions.
			showActivity(ActPrizeList.class);
			break;
		case R.prize.myprize:
			if (SharedPreUtil.isLogin(this)) {
				showActivity(ActMyPrize.class);
			}else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivityForResult(intent, 1001);
			}
			break;
		default:
			break;
		}
	}
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this runs on first display as well. Resetting page
		// makes the footer check and geneItems' page-one clear treat this as a fresh first page.
		page = 1;
		loadListView(1);
	}
	private void wantPrize() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "lottery");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		// The user id comes from SharedPreUtil; onClick calls this only after isLogin succeeds.
		params.put("user", SharedPreUtil.getUser(ActPrize.this).getId());
		params.put("mobilecode", "");
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_reg), params,
				new HttpCallBack<Info>() {

					@Override
					public void onStartRequest() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(Info t) {
						dismiss();
						if (t != null) {
							// A response with success false shows the server's message. A null
							// response only closes the spinner.
							if (t.getSuccess()) {
								showActivity(ActPrizeResult.class);
							}
							else {
								Toast.makeText(ActPrize.this, t.getMsg(), Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
						// A failed request closes the spinner and shows the exception's own
						// message as a toast.
						Toast.makeText(ActPrize.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}, Info.class);

	}
	private void loadListView(int cpage) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "trophy");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE)); 
		params.put("user", SharedPreUtil.getUser(ActPrize.this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<PrizeResult>() {

					@Override
					public void onStartRequest() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(PrizeResult t) {
						dismiss();
						if (t != null) {
							myfen.setText(String.valueOf(t.getMyjf()));
							// The points are written to the "cookie" preferences, the same store
							// ActMore clears on logout.
							SharedPreUtil.putValue(ActPrize.this, "cookie", "state", t.getMyjf());//保存积分
							// Each value 0 to 10 of getMyjp selects the matching my_prize
							// drawable. Any other value, including negatives and values above 10,
							// falls back to my_prize10, so a count of 12 shows the same badge as
							// 10.
							if (t.getMyjp() == 0) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize));
							}else if (t.getMyjp() == 1) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize1));
							}else if (t.getMyjp() == 2) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize2));
							}else if (t.getMyjp() == 3) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize3));
							}else if (t.getMyjp() == 4) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize4));
							}else if (t.getMyjp() == 5) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize5));
							}else if (t.getMyjp() == 6) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize6));
							}else if (t.getMyjp() == 7) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize7));
							}else if (t.getMyjp() == 8) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize8));
							}else if (t.getMyjp() == 9) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize9));
							}else if (t.getMyjp() == 10) {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize10));
							}else {
								my_prize.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_prize10));
							}
							// The new adapter wraps the returned rows list itself; later pages are
							// appended to this same list.
							prize_list = t.getRows();
							prizeAdapter = new PrizeAdapter(ActPrize.this, prize_list);
							mListView.setAdapter(prizeAdapter);
							// Ceiling division of the total by PAGE_SIZE. With a page size of 10,
							// 31 results give 31/10 = 3, plus 1, so 4 pages; 30 give 3; 0 give 0.
							if (t.getResults()%ShareToken.PAGE_SIZE ==0) {
								pageCount = t.getResults()/ShareToken.PAGE_SIZE;
							}else {
								pageCount = t.getResults()/ShareToken.PAGE_SIZE+1;
							}
							// Because onResume set page to 1, load-more appears only when there is
							// at least a second page.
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

				}, PrizeResult.class);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Confirming brings up the home screen and then closes every activity registered with
		// SysApplication. Cancel has no listener and just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SysApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();
		}
		// Only Back is consumed.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRefresh() {
	}
	private void geneItems(int cpage) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "trophy");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE)); 
		params.put("user", SharedPreUtil.getUser(ActPrize.this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<PrizeResult>() {

					@Override
					public void onStartRequest() {
						// page has already been incremented, so the spinner shows only while the
						// requested page is below pageCount, and the last page loads without it.
						if (!dialog.isShowing() && page<pageCount) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(PrizeResult t) {
						dismiss();
						// If page is 1, the old rows are cleared so this result replaces the list
						// rather than extending it.
						if (page == 1) {
							prize_list.clear();
						}
						if (t != null) {
							// Rows are copied into prize_list, the list the adapter reads, and
							// notifyDataSetChanged redraws it.
							for (int i = 0; i < t.getRows().size(); i++) {
								prize_list.add(t.getRows().get(i));
							}
							prizeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
						// Undoing the increment makes the next load-more ask for the same page
						// again; onLoad then updates the footer for the restored page.
						page--;
						onLoad();
					}

				}, PrizeResult.class);

	}
	private void onLoad() {
		if (page>=pageCount) {
			mListView.setPullLoadEnable(false);
		}else {
			mListView.setPullLoadEnable(true);
		}
		// These calls end the header and footer loading states. The refresh label gets the current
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
		// After 2000 ms the counter advances and the request is sent. onLoad runs as soon as
		// geneItems returns, so the footer is judged against the new page: with 4 pages, loading
		// page 4 turns load-more off.
		mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			page++;
			geneItems(page);
			onLoad();
		}}, 2000);
	}
}
