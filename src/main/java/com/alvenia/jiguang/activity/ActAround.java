/*
 * Shows a paged list of nearby shops fetched from the server and lets the user narrow it by
 * category and by distance. Each new query goes through loadListView, which sends the shared
 * filter fields typeid and km with the stored location, replaces the list and derives pageCount.
 * When XListView asks for more, geneItems appends later pages. The classify and scope headers open
 * drop-down PopupWindows built from the shared list field; the category drop-down leads to a
 * two-pane popup whose right pane lists the sub-entries in data_list. Picking a distance or a
 * sub-entry updates the filter and restarts from page 1, and Back is confirmed through a dialog.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.ListAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.Shop;
import com.alvenia.jiguang.entity.ShopResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.DataUtil;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;
import com.alvenia.jiguang.view.XListView.IXListViewListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own XListView listener for load-more, as the click listener for the search, classify
 * and scope views, and as a popup dismiss listener.
 */
public class ActAround extends ShareBaseActivity implements IXListViewListener,
		OnClickListener, OnDismissListener {
	private ProgressDialog dialog;
	private String mCity = "1";
	private XListView mListView;
	/**
	 * Shops currently bound to listAdapter; a page-1 load in loadListView swaps in a new list,
	 * while geneItems appends to it in place so the adapter only needs notifying.
	 */
	private List<Shop> shop_list;
	private ListAdapter listAdapter;
	/**
	 * Shared by initData, initLocation and the popups: whichever builder ran last decides what the
	 * drop-down and the left pane of the two-pane popup show, and the distance click handler reads
	 * its labels and TypeIDs.
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Sub-entries from DataUtil for the chosen category, shown in the right pane; the first
	 * entry's label is read from the "name" key, the rest from "info".
	 */
	private List<HashMap<String, Object>> data_list;
	private Handler mHandler;
	/**
	 * Last page requested, 1-based; onLoadMore raises it before fetching and geneItems lowers it
	 * again on failure.
	 */
	private int page = 1;
	/**
	 * Number of server pages, derived in loadListView; load-more is offered only while page is
	 * below it.
	 */
	private int pageCount = 1;
	private TextView search;
	private RelativeLayout layout_classify;
	private RelativeLayout layout_scope;
	private TextView classify;
	/**
	 * Sent as the item parameter; set to the TypeID of the picked sub-entry.
	 */
	private String typeid = "";

	private TextView scope;
	/**
	 * Search radius sent as km; the distance popup replaces it with the picked entry's TypeID, 1
	 * to 5, matching its label.
	 */
	private String km = "3";
	/**
	 * Holds whichever drop-down was opened last, classify or scope; onClick checks it to toggle
	 * the drop-down shut.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private PopupWindow popupRightWindow;
	/**
	 * The pop_item layout, inflated once in initView and handed to every new popupWindow, so
	 * downlist keeps pointing at the list inside it.
	 */
	private View view;
	private ListView downlist;
	private ListView rightlist;
	private int i = 0;
	private SimpleAdapter rightlistAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_around);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		classify = (TextView) findViewById(R.around.classify);
		scope = (TextView) findViewById(R.around.scope);
		classify.setOnClickListener(this);
		scope.setOnClickListener(this);
		search = (TextView) findViewById(R.main.search);
		search.setOnClickListener(this);
		layout_classify = (RelativeLayout) findViewById(R.around.layout_classify);
		layout_scope = (RelativeLayout) findViewById(R.around.layout_scope);
		mListView = (XListView) findViewById(R.around.around_listview);
		// Pull-to-refresh stays off; load-more is switched on only after the first response shows
		// that more pages exist.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);

		mListView.setXListViewListener(this);
		view = LayoutInflater.from(this).inflate(R.layout.pop_item, null);
		downlist = (ListView) view.findViewById(R.id.down_list);
		mHandler = new Handler();

		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));

		// The first query uses the default filters: an empty typeid and a km of 3.
		loadListView(1);

	}

	/**
	 * Starts a fresh query for the given page with the current filters; on success it swaps in a
	 * new adapter instead of appending, which is why every filter change calls it with page 1.
	 */
	private void loadListView(final int cpage) {
		// keep the paging state in step with the page being requested
		page = cpage;
		HashMap<String, String> params = new HashMap<String, String>();

		// 附近商户
		params.put("type", "retailers");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		params.put("item", typeid);
		// The entries at indices 1 and 2 of the stored location array are sent as mapx and mapy.
		params.put("mapx", SharedPreUtil.getLocation(this)[1]);
		params.put("mapy", SharedPreUtil.getLocation(this)[2]);
		params.put("km", km);
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_strlist),
				params, new HttpCallBack<ShopResult>(){

					@Override
					public void onStartRequest() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(ShopResult result) {
						dismiss();
						if (result != null) {
							// A new result closes the drop-down, covering the case where a
							// selection in it triggered this load.
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							shop_list = result.getRows();
							listAdapter = new ListAdapter(ActAround.this,shop_list);
							mListView.setAdapter(listAdapter);
							// pageCount is the total result count divided by PAGE_SIZE, rounded
							// up: with 25 results and a PAGE_SIZE of 10, 25 % 10 is 5, so
							// pageCount is 25 / 10 + 1 = 3; with 20 results it is exactly 2; with
							// 0 results it is 0.
							if (result.getResults() % ShareToken.PAGE_SIZE == 0) {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE;
							} else {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
							}
							// Load-more stays enabled only while pages remain: page 1 of 3 enables
							// it, while page 1 of 1 or of 0 disables it.
							if (page >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						}
					
					} 
					@Override
					public void onFailure(Exception exception) {
						// On failure only the progress dialog is closed; the current list and
						// pageCount stay as they were.
						dismiss();
					}
					
				},ShopResult.class);
		
	}
	/**
	 * Closes the shared progress dialog when it is showing; every request callback calls it first.
	 */
	private void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 初始化类型数据
	 */
	private List<HashMap<String, Object>> initData() {
		// Rebuilds the shared list field with six category labels and TypeIDs 8 to 13; the
		// position order here matches the switch in the category click handlers.
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "餐饮");
		hm.put("TypeID", 8);
		list.add(hm);
		HashMap<String, Object> hm1 = new HashMap<String, Object>();
		hm1.put("info", "娱乐");
		hm1.put("TypeID", 9);
		list.add(hm1);
		HashMap<String, Object> hm2 = new HashMap<String, Object>();
		hm2.put("info", "酒店");
		hm2.put("TypeID", 10);
		list.add(hm2);
		HashMap<String, Object> hm3 = new HashMap<String, Object>();
		hm3.put("info", "丽人");
		hm3.put("TypeID", 11);
		list.add(hm3);
		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("info", "服务");
		hm4.put("TypeID", 12);
		list.add(hm4);
		HashMap<String, Object> hm5 = new HashMap<String, Object>();
		hm5.put("info", "旅游");
		hm5.put("TypeID", 13);
		list.add(hm5);

		return list;

	}

	/**
	 * 初始化位置数据
	 */
	private List<HashMap<String, Object>> initLocation() {
		// Rebuilds the shared list with five distance labels whose TypeID, 1 to 5, is the radius
		// that becomes km.
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "1km以内");
		hm.put("TypeID", 1);
		list.add(hm);
		HashMap<String, Object> hm1 = new HashMap<String, Object>();
		hm1.put("info", "2km以内");
		hm1.put("TypeID", 2);
		list.add(hm1);
		HashMap<String, Object> hm2 = new HashMap<String, Object>();
		hm2.put("info", "3km以内");
		hm2.put("TypeID", 3);
		list.add(hm2);
		HashMap<String, Object> hm3 = new HashMap<String, Object>();
		hm3.put("info", "4km以内");
		hm3.put("TypeID", 4);
		list.add(hm3);
		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("info", "5km以内");
		hm4.put("TypeID", 5);
		list.add(hm4);

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.search:
			showActivity(ActSearch.class);
			break;
		// The classify header toggles: a second tap while a drop-down is showing closes it and
		// clears the highlight instead of reopening it.
		case R.around.classify:
			// The list is rebuilt before the check, so it already holds the categories when the
			// popup is created.
			list = initData();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				layout_classify.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.around_bg_0));

				break;
			}
			layout_classify.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.around_bg_1));
			initPopuWindow(1);
			break;
		// Same toggle as classify, but with the distance entries and the scope header.
		case R.around.scope:
			list = initLocation();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				layout_scope.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));

				break;
			}
			initPopuWindow(2);
			layout_scope.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.around_bg_1));

			break;

		default:
			break;
		}

	}

	/**
	 * Builds and shows the drop-down for id 1 (categories) or any other id (distances) from the
	 * list field prepared by onClick, replacing popupWindow with a fresh half-screen window around
	 * the shared pop_item view.
	 */
	private void initPopuWindow(int id) {
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
		int screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		if (id == 1) {
			SimpleAdapter popupAdapter = new SimpleAdapter(this, list,
					R.layout.simple_list, new String[] { "info" },
					new int[] { R.id.down_list_text });
			downlist.setAdapter(popupAdapter);
			downlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Re-applies the highlight that the touch interceptor below clears on every
					// touch inside the popup.
					layout_classify.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.around_bg_1));
					// The position picks the sub-entry set from DataUtil in the order of initData,
					// then the two-pane popup is opened for it.
					switch (position) {
					case 0:
						data_list = DataUtil.initFoodData();
						initPopRightWindow();
						break;
					case 1:
						data_list = DataUtil.initFunData();
						initPopRightWindow();
						break;
					case 2:
						data_list = DataUtil.initHotelData();
						initPopRightWindow();
						break;
					case 3:
						data_list = DataUtil.initBeautifulData();
						initPopRightWindow();
						break;
					case 4:
						data_list = DataUtil.initServiceData();
						initPopRightWindow();
						break;
					case 5:
						data_list = DataUtil.initTourData();
						initPopRightWindow();
						break;
					default:
						break;
					}

				}
			});

		} else {
			SimpleAdapter popupAdapter = new SimpleAdapter(this, list,
					R.layout.simple_list, new String[] { "info" },
					new int[] { R.id.down_list_text });
			downlist.setAdapter(popupAdapter);
			downlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					// For example, picking the third entry sets the label to its text and km to
					// "3", then reloads page 1 with the new radius.
					scope.setText(list.get(position).get("info").toString());
					km = list.get(position).get("TypeID").toString();
					popupWindow.dismiss();
					loadListView(1);

				}
			});
		}
		popupWindow = new PopupWindow(view, screenWidth / 2, screenHeight / 2);
		// Setting a background lets the popup receive outside touches.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		if (id == 1) {
			popupWindow.showAsDropDown(layout_classify);
		} else {
			popupWindow.showAsDropDown(layout_scope);
		}
		// Focusable and outside-touchable are set after the show calls, and update() applies them
		// to the window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		if (id == 1) {
			popupWindow.showAtLocation(
					findViewById(R.id.layout_around),
					Gravity.LEFT, 0, 0);

		} else {
			popupWindow.showAtLocation(
					findViewById(R.id.layout_around),
					Gravity.RIGHT, 0, 0);
		}
		popupWindow.update();

		// Outside touches close the drop-down, clear both header highlights and are consumed; any
		// other touch also clears the highlights but returns false so the list still receives it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					layout_classify.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.around_bg_0));
					layout_scope.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.around_bg_0));
					return true;
				}else {

							layout_classify.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.around_bg_0));
							layout_scope.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.around_bg_0));
					
						return false;
					}
				
			}
		});
	}

	/**
	 * Opens a full-width, half-height popup with two panes: the left pane repeats the current list
	 * field, and the right pane shows data_list, which the caller must already have set.
	 */
	private void initPopRightWindow() {
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
		int screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		// A new local view is inflated on each call, so rightlist points into the newest popup
		// only.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.pop_right_item, null);
		ListView listView = (ListView) view.findViewById(R.id.down_list);
		SimpleAdapter popupAdapter = new SimpleAdapter(this, list,
				R.layout.simple_list, new String[] { "info" },
				new int[] { R.id.down_list_text });
		listView.setAdapter(popupAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Picking another category in the left pane closes the drop-down behind it and
				// swaps the right pane's contents through initPop2Window, without reopening this
				// popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				layout_classify.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.around_bg_1));
				switch (position) {
				case 0:
					data_list = DataUtil.initFoodData();
					initPop2Window();
					break;
				case 1:
					data_list = DataUtil.initFunData();
				
					initPop2Window();
					break;
				case 2:
					data_list = DataUtil.initHotelData();
					initPop2Window();
					break;
				case 3:
					data_list = DataUtil.initBeautifulData();
					initPop2Window();
					break;
				case 4:
					data_list = DataUtil.initServiceData();
				
					initPop2Window();
					break;
				case 5:
					data_list = DataUtil.initTourData();
					
					initPop2Window();
					
					break;
				default:
					break;

				}

			}
		});
		rightlist = (ListView) view.findViewById(R.id.down_right_list);
		rightlistAdapter = new SimpleAdapter(this, data_list,
				R.layout.simple_list, new String[] { "info" },
				new int[] { R.id.down_list_text });
		rightlist.setAdapter(rightlistAdapter);
		rightlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (popupRightWindow != null && popupRightWindow.isShowing()) {
					popupRightWindow.dismiss();
				}
				layout_classify.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.around_bg_0));
				// The first sub-entry's label comes from its "name" key and the others from
				// "info"; its TypeID becomes the item filter and page 1 is reloaded.
				if (position == 0) {
					classify.setText(data_list.get(position).get("name")
							.toString());
				} else {
					classify.setText(data_list.get(position).get("info")
							.toString());
				}
				typeid = data_list.get(position).get("TypeID").toString();
				loadListView(1);
			}
		});
		popupRightWindow = new PopupWindow(view, screenWidth,
				screenHeight / 2);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);

		popupRightWindow.setBackgroundDrawable(cd);
		popupRightWindow.setAnimationStyle(0);// 设置动画
		popupRightWindow.showAsDropDown(layout_scope);
		popupRightWindow.setFocusable(true);
		popupRightWindow.setOutsideTouchable(true);
		popupRightWindow.showAtLocation(
				findViewById(R.id.layout_around),
				Gravity.RIGHT,
				0, 0);

		popupRightWindow.update();

		// Like the drop-down's interceptor, but outside touches close both popups, and any other
		// touch still closes the drop-down behind while letting the touch through.
		popupRightWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupRightWindow.dismiss();
					popupWindow.dismiss();
					layout_classify.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.around_bg_0));
					layout_scope.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.around_bg_0));
					return true;
				}else {
						popupWindow.dismiss();
							layout_classify.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.around_bg_0));
							layout_scope.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.around_bg_0));
					
						return false;
					}
				
			}
		});
	}

	/**
	 * Rebinds the right pane of the open two-pane popup to the current data_list and installs the
	 * same selection handling as initPopRightWindow, which also closes popupWindow; rightlist must
	 * already exist, so this runs only after initPopRightWindow.
	 */
	private void initPop2Window() {

		rightlistAdapter = new SimpleAdapter(this, data_list,
				R.layout.simple_list, new String[] { "info" },
				new int[] { R.id.down_list_text });
		rightlist.setAdapter(rightlistAdapter);
		rightlistAdapter.notifyDataSetChanged();
		rightlist.invalidate();
		rightlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (popupRightWindow != null && popupRightWindow.isShowing()) {
					popupRightWindow.dismiss();
					popupWindow.dismiss();
				}
				popupWindow.dismiss();
				layout_classify.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.around_bg_0));
				if (position == 0) {
					classify.setText(data_list.get(position).get("name")
							.toString());
				} else {
					classify.setText(data_list.get(position).get("info")
							.toString());
				}
				typeid = data_list.get(position).get("TypeID").toString();
				loadListView(1);
			}
		});
	}

	/**
	 * Pull-to-refresh is disabled in initView, and this callback does nothing.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Fetches the given page with the same parameters as loadListView, but appends the rows to
	 * shop_list and notifies the existing adapter instead of replacing it; it relies on
	 * loadListView having created both.
	 */
	private void geneItems(final int cpage) {

		HashMap<String, String> params = new HashMap<String, String>();

		// 附近商户
		params.put("type", "retailers");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		params.put("item", typeid);
		params.put("mapx", SharedPreUtil.getLocation(this)[1]);
		params.put("mapy", SharedPreUtil.getLocation(this)[2]);
		params.put("km", km);
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_strlist),
				params, new HttpCallBack<ShopResult>(){

					@Override
					public void onStartRequest() {
						// The dialog is shown only while more pages remain: page 2 of 3 shows it,
						// page 3 of 3 does not.
						if (!dialog.isShowing() && page < pageCount) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(ShopResult result) {
						dismiss();
						// A page-1 result replaces the current rows instead of adding to them.
						if (page == 1) {
							shop_list.clear();
						}
						if (result != null) {
							for (int i = 0; i < result.getRows().size(); i++) {
								shop_list.add(result.getRows().get(i));
							}
							listAdapter.notifyDataSetChanged();
						}
					
					} 
					@Override
					public void onFailure(Exception exception) {
						dismiss();
						// Failure rolls back the page increment from onLoadMore so the same page
						// is requested next time, then refreshes the load-more state.
						page--;
						onLoad();
					}
					
				},ShopResult.class);
		
		
		
	}

	@Override
	public void onLoadMore() {
		// After a 2000 ms delay on the main thread the next page is requested; onLoad runs right
		// after the request is sent, not after its response, using the already raised page: going
		// from page 2 to 3 of 3 disables further load-more.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				geneItems(page);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Sets load-more from page and pageCount, ends any refresh or load-more animation, and stamps
	 * the header with the current time formatted for the default locale.
	 */
	private void onLoad() {
		if (page >= pageCount) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 获取时间
		DateFormat format = DateFormat.getTimeInstance();
		Date now = new Date();
		String date = format.format(now);

		mListView.setRefreshTime(date);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed: it asks for confirmation, then shows the home screen and calls
		// SysApplication.exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回的时候，弹出退出框
			new AlertDialog.Builder(ActAround.this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Starting the home screen before exit() brings the launcher
									// to the front.
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								     SysApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();

		}
		// Returning true for Back keeps the default handling from finishing the activity while the
		// dialog is open; the || reaches super only for other keys.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismiss() {

	}
}
