/*
 * Home screen: on creation it starts location lookup, the push service and an update check, then
 * wires six category buttons, search and city picking to other screens. It loads up to five ads
 * for the current city into a gallery. A Timer ticks every 3 s and posts the next index as message
 * 19 to the handler, which moves the gallery on the UI thread. Touching the gallery pauses those
 * moves through isRun. onStop cancels the timer and nulls it, and the next successful load starts
 * a fresh one.
 */
package com.alvenia.jiguang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenia.jiguang.activity.ActSearch;
import com.alvenia.jiguang.activity.ActShow;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.adapter.GalleryAdapter;
import com.alvenia.jiguang.city.ActCityList;
import com.alvenia.jiguang.comm.JiGuangApplication;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.AD;
import com.alvenia.jiguang.entity.ADResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.update.MessagePushService;
import com.alvenia.jiguang.update.UpdateApp;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.DetailGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActHome extends ShareBaseActivity implements View.OnClickListener{


	private TextView food;
	
	private TextView fun;
	
	private TextView hotel;
	
	private TextView beautiful;
	
	private TextView service;
	
	private TextView tour;
	
	/**
	 * Shows the city name, and its text is the city sent by the ad query in onResume.
	 */
	public TextView location;
	
	private RelativeLayout left_layout;
	

	/**
	 * Loading indicator, shown when a request starts and closed by dismiss on success or failure.
	 */
	private ProgressDialog dialog;
	
	//广告图
	private DetailGallery gallery;
	
	private GalleryAdapter galleryAdapter;
	
	/**
	 * Set only by a successful load; the timer task, the click listeners and the dot logic all
	 * index into it.
	 */
	private List<AD> ad_list;
	
	/** 广告底图 **/
	private RelativeLayout gallery_layout;
	
	/** 广告图的点 **/
	private ImageView imageView1;
	
	private ImageView imageView2;
	
	private ImageView imageView3;
	
	private ImageView imageView4;
	
	private ImageView imageView5;
	
	private TextView search;


	/**
	 * Screen width in pixels, used to size the gallery; for example 700 wide gives 700*4/7 = 400
	 * high.
	 */
	private int width;
	
	/**
	 * Null means no rotation is running; loadGallery creates one only when this is null, and
	 * onStop cancels and nulls it.
	 */
	private Timer timer;
	
	/**
	 * Index of the ad to show next; the timer task wraps it back to 0 past the last ad.
	 */
	private int galleryposition = 0;
	
	/**
	 * False from touch down to touch up, so timer ticks that arrive then are dropped without
	 * moving the gallery.
	 */
	private boolean isRun = true;

	/**
	 * Runs on the Timer thread, so it only advances the index and hands it to the handler instead
	 * of touching views; with 3 ads the index goes 1, 2, 0, 1…
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (galleryposition < ad_list.size()-1) {
				galleryposition++;
			} else {
				galleryposition = 0;
			}
			Message msg = handler.obtainMessage(19,galleryposition );
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				// A dropped tick still leaves galleryposition advanced, so rotation resumes one
				// step further on.
				if (isRun) {
					int position = (Integer) msg.obj;
					//引索0到1的时候动画效果
					LinearLayout firstItem = (LinearLayout) gallery.getChildAt(0);
					if(firstItem!=null){
						firstItem.startAnimation(AnimationUtils.loadAnimation(ActHome.this,R.anim.push_left_out_kukan));
					}
					galleryAdapter = new GalleryAdapter(getParent(),ad_list);
					gallery.setAdapter(galleryAdapter);
					gallery.setSpacing(0);
					// The adapter is rebuilt from ad_list on every tick before the gallery moves
					// to the index carried in msg.obj.
					gallery.setSelection(position, true);
					gallery.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								isRun = false;
								break;
							case MotionEvent.ACTION_UP:
								isRun = true;
								break;
							default:
								break;
							}
							// Returning false lets the gallery still handle the swipe itself.
							return false;
						}
					});
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(ActHome.this, ActYouHuiDetail.class);
							intent.putExtra("title", "优惠详情");
							// arg2 is the clicked position, used directly as the index into
							// ad_list.
							intent.putExtra("couponsid",ad_list.get(arg2).getCouponsid());
							startActivity(intent);
						}
					});
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		SysApplication.getInstance().addActivity(this);//加入Activity栈
		width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A city the user picked wins; otherwise the first two characters of the first stored
		// location value are shown.
		if(location!=null&&!"".equals(SharedPreUtil.getUserLocation(this))){
			location.setText(SharedPreUtil.getUserLocation(this));
		}else{
			if(!"".equals(SharedPreUtil.getLocation(this)[0])){
				location.setText(SharedPreUtil.getLocation(this)[0].substring(0,2));
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(location!=null&&!"".equals(SharedPreUtil.getUserLocation(this))){
			location.setText(SharedPreUtil.getUserLocation(this));
		}else{
			if(!"".equals(SharedPreUtil.getLocation(this)[0])){
				location.setText(SharedPreUtil.getLocation(this)[0].substring(0,2));
			}
		}
		// Dots are hidden before reloading so a shorter new list leaves no stale dots;
		// onItemSelected shows the right number again.
		imageView1.setVisibility(View.GONE);
		imageView2.setVisibility(View.GONE);
		imageView3.setVisibility(View.GONE);
		imageView4.setVisibility(View.GONE);
		imageView5.setVisibility(View.GONE);
		// Reloads page 1 for whatever city the label now shows, so a city changed elsewhere takes
		// effect on return.
		loadGallery(location.getText().toString(),1);
	}

	private void initView() {
		//开启定位
		((JiGuangApplication) getApplication()).openLocationTask();
		//消息推送
		Intent intent = new Intent(this, MessagePushService.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startService(intent);
	    //版本升级
	    UpdateApp updateApp = new UpdateApp(this);
		updateApp.checkUpdate();
		
		food = (TextView) findViewById(R.main.food);
		fun = (TextView) findViewById(R.main.fun);
		hotel = (TextView) findViewById(R.main.hotel);
		beautiful = (TextView) findViewById(R.main.beautiful);
		service = (TextView) findViewById(R.main.service);
		tour = (TextView) findViewById(R.main.tour);

		food.setOnClickListener(this);
		fun.setOnClickListener(this);
		hotel.setOnClickListener(this);
		beautiful.setOnClickListener(this);
		service.setOnClickListener(this);
		tour.setOnClickListener(this);
		
		location = (TextView) findViewById(R.main.location);
		
		left_layout = (RelativeLayout) findViewById(R.main.left_layout);
		search = (TextView) findViewById(R.main.search);
		
		search.setOnClickListener(this);
		location.setOnClickListener(this);
		left_layout.setOnClickListener(this);
		
		
		imageView1 = (ImageView) findViewById(R.main.slide_identification1);
		imageView2 = (ImageView) findViewById(R.main.slide_identification2);
		imageView3 = (ImageView) findViewById(R.main.slide_identification3);
		imageView4 = (ImageView) findViewById(R.main.slide_identification4);
		imageView5 = (ImageView) findViewById(R.main.slide_identification5);
		
		gallery = (DetailGallery) findViewById(R.main.gallery);
		// The gallery and its backing layout both get a height of four sevenths of the width.
		gallery.setLayoutParams(new RelativeLayout.LayoutParams(
				width, width*4/7));
		gallery_layout = (RelativeLayout) findViewById(R.main.gallery_layout);
		gallery_layout.setLayoutParams(new LinearLayout.LayoutParams(
				width, width*4/7));
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		
		// Same priority as onResume: the picked city, then the first two characters of the located
		// value, then the fixed default city.
		loadGallery(!"".equals(SharedPreUtil.getUserLocation(this))?SharedPreUtil.getUserLocation(ActHome.this):!"".equals(SharedPreUtil.getLocation(this)[0])?SharedPreUtil.getLocation(this)[0].substring(0,2):"长春",1);
		
	}
	
	/**
	 * Posts the ad query for a city and page; pagesize 5 matches the five indicator dots.
	 */
	private void loadGallery(String location,int cpage){
		//查询广告数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "home");
		params.put("city", location);
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("cpage", String.valueOf(cpage));
		params.put("pagesize", "5");
		HttpSyncClient.getInstance().post(this,ShareToken.getHttpUrl(ShareToken.url_strlist),
				params, new HttpCallBack<ADResult>() {
					@Override
					public void onStartRequest() {
						// Guards against showing the dialog twice when loads overlap.
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(ADResult result) {
						dismiss();
						// A null result keeps the previous list and gallery as they were.
						if(result!=null){
							ad_list = result.getRows();
							galleryAdapter = new GalleryAdapter(ActHome.this,ad_list);
							gallery.setAdapter(galleryAdapter);
							gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									Intent intent = new Intent(ActHome.this, ActYouHuiDetail.class);
									intent.putExtra("title", "优惠详情");
									intent.putExtra("couponsid", ad_list.get(position).getCouponsid());
									startActivity(intent);
								}
							});
							// Rotation starts only when none is running and there is more than one
							// ad.
							if(timer==null&&ad_list.size()!=1){
								timer = new Timer();
								task = new TimerTask() {
									@Override
									public void run() {
										if(galleryposition<ad_list.size()-1){
											galleryposition++;
										}else{
											galleryposition = 0;
										}
										Message msg = handler.obtainMessage(19,galleryposition );
										handler.sendMessage(msg);
									}
								};
								// First tick after 1 s, then every 3 s.
								timer.schedule(task, 1000,3000);
							}
							// A one-ad result stops a rotation left running from an earlier,
							// longer list.
							if(ad_list.size()==1&&timer!=null&&task!=null){
								timer.cancel();
								timer=null;
								task.cancel();
								task = null;
							}
							gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
									// Shows one dot per ad up to five; a list longer than five
									// shows none.
									if(ad_list.size()==1){
										imageView1.setVisibility(View.VISIBLE);
									}else if(ad_list.size()==2){
										imageView1.setVisibility(View.VISIBLE);
										imageView2.setVisibility(View.VISIBLE);
									}else if(ad_list.size()==3){
										imageView1.setVisibility(View.VISIBLE);
										imageView2.setVisibility(View.VISIBLE);
										imageView3.setVisibility(View.VISIBLE);
									}else if(ad_list.size()==4){
										imageView1.setVisibility(View.VISIBLE);
										imageView2.setVisibility(View.VISIBLE);
										imageView3.setVisibility(View.VISIBLE);
										imageView4.setVisibility(View.VISIBLE);
									}else if(ad_list.size()==5){
										imageView1.setVisibility(View.VISIBLE);
										imageView2.setVisibility(View.VISIBLE);
										imageView3.setVisibility(View.VISIBLE);
										imageView4.setVisibility(View.VISIBLE);
										imageView5.setVisibility(View.VISIBLE);
									}
									// The dot at the selected position gets slide_1 and all others
									// slide_0; positions above 4 leave the dots unchanged.
									if (position == 0) {
										imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_1));
										imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
									} else if (position == 1) {
										imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_1));
										imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
									} else if (position == 2) {
										imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_1));
										imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
									}else if (position == 3) {
										imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_1));
										imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
									}else if (position == 4) {
										imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_0));
										imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.slide_1));
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						}
					}
					@Override
					public void onFailure(Exception e) {
						dismiss();
					}
				}, ADResult.class);
	}
	
	private void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Nulling both lets the next successful loadGallery pass its timer==null check and restart
		// rotation.
		if(timer!=null&&task!=null){
			timer.cancel();
			task.cancel();
			timer=null;
			task = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each category button passes its key and label to ActShow; location and left_layout both
		// open the city list.
		switch (v.getId()) {
		case R.main.search:
			showActivity(ActSearch.class);
			break;
		case R.main.left_layout:
			showActivity(ActCityList.class);
			break;
		case R.main.location:
			showActivity(ActCityList.class);
			break;
		case R.main.food:
			showActivity(ActShow.class,"guid1","餐饮");
			break;
		case R.main.fun://娱乐
			showActivity(ActShow.class,"guid2","娱乐");
			break;
		case R.main.hotel:
			showActivity(ActShow.class,"guid3","酒店");
			break;
		case R.main.beautiful://丽人
			showActivity(ActShow.class,"guid4","丽人");
			break;
		case R.main.service:
			showActivity(ActShow.class,"guid5","服务");
			break;
		case R.main.tour:
			showActivity(ActShow.class,"guid6","旅游");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // Back asks for confirmation; confirming opens the launcher home screen and calls
        // SysApplication's exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
            new AlertDialog.Builder(this).setMessage("确定要退出吗?")   
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
                    @Override   
                    public void onClick(DialogInterface dialog, int which) {   
                        Intent intent = new Intent(Intent.ACTION_MAIN);   
                        intent.addCategory(Intent.CATEGORY_HOME);   
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);   
                        SysApplication.getInstance().exit();
                    }   
                })   
            .setNegativeButton("取消", null)   
            .show();   
        }   
        // Back returns true so the default finish does not run; other keys fall through to the
        // superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);   
    }
}
