/*
 * Lists shops for one category, filtered by business area ("circle") and by sub-category, with
 * page-by-page loading as the user pulls the list up. On creation, initView reads the category id
 * and title from the intent and starts two requests: the first page of shops and the full area
 * list. The two header tabs open half-screen popups; picking a row updates the typeid or circle
 * field and reloads from page 1. The page and pageCount fields are shared by loadListView,
 * geneItems, onLoad and onLoadMore to decide when load-more stays enabled. One ProgressDialog is
 * shared by every request through dismiss().
 */
package com.alvenia.jiguang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.CircleAdapter;
import com.alvenia.jiguang.adapter.ListAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.Circle;
import com.alvenia.jiguang.entity.CircleResult;
import com.alvenia.jiguang.entity.Shop;
import com.alvenia.jiguang.entity.ShopResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.DataUtil;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActShow extends ShareBaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * classify and area are the two filter tabs; their RelativeLayout parents are the views whose
	 * backgrounds switch between around_bg_0 (idle) and around_bg_1 (open).
	 */
	private TextView titleView, back, area, classify;
	private RelativeLayout layout_classify, layout_area;
	private PopupWindow popupWindow, popupRightWindow;
	private ListView downlist;
	private View view;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * page is the last page requested and pageCount the total from the server; load-more is
	 * enabled only while page < pageCount.
	 */
	private int page = 1, pageCount = 1;
	private List<Circle> circle_list;
	private List<Shop> shop_list;
	/**
	 * Rows of the category popup, kept between openings, so it keeps its old rows when typeid
	 * matches none of the guid values.
	 */
	private List<HashMap<String, Object>> list;
	private ListAdapter listAdapter;
	private CircleAdapter circleAdapter;
	private ProgressDialog dialog;
	/**
	 * typeid starts as the category from the intent and is later replaced by the TypeID of the
	 * picked sub-category; circle is the area id sent with each shop request, and an empty value
	 * means no area filter.
	 */
	private String typeid, title, circle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// When the extra is present, token_key carries the category id and code carries the screen
		// title.
		if (intent != null && !"".equals(intent.getStringExtra("token_key"))) {
			typeid = intent.getStringExtra("token_key");
			title = intent.getStringExtra("code");
		}
		titleView = (TextView) findViewById(R.show.title);
		titleView.setText(title);
		back = (TextView) findViewById(R.main.back);
		classify = (TextView) findViewById(R.food.classify);
		area = (TextView) findViewById(R.food.area);
		classify.setOnClickListener(this);
		area.setOnClickListener(this);
		back.setOnClickListener(this);

		layout_classify = (RelativeLayout) findViewById(R.around.layout_classify);
		layout_area = (RelativeLayout) findViewById(R.around.layout_area);
		mListView = (XListView) findViewById(R.around.around_listview);
		// Pull-to-refresh stays off for good; load-more is switched on only after loadListView
		// learns that more than one page exists.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		// The area popup content is inflated once and reused each time initPopuWindow builds a new
		// window around it.
		view = LayoutInflater.from(this).inflate(R.layout.pop_item, null);
		downlist = (ListView) view.findViewById(R.id.down_list);
		mHandler = new Handler();
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		// Both requests start together; the shop request opens the shared dialog, and whichever
		// response comes first closes it.
		loadListView(1);
		loadCircle(1);
	}

	/**
	 * Fetches every area of the current city in one request, with a page size of 1000, and fills
	 * the area popup list.
	 */
	private void loadCircle(final int cpage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "circle");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", "1000");
		// City choice: the user's chosen location if it is non-empty, otherwise the first two
		// characters of the stored location (which then must be at least two characters long),
		// otherwise a fixed default city.
		params.put(
				"city",
				!"".equals(SharedPreUtil.getUserLocation(this)) ? SharedPreUtil
						.getUserLocation(this) : !"".equals(SharedPreUtil
						.getLocation(this)[0]) ? SharedPreUtil.getLocation(this)[0].substring(0,2)
						: "长春");
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<CircleResult>() {

					@Override
					public void onStartRequest() {

					}

					@Override
					public void onSuccess(CircleResult result) {
						// Nothing is shown by this request's own onStartRequest; this closes the
						// dialog that loadListView may have opened.
						dismiss();
						if (result != null) {
							circle_list = result.getRows();
							// A synthetic "all areas" entry is put at index 0 with an empty circle
							// id, so picking it clears the area filter.
							Circle circle = new Circle();
							circle.setCirclename("所有区域");
							circle.setCity(SharedPreUtil.getLocation(ActShow.this)[0]);
							circle.setCircleid("");
							circle_list.add(0, circle);
							circleAdapter = new CircleAdapter(ActShow.this,
									circle_list);
							downlist.setAdapter(circleAdapter);
						}
					}

					@Override
					public void onFailure(Exception error) {
						dismiss();
					}
				}, CircleResult.class);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab toggles: if the popup is showing it is dismissed and the tab goes idle,
		// otherwise a new popup is built and the tab is highlighted.
		case R.food.classify:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				layout_classify.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
			} else {
				initPopRightWindow();
				layout_classify.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_1));
			}
			break;
		case R.food.area:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				layout_area.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
			} else {
				initPopuWindow();
				layout_area.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_1));
			}
			break;
		case R.main.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and shows the area popup at half the screen width and height, anchored under the area
	 * tab.
	 */
	private void initPopuWindow() {

		// 获取屏幕宽高
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();// 获取屏幕分辨率宽度
		int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();

		downlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The list position maps directly onto circle_list, which includes the "all areas"
				// row at index 0.
				area.setText(circle_list.get(position).getCirclename());
				circle = circle_list.get(position).getCircleid();
				// A new filter always restarts from page 1, which replaces the shop list instead
				// of adding to it.
				loadListView(1);
			}
		});
		popupWindow = new PopupWindow(view, screenWidth / 2, screenHeight / 2);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(layout_area);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(findViewById(R.id.layout_around),
				Gravity.LEFT, 0, 0);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches outside dismiss the popup and are consumed; other touches only reset
				// both tab backgrounds and return false, so the list still gets the click.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					layout_classify.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.around_bg_0));
					layout_area.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.around_bg_0));
					return true;
				}
				layout_classify.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
				layout_area.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
				return false;
			}
		});

	}

	/**
	 * Builds a fresh sub-category popup for the current typeid, anchored under the classify tab at
	 * the right side of the screen.
	 */
	private void initPopRightWindow() {
		// 获取屏幕宽高
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();// 获取屏幕分辨率宽度
		int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();

		View view = LayoutInflater.from(this).inflate(R.layout.pop_item, null);
		ListView rightlist = (ListView) view.findViewById(R.id.down_list);

		// Only the ids guid1 to guid6 choose a data set.
		if ("guid1".equals(typeid)) {
			list = DataUtil.initFoodData();
		} else if ("guid2".equals(typeid)) {
			list = DataUtil.initFunData();
		} else if ("guid3".equals(typeid)) {
			list = DataUtil.initHotelData();
		} else if ("guid4".equals(typeid)) {
			list = DataUtil.initBeautifulData();
		} else if ("guid5".equals(typeid)) {
			list = DataUtil.initServiceData();
		} else if ("guid6".equals(typeid)) {
			list = DataUtil.initTourData();
		}
		SimpleAdapter categoryAdapter = new SimpleAdapter(this, list,
				R.layout.simple_list, new String[] { "info" },
				new int[] { R.id.down_list_text });
		rightlist.setAdapter(categoryAdapter);
		rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupRightWindow != null && popupRightWindow.isShowing()) {
					popupRightWindow.dismiss();
				}
				// Row 0 is labelled by its name1 value (the main category) and every later row by
				// its info value (a sub-category).
				if (position == 0) {
					classify.setText(list.get(position).get("name1").toString());// 大类
				} else {
					classify.setText(list.get(position).get("info").toString());// 小类
				}
				// The picked row's TypeID becomes the item filter for later requests.
				typeid = list.get(position).get("TypeID").toString();
				loadListView(1);
			}
		});
		popupRightWindow = new PopupWindow(view, screenWidth / 2,
				screenHeight / 2);
		ColorDrawable dw = new ColorDrawable(0);
		popupRightWindow.setBackgroundDrawable(dw);
		popupRightWindow.showAsDropDown(layout_classify);
		popupRightWindow.setFocusable(true);
		popupRightWindow.setOutsideTouchable(true);
		popupRightWindow.showAtLocation(findViewById(R.id.layout_around),
				Gravity.RIGHT, 0, 0);
		popupRightWindow.update();
		popupRightWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupRightWindow.dismiss();
					layout_classify.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.around_bg_0));
					layout_area.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.around_bg_0));
					return true;
				}
				layout_classify.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
				layout_area.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.around_bg_0));
				return false;
			}
		});

	}

	/**
	 * Loads one page of shops and replaces the list adapter, then works out whether load-more
	 * should be enabled.
	 */
	private void loadListView(final int cpage) {
		// a fresh load restarts paging for load-more
		page = cpage;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "retailers");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		// item and circle carry the current category and area filters; geneItems sends the same
		// parameters, so paged loads keep the same filters.
		params.put("item", typeid);
		params.put("circle", circle);
		params.put(
				"city",
				!"".equals(SharedPreUtil.getUserLocation(this)) ? SharedPreUtil
						.getUserLocation(this) : !"".equals(SharedPreUtil
						.getLocation(this)[0]) ? SharedPreUtil.getLocation(this)[0].substring(0,2)
						: "长春");
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<ShopResult>() {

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
							shop_list = result.getRows();
							listAdapter = new ListAdapter(ActShow.this, shop_list);
							mListView.setAdapter(listAdapter);
							// pageCount is the result count divided by the page size, rounded up:
							// 25 gives 3, 30 gives 3, 0 gives 0.
							if ((result.getResults() % ShareToken.PAGE_SIZE) == 0) {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE;
							} else {
								pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
							}
							// Example: with 25 results and pageCount 3, loading page 1 enables
							// load-more; once page reaches 3 it is turned off.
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
				}, ShopResult.class);
	}

	private void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		layout_classify.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.around_bg_0));
		layout_area.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.around_bg_0));
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Requests page cpage with the current filters and adds its rows to shop_list in place, so the
	 * existing adapter only has to be notified.
	 */
	private void geneItems(final int cpage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "retailers");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
		params.put("item", typeid);
		params.put("circle", circle);
		params.put(
				"city",
				!"".equals(SharedPreUtil.getUserLocation(this)) ? SharedPreUtil
						.getUserLocation(this) : !"".equals(SharedPreUtil
						.getLocation(this)[0]) ? SharedPreUtil.getLocation(this)[0].substring(0,2)
						: "长春");
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_strlist), params,
				new HttpCallBack<ShopResult>() {

					@Override
					public void onStartRequest() {
						// The dialog is shown only when the page is not the last known one.
						if (!dialog.isShowing()&&page<pageCount) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(ShopResult result) {
						dismiss();
						// A page-1 result replaces the current rows rather than being added after
						// them.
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
					public void onFailure(Exception error) {
						dismiss();
						// On failure page steps back one, so the next load-more asks for the same
						// page again, and onLoad recomputes the load-more switch.
						page--;
						onLoad();
					}
				}, ShopResult.class);
	}

	/**
	 * Sets load-more from page versus pageCount, ends the XListView pull animations and stamps the
	 * refresh time with the current local time.
	 */
	private void onLoad() {
		if (page >= pageCount) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		DateFormat formatter = DateFormat.getTimeInstance();
		Date curDate = new Date();
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}

	@Override
	protected void onDestroy() {
		// A pull's pending load must not reach a closed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * After a 2-second delay, moves to the next page and requests it; onLoad runs at once, before
	 * the response, so with pageCount 3 and page moving to 3, load-more is turned off straight
	 * away.
	 */
	@Override
	public void onLoadMore() {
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
