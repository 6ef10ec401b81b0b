/*
 * Shows the detail screen of one offer and lets the user accept it, share it, call the shop or
 * open its location. The offer id, accept state and privilege id come from the launching Intent in
 * initView. Each onResume sets up the image loader and posts a details request, and its callback
 * fills the views and picks a button row from isAccept. Every click, including those from the
 * share popup, goes through one onClick switch on the view id. Accepting posts a second request
 * and on success reloads the details.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.YouHuiDetail;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;
import com.alvenia.weibo.ActTShare;
import com.alvenia.weibo.ActWXShare;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;

/**
 * Acts as its own click listener, so each registered view is handled by one branch of onClick,
 * chosen by its id.
 */
public class ActYueHuiDetail extends ShareBaseActivity implements View.OnClickListener{
	
	private int width;						//屏幕宽
	private PopupWindow popupWindow;
	private TextView back;					// 返回
	private ImageView shop_img;				// 图片
	private TextView money, time, people;	// 价格、截止日期、参与人群
	private TextView detail,				// 详细介绍
					 shopname,shoploc,shopphone,
					 remark;				// 注意事项
	private Button shared,					//分享
				   accepted;				//已接受;
	private Button accept;						//接受
	private RelativeLayout btn_layout,btn_layout1,btn_layout2;

	/**
	 * Replaced by the value from the details response and passed on to the share and QR screens.
	 */
	private boolean yuehui = true;			//判断约惠或优惠
	
	private LinearLayout phone_btn;			// 拨打电话按钮
	private String mPhoneNum;				// 电话号码
	private Dialog mDialog;
	
	private LinearLayout loc_btn;			// 商家位置按钮
	private LinearLayout remark_down;		//注意事项展开收缩按钮
	private LinearLayout down_btn;			// 详细介绍展开收缩按钮
	
	private ImageView down_img;				// 展开收缩图标
	private ImageView remark_down_img;		//注意收缩图标
	private boolean openFlag = false;		// 详细介绍展开或收缩 true:展开 false:收缩
	private boolean remarkFlag = false;		//注意事项展开或者收缩
	
	private ImageLoader imageLoader;	// 图片加载器
	
	private String youhuiid;				// 优惠ID
	private String qrcode;					// 二维码
	/**
	 * These stay 0.0 until the details load; the location button passes them as they are.
	 */
	private double mapx, mapy;				// 商家坐标
	
	private ProgressDialog dialog;	
	
	private String privilegeid;				// 优惠特权ID
	
	/**
	 * Read from the Intent with default 0 and set to 1 after a successful accept, so a reload
	 * keeps the accepted row.
	 */
	private int isAccept;					// 是否领取:0未领取,1已经领取		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_yuehui);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the details request repeats each time; the
		// loader must be set up before onLoadInfo, because its callback displays the image.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");// 缓存文件夹路径
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		onLoadInfo();						// 加载数据
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		// Used later to size the shop image to width by width/2, e.g. 1080 gives 1080x540.
		width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Intent it = getIntent();
		// A missing extra gives null, and !"".equals(null) is true, so the block still runs; only
		// an empty couponsid skips it, leaving the fields at null and 0.
		if(it != null && !"".equals(it.getStringExtra("couponsid"))){
			youhuiid = it.getStringExtra("couponsid");
			isAccept = it.getIntExtra("isAccept", 0);
			privilegeid = it.getStringExtra("privilegeid");
		}
		
		back = (TextView) findViewById(R.main.back);
		back.setOnClickListener(this);
		
		shop_img = (ImageView) findViewById(R.youhui.shop_img);

		money = (TextView) findViewById(R.youhui.money);
		time = (TextView) findViewById(R.youhui.time);
		people = (TextView) findViewById(R.youhui.people);
		
