/*
 * Shows the detail screen for one coupon, whose id comes from the "couponsid" extra. onCreate
 * binds the views. Each onResume sets up the image loader and asks the server for the coupon. A
 * successful reply fills the text views and the first shop image. It also stores the map
 * coordinates, phone, QR code and yuehui flag that onClick later uses, and picks one of three
 * button bars from isfx. Share targets need login first: onClick records the tapped target in
 * shareTarget, and onActivityResult opens it once login returns.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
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
 * Fields set by onLoadInfo's success callback (mapx, mapy, mPhoneNum, qrcode, yuehui) keep their
 * defaults until a reply arrives, and onClick reads them as they are.
 */
public class ActYouHuiDetail extends ShareBaseActivity implements
		View.OnClickListener {
	private TextView back;
	private Button share, shared, accepted;
	private Dialog dialog1;
	private String youhuiid;
	private TextView shopname, shopphone, shoploc, remark, people, money, time,
			detail;
	private ImageView shop_img;
	private LinearLayout phone_btn, loc_btn, down_btn, remark_down;
	private ImageLoader imageLoader;
	private ProgressDialog dialog;
	private ImageView down_img, remark_down_img;
	/**
	 * Screen width in pixels, used to size the shop image to full width by half height; for
	 * example, 1080 gives a 1080x540 image.
	 */
	private int width;
	private Dialog mDialog;
	private boolean yuehui = false;
	private RelativeLayout btn_layout, btn_layout1,btn_layout2;
	private PopupWindow popupWindow;
	/**
	 * Both stay 0.0 until the detail reply arrives, and loc_btn sends them unchanged.
	 */
	private double mapx;
	private double mapy;
	private String mPhoneNum,qrcode;
	/**
	 * True while the matching text is expanded; the two toggles in onClick flip them.
	 */
	private boolean openFlag = false;
	private boolean remarkFlag = false;
	/**
	 * Set only when a share tap finds the user logged out, and read back in onActivityResult.
	 */
	private Class<?> shareTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youhui);
		initView();
	}

	/**
	 * Runs on first show and again after every return to this screen, so the coupon is fetched
	 * anew each time, including after login or sharing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Must come after imageLoader is assigned, because the success callback displays the shop
		// image through it.
		onLoadInfo();
	}

	private void initView() {
		width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Intent it = getIntent();
		if (it != null) {
			// An empty extra leaves youhuiid null; a missing extra gives null, which is not equal
			// to "", so youhuiid is also null.
			if (!"".equals(it.getStringExtra("couponsid"))) {
				youhuiid = it.getStringExtra("couponsid");
			}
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
		// Created here so that onLoadInfo, called from onResume after onCreate, can show and hide
		// it.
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
		shared = (Button) findViewById(R.youhui.shared);
		share = (Button) findViewById(R.youhui.share);
		accepted = (Button) findViewById(R.youhui.accepted);
		btn_layout = (RelativeLayout) findViewById(R.youhui.btn_layout);
		btn_layout1 = (RelativeLayout) findViewById(R.youhui.btn_layout1);
		btn_layout2 = (RelativeLayout) findViewById(R.youhui.btn_layout2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login started with 1001 from a share target returns RESULT_OK: that target opens.
		if (resultCode == RESULT_OK) {
			this.showActivity(shareTarget, youhuiid, "0", yuehui);
		}
	}

	/**
	 * Posts type "coupons", the enterprise id, the coupon id as keyid and the stored user's id to
	 * the detail URL, and parses the reply as YouHuiDetail.
	 */
	private void onLoadInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "coupons");
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		params.put("keyid", youhuiid);
		params.put("user", SharedPreUtil.getUser(this).getId());
		HttpSyncClient.getInstance().post(this,
				ShareToken.getHttpUrl(ShareToken.url_detail), params,
				new HttpCallBack<YouHuiDetail>() {

					@Override
					public void onStartRequest() {
						// The check keeps a second request from showing the dialog twice.
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(YouHuiDetail result) {
						dismiss();
						if (result != null) {
							// FIT_XY stretches the image to exactly width x width/2, whatever its
							// own ratio.
							shop_img.setScaleType(ImageView.ScaleType.FIT_XY);
							shop_img.setLayoutParams(new LinearLayout.LayoutParams(width,
									width / 2));
							// Images is a comma-separated list and only the first entry is shown;
							// for example, "a.jpg,b.jpg" shows "a.jpg". Without a comma, the whole
							// value, even null or "", goes to getImage1.
							if (result.getImages() != null
									&& !result.getImages().equals("")
									&& result.getImages().contains(",")) {
								imageLoader.displayImage(ShareToken
										.getImage1(result.getImages()
												.substring(
														0,
														result.getImages()
																.indexOf(","))),
										shop_img);
							} else {
								imageLoader.displayImage(
										ShareToken.getImage1(result.getImages()),
										shop_img);
							}

							money.setText(result.getPrcie());
							try {
								time.setText(StringUtil.ourTime(result
										.getEndtime()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							people.setText(result.getSharecount() + "人分享");
							detail.setText(result.getInfo());
							shopname.setText(result.getName());
							shoploc.setText(result.getAddress());
							shopphone.setText(result.getPhone());
							remark.setText(result.getWarn());
							mapx = result.getMapx();
							mapy = result.getMapy();
							mPhoneNum = result.getPhone();
							qrcode = result.getQrcode();
							yuehui=result.isYuehui();
							// isfx chooses the bar: 1 shows btn_layout with "shared", 0 shows
							// btn_layout1 with "share", and 2 shows btn_layout2 with "accepted".
							// Any other value binds no button and leaves visibility as the layout
							// sets it. Because listeners are bound only here, these buttons do
							// nothing until a reply arrives.
							if(result.getIsfx()==1){
								shared.setOnClickListener(ActYouHuiDetail.this);
								btn_layout1.setVisibility(View.INVISIBLE);
								btn_layout.setVisibility(View.VISIBLE);
								btn_layout2.setVisibility(View.INVISIBLE);
							}else if(result.getIsfx()==0){
								share.setOnClickListener(ActYouHuiDetail.this);
								btn_layout1.setVisibility(View.VISIBLE);
								btn_layout.setVisibility(View.INVISIBLE);
								btn_layout2.setVisibility(View.INVISIBLE);
							}else if(result.getIsfx()==2){
								accepted.setOnClickListener(ActYouHuiDetail.this);
								btn_layout1.setVisibility(View.INVISIBLE);
								btn_layout.setVisibility(View.INVISIBLE);
								btn_layout2.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						dismiss();
					}
				}, YouHuiDetail.class);
	}

	/**
	 * Shared by the success and failure callbacks so that the progress dialog closes either way.
	 */
	private void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds a new popup on each call and shows it at the bottom of the bg view. Its four buttons
	 * report to this activity's onClick.
	 */
	private void initPopuWindow() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.youhuipop_item, null, false);
		ImageButton sina = (ImageButton) popupWindow_view
				.findViewById(R.id.sina);
		ImageButton tencent = (ImageButton) popupWindow_view
				.findViewById(R.id.tencent);
		ImageButton weim = (ImageButton) popupWindow_view
				.findViewById(R.id.weim);
		Button cancel = (Button) popupWindow_view.findViewById(R.id.cancel);

		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
		weim.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// The popup covers the whole screen, so every touch lands inside it.
		popupWindow = new PopupWindow(popupWindow_view, width, height);
		// The alpha byte of 0x000000 is zero, so the background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);

		// 点击空白处时，隐藏掉pop窗口
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(findViewById(R.youhui.bg), Gravity.BOTTOM,
				0, 0);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Routes every click on this screen and in the share popup.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			this.finish();
			break;
		// Every share target requires login first. On return, onActivityResult opens the
		// target that was tapped.
		case R.id.sina:
			if (!SharedPreUtil.isLogin(this)) {
				shareTarget = ActShare.class;
				Intent intent = new Intent(this, ActLogin.class);
				startActivityForResult(intent, 1001);
				return;
			}
			showActivity(ActShare.class, youhuiid, "0" ,yuehui);
			break;

		case R.id.weim:
			if (!SharedPreUtil.isLogin(this)) {
				shareTarget = ActWXShare.class;
				Intent intent = new Intent(this, ActLogin.class);
				startActivityForResult(intent, 1001);
				return;
			}
			showActivity(ActWXShare.class, youhuiid, "0" ,yuehui);
			break;

		case R.id.tencent:
			if (!SharedPreUtil.isLogin(this)) {
				shareTarget = ActTShare.class;
				Intent intent = new Intent(this, ActLogin.class);
				startActivityForResult(intent, 1001);
				return;
			}
			showActivity(ActTShare.class, youhuiid, "0" ,yuehui);
			break;

		case R.id.cancel:
			// Cancel exists only inside the popup, so popupWindow is already built when this runs.
			popupWindow.dismiss();
			break;

		case R.youhui.share:
			// Tapping share again while the popup is open closes it instead of opening a second
			// one.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				initPopuWindow();
			}
			break;

		case R.youhui.shared:
			// Listeners for shared and accepted are bound only after a reply, so qrcode is already
			// set here. Accepted passes only the id and qrcode, without yuehui.
			this.showActivity(ActQr.class, youhuiid, qrcode ,yuehui);
			break;

		case R.youhui.accepted:
			this.showActivity(ActQr1.class, youhuiid, qrcode);
			break;
			
		case R.youhui.down_btn:
			if (!openFlag) {
				// A very large line count shows the whole text; the else branch goes back to three
				// lines.
				detail.setMaxLines(1000000);
				down_img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.youhui_up));
				openFlag = true;
			} else {
				detail.setMaxLines(3);
				down_img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.youhui_down));
				openFlag = false;
			}
			break;
		case R.youhui.phone_btn:

			// The negative button closes the dialog through mDialog.
			mDialog = new AlertDialog.Builder(this)
					.setMessage("确定拨打电话？" + mPhoneNum)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel:"
													+ mPhoneNum));
									ActYouHuiDetail.this.startActivity(i);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mDialog.dismiss();
								}
							}).create();
			mDialog.show();
			break;

		case R.youhui.loc_btn:
			// The coordinates travel as doubles under "mapx" and "mapy"; before a reply they are
			// both 0.0.
			Intent addressIntent = new Intent(this, ActAddress.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("mapx", mapx);
			bundle.putDouble("mapy", mapy);
			addressIntent.putExtras(bundle);
			startActivity(addressIntent);
			break;
		case R.youhui.remark_down_btn:
			if (!remarkFlag) {
				// Same expand and collapse toggle as down_btn, applied to the remark text and
				// tracked by remarkFlag.
				remark.setMaxLines(1000000);
				remark_down_img.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.youhui_up));
				remarkFlag = true;
			} else {
				remark.setMaxLines(3);
				remark_down_img.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.youhui_down));
				remarkFlag = false;
			}
			break;
			
		default:
			break;
		}
	}
}
