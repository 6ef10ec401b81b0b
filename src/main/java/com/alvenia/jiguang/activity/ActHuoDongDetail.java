/*
 * Shows one event post, with a header built from intent extras, above a paged list of its
 * comments, and lets the user add a comment. loadListView fetches page 1 and replaces the list and
 * its adapter. It also works out pageCount from the server's total at 20 per page. A pull to load
 * more waits two seconds, raises page, and geneItems appends that page to the same bbs_list
 * through the same adapter, so geneItems depends on loadListView having finished once. Sending a
 * comment posts it to the server and on success puts it at the top of the shown list. page,
 * pageCount, bbs_list and adapter are shared by all these steps.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.BBSCommentAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.BBS;
import com.alvenia.jiguang.entity.BBSResult;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActHuoDongDetail extends ShareBaseActivity implements View.OnClickListener,
	XListView.IXListViewListener{
	private TextView back;
	private List<BBS> bbs_list;
	private ProgressDialog dialog;
	private String mType = "";
	private XListView mListView;
	/**
	 * page is the last page asked for and pageCount the number of pages the server reports. Both
	 * start at 1, so the first load shows no progress dialog and load more stays off.
	 */
	private int page = 1, pageCount = 1;
	private Handler mHandler;
	private EditText content; 
	private Button send;
	/**
	 * rid and aid come from the intent and go into every request. logo, info, time and title only
	 * fill in the header.
	 */
	private String rid,aid,logo,info,time,title;
	private TextView bbs_title,bbs_content,bbs_time;
	private BBSCommentAdapter adapter;
	private ImageLoader imageLoader;
	private ImageView bbs_logo;
	private View mBBSTitle;
	private ImageView huodong_top;
	private int width = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huodong);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
		// Each return to this screen goes back to page 1 and replaces any pages appended before.
		page = 1;
		loadListView(1);
		bbs_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(ShareToken.getImage(logo), bbs_logo);
	}


	private void initView() {
		width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance();
		Intent it = getIntent();
		// The extras are read before the header views are filled, and the header texts come
		// straight from them.
		if(it != null){
			rid = it.getStringExtra("rid");
			aid = it.getStringExtra("aid");
			logo = it.getStringExtra("logo");
			info = it.getStringExtra("info");
			time = it.getStringExtra("time");
			title = it.getStringExtra("title");
		}else{
			finish();
		}
		back = (TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		content = (EditText) findViewById(R.huodong.content);
		send = (Button) findViewById(R.huodong.send);
		send.setOnClickListener(this);
		mListView = (XListView) findViewById(R.mine.mine_listview);
		// Pull-to-refresh stays off for good, and load more stays off until a page-1 response
		// shows more than one page.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// The post's details are inflated as a list header, so they scroll together with the
		// comments.
		mBBSTitle = LayoutInflater.from(this).inflate(R.layout.huodong_detail,null);
    	mListView.addHeaderView(mBBSTitle);
    	bbs_logo = (ImageView) mBBSTitle.findViewById(R.id.huodong_logo1);
		bbs_title = (TextView) mBBSTitle.findViewById(R.id.huodong_title);
		bbs_content = (TextView) mBBSTitle.findViewById(R.id.huodong_content);
		bbs_time = (TextView) mBBSTitle.findViewById(R.id.huodong_time);
		huodong_top = (ImageView) mBBSTitle.findViewById(R.id.huodong_top);
		bbs_time.setText(time);
		bbs_title.setText(title);
		bbs_content.setText(info);
		mHandler = new Handler();
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		loadListView(1);
	}
	
	/**
	 * Always replaces bbs_list and the adapter with the rows of page cpage. The page field is not
	 * changed here.
	 */
	private void loadListView(final int cpage){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "bbs");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", "20");
		params.put("aid",aid);
		params.put("user",SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_strlist),params,  new HttpCallBack<BBSResult>() {
			@Override
			public void onStartRequest() {
				// The dialog appears only while more pages remain than the current one.
				if (!dialog.isShowing() && page < pageCount) {
					dialog.show();
				}
			}
				
			@Override
			public void onSuccess(BBSResult result) {
				dismiss();
				if (result != null) {
					bbs_list = result.getRows();
					// The top marker is shown once any comment exists and is never hidden again
					// here.
					if(bbs_list.size() != 0 ){
						huodong_top.setVisibility(View.VISIBLE);
					}
					adapter = new BBSCommentAdapter(ActHuoDongDetail.this, bbs_list);
					mListView.setAdapter(adapter);
					// pageCount is the total divided by 20, rounded up. A total of 45 gives 2 with
					// remainder 5, so 3 pages. A total of 40 gives 2 pages. A total of 0 gives 0,
					// so page 1 turns load more off.
					if (result.getResults() % 20 == 0) {
						pageCount = result.getResults() / 20;
					} else {
						pageCount = result.getResults() / 20 + 1;
					}
					// Load more stays on only while pages remain after the current one.
					if (page >= pageCount) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				}
			}

			@Override
			public void onFailure(Exception error) {
				dismiss();
			}
		},BBSResult.class);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;
		case R.huodong.send:
			// Text longer than 50 characters is refused without a request. Anything up to 50 is
			// posted with an empty image field.
			if(content.getText().toString().length() > 50){
				Toast.makeText(this, "输入评论请小于50个字！", Toast.LENGTH_LONG).show();
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "bbs");
				params.put("companyid", ShareToken.ENTERPRISE_ID);
				params.put("aid", aid);
				params.put("rid", rid);
				params.put("user", SharedPreUtil.getUser(this).getId());
				params.put("info", content.getText().toString());
				params.put("img","");
				HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_reg), params, new HttpCallBack<Info>() {
				
						@Override
						public void onStartRequest() {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}

						@Override
						public void onSuccess(Info result) {
							dismiss();
							if (result.getSuccess()) {
								// The new comment is inserted at the top of the shown list using the
								// input field's text, which must be read before the field is cleared.
								// A list that has not come yet is loaded instead, with the comment.
								BBS bbs = new BBS();
								bbs.setName(SharedPreUtil.getUser(ActHuoDongDetail.this).getName());
								bbs.setInfo(content.getText().toString());
								bbs.setState("0");
								if (adapter == null) {
									loadListView(1);
								} else {
									bbs_list.add(0, bbs);
									adapter.notifyDataSetChanged();
								}
								content.setText("");
								Toast.makeText(ActHuoDongDetail.this, result.getMsg(), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ActHuoDongDetail.this, result.getMsg(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(Exception error) {
							dismiss();
							Toast.makeText(ActHuoDongDetail.this, error.getMessage(), Toast.LENGTH_LONG).show();
						}
				}, Info.class);
			}
			break;
		default: break;
		}
	}
	
	/**
	 * Hides the dialog only if it is showing, so every callback can call it whatever state the
	 * dialog is in.
	 */
	private void dismiss() {
		if (dialog.isShowing()) {dialog.dismiss();}
	}
	
	/**
	 * Left empty because pull-to-refresh is turned off in initView.
	 */
	@Override
	public void onRefresh() {
	}
	/**
	 * Fetches page pager and appends its rows to the list already shown, then refreshes the
	 * adapter. It relies on bbs_list and adapter from an earlier loadListView.
	 */
	private void geneItems(int pager) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "bbs");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(pager));
		params.put("pagesize", "20");
		params.put("aid",aid);
		params.put("user",SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_strlist),params,  new HttpCallBack<BBSResult>() {
			@Override
			public void onStartRequest() {
				if (!dialog.isShowing() && page < pageCount) {
					dialog.show();
				}
			}
				
			@Override
			public void onSuccess(BBSResult result) {
				dismiss();
				// When page is 1, the old rows are dropped before the new rows are added, so
				// nothing is listed twice.
				if (page == 1){
					bbs_list.clear();
				}
				if (result != null) {
					for (int i = 0; i < result.getRows().size(); i++){
						bbs_list.add(result.getRows().get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Exception error) {
				dismiss();
				// Steps page back, so the next load more asks for the same page again, and onLoad
				// then works out the footer from the restored page.
				page--;
				onLoad();
			}
		},BBSResult.class);
	}

	@Override
	public void onBackPressed() {
		// The caller gets result code 1001 instead of RESULT_OK when this screen is left with the
		// back key.
		setResult(1001);
		super.onBackPressed();
	}

	private void onLoad() {
        // Load more is turned on only while page is below pageCount. With page 3 of 3 it is turned
        // off.
        if (page >= pageCount) {mListView.setPullLoadEnable(false);} else {mListView.setPullLoadEnable(true);}
        mListView.stopRefresh();
        mListView.stopLoadMore();
        DateFormat format = DateFormat.getTimeInstance();
		Date now = new Date();
		String date = format.format(now);
        // The refresh label shows the current time in the locale's time format.
        mListView.setRefreshTime(date);
    }
	@Override
	protected void onDestroy() {
		// A pull's pending load must not reach a closed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// The two-second delay is posted to mHandler, which onDestroy clears.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With a single page there is nothing to fetch, so page is left unchanged.
				if(pageCount == 1) return;
				page++;
				geneItems(page);
				// Runs right after the request is sent, not after its reply. With pageCount 3,
				// page 2 keeps load more on and page 3 turns it off.
				onLoad();
			}
		}, 2000);
	}
}