		detail = (TextView) findViewById(R.youhui.detail);
		shopname = (TextView) findViewById(R.youhui.shopname);
		shoploc = (TextView) findViewById(R.youhui.shoploc);
		shopphone = (TextView) findViewById(R.youhui.shopphone);
		remark = (TextView) findViewById(R.youhui.remark);
		// Shown by the details request's onStartRequest and closed in both of its callbacks
		// through dismiss().
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.listdialogmessage));
		phone_btn = (LinearLayout) findViewById(R.youhui.phone_btn);
		loc_btn = (LinearLayout) findViewById(R.youhui.loc_btn);
		
		phone_btn.setOnClickListener(this);
		loc_btn.setOnClickListener(this);
		
		down_btn = (LinearLayout) findViewById(R.youhui.down_btn);
		down_btn.setOnClickListener(this);
		
		remark_down = (LinearLayout) findViewById(R.youhui.remark_down_btn);
		remark_down.setOnClickListener(this);
		
		down_img = (ImageView) findViewById(R.youhui.down_img);
		remark_down_img = (ImageView) findViewById(R.youhui.remark_down_img);
		
		accepted = (Button) findViewById(R.youhui.accepted);
		shared = (Button) findViewById(R.youhui.shared);
		accept = (Button) findViewById(R.youhui.accept);
		
		btn_layout = (RelativeLayout) findViewById(R.youhui.btn_layout);
		btn_layout1 = (RelativeLayout) findViewById(R.youhui.btn_layout1);
		btn_layout2 = (RelativeLayout) findViewById(R.youhui.btn_layout2);
	}
	
	/**
	 * 加载数据
	 */
	private void onLoadInfo() {
		// The offer id goes in as keyid and the user id comes from the stored login user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "coupons");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("keyid", youhuiid);
		params.put("user", SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_detail), params, 
				new HttpCallBack<YouHuiDetail>(){

			@Override
			public void onStartRequest() {
				// Prevents a second show when the dialog is already up, e.g. when accept calls
				// onLoadInfo again.
				if(!dialog.isShowing()){
					dialog.show();
				}
			}

			@Override
			public void onSuccess(YouHuiDetail t) {
				// Closes the dialog before the null check, so it also closes when the response is
				// empty.
				ActYueHuiDetail.this.dismiss();
				if(t != null){
					shop_img.setScaleType(ImageView.ScaleType.FIT_XY);
					shop_img.setLayoutParams(new LinearLayout.LayoutParams(width,width/2));
					// The images field is a comma-separated list and only the first entry is
					// shown: "a.jpg,b.jpg" gives "a.jpg"; without a comma the whole string is
					// used.
					if(!"".equals(t.getImages()) && t.getImages().contains(",")){
						imageLoader.displayImage(ShareToken.getImage1(t.getImages().substring(0, t.getImages().indexOf(","))), shop_img);
					} else{
						imageLoader.displayImage(ShareToken.getImage1(t.getImages()), shop_img);
					}
				
					money.setText(t.getPrcie());
					try {
						// On a ParseException the time view keeps its previous text and the rest
						// of the fields are still filled.
						time.setText(StringUtil.ourTime(t.getEndtime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Builds the share-count line from the response, e.g. 5 gives "已有5人分享".
					people.setText("已有"+t.getSharecount()+"人分享");
					detail.setText(t.getInfo());
					shopname.setText(t.getName());
					shoploc.setText(t.getAddress());
					shopphone.setText(t.getPhone());
					remark.setText(t.getWarn());
					qrcode = t.getQrcode();
					mapx = t.getMapx();
					mapy = t.getMapy();
					mPhoneNum = t.getPhone();
					yuehui = t.isYuehui();
					// Exactly one button row is visible, and only its button gets a click
					// listener: 0 shows accept, 1 shows accepted, and any other value shows
					// shared. Both accepted and shared open a QR screen.
					if(isAccept == 0){//未领取
						accept.setOnClickListener(ActYueHuiDetail.this);
						btn_layout1.setVisibility(View.VISIBLE);
						btn_layout2.setVisibility(View.INVISIBLE);
						btn_layout.setVisibility(View.INVISIBLE);
					} else if(isAccept == 1){//领取并且申请分享
						accepted.setOnClickListener(ActYueHuiDetail.this);
						btn_layout1.setVisibility(View.INVISIBLE);
						btn_layout.setVisibility(View.INVISIBLE);
						btn_layout2.setVisibility(View.VISIBLE);
					} else {
						shared.setOnClickListener(ActYueHuiDetail.this);//已经分享
						btn_layout1.setVisibility(View.INVISIBLE);
						btn_layout.setVisibility(View.VISIBLE);
						btn_layout2.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Exception ex) {
				ActYueHuiDetail.this.dismiss();
			}
		},YouHuiDetail.class);
	}
	
	/**
	 * 关闭加载条
	 */
	private void dismiss(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 初始化分享PopupWindow
	 */
	private void initPopuWindow() {
		// The popup spans the full screen width and a third of the height, e.g. 1920 high gives
		// 640.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		int h = this.getWindowManager().getDefaultDisplay().getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.youhuipop_item, null);
		ImageButton sina = (ImageButton) view.findViewById(R.id.sina);
		ImageButton tencent = (ImageButton) view.findViewById(R.id.tencent);
		ImageButton weim = (ImageButton) view.findViewById(R.id.weim);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
		weim.setOnClickListener(this);
		cancel.setOnClickListener(this);

		popupWindow = new PopupWindow(view, w, h / 3);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The anchor view only supplies the window to attach to; the popup sits at the bottom.
		popupWindow.showAtLocation(this.findViewById(R.youhui.bg), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		// Returning true for ACTION_OUTSIDE consumes touches outside the popup before its own
		// handling sees them, so such a tap does not close it; other events return false and
		// proceed normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:							// 返回
			finish();
			break;
		case R.id.sina:								//新浪微博
			// Each share screen gets the offer id, the string "1" and the yuehui flag from the
			// loaded details.
			showActivity(ActShare.class,youhuiid,"1",yuehui);
			break;
		case R.id.weim:								//微信
			showActivity(ActWXShare.class,youhuiid,"1",yuehui);
			break;
		case R.id.tencent:							//腾讯微博
			showActivity(ActTShare.class,youhuiid,"1",yuehui);
			break;
		case R.id.cancel:							//取消
			// Closes the popup created in initPopuWindow, whose buttons are the only ones routed
			// to this case.
			popupWindow.dismiss();
			break;
		case R.youhui.accept:						//接受优惠申请
			// Accepting sends type cyyh with the offer id, the logged-in user and the privilege id
			// taken from the Intent.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "cyyh");
			params.put("companyid", ShareToken.ENTERPRISE_ID);
			params.put("coupons", youhuiid);
			params.put("user", SharedPreUtil.getUser(this).getId());
			params.put("privilegeid", privilegeid);
			
			HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_reg), params, 
				new HttpCallBack<Info>(){

					// No progress dialog is shown for this request.
					@Override
					public void onStartRequest() {
					}

					@Override
					public void onSuccess(Info t) {
						// On success it switches to the accepted row at once and sets isAccept to
						// 1 before reloading, so the reloaded callback keeps that row and
						// refreshes the share count.
						if(t.getSuccess()){
							accepted.setOnClickListener(ActYueHuiDetail.this);
							btn_layout1.setVisibility(View.INVISIBLE);
							btn_layout.setVisibility(View.INVISIBLE);
							btn_layout2.setVisibility(View.VISIBLE);
							isAccept = 1;
							onLoadInfo();
						}
						// The server's message is shown whether or not the accept succeeded.
						Toast.makeText(ActYueHuiDetail.this, t.getMsg(), Toast.LENGTH_LONG).show();
					}

					// A failure changes nothing, so the accept row stays and can be tapped again.
					@Override
					public void onFailure(Exception ex) {
					}
				},Info.class);	
			break;
		case R.youhui.shared:						//分享优惠
			// Passes the qrcode and yuehui flag from the last loaded details.
			showActivity(ActQr.class,youhuiid,qrcode,yuehui);
			break;
		case R.youhui.accepted:						//已经接受该优惠
			// The QR screen without accept, as the privilege is already joined; qrcode stays null
			// until the details have loaded.
			showActivity(ActQr2.class,youhuiid,qrcode);
			break;
		case R.youhui.down_btn:						// 商家详细展开收缩
			// The first tap expands and the next collapses, with openFlag tracking which state is
			// shown.
			if(!openFlag){
				// A very large line limit lets the text show in full; collapsing sets the limit
				// back to 3 lines.
				detail.setMaxLines(1000000);
				down_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.youhui_up));
				openFlag = true;
			} else {
				detail.setMaxLines(3);
				down_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.youhui_down));
				openFlag = false;
			}
			break;
		case R.youhui.phone_btn:					// 拨打电话
			// Confirms before dialling; ACTION_DIAL opens the dialler with the number filled in
			// and does not place the call.
			mDialog = new AlertDialog.Builder(this)
								.setMessage("确定拨打电话？"	+mPhoneNum)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum));
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// mDialog holds the most recently built dialog, which is
										// the one whose button was pressed.
										mDialog.dismiss();
									}
								}).create();
			mDialog.show();
			break;
		case R.youhui.loc_btn:							// 商家位置
			// The address screen reads the coordinates from the Bundle under the keys mapx and
			// mapy.
			Intent addressIntent = new Intent(ActYueHuiDetail.this, ActAddress.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("mapx", mapx);
			bundle.putDouble("mapy", mapy);
			addressIntent.putExtras(bundle);
			startActivity(addressIntent);
			break;
		case R.youhui.remark_down_btn:				// 注意事项展开收缩
			// Works like the detail toggle, with remarkFlag tracking the remark text's state.
			if(!remarkFlag){
				remark.setMaxLines(1000000);
				remark_down_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.youhui_up));
				remarkFlag = true;
			} else {
				remark.setMaxLines(3);
				remark_down_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.youhui_down));
				remarkFlag = false;
			}
			break;
		}
		
	}
}
