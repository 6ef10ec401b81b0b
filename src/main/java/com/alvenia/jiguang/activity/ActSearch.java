/*
 * Searches shops by name and shows the matches in a paged XListView. Submitting non-empty text
 * runs loadListView for page 1, which builds a new adapter and works out pageCount from the result
 * total. Pulling up calls onLoadMore, which waits two seconds and then has geneItems fetch the
 * next page and append its rows to the same info_list. page, pageCount, query and info_list are
 * shared between these steps, so load-more depends on a finished search, and pull-load is only
 * switched on while more pages remain.
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.ListAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Shop;
import com.alvenia.jiguang.entity.ShopResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActSearch extends ShareBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private ImageButton back;
    private XListView mListView;
    private ImageButton search;
    private EditText edit_search;
    // The query whose pages are shown.
    private String query;
    private Handler mHandler;
    /**
     * Last page requested; it is compared with pageCount to decide whether pulling up may load
     * more.
     */
    private int page = 1;
    private int pageCount = 1;
    private ProgressDialog dialog;
    /**
     * Rows shown by listAdapter; geneItems appends to this same list and then notifies the
     * adapter.
     */
    private List<Shop> info_list;
    private ListAdapter listAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    	    requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_search);
            initView();
    }

     private void initView(){
    	 search = (ImageButton)findViewById(R.search.submit);
    	 search.setOnClickListener(this);
    	 edit_search = (EditText)findViewById(R.search.edit_search);
    	 mListView = (XListView)findViewById(R.search.listview);
         mHandler = new Handler();
         // Both pull gestures start off; loadListView turns pull-load on once a result reports
         // more than one page.
         mListView.setPullRefreshEnable(false);
         mListView.setPullLoadEnable(false);
         mListView.setXListViewListener(this);
		 dialog = new ProgressDialog(this);
		 dialog.setMessage(getString(R.string.listdialogmessage));

     }
     /*
      * 加载店铺信息
      */
	private void loadListView(final String content,int cpage){
		 // 新的查询从所请求的页开始计数
		 page = cpage;
		 query = content;
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("type", "retailers");
		 params.put("companyid", ShareToken.ENTERPRISE_ID);
		 params.put("cpage", String.valueOf(cpage));
		 params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		 // The name sent is read from the edit box at this moment, while query keeps content for
		 // later pages.
		 params.put("name", edit_search.getText().toString());
		 // City comes from the saved user location; when that is empty, the first two characters
		 // of the first located value are used (so it needs at least two), and when that too is
		 // empty the fixed default is sent.
		 params.put("city", "".equals(SharedPreUtil.getUserLocation(this))?
				 (("".equals(SharedPreUtil.getLocation(this)[0]))?"长春":SharedPreUtil.getLocation(this)[0].substring(0, 2)):SharedPreUtil.getUserLocation(this));
		 HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_strlist),params,
		 new HttpCallBack<ShopResult>() {
			@Override
			public void onStartRequest() {
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			@Override
			public void onSuccess(ShopResult result) {
				dismiss();
				 if(result!=null){
					 info_list = result.getRows();
					 listAdapter = new ListAdapter(ActSearch.this, info_list);
					 mListView.setAdapter(listAdapter);
					 // pageCount is the total divided by the page size, rounded up: with a page
					 // size of 10, 25 results give 25/10+1 = 3 pages and 30 give exactly 3.
					 if(result.getResults()%ShareToken.PAGE_SIZE==0){
						 pageCount = result.getResults()/ShareToken.PAGE_SIZE;
					 }else {
						 pageCount = result.getResults()/ShareToken.PAGE_SIZE+1;
					 }
					 // On the last page or beyond, including an empty result where pageCount is 0,
					 // pull-load is switched off.
					 if(page>=pageCount){
			            mListView.setPullLoadEnable(false);
					  } else{
			        	mListView.setPullLoadEnable(true);
				      }
 				 }
			}
			@Override
			public void onFailure(Exception e) {
				dismiss();
			}
		}, ShopResult.class);
	}
	
    private void dismiss(){
    	if(dialog.isShowing()){
    		dialog.dismiss();
    	}
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.search.submit:
			String content = edit_search.getText().toString();
			// Empty text only shows a toast; otherwise a new search restarts from page 1.
			if(content==null||"".equals(content)){
				Toast.makeText(this, "请输入查询信息", Toast.LENGTH_LONG).show();
			}else{
				loadListView(content,1);
			}
			break;
		}
	}


	/**
	 * Pull-to-refresh is disabled in initView, so there is nothing to do here.
	 */
	@Override
	public void onRefresh() {
	}


	/**
	 * 加载更多数据
	 */
	private void geneItems(int cpage) {
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("type", "retailers");
		 params.put("companyid", ShareToken.ENTERPRISE_ID);
		 params.put("cpage", String.valueOf(cpage));
		 params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		 // Uses the stored query, not the edit box, so later pages continue the submitted search
		 // even if the text has changed.
		 params.put("name", query);
		 params.put("city", "".equals(SharedPreUtil.getUserLocation(this))?
				 (("".equals(SharedPreUtil.getLocation(this)[0]))?"长春":SharedPreUtil.getLocation(this)[0].substring(0, 2)):SharedPreUtil.getUserLocation(this));
		 HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_strlist),params,
		 new HttpCallBack<ShopResult>() {
			@Override
			public void onStartRequest() {
				// The progress dialog is only shown while more pages remain.
				if(!dialog.isShowing()&&page<pageCount){
					dialog.show();
				}
			}
			@Override
			public void onSuccess(ShopResult result) {
				dismiss();
				// When page is 1 the rows replace what was shown instead of being appended.
				if(page==1){
					info_list.clear();
				}
				if(result!=null){
				 for (int i = 0; i < result.getRows().size(); i++) {
					 info_list.add(result.getRows().get(i));
				 }
				 listAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(Exception e) {
				dismiss();
				// Rolls page back so the next pull asks for the same page again, then re-evaluates
				// pull-load.
				page--;
				onLoad();
			}
		}, ShopResult.class);
	}

	/**
	 * 停止更新，并做一些处理
	 */
	private void onLoad() {
		 if(page>=pageCount){
	            mListView.setPullLoadEnable(false);
	        } else{
	        	mListView.setPullLoadEnable(true);
	        }
		mListView.stopRefresh();
		mListView.stopLoadMore();
		DateFormat dateFormat = DateFormat.getTimeInstance();
		Date date = new Date();
		String strDateDisplay = dateFormat.format(date);
		mListView.setRefreshTime(strDateDisplay);
	}

	@Override
	protected void onDestroy() {
		// A pull's pending load must not reach a closed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		   mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	        		// page is advanced before the request, and onLoad runs right away to stop the
	        		// footer animation and set pull-load against the new page without waiting for
	        		// the response.
	        		page = page+1;
	        		geneItems(page);
					onLoad();
	            }
	        }, 2000);
	}

}
